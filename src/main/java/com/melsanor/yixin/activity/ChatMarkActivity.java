/*
 * Lets the logged-in user compose one message and send it to many recipients at once. The message
 * can be typed text with face codes, a fixed preset request, a photo that is uploaded first, or a
 * recorded voice clip. Recipients come from either a JSON list in the intent, kept in mChatEntity,
 * or a saved ChatResetEntity whose comma-joined fields are split into mChatEntitys. Each send path
 * uses mChatEntity when it is non-empty and otherwise mChatEntitys. It builds one IMMessage per
 * recipient, serializes it with Gson, hands it to the bound XXService, saves a SendMessageEntity
 * and a ChatResetEntity summary through getInstanceDbUtils, then finishes and opens
 * MassChatActivity.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lsf.uitl.LocationFunctionUtils;
import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.alibaba.fastjson.JSONArray;
import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.ChatMsgList2Adapter;
import com.selrelio.adapter.FaceAdapter;
import com.selrelio.adapter.FacePageAdeapter;
import com.selrelio.app.XXApp;
import com.selrelio.service.IConnectionStatusCallback;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.view.CirclePageIndicator;
import com.selrelio.ui.xlistview.MsgListView;
import com.selrelio.util.L;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.selrelio.util.XMPPHelper;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.model.ChatMarkEntity;
import com.melsanor.yixin.model.ChatResetEntity;
import com.melsanor.yixin.model.IMMessage;
import com.melsanor.yixin.model.NquiryTheme;
import com.melsanor.yixin.model.PicEntity;
import com.melsanor.yixin.model.RecentChat;
import com.melsanor.yixin.model.SendMessageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.maxwin.view.RecordButton;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;
import tools.StringUtils;
import tools.UIHelper;

/**
 * Implements the touch, click, list refresh, connection status, new-message and finished-recording
 * callbacks; initView wires the click, touch and recording ones to its views.
 */
