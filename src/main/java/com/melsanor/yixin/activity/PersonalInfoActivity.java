/*
 * The activity shows the signed-in doctor's profile from shared preferences and lets the user edit
 * it. Nickname, hospital, skills and intro open other screens. Rank, sex and area are picked on a
 * bottom wheel panel whose purpose is held in wheelViewFlag, and confirming sends only that one
 * field as a JSON update. Tapping the avatar opens a popup to take or pick a photo, which is
 * cropped, shrunk, uploaded, and whose returned URL goes through the static handler (what 3) into
 * a second profile update. The static fields mActivity, iv_head, uid, imageLoader and photooptions
 * are shared with that static handler, so onCreate must run before any message arrives.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.eoe.tampletfragment.view.TitleView.OnLeftButtonClickListener;
import com.example.testpic.Bimp;
import com.example.testpic.FileUtils;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.Constants;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.Logs;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.UserResult;
import com.melsanor.yixin.model.result.UserdmResult;
import com.melsanor.yixin.model.result.UserextResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;
import tools.StringUtils;
import tools.UIHelper;

/**
 * 个人信息：查看和修改医生资料、上传头像
 */
public class PersonalInfoActivity extends SwipeBackActivity implements OnClickListener {

	private TitleView mTitle;
	/**
	 * Static so the static handler can load the new avatar into it in case 4.
	 */
	private static ImageView iv_head;
	private Button jalvador_address_Button_leftBar;
	private Button jalvador_address_Button_rightBar;
	private RelativeLayout root;
	private Button  btn_queren;
	private TextView et_name,tv_nickname,tv_yiyuan,tv_brith,tv_sex,tv_area,tv_detailAdd;
	private String text_name,text_nickname,text_brith,text_area,text_yiyuan;
	private RelativeLayout  rl_skills,rl_intro ;
	private int index_sex;
	/**
	 * Static context for the static handler's toasts and preference writes; set in onCreate before
	 * anything else reads it.
	 */
	private static Activity mActivity;
	/**
	 * File path of the cropped camera image, resolved from the MediaStore DATA column in
	 * onActivityResult.
	 */
	private String theLarge;
	static ImageLoader imageLoader;
	
	private LayoutInflater inflater;

	/**
	 * Static so handler case 3 can build the update URL; read from preferences in onCreate, 0 when
	 * no uid is stored.
	 */
	private static  int uid;

	String[] provinceArray = new String[8];
	 
	final String[][] cities = {
	        { "东城区", "西城区", "崇文区", "宣武区", "朝阳区", "海淀区", "丰台区","石景山区",
	         "通州区", "平谷区", "顺义区", "怀柔区" , "昌平区" , "门头沟区", "房山区", "大兴区","密云县" ,"延庆县"},
	        { "嘉兴市" },
	        { "武汉", "宜昌", "黄石", "十堰", "荆州", "襄樊", "鄂州","荆门", "孝感","黄冈",
	         "咸宁", "随州","仙桃", "天门" , "潜江", "恩施", "神农架" } };


	// 省份
	String countries[] = new String[] { "北京市", "浙江省", "湖北" };
	// 选性别的滚轮
	String sex_arr[] = new String[] { "男" , "女" };
	// 选择职级
	String level_arr[] = new String[] { "实习医师","住院医师","主治医师","副主任医师","主任医师"};
	/**
	 * wheelView1 is the only wheel used for rank and sex, wheelView2 holds the cities for the area
	 * picker, and wheelView3 is set GONE by every picker shown here.
	 */
	private WheelView wheelView1, wheelView2, wheelView3;
	// 当前滚轮的用途：2 职级，3 性别，4 地区
	int wheelViewFlag;
	/**
	 * Panel holding the wheels; shown and hidden with push-up and push-down animations.
	 */
	private LinearLayout layoutWheelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		XXApp.getInstance().addActivity(this);
		
