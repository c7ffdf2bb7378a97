/*
 * Runs a two-page doctor onboarding screen: page 0 collects and validates basic profile fields,
 * then posts them as JSON, and page 1 gets a certification photo by camera or gallery and submits
 * its server URL. The photo is shrunk into a cache folder with its EXIF orientation copied over,
 * uploaded as multipart form data, and the URL the server returns is passed to the Handler as
 * message 3. That message stores temp_head and sets isCanRz, and btn_next on page 1 refuses to
 * submit until both are set. The Handler also reacts to message codes 1, 2, 4 and 5 for
 * registration and certification outcomes. Every way off page 1 either just finishes, when
 * uploadFlag is 1, or broadcasts action "stop" and opens LoginActivity with islogin=true.
 */
package com.melsanor.yixin.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.StringUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.eoe.tampletfragment.view.TitleView.OnLeftButtonClickListener;
import com.eoe.tampletfragment.view.TitleView.OnRightButtonClickListener;
import com.example.testpic.Bimp;
import com.example.testpic.FileUtils;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wangjie.fragmenttabhost.Constants;
import com.wangjie.fragmenttabhost.UserDataOneFregment;
import com.wangjie.fragmenttabhost.UserDataTwoFregment;
import com.selrelio.adapter.NewsFragmentPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.Logs;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.UserBasicInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.CustomViewPager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;
import tools.StringUtils;
import tools.UIHelper;

/**
 * DESC:完善医生信息界面及管理上传
 */
public class UserDataActivity extends BaseActivity implements OnClickListener,OnLeftButtonClickListener {
	
	/**
	 * Holds both pager pages in order; index 0 is the basic-info fragment and index 1 the
	 * certification fragment, matching the pager positions tested throughout.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>(); 
	private Button btn_next;
	private TitleView mTitle ;
	private LinearLayout activityRoot;
	private LinearLayout ll_head;
	private ImageView iv_head_title;
	CustomViewPager viewPager;
	/**
	 * Read from preferences in onCreate with default 0, and appended to both request paths.
	 */
	private int uid;//用户UID
	/**
	 * Intent extra "flag"; only the value 1 changes behaviour, making back on page 0 go to
	 * LoginActivity instead of the normal back action.
	 */
	int flag ;
	UserDataOneFregment userDataOneFregment;
	UserDataTwoFregment userDataTwoFregment;
	/**
	 * Intent extra "uploadFlag"; 1 opens the screen straight on page 1, and leaving then only
	 * finishes the activity.
	 */
	int uploadFlag;//判断是否上传图片
	/**
	 * Relative image path returned by the upload; the host prefix is added only when displaying or
	 * saving it.
	 */
	private String temp_head;//返回认证照片URL地址
	/**
	 * Becomes true only after message 3, that is after a successful photo upload, and gates the
	 * certification submit.
	 */
	private boolean isCanRz ;//是否能上传认证消息
	/**
	 * Absolute path the camera is told to write to; set in takePhoto and read back when request 17
	 * returns.
	 */
	private String theLarge;//拍照保存的路径
	