@SuppressLint("SdCardPath")
public class ChatMarkActivity extends SwipeBackActivity implements View.OnTouchListener, View.OnClickListener,
		MsgListView.IXListViewListener, IConnectionStatusCallback, BaseActivity.AbsNewMsg,
		RecordButton.OnFinishedRecordListener {
	/**
	 * Static, so one adapter reference is shared by every instance; receiveNewMsg notifies it only
	 * when it is non-null.
	 */
	private static ChatMsgList2Adapter chatMsgList2Adapter;
	private ImageView iv_image, iv_binglika, iv_image3;
	/**
	 * Resolved once, when the class loads, from the external storage directory at that moment.
	 */
	public static final String RECORD_ROOT_PATH_SEND = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/yixinVoice";
	/**
	 * Prefixed with the class name so the key cannot collide with extras from other screens;
	 * receiveNewMsg reads it from mActivity's intent when it creates a recent-chat row.
	 */
	public static final String INTENT_EXTRA_USERNAME = ChatMarkActivity.class
			.getName() + ".username";
	/**
	 * Request codes for startActivityForResult. onActivityResult acts only on request code 0 and
	 * PHOTO_GRAPH, so results for PHOTO_ZOOM, PHOTO_RESOULT and the 0x65 code used by came() reach
	 * the default branch and nothing is uploaded.
	 */
	private static final int NONE = 0;
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int PHOTO_ZOOM = 2;// 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	/**
	 * Static and filled by mServiceConnection once the bind in onCreate completes, then set back
	 * to null on disconnect. The text path checks it for null; the photo and voice paths call it
	 * directly.
	 */
	private static XXService mXxService;
	/**
	 * Index of the face page that is showing. The indicator listener in initFacePage updates it,
	 * and getGridView multiplies it by XXApp.NUM to find the face behind a tapped cell.
	 */
	private int mCurrentPage = 0;
	/**
	 * Tracks whether the face panel is open; the face button toggles it, and touching the input
	 * box resets it to false.
	 */
	private boolean mIsFaceShow = false;
	private EditText mChatEditText;
	private Button mSendMsgBtn;
	private ImageButton mFaceSwitchBtn;
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;
	private InputMethodManager mInputMethodManager;
	protected static Activity mActivity;
	private WindowManager.LayoutParams mWindowNanagerParams;
	/**
	 * Copy of the face map's keys, taken in initData. getGridView uses the same index for this
	 * list and for the map's values array, so the two must come from one iteration order of the
	 * same map.
	 */
	private List<String> mFaceMapKeys;
	private String myhead;
	private MediaRecorder mMediaRecorder;// 录音器
	private File recordFile; // 录音文件
	private String path;// 录音文件路径
	private ImageView iv_biaoqing;
	private TextView mChatTv;
	private Button mSuccessbtn;
	private Button mFailBtn;
	/**
	 * Handed to XXApp in onCreate. sendMessageIfNotNull later reads the application's set back
	 * through getmHash and finishes every activity in it.
	 */
	private HashSet<Activity> mActivityList;
	/**
	 * Scratch list used to copy the application's activity set before each member is finished, so
	 * finishing does not iterate the set itself.
	 */
	private List<Activity> mListActivity;
	/**
	 * Static. uid is the login uid read in initData; receiveNewMsg marks a new recent chat as a
	 * patient chat when themeId is 0.
	 */
	private static int uid, themeId;
	static String head;
	LinearLayout root;
	protected static IMMesssgetDao imMesssgetDao;
	protected static RecentChatDao recentChatDao;
	static protected IMMessage imMessage;
	/**
	 * Camera output file for came(). It is named in onCreate from
	 * SystemClock.currentThreadTimeMillis, which counts this thread's running time rather than
	 * wall-clock time.
	 */
	protected File sdcardTempFile;
	private Uri photoUri;
	protected static List<HashMap<String, Object>> listMsg;
	private String picPath;
	Button player;
	TextView luyin_path;
	TextView luyin_txt;
	NquiryTheme nquiryTheme;
	int flag;
	LinearLayout ll_more;
	private ImageButton ib_voice_change, ib_switch;
	private RecordButton tv_rcd;
	private RelativeLayout aio_input_send_container;
	private LinearLayout extendFuns_select;
	/**
	 * Side length passed as outputX and outputY in came(), with a 1:1 aspect ratio.
	 */
	private int crop = 180;
	private TextView mChatMarkTextView = null;
	private TextView mChatMarkEditText = null;
	private List<String> mList = null;
	/**
	 * Recipients parsed from the "json" intent extra. initView first sets it to an empty list, so
	 * the size checks in the send paths never meet null when that extra is absent.
	 */
	private List<ChatMarkEntity> mChatEntity = null;
	private List<SendMessageEntity> mSendEntity = null;
	LinearLayout mChatLinearLayout;
	/**
	 * The most recent summary row built by a send path; it is written to the database next to the
	 * SendMessageEntity.
	 */
	private ChatResetEntity mChatReset;
	/**
	 * Recipient summary passed in the intent under this class's name. initData reads it only when
	 * there is no "json" extra.
	 */
	private ChatResetEntity mResetEntitys;
	private int pagesize = 10;
	private int pagenum = 1;
	private Handler mMainHandler = new Handler();;
	private int posi = 0;
	private RelativeLayout mMarkRelative = null;
	private LinearLayout mChatRecordLiearLayout = null;
	private FrameLayout mChatRecordFrameLayout = null;
	/**
	 * Created in initView with a 20 000 ms timeout and used only for the photo upload in
	 * onActivityResult.
	 */
	private HttpUtils mHttpUtils = null;
	private int totleCount;
	private int index;
	/**
	 * Recipients rebuilt by initData from mResetEntitys' comma-joined name, nickname and JID
	 * strings; send paths use it when mChatEntity is empty.
	 */
	private List<ChatMarkEntity> mChatEntitys;
	/**
	 * Comma-joined recipient names with a trailing comma, for example "A,B,". Only the JSON branch
	 * of initData builds it, and the photo and voice paths that read it run only when mChatEntity
	 * is non-empty.
	 */
	private StringBuffer mNickName;
	/**
	 * 拍照得到的照片路径
	 */
	private String theLarge;
	/**
	 * Set by takePhoto and the camera item of PhotoChooseOption. The PHOTO_GRAPH branch of
	 * onActivityResult reads it to find the picture the camera wrote.
	 */
	private EditText massChatEditText;
	private TextView massChatTextView;

	/**
	 * 拍照
	 */
	public void came() {
		// 跳转到系统照相机
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its picture to sdcardTempFile, the file named in onCreate. The crop
		// extras ask for a square of crop by crop pixels.
		Uri tempUri = null;
		// 设置系统相机拍摄照片完成后图片文件的存放地址
		tempUri = Uri.fromFile(sdcardTempFile);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		cameraIntent.putExtra("crop", "true");
		cameraIntent.putExtra("aspectX", 1);
		cameraIntent.putExtra("aspectY", 1);
		cameraIntent.putExtra("outputX", crop);
		cameraIntent.putExtra("outputY", crop);
		// 0x65 has no case in onActivityResult, so this result falls to the default branch and no
		// upload follows.
		startActivityForResult(cameraIntent, 0x65);
	}

	/**
	 * Writes the capture to temp.jpg at the storage root under PHOTO_GRAPH. That branch of
	 * onActivityResult reads theLarge rather than this file, so a photo is processed only if
	 * theLarge already holds a path.
	 */
	public void came1() {
		// 跳转到系统照相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置系统相机拍摄照片完成后图片文件的存放地址
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(cameraIntent, PHOTO_GRAPH);

	}

	/**
	 * 用户相册选择
	 */
	public void picture() {
		// Gallery pick limited to images by IMAGE_UNSPECIFIED; it uses request code PHOTO_ZOOM.
		Intent innerIntent = new Intent(Intent.ACTION_PICK, null); // 调用android的图库
		innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(innerIntent, PHOTO_ZOOM);
	}

	/**
	 * unbindService throws IllegalArgumentException when the connection was never bound, so
	 * calling this when no bind happened only logs.
	 */
	private void unbindXMPPService2() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			L.e("Service wasn't bound!");
		}
	}

	protected void bindXMPPService2() {
		Intent mServiceIntent = new Intent(this, XXService.class);
		// BIND_AUTO_CREATE starts XXService if it is not already running; mServiceConnection then
		// receives the binder.
		bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_mass);
		// Registers this screen with XXApp and hands over a fresh activity set.
		// sendMessageIfNotNull later finishes every activity in that set.
		XXApp.getInstance().addActivity(this);
		mActivity = this;
		mActivityList = new HashSet<Activity>();
		XXApp.getInstance().setmHash(mActivityList);
		mListActivity = new ArrayList<Activity>();
		XXApp.getInstance().geta();
		// Adds this activity to XXApp.mListeners1; onDestroy removes it again, so the entry lives
		// exactly as long as the activity.
		XXApp.mListeners1.add(this);
		imMesssgetDao = new IMMesssgetDao(this);
		recentChatDao = new RecentChatDao(this);
		imMessage = new IMMessage();
		listMsg = new ArrayList<HashMap<String, Object>>();
		// Built before the views, so came() always has a target file to hand to the camera.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory()
				.getPath(),
				"tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
		// Order matters. initView finds the views and creates an empty mChatEntity, initData fills
		// the two recipient labels and mFaceMapKeys, and initFacePage needs the face pager that
		// initView found.
		initView();
		initData();
		initFacePage();
		// Binding last means mXxService may still be null while the user starts typing; it is set
		// only once onServiceConnected runs.
		bindXMPPService2();
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("群发");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(ChatMarkActivity.this);
				// Calls the superclass back handling directly, so the panel-closing steps in this
				// class's onBackPressed are skipped and the screen closes even when the face or
				// extra-functions panel is open.
				ChatMarkActivity.super.onBackPressed();
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// isFlag is inherited; MobclickAgent page and duration tracking runs only when it is true,
		// and onPause checks the same flag.
		if (isFlag) {
			MobclickAgent.onEvent(this, "huihuayemian");
			MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
		}
		// Every resume reports a page visit: a JSON body with one "page" value, posted through the
		// inherited send to a path that ends with the stored uid, or 0 when none is stored.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("page", "qf_fasong");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int uid = PreferenceUtils
				.getPrefInt(ChatMarkActivity.this,
						"uid", 0);
		send(
				"https://api.clinic.example:8293/api/visitpage/" + uid + "/", jsonData);

	}

	@Override
	public void onPause() {
		// Ends the MobclickAgent page and duration tracking that onResume started, under the same
		// isFlag condition.
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName()); // 结束页面统计
			MobclickAgent.onPause(this); // 统计时长
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration and the bind from onCreate, in reverse order.
		XXApp.mListeners1.remove(this);
		unbindXMPPService2();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	protected TitleView mTitle;

	protected void initData() {
		// Stores the login uid in the static field, where receiveNewMsg uses it to build JIDs.
		uid = PreferenceUtils.getPrefInt(this, "uid", 0);
		if (getIntent().getStringExtra("json") != null) {
			// Passing the parsed list through a HashSet removes duplicates by ChatMarkEntity's
			// equals and hashCode. Afterwards the list follows the set's iteration order, not the
			// order in the JSON.
			HashSet<ChatMarkEntity> mChats = new HashSet<ChatMarkEntity>();
			mChatEntity = JSONArray.parseArray(getIntent().getStringExtra("json"), ChatMarkEntity.class);
			mChats.addAll(mChatEntity);
			if (mChatEntity != null) {
				mChatEntity.clear();
			}
			mChatEntity.addAll(mChats);
			if (mChatEntity != null && mChatEntity.size() != 0) {
				// Label text carries the recipient count, for example 3 for three distinct
				// entries.
				mChatMarkTextView.setText("你将消息发给" + mChatEntity.size() + "位朋友");
				mNickName = new StringBuffer();
				// Each name gets a trailing comma, so two recipients A and B give "A,B,".
				for (ChatMarkEntity mChat : mChatEntity) {
					mNickName.append(mChat.getName() + ",");
				}
				mChatMarkEditText.setText(mNickName.toString());
			}
		} else {
			// Reuses the list when initData runs again, so recipients are not added twice.
			if (mChatEntitys != null) {
				mChatEntitys.clear();
			} else {
				mChatEntitys = new ArrayList<ChatMarkEntity>();
			}
			mResetEntitys = (ChatResetEntity) getIntent().getSerializableExtra(
					ChatMarkActivity.class.getName());
			if (mResetEntitys != null) {
				if (mResetEntitys.getName() != null) {
					mChatMarkEditText.setText(mResetEntitys.getName());
				}
				if (mResetEntitys.getCount() != null) {
					mChatMarkTextView.setText("你将消息发给" + mResetEntitys.getCount()
							+ "位朋友");
				}
				// The name, nickname and JID strings must all be non-null, since each is split
				// unconditionally. String.split drops trailing empty strings, so "A,B," yields two
				// parts.
				String[] mSplitName = mResetEntitys.getName().split(",");
				String[] mSplitHead = mResetEntitys.getNickName().split(",");
				String[] mSplitToJid = mResetEntitys.getToJid().split(",");
				// The loop is bounded by the JID count, so the name and nickname strings need at
				// least as many comma-separated entries as the JID string, or the index runs past
				// their arrays.
				for (int i = 0; i < mSplitToJid.length; i++) {
					if (i < mSplitToJid.length) {
						ChatMarkEntity mMarkEntity = new ChatMarkEntity();
						mMarkEntity.setFid(mSplitToJid[i]);
						mMarkEntity.setName(mSplitName[i]);
						mMarkEntity.setNickname(mSplitHead[i]);
						mChatEntitys.add(mMarkEntity);
					}
				}
			}
		}
		// Copies the keys once. The face grids index this list with the same number they use on
		// the map's values array.
		Set<String> keySet = XXApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	protected void initView() {
		// 20 * 1000 is the HttpUtils timeout in milliseconds; it applies to the photo upload.
		mHttpUtils = new HttpUtils(20 * 1000);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		root = (LinearLayout) findViewById(R.id.root);
		// Replaced in initData when the "json" extra exists. Without that extra it stays empty,
		// which sends every send path to mChatEntitys.
		mChatEntity = new ArrayList<ChatMarkEntity>();
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_binglika = (ImageView) findViewById(R.id.iv_binglika);
		iv_image3 = (ImageView) findViewById(R.id.iv_image3);
		mChatLinearLayout = (LinearLayout) findViewById(R.id.mass_chat_linearlayout);
		mChatMarkTextView = (TextView) findViewById(R.id.mass_chat_textview);
		mChatMarkEditText = (TextView) findViewById(R.id.mass_chat_edittext);
		mChatRecordLiearLayout = (LinearLayout) findViewById(R.id.mark_chat_record_linearlayout);

		mSuccessbtn = (Button) findViewById(R.id.mark_chat_success_btn);
		mFailBtn = (Button) findViewById(R.id.mark_chat_fail_btn);
		mMarkRelative = (RelativeLayout) findViewById(R.id.inputBar);
		mChatRecordFrameLayout = (FrameLayout) findViewById(R.id.chat_mark_framelayout);
		mChatRecordFrameLayout.setOnClickListener(this);
		mChatTv = (TextView) findViewById(R.id.chat_mass_record_textview);
		mFailBtn.setOnClickListener(this);

		iv_image.setOnClickListener(this);
		iv_binglika.setOnClickListener(this);
		iv_image3.setOnClickListener(this);

		aio_input_send_container = (RelativeLayout) findViewById(R.id.aio_input_send_container);
		ib_voice_change = (ImageButton) findViewById(R.id.ib_voice_change);
		ib_switch = (ImageButton) findViewById(R.id.ib_switch);
		tv_rcd = (RecordButton) findViewById(R.id.tv_rcd);
		tv_rcd.setOnFinishedRecordListener(this);
		extendFuns_select = (LinearLayout) findViewById(R.id.extendFuns_select);
		iv_biaoqing = (ImageView) findViewById(R.id.iv_biaoqing);
		iv_image = (ImageView) findViewById(R.id.iv_image);

		ib_voice_change.setOnClickListener(this);
		ib_switch.setOnClickListener(this);
		iv_biaoqing.setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mWindowNanagerParams = getWindow().getAttributes();
		mSendMsgBtn = (Button) findViewById(R.id.send);
		mChatEditText = (EditText) findViewById(R.id.input);
		mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		mChatEditText.setOnTouchListener(this);
		// The recipient summary bar is shown whenever this screen opens.
		mChatLinearLayout.setVisibility(View.VISIBLE);
		mChatEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mSendMsgBtn.setEnabled(true);
					mSendMsgBtn.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.GONE);
				} else {
					mSendMsgBtn.setEnabled(false);
					mSendMsgBtn.setVisibility(View.GONE);
					ll_more.setVisibility(View.VISIBLE);
				}
			}
		});
		mSendMsgBtn.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

		System.out.println("onLoadMore-------");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Replays the last recording from recordFile. The player releases itself when playback
		// completes or fails. If nothing was recorded, recordFile is null and the exception that
		// follows is caught, while the page report below still goes out.
		case R.id.chat_mark_framelayout:
			MediaPlayer _Player = null;
			try {
				_Player = new MediaPlayer();
				_Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				_Player.setDataSource(recordFile.getPath());
				_Player.prepare();
				_Player.start();
			} catch (Exception e) {
				e.printStackTrace();
				if (_Player != null) {
					_Player.release();
				}
			}

			JSONObject jsonData1 = new JSONObject();
			try {
				jsonData1.put("page", "qf_chongting_anniu");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int uid1 = PreferenceUtils.getPrefInt(this, "uid", 0);
			send("https://api.clinic.example:8293/api/visitpage/" + uid1 + "/", jsonData1);

			break;
		// Discards the recording preview and brings back the input bar. The listener that
		// onFinishedRecord set on mSuccessbtn stays in place but is hidden with the preview.
		case R.id.mark_chat_fail_btn:
			mMarkRelative.setVisibility(View.VISIBLE);
			mChatRecordLiearLayout.setVisibility(View.GONE);
			mChatRecordFrameLayout.setVisibility(View.GONE);
			JSONObject jsonData2 = new JSONObject();
			try {
				jsonData2.put("page", "qf_chongtingquxiao");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int uid2 = PreferenceUtils.getPrefInt(this, "uid", 0);
			send("https://api.clinic.example:8293/api/visitpage/" + uid2 + "/", jsonData2);

			break;
		case R.id.ib_voice_change:
			// Toggles between the voice record button and the text input. Switching to voice also
			// closes the face and extra-functions panels and hides the keyboard; switching back
			// shows the keyboard.
			if (tv_rcd.getVisibility() == View.GONE) {
				tv_rcd.setVisibility(View.VISIBLE);
				aio_input_send_container.setVisibility(View.GONE);
				extendFuns_select.setVisibility(View.GONE);
				mFaceRoot.setVisibility(View.GONE);
				extendFuns_select.setVisibility(View.GONE);
				ib_voice_change.setImageResource(R.drawable.shurumoshi);

				mInputMethodManager.hideSoftInputFromWindow(
						mChatEditText.getWindowToken(), 0);
			} else {
				tv_rcd.setVisibility(View.GONE);
				aio_input_send_container.setVisibility(View.VISIBLE);
				extendFuns_select.setVisibility(View.GONE);
				mFaceRoot.setVisibility(View.GONE);
				mInputMethodManager.showSoftInput(mChatEditText, 0);// 显示输入法
				ib_voice_change.setImageResource(R.drawable.yuyin);
			}

			break;
		case R.id.iv_biaoqing:
			if (!mIsFaceShow) {
				mInputMethodManager.hideSoftInputFromWindow(
						mChatEditText.getWindowToken(), 0);
				try {
					// Sleeps 80 ms on the UI thread between hiding the keyboard and showing the
					// face panel.
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mFaceRoot.setVisibility(View.VISIBLE);
				extendFuns_select.setVisibility(View.GONE);
				aio_input_send_container.setVisibility(View.VISIBLE);
				tv_rcd.setVisibility(View.GONE);
				mIsFaceShow = true;
			} else {
				extendFuns_select.setVisibility(View.GONE);
				mFaceRoot.setVisibility(View.GONE);
				mInputMethodManager.showSoftInput(mChatEditText, 0);
				mIsFaceShow = false;
			}
			break;
		// Opens the extra-functions row and closes the face panel, after hiding the keyboard.
		case R.id.ib_switch:
			mInputMethodManager.hideSoftInputFromWindow(
					mChatEditText.getWindowToken(), 0);
			extendFuns_select.setVisibility(View.VISIBLE);
			mFaceRoot.setVisibility(View.GONE);
			break;
		case R.id.send:
			String sendmsg = mChatEditText.getText().toString();
			// The 0 passed here becomes the type string "0" on the saved SendMessageEntity.
			sendMessageIfNotNull(sendmsg, 0);
			break;
		// Both preset buttons send a fixed text through the same path as typed text, so they also
		// close this screen afterwards.
		case R.id.iv_image3:
			String sendmsg1 = "麻烦上传最新的血糖值记录";
			sendMessageIfNotNull(sendmsg1, 0);
			break;
		case R.id.iv_binglika:
			String sendmsg2 = "麻烦上传最新的病历卡";
			sendMessageIfNotNull(sendmsg2, 0);
			break;
		case R.id.iv_image:
			// PopupWindows shows itself from its constructor, so the new instance needs no further
			// call.
			new PopupWindows(this, root);
			break;
		}
	}

	/**
	 * Sends msg to every recipient and records a summary row. The type argument goes only into
	 * SendMessageEntity; every IMMessage uses type 0 and sfType 1. An empty msg returns before
	 * anything happens. When mXxService is null nothing is sent or saved, but the box is still
	 * cleared and the screen still closes into MassChatActivity.
	 */
	private void sendMessageIfNotNull(String msg, int type) {
		SendMessageEntity mSendEntity = null;
		String time = null;
		if (msg.length() < 1) {
			return;
		}
		if (mXxService != null) {
			if (mChatEntity.size() != 0) {
				StringBuffer mStringName = new StringBuffer();
				StringBuffer mStringNickName = new StringBuffer();
				StringBuffer mStringNickFid = new StringBuffer();
				// Recipients from the JSON list hold bare ids, so the server suffix is appended to
				// form the JID. The summary's toJid string gets the same suffixed value followed
				// by a comma.
				for (ChatMarkEntity mEntity : mChatEntity) {
					IMMessage imMessages = new IMMessage();
					imMessages.setJid(PreferenceUtils.getPrefInt(this,
							"uid", 0)
							+ "@clinic.example");
					imMessages.setName(mEntity.getName());
					imMessages.setFromJid(mEntity.getFid() + "@clinic.example");
					imMessages.setHeadPicUrlStr(PreferenceUtils
							.getPrefString(ChatMarkActivity.this, "head", ""));
					Util.print("群发头像--http://api.clinic.example:8000/" + mEntity.getHead());
					imMessages.setPicUrlStr("");
					imMessages.setPicPath("");
					// time is overwritten for each recipient, so the summary keeps the timestamp
					// of the last one.
					time = TimeUtil.getDate() + "";
					imMessages.setTime(time);
					// A random UUID per recipient gives each copy its own message id, which is
					// passed to sendMessage next to the JSON.
					imMessages.setMsgId(UUID.randomUUID().toString());
					imMessages.setType(0);
					imMessages.setSfType(1);
					imMessages.setContent(msg);
					Gson gson = new Gson();
					String json = gson.toJson(imMessages);
					mStringName.append(mEntity.getName() + ",");
					mStringNickName.append(mEntity.getNickname() + ",");
					mStringNickFid.append(mEntity.getFid() + "@clinic.example"
							+ ",");
					mXxService.sendMessage(mEntity.getFid()
							+ "@clinic.example", json, imMessages.getMsgId());

				}
				mSendEntity = new SendMessageEntity();
				mSendEntity.setContent(msg);
				mSendEntity.setType(type + "");
				mSendEntity.setTime(time);
				mSendEntity.setName("");
				mSendEntity.setNickName("");
				mSendEntity.setToJid(mStringNickFid.toString());
				mSendEntity.setFromJid(PreferenceUtils.getPrefInt(this,
						"uid", 0) + "@clinic.example");
				mSendEntity.setCount(mChatEntity.size() + "");
				// Both ids come from System.currentTimeMillis at separate calls, so the two rows
				// can differ by a millisecond.
				mSendEntity.setId(System.currentTimeMillis() + "");

				mChatReset = new ChatResetEntity();
				mChatReset.setCount(mChatEntity.size() + "");
				mChatReset.setNickName(mStringNickName.toString());
				mChatReset.setName(mStringName.toString());
				mChatReset.setToJid(mStringNickFid.toString());
				mChatReset.setId(System.currentTimeMillis() + "");
				mChatReset.setFromJid(PreferenceUtils.getPrefInt(this,
						"uid", 0) + "@clinic.example");
				try {
					getInstanceDbUtils().save(mSendEntity);
					getInstanceDbUtils().save(mChatReset);
				} catch (DbException e) {
					e.printStackTrace();
				}

			} else {

				StringBuffer mStringName = new StringBuffer();
				StringBuffer mStringNickName = new StringBuffer();
				StringBuffer mStringNickFid = new StringBuffer();
				// Recipients rebuilt from a ChatResetEntity already hold full JIDs, because the
				// toJid string they were split from was saved with the suffix. They are therefore
				// sent to as they are.
				if (mChatEntitys.size() != 0) {
					for (ChatMarkEntity mEntity : mChatEntitys) {
						imMessage = new IMMessage();
						imMessage.setJid(PreferenceUtils.getPrefInt(this,
								"uid", 0)
								+ "@clinic.example");
						imMessage.setName(mEntity.getName());
						imMessage.setFromJid(mEntity.getFid());
						imMessage
								.setHeadPicUrlStr(PreferenceUtils
										.getPrefString(ChatMarkActivity.this,
												"head", ""));
						Util.print("群发头像-ret-http://api.clinic.example:8000/" + mEntity.getHead());

						imMessage.setPicUrlStr("");
						imMessage.setPicPath("");
						time = TimeUtil.getDate() + "";
						imMessage.setTime(time);
						imMessage.setMsgId(UUID.randomUUID().toString());
						imMessage.setType(0);
						imMessage.setSfType(1);
						imMessage.setContent(msg);
					
						// The map is built per recipient but never added to listMsg.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(imMessage.getMsgId(), imMessage);
						Gson gson = new Gson();
						String json = gson.toJson(imMessage);
						mStringName.append(mEntity.getName() + ",");
						mStringNickName.append(mEntity.getNickname() + ",");
						mStringNickFid.append(mEntity.getFid() + ",");
						mXxService.sendMessage(mEntity.getFid(), json,
								imMessage.getMsgId());
						Util.print("群发congfa-ret-" + json
								+ "mEntity.getFid()--" + mEntity.getFid());

					}
					mSendEntity = new SendMessageEntity();
					mSendEntity.setContent(msg);
					mSendEntity.setType(type + "");
					mSendEntity.setTime(time);
					mSendEntity.setrName("");
					mSendEntity.setName("");
					mSendEntity.setNickName("");
					mSendEntity.setToJid(mStringNickFid.toString());
					mSendEntity.setFromJid(PreferenceUtils.getPrefInt(this,
							"uid", 0) + "@clinic.example");
					mSendEntity.setCount(mChatEntitys.size() + "");
					mSendEntity.setId(System.currentTimeMillis() + "");

					mChatReset = new ChatResetEntity();
					mChatReset.setCount(mChatEntitys.size() + "");
					mChatReset.setNickName(mStringNickName.toString());
					mChatReset.setName(mStringName.toString());
					mChatReset.setToJid(mStringNickFid.toString());
					mChatReset.setId(System.currentTimeMillis() + "");
					mChatReset.setFromJid(PreferenceUtils.getPrefInt(this,
							"uid", 0) + "@clinic.example");
				}
				try {
					getInstanceDbUtils().save(mSendEntity);
					getInstanceDbUtils().save(mChatReset);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			// Sending has already been attempted at this point; an unauthenticated service only
			// leads to the offline notice.
			if (!mXxService.isAuthenticated()) {
				T.showShort(this, "你已处在离线状态!");
			}
		}
		mChatEditText.setText(null);
		mSendMsgBtn.setEnabled(false);
		if (mListActivity != null) {
			mListActivity.clear();
		}
		// Finishes every activity recorded in XXApp's set and then this one.
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MassChatActivity forward instead of
		// stacking a new one.
		mListActivity.addAll(XXApp.getInstance().getmHash());
		for (Activity mActivity : mListActivity) {
			mActivity.finish();
		}

		finish();
		Intent mIntent = new Intent(ChatMarkActivity.this, MassChatActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mIntent);

	}




	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {

		case R.id.input:
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			mFaceRoot.setVisibility(View.GONE);
			extendFuns_select.setVisibility(View.GONE);
			mIsFaceShow = false;
			break;
		}
		return false;
	}

	protected void initFacePage() {
		List<View> lv = new ArrayList<View>();
		// Six face pages, each a seven-column grid. A tapped cell maps to the face at mCurrentPage
		// * XXApp.NUM + position.
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) this
				.findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		// The listener goes on the indicator, which owns the pager's page-change callbacks, and
		// keeps mCurrentPage in step with the visible page.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(ChatMarkActivity.this, i));
		// Consumes ACTION_MOVE so a drag cannot scroll the grid, while taps still reach the item
		// click listener.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position XXApp.NUM on every page is the delete key, so only positions below it
				// are faces.
				if (position == XXApp.NUM) {// 删除键的位置
					int selection = mChatEditText.getSelectionStart();
					String text = mChatEditText.getText().toString();
					if (selection > 0) {
						// substring(selection - 1, selection) is the character just before the
						// cursor. When it is "]", the face code from the last "[" before the
						// cursor up to the cursor is removed. Otherwise only the single character
						// before the cursor is deleted.
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
							// Example: text "hi[ab]" with the cursor at 6. The character before
							// the cursor is "]", lastIndexOf("[", 5) is 2, and deleting 2 to 6
							// leaves "hi".
							int start = text.lastIndexOf("[", selection - 1);
							int end = selection;
							mChatEditText.getText().delete(start, end);
							return;
						}
						mChatEditText.getText().delete(selection - 1, selection);
					}
				} else {
					// Example: on page 2, cell 3 is face 2 * XXApp.NUM + 3. The same count indexes
					// both the map values array and mFaceMapKeys.
					int count = mCurrentPage * XXApp.NUM + position;
					Bitmap bitmap = null;
					bitmap = BitmapFactory
							.decodeResource(
									getResources(),
									(Integer) XXApp.getInstance().getFaceMap()
											.values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 50;
						int newWidth = 50;
						// Scales the resource to 50 by 50 pixels. For example, a 100 by 80 bitmap
						// gets a width scale of 0.5 and a height scale of 0.625.
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(ChatMarkActivity.this,
								newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The image span covers the key from "[" through "]" inclusive, so the
						// sent text still holds the face code while the box shows the picture.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The face is appended at the end of the text, not at the cursor.
						mChatEditText.append(spannableString);
					} else {
						// If the resource does not decode, the plain key text goes in at the
						// cursor instead, and the cursor moves just past it.
						String ori = mChatEditText.getText().toString();
						int index = mChatEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						mChatEditText.setText(stringBuilder.toString());
						mChatEditText.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}

	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stores the service in the static field that every send path uses.
			mXxService = ((XXService.XXBinder) service).getService();
			if (flag == 1) {
				System.out.println("没进来拉 ----恭喜");
				Gson gson = new Gson();
				gson.toJson(nquiryTheme);
			}
			// 注册事件
			mXxService.registerConnectionStatusCallback(ChatMarkActivity.this);
			// If the service is not yet authenticated, it logs in with the account and password
			// stored in preferences.
			if (mXxService.isAuthenticated()) {
			} else {

				// 自动登录
				String usr = PreferenceUtils.getPrefString(
						ChatMarkActivity.this, "account", "");
				String password = PreferenceUtils.getPrefString(
						ChatMarkActivity.this, "password", "");
				mXxService.Login(usr, password);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			// Unregisters the callback before the reference is dropped, and the send paths then
			// see null.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	/**
	 * Asks the system crop activity for a 2:3 crop returned as 400 by 600 data under
	 * PHOTO_RESOULT, a code that onActivityResult does not handle.
	 */
	public void startPhotoZoom(Uri uri) {
		System.out.println("url" + uri.getPath());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 600);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);

	}

	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * SELECT_PIC_BY_TACK_PHOTO has the same value as PHOTO_GRAPH. doPhoto tests
	 * SELECT_PIC_BY_PICK_PHOTO, and TAG labels its log line.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final String TAG = "SelectPicActivity";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result returns here, before any path handling.
		if (resultCode == RESULT_OK) {
		} else {
			return;
		}
		String newPhotoPath = null;
		switch (requestCode) {
		// Request code 0 comes from pickPhoto and from the gallery item of PhotoChooseOption. The
		// path is read from a non-standard URI first, and the media store lookup is the fallback.
		case 0:
			if (data != null) {
				Uri thisUri = data.getData();
				String thePath = ImageUtils
						.getAbsolutePathFromNoStandardUri(thisUri);
				if (StringUtils.empty(thePath))
					newPhotoPath = ImageUtils.getAbsoluteImagePath(this,
							thisUri);
				else
					newPhotoPath = thePath;
			} else {

				return;
			}
			File file = new File(newPhotoPath);
			File dir = new File(ImageUtils.CACHE_IMAGE_FILE_PATH);// 存放压缩图片的地址
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The compressed copy keeps the original file name inside
			// ImageUtils.CACHE_IMAGE_FILE_PATH, so picking the same file twice overwrites one
			// cache entry.
			String imagePathAfterCompass = ImageUtils.CACHE_IMAGE_FILE_PATH
					+ file.getName();
			try {
				ExifInterface oldexif = new ExifInterface(newPhotoPath);
				String orientaition = oldexif
						.getAttribute(ExifInterface.TAG_ORIENTATION);
				// Scales the image through ImageUtils.getSmallBitmap with 600, writes it at
				// quality 80, then copies the original EXIF orientation tag onto the new file so
				// the rotation information carries over.
				Bitmap bitmap = ImageUtils.getSmallBitmap(newPhotoPath, 600);
				// 将压缩后的图片保存的本地上指定路径中
				ImageUtils.saveImageToSD(imagePathAfterCompass, bitmap, 80);
				ExifInterface exif = new ExifInterface(imagePathAfterCompass);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientaition);
				exif.saveAttributes();
				newPhotoPath = imagePathAfterCompass;
			} catch (IOException e) {
				// 压缩失败时上传原图
			}

			break;
		case PHOTO_GRAPH:

			// Only runs when takePhoto or PhotoChooseOption has stored a path in theLarge. If
			// compression fails, the original capture is uploaded.
			if (StringUtils.notEmpty(theLarge)) {
				File file1 = new File(theLarge);
				File dir1 = new File(ImageUtils.CACHE_IMAGE_FILE_PATH);// 存放压缩图片的地址
				if (!dir1.exists()) {
					dir1.mkdirs();
				}
				String imagePathAfterCompass1 = ImageUtils.CACHE_IMAGE_FILE_PATH
						+ file1.getName();
				try {
					ExifInterface oldexif = new ExifInterface(theLarge);
					String orientaition = oldexif
							.getAttribute(ExifInterface.TAG_ORIENTATION);
					// 通过指定图片路径和图片要压缩的高度和宽度来得到bitmap
					Bitmap bitmap = ImageUtils.getSmallBitmap(theLarge, 600);
					// 将压缩后的图片保存的本地上指定路径中
					ImageUtils.saveImageToSD(imagePathAfterCompass1, bitmap,
							80);
					ExifInterface exif = new ExifInterface(
							imagePathAfterCompass1);
					exif.setAttribute(ExifInterface.TAG_ORIENTATION,
							orientaition);
					exif.saveAttributes();
					newPhotoPath = imagePathAfterCompass1;
					System.out.println("拍照的照片路劲-----" + newPhotoPath);
				} catch (IOException e) {
					newPhotoPath = theLarge;
				}
			}
			break;
		default:
			break;
		}
		// A null path here means no image was resolved, so no upload starts.
		if (newPhotoPath == null)
			return;
		readPictureDegree(newPhotoPath);
		RequestParams param = new RequestParams();
		// Uploads the image as a multipart POST field named "filename". All sending happens in
		// onSuccess, and an empty onFailure leaves the screen open with nothing sent.
		param.addBodyParameter("filename", new File(newPhotoPath));
		mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example:8293/media/images/", param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The response is parsed into PicEntity, whose url is appended to the
						// server base to form the picture link each copy carries.
						PicEntity mPicEntity = com.alibaba.fastjson.JSONObject.parseObject(arg0.result, PicEntity.class); 
						if (mChatEntity.size() != 0) {
							String time = null;
							StringBuffer mStringName = new StringBuffer();
							StringBuffer mStringNickName = new StringBuffer();
							StringBuffer mStringNickFid = new StringBuffer();
							for (ChatMarkEntity mEntity : mChatEntity) {
								imMessage = new IMMessage();
								imMessage.setJid(PreferenceUtils.getPrefInt(
										ChatMarkActivity.this, "uid", 0)
										+ "@clinic.example");
								imMessage.setName(mEntity.getName());
								imMessage.setFromJid(mEntity.getFid()
										+ "@clinic.example");
								imMessage.setHeadPicUrlStr("http://api.clinic.example:8000/" + mEntity.getHead());
								imMessage.setPicUrlStr("http://api.clinic.example:8000/" + mPicEntity.getUrl());
								imMessage.setPicPath("");
								time = TimeUtil.getDate() + "";
								imMessage.setTime(time);
								imMessage.setMsgId(UUID.randomUUID().toString());
								// Picture copies use IMMessage type 2. Their text content is
								// whatever is in the input box at the moment the upload finishes.
								imMessage.setType(2);
								imMessage.setSfType(1);
								imMessage.setContent(mChatEditText.getText().toString());
								mStringName.append(mEntity.getName() + ',');
								mStringNickName.append(mEntity.getNickname() + ',');
								mStringNickFid.append(mEntity.getFid()
										+ "@clinic.example" + ',');
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put(imMessage.getMsgId(), imMessage);
								Gson gson = new Gson();
								String json = gson.toJson(imMessage);
								mXxService.sendMessage(mEntity.getFid()
										+ "@clinic.example", json,
										imMessage.getMsgId());
							}
							// The summary stores the last recipient's picture link as its content,
							// with type "4", which is different from the text path's "0".
							SendMessageEntity mSendEntitys = new SendMessageEntity();
							mSendEntitys.setContent(imMessage.getPicUrlStr());
							mSendEntitys.setType("4");
							mSendEntitys.setTime(time);
							mSendEntitys.setName("");
							mSendEntitys.setNickName("");
							mSendEntitys.setToJid(mStringNickFid.toString());
							mSendEntitys.setFromJid(PreferenceUtils.getPrefInt(
									ChatMarkActivity.this, "uid", 0)
									+ "@clinic.example");
							mSendEntitys.setCount(mChatEntity.size() + "");
							mSendEntitys.setId(System.currentTimeMillis() + "");

							mChatReset = new ChatResetEntity();
							mChatReset.setContent(imMessage.getPicUrlStr());
							mChatReset.setCount(mChatEntity.size() + "");
							mChatReset.setNickName(mStringNickName.toString());
							// The name field comes from mNickName, which initData built for this
							// same JSON list.
							mChatReset.setName(mNickName.toString());
							mChatReset.setToJid(mStringNickFid.toString());
							mChatReset.setId(System.currentTimeMillis() + "");
							mChatReset.setFromJid(PreferenceUtils.getPrefInt(
									ChatMarkActivity.this, "uid", 0)
									+ "@clinic.example");
							try {
								getInstanceDbUtils().save(mSendEntitys);
								getInstanceDbUtils().save(mChatReset);
							} catch (DbException e) {
								e.printStackTrace();
							}
							finish();
							Intent mIntent = new Intent(ChatMarkActivity.this,
									MassChatActivity.class);
							startActivity(mIntent);
						} else {
							String time = null;
							StringBuffer mStringName = new StringBuffer();
							StringBuffer mStringNickName = new StringBuffer();
							StringBuffer mStringNickFid = new StringBuffer();
							// Recipients rebuilt from a ChatResetEntity are sent to by their
							// stored full JIDs, and no head picture URL is set on these copies.
							for (ChatMarkEntity mEntity : mChatEntitys) {
								imMessage = new IMMessage();
								imMessage.setJid(PreferenceUtils.getPrefInt(
										ChatMarkActivity.this, "uid", 0)
										+ "@clinic.example");
								imMessage.setName(mEntity.getName());
								imMessage.setFromJid(mEntity.getFid());
								imMessage.setPicUrlStr("http://api.clinic.example:8000/" + mPicEntity.getUrl());
								imMessage.setPicPath("");
								time = TimeUtil.getDate() + "";
								imMessage.setTime(time);
								imMessage.setMsgId(UUID.randomUUID().toString());
								imMessage.setType(2);
								imMessage.setSfType(1);
								imMessage.setContent(mChatEditText.getText().toString());
								mStringName.append(mEntity.getName() + ',');
								mStringNickName.append(mEntity.getNickname() + ',');
								mStringNickFid.append(mEntity.getFid() + ',');
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put(imMessage.getMsgId(), imMessage);
								Gson gson = new Gson();
								String json = gson.toJson(imMessage);
								mXxService.sendMessage(mEntity.getFid(), json,
										imMessage.getMsgId());
							}
							SendMessageEntity mSendEntitys = new SendMessageEntity();
							mSendEntitys.setContent(imMessage.getPicUrlStr());
							mSendEntitys.setType("4");
							mSendEntitys.setTime(time);
							mSendEntitys.setName("");
							mSendEntitys.setNickName("");
							mSendEntitys.setToJid(mStringNickFid.toString());
							mSendEntitys.setFromJid(PreferenceUtils.getPrefInt(
									ChatMarkActivity.this, "uid", 0)
									+ "@clinic.example");
							mSendEntitys.setCount(mChatEntitys.size() + "");
							mSendEntitys.setId(System.currentTimeMillis() + "");

							mChatReset = new ChatResetEntity();
							mChatReset.setContent(imMessage.getPicUrlStr());
							mChatReset.setCount(mChatEntitys.size() + "");
							mChatReset.setNickName(mStringNickName.toString());
							mChatReset.setName(mStringName.toString());
							mChatReset.setToJid(mStringNickFid.toString());
							mChatReset.setId(System.currentTimeMillis() + "");
							mChatReset.setFromJid(PreferenceUtils.getPrefInt(
									ChatMarkActivity.this, "uid", 0)
									+ "@clinic.example");
							try {
								getInstanceDbUtils().save(mSendEntitys);
								getInstanceDbUtils().save(mChatReset);
							} catch (DbException e) {
								e.printStackTrace();
							}
							finish();
							Intent mIntent = new Intent(ChatMarkActivity.this,
									MassChatActivity.class);
							startActivity(mIntent);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	@Override
	public void receiveNewMsg(String from, String message) {
		System.out.println("chatactivity--接受消息--from--" + from + "--message--"
				+ message);
		Gson gson = new Gson();
		IMMessage receiveMsg = gson.fromJson(message, IMMessage.class);
		PreferenceUtils.setPrefString(this, receiveMsg.getJid(),
				receiveMsg.getHeadPicUrlStr());
		// Only a message whose jid equals the login uid string, with no server suffix, is stored.
		// Any other message just shows a notice with the sender's name and content.
		if (receiveMsg.getJid().equals(
				PreferenceUtils.getPrefInt(this, "uid", 0) + "")) {
			// Remaps 0 to 4, 1 to 5, 2 to 3 and 6 to 7. None of the new values is tested later in
			// the chain, so each message changes type at most once.
			if (receiveMsg.getType() == 0) {
				receiveMsg.setType(4);
			}
			if (receiveMsg.getType() == 1) {
				receiveMsg.setType(5);
			}
			if (receiveMsg.getType() == 2) {
				receiveMsg.setType(3);
			}
			if (receiveMsg.getType() == 6) {
				receiveMsg.setType(7);
			}
			// uid here is the static field of this class, the login uid that initData reads.
			receiveMsg.setJid(uid + "@clinic.example");
			receiveMsg.setFromJid(PreferenceUtils.getPrefInt(this,
					"uid", 0) + "");

			System.out.println("chatactivity--接受消息222--from--" + from
					+ "--message--" + receiveMsg);
			System.out.println("接收到的地址-----" + receiveMsg);
			System.out.println("接收到的头像-----" + receiveMsg.getHeadPicUrlStr());
			// Saves the message, then adds it to the static listMsg keyed by its message id, so a
			// non-null adapter can show it.
			imMesssgetDao.save(receiveMsg);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(receiveMsg.getMsgId(), receiveMsg);
			listMsg.add(map);
			if (chatMsgList2Adapter != null) {
				chatMsgList2Adapter.notifyDataSetChanged();
			}
			ArrayList<RecentChat> list = null;
			try {
				list = recentChatDao.findAllRecentChat(uid + "@clinic.example",
						PreferenceUtils.getPrefInt(this, "uid", 0) + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Updates the existing recent-chat row when one exists for this pair of ids, and
			// otherwise creates one. The last-message text is the content for type 4 and a fixed
			// label for types 5, 3 and 7.
			if (list.size() > 0) {
				ContentValues recentChatValues = new ContentValues();
				if (receiveMsg.getType() == 4) {
					recentChatValues.put("type", 4);
					recentChatValues.put("lastMsg",
							receiveMsg.getContent());
				}

				if (receiveMsg.getType() == 5) {
					recentChatValues.put("type", 5);
					recentChatValues.put("lastMsg", "[语音]");
				}

				if (receiveMsg.getType() == 3) {
					recentChatValues.put("type", 3);
					recentChatValues.put("lastMsg", "[图片]");
				}

				if (receiveMsg.getType() == 7) {
					recentChatValues.put("type", 7);
					recentChatValues.put("lastMsg", "[病历卡]");
				}

				recentChatValues.put("isRead", 1);
				recentChatValues.put("time",
						receiveMsg.getTime());
				recentChatDao.updateRecentChat(
						recentChatValues,
						uid + "@clinic.example",
						PreferenceUtils.getPrefInt(this, "uid", 0) + "");
			} else {
				RecentChat recentChat = new RecentChat();
				recentChat.setJid(uid + "@clinic.example");
				recentChat
						.setFromjid(PreferenceUtils
								.getPrefInt(this, "uid", 0)
								+ "");
				// The row's name comes from INTENT_EXTRA_USERNAME in the intent of mActivity, the
				// most recently created instance of this screen.
				recentChat.setName(XMPPHelper.splitJidAndServer(mActivity.getIntent()
						.getStringExtra(INTENT_EXTRA_USERNAME)));
				recentChat.setTime(receiveMsg.getTime());
				if (receiveMsg.getType() == 4) {
					recentChat.setLastMsg(receiveMsg.getContent());
					recentChat.setType(4);
				}
				if (receiveMsg.getType() == 5) {
					recentChat.setLastMsg("[语音]");
					recentChat.setType(5);
				}
				if (receiveMsg.getType() == 3) {
					recentChat.setLastMsg("[图片]");
					recentChat.setType(3);
				}
				if (receiveMsg.getType() == 7) {
					recentChat.setLastMsg("[病历卡]");
					recentChat.setType(7);
				}
				if (themeId == 0) {
					recentChat.setPatient(true);
				} else {
					recentChat.setPatient(false);
				}
				recentChat.setHeadPicUrlStr(head);
				recentChatDao.save(recentChat);
			}
		} else {
			T.show(this, receiveMsg.getName() + ":"
					+ receiveMsg.getContent(), 1000);
		}
	}

	@Override
	public void onFinishedRecord(String audioPath, final int time) {
		// Swaps the input bar for the recording preview, which shows the clip length in seconds.
		mMarkRelative.setVisibility(View.GONE);
		mChatRecordLiearLayout.setVisibility(View.VISIBLE);
		mChatRecordFrameLayout.setVisibility(View.VISIBLE);
		mChatTv.setText(time + "");
		posi = 1;
		recordFile = new File(audioPath);
		String buffer = null;
		try {
			// The AMR file is read into a string. If that fails or returns null, the preview
			// closes again and nothing is armed.
			buffer = LocationFunctionUtils.getAmrString(recordFile);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (buffer == null) {
			mMarkRelative.setVisibility(View.VISIBLE);
			mChatRecordLiearLayout.setVisibility(View.GONE);
			mChatRecordFrameLayout.setVisibility(View.GONE);
			return;
		}
		// Voice content format: "base64", the length in seconds, ";", then the AMR data string. A
		// 5 s clip becomes "base645;" followed by the data.
		final String base64_buffer = "base64" + time + ";" + buffer;		
		// Nothing is sent yet; this only arms mSuccessbtn. times is captured now, so every copy
		// carries the time the recording finished, not the time it was confirmed. A new recording
		// replaces the listener.
		if (mChatEntity.size() != 0) {
			final String times = TimeUtil.getDate() + "";
			final SendMessageEntity mSend = new SendMessageEntity();
			final StringBuffer mStringName = new StringBuffer();
			final StringBuffer mStringNickName = new StringBuffer();
			final StringBuffer mStringNickFid = new StringBuffer();
			mSuccessbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (ChatMarkEntity mEntity : mChatEntity) {
						imMessage = new IMMessage();
						imMessage.setJid(PreferenceUtils.getPrefInt(
								ChatMarkActivity.this, "uid", 0)
								+ "@clinic.example");
						imMessage.setName(mEntity.getName());
						imMessage.setFromJid(mEntity.getFid() + "@clinic.example");
						imMessage.setHeadPicUrlStr("http://api.clinic.example:8000/"
								+ mEntity.getHead());
						imMessage.setPicUrlStr("");
						imMessage.setPicPath("");
						imMessage.setTime(times);
						imMessage.setMsgId(UUID.randomUUID().toString());
						// Voice copies use IMMessage type 1 and carry the whole base64 string in
						// their content.
						imMessage.setType(1);
						imMessage.setSfType(1);
						imMessage.setContent(base64_buffer);
						mStringName.append(mEntity.getName() + ",");
						mStringNickName.append(mEntity.getNickname() + ",");
						mStringNickFid.append(mEntity.getFid() + "@clinic.example"
								+ ",");
						Gson gson = new Gson();
						String json = gson.toJson(imMessage);
						mXxService.sendMessage(mEntity.getFid()
								+ "@clinic.example",
								json, imMessage.getMsgId());
					}
					mMarkRelative.setVisibility(View.VISIBLE);
					mChatRecordLiearLayout.setVisibility(View.GONE);
					mChatRecordFrameLayout.setVisibility(View.GONE);
					// The summary's content is the length in seconds followed by a fixed label,
					// with type "3".
					mSend.setContent(time + "s语音消息");
					mSend.setType(3+"");
					mSend.setTime(times);
					mSend.setName("");
					mSend.setNickName("");
					mSend.setToJid(mStringNickFid.toString());
					mSend.setFromJid(PreferenceUtils.getPrefInt(
							ChatMarkActivity.this, "uid", 0)
							+ "@clinic.example");
					mSend.setCount(mChatEntity.size() + "");
					mSend.setId(System.currentTimeMillis() + "");
					mChatReset = new ChatResetEntity();
					mChatReset.setCount(mChatEntity.size() + "");
					mChatReset.setNickName(mStringNickName.toString());
					mChatReset.setName(mNickName.toString());
					mChatReset.setToJid(mStringNickFid.toString());
					mChatReset.setId(System.currentTimeMillis() + "");
					mChatReset.setFromJid(PreferenceUtils.getPrefInt(
							ChatMarkActivity.this, "uid", 0)
							+ "@clinic.example");
					try {
						getInstanceDbUtils().save(mSend);
						getInstanceDbUtils().save(mChatReset);
					} catch (DbException e) {
						e.printStackTrace();
					}
					finish();
					Intent mIntent = new Intent(ChatMarkActivity.this,
							MassChatActivity.class);
					// This branch reorders an existing MassChatActivity to the front and reports a
					// page visit. The mChatEntitys branch below does neither.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mIntent);
					
					JSONObject jsonData = new JSONObject();
					try {
						jsonData.put("page", "qf_chongtingqueren");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					int uid = PreferenceUtils.getPrefInt(ChatMarkActivity.this,
							"uid", 0);
					send("https://api.clinic.example:8293/api/visitpage/" + uid + "/", jsonData);
				}
			});
		} else {
			final String times = TimeUtil.getDate() + "";
			final SendMessageEntity mSend = new SendMessageEntity();
			final StringBuffer mStringName = new StringBuffer();
			final StringBuffer mStringNickName = new StringBuffer();
			final StringBuffer mStringNickFid = new StringBuffer();
			mSuccessbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the full JIDs rebuilt from the ChatResetEntity, with no suffix added.
					for (ChatMarkEntity mEntity : mChatEntitys) {
						imMessage = new IMMessage();
						imMessage.setJid(PreferenceUtils.getPrefInt(
								ChatMarkActivity.this, "uid", 0)
								+ "@clinic.example");
						imMessage.setName(mEntity.getName());
						imMessage.setFromJid(mEntity.getFid());
						imMessage.setHeadPicUrlStr("http://api.clinic.example:8000/"
								+ mEntity.getHead());
						imMessage.setPicUrlStr("");
						imMessage.setPicPath("");
						imMessage.setTime(times);
						imMessage.setMsgId(UUID.randomUUID().toString());
						imMessage.setType(1);
						imMessage.setSfType(1);
						imMessage.setContent(base64_buffer);
						mStringName.append(mEntity.getName() + ",");
						mStringNickName.append(mEntity.getNickname() + ",");
						mStringNickFid.append(mEntity.getFid() + ",");
						Gson gson = new Gson();
						String json = gson.toJson(imMessage);
						mXxService.sendMessage(mEntity.getFid(), json,
								imMessage.getMsgId());
					}
					mMarkRelative.setVisibility(View.VISIBLE);
					mChatRecordLiearLayout.setVisibility(View.GONE);
					mChatRecordFrameLayout.setVisibility(View.GONE);
					mSend.setContent(time + "s语音消息");
					mSend.setType(3+"");
					mSend.setTime(times);
					mSend.setName("");
					mSend.setNickName("");
					mSend.setToJid(mStringNickFid.toString());
					mSend.setFromJid(PreferenceUtils.getPrefInt(
							ChatMarkActivity.this, "uid", 0)
							+ "@clinic.example");
					mSend.setCount(mChatEntitys.size() + "");
					mSend.setId(System.currentTimeMillis() + "");
					mChatReset = new ChatResetEntity();
					mChatReset.setCount(mChatEntitys.size() + "");
					mChatReset.setNickName(mStringNickName.toString());
					mChatReset.setName(mStringName.toString());
					mChatReset.setToJid(mStringNickFid.toString());
					mChatReset.setId(System.currentTimeMillis() + "");
					mChatReset.setFromJid(PreferenceUtils.getPrefInt(
							ChatMarkActivity.this, "uid", 0)
							+ "@clinic.example");
					try {
						getInstanceDbUtils().save(mSend);
						getInstanceDbUtils().save(mChatReset);
					} catch (DbException e) {
						e.printStackTrace();
					}
					finish();
					Intent mIntent = new Intent(ChatMarkActivity.this,
							MassChatActivity.class);
					startActivity(mIntent);
				}
			});
		}
	}

	/**
	 * Saves captures under DCIM/Camera on external storage and creates the folder if needed. When
	 * storage is not mounted, savePath stays empty and a notice is shown instead.
	 */
	private void takePhoto() {
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DCIM/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		// 没有挂载SD卡，无法保存文件
		if (StringUtils.empty(savePath)) {
			UIHelper.ToastMessage(mActivity, "无法保存照片，请检查SD卡是否挂载",
					Toast.LENGTH_SHORT);

			return;
		}

		// The file name is "c_" plus a 14-digit timestamp down to the second, so two captures in
		// the same second get the same name.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new java.util.Date());
		String fileName = "c_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		// theLarge is stored before the camera starts, because onActivityResult reads it back
		// under PHOTO_GRAPH.
		theLarge = savePath + fileName;// 该照片的绝对路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, PHOTO_GRAPH);
	}

	private void pickPhoto() {
		// Request code 0 routes the result to the gallery branch of onActivityResult.
		startActivityForResult(Intent.createChooser(new Intent(
				Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "选择图片"), 0);
	}


	/**
	 * Resolves a picked image to a file path. For request code SELECT_PIC_BY_PICK_PHOTO it takes
	 * the URI from data; for any other code it reuses the photoUri left from an earlier call.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片
		{
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}
		String[] pojo = { MediaStore.Images.Media.DATA };
		// Looks up the DATA column for the URI. The cursor is closed here only below API level 14;
		// from 14 on it is left to the activity's managed-cursor handling.
		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}

		}
		Log.i(TAG, "imagePath = " + picPath);
		// Accepts only .png, .PNG, .jpg and .JPG endings, so ".jpeg" or mixed case such as ".Jpg"
		// is rejected. An accepted image becomes a type 2 IMMessage added to listMsg.
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
			imMessage = new IMMessage();
			imMessage.setMsgId(UUID.randomUUID().toString());
			imMessage.setType(2);
			imMessage.setPicPath(picPath);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(imMessage.getMsgId(), imMessage);
			listMsg.add(map);
		} else {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
		}
	}

	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode reads only the dimensions and returns no pixels; the second decode uses
		// the sample size worked out from them.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// A landscape image wider than 480 is sampled by width / 480, and a portrait image taller
		// than 800 by height / 800. For example, 1920x1080 gives 4 and 1080x1920 gives 2; a square
		// image is not sampled.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// The sample size never drops below 1, so small images decode at full size.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	private String getBitmapFilepath(Bitmap bitmap) {
		String path = Environment.getExternalStorageDirectory().toString();
		// Writes a lossless PNG to the storage root. The path is returned even when the write
		// failed, since the exception is only printed.
		File file = new File(path, SystemClock.currentThreadTimeMillis()
				+ "yasuo" + ".png");

		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Hides the keyboard, then offers two choices. Item 0 opens the gallery under request code 0;
	 * item 1 runs the same steps as takePhoto.
	 */
	private void PhotoChooseOption() {
		closeInput();
		CharSequence[] item = { "相册", "拍照" };
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(null)
				.setIcon(android.R.drawable.btn_star)
				.setItems(item, new DialogInterface.OnClickListener() { // 生成一个选择列表
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(
									Intent.createChooser(intent, "选择图片"), 0);
						} else if (item == 1) { // 从相机中选取
							String savePath = "";
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								savePath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath() + "/DCIM/Camera/";
								File savedir = new File(savePath);
								if (!savedir.exists()) {
									savedir.mkdirs();
								}
							}

							// 没有挂载SD卡，无法保存文件
							if (StringUtils.empty(savePath)) {
								UIHelper.ToastMessage(mActivity,
										"无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT);

								return;
							}

							String timeStamp = new SimpleDateFormat(
									"yyyyMMddHHmmss")
									.format(new java.util.Date());
							String fileName = "c_" + timeStamp + ".jpg";// 照片命名
							File out = new File(savePath, fileName);
							Uri uri = Uri.fromFile(out);
							theLarge = savePath + fileName;// 该照片的绝对路径
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent, PHOTO_GRAPH);
						}
					}

				}).create();

		imageDialog.show();
	}

	public void closeInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Skips hiding when no view has focus, since the window token is taken from the focused
		// view.
		if (inputMethodManager != null && this.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, including the
	 * mirrored orientations, gives 0, and so does a file that cannot be read.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	public void onBackPressed() {
		// Back closes the extra-functions row first, then the face panel, and only a third press
		// leaves the screen.
		if (extendFuns_select.getVisibility() == View.VISIBLE) {
			extendFuns_select.setVisibility(View.GONE);

		} else if (mFaceRoot.getVisibility() == View.VISIBLE) {
			mFaceRoot.setVisibility(View.GONE);
		} else {
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * Full-screen bottom sheet with camera, gallery and cancel buttons. It shows itself in its
	 * constructor and dismisses after any button.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set together with focusable and outside-touchable, so a
			// touch outside the sheet dismisses it.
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
			// Camera leads to takePhoto, whose result comes back under PHOTO_GRAPH.
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 拍照操作
					takePhoto();
					dismiss();
				}
			});
			// Gallery leads to pickPhoto, whose result comes back under request code 0.
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 选照片的操作
					pickPhoto();
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}
}
