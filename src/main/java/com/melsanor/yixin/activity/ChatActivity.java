/*
 * Runs a one-to-one chat screen between the account in preferences and the peer JID taken from the
 * launching intent. It loads stored messages for that pair from the local message DAO, or, when
 * none are stored, fetches history over HTTP, saves it, and reloads from the DAO. It shows them in
 * a pull-to-refresh list and records outgoing text, emoji, voice, image and info-card messages.
 * Outgoing and incoming messages follow one path: build an IMMessage, append a one-entry map to
 * the shared listMsg, refresh the adapter, save through the DAO, then update or create the
 * RecentChat row. The list, adapter, DAOs, uid and peer JID are static and shared with the service
 * connection, the new-message callback and the REFRESH_MSG receiver.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import cn.lsf.uitl.LocationFunctionUtils;
import cn.lsf.uitl.PlayAmr;
import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.eoe.tampletfragment.view.TitleView.OnLeftButtonClickListener;
import com.eoe.tampletfragment.view.TitleView.OnRightButtonClickListener;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.Constants;
import com.selrelio.adapter.ChatMsgList2Adapter;
import com.selrelio.adapter.FaceAdapter;
import com.selrelio.adapter.FacePageAdeapter;
import com.selrelio.app.XXApp;
import com.selrelio.service.IConnectionStatusCallback;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.view.CirclePageIndicator;
import com.selrelio.ui.xlistview.MsgListView;
import com.selrelio.ui.xlistview.MsgListView.IXListViewListener;
import com.selrelio.util.L;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.selrelio.util.XMPPHelper;
import com.melsanor.yixin.activity.BaseActivity.AbsNewMsg;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.db.SiliaoStatusDao;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.model.IMMessage;
import com.melsanor.yixin.model.IMMessageList;
import com.melsanor.yixin.model.NquiryTheme;
import com.melsanor.yixin.model.RecentChat;
import com.melsanor.yixin.model.SiliaoStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.maxwin.view.RecordButton;
import me.maxwin.view.RecordButton.OnFinishedRecordListener;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;
import tools.StringUtils;
import tools.UIHelper;

/**
 * Acts as the listener for touch, clicks, list refresh, XMPP connection status, new-message
 * delivery and voice-recording completion, so each callback below works on the same activity
 * state. The onCreate order matters: initView finds the views, initData needs them and sets the
 * peer JID, and the service bind needs that JID.
 */