	// 处理注册、照片上传及认证的结果
	public Handler handler = new Handler(){  
		 
		@Override  
	    public void handleMessage(Message msg) {  
			// Interrupted threads skip all handling; otherwise "response" from the message bundle
			// may be null for codes that carry no payload.
			if(!Thread.currentThread().isInterrupted()){  
				String str = msg.getData().getString("response");
				Util.print("userdata---"+str);
				switch (msg.what) { 
				case 1:// 注册成功
					BaseActivity.dissMissDialog2(UserDataActivity.this);
					T.show(mActivity, "注册成功", 1000);

					// The mobile value is read and written back unchanged, then used as the key of
					// a boolean preference set to true.
					String mobile = PreferenceUtils.getPrefString(mActivity, "mobile", "");
					PreferenceUtils.setPrefString(mActivity, "mobile", mobile);
					
					PreferenceUtils.setPrefBoolean(mActivity, mobile, true);
					// After registration the user is moved to the photo page, and the skip button
					// hidden in onCreate is shown.
					viewPager.setCurrentItem(1);
					iv_head_title.setImageResource(R.drawable.info_rz2);
					btn_next.setText("去认证");
					mTitle.showRightButton();
					break;
				case 2://注册失败
					BaseActivity.dissMissDialog2(UserDataActivity.this);

					if (str != null) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							// The value is discarded, but a missing "code" or "detail" key throws
							// JSONException and falls back to the generic failure toast.
							jsonObject.getInt("code");
							String detail = jsonObject.getString("detail");
							if (detail != null) {
								T.show(mActivity, detail, 1000);
							} else {
								T.show(mActivity, "注册失败", 1000);

							}
						} catch (JSONException e) {
							T.show(mActivity, "注册失败", 1000);

							e.printStackTrace();
						}
					} else {

						T.show(mActivity, "注册失败", 1000);

					}

					break;
				case 3://认证照片上传成功
					// Unlike the other cases no progress dialog is dismissed here, because upload1
					// never shows one.
					temp_head = str;
					T.show(mActivity, "上传认证照片成功", 1000);
					isCanRz = true;
					// Shows the uploaded picture in page two's image view by adding the server
					// host to the relative path.
					imageUtil.getImageLoader().displayImage("http://api.clinic-host.example:8000/"+temp_head, userDataTwoFregment.iv_add, imageUtil.getImageDisplayImageOptions());
					break;
				case 4://成功提交审核认证
					BaseActivity.dissMissDialog2(UserDataActivity.this);
					T.show(mActivity, "认证信息上传成功", 1000);
					//清空照片
					FileUtils.deleteDir();
					// Resets the shared Bimp selection state and deletes the FileUtils folder so a
					// later photo flow starts empty.
					Bimp.drr.clear();
					Bimp.bmp.clear();
					Bimp.max = 0;
					
					Util.print("认证照片成功---"+temp_head);
					// Marks the user status as 1 and saves the full picture URL in preferences
					// before leaving the screen.
					PreferenceUtils.setPrefInt(UserDataActivity.this, "user_status", 1);
					imageUtil.getImageLoader().displayImage("http://api.clinic-host.example:8000/"+temp_head, userDataTwoFregment.iv_add, imageUtil.getImageDisplayImageOptions());
					PreferenceUtils.setPrefString(mActivity, "authentication_pic", "http://api.clinic-host.example:8000/"+temp_head);
					if (uploadFlag == 1) {
						finish();
					} else {
						// Leaves the flow: broadcasts action "stop" and opens LoginActivity with
						// islogin=true; the same sequence appears in the skip button, left button
						// and back handling.
						Intent intent1 = new Intent();
						intent1.setAction("stop");
						mActivity.sendBroadcast(intent1);
						Intent intent = new Intent(mActivity,LoginActivity.class);
						intent.putExtra("islogin", true);
						startActivity(intent);
						finish();
					}
					break;
				case 5://认证照片失败
					BaseActivity.dissMissDialog2(UserDataActivity.this);
					T.show(mActivity, "认证信息上传失败", 1000);
					Util.print("认证照片失败---"+str);
					break;
				default:
					break;
				}
			}  
			super.handleMessage(msg);  
		}  
		  
	}; 
	/**
	 * Sentinel meaning no bottom edge has been recorded yet; the first layout pass replaces it.
	 */
	private int rootBottom = Integer.MIN_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdata);
		XXApp.getInstance().addActivity(this);
		mActivity = this;
		// Both extras default to 0 when absent, so a plain launch starts on page 0 with full exit
		// handling.
		flag = getIntent().getIntExtra("flag", 0);//是否是注册完成
		uploadFlag = getIntent().getIntExtra("uploadFlag", 0);//上传认证照片
		imageUtil = new ImageUtil(mActivity);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		activityRoot = (LinearLayout) findViewById(R.id.activityRoot);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		iv_head_title = (ImageView) findViewById(R.id.iv_head_title);
		btn_next.setOnClickListener(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setLeftButton("", this);
		mTitle.setTitle("信息认证");
		
		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();
		
		// Title button height depends on exact screen width: 720 gives 70, 480 or 540 give 50,
		// above 800 gives 100; any other width (for example 600 or 800) leaves mH and mW at 0.
		if (T.getDeviceWidth(mActivity) == 720) {
			mH = 70;
			mW = LayoutParams.WRAP_CONTENT;

		} else if (T.getDeviceWidth(mActivity) == 480) {
			mH = 50;
			mW = LayoutParams.WRAP_CONTENT;

		} else if (T.getDeviceWidth(mActivity) == 540) {
			mH = 50;
			mW = LayoutParams.WRAP_CONTENT;

		} else if (T.getDeviceWidth(mActivity) > 800) {
			mH = 100;
			mW = LayoutParams.WRAP_CONTENT;

		}
		mTitle.setRightButtonBg(mActivity, 0, mH, mW);
		// Skip follows the same exit rule as leaving page 1.
		mTitle.setRightButton("跳过",new OnRightButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				if (uploadFlag == 1) {
					finish();
				} else {
					Intent intent1 = new Intent();
					intent1.setAction("stop");
					mActivity.sendBroadcast(intent1);
					Intent intent = new Intent(mActivity,LoginActivity.class);
					intent.putExtra("islogin", true);
					startActivity(intent);
					finish();
				}
			}
		});
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		InitViewPager();
		
		// Compares each layout's visible bottom with the first one recorded: a smaller bottom, as
		// when the window shrinks from 1280 to 800, hides btn_next, and returning to 1280 shows it
		// again.
		final View activityRootView = findViewById(R.id.activityRoot);  
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(  
	            new OnGlobalLayoutListener() {  
	                @Override  
	                public void onGlobalLayout() {  
	                    Rect r = new Rect();  
	                    activityRootView.getGlobalVisibleRect(r);  
	                    if (rootBottom == Integer.MIN_VALUE) {  
	                        rootBottom = r.bottom;  
	                    } else if (r.bottom < rootBottom) {  
	                    	btn_next.setVisibility(View.GONE);
                    } else {  
	                    	btn_next.setVisibility(View.VISIBLE); 
	                    }  
	                }  
	    });  
	    
	    // The skip button stays hidden until message 1 shows it after registration; with
	    // uploadFlag 1 it is never shown.
	    mTitle.hiddenRightButton();
	    
	    // Certification-only entry: jump to page 1, hide the step header and relabel the button.
	    if (uploadFlag == 1) {
	    	viewPager.setCurrentItem(1);
	    	ll_head.setVisibility(View.GONE);
	    	btn_next.setText("去认证");
	    }
	}
	
	private void InitViewPager(){
		fragments.add(new UserDataOneFregment());
		fragments.add(new UserDataTwoFregment());
		
		viewPager = (CustomViewPager) findViewById(R.id.mViewPager);
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		
		// A limit of 2 keeps both fragments alive, so their fields can be read whichever page is
		// showing.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapetr);
		viewPager.setCurrentItem(0);
		
		// Direct typed references are kept so onClick, isRight and the Handler can read fragment
		// fields without lookups.
		userDataOneFregment = (UserDataOneFregment) fragments.get(0);
		userDataTwoFregment = (UserDataTwoFregment) fragments.get(1);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// btn_next registers basic info on page 0 and submits certification on page 1.
			if (viewPager.getCurrentItem() == 0) {
				if (isRight()) {//判断基本信息
					// The info is also stored in the app singleton before sending, so it is kept
					// even if the request fails.
					UserBasicInfo userBasicInfo = new UserBasicInfo();
					
					userBasicInfo.setName(userDataOneFregment.et_name.getText().toString());
					userBasicInfo.setLevel(userDataOneFregment.level);
					userBasicInfo.setInstitution(userDataOneFregment.hospital_text);
					userBasicInfo.setDepartment(userDataOneFregment.et_department.getText().toString());
					// Address is stored as "province,city", for example "Hubei,Wuhan".
					userBasicInfo.setAddress(userDataOneFregment.text_provicns+","+userDataOneFregment.text_city);
					
					XXApp.getInstance().setBasicInfo(userBasicInfo);
					
					// Request body shape:
					// {"user":{"name":...,"type":1},"userext":{"level","institution","department","address"}}.
					JSONObject object1 = new JSONObject();
					JSONObject object3 = new JSONObject();
					JSONObject objectAll = new JSONObject();
					
					try {
						object1.put("name", userBasicInfo.getName());
						object1.put("type", 1);
						
						object3.put("level", userBasicInfo.getLevel());
						object3.put("institution", userBasicInfo.getInstitution());
						object3.put("department", userBasicInfo.getDepartment());
						object3.put("address", userBasicInfo.getAddress());

						objectAll.put("user", object1);
						objectAll.put("userext", object3);
						
						if (NetUtil.isNetworkConnected(this)) {
							BaseActivity.showDialog2(this, "正在注册...");
							Util.print("完善信息数据-->"+objectAll.toString());
							// The tag "UserDataActivity_register" and the uid in the path go to
							// NetUtil.send together with the body.
							send("https://api.clinic-host.example:8293/api/userdetail/"+uid+"/", "UserDataActivity_register", objectAll);
						} else {
							T.show(this, "暂无网络,请稍后在试", 1000);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			} else {//提交认证的身份证
					// Without a successful upload the user is only asked to upload a photo.
					if (isCanRz) {
						JSONObject jsonObjectAll = new JSONObject();
						try {
							// Body is {"cert_img_url": temp_head}, the relative path from message
							// 3, sent with tag "UserDataActivity-upload".
							jsonObjectAll.put("cert_img_url", temp_head);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (NetUtil.isNetworkConnected(mActivity)) {
							BaseActivity.showDialog2(this, "认证中...");
							NetUtil.send(this, "https://api.clinic-host.example:8293/api/user/doctor/certification/"+uid+"/",jsonObjectAll, "UserDataActivity-upload");
						} else {
							T.show(mActivity, "网络连接有问题!", 1000);
						}
					} else {
						T.showShort(this, "请上传照片");
					}
			}
			break;
		case R.id.left_btn:
			// The title's left button is routed here; on page 0 it hides the keyboard and defers
			// to onBackPressed.
			if (viewPager.getCurrentItem() == 0) {
				KeyboardUtil.hideSoftInput(this);
				onBackPressed();
			} else {
				if (uploadFlag == 1) {
					finish();
				} else {
					Intent intent1 = new Intent();
					intent1.setAction("stop");
					mActivity.sendBroadcast(intent1);
					Intent intent = new Intent(mActivity,LoginActivity.class);
					intent.putExtra("islogin", true);
					startActivity(intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Thin wrapper so the registration request passes this activity, URL, body and tag to
	 * NetUtil.send.
	 */
	public void send(String url,String flag, JSONObject jsonObject){
		NetUtil.send(this, url, jsonObject, flag);
	}
	
	
	/**
	 * 判断基本信息
	 */
	public boolean isRight() {
		// Checks run in order and only the first failure is toasted; the city is not checked, only
		// the province.
		boolean isRight = true;
		
		if (StringUtil.isBlank(userDataOneFregment.et_name.getText().toString())) {
			isRight = false;
			Util.sendToast(mActivity, "姓名不能为空");
		} else if (StringUtil.isBlank(userDataOneFregment.et_department.getText().toString())) {
			isRight = false;
			Util.sendToast(mActivity, "科室不能为空");
		} else if (StringUtil.isBlank(userDataOneFregment.hospital_text)) {
			isRight = false;
			Util.sendToast(mActivity, "医院不能为空");
		} else if (StringUtil.isBlank(userDataOneFregment.text_provicns)) {
			isRight = false;
			Util.sendToast(mActivity, "区域不能为空");
		} else if (!isRightNameOrNick(12, userDataOneFregment.et_name.getText().toString())) {
			isRight = false;
			Util.sendToast(mActivity, "请填写正确姓名");
		} 

		return isRight;
	}
	
	/**
	 * Counts Chinese characters as 2 and all others as 1, then accepts totals up to maxLength;
	 * with 12, "张三" counts 4 and passes, seven Chinese characters count 14 and fail, and "John
	 * Smith" counts 10 and passes.
	 */
	public boolean isRightNameOrNick(int maxLength, String str) {
		boolean isRight = false;
		char[] strChar = str.toCharArray();
		int strlength = 0;
		for (char c : strChar) {
			if (StringUtil.isChinese(c)) {
				strlength += 2;
			} else {
				strlength++;
			}
		}
		if (strlength > maxLength) {
			isRight = false;
		} else {
			isRight = true;
		}

		return isRight;
	}
	
	@Override
	public void onBackPressed() {
		// On page 0 with flag 1 LoginActivity opens without the islogin extra; page 1 uses the
		// shared exit.
		if (viewPager.getCurrentItem() == 0) {
			
	        if (flag == 1) {
	        	Intent intent = new Intent(this,LoginActivity.class);
	        	startActivity(intent);
	        	finish();
			} else {
				KeyboardUtil.hideSoftInput(this);
				super.onBackPressed();
			}
		} else  {
			if (uploadFlag == 1) {
				finish();
			} else {
				Intent intent1 = new Intent();
				intent1.setAction("stop");
				mActivity.sendBroadcast(intent1);
				Intent intent = new Intent(mActivity,LoginActivity.class);
				intent.putExtra("islogin", true);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Shared between takePhoto and result handling; request 13 overwrites it with the picked
	 * image.
	 */
	Uri photoUri;

	int mH;
	int mW;
	ImageUtil imageUtil;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 0, 1 and 2 belong to the basic-info fragment and are forwarded regardless
		// of result code.
		if (requestCode == 0 || requestCode == 1 || requestCode == 2) {//交给基本信息页处理
			userDataOneFregment.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Codes 11 and 7 send an image to the crop screen; index 1 returns as 17 and index 2
			// as 13.
			case 11:
				startPhotoZoom(photoUri, 1);
				break;
			case 7:
				// 判断是否上传照片
				if (data != null) {
					startPhotoZoom(data.getData(), 2);
				}
				break;
			case 13:
				// Gallery or crop result: when no URI is given, as with the crop's return-data
				// bitmap, the bitmap extra is inserted into MediaStore to get one.
				photoUri = data.getData();
				String[] projs = { MediaStore.Images.Media.DATA };

				if (photoUri == null) {
					Bundle mBundler = data.getExtras();
					photoUri = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), (Bitmap) mBundler.get("data"),
							null, null));
				}
				// Resolves the URI to a file path through the DATA column; a null path stops here
				// with a failure toast.
				Cursor actualimagecursors = managedQuery(photoUri, projs, null, null, null);

				int actual_image_columns = actualimagecursors
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursors.moveToFirst();

				String img_paths = actualimagecursors
						.getString(actual_image_columns);
				if (img_paths == null) {
					T.show(mActivity, "上传认证照片失败", 1000);
					break;
				}

				File file = new File(img_paths);
				// 以下是文件压缩
				File dir = new File(Constants.CACHE_IMAGE_FILE_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The cache copy keeps the source file name, so two sources with the same name
				// overwrite one cached copy.
				String imagePathAfterCompass = Constants.CACHE_IMAGE_FILE_PATH + file.getName();
				ExifInterface exif;
				// A re-encoded Bitmap carries no EXIF, so orientation is read from the source and
				// written onto the copy.
				try {
					exif = new ExifInterface(img_paths);
					String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
					// Gallery images get a reduced copy made with argument 200; the camera path
					// below uses 600.
					ImageUtils.saveImageToSD(imagePathAfterCompass, ImageUtils.getSmallBitmap(img_paths, 200), 80);
					exif = new ExifInterface(imagePathAfterCompass);
					exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
					exif.saveAttributes();
					// img_paths changes only after every step succeeds; on IOException the
					// original file path is uploaded.
					img_paths = imagePathAfterCompass;

					System.out.println("相册的照片路劲-----" + img_paths);
				} catch (IOException e1) {
					
				}
				// 以上是文件压缩
				// 保存已选的照片地址
				Bimp.drr.add(img_paths);
				// Index 1 is sent as the upload's "index" form field.
				upload1(img_paths,1);
				break;
				
			case 17:
				Util.print("theLarge--sss-"+theLarge);
				// Nothing happens when theLarge is empty, since the camera intent result itself is
				// not read.
				if (StringUtils.notEmpty(theLarge)) {
					Util.print("theLarge---"+theLarge);
					File file2 = new File(theLarge);
					// 以下是文件压缩
					File dir2 = new File(Constants.CACHE_IMAGE_FILE_PATH);
					Util.print("ImageUtils.CACHE_IMAGE_FILE_PATH---"+Constants.CACHE_IMAGE_FILE_PATH);
					
					if (!dir2.exists()) {
						dir2.mkdirs();
					}
					// Same cache naming as the gallery case: cache folder plus the photo's file
					// name.
					String imagePathAfterCompass2 = Constants.CACHE_IMAGE_FILE_PATH + file2.getName();
					
					Util.print("imagePathAfterCompass---"+imagePathAfterCompass2);
					ExifInterface exif2;
					try {
						exif2 = new ExifInterface(theLarge);
						String orientation = exif2.getAttribute(ExifInterface.TAG_ORIENTATION);
						ImageUtils.saveImageToSD(imagePathAfterCompass2, ImageUtils.getSmallBitmap(theLarge, 600), 80);
						exif2 = new ExifInterface(imagePathAfterCompass2);
						exif2.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
						exif2.saveAttributes();
						Util.print("拍照的照片路劲-----" + imagePathAfterCompass2);
						// The compressed camera photo is uploaded when compression and the EXIF
						// copy succeed. On IOException the original photo is sent instead.
						upload1(imagePathAfterCompass2, 1);
					} catch (IOException e1) {
						e1.printStackTrace();
						upload1(theLarge, 1);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void takePhoto() {//拍照
		String path_paizhau = "";
		String state = Environment.getExternalStorageState();
		// Photos can only be saved while external storage is mounted; otherwise the path stays
		// empty and a toast is shown.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			path_paizhau = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/DCIM/Camera/";
			File savedir = new File(path_paizhau);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		if(StringUtils.empty(path_paizhau)){
		    UIHelper.ToastMessage(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT);
		}else{
			
	        // 照片命名
	        String fileName = "c_"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+ ".jpg";
			// 该照片的绝对路径
			File out = new File(path_paizhau, fileName);
			// Name is "c_" plus a seconds timestamp, for example c_20240102153045.jpg, so two
			// shots in one second share a file.
			photoUri = Uri.fromFile(out);
			// theLarge is stored before launching because request 17 reads the file path from it,
			// not from the returned intent.
			theLarge =  path_paizhau + fileName;
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// EXTRA_OUTPUT makes the camera write the full image to photoUri.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 17);
		}
	}
	/**
	 * Gallery picks return as request 13 and go through the DATA-column lookup.
	 */
	private void pickPhoto() {//打开本地相册
		Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "选择图片");
		startActivityForResult(intent, 13);
	}
	/**
	 * Constructing PopupWindows shows it at once; the local reference is not needed afterwards.
	 */
	public void showPop() {
		@SuppressWarnings("unused")
		PopupWindows popWindows = new PopupWindows(mActivity, activityRoot);
	}

	/**
	 * Bottom sheet offering camera, gallery and cancel; it shows itself from its constructor at
	 * the bottom of the given parent.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.jalvador_wheelview_push_up));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set together with outside-touchable so that touches outside
			// can dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown before the button listeners are attached, all within the same constructor
			// call.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// Camera and gallery buttons launch their intent first and then dismiss without an
			// animation.
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pickPhoto();
					dismiss();
				}
			});
			// Cancel plays the push-down animation and dismisses only when it ends.
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Animation hiddenAction = AnimationUtils.loadAnimation(mContext, R.anim.jalvador_wheelview_push_down);
					ll_popup.startAnimation(hiddenAction);
					hiddenAction.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							dismiss();
						}
					});
				}
			});
		}
	}

	// 上传选中的认证照片
	String url;
	/**
	 * Posts the file as multipart fields "filename" and "index"; on success the "url" value from
	 * the JSON reply is sent to the handler as message 3.
	 */
	public void upload1(String filepath,int index) {
		String path = "http://api.clinic-host.example:8000/media/images/";
		File myFile = new File(filepath);
		RequestParams params = new RequestParams();
		try {
			params.put("filename", myFile);
			params.put("index", index);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// Responses go to the anonymous handler below; only onSuccess feeds the flow, and parse
		// errors are logged with no toast.
		client.post(path, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				System.out.println("上传图片成功---"+index+statusCode+"---content---" + content);

				{
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						// A reply without "url" throws JSONException and no message is sent, so
						// isCanRz stays false.
						url = (String) jsonObject.get("url");

						{

							{
								Message message = new Message();
								message.what = 3;
								Bundle bundle = new Bundle();
								bundle.putString("response", url);
								message.setData(bundle);
								// The URL is passed in the "response" bundle key that
								// handleMessage reads.
								handler.sendMessage(message);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			
			// Only a toast and a log line; temp_head and isCanRz are left as they were.
			@Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            super.onFailure(statusCode, headers, responseBody, error);
	            T.show(mActivity, "上传认证照片失败", 1000);
	            System.out.println("上传失败---");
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

	/**
	 * Asks the system crop activity for a 1:1 crop, 200 by 200 output, returned as bitmap data in
	 * the result extras.
	 */
	private void startPhotoZoom(Uri uri, int index) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// The first two characters of the device model are only logged.
		String temp = Build.MODEL.substring(0, 2);
		Logs.i(temp);
		intent.putExtra("return-data", true);

		intent.putExtra("noFaceDetection", true);// no face detection
		// Index 1 routes the result to 17 and index 2 to 13; any other index starts nothing.
		if (index == 1) {
			startActivityForResult(intent, 17);
		} else if(index == 2){
			startActivityForResult(intent, 13);
		}
	}
	
	
	
}
