/*
 * Shows one patient's course-of-illness record, passed in as JSON, with a swipeable image pager,
 * and lets the doctor remove the record from their favourites. onCreate binds views in initView,
 * then initData parses the intent's "bingliRecordResult" extra with Gson into bingliRecordResult.
 * The title, the header text and PatientImagePagerAdapter all read that object. The cancel button
 * opens a confirm dialog through Myclick, whose yes branch calls sendData with the record's uid
 * and rid. On success the caller's list position "pos" is returned as the result and the screen
 * closes.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.view.CirclePageIndicator;
import com.selrelio.util.BitmapUtil;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.BingliRecordResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientRecodeActivity extends SwipeBackActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private BingliRecordResult bingliRecordResult;
	private ViewPager vp_content;
	private Button btn_cacel;
	/**
	 * Filled in initView from the default display; window_width sizes the square placeholder
	 * bitmap shown when a page image fails to load.
	 */
	protected int window_height;
	protected int window_width;
	private String bingliRecordResultStr;
	private TextView tv_name,tv_content,tv_detail;
	private ImageView iv_head;
	private ImageUtil imageUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patientrecode);
		XXApp.getInstance().addActivity(this);
		initView();
		initData();
	}
	/**
	 * List position handed in by the caller, 0 when the extra is absent, and returned unchanged as
	 * the "pos" result extra after a successful cancel.
	 */
	private int pos;
	private Activity mActivity;
	/**
	 * Must run after initView because it writes into the views found there. It expects the extra
	 * to hold a record with a user, since both are dereferenced without checks.
	 */
	private void initData() {
		mActivity = this;
		pos = getIntent().getIntExtra("pos", 0);
		imageUtil = new ImageUtil(this);
		bingliRecordResultStr = getIntent().getStringExtra("bingliRecordResult");
		Gson gson = new Gson();
		bingliRecordResult = gson.fromJson(bingliRecordResultStr, BingliRecordResult.class);
		mTitle.setTitle(bingliRecordResult.getUser().getName()+"的病程记录");
		// The listener goes on the indicator, not the pager; onPageSelected keeps mCurrentPage in
		// step with the image shown.
		indicator.setOnPageChangeListener(this);
		myPagerAdapter = new PatientImagePagerAdapter();
		vp_content.setAdapter(myPagerAdapter);
		indicator.setViewPager(vp_content);
		// mCurrentPage still holds its default 0 here, so the pager opens on the first image.
		vp_content.setCurrentItem(mCurrentPage);
		tv_content.setText(bingliRecordResult.getMedicaladvice());
		tv_name.setText(bingliRecordResult.getUser().getName());
		// getType() indexes bcflArr directly, so it must lie in 0..8. A type2 of -1 drops the
		// suffix; for example type 3, type2 0 and num 2 give the rtime followed by " (第2次)
		// 并发症筛查-眼".
		String bcflStr = bcflArr[bingliRecordResult.getType()];
		if(bingliRecordResult.getType2()==-1){
			tv_detail.setText(bingliRecordResult.getRtime()+" "+"(第"+bingliRecordResult.getNum()+"次)"+"  "+bcflStr);
		}else{
			// Any type2 other than -1 indexes bfzsxArr, so it must lie in 0..5.
			String bfzsxStr = bfzsxArr[bingliRecordResult.getType2()];
			tv_detail.setText(bingliRecordResult.getRtime()+" "+"(第"+bingliRecordResult.getNum()+"次)"+"  "+bcflStr+"-"+bfzsxStr);
		}
		// The user's head path is appended to a fixed image host, and the loader fills iv_head
		// asynchronously.
		imageUtil.getImageLoader().displayImage("http://api.clinic.example:8000/" + bingliRecordResult.getUser().getHead(), iv_head, imageUtil.getImageDisplayImageOptions());
		// Copies the record's uid and rid into the listener so the confirm dialog can hand them to
		// sendData.
		Myclick myclick = new Myclick(bingliRecordResult.getUid(),bingliRecordResult.getRid());
		btn_cacel.setOnClickListener(myclick);

	}
	/**
	 * Cancel-button handler that asks for confirmation first; only 是 sends a request, and 否 just
	 * dismisses the dialog.
	 */
	public class Myclick implements View.OnClickListener{
		int uid;
		int rid;
		public Myclick(int uid,int rid){
			this.uid = uid;
			this.rid = rid;
		}
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(PatientRecodeActivity.this)
			.setTitle("确认")
			.setMessage("确定取消收藏吗?")
			.setPositiveButton("是",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// This progress dialog is closed by either callback in sendData.
					BaseActivity.showDialog2(mActivity, "取消中...");
					JSONObject jsonObject = new JSONObject();
					try {
						// isarchive 0 is the whole request body; the record itself is picked by
						// the uid and rid in the URL path.
						jsonObject.put("isarchive", 0);
						sendData(jsonObject, uid,rid);
					} catch(JSONException e) {
						e.printStackTrace();
					}
					
				}
			}).setNegativeButton("否", null).show();
		}
	}
	/**
	 * Sends an HTTP PUT through NetUtil.put to a path ending in uid/rid/, e.g. uid 12 and rid 7
	 * give .../archive/12/7/. A failure only shows a toast and leaves the screen open.
	 */
	public void sendData(JSONObject jsonObjectAll, int uid, int rid) {
		Util.print("uid--"+uid+"--rid--"+rid);
		NetUtil.put(mActivity,"https://api.clinic.example:8293/api/mediacal/archive/"+uid+"/"+rid+"/", jsonObjectAll,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				T.show(mActivity, "取消收藏失败", 1000);
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("收藏病例失败---->" + msg.toString()+"----"+error.getExceptionCode());
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				BaseActivity.dissMissDialog2(mActivity);
				T.show(mActivity, "取消收藏成功", 1000);
				Util.print("收藏病例成功---->" + response.result);
				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				// The result is set before leaving so the caller receives RESULT_OK with pos; the
				// superclass onBackPressed is then called directly to close the screen.
				mActivity.setResult(RESULT_OK, intent);
				KeyboardUtil.hideSoftInput(PatientRecodeActivity.this);
				PatientRecodeActivity.super.onBackPressed();
			}
		});
	}
	/**
	 * Label tables indexed by the record's codes: bcflArr by getType() and bfzsxArr by getType2().
	 */
	String[] bcflArr = {"首诊","复诊","化验","并发症筛查","处方","入院","出院","体征","影像"};
	String[] bfzsxArr = {"眼","心脏","肾脏","足","血液","神经系统"};
	String[] blzpArr = {"病历卡","处方","化验单","影像","其他"};
	PatientImagePagerAdapter myPagerAdapter;
	private CirclePageIndicator indicator;
	private TitleView mTitle;
	private int mCurrentPage;
	private int lax;

	/**
	 * Caches the display size and wires the title's left button to hide the keyboard and go back
	 * without setting a result.
	 */
	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		btn_cacel = (Button) findViewById(R.id.btn_cacel);
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		mTitle = (TitleView) findViewById(R.id.title);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(PatientRecodeActivity.this);
				PatientRecodeActivity.super.onBackPressed();
			}
		});
	}
	/**
	 * One page per entry in bingliRecordResult.getImgs(). Each page's View is itself the key
	 * returned from instantiateItem, which is why isViewFromObject compares by identity and
	 * destroyItem casts the key back to a View to remove it.
	 */
	class PatientImagePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return bingliRecordResult.getImgs().size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			Util.print("bingliRecordResult--"+String.valueOf(bingliRecordResult));
			// Inflated with a null parent and attached explicitly below at MATCH_PARENT size,
			// since attaching the page is the adapter's job.
			View mView = LayoutInflater.from(PatientRecodeActivity.this).inflate(R.layout.image2, null);
			final ImageView imageView = (ImageView) mView.findViewById(R.id.iv_myimage2);
			imageUtil.getImageLoader().displayImage("http://api.clinic.example:8000/"+bingliRecordResult.getImgs().get(position).getUrl() , imageView, imageUtil.getImageDisplayImageOptions(),new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					// On a failed load a gallery icon decoded at window_width by window_width
					// replaces the image.
					Bitmap bmp = BitmapUtil.ReadBitmapById(PatientRecodeActivity.this, R.drawable.wxxmpp_icon_gallery_normal, window_width, window_width);
					imageView.setImageBitmap(bmp);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					imageView.setImageBitmap(loadedImage);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			container.addView(mView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Repaints the whole pager container black each time a page is created.
			container.setBackgroundColor(android.graphics.Color.BLACK);
			return mView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps mCurrentPage at the index of the image now shown.
		mCurrentPage = arg0;
	}

	@Override
	public void onClick(View v) {
		
	}
}