@SuppressLint("SdCardPath")
public class ChatActivity extends SwipeBackActivity implements
		OnTouchListener, OnClickListener, IXListViewListener,
		IConnectionStatusCallback, AbsNewMsg, OnFinishedRecordListener {

	private static final String TAG = "SelectPicActivity";
	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * Request code 1 is used by takePhoto and by the camera item of PhotoChooseOption. In
	 * onActivityResult it selects the camera branch, which reads the capture path from theLarge.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Evaluated once when the class loads, from the external storage directory at that moment.
	 */
	public static final String RECORD_ROOT_PATH_SEND = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/yixinVoice";

	/**
	 * Extra key built from the class name. Its value goes through XMPPHelper.splitJidAndServer to
	 * give the title, the MyRecordActivity name and RecentChat names.
	 */
	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class
			.getName() + ".username";
	private Button mSendMsgBtn;
	private EditText mChatEditText;
	private InputMethodManager mInputMethodManager;
	private WindowManager.LayoutParams mWindowNanagerParams;
	private ImageView mTitleStatusView;
	private ImageView iv_image;
	private ImageView iv_binglika;
	private ImageView iv_image3;

	private ImageButton mFaceSwitchBtn;
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;
	/**
	 * Updated by the page indicator listener and multiplied by XXApp.NUM to turn a grid position
	 * into an index into the whole face map.
	 */
	private int mCurrentPage = 0;
	/**
	 * Toggled by the emoji button; reset to false whenever the input box or the message list is
	 * touched.
	 */
	private boolean mIsFaceShow = false;

	/**
	 * The list, adapter, message list and DAOs are static so the Runnable, the receiver and the
	 * new-message callback reach the current screen. Each onCreate replaces them.
	 */
	private static MsgListView mMsgListView;
	private static ChatMsgList2Adapter chatMsgList2Adapter;
	/**
	 * Each row is a HashMap holding a single entry, keyed by the message id, with the IMMessage as
	 * its value.
	 */
	private static List<HashMap<String, Object>> listMsg;
	private static IMMesssgetDao imMesssgetDao;

	private static RecentChatDao recentChatDao;
	private List<String> mFaceMapKeys;
	private static final int NONE = 0;
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	/**
	 * Request code 3, used only by startPhotoZoom.
	 */
	private static final int PHOTO_RESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private Uri photoUri;
	private String picPath;
	/**
	 * Output width and height passed to the camera crop extras in came().
	 */
	private int crop = 180;// 裁剪的像素
	/**
	 * Page size and 1-based page number passed to findAllBrandM. onRefresh raises pagenum by one
	 * for each older page loaded.
	 */
	private int pagesize = 10;
	private int pagenum = 1;
	private static int uid;// 当前账号的uid
	// 对方的jid，包括域名
	private static String mWithJabberID = null;

	/**
	 * Set when the service binds and set to null when it disconnects. sendMessageIfNotNull stores
	 * nothing while it is null.
	 */
	private static XXService mXxService;
	private TitleView mTitle;
	/**
	 * Points at the latest created instance. It serves as the Context for preferences, dialogs and
	 * intents inside callbacks.
	 */
	private static Activity mActivity;
	RelativeLayout inputBar;
	private ImageButton ib_voice_change;
	private RecordButton tv_rcd;
	private ImageButton ib_switch;
	private LinearLayout extendFuns_select;
	private ImageView iv_biaoqing;
	private static String head;// 对方头像
	private String myhead;// 自己头像
	private static IMMessage imMessage;
	private File sdcardTempFile;
	private String name;// 对方的姓名
	/**
	 * Tested when building RecentChat rows: 0 marks the row as a patient chat, anything else as
	 * non-patient.
	 */
	private static int themeId;// 主题id

	/**
	 * Read from the "is_expried" intent extra. initData uses it to show the btn_pj button in place
	 * of the input bar.
	 */
	boolean is_expried;
	Button btn_pj;
	/**
	 * Forwarded unchanged as the "flag" extra to MyRecordActivity.
	 */
	int flag;
	/**
	 * Read from the launching intent's extras. Any value other than 1 adds the right title button
	 * that opens MyRecordActivity.
	 */
	int role;
	Button player;
	TextView luyin_path;
	TextView luyin_txt;
	NquiryTheme nquiryTheme;

	// 整个界面的布局
	LinearLayout root;
	LinearLayout ll_more;

	private RelativeLayout aio_input_send_container;

	/**
	 * Height and width for the right title button, chosen from the device width in onCreate. Both
	 * stay 0 for widths the checks do not cover.
	 */
	int mH, mW;
	/**
	 * Absolute path of the pending camera capture. It is set just before the camera starts and
	 * read by onActivityResult for request code 1; if it is empty, no image message is created.
	 */
	private String theLarge;
	private MediaRecorder mMediaRecorder;

	private UserHeadDao userHeadDao;

	// 聊天历史的总数
	private int totleCount;
	/**
	 * Rounded, transparent outline drawable shared by the record button and the text input.
	 */
	GradientDrawable gd;
	private Dialog dialog;
	private FrameLayout frameLayout_root;
	SiliaoStatusDao siliaoStatusDao;

	/**
	 * Created on the main thread, so monitorStatus runs there and may touch the list views.
	 */
	private Handler mMainHandler = new Handler();
	/**
	 * Registered in onCreate and unregistered in onDestroy. Each call must happen exactly once per
	 * instance, or the platform throws.
	 */
	public BroadcastReceiver refreshMsgReceiver = new RefreshMsgReceiver();

	/**
	 * When the service binds, this gets the service from its binder, registers the activity for
	 * connection status, and logs in with the stored "account" and "password" preferences if the
	 * service is not yet authenticated.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {

			mXxService = ((XXService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(ChatActivity.this);
			if (!mXxService.isAuthenticated()) {
				String usr = PreferenceUtils.getPrefString(ChatActivity.this,
						"account", "");
				String password = PreferenceUtils.getPrefString(
						ChatActivity.this, "password", "");
				mXxService.Login(usr, password);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			// Unregisters the callback before dropping the reference, so the service keeps no
			// stale listener.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	// 下拉加载更早的聊天记录
	Runnable monitorStatus = new Runnable() {
		@Override
		public void run() {
			try {
				L.i("monitorStatus is running... " + getPackageName());
				// Also removes any other pending posts of this Runnable. Several quick pulls
				// inside the one-second delay therefore load only one page.
				mMainHandler.removeCallbacks(monitorStatus);
				mMsgListView.stopRefresh();
				System.out.println("onRefresh-------");
				// Advances to the next older page. For example, the first pull asks for page 2,
				// the second for page 3.
				pagenum = pagenum + 1;
				try {
					List<HashMap<String, Object>> listadd = imMesssgetDao
							.findAllBrandM(uid + "@chat.example",
									mWithJabberID, pagesize, pagenum);
					// The DAO page comes newest first, so it is reversed and then put at index 0,
					// ahead of the rows already shown.
					Collections.reverse(listadd);
					listMsg.addAll(0, listadd);
					mMsgListView
							.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
					chatMsgList2Adapter.notifyDataSetChanged();
					// Keeps the row that was at the top in view. With 10-row pages, after loading
					// page 2 the count is 20 and the selection is 20 - 10 = 10. After page 3 it is
					// 30 - 20 = 10. In both cases that is the first row of the page loaded just
					// before.
					mMsgListView.setSelection(chatMsgList2Adapter.getCount()
							- pagesize * (pagenum - 1));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * unbindService throws IllegalArgumentException when nothing is bound. That happens when
	 * bindXMPPService2 skipped binding because the peer JID was null.
	 */
	private void unbindXMPPService2() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			L.e("Service wasn't bound!");
		}
	}

	/**
	 * Binds only when the peer JID is known, and passes it as the intent's data URI. With
	 * BIND_AUTO_CREATE the service is created if it is not running.
	 */
	private void bindXMPPService2() {
		Intent mServiceIntent = new Intent(this, XXService.class);

		if (mWithJabberID != null) {
			Uri chatURI = Uri.parse(mWithJabberID);
			mServiceIntent.setData(chatURI);
			bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		}

	}

	/**
	 * Fields that initView and initData read, such as the DAOs, listMsg and gd, are created before
	 * those calls. The title button block runs after initData, which assigns mTitle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);

		mActivity = this;
		// Registers this activity to receive receiveNewMsg calls. onDestroy removes it.
		XXApp.mListeners1.add(this);
		gd = new GradientDrawable();
		// Corner radius is 20 dp, and the stroke is 1 dp in a light grey, both converted to pixels
		// for this screen.
		gd.setCornerRadius(ImageUtils.dip2px(this, 20));
		gd.setColor(Color.TRANSPARENT);
		gd.setStroke(ImageUtils.dip2px(this, 1), 0xffe8e8e8);

		// 初始化对方的昵称
		name = XMPPHelper.splitJidAndServer(getIntent().getStringExtra(
				INTENT_EXTRA_USERNAME));
		imMesssgetDao = new IMMesssgetDao(ChatActivity.this);

		recentChatDao = new RecentChatDao(ChatActivity.this);
		userHeadDao = new UserHeadDao(ChatActivity.this);
		siliaoStatusDao = new SiliaoStatusDao(ChatActivity.this);
		imMessage = new IMMessage();
		listMsg = new ArrayList<HashMap<String, Object>>();
		// SystemClock.currentThreadTimeMillis is the calling thread's CPU time, not wall-clock
		// time.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory()
				.getPath(), "tmp_pic_" + SystemClock.currentThreadTimeMillis()
				+ ".jpg");

		is_expried = getIntent().getBooleanExtra("is_expried", false);

		initView();
		initData();
		initFacePage();
		bindXMPPService2();

		role = getIntent().getExtras().getInt("role");
		Log.i("xiaohuishi11111111111111111111", role + "");
		if (role != 1) {
			Button rigthBtn = mTitle.getRightButton();

			rigthBtn.getLayoutParams();

			// Example widths: 720 gives height 70; 480 or 540 give 50; 1080 gives 100. A width
			// such as 600 or 800 matches no branch, so mH and mW keep their previous values.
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
			mTitle.setRightButton("病程", new OnRightButtonClickListener() {

				@Override
				public void onClick(View button) {
					Intent intent = new Intent(ChatActivity.this,
							MyRecordActivity.class);
					intent.putExtra("head", head);
					intent.putExtra("uid", Integer.valueOf(mWithJabberID
							.split("@")[0]));
					intent.putExtra("name", name);
					Util.print("靠你妈-chat--" + head + "--uid--"
							+ Integer.valueOf(mWithJabberID.split("@")[0])
							+ "--name--" + name);

					intent.putExtra("flag", flag);
					System.out.println("适配器7chat--haed--" + head + "--uid--"
							+ Integer.valueOf(mWithJabberID.split("@")[0])
							+ "--name--" + name);

					startActivity(intent);

				}
			});
		}

		// 注册接收消息广播
		IntentFilter filter = new IntentFilter();
		// Listens for REFRESH_MSG broadcasts, which make RefreshMsgReceiver redraw the list.
		filter.addAction("REFRESH_MSG");
		registerReceiver(refreshMsgReceiver, filter);

	}

	/**
	 * When isFlag is set, this records the page with the analytics agent. It then always posts a
	 * page-visit JSON object to the visit endpoint for the stored uid.
	 */
	@Override
	public void onResume() {
		super.onResume();
		PlayAmr.resume();
		if (isFlag) {
			MobclickAgent.onEvent(this, "huihuayemian");
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("page", "xx_huihua");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This local value shadows the static uid and is read fresh from preferences on every
		// resume.
		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		String url = "https://api.chat.example:8293/api/visitpage/" + uid + "/";
		send(url, jsonData);
	}

	/**
	 * Ends the analytics page under the same isFlag test as onResume, then pauses voice playback.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}
		PlayAmr.pause();
	}

	/**
	 * Undoes the registrations made in onCreate: releases the player, removes this listener from
	 * XXApp, unbinds the service and unregisters the refresh receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayAmr.release();
		XXApp.mListeners1.remove(this);
		unbindXMPPService2();
		unregisterReceiver(refreshMsgReceiver);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Sets the peer JID and own uid, loads the conversation and configures the title. It runs
	 * after initView because it changes the visibility of views found there.
	 */
	private void initData() {

		if (is_expried) {
			btn_pj.setVisibility(View.VISIBLE);
			inputBar.setVisibility(View.GONE);
		} else {
			btn_pj.setVisibility(View.GONE);
			inputBar.setVisibility(View.VISIBLE);
		}

		myhead = PreferenceUtils.getPrefString(mActivity, "head", "");

		uid = PreferenceUtils.getPrefInt(this, "uid", 0);

		if (getIntent().getDataString() != null) {
			// Lowercased here. receiveNewMsg compares incoming JIDs with case-sensitive equals in
			// its first branch and with equalsIgnoreCase in its second.
			mWithJabberID = getIntent().getDataString().toLowerCase();
			XXApp.getInstance().setmWithJabberID(mWithJabberID);
			head = getIntent().getStringExtra("head");
			System.out.println("对方的头像---" + head);
		}

		// findChat loads the first DAO page into listMsg. If it is empty, a progress dialog is
		// shown and the server is asked for the last 30 messages; the callback saves them and
		// rebuilds the adapter. Otherwise the adapter is built at once.
		if (findChat().isEmpty()) {
			BaseActivity.showDialog2(mActivity, "正在请求聊天数据...");
			getChatHistoryData("https://api.chat.example:8293/ask/chatcontent/"
					+ "?num=30&doctor_id=" + uid + "&patient_id="
					+ (mWithJabberID.split("@")[0]));

		} else {

			setMsgListAdapter();
			// Jumps to the newest row, the last one after findChat's reversal.
			mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);

		}

		System.out.println("chat的长度---" + imMesssgetDao.findChatCount());
		System.out.println("listMsg的长度---" + listMsg.size());

		// mTitle is first assigned here. onCreate uses it for the right button only after initData
		// returns.
		mTitle = (TitleView) findViewById(R.id.title);

		mTitle.setTitle(XMPPHelper.splitJidAndServer(getIntent()
				.getStringExtra(INTENT_EXTRA_USERNAME)));
		// Hides the keyboard and calls the superclass back handling directly, skipping this
		// class's onBackPressed, which would first close open panels.
		mTitle.setLeftButton("", new OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(ChatActivity.this);
				ChatActivity.super.onBackPressed();
			}
		});
		// Keeps the face map keys in a list. The key at an index then matches the value that
		// getGridView takes from values().toArray() at the same index, since both come from one
		// unchanged map.
		Set<String> keySet = XXApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);

	}

	@SuppressLint("NewApi")
	private void initView() {
		inputBar = (RelativeLayout) findViewById(R.id.inputBar);
		btn_pj = (Button) findViewById(R.id.btn_pj);
		btn_pj.setOnClickListener(this);

		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		root = (LinearLayout) findViewById(R.id.root);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_binglika = (ImageView) findViewById(R.id.iv_binglika);
		iv_image3 = (ImageView) findViewById(R.id.iv_image3);

		iv_image.setOnClickListener(this);
		iv_binglika.setOnClickListener(this);
		iv_image3.setOnClickListener(this);

		aio_input_send_container = (RelativeLayout) findViewById(R.id.aio_input_send_container);
		ib_voice_change = (ImageButton) findViewById(R.id.ib_voice_change);
		ib_switch = (ImageButton) findViewById(R.id.ib_switch);

		tv_rcd = (RecordButton) findViewById(R.id.tv_rcd);
		tv_rcd.setBackgroundDrawable(gd);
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
		mMsgListView = (MsgListView) this.findViewById(R.id.msg_listView);
		// The list starts with normal transcript mode. Only pull-down refresh is enabled, and it
		// routes to onRefresh.
		mMsgListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		mMsgListView.setStackFromBottom(false);
		mMsgListView.setOnTouchListener(this);

		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);

		mSendMsgBtn = (Button) this.findViewById(R.id.send);
		mChatEditText = (EditText) this.findViewById(R.id.input);
		mChatEditText.setBackgroundDrawable(gd);
		mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);

		mChatEditText.setOnTouchListener(this);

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
				// A non-empty input shows and enables the send button and hides the more panel.
				// Clearing the text reverses this, which also happens after each send.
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

	/**
	 * Shows a full-screen guide dialog; a tap anywhere on its root frame dismisses it.
	 */
	private void initDialog() {
		dialog = new Dialog(mActivity, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.guide_activity);
		ImageView iv = (ImageView) dialog
				.findViewById(R.id.imageView_main_guide);
		ImageView view = (ImageView) dialog
				.findViewById(R.id.imageView_drag_guide);
		iv.setBackgroundResource(R.drawable.chat_bg);
		frameLayout_root = (FrameLayout) dialog
				.findViewById(R.id.frameLayout_root);
		frameLayout_root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Waits one second before loading the older page, which gives the pull-to-refresh header time
	 * to show.
	 */
	@Override
	public void onRefresh() {
		mMainHandler.postDelayed(monitorStatus, 1000);
	}

	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore-------");
	}

	/**
	 * Dispatches clicks by view id: voice/text toggle, emoji panel, extended panel, send,
	 * info-card pickers and the image popup.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_voice_change:
			// The record button's visibility decides the current mode. If it is hidden, the screen
			// switches to voice and the keyboard closes; otherwise it returns to text input and
			// asks for the keyboard again.
			if (tv_rcd.getVisibility() == View.GONE) {
				tv_rcd.setVisibility(View.VISIBLE);
				mChatEditText.setVisibility(View.GONE);
				extendFuns_select.setVisibility(View.GONE);
				mFaceRoot.setVisibility(View.GONE);
				extendFuns_select.setVisibility(View.GONE);
				ib_voice_change.setImageResource(R.drawable.shurumoshi);
				mInputMethodManager.hideSoftInputFromWindow(
						mChatEditText.getWindowToken(), 0);
			} else {
				tv_rcd.setVisibility(View.GONE);
				mChatEditText.setVisibility(View.VISIBLE);
				mChatEditText.setBackgroundDrawable(gd);
				extendFuns_select.setVisibility(View.GONE);
				mFaceRoot.setVisibility(View.GONE);
				mInputMethodManager.showSoftInput(mChatEditText, 0);
				ib_voice_change.setImageResource(R.drawable.yuyin);
				KeyboardUtil.showSoftInputDelay(mChatEditText);
			}
			break;
		case R.id.iv_biaoqing:
			chatMsgList2Adapter.notifyDataSetChanged();
			mMsgListView
					.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);
			// mIsFaceShow decides whether this click opens the emoji panel, closing the keyboard
			// first, or closes the panel and brings the keyboard back.
			if (!mIsFaceShow) {
				mInputMethodManager.hideSoftInputFromWindow(
						mChatEditText.getWindowToken(), 0);
				try {
					Thread.sleep(80);// 短暂等待输入法收起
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
			mChatEditText.setVisibility(View.VISIBLE);
			break;
		// Opens the extended function panel, closes the keyboard and emoji panel, and pins the
		// list to its last row.
		case R.id.ib_switch:
			chatMsgList2Adapter.notifyDataSetChanged();
			mMsgListView
					.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);
			mInputMethodManager.hideSoftInputFromWindow(
					mChatEditText.getWindowToken(), 0);
			extendFuns_select.setVisibility(View.VISIBLE);
			mFaceRoot.setVisibility(View.GONE);
			break;
		case R.id.send:
			// Plain text, so both invite flags are 0.
			sendMessageIfNotNull(mChatEditText.getText().toString(), 0, 0);
			break;

		case R.id.iv_image3:
			// Both info buttons start ShowInformationActivity with request code 7, and iv_binglika
			// also passes flag 1. onActivityResult sends the returned "infromation" string as a
			// text message with isInvitebl set to 1.
			Intent intent = new Intent(mActivity, ShowInformationActivity.class);
			startActivityForResult(intent, 7);
			break;
		case R.id.iv_binglika:
			Intent intent2 = new Intent(mActivity, ShowInformationActivity.class);
			intent2.putExtra("flag", 1);
			startActivityForResult(intent2, 7);
			break;
		case R.id.iv_image:
			System.out.println("图片");
			new PopupWindows(ChatActivity.this, root);

			break;
		default:
			break;
		}
	}

	// 发送消息
	private void sendMessageIfNotNull(String msg, int isInvitebl, int isInvitext) {
		if (msg.length() < 1)
			return;
		if (mXxService != null) {
			PreferenceUtils.getPrefString(ChatActivity.this, "password", "");

			imMessage = new IMMessage();

			// Outgoing messages store the own JID in jid and the peer in fromJid. receiveNewMsg
			// rewrites incoming ones to the same layout, so one (own, peer) query finds both
			// directions.
			imMessage.setJid(uid + "@chat.example");
			imMessage.setName(PreferenceUtils.getPrefString(this, "name", ""));

			imMessage.setFromJid(mWithJabberID);
			imMessage.setHeadPicUrlStr(myhead);
			imMessage.setPicUrlStr("");
			imMessage.setPicPath("");
			String time = String.valueOf(TimeUtil.getDate());
			imMessage.setTime(time);
			// A random UUID becomes both the message id and the key of this message's row map.
			imMessage.setMsgId(UUID.randomUUID().toString());
			imMessage.setType(0);// 0是文字
			imMessage.setSfType(1);
			imMessage.setContent(msg);
			imMessage.setIsInvitebl(isInvitebl);
			imMessage.setIsInvitext(isInvitext);

			int role = PreferenceUtils
					.getPrefInt(mActivity, "role", 0);
			imMessage.setRole(role);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(imMessage.getMsgId(), imMessage);
			listMsg.add(map);

			// The adapter is still null while the first history request is in flight, so the first
			// message sent then builds it.
			if (chatMsgList2Adapter == null) {
				setMsgListAdapter();
				mMsgListView
						.setSelection(chatMsgList2Adapter.getCount() - 1);
			} else
				chatMsgList2Adapter.notifyDataSetChanged();

			Gson gson = new Gson();
			String json = gson.toJson(imMessage);

			Util.print("发送信息---mWithJabberID--" + mWithJabberID + "--json--"
					+ json);

			// The message is saved after it is added to the list, so it appears before the
			// database write.
			imMesssgetDao.save(imMessage);
			ArrayList<RecentChat> list = null;
			try {
				list = recentChatDao.findAllRecentChat(uid
						+ "@chat.example", mWithJabberID);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Updates the existing recent-chat row for this pair with the new preview and time, or
			// inserts a new row with the peer's name, head and patient flag.
			if (list.size() > 0) {
				ContentValues recentChatValues = new ContentValues();
				recentChatValues.put("isRead", 1);
				recentChatValues.put("type", 0);
				recentChatValues.put("time", imMessage.getTime());
				recentChatValues.put("lastMsg", msg);
				int role2 = PreferenceUtils.getPrefInt(mActivity,
						"role", 0);
				recentChatValues.put("role", role2);
				recentChatDao.updateRecentChat(recentChatValues, uid
						+ "@chat.example", mWithJabberID);
			} else {
				RecentChat recentChat = new RecentChat();
				recentChat.setJid(uid + "@chat.example");
				recentChat.setFromjid(mWithJabberID);
				recentChat.setName(XMPPHelper
						.splitJidAndServer(getIntent().getStringExtra(
								INTENT_EXTRA_USERNAME)));
				recentChat.setTime(time);
				recentChat.setLastMsg(msg);
				int role3 = PreferenceUtils
						.getPrefInt(mActivity, "role", 0);
				recentChat.setRole(role3);
				if (themeId == 0)
					recentChat.setPatient(true);
				else
					recentChat.setPatient(false);

				recentChat.setHeadPicUrlStr(head);
				recentChat.setType(0);// 0表示文字
				recentChat.setIsRead(1);

				recentChatDao.save(recentChat);
			}

			// The message is already stored locally. This only tells the user the connection is
			// not authenticated.
			if (!mXxService.isAuthenticated()) {

				T.showShort(this, "你已处在离线状态!");
			}
		}
		// Clearing the text triggers afterTextChanged, which hides the send button again.
		mChatEditText.setText(null);

		mSendMsgBtn.setEnabled(false);
		if (chatMsgList2Adapter != null)
			mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.input:
			// Touching the input brings up the keyboard and closes both panels. Touching the list
			// hides the keyboard and closes them too.
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			mFaceRoot.setVisibility(View.GONE);
			extendFuns_select.setVisibility(View.GONE);
			mIsFaceShow = false;
			break;
		case R.id.msg_listView:
			mInputMethodManager.hideSoftInputFromWindow(
					mChatEditText.getWindowToken(), 0);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
			extendFuns_select.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return false;
	}

	// 初始化表情界面
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);

		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Tracks the visible page, which the grid click handler needs to compute the face
				// index.
				mCurrentPage = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	// 创建表情显示gridview
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);

		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);

		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 != XXApp.NUM) {
					// Turns a page and position into a face index. For example, page 1 position 3
					// gives XXApp.NUM + 3, which indexes both the face map values and
					// mFaceMapKeys.
					int count = mCurrentPage * XXApp.NUM + arg2;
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
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 缩放图片动作
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						matrix.postScale(1, 1);
						Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0,
								0, rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
								newbitmap);
						String emojiStr = mFaceMapKeys.get(count);

						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The span runs from '[' through ']', so the input text keeps the key
						// string while the box shows the picture.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mChatEditText.append(spannableString);
					} else {
						// If the resource does not decode, the key is inserted as plain text at
						// the cursor, and the cursor moves past it.
						String ori = mChatEditText.getText().toString();
						int index = mChatEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						mChatEditText.setText(stringBuilder.toString());
						mChatEditText.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				} else {
					// 删除按钮
					int selection = mChatEditText.getSelectionStart();
					String text = mChatEditText.getText().toString();
					if (selection > 0) {
						// substring(selection - 1, selection) is the character just before the
						// cursor. It equals "]" when the cursor sits right after a ']'. For
						// "hi[ab]" with the cursor at 6, the text becomes "hi".
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
							int start = text.lastIndexOf("[", selection - 1);
							int end = selection;
							mChatEditText.getText().delete(start, end);
							return;
						}
						// Any other character before the cursor is removed one at a time; with the
						// cursor at 0 nothing changes.
						mChatEditText.getText().delete(selection - 1,
								selection);
					}
				}

			}
		});
		return gv;
	}

	/**
	 * Consumes ACTION_MOVE so the grid itself does not scroll, and lets taps through so item
	 * clicks still fire.
	 */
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

	/**
	 * Connection status changes are ignored here.
	 */
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
	}

	/**
	 * Starts the camera with square crop extras of crop x crop pixels, writing to sdcardTempFile
	 * under request code 101.
	 */
	public void came() {
		// 激活系统照相操作
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定文件存储位置
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		// 启动裁切功能
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		startActivityForResult(intent, 101);
	}

	/**
	 * Starts the camera writing to temp.jpg in external storage, under request code 1.
	 */
	public void came1() {
		Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intents.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"temp.jpg")));
		startActivityForResult(intents, 1);

	}

	/**
	 * Opens the gallery picker for any image type under request code 2.
	 */
	public void picture() {
		Intent intent = new Intent(
				Intent.ACTION_PICK, null);

		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, 2);
	}

	/**
	 * Handles only RESULT_OK. Code 7 sends the returned info text. Code 0 (gallery) and 1 (camera)
	 * produce a compressed image path for an image message. Any other code leaves newPhotoPath
	 * null and returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult------" + resultCode);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String infromation = data.getStringExtra("infromation");
					sendMessageIfNotNull(infromation, 1, 0);
				}

			} else {

				String newPhotoPath = null;
				switch (requestCode) {
				case 0:// 相册选取
					if (data == null)
						return;
					Uri thisUri = data.getData();
					// Tries a path from a non-standard URI first, and falls back to resolving a
					// standard media URI through ImageUtils.
					String thePath = ImageUtils
							.getAbsolutePathFromNoStandardUri(thisUri);

					// 如果是标准Uri
					if (StringUtils.empty(thePath)) {
						newPhotoPath = ImageUtils.getAbsoluteImagePath(this,
								thisUri);
					} else {
						newPhotoPath = thePath;
					}
					File file = new File(newPhotoPath);

					File dir = new File(Constants.CACHE_IMAGE_FILE_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The compressed copy keeps the source file's name inside the cache image
					// directory.
					String imagePathAfterCompass = new StringBuilder(
							Constants.CACHE_IMAGE_FILE_PATH).append(
							file.getName()).toString();
					try {
						// A decoded Bitmap carries no EXIF data. The source orientation tag is
						// read first and written onto the saved copy, so the copy keeps the
						// rotation hint.
						ExifInterface sourceExif = new ExifInterface(
								newPhotoPath);
						String orientation = sourceExif
								.getAttribute(ExifInterface.TAG_ORIENTATION);
						ImageUtils
								.saveImageToSD(
										imagePathAfterCompass,
										ImageUtils.getSmallBitmap(newPhotoPath,
												600), 80);
						ExifInterface exif = new ExifInterface(
								imagePathAfterCompass);
						exif.setAttribute(ExifInterface.TAG_ORIENTATION,
								orientation);
						exif.saveAttributes();
						// Only reached when no IOException occurred. On failure the image message
						// uses the uncompressed original path.
						newPhotoPath = imagePathAfterCompass;
						System.out.println("相册的照片路劲-----" + newPhotoPath);
					} catch (IOException e) {
					}
					break;
				case SELECT_PIC_BY_TACK_PHOTO:// 相机拍取
					// An empty theLarge leaves newPhotoPath null, and the method returns without a
					// message.
					if (StringUtils.notEmpty(theLarge)) {
						newPhotoPath = theLarge;
						File picFile = new File(theLarge);

						File dir2 = new File(Constants.CACHE_IMAGE_FILE_PATH);
						if (!dir2.exists()) {
							dir2.mkdirs();
						}
						String imagePathAfterCompass2 = new StringBuilder(
								Constants.CACHE_IMAGE_FILE_PATH).append(
								picFile.getName()).toString();
						try {
							ExifInterface sourceExif2 = new ExifInterface(
									theLarge);
							String orientation2 = sourceExif2
									.getAttribute(ExifInterface.TAG_ORIENTATION);
							ImageUtils
									.saveImageToSD(
											imagePathAfterCompass2,
											ImageUtils.getSmallBitmap(theLarge,
													600), 80);
							ExifInterface exif2 = new ExifInterface(
									imagePathAfterCompass2);
							exif2.setAttribute(ExifInterface.TAG_ORIENTATION,
									orientation2);
							exif2.saveAttributes();
							newPhotoPath = imagePathAfterCompass2;
							System.out.println("拍照的照片路劲-----" + newPhotoPath);
						} catch (IOException e) {
						}
					}
					break;
				default:
					break;
				}

				if (newPhotoPath == null)
					return;
				int a = readPictureDegree(newPhotoPath);
				System.out.println("a-----" + a);

				// Image message type 2; its content is whatever text is in the input box at this
				// moment.
				imMessage = new IMMessage();

				imMessage.setJid(uid + "@chat.example");
				imMessage.setName(PreferenceUtils.getPrefString(this, "name",
						""));

				imMessage.setFromJid(mWithJabberID);
				imMessage.setHeadPicUrlStr(myhead);
				imMessage.setPicUrlStr("");
				imMessage.setPicPath(newPhotoPath);
				String time = String.valueOf(TimeUtil.getDate());
				imMessage.setTime(time);
				imMessage.setMsgId(UUID.randomUUID().toString());
				imMessage.setType(2);
				imMessage.setSfType(1);

				imMessage.setContent(mChatEditText.getText().toString());

				int role = PreferenceUtils.getPrefInt(mActivity,
						"role", 0);
				imMessage.setRole(role);

				imMesssgetDao.save(imMessage);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(imMessage.getMsgId(), imMessage);
				listMsg.add(map);

				mMsgListView
						.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				chatMsgList2Adapter.notifyDataSetChanged();
				mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);

				ArrayList<RecentChat> list = null;
				try {
					list = recentChatDao.findAllRecentChat(uid
							+ "@chat.example", mWithJabberID);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (list.size() > 0) {
					ContentValues recentChatValues = new ContentValues();
					// The recent-chat preview for images is the "[图片]" placeholder with type 2,
					// not the file path.
					recentChatValues.put("lastMsg", "[图片]");
					recentChatValues.put("type", 2);
					recentChatValues.put("isRead", 1);
					recentChatValues.put("time", imMessage.getTime());
					int role2 = PreferenceUtils.getPrefInt(mActivity,
							"role", 0);
					recentChatValues.put("role", role2);
					recentChatDao.updateRecentChat(recentChatValues, uid
							+ "@chat.example", mWithJabberID);
				} else {
					RecentChat recentChat = new RecentChat();
					recentChat.setJid(uid + "@chat.example");
					recentChat.setFromjid(mWithJabberID);
					recentChat.setName(XMPPHelper.splitJidAndServer(mActivity
							.getIntent().getStringExtra(INTENT_EXTRA_USERNAME)));
					recentChat.setTime(imMessage.getTime());
					recentChat.setLastMsg("[图片]");
					recentChat.setIsRead(1);
					int role3 = PreferenceUtils.getPrefInt(mActivity,
							"role", 0);
					recentChat.setRole(role3);
					if (themeId == 0)
						recentChat.setPatient(true);
					else
						recentChat.setPatient(false);
					recentChat.setHeadPicUrlStr(head);
					recentChat.setType(2);// 2表示图片
					recentChatDao.save(recentChat);
				}
			}
		}

	}

	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		System.out.println("url" + uri.getPath());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 600);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	/**
	 * Handles a message delivered by XXApp. Messages from "messagepush.lll" are dropped; others
	 * are parsed from JSON with Gson. If the sender is the open peer, the chat status row for this
	 * pair is set to 1, created if absent. The sender's head URL is then stored in preferences
	 * under the sender's JID.
	 */
	@Override
	public void receiveNewMsg(String from, String message) {

		Util.print("chatactivity--接受消息--from--" + from + "--message--" + message);

		if ("messagepush.lll".equals(from)) {

			return;
		}
		Gson gson = new Gson();
		IMMessage receiveMsg = gson.fromJson(message, IMMessage.class);
		int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		if (receiveMsg.getJid().equals(mWithJabberID)) {
			try {
				SiliaoStatus siliaoStatus = siliaoStatusDao
						.findSiliaoStatusByjidandtojid(uid + "@chat.example",
								mWithJabberID);
				if (siliaoStatus == null) {
					SiliaoStatus mSiliaoStatus = new SiliaoStatus();
					mSiliaoStatus.setJid(uid + "@chat.example");
					mSiliaoStatus.setToJid(mWithJabberID);
					mSiliaoStatus.setStatus(1);
					siliaoStatusDao.save(mSiliaoStatus);
				} else {
					ContentValues siliaoStatusChatValues = new ContentValues();
					siliaoStatusChatValues.put("status", 1);
					siliaoStatusDao.updateSiliaoStatus(siliaoStatusChatValues,
							uid + "@chat.example", mWithJabberID);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		PreferenceUtils.setPrefString(this, receiveMsg.getJid(),
				receiveMsg.getHeadPicUrlStr());// 记录对方的头像

		// Type codes change from sender form to incoming display form: 0 to 4, 1 to 5, 2 to 3, 6
		// to 7 and 9 to 8. The checks run in order, but no new code equals a later input code, so
		// each type changes at most once.
		if (receiveMsg.getJid().equals(mWithJabberID)) {
			if (receiveMsg.getType() == 0) { // 文字
				receiveMsg.setType(4);
			}
			if (receiveMsg.getType() == 1) { // 语音
				receiveMsg.setType(5);
			}
			if (receiveMsg.getType() == 2) { // 图片
				receiveMsg.setType(3);
			}
			if (receiveMsg.getType() == 6) {
				receiveMsg.setType(7);

			}

			if (receiveMsg.getType() == 9) {
				receiveMsg.setType(8);
			}

			// Rewritten to the outgoing layout, own JID in jid and peer in fromJid, so the pair
			// query that loads the conversation finds it.
			receiveMsg.setJid(uid + "@chat.example");
			receiveMsg.setFromJid(mWithJabberID);

			imMesssgetDao.save(receiveMsg);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(receiveMsg.getMsgId(), receiveMsg);
			listMsg.add(map);
			// The adapter is built here if history is still loading; the list then scrolls to the
			// newest row.
			if (chatMsgList2Adapter == null) {
				setMsgListAdapter();
			} else
				chatMsgList2Adapter.notifyDataSetChanged();
			mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);

			ArrayList<RecentChat> list = null;
			try {
				list = recentChatDao.findAllRecentChat(uid
						+ "@chat.example", mWithJabberID);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (list.size() > 0) {
				ContentValues recentChatValues = new ContentValues();
				// Only types 4, 5, 3 and 7 set a preview and type. A type 8 message updates just
				// isRead, time and role, so the row keeps its previous preview.
				if (receiveMsg.getType() == 4) {
					recentChatValues.put("type", 4);
					recentChatValues.put("lastMsg", receiveMsg.getContent());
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
				recentChatValues.put("time", receiveMsg.getTime());
				int role2 = receiveMsg.getRole();
				recentChatValues.put("role", role2);

				recentChatDao.updateRecentChat(recentChatValues, uid
						+ "@chat.example", mWithJabberID);

			} else {
				RecentChat recentChat = new RecentChat();
				recentChat.setJid(uid + "@chat.example");
				recentChat.setFromjid(mWithJabberID);
				recentChat.setName(XMPPHelper.splitJidAndServer(mActivity
						.getIntent().getStringExtra(INTENT_EXTRA_USERNAME)));
				recentChat.setTime(receiveMsg.getTime());
				int role3 = receiveMsg.getRole();
				recentChat.setRole(role3);
				if (receiveMsg.getType() == 4) { // 文字
					recentChat.setLastMsg(receiveMsg.getContent());
					recentChat.setType(4);
				}
				if (receiveMsg.getType() == 5) { // 语音
					recentChat.setLastMsg("[语音]");
					recentChat.setType(5);
				}
				if (receiveMsg.getType() == 3) { // 图片
					recentChat.setLastMsg("[图片]");
					recentChat.setType(3);
				}
				if (receiveMsg.getType() == 7) {
					recentChat.setLastMsg("[病历卡]");
					recentChat.setType(7);
				}
				if (themeId == 0)
					recentChat.setPatient(true);
				else
					recentChat.setPatient(false);
				recentChat.setHeadPicUrlStr(head);

				recentChatDao.save(recentChat);
			}

		}

		else {

			if (receiveMsg.getType() == 0) { // 文字
				receiveMsg.setType(4);
			}
			if (receiveMsg.getType() == 1) { // 语音
				receiveMsg.setType(5);
			}
			if (receiveMsg.getType() == 2) { // 图片
				receiveMsg.setType(3);
			}
			if (receiveMsg.getType() == 6) {
				receiveMsg.setType(7);

			}

			String temp = receiveMsg.getJid();
			receiveMsg.setFromJid(temp);

			receiveMsg.setJid(uid + "@chat.example");

			imMesssgetDao.save(receiveMsg);

			if (temp.equalsIgnoreCase(mWithJabberID)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(receiveMsg.getMsgId(), receiveMsg);
				listMsg.add(map);
				chatMsgList2Adapter.notifyDataSetChanged();

				mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);
			}

			ArrayList<RecentChat> list = null;
			try {
				list = recentChatDao.findAllRecentChat(uid
						+ "@chat.example", temp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (list.size() > 0) {
				ContentValues recentChatValues = new ContentValues();

				if (receiveMsg.getType() == 4) {
					recentChatValues.put("type", 4);
					recentChatValues.put("lastMsg", receiveMsg.getContent());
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
				recentChatValues.put("time", receiveMsg.getTime());
				int role2 = receiveMsg.getRole();
				recentChatValues.put("role", role2);

				recentChatDao.updateRecentChat(recentChatValues, uid
						+ "@chat.example", temp);
			} else {
				RecentChat recentChat = new RecentChat();
				recentChat.setJid(uid + "@chat.example");
				recentChat.setFromjid(temp);
				// No intent name exists for this sender, so the name comes from the sender's JID
				// and the head from the message itself.
				recentChat.setName(XMPPHelper.splitJidAndServer(temp));
				recentChat.setTime(receiveMsg.getTime());
				int role3 = receiveMsg.getRole();
				recentChat.setRole(role3);
				if (receiveMsg.getType() == 4) { // 文字
					recentChat.setLastMsg(receiveMsg.getContent());
					recentChat.setType(4);
				}
				if (receiveMsg.getType() == 5) { // 语音
					recentChat.setLastMsg("[语音]");
					recentChat.setType(5);
				}
				if (receiveMsg.getType() == 3) { // 图片
					recentChat.setLastMsg("[图片]");

					recentChat.setType(3);
				}
				if (receiveMsg.getType() == 7) {
					recentChat.setLastMsg("[病历卡]");
					recentChat.setType(7);
				}
				if (themeId == 0)
					recentChat.setPatient(true);
				else
					recentChat.setPatient(false);
				recentChat.setHeadPicUrlStr(receiveMsg.getHeadPicUrlStr());

				recentChatDao.save(recentChat);

			}
		}
	}

	/**
	 * On REFRESH_MSG it redraws the shared list and scrolls to the newest row without reloading
	 * from the DAO.
	 */
	private class RefreshMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {
			if ("REFRESH_MSG".equals(i.getAction())) {
				Util.print("REFRESH_MSG-->");
				chatMsgList2Adapter.notifyDataSetChanged();
				mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);
			}
		}
	}

	/**
	 * Reads the recorded file into a string through LocationFunctionUtils and returns if that
	 * yields null. Otherwise it stores a type 1 voice message whose content is "base64", the
	 * duration, ";" and the string. For duration 5 and string "XYZ" the content is "base645;XYZ".
	 */
	@Override
	public void onFinishedRecord(String audioPath, int time) {
		File recordFile = new File(audioPath);
		String buffer = null;
		try {
			buffer = LocationFunctionUtils.getAmrString(recordFile);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (buffer == null) {
			return;
		}

		String base64_buffer = "base64" + time + ";" + buffer;
		System.out.println("tester---" + base64_buffer);

		imMessage = new IMMessage();

		imMessage.setJid(uid + "@chat.example");
		imMessage.setName(PreferenceUtils.getPrefString(this, "name", ""));

		imMessage.setFromJid(mWithJabberID);
		imMessage.setHeadPicUrlStr(myhead);
		imMessage.setPicUrlStr("");
		imMessage.setPicPath("");
		String time1 = String.valueOf(TimeUtil.getDate());
		imMessage.setTime(time1);
		imMessage.setMsgId(UUID.randomUUID().toString());
		imMessage.setType(1);
		imMessage.setSfType(1);

		imMessage.setContent(base64_buffer);
		int role = PreferenceUtils.getPrefInt(mActivity, "role", 0);
		imMessage.setRole(role);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(imMessage.getMsgId(), imMessage);
		listMsg.add(map);

		// Unlike text sends, the list is refreshed before the message is saved.
		chatMsgList2Adapter.notifyDataSetChanged();
		mMsgListView.setSelection(chatMsgList2Adapter.getCount() - 1);
		imMesssgetDao.save(imMessage);

		ArrayList<RecentChat> list = null;
		try {
			list = recentChatDao.findAllRecentChat(uid + "@chat.example",
					mWithJabberID);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (list.size() > 0) {
			ContentValues recentChatValues = new ContentValues();
			recentChatValues.put("isRead", 1);
			recentChatValues.put("time", imMessage.getTime());
			recentChatValues.put("type", 1);
			recentChatValues.put("lastMsg", "[语音]");
			int role2 = PreferenceUtils.getPrefInt(mActivity, "role", 0);
			recentChatValues.put("role", role2);
			recentChatDao.updateRecentChat(recentChatValues, uid
					+ "@chat.example", mWithJabberID);
		} else {
			RecentChat recentChat = new RecentChat();
			recentChat.setJid(uid + "@chat.example");
			recentChat.setFromjid(mWithJabberID);
			recentChat.setName(XMPPHelper.splitJidAndServer(mActivity
					.getIntent().getStringExtra(INTENT_EXTRA_USERNAME)));
			recentChat.setTime(imMessage.getTime());
			recentChat.setLastMsg("[语音]");
			int role3 = PreferenceUtils.getPrefInt(mActivity, "role", 0);
			recentChat.setRole(role3);
			if (themeId == 0)
				recentChat.setPatient(true);
			else
				recentChat.setPatient(false);
			recentChat.setHeadPicUrlStr(head);
			recentChat.setType(1);// 1表示语音
			recentChat.setIsRead(1);
			recentChatDao.save(recentChat);
		}
	}

	/**
	 * Builds DCIM/Camera/c_<yyyyMMddHHmmss>.jpg on mounted external storage and creates the folder
	 * if needed. It records the path in theLarge before starting the camera, because the result
	 * only reports success, and onActivityResult must know where the camera wrote.
	 */
	private void takePhoto() {
		String savePath = "";
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DCIM/Camera/";
			File savedir = new File(savePath);

			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		// savePath stays empty when storage is not mounted; the user sees a toast and no camera
		// starts.
		if (StringUtils.empty(savePath)) {
			UIHelper.ToastMessage(mActivity, "无法保存照片，请检查SD卡是否挂载", 0);
			return;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "c_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);

		theLarge = savePath + fileName;// 该照片的绝对路径

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
	}

	/**
	 * Request code 0 routes the picked image to the gallery branch of onActivityResult.
	 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(
				Intent.createChooser(intent, "选择图片"),
				0);
	}

	@SuppressWarnings("deprecation")
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 该模式是默认的,可不设
		newOpts.inPurgeable = true;// 允许系统进行回收
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;

	}

	// 压缩图片
	private String getBitmapFilepath(Bitmap bitmap) {
		String path = Environment.getExternalStorageDirectory().toString();
		File file = new File(path, SystemClock.currentThreadTimeMillis()
				+ "yasuo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 弹出选择框
	 * 
	 */
	private void PhotoChooseOption() {
		closeInput();
		CharSequence[] item = { "相册", "拍照" };
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle(null)
				.setIcon(android.R.drawable.btn_star)
				.setItems(item, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						if (item == 0) {// 相册
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(
									Intent.createChooser(intent, "选择图片"), 0);
						} else if (item == 1) { // 拍照
							String savePath = "";
							String storageState = Environment
									.getExternalStorageState();
							if (storageState.equals(Environment.MEDIA_MOUNTED)) {
								savePath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath() + "/DCIM/Camera/";
								File savedir = new File(savePath);

								if (!savedir.exists()) {
									savedir.mkdirs();
								}
							}

							if (StringUtils.empty(savePath)) {
								UIHelper.ToastMessage(mActivity,
										"无法保存照片，请检查SD卡是否挂载", 0);
								return;
							}

							String timeStamp = new SimpleDateFormat(
									"yyyyMMddHHmmss").format(new Date());
							String fileName = "c_" + timeStamp + ".jpg";// 照片命名
							File out = new File(savePath, fileName);
							Uri uri = Uri.fromFile(out);

							theLarge = savePath + fileName;// 该照片的绝对路径

							Intent intents = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intents.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intents, 1);
						}

					}
				}).create();
		imageDialog.show();

	}

	/**
	 * Only hides the keyboard when some view has focus, because the window token comes from that
	 * view.
	 */
	public void closeInput() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null && getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 2); // InputMethodManager.HIDE_NOT_ALWAYS
	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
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

	/**
	 * Back first closes the extended panel, then the emoji panel, and only finishes the activity
	 * when neither is visible.
	 */
	@Override
	public void onBackPressed() {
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
	 * Replaces listMsg with the DAO page for pagenum, reversed to oldest first. On ParseException
	 * the previous list is kept and reversed again. Because the list object is replaced, any
	 * adapter built on the old list has to be rebuilt with setMsgListAdapter.
	 */
	private List<HashMap<String, Object>> findChat() {

		try {
			listMsg = imMesssgetDao.findAllBrandM(uid + "@chat.example",
					mWithJabberID, pagesize, pagenum);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Collections.reverse(listMsg);
		return listMsg;
	}

	// http请求后
	RequestCallBack chatHistoryrequestCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Util.print("聊天历史--onFailure---" + arg1);
			BaseActivity.dissMissDialog2(mActivity);
			findChat();
			setMsgListAdapter();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			Util.print("聊天历史--onSuccess---" + arg0.result);
			BaseActivity.dissMissDialog2(mActivity);

			try {
				JSONObject jsonObject = new JSONObject(arg0.result);
				// The response body is a JSON object; its "data" string is parsed by Gson into an
				// IMMessageList.
				String dataString = jsonObject.getString("data");

				Gson gson = new Gson();
				IMMessageList receiveMsgList = gson.fromJson(dataString,
						IMMessageList.class);

				if (receiveMsgList != null && receiveMsgList.getMsg() != null) {
					for (IMMessage imMessage : receiveMsgList.getMsg()) {
						// Stores each message's head URL under its jid in the user head table
						// before the message itself is saved.
						userHeadDao.save(imMessage.getJid(),
								imMessage.getHeadPicUrlStr());
						// Messages with direction 1 get the same type remapping as live incoming
						// messages, and their jid and fromJid are swapped. Other messages are
						// saved as received.
						if (imMessage.getDirection() == 1) {
							if (imMessage.getType() == 0) { // 文字
								imMessage.setType(4);
							}
							if (imMessage.getType() == 1) { // 语音
								imMessage.setType(5);
							}
							if (imMessage.getType() == 2) { // 图片
								imMessage.setType(3);
							}
							if (imMessage.getType() == 6) {
								imMessage.setType(7);
							}

							if (imMessage.getType() == 9) {
								imMessage.setType(8);
							}

							String temp_jid = imMessage.getJid();
							imMessage.setJid(imMessage.getFromJid());
							imMessage.setFromJid(temp_jid);
						}
						imMesssgetDao.save(imMessage);

					}

				}

				findChat();// 为了增加数据库到listMsg
				setMsgListAdapter();
				mMsgListView
						.setSelection(chatMsgList2Adapter.getCount() - 1);

			} catch (Exception e) {
				e.printStackTrace();
				findChat();
				setMsgListAdapter();
			}
		}
	};

	/**
	 * Issues the GET through NetUtil; chatHistoryrequestCallBack handles the result.
	 */
	public void getChatHistoryData(String url) {
		NetUtil.get2(mActivity, url, chatHistoryrequestCallBack);
	};

	/**
	 * 选择图片的弹出窗口
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.jalvador_wheelview_push_up));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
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

			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Animation anim = AnimationUtils.loadAnimation(
							ChatActivity.this, R.anim.jalvador_wheelview_push_down);
					ll_popup.startAnimation(anim);
					anim.setAnimationListener(new AnimationListener() {

						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							dismiss();
						}
					});
				}
			});
		}
	}

	/** Builds the message list's adapter on listMsg and sets it on the list. */
	private void setMsgListAdapter() {
		// The adapter holds the listMsg reference current at this call, so this must run again
		// whenever findChat reassigns the list.
		chatMsgList2Adapter = new ChatMsgList2Adapter(listMsg, ChatActivity.this,
				XMPPHelper.splitJidAndServer(getIntent().getStringExtra(INTENT_EXTRA_USERNAME)), head,
				mMsgListView);
		mMsgListView.setAdapter(chatMsgList2Adapter);
	}
}
