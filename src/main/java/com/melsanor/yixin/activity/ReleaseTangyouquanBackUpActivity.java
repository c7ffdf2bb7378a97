/*
 * Publishes a post made of a text body, up to nine photos and an optional blood-sugar attachment.
 * Photos are added from the camera or a gallery screen into the shared Bimp.selectBitmap list,
 * which the grid adapter renders with one extra add tile. Tapping the send button queues one task
 * per photo on a four-thread pool; each task compresses a photo and uploads it. The returned URLs
 * collect in urls, and when their count equals the number of local photos, the adapter's handler
 * calls uploadData to send the JSON post. The shared Bimp state (selectBitmap, tempSelectBitmap,
 * max) is cleared on success and on every back path, so the next visit starts empty.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.example.testpic.FileUtils;
import com.jaldelix.bbtdoctor.R;
import com.ljphoto.activity.ImageGridActivity;
import com.ljphoto.activity.PhotoActivity;
import com.ljphoto.util.Bimp;
import com.ljphoto.util.ImageItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.Constants;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.maxwin.view.MyGridView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;
import tools.StringUtils;
import tools.UIHelper;

public class ReleaseTangyouquanBackUpActivity extends SwipeBackActivity implements View.OnClickListener {
	private GridAdapter adapter;
	/**
	 * Receives the publish result. Every message first dismisses the progress dialog. what 1 shows
	 * success, deletes the image cache, clears the shared Bimp selection and max, and finishes the
	 * screen. what 2 only shows a failure toast. Any other value is just logged.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				BaseActivity.dissMissDialog2(mActivity);
				String response = msg.getData().getString("response");
				System.out.println("发布返回糖友圈---" + response);
				switch (msg.what) {
				case 1:
					System.out.println("发布成功糖友圈---" + response);
					T.show(mActivity, "发布成功", 1000);
					FileUtils.deleteDir();
					Bimp.selectBitmap.clear();
					Bimp.tempSelectBitmap.clear();
					Bimp.max=0;
					mActivity.finish();
					break;
				case 2:
					System.out.println("what2---" + response);
					T.show(mActivity, "发布失败", 1000);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Static so the static handler can reach the screen. It is assigned in onCreate, so it always
	 * refers to the most recently created instance.
	 */
	static Activity mActivity;
	private MyGridView noScrollgridview;
	int fabuType = 1;
	private RadioGroup radiogroup1;
	private RadioButton radio_qiuzhu, radio_fenxiang;
	private EditText et_title;
	private Button btn_fenxiang;
	private CheckBox ck_xuetang;
	/**
	 * Created in onCreate and shut down in onDestroy. Every per-photo upload task from onClick
	 * runs here.
	 */
	ExecutorService mExcetuorService = null;
	private TextView activity_selectimg_send, tv_count;

	/**
	 * Request code shared by photo() and pickPhoto() (which passes a literal 0). onActivityResult
	 * reads the picked image from the returned data URI for this code.
	 */
	private static final int TAKE_PICTURE = 0;
	private View parentView;
	/**
	 * Read from preferences in onCreate (0 when absent). It goes into the share URL and into the
	 * blood-sugar image path in uploadData.
	 */
	int uid;

	LinearLayout ll_popup;
	private PopupWindow pop = null;
	/**
	 * Overwritten by each upload1 call, so after concurrent uploads it holds whichever path was
	 * set last.
	 */
	private String bitmapPath;

	/**
	 * Renders Bimp.selectBitmap as grid tiles and owns the handler that upload callbacks use to
	 * reach the UI thread. The handler also starts the final post once every photo URL has
	 * arrived.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		/**
		 * Progress text shown on a tile while it uploads. It is set by handler message 2 or by
		 * setGridAdapter.
		 */
		private String value;
		private LayoutInflater inflater; // 视图容器
		/**
		 * -1 means no selection. It is only stored and read back through the accessors.
		 */
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public void setGridAdapter(String mstr) {
			this.value = mstr;
		}

		/**
		 * One tile per selected photo plus one add tile, with the add tile dropped once nine
		 * photos are chosen. Example: 3 photos give 4 tiles; 9 photos give 9.
		 */
		public int getCount() {
			if (Bimp.selectBitmap.size() == 9) {
				return 9;
			}
			return (Bimp.selectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled views carry their ViewHolder as a tag, so the view lookups run only when a
			// tile is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.uploadFailTv = (ImageView) convertView.findViewById(R.id.upload_faile_iv);
				holder.tv = (TextView) convertView.findViewById(R.id.item_grid_textview);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// The position equal to the selection size is the trailing add tile. Its look comes
			// from the addphoto background resource.
			if (position == Bimp.selectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), 0));
				holder.image.setBackgroundResource(R.drawable.addphoto_button_bg);
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}

			} else if (Bimp.selectBitmap.size() > 0) {
				if (Bimp.selectBitmap.get(position).getImageUrl() == null) {// 选中拍照的
					imageUtil.getImageLoader().displayImage("file:///" + Bimp.selectBitmap.get(position).getImagePath(), holder.image,
							imageUtil.getImageDisplayImageOptions());

				} else {
					imageUtil.getImageLoader().displayImage(Bimp.selectBitmap.get(position).getImageUrl(), holder.image,
							imageUtil.getImageDisplayImageOptions());

				}
			}

			return convertView;
		}

		/**
		 * Holds the looked-up child views of one tile, so a recycled view can be rebound without
		 * searching its hierarchy again.
		 */
		public class ViewHolder {
			public ImageView image;
			public TextView tv;
			public ImageView uploadFailTv;
			public ImageView colverImageView;
			public TextView item_grid_text_title;
		}

		/**
		 * Changes the overlay of the tile at child index of the grid. The child must exist, since
		 * mView is dereferenced directly.
		 */
		public void refreshView(int index, String strValue, boolean isUpload, int status) {
			View mView = noScrollgridview.getChildAt(index);
			TextView tv = (TextView) mView.findViewById(R.id.item_grid_textview);
			ImageView colverImageView = (ImageView) mView.findViewById(R.id.item_grid_cover_imageview);
			ImageView uploadFailTv = (ImageView) mView.findViewById(R.id.upload_faile_iv);

			// Status 2 shows the cover and the text held in value. Status 4 hides every overlay.
			// Any other status shows the failure cover and icon.
			if (status == 2) {// 上传中
				colverImageView.setImageResource(R.drawable.record_translate);
				colverImageView.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				tv.setText(value);
				uploadFailTv.setVisibility(View.GONE);
			} else if (status == 4) {// 已经上传成功
				colverImageView.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				uploadFailTv.setVisibility(View.GONE);
			} else {
				colverImageView.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
				colverImageView.setImageResource(R.drawable.upload_fail);
				uploadFailTv.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Created on the thread that builds the adapter (the UI thread, in onCreate or onRestart),
		 * so upload callbacks post here to touch views. Codes: 1 refreshes the grid, 2 updates a
		 * tile's progress, 3 reports a failed upload, 4 means all photo URLs are in and publishes.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					Util.print("tmac-------4");
					adapter.notifyDataSetChanged();
					break;
				case 2:
					value = (String) msg.obj;
					refreshView(msg.arg1, value, true, 2);
					break;
				case 3:
					BaseActivity.dissMissDialog2(mActivity);
					T.show(mActivity, "上传失败", 1000);
					// Locked because upload callbacks add to urls. Clearing it makes the next tap
					// on send rebuild the list from scratch.
					synchronized (urls) {
						urls.clear();// 清空url数据，重新上传
					}
					break;
				case 4:
					uploadData();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A background thread raises Bimp.max one step at a time until it equals the selection
		 * size, posting a refresh after each step. Example: max 0 and 3 photos give max 1, 2, 3
		 * and four refresh messages, including the final one before the break.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.selectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A separate inflation of the same layout. It serves only as the anchor passed to
		// pop.showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.activity_releasetangyouquan2, null); // 此处是当前页面
		setContentView(R.layout.activity_releasetangyouquan2);
		XXApp.getInstance().addActivity(this);
		// With four threads, at most four photos are compressed and uploaded at the same time. The
		// rest wait in the queue.
		mExcetuorService = Executors.newFixedThreadPool(4); // 将大图分享的请求放入线程池

		MobclickAgent.updateOnlineConfig(this);
		// Must be set before any dialog or handler code uses mActivity.
		mActivity = this;
		// Created before any upload can start, since both onClick and the upload callbacks lock on
		// this list.
		urls = new ArrayList<String>();
		uid = PreferenceUtils.getPrefInt(this, "uid", 0);
		imageUtil = new ImageUtil(this);

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("发布");
		// Does the same cleanup as onBackPressed. It then calls the superclass version directly,
		// so this class's override and its second cleanup are skipped.
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {

				FileUtils.deleteDir();
				Bimp.selectBitmap.clear();
				Bimp.tempSelectBitmap.clear();
				Bimp.max=0;
				KeyboardUtil.hideSoftInput(ReleaseTangyouquanBackUpActivity.this);// 隐藏键盘
				ReleaseTangyouquanBackUpActivity.super.onBackPressed();
			}
		});
		Init();
	}

	private TitleView mTitle;
	private List<String> urls;

	/**
	 * Binds the form views, builds the photo-source popup once for reuse, and sets up the grid.
	 * The adapter is set up only after the popup exists, because grid clicks show it.
	 */
	public void Init() {
		tv_count = (TextView) findViewById(R.id.tv_count);
		ck_xuetang = (CheckBox) findViewById(R.id.ck_xuetang);
		et_title = (EditText) findViewById(R.id.et_title);

		radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
		radio_qiuzhu = (RadioButton) findViewById(R.id.radio_qiuzhu);
		// Checked before the listener is attached, so the listener does not fire. fabuType keeps
		// its initial 1, which matches this choice.
		radio_qiuzhu.setChecked(true);// 默认选中求助
		// With radio_qiuzhu checked by default, the post type starts as help.
		radio_fenxiang = (RadioButton) findViewById(R.id.radio_fenxiang);
		radiogroup1.setOnCheckedChangeListener(checkedChangeListener);// 求助和分享的选择

		btn_fenxiang = (Button) findViewById(R.id.btn_fenxiang);
		btn_fenxiang.setOnClickListener(this);

		// The popup is built once here and shown again on each tap of the add tile.
		pop = new PopupWindow(ReleaseTangyouquanBackUpActivity.this);
		// 给popupwindow 指定一个view对象
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		// 给popupwindow 设置宽高
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 给popupwindow 设置一个背景
		pop.setBackgroundDrawable(new BitmapDrawable());// 空的背景
		// 设置 popupwindow 显示模式
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// 必须要给popupwindow设置view
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the dimmed area around the panel closes the popup.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 拍照选择框
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The camera result comes back to onActivityResult under request code 1, with the
				// target path kept in theLarge.
				takePhoto();
				pop.dismiss();
				ll_popup.startAnimation(AnimationUtils.loadAnimation(ReleaseTangyouquanBackUpActivity.this, R.anim.jalvador_wheelview_push_down));
			}
		});
		// 从相册选择框
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Started without requesting a result. When this screen returns, onRestart
				// rebuilds the grid from Bimp.selectBitmap.
				Intent intent = new Intent(ReleaseTangyouquanBackUpActivity.this, ImageGridActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.startAnimation(AnimationUtils.loadAnimation(ReleaseTangyouquanBackUpActivity.this, R.anim.jalvador_wheelview_push_down));
			}
		});
		// 取消按钮
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation anim = AnimationUtils.loadAnimation(ReleaseTangyouquanBackUpActivity.this, R.anim.jalvador_wheelview_push_down);
				ll_popup.startAnimation(anim);
				// Dismissal waits for the slide-down animation to end, so the panel is seen
				// leaving before the window closes.
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						pop.dismiss();
					}
				});
			}
		});
		noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);

		// Starts the refresh thread before the adapter is attached. Its messages are handled on
		// the UI thread, so they are processed after setAdapter.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				KeyboardUtil.hideSoftInput(ReleaseTangyouquanBackUpActivity.this);// 隐藏键盘
				clickIndex = arg2;
				// Example: with 2 photos, index 2 is the add tile and opens the popup, while index
				// 0 or 1 opens PhotoActivity at that photo.
				if (arg2 == Bimp.selectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(ReleaseTangyouquanBackUpActivity.this, R.anim.jalvador_wheelview_push_up));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(ReleaseTangyouquanBackUpActivity.this, PhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
		activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);
		activity_selectimg_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This view only deletes the image cache directory. The post itself is sent from
				// btn_fenxiang through onClick.
				FileUtils.deleteDir();
			}
		});

	}

	public String getString(String s) {
		String path = null;
		if (s == null) {
			path = "";
		} else {
			for (int i = s.length() - 1; i > 0; i--) {
				s.charAt(i);
			}
		}
		return path;
	}

	@Override
	protected void onRestart() {
		adapter = new GridAdapter(ReleaseTangyouquanBackUpActivity.this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);

		// 更新显示
		tv_count.setText("上传照片(" + String.valueOf(Bimp.selectBitmap.size()) + "/9)");
		super.onRestart();
	}

	public void photo() {
		// Asks the camera to write to a timestamped file under myimage on external storage, and
		// records that path in path.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private String path = "";
	ImageUtil imageUtil;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, so a cancelled camera or picker leaves the
		// selection unchanged.
		if (resultCode == Activity.RESULT_OK) {
			ImageItem takePhoto = new ImageItem();
			String newPhotoPath = null;
			switch (requestCode) {
			case TAKE_PICTURE:
				// The picked image's file path comes from the returned URI. A non-standard URI is
				// resolved first, and the media store lookup is used when that yields an empty
				// path. Without data, nothing is added.
				if (data != null) {
					Uri thisUri = data.getData();
					String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(thisUri);
					Util.print("thePath---" + thePath);
					// 如果是标准Uri
					if (StringUtils.empty(thePath)) {
						newPhotoPath = ImageUtils.getAbsoluteImagePath(this, thisUri);// 返回真实路劲
					} else {
						newPhotoPath = thePath;
					}
					Util.print("newPhotoPath---" + newPhotoPath);
					File file = new File(newPhotoPath);
					File dir = new File(Constants.CACHE_IMAGE_FILE_PATH);
					Util.print("ImageUtils.CACHE_IMAGE_FILE_PATH---" + Constants.CACHE_IMAGE_FILE_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The compressed copy keeps the source file name inside the cache directory,
					// so two sources with the same name map to the same cache file.
					String imagePathAfterCompass = Constants.CACHE_IMAGE_FILE_PATH + file.getName();// 压缩后的图片地址
					// 压缩图片。将图片按统一标准进行压缩
					try {
						// The orientation tag is copied onto the re-encoded file so the photo
						// still displays upright. If an IOException occurs, newPhotoPath keeps the
						// uncompressed source path and that path is added.
						ExifInterface exif = new ExifInterface(newPhotoPath);
						String str = exif.getAttribute(ExifInterface.TAG_ORIENTATION);// 获取图片的方向角
						ImageUtils.saveImageToSD(imagePathAfterCompass, ImageUtils.getSmallBitmap(newPhotoPath, 600), 80);
						exif = new ExifInterface(imagePathAfterCompass);
						exif.setAttribute(ExifInterface.TAG_ORIENTATION, str);// 修改图片的方向角
						exif.saveAttributes();
						newPhotoPath = imagePathAfterCompass;// 更新压缩图片
						Util.print("拍照的照片路劲-----" + newPhotoPath);
					} catch (IOException e) {
					}
				} else {
					return;
				}
				break;
			case 1: // 拍照
				Util.print("theLarge--888-" + theLarge);
				// theLarge was set by takePhoto before the camera started. If compression throws
				// here, newPhotoPath stays null and no photo is added.
				if (StringUtils.notEmpty(theLarge)) {
					Util.print("theLarge---" + theLarge);
					File file = new File(theLarge);
					File dir = new File(Constants.CACHE_IMAGE_FILE_PATH);
					Util.print("ImageUtils.CACHE_IMAGE_FILE_PATH---" + Constants.CACHE_IMAGE_FILE_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String imagePathAfterCompass = Constants.CACHE_IMAGE_FILE_PATH + file.getName();// 压缩后的图片地址
					Util.print("imagePathAfterCompass---" + imagePathAfterCompass);
					// 压缩图片。将图片按统一标准进行压缩
					try {
						ExifInterface exif = new ExifInterface(theLarge);
						String str = exif.getAttribute(ExifInterface.TAG_ORIENTATION);// 获取图片的方向角
						ImageUtils.saveImageToSD(imagePathAfterCompass, ImageUtils.getSmallBitmap(theLarge, 600), 80);
						exif = new ExifInterface(imagePathAfterCompass);
						exif.setAttribute(ExifInterface.TAG_ORIENTATION, str);// 修改图片的方向角
						exif.saveAttributes();
						newPhotoPath = imagePathAfterCompass;// 更新压缩图片
						Util.print("拍照的照片路劲-----" + newPhotoPath);
					} catch (IOException e) {
					}
				}
				break;
			default:
				break;
			}

			// Any non-null path the chosen branch produced is appended to the shared selection, which
			// onRestart then shows.
			if (newPhotoPath != null) {
				takePhoto.setImagePath(newPhotoPath);
				Bimp.selectBitmap.add(takePhoto);
			}
		}
	}

	private String theLarge;

	// 拍照
	private void takePhoto() {
		String savePath = "";
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";// 保存照片的文件夹
			File savedir = new File(savePath);
			Util.print("savePath--" + savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		if (StringUtils.empty(savePath)) {
			UIHelper.ToastMessage(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT);
			return;
		}
		/** 获取当前系统时间 **/
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = format.format(new Date());
		String fileName = "c_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);// 创建文件存放照片
		Uri uri = Uri.fromFile(out);
		// Kept in a field because the camera writes to the file named in EXTRA_OUTPUT, and
		// onActivityResult reads it back under request code 1.
		theLarge = savePath + fileName;// 该照片的绝对路径

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);// activity中回到其实得路径是1；
	}

	private void pickPhoto() {
		// Opens the system chooser for the media gallery. The result arrives under request code 0
		// and goes through the data-URI branch of onActivityResult.
		startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				"选择图片"), 0); // ACTION_PICK
	}

	/**
	 * A popup that configures and shows itself at full height inside its constructor. Its gallery
	 * button goes through pickPhoto, unlike the Init popup, which opens ImageGridActivity.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.jalvador_wheelview_push_up));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// 拍照选择框
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			// 从相册选择框
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pickPhoto();
					dismiss();
				}
			});
			// 取消按钮
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.jalvador_wheelview_push_down);
					ll_popup.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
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

	@Override
	public void onBackPressed() {
		// The superclass handles the back press first; the shared photo state is cleared
		// afterwards, in the same call.
		super.onBackPressed();
		FileUtils.deleteDir(); // 清空已缓存的图片
		Bimp.selectBitmap.clear();
		Bimp.tempSelectBitmap.clear();
		Bimp.max=0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls run only when isFlag is set. A page-visit record tagged tyq_fabu is sent
		// on every resume, using the uid from preferences (0 when absent).
		if (isFlag) {
			MobclickAgent.onEvent(this, "tangyouquanfabuye");// 统计自定义事件
			MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
		}

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("page", "tyq_fabu");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		send("https://api.app.example:8293/api/visitpage/" + uid + "/", jsonData);

	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName()); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets queued upload tasks run to completion but refuses new ones.
		mExcetuorService.shutdown();
	}

	@Override
	public void onClick(View v) {
		// Only a completely empty body is rejected, so text made only of spaces passes.
		if (et_title.getText().toString().equals("")) {
			T.show(this, "分享内容不能为空", 1000);
		} else {
			synchronized (urls) {
				urls.clear();
			}
			if (Bimp.selectBitmap.size() > 0) {
				BaseActivity.showDialog2(mActivity, "正在上传");
				// One task per selected photo, with the index and position both set to i. Example:
				// 3 photos queue 3 tasks. Entries that already have a URL do no work, and the
				// completion count in upload1 leaves them out as well.
				for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
					mExcetuorService.execute(new ReleaseThread(Bimp.selectBitmap.get(i).getImagePath(), i, i, Bimp.selectBitmap.get(i).getImageUrl()));
				}
			} else {
				BaseActivity.showDialog2(mActivity, "正在上传");
				// With no photos there is nothing to wait for, so the post goes out at once with
				// an empty image list, plus the blood-sugar entry when it is checked.
				uploadData();
			}
		}
	}

	/**
	 * Returns null when the bitmap is null or already within size. Otherwise it re-encodes as
	 * JPEG, stepping the quality down by 4 from 100 until the output is at most size kilobytes. If
	 * quality reaches 0, the buffer has just been reset, so the result is an empty array.
	 */
	private byte[] compressBitmap(Bitmap bitmap, float size) {
		byte[] image = null;
		if (bitmap == null || getBitmapsize(bitmap) <= size) {
			return image;
		}

		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		float length = baos.toByteArray().length / 1024.0f;
		while (length > size) {
			quality = quality - 4;
			baos.reset();
			if (quality <= 0)
				break;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			length = baos.toByteArray().length / 1024.0f;
		}
		image = baos.toByteArray();

		return image;
	}

	@SuppressLint("NewApi")
	private float getBitmapsize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= 12) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static void saveBitmapToSDCard(Bitmap bitmap, String path) {
		// Writes JPEG at quality 90. Try-with-resources closes the stream, and any exception is
		// only printed.
		try (FileOutputStream fos = new FileOutputStream(path)) {
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_qiuzhu:
				// fabuType is sent as "stype": 1 for help, 0 for share, as the feed shows them.
				fabuType = 1;
				break;
			case R.id.radio_fenxiang:
				fabuType = 0;
				break;
			}
		}
	};

	/**
	 * Set by each grid tap; it is stored but not read here.
	 */
	private int clickIndex;

	/**
	 * 线程发布
	 *
	 */
	class ReleaseThread extends Thread {
		String path;
		int index;
		int postion;
		String url;

		public ReleaseThread(String path, int index, int postion, String url) {
			this.path = path;
			this.index = index;
			this.postion = postion;
			this.url = url;
		}

		@Override
		public void run() {
			super.run();
			if (url == null) {// 只上传本地图片
				String newpath = yasuoImg(path);
				upload1(newpath, index, postion);
			}
		}
	}

	/**
	 * 压缩图片，返回压缩后的路径
	 */
	public String yasuoImg(String PhotoPath) {
		// Runs on a pool thread. On success it returns the compressed copy in the cache directory;
		// on an IOException it returns the path it was given.
		File file = new File(PhotoPath);
		File dir = new File(Constants.CACHE_IMAGE_FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String imagePathAfterCompass = Constants.CACHE_IMAGE_FILE_PATH + file.getName();// 压缩后的图片地址
		// 压缩图片。将图片按统一标准进行压缩
		try {
			ExifInterface exif = new ExifInterface(PhotoPath);
			String str = exif.getAttribute(ExifInterface.TAG_ORIENTATION);// 获取图片的方向角
			ImageUtils.saveImageToSD(imagePathAfterCompass, ImageUtils.getSmallBitmap(PhotoPath, 600), 80);
			exif = new ExifInterface(imagePathAfterCompass);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, str);// 修改图片的方向角
			exif.saveAttributes();
			PhotoPath = imagePathAfterCompass;// 更新压缩图片
			Util.print("压缩以后的路劲-----" + PhotoPath);
		} catch (IOException e) {
		}
		return PhotoPath;
	}

	public void upload1(String filepath, final int index, final int position) {
		// Posts the file as multipart field filename along with its index.
		String path = "https://api.app.example:8000/media/images/";
		File myFile = new File(filepath);
		this.bitmapPath = filepath;
		RequestParams params = new RequestParams();
		try {
			params.put("filename", myFile);
			params.put("index", Integer.valueOf(index));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();

		// The callbacks do no view work themselves. They hand results to adapter.handler so that
		// grid and dialog updates run on the UI thread.
		client.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				System.out.println("上传tangyouquan图片成功---" + index + statusCode + "---content---" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String url = (String) jsonObject.get("url");
					int urlCount;
					// urls is shared by all callbacks, and its size is read inside the same lock.
					// So exactly one callback sees the final count. Example: 3 local photos give
					// counts 1, 2, 3, and only the third sends message 4.
					synchronized (urls) {
						urls.add(url);
						urlCount = urls.size();
					}
					int num_nourl = 0;
					// Counts entries with no remote URL, which are exactly the ones ReleaseThread
					// uploads. That makes it the number of URLs to wait for.
					for (int i = 0; i < Bimp.selectBitmap.size(); i++) {
						if (Bimp.selectBitmap.get(i).getImageUrl() == null) {
							num_nourl = num_nourl + 1;
						}
					}
					Util.print("num_nourl---" + num_nourl);
					Util.print("Bimp.selectBitmap.size()---" + Bimp.selectBitmap.size());
					Util.print("urls.size()---" + urls.size());
					if (urlCount == num_nourl) {
						Message msg = new Message();
						msg.what = 4;
						adapter.handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				// A single failed upload posts message 3, which dismisses the dialog and clears
				// the collected URLs.
				Message msg = new Message();
				msg.what = 3;
				adapter.handler.sendMessage(msg);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				System.out.println("onFinish---");
			}
		});
	}

	/**
	 * 发布糖友圈
	 */
	public void uploadData() {
		// Builds {stype, sdata, images}. Each uploaded URL becomes an entry with itype 0, in the
		// order the uploads finished rather than selection order. A checked blood-sugar box
		// appends an itype 1 entry pointing at the user's media/bg folder.
		if (!et_title.getText().toString().equals("")) {
			JSONObject jsonObjectAll = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < urls.size(); i++) { // 1.要上传的图片
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("itype", 0);
					jsonObject.put("iurl", urls.get(i));
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (ck_xuetang.isChecked()) {
				JSONObject xuetangJsonObject = new JSONObject();
				try {
					xuetangJsonObject.put("itype", 1);
					xuetangJsonObject.put("iurl", "media/bg/" + uid + "/");
					jsonArray.put(xuetangJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				jsonObjectAll.put("stype", fabuType);
				jsonObjectAll.put("sdata", et_title.getText().toString());
				jsonObjectAll.put("images", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("发布糖友圈的字符---" + jsonObjectAll);
			// Nothing is sent while offline. The dialog shown in onClick is closed in that case.
			if (NetUtil.isNetworkConnected(this)) {
				// The class name passed to NetUtil.send is the tag the request is sent with.
				NetUtil.send(this, "https://api.app.example:8293/api/share/" + uid + "/", jsonObjectAll, "ReleaseTangyouquanBackUpActivity");
			} else {
				BaseActivity.dissMissDialog2(this);
				T.show(this, "网络连接有问题!", 1000);
			}
		} else {
			T.show(this, "分享内容不能为空", 1000);
		}
	}
}
