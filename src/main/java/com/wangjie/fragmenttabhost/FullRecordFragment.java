/*
 * Shows and edits one patient's record fields. When the fragment becomes visible, send fetches the
 * record for the uid argument and fills the text views. Tapping a text view opens a shared bottom
 * panel of up to three WheelViews set up for that field, and onClick stores which field that is in
 * wheelViewFlag. The right bar button then reads the wheel picks, updates the text view and posts
 * a JSON object of uid plus that field's keys; the left button only hides the panel. initView must
 * run before any click or load result, since both write to the views it looks up.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.model.result.UserTangniaobingResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class FullRecordFragment extends BaseFragment implements
		View.OnClickListener {

	private View mParent;

	String[] countries = new String[] { "USA", "Canada", "Ukraine", "France" };
	String[] countries2 = new String[] { "美国", "加拿大", "荷兰", "法国", "葡萄牙",
			"匈牙利", "缅甸", "马来西亚", "新加坡", "俄罗斯" };

	/**
	 * Choices for the wheel opened from tv_bingfazheng; the picked entry's text, not its index, is
	 * joined into the syndrome value.
	 */
	String[] bingfazheng_arr = new String[] { "无", "视网膜病变", "双下肢动脉病变",
			"脂肪肝", "胆石症", "胆囊炎", "高尿酸学症", "糖尿病足", "周围血管病变", "甲状腺", "酮症酸中毒",
			"尿酮", "肾病", "神经病变", "皮肤病变", "冠心病", "高血压", "脑血管病变", "肥胖", "颈动脉" };
	String[] bingfazheng_arr2 = new String[] { "心", "脑", "肝", "肺", "肾", "眼",
			"肢体", "皮肤", "神经" };
	/**
	 * Order is a contract with send: the wheel index picked here is posted as dmtype, and send
	 * turns codes 0, 1 and 2 back into these three labels in this same order.
	 */
	String[] leixing_arr = new String[] { "一型", "二型", "妊娠" };
	/**
	 * The picked index is posted as controlmode, and send maps 0 and 1 back to these labels, so
	 * reordering breaks the round trip.
	 */
	String[] kongzhifangshi_arr = new String[] { "药物", "饮食" };
	/**
	 * send maps illstyle 0 and 1 to these two labels in this order.
	 */
	String[] qibingfangshi_arr = new String[] { "急性", "慢性" };
	/**
	 * Choices for the tv_jiazhushi wheel; the entry text is joined into familyhistory.
	 */
	String[] jiazhushi_arr = new String[] { "无", "糖尿病", "冠心病", "高血压",
			"高血脂", "脑血管" };

	private LinearLayout layoutWheelView;
	private WheelView wheelView1;
	private WheelView wheelView2;
	private WheelView wheelView3;
	private Button jalvador_address_Button_leftBar;
	private Button jalvador_address_Button_rightBar;
	private TextView tv_bmi;
	private TextView tv_xueya;
	private TextView tv_xuehong;
	private TextView tv_bingfazheng;
	private TextView tv_leixing;
	private TextView tv_quezhengtime;
	private TextView tv_kongzhifangshi;
	private TextView tv_qibingfangshi;
	private TextView tv_jiazhushi;
	
	
	/**
	 * Hold the ';'-joined text shown in tv_bingfazheng and tv_jiazhushi. send replaces them with
	 * the loaded strings, and onClick clears and rebuilds them from the pick lists.
	 */
	StringBuffer bingfazheng2;
	StringBuffer jiazhushi;
	UserTangniaobingResult userTangniaobingResult;
	String head;
	int uid;
	/**
	 * Which field the open panel edits. onClick sets it when a text view is tapped and reads it
	 * when the right bar button confirms: 1 weight and height, 2 sbp/dbp, 3 ghb, 4 syndrome, 5
	 * dmtype, 7 controlmode, 9 familyhistory.
	 */
	int wheelViewFlag;
	int index_tangniaobingtype;
	int index_kongzhifangshi;
	int shousuoya;
	int shuzhangya;
	int tanghuaxuehong;
	double double_bmi;
	
	String text1;
	String text2;
	String text3;
	String text_w;
	String text_h;
	String text_bingfazheng;
	String text_tangniaobingtype;
	String text_kongzhifangshi;
	String text_qibingfangshi;
	String text_jiazhushi;
	String text_quezhengtime;
	
	/**
	 * Static, so it is shared with the static handler and every instance. It is set in
	 * onActivityCreated and cleared in onDetach.
	 */
	private static FragmentActivity mActivity;
	private Button btn_add;
	private Button btn_add_jiazushi;
	/**
	 * Static so it holds no reference to a fragment instance. It does nothing while mActivity is
	 * null, so a message arriving after detach is ignored. What 1 and 2 mean here is only the
	 * toast text shown.
	 */
	public static Handler handler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	        // 此处可以更新UI   
	    	if (!Thread.currentThread().isInterrupted() && mActivity != null) {
				BaseActivity.dissMissDialog2(mActivity);
				msg.getData().getString("response");
				switch (msg.what) {
				case 1:
					T.show(mActivity, "修改成功", 1000);
					break;
				case 2:
					T.show(mActivity, "修改失败", 1000);
					break;
				default:
					break;
				}
			}
    		super.handleMessage(msg);
	    }  
	};  

	private View rootView;

	/**
	 * Picks made in this fragment instance for the two multi-choice fields, capped at three each.
	 * They start empty and are never filled from loaded data, so after a load the first new pick
	 * replaces the loaded text with that single pick.
	 */
	List<String> bingfazhengList = new ArrayList<String>();
	List<String> jiazhushiList = new ArrayList<String>();
	boolean bFlag = true;
	boolean Jflag = true;
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused across view re-creation, which is why
		// onDestroyView detaches it from its old parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fregment_fullrecord, container,
					false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mParent = this.getView();
		this.head = getArguments().getString("head");
		initView();
		bingfazheng2 = new StringBuffer();
		jiazhushi = new StringBuffer();
		// setUserVisibleHint can run before the activity exists, when its getActivity guard skips
		// the load. Calling it again here, once attached and initialized, makes a fragment that is
		// already visible load its record.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when visible and attached, so off-screen tabs don't fetch. Each time the
		// fragment becomes visible again, it fetches again.
		if (isVisibleToUser && getUserVisibleHint() && getActivity() != null) {
			uid = getArguments().getInt("uid");
			if (NetUtil.isNetworkConnected(mActivity)) {
				send("https://api.example:8293/api/userdm/" + uid + "/");
			} else {
				T.show(mActivity, "网络连接有问题!", 1000);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFlag) {
			MobclickAgent.onEvent(getActivity(), "wanzhengxinxi");
			MobclickAgent.onPageStart(getActivity().getClass().getName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getActivity().getClass().getName());
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the shared reference only if it still points at this fragment's activity, so
		// another instance's activity is not dropped.
		if (mActivity == getActivity()) {
			mActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jalvador_address_Button_leftBar:
			hideWheelView();
			break;
		case R.id.jalvador_address_Button_rightBar:
			JSONObject jsonObjectAll = new JSONObject();
			// The record is the patient's from the arguments, not the signed-in doctor's. The
			// update URL below uses this value.
			uid = getArguments().getInt("uid");
			try {
				jsonObjectAll.put("uid", uid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Read for every field. Only flags 6 and 8 use it directly, as the first date part and
			// as the displayed text.
			text1 = wheelView1.getTextItem(wheelView1.getCurrentItem());
			if (wheelViewFlag == 1) {
				text_w = wheelView1.getTextItem(wheelView1.getCurrentItem());
				text_h = wheelView2.getTextItem(wheelView2.getCurrentItem());
				// Weight is in kg and height is converted from cm to metres. For example, 70 and
				// 175 give 70 / (1.75 * 1.75) = 22.857..., which get2Double rounds to 22.86.
				int w = Integer.valueOf(text_w);
				double h = Double.valueOf(text_h) / 100;
				double_bmi = w / (h * h);
				double_bmi = get2Double(double_bmi);
				tv_bmi.setText(double_bmi + "kg/m2");
				try {
					jsonObjectAll.put("bmi", double_bmi);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (wheelViewFlag == 2) {
				shousuoya = Integer.valueOf(wheelView1
						.getTextItem(wheelView1.getCurrentItem()));
				shuzhangya = Integer.valueOf(wheelView2
						.getTextItem(wheelView2.getCurrentItem()));
				tv_xueya.setText("" + shousuoya + "/" + shuzhangya + "mmHg");
				try {
					// Both blood pressure values go in one request, taken from the two wheels in
					// the same order as the display.
					jsonObjectAll.put("dbp", shuzhangya);
					jsonObjectAll.put("sbp", shousuoya);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (wheelViewFlag == 3) {
				tanghuaxuehong = Integer.valueOf(wheelView1
						.getTextItem(wheelView1.getCurrentItem()));
				tv_xuehong.setText("" + tanghuaxuehong + "%");
				try {
					jsonObjectAll.put("ghb", tanghuaxuehong);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (wheelViewFlag == 4) {
				text_bingfazheng = wheelView1.getTextItem(wheelView1
						.getCurrentItem());
				// A fourth pick is silently dropped. Picks are not checked for duplicates, so
				// choosing the same entry twice lists it twice.
				if (bingfazhengList.size() < 3) {
					bingfazhengList.add(text_bingfazheng);
				}
				// Rebuilt from scratch each time so the separator count stays right. For example,
				// picks 肾病 and 肥胖 give "肾病;肥胖", with no trailing ';'.
				bingfazheng2.setLength(0);
				for (int i = 0; i < bingfazhengList.size(); i++) {
					bingfazheng2.append(bingfazhengList.get(i));
					if (i != bingfazhengList.size() - 1) {
						bingfazheng2.append(";");
					}
				}
				tv_bingfazheng.setText(bingfazheng2);
				try {
					jsonObjectAll.put("syndrome", bingfazheng2.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (wheelViewFlag == 5) {
				text_tangniaobingtype = wheelView1.getTextItem(wheelView1
						.getCurrentItem());
				// The index, not the text, is posted. It matches send's decoding only while
				// leixing_arr keeps its order.
				index_tangniaobingtype = wheelView1.getCurrentItem();
				tv_leixing.setText(text_tangniaobingtype);
				try {
					jsonObjectAll.put("dmtype", index_tangniaobingtype);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (wheelViewFlag == 6) {
				text2 = wheelView2.getTextItem(wheelView2.getCurrentItem());
				text3 = wheelView3.getTextItem(wheelView3.getCurrentItem());
				tv_quezhengtime.setText(text1 + "-" + text2 + "-" + text3);
			}
			if (wheelViewFlag == 7) {
				text_kongzhifangshi = wheelView1.getTextItem(wheelView1
						.getCurrentItem());
				index_kongzhifangshi = wheelView1.getCurrentItem();
				tv_kongzhifangshi.setText(text_kongzhifangshi);
				try {
					jsonObjectAll.put("controlmode", index_kongzhifangshi);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (wheelViewFlag == 8) {
				tv_qibingfangshi.setText(text1);
			}
			if (wheelViewFlag == 9) {
				text_jiazhushi = wheelView1.getTextItem(wheelView1
						.getCurrentItem());
				if (jiazhushiList.size() < 3) {
					jiazhushiList.add(text_jiazhushi);
				}
				jiazhushi.setLength(0);
				for (int i = 0; i < jiazhushiList.size(); i++) {
					jiazhushi.append(jiazhushiList.get(i));
					if (i != jiazhushiList.size() - 1) {
						jiazhushi.append(";");
					}
				}
				tv_jiazhushi.setText(jiazhushi);
				try {
					jsonObjectAll.put("familyhistory", jiazhushi.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Every wheel value was read above, before the panel hides. The request carries uid
			// plus only the keys added for the active flag, so for flags 6 and 8 it holds uid
			// alone.
			hideWheelView();
			// The update goes to the same per-uid endpoint that send reads from.
			if (NetUtil.isNetworkConnected(mActivity)) {
				NetUtil.send(mActivity, "https://api.example:8293/api/userdm/" + uid + "/", jsonObjectAll, "FullRecordFragment");	
			} else {
				T.show(mActivity, "网络连接有问题!", 1000);
			}
			
			break;
		case R.id.tv_bingfazheng:
			// Each picker case resets all three wheels before setting its own adapter, label and
			// visibility, because the same wheels serve every field.
			wheelView1.invalidateLayouts();
			wheelView2.invalidateLayouts();
			wheelView3.invalidateLayouts();
			wheelViewFlag = 4;
			wheelView1.setCyclic(false);
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("");
			wheelView1.setCurrentItem(0, true);
			wheelView1.setVisibleItems(5);
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(
					bingfazheng_arr));
			showWheelView();
			break;
		case R.id.tv_bmi:
			wheelView1.invalidateLayouts();
			wheelView2.invalidateLayouts();
			wheelView3.invalidateLayouts();
			wheelViewFlag = 1;
			wheelView2.setVisibility(View.VISIBLE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("体重kg");
			wheelView2.setLabel("身高cm");
			// Weight ranges over 30..200 kg and height over 100..250 cm. Both start at item index
			// 50, not at value 50.
			wheelView1.setAdapter(new NumericWheelAdapter(30, 200));
			wheelView1.setCyclic(true);// 可循环滚动
			wheelView2.setAdapter(new NumericWheelAdapter(100, 250));
			wheelView2.setCyclic(true);// 可循环滚动
			wheelView1.setCurrentItem(50, true);
			wheelView2.setCurrentItem(50, true);
			showWheelView();
			break;
		case R.id.tv_xueya:
			wheelView1.invalidateLayouts();
			wheelView2.invalidateLayouts();
			wheelView3.invalidateLayouts();
			wheelViewFlag = 2;
			wheelView2.setVisibility(View.VISIBLE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("高压mmHg");
			wheelView2.setLabel("低压mmHg");
			// The first wheel (sbp) ranges over 70..300 and the second (dbp) over 40..180.
			wheelView1.setAdapter(new NumericWheelAdapter(70, 300));
			wheelView1.setCyclic(true);// 可循环滚动
			wheelView2.setAdapter(new NumericWheelAdapter(40, 180));
			wheelView2.setCyclic(true);// 可循环滚动
			wheelView1.setCurrentItem(50, true);
			wheelView2.setCurrentItem(50, true);
			showWheelView();
			break;
		case R.id.tv_xuehong:
			wheelView1.invalidateLayouts();
			wheelView2.invalidateLayouts();
			wheelView3.invalidateLayouts();
			wheelViewFlag = 3;
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("mg/dl");
			wheelView1.setCurrentItem(50, true);
			wheelView1.setAdapter(new NumericWheelAdapter(0, 20));
			wheelView1.setCyclic(true);// 可循环滚动
			showWheelView();
			break;
		case R.id.tv_leixing:
			wheelView1.invalidateLayouts();
			wheelView2.invalidateLayouts();
			wheelView3.invalidateLayouts();
			wheelViewFlag = 5;
			wheelView1.setCyclic(false);
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("");
			wheelView1.setCurrentItem(0, true);
			wheelView1.setVisibleItems(5);
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(leixing_arr));
			showWheelView();
			break;
		case R.id.tv_kongzhifangshi:
			wheelView1.invalidateLayouts();
			wheelView2.invalidateLayouts();
			wheelView3.invalidateLayouts();
			wheelViewFlag = 7;
			wheelView1.setCyclic(false);
			wheelView1.setCurrentItem(0, true);
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("");
			wheelView1.setVisibleItems(5);
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(
					kongzhifangshi_arr));
			showWheelView();
			break;
		case R.id.tv_jiazhushi:
			wheelViewFlag = 9;
			wheelView1.invalidateLayouts();
			wheelView2.invalidateLayouts();
			wheelView3.invalidateLayouts();
			wheelView1.setCyclic(false);
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("");
			// Unlike the other list pickers, this one opens at index 2 instead of 0.
			wheelView1.setCurrentItem(2, true);
			wheelView1.setVisibleItems(5);
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(jiazhushi_arr));
			showWheelView();
			break;
		default:
			break;
		}
	}

	private void hideWheelView() {
		layoutWheelView.setVisibility(View.GONE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.jalvador_wheelview_push_down));
	}

	private void showWheelView() {
		layoutWheelView.setVisibility(View.VISIBLE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.jalvador_wheelview_push_up));
	}

	private void initView() {
		layoutWheelView = (LinearLayout) mParent
				.findViewById(R.id.jalvador_addaddress_Layout_wheelView);
		wheelView1 = (WheelView) mParent.findViewById(R.id.year);
		wheelView2 = (WheelView) mParent.findViewById(R.id.month);
		wheelView3 = (WheelView) mParent.findViewById(R.id.day);
		wheelView2.setVisibility(View.GONE);
		wheelView3.setVisibility(View.GONE);

		// These are static WheelView settings, so they change item height and text size for every
		// WheelView in the process, not just these three.
		WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
		WheelView.TEXT_SIZE = 50;
		WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
		WheelView.TEXT_SIZE = 50;
		WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
		WheelView.TEXT_SIZE = 50;
		// 按钮控件
		jalvador_address_Button_leftBar = (Button) mParent
				.findViewById(R.id.jalvador_address_Button_leftBar);
		jalvador_address_Button_rightBar = (Button) mParent
				.findViewById(R.id.jalvador_address_Button_rightBar);
		// Both bar buttons and every field text view route to onClick, which tells them apart by
		// view id.
		jalvador_address_Button_leftBar.setOnClickListener(this);
		jalvador_address_Button_rightBar.setOnClickListener(this);

		// 文本框控件
		tv_bmi = (TextView) mParent.findViewById(R.id.tv_bmi);
		tv_xueya = (TextView) mParent.findViewById(R.id.tv_xueya);
		tv_xuehong = (TextView) mParent.findViewById(R.id.tv_xuehong);
		tv_bingfazheng = (TextView) mParent.findViewById(R.id.tv_bingfazheng);
		tv_leixing = (TextView) mParent.findViewById(R.id.tv_leixing);
		tv_quezhengtime = (TextView) mParent.findViewById(R.id.tv_quezhengtime);
		tv_kongzhifangshi = (TextView) mParent
				.findViewById(R.id.tv_kongzhifangshi);
		tv_qibingfangshi = (TextView) mParent
				.findViewById(R.id.tv_qibingfangshi);
		tv_jiazhushi = (TextView) mParent.findViewById(R.id.tv_jiazhushi);
		

		tv_bmi.setOnClickListener(this);
		tv_xueya.setOnClickListener(this);
		tv_xuehong.setOnClickListener(this);
		tv_bingfazheng.setOnClickListener(this);
		tv_leixing.setOnClickListener(this);
		tv_quezhengtime.setOnClickListener(this);
		tv_kongzhifangshi.setOnClickListener(this);
		tv_qibingfangshi.setOnClickListener(this);
		tv_jiazhushi.setOnClickListener(this);
	}

	public double get2Double(double value) {
		// Locale.US fixes the decimal separator to '.', which the Double constructor needs. Under
		// a locale that writes "22,86", parsing would throw NumberFormatException. Rounding
		// follows DecimalFormat's default HALF_EVEN, so 22.857 becomes 22.86.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		Double db = new Double(df.format(value).toString());
		return db;
	}

	 /** 
     * 获取用户完整记录并显示
     */  
    public void send(String url){  
        // Runs asynchronously. The callbacks write the shared fields and the text views that
        // initView looked up, overwriting any edits made since the request started.
        NetUtil.get2(mActivity, url, new RequestCallBack<String>() {  
            
            @Override  
            public void onSuccess(ResponseInfo<String> responseInfo) {  
            	Log.i("123", "util--医生完整记录返回成功--" + responseInfo.result.toString());
				Gson gson = new Gson();
				// The response body is parsed as a whole into UserTangniaobingResult. Its getters
				// supply every value shown below.
				userTangniaobingResult = gson.fromJson(
						responseInfo.result.toString(), UserTangniaobingResult.class);
				double_bmi = userTangniaobingResult.getBmi();
				shuzhangya = userTangniaobingResult.getDbp();
				shousuoya = userTangniaobingResult.getSbp();
				tanghuaxuehong = userTangniaobingResult.getGhb();
				bingfazheng2 = new StringBuffer(userTangniaobingResult.getSyndrome());
				jiazhushi = new StringBuffer(userTangniaobingResult.getFamilyhistory());
				int ttype = userTangniaobingResult.getDmtype();
				int controlmode =userTangniaobingResult.getControlmode();
				int illstyle = userTangniaobingResult.getIllstyle();
				// Codes outside 0..2 for dmtype, or 0..1 for controlmode and illstyle, leave the
				// previous label in place, which is null before any load.
				if(ttype == 0 ){
					text_tangniaobingtype = "一型";
				}
				if(ttype ==1){
					text_tangniaobingtype = "二型";
				}
				if(ttype == 2){
					text_tangniaobingtype = "妊娠";
				}
				if(controlmode == 0){
					text_kongzhifangshi = "药物";
				}
				if(controlmode == 1){
					text_kongzhifangshi = "饮食";
				}
				if(illstyle == 0){
					text_qibingfangshi = "急性";
				}
				if(illstyle == 1){
					text_qibingfangshi = "慢性";
				}
				text_quezhengtime = userTangniaobingResult.getDiagdate();			
				tv_bmi.setText(double_bmi + "kg/m2");
				tv_xueya.setText("" + shousuoya + "/" + shuzhangya + "mmHg");
				tv_xuehong.setText("" + tanghuaxuehong + "%");
				tv_leixing.setText(text_tangniaobingtype);
				tv_quezhengtime.setText(text_quezhengtime);
				tv_kongzhifangshi.setText(text_kongzhifangshi);
				tv_qibingfangshi.setText(text_qibingfangshi);
				tv_jiazhushi.setText(jiazhushi);
				// An empty string from the server is shown as "无", the same text as the first
				// entry in the picker arrays.
				if(bingfazheng2.toString().equals("")){
					tv_bingfazheng.setText("无");
				}else{
					tv_bingfazheng.setText(bingfazheng2);
				}
				if(jiazhushi.toString().equals("")){
					tv_jiazhushi.setText("无");
				}else{
					tv_jiazhushi.setText(jiazhushi);
				}
			}  
            @Override  
            public void onFailure(HttpException exception, String msg) {
            	Log.i("123", "util--医生完整记录返回失败--" + msg);
            	// The callback may arrive after the fragment has detached and mActivity has been
            	// cleared. The toast is then skipped.
            	if (mActivity != null) {
            		T.show(mActivity, "完整记录获取失败!", 1000);
            	}
            }  
        }) ;  
    }

}
