/*
 * Hosts a two-page ViewPager of child fragments under a title bar, with two tab labels and a
 * sliding indicator image that pageListener keeps in step with the pager. onActivityCreated
 * measures the screen, builds the pager through initFragment, sets up the title's right button and
 * requests the user's review status. The sendRemind callback then shows a TabADialog and enables
 * or disables that button. onStart and onStop add this fragment to XXApp.mListeners1 and remove
 * it, so receiveNewMsg can reveal the title's right marker on push messages. onResume and onPause
 * each post device data through send, tagged 1 or 2.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.NewsFragmentPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.view.TabADialog;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.Utils;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.activity.UserDataActivity;
import com.melsanor.yixin.activity.WenzenMarketActivity;
import com.melsanor.yixin.model.PushModel;
import com.melsanor.yixin.model.result.RemindResult;
import com.zhy.view.DepthPageTransformer;

import java.util.ArrayList;

import org.json.JSONObject;

public class TabAFmNew extends BaseFragment implements View.OnClickListener,
		TitleView.OnLeftButtonClickListener, BaseActivity.AbsNewMsg {

	private Dialog dialog;
	private FrameLayout frameLayout_root;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private ViewPager mFaceViewPager;
	Activity mActivity = null;
	private View mParent;
	@SuppressWarnings("unused")
	private Intent mIntent = null;
	private ImageView iv_mind_siliao, iv_mind_jiezen;
	private TextView tv_jz, tv_sl;
	private ImageView view_bg;

	int mH, mW;
	/**
	 * Static, so it is shared by every instance of this fragment. onDestroyView sets it to null,
	 * and sendRemind's success callback returns early when it is null.
	 */
	public static TitleView mTitle;
	public View mNetErrorView;
	ImageUtil imageUtil;

	/**
	 * ViewPager页面切换监听
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// A fresh matrix is built on each scroll callback, so the indicator's offset never
			// accumulates across calls.
			Matrix matrix = new Matrix();
			switch (position) {
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(pwidth / 2, 0);

				break;
			}
			// The indicator moves by half the screen width per page. With pwidth 1080 and a swipe
			// from page 0 at offset 0.5, te is 0.5 * 540 = 270 px. On page 1 the base shift is
			// 540. pwidth/2 is integer division, so a width of 1081 also gives 540.
			float te = positionOffset * (pwidth / 2);
			matrix.postTranslate(te, 0);
			view_bg.setImageMatrix(matrix);
		}

		@Override
		public void onPageSelected(int position) {

			// Both labels are reset before the selected one is highlighted. Any position other
			// than 0 or 1 leaves both in the neutral color.
			tv_jz.setTextColor(0xff999999);
			tv_sl.setTextColor(0xff999999);

			switch (position) {
			case 0:
				tv_jz.setTextColor(0xff2CB9EE);
				break;

			case 1:
				tv_sl.setTextColor(0xff2CB9EE);
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {

		// getView() is non-null only after onCreateView, so this method must run from
		// onActivityCreated or later. It also relies on pwidth and mActivity being set first.
		tv_jz = (TextView) getView().findViewById(R.id.tv_jz);
		tv_sl = (TextView) getView().findViewById(R.id.tv_sl);
		tv_jz.setOnClickListener(this);
		tv_sl.setOnClickListener(this);
		mFaceViewPager = (ViewPager) getView().findViewById(R.id.mViewPager);
		view_bg = (ImageView) getView().findViewById(R.id.view_bg);
		mFaceViewPager.setPageTransformer(true, new DepthPageTransformer());
		WenzenFregment wenzenFregment = new WenzenFregment();
		SiliaoFregment siliaoFregment = new SiliaoFregment();
		// fragments is cleared before it is refilled, so rebuilding the view does not append
		// duplicate pages to the adapter's list.
		fragments.clear();
		fragments.add(wenzenFregment);
		fragments.add(siliaoFregment);

		// The child fragment manager ties the pages' lifecycle to this fragment rather than to the
		// activity.
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				this.getChildFragmentManager(), fragments);
		mFaceViewPager.setOffscreenPageLimit(1);
		mFaceViewPager.setAdapter(mAdapetr);
		mFaceViewPager.setOnPageChangeListener(pageListener);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_line);
		// Crops the tab_line drawable to half the screen width and 6 px high, matching one tab.
		// Bitmap.createBitmap throws if the decoded drawable is smaller than that region.
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, pwidth / 2, 6);
		view_bg.setImageBitmap(b);
		
		// The preference flag is cleared before the guide dialog is shown, so the guide appears
		// only on the first run while the stored flag is still true.
		boolean tabFirst = PreferenceUtils.getPrefBoolean(mActivity,"isFirstTabAFm", true);
		
		if(tabFirst){
			PreferenceUtils.setPrefBoolean(mActivity,"isFirstTabAFm", false);
			initDialog();
		}
	}

	private void initDialog() {
		dialog = new Dialog(mActivity, R.style.Dialog_Fullscreen);

		dialog.setContentView(R.layout.guide_activity);

		ImageView iv = (ImageView) dialog.findViewById(R.id.imageView_main_guide);
		ImageView view = (ImageView) dialog.findViewById(R.id.imageView_drag_guide);
		iv.setBackgroundResource(R.drawable.wen_zhen_fragment);

		// 整个layout点击,监听退出
		frameLayout_root = (FrameLayout) dialog.findViewById(R.id.frameLayout_root);
		// A tap anywhere on the dialog's root layout dismisses it.
		frameLayout_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}

		});

		dialog.show();
	}

	/*
	 * 处理button点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jz:

			mFaceViewPager.setCurrentItem(0);

			break;
		case R.id.tv_sl:

			mFaceViewPager.setCurrentItem(1);

			break;

		// Only reachable when sendRemind wired tabADialog.ll_bb to this listener, which happens
		// only for user_status 0. tabADialog is therefore non-null here. The dialog is dismissed
		// before UserDataActivity opens with uploadFlag 1.
		case R.id.ll_bb:
			tabADialog.dismiss();
			Intent intent = new Intent();
			intent.setClass(mActivity, UserDataActivity.class);
			intent.putExtra("uploadFlag", 1);
			mActivity.startActivity(intent);
			break;
		}

	}

	int uid;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mParent = getView();
		gson = new Gson();

		WindowManager wm = getActivity().getWindowManager();
		imageUtil = new ImageUtil(getActivity());
		// pwidth must be set before initFragment, which uses it to crop the indicator bitmap.
		pwidth = wm.getDefaultDisplay().getWidth();
		pheight = wm.getDefaultDisplay().getHeight();
		initFragment();

		mTitle = (TitleView) getView().findViewById(R.id.title);
		mNetErrorView = mParent.findViewById(R.id.net_status_bar_top);

		iv_mind_siliao = (ImageView) mParent.findViewById(R.id.iv_mind_siliao);
		iv_mind_jiezen = (ImageView) mParent.findViewById(R.id.iv_mind_jiezen);

		mTitle.setTitle("问诊");

		mTitle.getRightMind().setVisibility(View.GONE);
		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();

		// Picks the right button's height from getDeviceWidth: 70 for 720, and 50 for 480 or 540.
		// Values above 800 get 100. Any other width leaves mH and mW at their field defaults of 0.
		// -2 equals ViewGroup.LayoutParams.WRAP_CONTENT.
		if (com.selrelio.util.T.getDeviceWidth(mActivity) == 720) {
			mH = 70;
			mW = -2;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) == 480) {
			mH = 50;
			mW = -2;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) == 540) {
			mH = 50;
			mW = -2;
		} else if (com.selrelio.util.T.getDeviceWidth(mActivity) > 800) {
			mH = 100;
			mW = -2;
		}

		mTitle.setRightButtonBg(getActivity(), 0, mH, mW);
		uid = PreferenceUtils.getPrefInt(getActivity(), "uid", 0);
		mTitle.setRightButton("问诊市场", new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				mTitle.getRightMind().setVisibility(View.GONE);
				Intent intent = new Intent(mActivity, WenzenMarketActivity.class);
				mActivity.startActivity(intent);
			}
		});

		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);


		// The status request is sent only when a network is connected. Otherwise the right button
		// keeps whatever state setRightButton gave it.
		if (NetUtil.isNetworkConnected(mActivity)) {

			// 初始化注册信息
			Util.print("第一次提醒开始发送---");
			sendRemind("https://api.clinic.example:8293/api/remind/" + uid + "/" + "?channel_id=" + XXApp.UMENG_CHANNEL);

		}
	}

	/**
	 * 发送提醒
	 */
	public void sendRemind(String url) {
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Util.print("第一次请求医生认证信息---onFailure--" + msg);
				com.selrelio.util.T.showShort(mActivity, "医生认证信息请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Util.print("第一次请求医生认证信息---onSuccess--" + responseInfo.result);
				// The response can arrive after onDestroyView has set mTitle to null. Returning
				// here avoids touching a title bar that no longer exists.
				if (mTitle == null) {
					return;
				}

				Util.print("第一次提醒返回---" + responseInfo.result);
				Gson gson = new Gson();
				RemindResult remindResult = gson.fromJson(responseInfo.result.toString(),
						RemindResult.class);
				// The server's status is stored in preferences and read straight back, so
				// user_status always mirrors the stored value.
				PreferenceUtils.setPrefInt(mActivity, "user_status", remindResult.getUser_status());

				user_status = PreferenceUtils.getPrefInt(mActivity, "user_status", 0);

				// Status 0 shows the dialog with its ll_bb button active. Status 1 hides ll_bb and
				// shows the review text. Both 0 and 1, like any unknown status, dim and disable
				// the market button. Only status 2 enables it.
				if (user_status == 0) {// 信息未完善
					tabADialog = new TabADialog(mActivity, R.style.dialog_web);
					tabADialog.setCanceledOnTouchOutside(true);
					tabADialog.show();
					// Routes ll_bb clicks to this fragment's onClick, which handles R.id.ll_bb.
					tabADialog.ll_bb.setOnClickListener(TabAFmNew.this);
					mTitle.getRightButton().setTextColor(0xff97D7F5);
					mTitle.getRightButton().setEnabled(false);
				} else if (user_status == 1) {// 审核中
					tabADialog = new TabADialog(mActivity, R.style.dialog_web);
					tabADialog.show();
					tabADialog.setCanceledOnTouchOutside(true);
					tabADialog.ll_bb.setVisibility(View.GONE);
					tabADialog.tv_up2.setBackgroundResource(R.drawable.xhs_bg2);
					tabADialog.tv_up2.setText("您的认证信息小护士正在审核中\n请耐心等待哦!");
					mTitle.getRightButton().setTextColor(0xff97D7F5);
					mTitle.getRightButton().setEnabled(false);
				} else if (user_status == 2) {// 审核完毕
					mTitle.getRightButton().setTextColor(0xffffffff);
					mTitle.getRightButton().setEnabled(true);
				} else {
					mTitle.getRightButton().setTextColor(0xff97D7F5);
					mTitle.getRightButton().setEnabled(false);
				}
			}
		});
	}

	int user_status = 0;
	int pheight, pwidth;
	TabADialog tabADialog;

	public FullRecordFragment full;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fregment_tabafm_new, null);
		return v;
	}
	
	Gson gson;

	@SuppressWarnings("unused")
	private void startChatActivity(String userJid, String userName, String head, String msg, String pic, int flag, boolean isTodoctor) {
		Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);
		chatIntent.putExtra("isTodoctor", isTodoctor);
		chatIntent.putExtra("msg", msg);
		chatIntent.putExtra("pic", pic);
		chatIntent.putExtra("flag", flag);
		startActivity(chatIntent);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void receiveNewMsg(String chat_type, String jsonStr) {
		// Only messages of this chat_type are parsed, using the gson created in onActivityCreated.
		// A pushtype of 0 reveals the marker on the title's right side, and tapping the market
		// button hides it again.
		if("messagepush.lll".equals(chat_type)){
			Util.print("TabAFmNew---新消息--");
			PushModel pushMode = gson.fromJson(jsonStr,  PushModel.class);
			if(pushMode.getPushtype()==0){
				mTitle.getRightMind().setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}
	
	
	@Override
	public void onDestroyView() {
	    // Cleared before the superclass call so late network callbacks see null and stop.
	    mTitle = null;
	    super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
	}
	

	@Override
	public void onStart() {
		// The listener list holds this fragment only between onStart and onStop, which limits when
		// receiveNewMsg can be called through it.
		XXApp.mListeners1 .add(this);
	    super.onStart();
	    Util.print("TabAFmNew--onStart");
	}
	
	
	@Override
	public void onStop() {
		XXApp.mListeners1.remove(this);
	    super.onStop();
	    Util.print("TabAFmNew--onStop");
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		Util.print("TabAFmNew--onResume");
		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		JSONObject jsonData = Utils.initDeviceJsonData(mActivity, "YSWZ", 1);
		// A uid of 0 is the default when none is stored. In that case the device data goes to the
		// base path without a user segment. Otherwise the uid is appended.
		if(uid ==0){
			send("https://api.clinic.example:8293/api/deviceinfo/" , jsonData);
		}else{
			send("https://api.clinic.example:8293/api/deviceinfo/" + uid +"/", jsonData);
		}		
	}
	
	
	
	@Override
	public void onPause() {
	    super.onPause();
	    Util.print("TabAFmNew--onPause");
	    // mActivity is assigned in onActivityCreated. The guard skips the post if that has not
	    // happened.
	    if(mActivity !=null){
	    	int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		    JSONObject jsonData = Utils.initDeviceJsonData(mActivity, "YSWZ", 2);
			if(uid == 0){
				send("https://api.clinic.example:8293/api/deviceinfo/" , jsonData);
			}else{
				send("https://api.clinic.example:8293/api/deviceinfo/" + uid +"/", jsonData);
			}	    	
	    }
	}

}