		//友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		// Must be assigned before initImg, which builds the ImageLoader configuration from
		// mActivity's application context.
		mActivity = this;
		initImg();
		root = (RelativeLayout)findViewById(R.id.root);
		rl_skills = (RelativeLayout)findViewById(R.id.rl_skills);
		rl_intro = (RelativeLayout)findViewById(R.id.rl_intro);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("个人信息");
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		// Does the same Bimp and temp-file cleanup as onBackPressed, hides the keyboard, then
		// calls super.onBackPressed directly so the override below does not run that cleanup a
		// second time.
		mTitle.setLeftButton("", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				FileUtils.deleteDir();
				Bimp.drr.clear();
				Bimp.bmp.clear();
				Bimp.max = 0;
				KeyboardUtil.hideSoftInput(PersonalInfoActivity.this);
				PersonalInfoActivity.super.onBackPressed();
			}
		});
		iv_head = (ImageView) findViewById(R.id.iv_head);
		
		layoutWheelView = (LinearLayout) findViewById(R.id.jalvador_addaddress_Layout_wheelView);
		wheelView1 = (WheelView) findViewById(R.id.year);
		wheelView2 = (WheelView) findViewById(R.id.month);
		wheelView3 = (WheelView) findViewById(R.id.day);
        wheelView1.setVisibleItems(3);
        wheelView2.setVisibleItems(3);
        wheelView3.setVisibleItems(3);
        // ADDITIONAL_ITEM_HEIGHT and TEXT_SIZE are static on WheelView, so this choice applies to
        // every wheel created afterwards. Devices narrower than 800 px get 50 and 25, others get
        // 95 and 45.
        if(T.getDeviceWidth(this)<800)
        {
        	WheelView.ADDITIONAL_ITEM_HEIGHT=50;
        	WheelView.TEXT_SIZE=25;
        	WheelView.ADDITIONAL_ITEM_HEIGHT=50;
        	WheelView.TEXT_SIZE=25;
            WheelView.ADDITIONAL_ITEM_HEIGHT=50;
        	WheelView.TEXT_SIZE=25;
        }
        else
        {
        	WheelView.ADDITIONAL_ITEM_HEIGHT=95;
        	WheelView.TEXT_SIZE=45;
            WheelView.ADDITIONAL_ITEM_HEIGHT=95;
        	WheelView.TEXT_SIZE=45;
            WheelView.ADDITIONAL_ITEM_HEIGHT=95;
        	WheelView.TEXT_SIZE=45;
        }

		jalvador_address_Button_leftBar = (Button) findViewById(R.id.jalvador_address_Button_leftBar);
		jalvador_address_Button_rightBar = (Button) findViewById(R.id.jalvador_address_Button_rightBar);
		btn_queren = (Button)findViewById(R.id.btn_queren);

		// The name label uses the tv_height view id. It gets no click listener, so the name is
		// shown here but not edited.
		et_name = (TextView) findViewById(R.id.tv_height);
		tv_yiyuan = (TextView)findViewById(R.id.tv_yiyuan);
		tv_nickname = (TextView)findViewById(R.id.tv_nickname);
		tv_nickname.setOnClickListener(this);

		tv_yiyuan.setOnClickListener(this);
		rl_skills.setOnClickListener(this);
		rl_intro.setOnClickListener(this);
		tv_brith = (TextView)findViewById(R.id.tv_brith);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_area = (TextView)findViewById(R.id.tv_area);
		tv_detailAdd = (TextView)findViewById(R.id.tv_detailAdd);

		tv_brith.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		btn_queren.setOnClickListener(this);
		tv_detailAdd.setOnClickListener(this);


		jalvador_address_Button_leftBar.setOnClickListener(this);
		jalvador_address_Button_rightBar.setOnClickListener(this);
		// Besides opening the photo popup anchored to root, each tap reports a page visit through
		// send with a page name. The local uid reads the same preference as the static field.
		iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopupWindows(mActivity, root);
				JSONObject jsonData=new JSONObject();
                try {
                	jsonData.put("page", "user_shangchuan_touxiang");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int uid = PreferenceUtils.getPrefInt(PersonalInfoActivity.this,"uid",0);
                send("https://api.doctorapp.example:8293/api/visitpage/"+uid+"/", jsonData);
			}
		});
	}


	/**
	 * Copies stored profile values into the labels. The rank is stored 1-based, so valid levels
	 * are 1 to 5 and map to level_arr[level-1]. For example, level 3 gives index 2, the
	 * attending-physician title. A level of 0 or one outside that range shows the first rank.
	 * text_brith holds the rank text.
	 */
	private void initdata() {
		text_name = PreferenceUtils.getPrefString(mActivity, "name", "");
		text_nickname = PreferenceUtils.getPrefString(mActivity, "nickname", "");
		if(PreferenceUtils.getPrefInt(mActivity, "level", 0)<level_arr.length+1&&PreferenceUtils.getPrefInt(mActivity, "level", 0)>0)
		{
			 text_brith = level_arr[PreferenceUtils.getPrefInt(mActivity, "level", 0)-1];
		}
		else 
		{
			text_brith = "实习医师";
		}
		text_area = PreferenceUtils.getPrefString(mActivity, "address", "");
		text_yiyuan = PreferenceUtils.getPrefString(mActivity, "institution", "");
		index_sex = PreferenceUtils.getPrefInt(mActivity, "sex", 0);
		// photooptions supplies the placeholder image shown while loading or on failure.
		imageLoader.displayImage(PreferenceUtils.getPrefString(mActivity, "head", ""), iv_head, photooptions);
		et_name.setText(text_name);
		tv_nickname.setText(text_nickname);
		tv_yiyuan.setText(text_yiyuan);
		System.out.println("text_brith"+text_brith);
		tv_brith.setText(text_brith);
		tv_area.setText(text_area);
		// Sex 0 shows male and 1 shows female. Any other stored value leaves tv_sex with its
		// previous text.
		if (index_sex == 0)
		{
	
				tv_sex.setText("男");
			
		}
		if (index_sex == 1)
		{
		
				tv_sex.setText("女");
			
		}
	}

	private void hideWheelView() {
		layoutWheelView.setVisibility(View.GONE);
		// The view is hidden first and the push-down animation is then attached to it.
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.jalvador_wheelview_push_down));
	}

	private void showWheelView() {
		layoutWheelView.setVisibility(View.VISIBLE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.jalvador_wheelview_push_up));
	}

	/**
	 * initdata runs on every resume, so the labels always reflect current preferences, including
	 * values written by handler case 1 while another screen was on top.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics are recorded only when isFlag is set. onPause ends the same page under the
		// same condition.
		if (isFlag) 
		{
			MobclickAgent.onEvent(this, "persionalInfo");
			MobclickAgent.onPageStart(getClass().getName()); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
		}
		initdata();

	}

	/**
	 * Both intents are built on every click but used only by the nickname, hospital, skills and
	 * intro cases. ModifyActivity gets flag 0 for the nickname and 1 for the hospital.
	 * ModSIActivity gets flag 1 for skills and 0 for the intro.
	 */
	@Override
	public void onClick(View v) {
		Intent intent1 = new Intent(this, ModifyActivity.class);
		Intent intent2 = new Intent(this, ModSIActivity.class);
		switch (v.getId()) {
		case R.id.tv_nickname:
			intent1.putExtra("nickname",text_nickname);
			intent1.putExtra("flag",0);
			startActivity(intent1);
			break;
		case R.id.tv_area:
			// 选择地区
			wheelView1.setCurrentItem(0);
			// WheelView_JOB holds the value 4, which is the area mode. The confirm branch tests
			// for this value to read the province and city.
			wheelViewFlag = WheelView_JOB;
	        wheelView2.setVisibility(View.VISIBLE);
			wheelView3.setVisibility(View.GONE);
			System.out.println("---搞--"+wheelView1.getWidth()+"---"+wheelView2.getWidth());
			wheelView1.setLabel("");
			wheelView2.setLabel("");
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(XXApp.countries));
            wheelView2.setAdapter(new ArrayWheelAdapter<String>(XXApp.cities[wheelView1.getCurrentItem()]));
            //为第一个滚轮设置监听器
            wheelView1.addChangingListener(new OnWheelChangedListener() {
                
          	  @Override
          	  public void onChanged(WheelView wheel, int oldValue, int newValue) {
          	   //根据滚轮的选项的值来获得相应的城市信息,再来更新第二个滚轮的数据
          	   if (wheelViewFlag == WheelView_JOB) {
          	    wheelView2.setAdapter(new ArrayWheelAdapter<String>(XXApp.cities[newValue]));
          	    // The city wheel starts at the middle entry. For example, a list of 17 cities
          	    // starts at index 8.
          	    wheelView2.setCurrentItem(XXApp.cities[newValue].length / 2);
          	   }
          	  }
          	 });
			showWheelView();
			break;
		case R.id.btn_queren:
			Intent intent = new Intent(this,DetailInfoActivity.class);
			startActivity(intent);
			break;
		// Cancel only hides the panel. The labels and the server keep their old values.
		case R.id.jalvador_address_Button_leftBar:
		
			hideWheelView();
	
			break;
		// Builds {"userext": {field: value}} holding only the field for the current wheelViewFlag.
		// text1 is always read from the first wheel. When wheelViewFlag matches no branch, for
		// example before any picker was opened, an empty object is sent.
		case R.id.jalvador_address_Button_rightBar:
			JSONObject jsonObjectAll=new JSONObject();
			JSONObject userjson=new JSONObject();
			String text1,text2;
			text1 = wheelView1.getTextItem(wheelView1.getCurrentItem());
			if(wheelViewFlag==1){
			
			}else if(wheelViewFlag==WheelView_BRITH){
				text2 = wheelView2.getTextItem(wheelView2.getCurrentItem());
				wheelView3.getTextItem(wheelView3.getCurrentItem());
				tv_brith.setText(text1);
				text_brith = text1;
				try {
					// The rank is sent 1-based, mirroring initdata's level-1. For example, picking
					// index 3 (associate chief physician) sends level 4.
					userjson.put("level", wheelView1.getCurrentItem()+1);
					jsonObjectAll.put("userext", userjson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}else if(wheelViewFlag==WheelView_SEX){
			
				tv_sex.setText(text1);
				// Sex is sent as the wheel index: 0 for male, 1 for female.
				index_sex = wheelView1.getCurrentItem(); 
				try {
					userjson.put("sex", index_sex);
					jsonObjectAll.put("userext", userjson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}else if(wheelViewFlag==WheelView_JOB){
				text2 = wheelView2.getTextItem(wheelView2.getCurrentItem());
				// The area is stored as "province,city", both labels joined by a comma.
				tv_area.setText(text1+","+text2);
				text_area = text1+","+text2;
				try {
					userjson.put("address", text_area);
					jsonObjectAll.put("userext", userjson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
			// The label has already changed locally. When offline, only a toast is shown and
			// preferences stay untouched, so the next onResume shows the stored value again.
			if(NetUtil.isNetworkConnected(this)){    
				NetUtil.send(mActivity, "https://api.doctorapp.example:8293/api/userdetail/"+uid+"/", jsonObjectAll, "PersonalInfoActivity");   
            }else
            {
            	T.show(this, "网络连接有问题!", 1000);
            }
			
			hideWheelView();
			break;
		// Rank picker. Only the first wheel is shown, and it starts at the first rank rather than
		// at the current one.
		case R.id.tv_brith:
			wheelViewFlag = WheelView_BRITH;
		    wheelView1.setVisibility(View.VISIBLE);
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView1.setLabel("");
			wheelView2.setLabel("");
			wheelView3.setLabel("");
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(level_arr));
			wheelView1.setCurrentItem(0);
			showWheelView();
			showWheelView();
			break;
		// Sex picker. It reuses the first wheel with the two-item list, starting at male.
		case R.id.tv_sex:
			// 选择性别
			wheelViewFlag = WheelView_SEX;
			wheelView2.setVisibility(View.GONE);	  
			wheelView3.setVisibility(View.GONE);
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(sex_arr));/*设置为性别选择*/
			wheelView1.setCurrentItem(0);
			wheelView1.setLabel("");
			showWheelView();
			break;
		case R.id.tv_yiyuan:
			intent1.putExtra("yiyuan",text_yiyuan);
			intent1.putExtra("flag",1);
			startActivity(intent1);
		
			break;

		// The skills preference is read here only to print it. The screen itself opens with flag
		// 1.
		case R.id.rl_skills:
			intent2.putExtra("flag", 1);
			startActivity(intent2);
			String skills = PreferenceUtils.getPrefString(this, "skills", "");
			Util.print("个人呢===skills--"+skills);
			break;
			
		case R.id.rl_intro:
			intent2.putExtra("flag", 0); 
			startActivity(intent2);
			break;
		default:

			break;
		}
	}

	/**
	 * Cleanup runs after the superclass handles back. It clears the static Bimp lists and the
	 * picture temp directory so picked images do not carry over to the next screen that uses them.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FileUtils.deleteDir();
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
	}

	Uri photoUri;

	String url;

	// 拍照获取头像
	private void takePhoto() {
		// savePath stays empty unless external storage is mounted. The empty check below relies on
		// that to stop with a toast.
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/DCIM/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		// 没有挂载SD卡，无法保存文件
		if (StringUtils.empty (savePath)) {
			UIHelper.ToastMessage(this, "无法保存照片，请检查SD卡是否挂载", 0);
			return;
		}

		// File names use a second-resolution timestamp with a "c_" prefix, placed in the camera
		// folder on external storage.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "c_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		// The output Uri is kept in a field because onActivityResult needs it to start cropping
		// after the camera returns (request 11).
		photoUri = uri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 11);
	}

	/**
	 * The gallery result comes back with request code 0 and is then sent to cropping.
	 */
	private void pickPhoto() {
		startActivityForResult(
				Intent.createChooser(new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						"选择图片"), 0);
	}

	/**
	 * 拍照、选图及裁剪后的返回
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i("**************");
		System.out.println("onActivityResult------"+resultCode);
		if (resultCode == RESULT_OK) {
			String filepath = null;
			if (requestCode == 0) // 选择图库照片
			{
				if (data != null) 
				{
					startPhotoZoom(data.getData(),2);
				}
			} else if (requestCode == 11) // 拍照返回
			{
				// photoUri is the file that takePhoto asked the camera to write.
				startPhotoZoom(photoUri,1);
			} else if (requestCode == 1) {
		
				// The crop was asked for return-data. When no Uri comes back, the returned bitmap
				// is inserted into MediaStore so a Uri, and then a file path, can be obtained.
				photoUri = data.getData();
			
				   String[] proj = { MediaStore.Images.Media.DATA };
				   if(photoUri==null){
					   Bundle mBundler = data.getExtras();
					   photoUri = Uri.parse(MediaStore.Images.Media.insertImage(
							   getContentResolver(), (Bitmap) mBundler.get("data"), null, null));
				   } 
				   Cursor actualimagecursor = managedQuery(photoUri, proj, null,
				     null, null);
				    
				   // 获取图片路径所在列的索引
				   int actual_image_column_index = actualimagecursor
				     .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				   // 将光标移至开头 ，这个很重要，不小心很容易引起越界
				     actualimagecursor.moveToFirst();
				   // 最后根据索引值获取图片路径
				    theLarge = actualimagecursor.getString(actual_image_column_index);
				     Logs.i(theLarge+"......");
				   // The compressed copy keeps the original file name inside the cache directory.
				   // It is scaled through getSmallBitmap with 200 and saved at quality 80. The
				   // orientation tag is copied because re-encoding a Bitmap writes no EXIF data.
				   if (StringUtils.notEmpty(theLarge)) {	
						File files = new File(theLarge);					
						File dirs = new File(Constants.CACHE_IMAGE_FILE_PATH);
						if (!dirs.exists()) {
							dirs.mkdirs();
						}
						String imagePathAfterCompasss = Constants.CACHE_IMAGE_FILE_PATH
								+ files.getName();
						try {
							ExifInterface sourceExif = new ExifInterface(
									theLarge);
							String orientation = sourceExif
									.getAttribute(ExifInterface.TAG_ORIENTATION);
							ImageUtils.saveImageToSD(imagePathAfterCompasss, ImageUtils.getSmallBitmap(theLarge, 200), 80);
							ExifInterface exif = new ExifInterface(
									imagePathAfterCompasss);
							exif.setAttribute(ExifInterface.TAG_ORIENTATION,
									orientation);
							exif.saveAttributes();
							filepath = imagePathAfterCompasss;
							System.out.println("拍照的照片路劲-----"+filepath); 
						} catch (IOException e) {
						}
					}
			
					if (filepath != null) {
						Bimp.drr.add(filepath);	
						upload1(filepath, 1);
					}
			
			}else if(requestCode==13){//图库图片裁剪返回
				
				photoUri = data.getData();
				   String[] projs = { MediaStore.Images.Media.DATA };
				   if(photoUri==null){
					   Bundle mBundler = data.getExtras();
					   photoUri = Uri.parse(MediaStore.Images.Media.insertImage(
							   getContentResolver(), (Bitmap) mBundler.get("data"), null, null));
				   } 
				   Cursor actualimagecursors = managedQuery(photoUri, projs, null,
				     null, null);
				    
				   // 获取图片路径所在列的索引
				   int actual_image_column_indexs = actualimagecursors
				     .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				   // 将光标移至开头 ，这个很重要，不小心很容易引起越界
				     actualimagecursors.moveToFirst();
				   // 最后根据索引值获取图片路径
				    filepath = actualimagecursors.getString(actual_image_column_indexs);
				    // Without a resolvable path, a failure toast is shown and no upload is
				    // attempted.
				    if (filepath == null) {
				        T.show(mActivity, "上传失败", 1000);
				        return;
				    }
			         File file = new File(filepath);
			         File dir = new File(Constants.CACHE_IMAGE_FILE_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}

					String imagePathAfterCompass = Constants.CACHE_IMAGE_FILE_PATH
							+ file.getName();

					try {// 压缩后保留原图的方向信息
						ExifInterface sourceExif = new ExifInterface(filepath);
						String orientation = sourceExif
								.getAttribute(ExifInterface.TAG_ORIENTATION);
						ImageUtils.saveImageToSD(
								imagePathAfterCompass,
								ImageUtils.getSmallBitmap(filepath, 200), 80);

						ExifInterface exif = new ExifInterface(
								imagePathAfterCompass);
						exif.setAttribute(ExifInterface.TAG_ORIENTATION,
								orientation);
						exif.saveAttributes();
						filepath = imagePathAfterCompass;
						System.out.println("相册的照片路劲-----"+filepath); 
					} catch (IOException e) {
					}
					Bimp.drr.add(filepath);	
					upload1(filepath, 1);
			}
		}
	}

	/**
	 * Posts the image as multipart form data with the file under "filename" plus the index. On
	 * success, the "url" field of the JSON reply goes to the handler as message 3 under the
	 * "response" key. A FileNotFoundException is only printed, and the post is still sent.
	 */
	public void upload1(String filepath,int index) {
		 String path = "http://api.doctorapp.example:8000/media/images/";
	     File myFile = new File(filepath);
	     System.out.println("path----"+myFile.getAbsolutePath());
	     System.out.println("filepath----"+filepath);
		 RequestParams params = new RequestParams();
		 try {
			 params.put("filename", myFile);
			 params.put("index", Integer.valueOf(index));
		 } catch (FileNotFoundException e) {
				e.printStackTrace();
		 }
		 AsyncHttpClient client = new AsyncHttpClient();
		 client.post(path, params, new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, String content)  {
            super.onSuccess(statusCode, content);
            System.out.println("上传图片成功---"+index+statusCode+"---content---"+content);
            try {
  					// When the reply is not JSON or lacks "url", the exception is printed, nothing
  					// reaches the handler, and no toast is shown.
  					JSONObject jsonObject = new JSONObject(content);
  					url = (String) jsonObject.get("url");

  					Message message = new Message();
    	            message.what=3;
                    Bundle bundle=new Bundle();
                    bundle.putString("response", url);
                    message.setData(bundle);
                    handler.sendMessage(message);
  					
  				} catch (JSONException e) {
  					e.printStackTrace();
  				}
          }
          
          @Override
          public void onFailure(int statusCode, Header[] headers,
        		  byte[] responseBody, Throwable error) {
        	    super.onFailure(statusCode, headers, responseBody, error);
        	    // Upload failures only show a toast. The avatar and preferences stay unchanged.
        	    T.show(mActivity, "上传失败", 1000);
  				System.out.println("上传失败---");
  				System.out.println("arg0---"+statusCode);
  				System.out.println("arg1---"+headers);
  				System.out.println("arg2---"+responseBody);
  				System.out.println("arg3---"+error);
          }
          @Override
        public void onProgress(int bytesWritten, int totalSize) {
        	super.onProgress(bytesWritten, totalSize);
        	System.out.println("bytesWritten---"+bytesWritten+"--totalSize--"+totalSize);
        }
          
          @Override
        public void onFinish() {
        	super.onFinish();
						System.out.println("onFinish---");
        }
      });
    } 

    // 拍照PopupWindow
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.jalvador_wheelview_push_up));

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            // A background drawable together with focusable and outside-touchable lets touches
            // outside the popup and the back key dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // The camera and gallery buttons start their activity and close the popup at once.
            // Cancel first plays the push-down animation and dismisses only when that animation
            // ends.
            bt1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	 pickPhoto();
                     dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	Animation anim = AnimationUtils.loadAnimation(mContext,
				                            R.anim.jalvador_wheelview_push_down);
					                    ll_popup.startAnimation(anim);
					                    anim.setAnimationListener(new AnimationListener() {
								                        @Override
								                        public void onAnimationStart(
												                                Animation animation) {
					                        }
					
					                        @Override
								                        public void onAnimationRepeat(
												                                Animation animation) {
					                        }
					
					                        @Override
								                        public void onAnimationEnd(
												                                Animation animation) {
					                            dismiss();
					                        }
					                    });
		                }
		            });

        }

    }


    /**
     * Receives response messages by code. 1 stores the returned user and userext values in
     * preferences. 2 and 5 show a failure toast. 3 takes the uploaded image URL and sends it as
     * the new user head. 4 clears the picture cache and shows and stores the final avatar. Only
     * what 3 is posted within this class.
     */
    public static  Handler handler = new Handler() {
  		public void handleMessage(Message msg) {
  			if (Thread.currentThread().isInterrupted()) {
  				return;
  			}
  			String response = msg.getData().getString("response");
  			System.out.println("修改个人返回---" + response);
  			switch (msg.what) {
  			case 1:
  				System.out.println("修改个人成功---"+response);
  				T.show(mActivity, "修改成功", 1000);
  				 // The reply must contain "user", "userdm" and "userext" objects. A missing key
  				 // throws JSONException, which is printed, and preferences stay unchanged.
  				 try {
  					 JSONObject jsonObject1 = new JSONObject(response);
  					 JSONObject userStr = (JSONObject) jsonObject1.get("user");
  					 JSONObject userdmStr = (JSONObject) jsonObject1.get("userdm");
  					 JSONObject userextStr = (JSONObject) jsonObject1.get("userext");
  					 Gson gson2 = new Gson();
  					 UserResult userResult =gson2.fromJson(userStr.toString(),UserResult.class);
  					 UserdmResult result = gson2.fromJson(userdmStr.toString(),UserdmResult.class);
					  UserextResult userextResult = gson2.fromJson(userextStr.toString(),UserextResult.class);
					  PreferenceUtils.setPrefInt(mActivity, "sex", userextResult.getSex());
					  PreferenceUtils.setPrefString(mActivity, "nickname", userResult.getNickname());
					  PreferenceUtils.setPrefString(mActivity, "name", userResult.getName());
					  PreferenceUtils.setPrefString(mActivity, "birthday", userextResult.getBirthday());
					  PreferenceUtils.setPrefString(mActivity, "address", userextResult.getAddress());
					  PreferenceUtils.setPrefInt(mActivity, "level", userextResult.getLevel());
					  PreferenceUtils.setPrefString(mActivity, "institution", userextResult.getInstitution());
  				 } catch (JSONException e1) {
  		 				e1.printStackTrace();
  		 	}
  				break;
  			case 2:
  				System.out.println("what2---"+response);
  				T.show(mActivity, "修改失败", 1000);
  				System.out.println("修改失败---"+response);
  				break;
  			case 3:
  			{
  				System.out.println("上传头像成功---"+response);
  				// Sends {"user": {"head": url}} under a separate tag. The success toast is shown
  				// even when offline because the image file itself has already been uploaded.
  				JSONObject jsonObjectAll=new JSONObject();
  				JSONObject userjson=new JSONObject();
  				
  				try {
  					userjson.put("head", response);
  					jsonObjectAll.put("user", userjson);
  				} catch (JSONException e) {
  					e.printStackTrace();
  				}
  				if(NetUtil.isNetworkConnected(mActivity)){    
  					NetUtil.send(mActivity, "https://api.doctorapp.example:8293/api/userdetail/"+uid+"/", jsonObjectAll, "PersonalInfoActivity-upload");   
  	            }else
  	            {
  	            	T.show(mActivity, "网络连接有问题!", 1000);
  	            }
  				
  				T.show(mActivity, "上传头像成功", 1000);
  				break;
  				
  			}
  			// The server returns a relative head path. The host prefix is prepended both for
  			// display and for the saved preference, so initdata loads the same full URL later.
  			case 4:
  				// 清空图片缓存
  				 FileUtils.deleteDir();
  				 Bimp.drr.clear();
  				 Bimp.bmp.clear();
  				 Bimp.max = 0;
  				 try {
     					JSONObject jsonObject = new JSONObject(response);
     					JSONObject userStr = (JSONObject) jsonObject.get("user");
  					  Gson gson3 = new Gson();
  					  UserResult userResult = gson3.fromJson(userStr.toString(),UserResult.class);
  					 System.out.println("头像最后的地址---"+userResult.getHead());
  					 PersonalInfoActivity.imageLoader.displayImage("http://api.doctorapp.example:8000/"+ userResult.getHead(), iv_head,photooptions);
  					 PreferenceUtils.setPrefString(mActivity, "head", "http://api.doctorapp.example:8000/"+userResult.getHead());
     				} catch (JSONException e1) {
     					e1.printStackTrace();
     				}
  				break;
  			case 5:
  				System.out.println("what2---"+response);
  				T.show(mActivity, "修改失败", 1000);
  				System.out.println("修改失败---"+response);
  			// Case 5 falls through into default, which only breaks.
  			default:
  				break;
  			}
  			super.handleMessage(msg);
  		}
  	};
     
   /**
    * Values of wheelViewFlag. It starts at 0, which matches none of them until a picker is opened.
    */
   private int WheelView_BRITH = 2;//选择职级
   private int WheelView_SEX = 3;//选择性别
   private int WheelView_JOB = 4;//选择地区
	
    //初始化图片
    public void initImg(){
        // 创建配置ImageLoader 
        imageLoader=ImageLoader.getInstance();
        // Loads run at lowered thread priority, the most recent request is processed first (LIFO),
        // and the disk cache holds up to 60 files named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.  
           Builder(mActivity.getApplicationContext())  
           .threadPriority(Thread.NORM_PRIORITY - 2)  
           .denyCacheImageMultipleSizesInMemory()  
           .discCacheFileNameGenerator(new Md5FileNameGenerator())  
           .discCacheFileCount(60)  
           .tasksProcessingOrder(QueueProcessingType.LIFO)  
           .build();  
        // Initialize ImageLoader with configuration.  
        ImageLoader.getInstance().init(config);  
        imageLoader=ImageLoader.getInstance();
      // 使用DisplayImageOption.Builder()创建DisplayImageOptions  
        options = new DisplayImageOptions.Builder()  
           .showImageOnLoading(R.drawable.wxxmpp_icon_gallery_normal)
           .showImageForEmptyUri(R.drawable.wxxmpp_icon_gallery_normal)
           .showImageOnFail(R.drawable.wxxmpp_icon_gallery_normal)
           .cacheInMemory(true)
           .cacheOnDisc(true)
           .considerExifParams(true)
           .bitmapConfig(Bitmap.Config.RGB_565)
           .build();
		
		// Static so the static handler can reuse these options in case 4. The placeholder is shown
		// while loading, for an empty URI and on failure.
		photooptions = new DisplayImageOptions.Builder()  
	           .showImageOnLoading(R.drawable.nan)
	           .showImageForEmptyUri(R.drawable.nan)
	           .showImageOnFail(R.drawable.nan)
	           .cacheInMemory(true)
	           .cacheOnDisc(true)
	           .considerExifParams(true)
	           .bitmapConfig(Bitmap.Config.RGB_565)
	           .build();
    }
    
	static DisplayImageOptions photooptions;
	DisplayImageOptions options;

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
	}


/**
 * 启动裁剪程序
 */
private void startPhotoZoom(Uri uri, int index) {
	// Asks the crop activity for a square 1:1 crop scaled to 200 by 200, returned as data. Index 1
	// (camera) returns with request 1 and index 2 (gallery) with request 13. Any other index
	// starts nothing.
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 1);
	intent.putExtra("aspectY", 1);
	intent.putExtra("outputX", 200);
	intent.putExtra("outputY", 200);
	// Only the first two characters of the device model are taken, and they are only logged.
	String temp = android.os.Build.MODEL.substring(0, 2);
	Logs.i(temp);
	
	intent.putExtra("return-data", true);
	intent.putExtra("noFaceDetection", true);
	if(index==1){
		startActivityForResult(intent, 1);
	}else if(index==2){
		startActivityForResult(intent, 13);
	}
}

}
