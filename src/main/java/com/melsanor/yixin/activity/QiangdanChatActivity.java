/*
 * Runs the doctor-side chat screen for one consultation. It reads the consultation from the
 * launching intent, either as a JzData JSON string or as a parcelled WenzenModel, shows a patient
 * summary, and fills the message list in one of three ways: from the local message store, from a
 * server history request, or by seeding opening messages. Text, photos and voice recordings sent
 * from here, and messages pushed in through receiveNewMsg, share one path: build an IMMessage,
 * save it with imMesssgetDao, append a one-entry map to listMsg, refresh through notifyMsgList,
 * then update or create the RecentChat row for the local/peer JID pair. Most chat state is static
 * and shared across instances: the peer JID, listMsg, the adapter, the DAOs and the bound
 * XXService. onCreate sets it up in a fixed order, initView then initData then the service bind,
 * because each step reads fields the one before it filled.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import cn.lsf.uitl.PlayAmr;
import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wangjie.fragmenttabhost.Constants;
import com.selrelio.adapter.FaceAdapter;
import com.selrelio.adapter.FacePageAdeapter;
import com.selrelio.adapter.QiangdangChatMsgListAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.service.IConnectionStatusCallback;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.view.CirclePageIndicator;
import com.selrelio.ui.xlistview.MsgListView;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.L;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.XMPPHelper;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.db.WenzenStatusDao;
import com.melsanor.yixin.model.IMMessage;
import com.melsanor.yixin.model.IMMessageList;
import com.melsanor.yixin.model.JzData;
import com.melsanor.yixin.model.NquiryTheme;
import com.melsanor.yixin.model.RecentChat;
import com.melsanor.yixin.model.WenzenModel;
import com.melsanor.yixin.model.WenzenStatus;

import java.io.File;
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

import me.gujun.android.taggroup.TagGroup;
import me.maxwin.view.RecordButton;

import org.json.JSONObject;

import tools.ImageUtils;
import tools.StringUtils;
import tools.UIHelper;

/**
 * 抢单聊天Activity
 */
@SuppressLint("SdCardPath")
public class QiangdanChatActivity extends SwipeBackActivity implements
		View.OnTouchListener, View.OnClickListener, MsgListView.IXListViewListener,
		IConnectionStatusCallback, BaseActivity.AbsNewMsg, RecordButton.OnFinishedRecordListener {
	public static final String INTENT_EXTRA_USERNAME = QiangdanChatActivity.class
			.getName() + ".username";
	private static final String TAG = "SelectPicActivity";
	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * Peer JID, built in initData from the patient uid plus the chat server suffix. Because it is
	 * static, the most recently created instance decides its value for all of them.
	 * bindXMPPService2 binds only when it is non-null.
	 */
	private static String mWithJabberID = null;// 当前聊天用户的ID
	private static MsgListView mMsgListView;
	private TitleView mTitle;
	private EditText mChatEditText;
	private Button mSendMsgBtn;
	WenzenStatusDao wenzenStatusDao;
	/**
	 * Each element is a map holding exactly one entry: the message id mapped to its IMMessage.
	 * findChat replaces the whole list. Sending, receiving and paging add to whichever list is
	 * current, and an adapter keeps the list it was built with.
	 */
	private static List<HashMap<String, Object>> listMsg;
	private static IMMessage imMessage;// 即时通讯消息实体Bean
	/**
	 * Created lazily in several places; notifyMsgList and sendMessageIfNotNull build it over the
	 * current listMsg when it is still null.
	 */
	private static QiangdangChatMsgListAdapter qiangdangChatMsgListAdapter;

	private static IMMesssgetDao imMesssgetDao;
	private static RecentChatDao recentChatDao;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected. Text sends are skipped while
	 * it is null, but photo and voice sends do not check it.
	 */
	private static XXService mXxService;
	private static Activity mActivity;
	/**
	 * Local account id read from preferences in initData. The uid plus the chat server suffix is
	 * the local JID stored as jid on every saved message and used in every RecentChat lookup.
	 */
	private static int uid;
	int mW, mH;
	/**
	 * 表情
	 */
	private ImageButton mFaceSwitchBtn;
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;
	/**
	 * Selected emoji page, updated by the indicator listener and multiplied by XXApp.NUM in the
	 * grid click handler to turn a cell position into a face index.
	 */
	private int mCurrentPage = 0;// 当前表情页
	private boolean mIsFaceShow = false;
	private WindowManager.LayoutParams mWindowNanagerParams;
	private InputMethodManager mInputMethodManager;
	/**
	 * Keys of the face map in the map's iteration order, filled at the end of initData. The emoji
	 * click handler reads the key here and the drawable from values().toArray() at the same index,
	 * so both depend on that one iteration order.
	 */
	private List<String> mFaceMapKeys;
	private Handler mMainHandler = new Handler();
	private static String head;

	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;

	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private ImageButton ib_switch;
	private LinearLayout extendFuns_select;
	/**
	 * Full path of the camera output file. takePhoto sets it before launching the camera, and
	 * onActivityResult reads it for request code 1.
	 */
	private String theLarge;
	private String picPath;
	private String myhead;
	private String name;
	private TextView tv_name;
	private TextView tv_tnblx;
	private TextView tv_free;
	public WenzenModel wenzenModel;
	public JzData jzData;
	private ImageView iv_head;
	private ImageView iv_biaoqing;
	private ImageView iv_binglika;
	private ImageButton ib_voice_change;
	private RecordButton tv_rcd;
	private ImageView iv_image;
	private MediaRecorder mMediaRecorder;
	private Uri photoUri;
	private ImageView iv_image3;
	LinearLayout ll_more;
	private RelativeLayout aio_input_send_container;
	private FrameLayout frameLayout_root;
	private Dialog dialog;
	GradientDrawable gd1;
	/**
	 * Page size and 1-based page number passed to findAllChatByAskid. findChat loads the current
	 * page, and each pull-down in monitorStatus adds one to pagenum before loading.
	 */
	private int pagesize = 10;
	private int pagenum = 1;
	LinearLayout root;
	private UserHeadDao userHeadDao;
	ImageUtil imageUtil;
	Button player;
	TextView luyin_path;
	TextView luyin_txt;
	private Button btn_pj;
	private RelativeLayout inputBar;
	private ImageView mTitleStatusView;
	TagGroup mTagGroup;
	/**
	 * Light grey fill used for the price badge in both the free and the paid case.
	 */
	int fillColor_free = Color.parseColor("#e8e8e8");

	/**
	 * Transparent rounded outline, 1 dp wide, shared by the record button and the text input. The
	 * voice toggle reapplies it to the input when switching back to text.
	 */
	GradientDrawable gd;
	int strokeWidth = 5;
	int roundRadius = 15;
	private int totleCount;

	int flag;
	Gson gson;
	/**
	 * Static; 0 marks newly created RecentChat rows as patient chats, and any other value marks
	 * them as not.
	 */
	private static int themeId;
	/**
	 * Consultation id taken from JzData or WenzenModel. It filters the messages findChat loads and
	 * is stamped on every outgoing message.
	 */
	String asdid;
	NquiryTheme nquiryTheme;
	/**
	 * Intent extra; 1 selects the JzData branch in initData, which can fetch history from the
	 * server.
	 */
	int jzflag;
	/**
	 * Checked once in onCreate; any value other than 1 adds the right title button that opens the
	 * course record screen.
	 */
	int role;

	/**
	 * Undoes bindXMPPService2. The IllegalArgumentException is caught because unbindService throws
	 * it when this connection was never bound, which happens when no peer JID was known in
	 * onCreate.
	 */
	private void unbindXMPPService2() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			L.e("Service wasn't bound!");
		}
	}

	/**
	 * Puts the peer JID into the service intent as its data URI and binds with BIND_AUTO_CREATE,
	 * which creates the service if it is not running. The result arrives later in
	 * mServiceConnection, so mXxService is not usable right after this call.
	 */
	private void bindXMPPService2() {
		Intent mServiceIntent = new Intent(this, XXService.class);
		if (mWithJabberID != null) {
			Uri chatURI = Uri.parse(mWithJabberID);
			mServiceIntent.setData(chatURI);
			bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Creates the DAOs, a fresh listMsg and the shared drawables before initView and initData,
	 * since initData reads history into listMsg through the DAOs. bindXMPPService2 runs after
	 * initData because only then does mWithJabberID hold this consultation's peer. The activity
	 * joins XXApp.mListeners1 here and leaves it in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_qiangdan);
		XXApp.getInstance().addActivity(this);
		mActivity = this;
		XXApp.mListeners1.add(this);
		gson = new Gson();
		gd = new GradientDrawable();
		gd.setCornerRadius(ImageUtils.dip2px(this, 20));
		gd.setColor(Color.TRANSPARENT);
		gd.setStroke(ImageUtils.dip2px(this, 1), 0xffe8e8e8);
		imMesssgetDao = new IMMesssgetDao(this);
		recentChatDao = new RecentChatDao(this);
		userHeadDao = new UserHeadDao(this);
		wenzenStatusDao = new WenzenStatusDao(this);
		imMessage = new IMMessage();
		listMsg = new ArrayList<HashMap<String, Object>>();

		initView();
		initData();
		initFacePage();

		bindXMPPService2();
		// Right button height comes from the device width: 720 gives 70, 480 and 540 give 50,
		// above 800 gives 100. The width is always wrap-content.
		if (role != 1) {
			Button rigthBtn = mTitle.getRightButton();
			rigthBtn.getLayoutParams();
			if (com.selrelio.util.T.getDeviceWidth(mActivity) == 720) {
				mH = 70;
				mW = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (com.selrelio.util.T.getDeviceWidth(mActivity) == 480) {
				mH = 50;
				mW = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (com.selrelio.util.T.getDeviceWidth(mActivity) == 540) {
				mH = 50;
				mW = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (com.selrelio.util.T.getDeviceWidth(mActivity) > 800) {
				mH = 100;
				mW = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			mTitle.setRightButtonBg(mActivity, 0, mH, mW);
			mTitle.setRightButton("病程", new TitleView.OnRightButtonClickListener() {

				@Override
				public void onClick(View button) {
					Intent intent = new Intent(QiangdanChatActivity.this, MyRecordActivity.class);
					intent.putExtra("head", head);
					// The patient uid is the part of mWithJabberID before '@', parsed as an
					// integer; a JID of "1234@server" gives 1234.
					intent.putExtra("uid", Integer.valueOf(mWithJabberID.split("@")[0]));
					intent.putExtra("name", name);
					Util.print("靠你妈-chat--" + head + "--uid--" + Integer.valueOf(mWithJabberID.split("@")[0]) + "--name--" + name);
					intent.putExtra("flag", flag);
					System.out.println("适配器7chat--haed--" + head + "--uid--" + Integer.valueOf(mWithJabberID.split("@")[0]) + "--name--" + name);
					startActivity(intent);
				}
			});
		}
		// Any broadcast with action REFRESH_MSG triggers notifyMsgList. onDestroy unregisters the
		// receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_MSG");
		registerReceiver(refreshMsgReceiver, filter);

	}

	/**
	 * Resumes AMR playback here; onPause pauses it and onDestroy releases it, which ties playback
	 * to the screen's lifecycle.
	 */
	@Override
	public void onResume() {
		super.onResume();
		PlayAmr.resume();
	}

	/**
	 * 接受新消息通知
	 */
	public BroadcastReceiver refreshMsgReceiver = new RefreshMsgReceiver();

	@Override
	public void onPause() {
		super.onPause();
		PlayAmr.pause();
	}

	/**
	 * Undoes each registration onCreate made: the listener entry, the service binding and the
	 * refresh receiver.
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
	 * Picks one of three sources. With jzflag 1, JzData is read from JSON and history comes from
	 * the local page, or from the server when that page is empty. With wzjzflag 1, JzData is read
	 * from JSON; otherwise a WenzenModel is read from the intent. In both of those cases
	 * initListData seeds the opening messages and saves them again each time the screen opens that
	 * way. The face keys are collected last, in every case.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initData() {

		gd1 = new GradientDrawable();
		gd1.setCornerRadius(ImageUtils.dip2px(this, 10));
		imageUtil = new ImageUtil(mActivity);
		jzflag = getIntent().getIntExtra("jzflag", 0);
		uid = PreferenceUtils.getPrefInt(this, "uid", 0);
		myhead = PreferenceUtils.getPrefString(mActivity, "head", "");

		if (jzflag == 1) {
			String jzDataStr = getIntent().getStringExtra("jzDataStr");
			Util.print("卡卡卡--" + jzDataStr);
			// Gson builds JzData from the intent string; askid, user and uid from it drive the
			// rest of this branch.
			jzData = gson.fromJson(jzDataStr, JzData.class);
			asdid = jzData.getAskid();
			name = jzData.getUser();
			mTitle.setTitle("问诊详情");
			imageUtil.getImageLoader().displayImage("http://api.clinic.example:8000/" + jzData.getPation_head(), iv_head, imageUtil.getImageDisplayImageOptions());
			if (jzData.getSex() == 0) {
				tv_name.setText(" 男" + jzData.getAge() + "岁");
			}
			if (jzData.getSex() == 1) {
				tv_name.setText(" 女" + jzData.getAge() + "岁");
			}
			// patient_dmtype indexes leixing_arr, so only 0 to 3 map to a label.
			tv_tnblx.setText(leixing_arr[jzData.getPatient_dmtype()]);
			// A price of 0 shows a grey plain label; any other price shows the number itself in
			// green. Both use the same rounded grey background.
			if (jzData.getPrice() == 0) {
				tv_free.setText("普通");
				tv_free.setTextColor(0xffa9a9a9);
				gd1.setColor(fillColor_free);
				tv_free.setBackgroundDrawable(gd1);
			} else {
				tv_free.setText(jzData.getPrice() + "");
				tv_free.setTextColor(0xff59c500);
				gd1.setColor(fillColor_free);
				tv_free.setBackgroundDrawable(gd1);
			}
			mTagGroup.setTags(jzData.getPatient_syndrome());
			Util.print("标签----" + jzData.getPatient_syndrome().size());
			// Stored in XXApp as well, so code outside this activity can read the current peer.
			mWithJabberID = jzData.getUid() + "@clinic.example";
			XXApp.getInstance().setmWithJabberID(mWithJabberID);
			// 本地没有记录时从服务器拉取聊天历史
			if (findChat().isEmpty()) {
				// The dialog stays up until chatHistoryrequestCallBack dismisses it on success or
				// failure; the adapter is built there after the fetched messages are saved.
				BaseActivity.showDialog2(mActivity, "正在请求聊天数据...");
				getChatHistoryData("https://api.clinic.example:8293//ask/chatcontent/" + "?num=30&askid=" + asdid);
			} else {
				// findChat already replaced listMsg with the local page, oldest first, so this
				// adapter shows that page and selects its last row.
				qiangdangChatMsgListAdapter = new QiangdangChatMsgListAdapter(listMsg, this, name, head, mMsgListView);
				mMsgListView.setAdapter(qiangdangChatMsgListAdapter);
				mMsgListView.setSelection(qiangdangChatMsgListAdapter.getCount() - 1);

			}
			// Statuses 2, 3 and 4 each show their label on btn_pj and hide the input bar, which
			// leaves the chat read-only; any other status keeps input available.
			if (jzData.getStatus() == 2) {
				btn_pj.setText("已完成");
				btn_pj.setVisibility(View.VISIBLE);
				inputBar.setVisibility(View.GONE);
			}
			if (jzData.getStatus() == 3) {
				btn_pj.setText("已评价");
				btn_pj.setVisibility(View.VISIBLE);
				inputBar.setVisibility(View.GONE);
			}
			if (jzData.getStatus() == 4) {
				btn_pj.setText("已关闭");
				btn_pj.setVisibility(View.VISIBLE);
				inputBar.setVisibility(View.GONE);
			}
		} else {
			int wzjzflag = getIntent().getIntExtra("wzjzflag", 0);
			if (wzjzflag == 1) {
				String jzDataStr = getIntent().getStringExtra("jzDataStr");
				jzData = gson.fromJson(jzDataStr, JzData.class);
				name = jzData.getUser();
				asdid = jzData.getAskid();
				mTitle.setTitle("问诊详情");
				// Here the head value is passed to the image loader as it is; the other two
				// branches prefix it with the image server base.
				imageUtil.getImageLoader().displayImage(jzData.getPation_head(), iv_head, imageUtil.getImageDisplayImageOptions());
				if (jzData.getSex() == 0) {
					tv_name.setText(jzData.getAge() + "岁" + " 男");
				}
				if (jzData.getSex() == 1) {
					tv_name.setText(jzData.getAge() + "岁" + " 女");
				}
				tv_tnblx.setText(leixing_arr[jzData.getPatient_dmtype()]);
				if (jzData.getPrice() == 0) {
					tv_free.setText("普通");
					tv_free.setTextColor(0xffa9a9a9);
					gd1.setColor(fillColor_free);
					tv_free.setBackgroundDrawable(gd1);
				} else {
					tv_free.setText(jzData.getPrice() + "");
					tv_free.setTextColor(0xff59c500);
					gd1.setColor(fillColor_free);
					tv_free.setBackgroundDrawable(gd1);
				}
				mTagGroup.setTags(jzData.getPatient_syndrome());

				mWithJabberID = jzData.getUid() + "@clinic.example";
				XXApp.getInstance().setmWithJabberID(mWithJabberID);
				// The adapter wraps the still-empty listMsg; initListData then appends the opening
				// messages and notifies it, so it must exist before that call.
				qiangdangChatMsgListAdapter = new QiangdangChatMsgListAdapter(listMsg, this, name, head, mMsgListView);
				mMsgListView.setAdapter(qiangdangChatMsgListAdapter);
				mMsgListView.setSelection(qiangdangChatMsgListAdapter.getCount() - 1);
				initListData(jzData);
			} else {
				wenzenModel = (WenzenModel) getIntent().getParcelableExtra("wenzenModel");
				name = wenzenModel.getUser();
				asdid = wenzenModel.getAskid();
				mTitle.setTitle("问诊详情");
				imageUtil.getImageLoader().displayImage("http://api.clinic.example:8000/" + wenzenModel.getPation_head(), iv_head, imageUtil.getImageDisplayImageOptions());
				if (wenzenModel.getSex() == 0) {
					tv_name.setText(wenzenModel.getAge() + "岁" + " 男");
				}
				if (wenzenModel.getSex() == 1) {
					tv_name.setText(wenzenModel.getAge() + "岁" + " 女");
				}
				tv_tnblx.setText(leixing_arr[wenzenModel.getPatient_dmtype()]);
				if (wenzenModel.getPrice() == 0) {
					tv_free.setText("普通");
					tv_free.setTextColor(0xffa9a9a9);
					gd1.setColor(fillColor_free);
					tv_free.setBackgroundDrawable(gd1);
				} else {
					tv_free.setText(wenzenModel.getPrice() + "");
					tv_free.setTextColor(0xff59c500);
					gd1.setColor(fillColor_free);
					tv_free.setBackgroundDrawable(gd1);
				}
				mTagGroup.setTags(wenzenModel.getPatient_syndrome());
				mWithJabberID = wenzenModel.getPatient_uid() + "@clinic.example";
				XXApp.getInstance().setmWithJabberID(mWithJabberID);
				qiangdangChatMsgListAdapter = new QiangdangChatMsgListAdapter(listMsg, this, name, head, mMsgListView);
				mMsgListView.setAdapter(qiangdangChatMsgListAdapter);
				mMsgListView.setSelection(qiangdangChatMsgListAdapter.getCount() - 1);
				initListData(wenzenModel);

			}
		}
		// Runs after every branch above; mFaceMapKeys must be filled before any emoji cell is
		// tapped.
		Set<String> keySet = XXApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	/**
	 * Finds the views and wires their listeners. initData and initFacePage both write to the
	 * fields set here, so this must run first.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		inputBar = (RelativeLayout) findViewById(R.id.inputBar);
		btn_pj = (Button) findViewById(R.id.btn_pj);
		btn_pj.setOnClickListener(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tnblx = (TextView) findViewById(R.id.tv_tnblx);
		tv_free = (TextView) findViewById(R.id.tv_free);
		mTagGroup = (TagGroup) findViewById(R.id.tag_group_beauty_inverse);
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
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mWindowNanagerParams = getWindow().getAttributes();
		mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
		// TRANSCRIPT_MODE_NORMAL scrolls to new rows only when the last row is already visible.
		// The emoji and extra-function buttons switch to always-scroll before opening their
		// panels.
		mMsgListView.setTranscriptMode(mMsgListView.TRANSCRIPT_MODE_NORMAL);
        mMsgListView.setStackFromBottom(false);
		mMsgListView.setOnTouchListener(this);
		mMsgListView.setPullLoadEnable(false); // 禁止加载更多
		// A pull-down calls onRefresh, which loads an older page into the top of the list.
		mMsgListView.setXListViewListener(this);
		mSendMsgBtn = (Button) findViewById(R.id.send);

		mChatEditText = (EditText) findViewById(R.id.input);
		mChatEditText.setBackgroundDrawable(gd);
		mFaceRoot = (LinearLayout) findViewById(R.id.face_ll);
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		mChatEditText.setOnTouchListener(this);
		mChatEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// A non-empty input shows and enables the send button and hides the more-functions
			// row; an empty input does the reverse, so exactly one of the two is visible.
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
		mTitle = (TitleView) findViewById(R.id.title);
		// Hides the keyboard and calls the superclass back handler directly, skipping this class's
		// onBackPressed and its panel-closing steps.
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(QiangdanChatActivity.this);
				QiangdanChatActivity.super.onBackPressed();
			}
		});

	}

	/**
	 * Shows a full-screen dialog with the chat background image; a tap anywhere on its root
	 * dismisses it.
	 */
	private void initDialog() {
		dialog = new Dialog(mActivity, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.guide_activity);
		ImageView iv = (ImageView) dialog.findViewById(R.id.imageView_main_guide);
		ImageView view1 = (ImageView) dialog.findViewById(R.id.imageView_drag_guide);
		iv.setBackgroundResource(R.drawable.chat_bg);
		frameLayout_root = (FrameLayout) dialog.findViewById(R.id.frameLayout_root);
		frameLayout_root.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Delays the page load by 1000 ms on the main handler; monitorStatus does the work.
	 */
	@Override
	public void onRefresh() {
		mMainHandler.postDelayed(monitorStatus, 1000);
	}

	/** 下拉时加载更早的一页消息 */
	Runnable monitorStatus = new Runnable() {
		// Cancels any other pending copy of this runnable first, so several pulls within the delay
		// load one page, not several.
		public void run() {
			try {
				L.i("monitorStatus is running... " + getPackageName());
				mMainHandler.removeCallbacks(monitorStatus);
				mMsgListView.stopRefresh();
				// findChat loaded page 1, so the first pull loads page 2.
				pagenum++;
				try {
					List<HashMap<String, Object>> listadd = imMesssgetDao.findAllChatByAskid(asdid, uid + "@clinic.example", mWithJabberID, pagesize, pagenum);
					// Reversed as findChat does, so the page reads oldest first once it is
					// inserted at the front of listMsg.
					Collections.reverse(listadd);
					listMsg.addAll(0, listadd);
					// Mode 1 is TRANSCRIPT_MODE_NORMAL, so adding rows at the top does not force a
					// scroll to the bottom.
					mMsgListView.setTranscriptMode(1);
					qiangdangChatMsgListAdapter.notifyDataSetChanged();   
					// Selects count minus pagesize times (pagenum - 1); for example, 25 rows after
					// loading page 2 with pagesize 10 gives 25 - 10 = 15.
					mMsgListView.setSelection(qiangdangChatMsgListAdapter.getCount() - (pagesize*(pagenum-1)));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Pull-up loading is disabled in initView, so this only logs.
	 */
	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore-------");
	}

	/**
	 * Dispatches on the clicked view's id. Each panel button closes the other panels, so at most
	 * one of the face panel and the extra-function panel is shown at a time.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ib_voice_change:
			// Toggles between voice and text input. Voice mode hides the text field and all panels
			// and closes the keyboard; text mode restores the field and its outline and opens the
			// keyboard after a delay. The button icon changes with the mode.
			if (tv_rcd.getVisibility() == View.GONE) {
				tv_rcd.setVisibility(View.VISIBLE);
				mChatEditText.setVisibility(View.GONE);
				extendFuns_select.setVisibility(View.GONE);
				mFaceRoot.setVisibility(View.GONE);
				extendFuns_select.setVisibility(View.GONE);
				ib_voice_change.setImageResource(R.drawable.shurumoshi);
				mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);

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
			// Switches to always-scroll and refreshes first, so the list jumps to the newest
			// message before the panel takes space.
			mMsgListView.setTranscriptMode(mMsgListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			notifyMsgList();
			// mIsFaceShow tracks whether the face panel is open. Opening it closes the keyboard,
			// waits 80 ms, then shows the panel and the send container; closing it brings the
			// keyboard back.
			if (!mIsFaceShow) {
				mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
				try {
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
			mChatEditText.setVisibility(View.VISIBLE);
			break;
		case R.id.ib_switch:
			mMsgListView.setTranscriptMode(mMsgListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			notifyMsgList();
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			extendFuns_select.setVisibility(View.VISIBLE);
			mFaceRoot.setVisibility(View.GONE);
			break;
		// Sends the typed text as a plain message, with both invite flags 0.
		case R.id.send:
			sendMessageIfNotNull(mChatEditText.getText().toString(), 0, 0);
			break;
		// Both this button and the medical-card button open ShowInformationActivity with request
		// code 7; the card button adds flag 1. onActivityResult sends the returned text with
		// isInvitebl 1.
		case R.id.iv_image3:
			Intent intent = new Intent(mActivity, ShowInformationActivity.class);
			startActivityForResult(intent, 7);
			break;
		case R.id.iv_binglika:
			Intent intent11 = new Intent(mActivity, ShowInformationActivity.class);
			intent11.putExtra("flag", 1);
			startActivityForResult(intent11, 7);
			break;
		// Opens the camera/gallery popup at the bottom of the root layout; its buttons call
		// takePhoto or pickPhoto.
		case R.id.iv_image:
			System.out.println("图片");
			new PopupWindows(QiangdanChatActivity.this, root);
			break;
		}
	}

	/**
	 * Empty text returns at once and leaves the input unchanged. With no bound service, nothing is
	 * built, saved or shown, but the input is still cleared below. Otherwise the message is
	 * appended to listMsg, saved with imMesssgetDao, and the RecentChat row for the pair is
	 * updated or created.
	 */
	private void sendMessageIfNotNull(String msg, int isInvitebl, int isInvitext) {

		if (msg.length() < 1) {
			return;
		}
		if (mXxService != null) {
			String password = PreferenceUtils.getPrefString(this, "password", "");
			imMessage = new IMMessage();
			imMessage.setJid(uid + "@clinic.example");
			imMessage.setName(PreferenceUtils.getPrefString(this, "name", ""));
			imMessage.setFromJid(mWithJabberID);
			imMessage.setHeadPicUrlStr(myhead);// 保存发送消息的头像
			imMessage.setPicUrlStr("");
			imMessage.setPicPath("");
			String time = new StringBuilder().append(TimeUtil.getDate()).toString();
			imMessage.setTime(time);
			imMessage.setMsgId(UUID.randomUUID().toString());
			imMessage.setType(0); // 表示文本类型
			imMessage.setSfType(1); // 表示普通类型
			imMessage.setContent(msg);
			imMessage.setIsInvitebl(isInvitebl);
			imMessage.setIsInvitext(isInvitext);
			imMessage.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
			imMessage.setAskid(asdid);

			// The map key is the message's own UUID, so each list entry holds exactly one message.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(imMessage.getMsgId(), imMessage);
			listMsg.add(map);

			// The adapter may still be null when the list was never built, for example while
			// history is loading; it is created here over the current listMsg.
			if (qiangdangChatMsgListAdapter == null) {
				qiangdangChatMsgListAdapter = new QiangdangChatMsgListAdapter(listMsg, this, name, head, mMsgListView);
				mMsgListView.setAdapter(qiangdangChatMsgListAdapter);
				mMsgListView.setSelection(qiangdangChatMsgListAdapter.getCount() - 1);

			} else {
				qiangdangChatMsgListAdapter.notifyDataSetChanged();
			}
			Gson gson = new Gson();
			String json = gson.toJson(imMessage);
			Util.print("发送信息---mWithJabberID--" + mWithJabberID + "--json--" + json);
			imMesssgetDao.save(imMessage);

			// Looks up the recent-chat row for the local/peer pair. An existing row gets read
			// state, type 0, time, text and role; otherwise a new row is created with the peer
			// name and head.
			ArrayList<RecentChat> list = null;
			try {
				list = recentChatDao.findAllRecentChat(uid + "@clinic.example", mWithJabberID);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (list.size() > 0) {
				ContentValues recentChatValues = new ContentValues();
				recentChatValues.put("isRead", 1);
				recentChatValues.put("type", 0);
				recentChatValues.put("time", imMessage.getTime());
				recentChatValues.put("lastMsg", msg);
				recentChatValues.put("role", PreferenceUtils.getPrefInt(mActivity, "role", 0));
				recentChatDao.updateRecentChat(recentChatValues, uid + "@clinic.example", mWithJabberID);
			} else {
				RecentChat recentChat = new RecentChat();
				recentChat.setJid(uid + "@clinic.example");
				recentChat.setFromjid(mWithJabberID);
				recentChat.setName(name);
				recentChat.setTime(time);
				recentChat.setLastMsg(msg);
				recentChat.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
				// themeId 0 marks the new recent-chat row as a patient chat; any other value marks
				// it as not.
				if (themeId == 0) {
					recentChat.setPatient(true);
				} else {
					recentChat.setPatient(false);
				}
				recentChat.setHeadPicUrlStr(head); // 保存接收消息的头像
				recentChat.setType(0);
				recentChat.setIsRead(1);
				recentChatDao.save(recentChat);

			}
			// Only warns about being offline; the message has already been saved locally and
			// shown.
			if (!mXxService.isAuthenticated()) {
				com.selrelio.util.T.showShort(this, "你已处在离线状态!");
			}
		}
		// Clearing the text triggers afterTextChanged, which hides the send button and shows the
		// more-functions row again.
		mChatEditText.setText(null);
		mSendMsgBtn.setEnabled(false);
		if (qiangdangChatMsgListAdapter != null) {
			mMsgListView.setSelection(qiangdangChatMsgListAdapter.getCount() - 1);
		}

	}

	/**
	 * Returns false so the touched view still gets the event, which lets the field take focus and
	 * the list scroll.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
		// Touching the input opens the keyboard and closes both panels; touching the list closes
		// the keyboard and both panels.
		case R.id.input:
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			mFaceRoot.setVisibility(View.GONE);
			extendFuns_select.setVisibility(View.GONE);
			mIsFaceShow = false;
			break;
		case R.id.msg_listView:
			mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0); // 隐藏软键盘
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
			extendFuns_select.setVisibility(View.GONE);
			break;
		}
		return false;
	}

	/**
	 * Builds six grid pages, one FaceAdapter per page index, attaches the circle indicator and
	 * starts with the face panel hidden. The page listener keeps mCurrentPage current for the grid
	 * click handler.
	 */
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
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}
		});
	}

	/**
	 * Each page is a 7-column grid whose cells are filled by FaceAdapter for page i.
	 * forbidenScroll keeps the grid from scrolling, so a swipe goes to the pager.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, // The AdapterView where the click happened.
					View view, // The view within the AdapterView that was clicked
					int position, // The position of the view in the adapter.
					long id // The row id of the item that was clicked.
			) {
				if (position == XXApp.NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					int selection = mChatEditText.getSelectionStart();
					String text = mChatEditText.getText().toString();
					// With the cursor at position 0 there is nothing to delete, so the tap does
					// nothing.
					if (selection > 0) {
						// text2 is the character just before the cursor. A whole face is removed
						// when it is ']' and a '[' precedes it; otherwise a single character is
						// removed.
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {// 删除整个表情
							// Deletes back to the last '[' before the cursor, which opens that
							// face.
							int start = text.lastIndexOf("[", selection - 1);
							int end = selection;
							// For example, with text "hi[ab]" and the cursor at 6, the character
							// before it is ']', the last '[' is at 2, and deleting 2 to 6 leaves
							// "hi".
							mChatEditText.getText().delete(start, end);
							return;
						}
						// Otherwise one character goes: "abc" with the cursor at 3 becomes "ab".
						mChatEditText.getText().delete(selection - 1, selection);
					}
				} else { // 如果点击了表情,则添加到输入框中
					// Position XXApp.NUM is the delete cell, so faces sit at positions 0 to NUM -
					// 1 on each page; page 2, position 3 gives index 2 * NUM + 3 into the face
					// map.
					int count = mCurrentPage * XXApp.NUM + position;
					// 设置内容到editview中..
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) XXApp.getInstance().getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Scales the face to 50 by 50 pixels: a 100 by 80 bitmap gives a width
						// scale of 0.5 and a height scale of 0.625. The second postScale of 1.0
						// leaves the matrix unchanged.
						int newHeight = 50;
						int newWidth = 50;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						matrix.postScale(1.0f, 1.0f);
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(QiangdanChatActivity.this, newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The span runs from '[' through ']' inclusive, so the image replaces that
						// text. append adds the face at the end of the input, not at the cursor.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mChatEditText.append(spannableString);
					} else {
						// When the drawable cannot be decoded, the plain key text goes in at the
						// cursor, and the cursor moves past it.
						String ori = mChatEditText.getText().toString();
						int index = mChatEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						mChatEditText.setText(stringBuilder.toString());
						mChatEditText.setSelection(index + mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * Swallows ACTION_MOVE so the grid does not scroll; taps still reach the item click listener,
	 * and horizontal swipes still turn the face pager.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * On connect, keeps the service and registers this activity for status callbacks, then logs in
	 * with the saved account and password when the service is not authenticated. On disconnect,
	 * the callback is removed and mXxService cleared, which makes text sends skip again.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {

			mXxService = ((XXService.XXBinder) binder).getService();
			mXxService.registerConnectionStatusCallback(QiangdanChatActivity.this);

			if (!mXxService.isAuthenticated()) {
				String usr = PreferenceUtils.getPrefString(QiangdanChatActivity.this, "account", "");
				String password = PreferenceUtils.getPrefString(QiangdanChatActivity.this, "password", "");
				mXxService.Login(usr, password);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	/**
	 * Connection status changes are received but ignored.
	 */
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}

	/**
	 * 拍照和相册选取获取后返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Drops every result that is not RESULT_OK. Request 7 returns text that is sent as a
		// message with isInvitebl 1. Request 0 (gallery) and request 1 (camera) produce an image
		// path; the image is compressed into the cache directory and sent as a type 2 image
		// message, saved, shown and recorded in the recent-chat row as an image.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult------" + resultCode);
		if (resultCode != Activity.RESULT_OK)// 此处的 RESULT_OK 是系统自定义得一个常量
		return;

		if (requestCode == 7) {
			if (requestCode == 7 && resultCode == RESULT_OK) {
				if (data != null) {
					String infromation = data.getStringExtra("infromation");
					sendMessageIfNotNull(infromation, 1, 0);
				}
			}

		} else {
			String newPhotoPath = null;
			switch(requestCode) {

			case 0:// 如果是直接从相册获取
				if (data != null) {

					Uri thisUri = data.getData();
					// Tries the non-standard URI path first and falls back to resolving the
					// content URI when that gives an empty string.
					String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(thisUri);
					if (StringUtils.empty(thePath)) {
						newPhotoPath = ImageUtils.getAbsoluteImagePath(QiangdanChatActivity.this, thisUri);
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
					String imagePathAfterCompass = Constants.CACHE_IMAGE_FILE_PATH + file.getName();

					// If an IOException occurs, newPhotoPath keeps the source path, so the
					// original image is sent instead of the compressed copy.
					try {
						// 照片的原始资源地址
						ExifInterface sourceExif = new ExifInterface(newPhotoPath);
						// 照片的方向值
						String orientation = sourceExif.getAttribute(ExifInterface.TAG_ORIENTATION);
						// 压缩图片并保存
						ImageUtils.saveImageToSD(imagePathAfterCompass, ImageUtils.getSmallBitmap(newPhotoPath, 600), 80);
						// 新的图片
						ExifInterface exif = new ExifInterface(imagePathAfterCompass);
						// 把原始图片的旋转角度付给新图片
						exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
						exif.saveAttributes();

						newPhotoPath = imagePathAfterCompass;
						System.out.println("相册的照片路劲-----" + newPhotoPath);

					} catch (IOException e) {
					}
				} else {
					return;
				}

				break;
			case SELECT_PIC_BY_TACK_PHOTO:// 如果是调用相机拍照时
				// theLarge comes from takePhoto; when it is empty, newPhotoPath stays null.
				if (StringUtils.notEmpty(theLarge)) {

					File file = new File(theLarge);
					File dir = new File(Constants.CACHE_IMAGE_FILE_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}

					String imagePathAfterCompass = Constants.CACHE_IMAGE_FILE_PATH + file.getName();

					try {
						// 照片的原始资源地址
						ExifInterface sourceExif = new ExifInterface(theLarge);
						// 照片的方向值
						String orientation = sourceExif.getAttribute(ExifInterface.TAG_ORIENTATION);
						// Compresses with a size limit of 600 and quality 80, then copies the
						// source orientation tag onto the new file. On IOException the
						// uncompressed camera file is used.
						ImageUtils.saveImageToSD(imagePathAfterCompass, ImageUtils.getSmallBitmap(theLarge, 600), 80);
						// 新的图片
						ExifInterface exif = new ExifInterface(imagePathAfterCompass);
						// 把原始图片的旋转角度付给新图片
						exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
						exif.saveAttributes();
						newPhotoPath = imagePathAfterCompass;
						System.out.println("拍照的照片路劲-----" + newPhotoPath);

					} catch (IOException e) {
						newPhotoPath = theLarge;
					}
				}
				break;

			}
			// The image message saves the local file path and leaves the picture URL empty. Its
			// content is whatever text is in the input at the time, and the input is not cleared.
			imMessage = new IMMessage();
			imMessage.setJid(uid + "@clinic.example");
			imMessage.setName(PreferenceUtils.getPrefString(this, "name", ""));
			imMessage.setFromJid(mWithJabberID);
			imMessage.setHeadPicUrlStr(myhead);
			imMessage.setPicUrlStr("");
			imMessage.setPicPath(newPhotoPath);
			String time = new StringBuilder().append(TimeUtil.getDate()).toString();
			imMessage.setTime(time);
			imMessage.setMsgId(UUID.randomUUID().toString());
			imMessage.setType(2); // 表示图片类型
			imMessage.setSfType(1); // 表示普通类型
			imMessage.setContent(mChatEditText.getText().toString());
			imMessage.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
			imMessage.setAskid(asdid);
			imMesssgetDao.save(imMessage);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(imMessage.getMsgId(), imMessage);
			listMsg.add(map);
			// Always-scroll makes the list jump to the new image even when the user had scrolled
			// up.
			mMsgListView.setTranscriptMode(mMsgListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			notifyMsgList();

			ArrayList<RecentChat> list = null;
			try {
				list = recentChatDao.findAllRecentChat(uid + "@clinic.example", mWithJabberID);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// An existing recent-chat row gets the image label and type 2; otherwise a new row is
			// created with the peer's name, head and the themeId patient flag.
			if (list.size() > 0) {
				ContentValues recentChatValues = new ContentValues();
				recentChatValues.put("lastMsg", "[图片]");
				recentChatValues.put("type", 2);
				recentChatValues.put("isRead", 1);
				recentChatValues.put("time", imMessage.getTime());
				recentChatValues.put("role", PreferenceUtils.getPrefInt(mActivity, "role", 0));
				recentChatDao.updateRecentChat(recentChatValues, uid + "@clinic.example", mWithJabberID);
			} else {
				RecentChat recentChat = new RecentChat();
				recentChat.setJid(uid + "@clinic.example");
				recentChat.setFromjid(mWithJabberID);
				recentChat.setName(name);
				recentChat.setTime(imMessage.getTime());
				recentChat.setLastMsg("[图片]");
				recentChat.setIsRead(1);
				recentChat.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
				if (themeId == 0) {
					recentChat.setPatient(true);
				} else {
					recentChat.setPatient(false);
				}
				recentChat.setHeadPicUrlStr(head);
				recentChat.setType(2);
				recentChatDao.save(recentChat);

			}
		}
	}

	/**
	 * Ignores the push sender. Otherwise it decodes the JSON into an IMMessage and marks the
	 * consultation's status as 1, inserting a status row when there is none. It stores the
	 * sender's avatar in preferences under the sender JID, maps sender-side types to their
	 * received forms (0 to 4, 1 to 5, 2 to 3, 6 to 7), saves the message, and updates the sender's
	 * recent-chat row.
	 */
	@Override
	public void receiveNewMsg(String from, String message) {
		Util.print("chatactivityQD医生版--接受消息--from--" + from + "--message--" + message);
		if ("messagepush.lll".equals(from)) {
			return;
		}
		Gson gson = new Gson();
		IMMessage receiveMsg = gson.fromJson(message, IMMessage.class);
		try {
			WenzenStatus wenzenStatus = wenzenStatusDao.findWenzenStatusByaskid(receiveMsg.getAskid());
			if (wenzenStatus == null) {
				WenzenStatus mWenzenStatus = new WenzenStatus();
				mWenzenStatus.setAskid(receiveMsg.getAskid());
				mWenzenStatus.setStatus(1);
				wenzenStatusDao.save(mWenzenStatus);
			} else {
				ContentValues wenzenStatusChatValues = new ContentValues();
				wenzenStatusChatValues.put("status", 1);
				wenzenStatusDao.updateWenzenStatus(wenzenStatusChatValues, receiveMsg.getAskid());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		PreferenceUtils.setPrefString(this, receiveMsg.getJid(), receiveMsg.getHeadPicUrlStr());

		// The message is from the open chat: it is stored with the local JID as jid and the peer
		// as fromJid, shown at once, and this peer's recent-chat row is updated. Only this branch
		// also maps type 9 to 8.
		if (receiveMsg.getJid().equals(mWithJabberID)) {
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
			if (receiveMsg.getType() == 9) {
				receiveMsg.setType(8);
			}
			receiveMsg.setJid(uid + "@clinic.example");
			receiveMsg.setFromJid(mWithJabberID);
			imMesssgetDao.save(receiveMsg);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(receiveMsg.getMsgId(), receiveMsg);
			listMsg.add(map);
			notifyMsgList();

			ArrayList<RecentChat> list = null;
			try {
				list = recentChatDao.findAllRecentChat(uid + "@clinic.example", mWithJabberID);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (list.size() > 0) {
				ContentValues recentChatValues = new ContentValues();
				// Only types 4, 5, 3 and 7 set type and lastMsg; any other type updates just the
				// read state, time and role.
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
				recentChatValues.put("role", receiveMsg.getRole());
				recentChatDao.updateRecentChat(recentChatValues, uid + "@clinic.example", mWithJabberID);
			} else {
				RecentChat recentChat = new RecentChat();
				recentChat.setJid(uid + "@clinic.example");
				recentChat.setFromjid(mWithJabberID);
				recentChat.setName(name);
				recentChat.setTime(receiveMsg.getTime());
				recentChat.setRole(receiveMsg.getRole());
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
			// The sender is a different chat. Type 9 is not remapped in this branch.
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
			// The sender is not the open chat. The sender's jid moves to fromJid and the local
			// account becomes jid.
			String temp = receiveMsg.getJid();
			receiveMsg.setFromJid(temp);
			receiveMsg.setJid(uid + "@clinic.example");
			imMesssgetDao.save(receiveMsg);
			// This comparison ignores case, while the branch test above used equals, so a sender
			// whose JID differs from the open chat only in case is still shown here.
			if (temp.equalsIgnoreCase(mWithJabberID)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(receiveMsg.getMsgId(), receiveMsg);
				listMsg.add(map);
				notifyMsgList();
			}

			ArrayList<RecentChat> list = null;
			try {
				list = recentChatDao.findAllRecentChat(uid + "@clinic.example", temp);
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
				recentChatValues.put("role", receiveMsg.getRole());
				recentChatDao.updateRecentChat(recentChatValues, uid + "@clinic.example", temp);
			} else {
				RecentChat recentChat = new RecentChat();
				recentChat.setJid(uid + "@clinic.example");
				recentChat.setFromjid(temp);
				// A new row for another sender takes its name from the sender JID via
				// XMPPHelper.splitJidAndServer and its head from the message, not from this
				// screen's peer.
				recentChat.setName(XMPPHelper.splitJidAndServer(temp));
				recentChat.setTime(receiveMsg.getTime());
				recentChat.setRole(receiveMsg.getRole());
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
				recentChat.setHeadPicUrlStr(receiveMsg.getHeadPicUrlStr());
				recentChatDao.save(recentChat);

			}
		}

	}

	/**
	 * Refreshes the list on each REFRESH_MSG broadcast; it changes no data itself.
	 */
	private class RefreshMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("REFRESH_MSG".equals(intent.getAction())) {
				Util.print("REFRESH_MSG-->");
				notifyMsgList();
			}
		}
	}

	/**
	 * Reads the recorded AMR file into a string and returns when that fails. Otherwise it sends a
	 * type 1 voice message whose content is "base64", the duration, ";" and the data: a time of 5
	 * with data "AAAA" gives "base645;AAAA". It does not check for a bound service, and it adds
	 * the message to the list before saving it.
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
		imMessage.setJid(uid + "@clinic.example");
		imMessage.setName(PreferenceUtils.getPrefString(this, "name", ""));
		imMessage.setFromJid(mWithJabberID);
		imMessage.setHeadPicUrlStr(myhead);
		imMessage.setPicUrlStr("");
		imMessage.setPicPath("");
		String time1 = new StringBuilder().append(TimeUtil.getDate()).toString();
		imMessage.setTime(time1);
		imMessage.setMsgId(UUID.randomUUID().toString());
		imMessage.setType(1); // 表示语音类型
		imMessage.setSfType(1); // 表示普通类型
		imMessage.setContent(base64_buffer);
		imMessage.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
		imMessage.setAskid(asdid);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(imMessage.getMsgId(), imMessage);
		listMsg.add(map);
		notifyMsgList();
		imMesssgetDao.save(imMessage);
		ArrayList<RecentChat> list = null;
		try {
			list = recentChatDao.findAllRecentChat(uid + "@clinic.example", mWithJabberID);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An existing recent-chat row gets type 1 and the voice label; otherwise a new row is
		// created with the themeId patient flag.
		if (list.size() > 0) {
			ContentValues recentChatValues = new ContentValues();
			recentChatValues.put("isRead", 1);
			recentChatValues.put("time", imMessage.getTime());
			recentChatValues.put("type", 1);
			recentChatValues.put("lastMsg", "[语音]");
			recentChatValues.put("role", PreferenceUtils.getPrefInt(mActivity, "role", 0));
			recentChatDao.updateRecentChat(recentChatValues, uid + "@clinic.example", mWithJabberID);
		} else {
			RecentChat recentChat = new RecentChat();
			recentChat.setJid(uid + "@clinic.example");
			recentChat.setFromjid(mWithJabberID);
			recentChat.setName(name);
			recentChat.setTime(imMessage.getTime());
			recentChat.setLastMsg("[语音]");
			recentChat.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
			if (themeId == 0) {
				recentChat.setPatient(true);
			} else {
				recentChat.setPatient(false);
			}
			recentChat.setHeadPicUrlStr(head);
			recentChat.setType(1);
			recentChat.setIsRead(1);
			recentChatDao.save(recentChat);

		}
	}

	/**
	 * Needs mounted external storage and shows a toast otherwise. The photo is named "c_" plus a
	 * 14-digit yyyyMMddHHmmss timestamp plus ".jpg" in the camera folder. theLarge is set before
	 * the camera starts because onActivityResult reads it for request code 1, the same value as
	 * SELECT_PIC_BY_TACK_PHOTO.
	 */
	private void takePhoto() {
		String savePath = "";
        String cameraPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
            savePath = cameraPath; 
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        if (StringUtils.empty(savePath)) {
        	UIHelper.ToastMessage(mActivity,"无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT);
        	
}else{
	 // 照片命名
    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String fileName = "c_"+timeStamp + ".jpg";
    File out = new File(savePath, fileName); 
    Uri uri = Uri.fromFile(out);

    theLarge = cameraPath + fileName;//原图保存路径

	
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
	startActivityForResult(intent, 1);
        }
	}

	/**
	 * Request code 0 matches the gallery case in onActivityResult.
	 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 从图库选择照片
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	/**
	 * Shows a full-screen popup at the bottom of the parent and slides its panel up. The empty
	 * BitmapDrawable background, together with outside-touch, lets taps outside dismiss it. The
	 * camera and gallery buttons dismiss it at once; cancel plays the slide-down animation and
	 * dismisses when it ends.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.jalvador_wheelview_push_up));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					PopupWindows.this.dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pickPhoto();
					PopupWindows.this.dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Animation anim = AnimationUtils.loadAnimation(QiangdanChatActivity.this, R.anim.jalvador_wheelview_push_down);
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
							PopupWindows.this.dismiss();
						}
					});
				}
			});
		}
	}

	/**
	 * Builds the adapter over the current listMsg if none exists, otherwise notifies it. Either
	 * way it then selects the last row, so the newest message is in view.
	 */
	private void notifyMsgList() {
		if (qiangdangChatMsgListAdapter == null) {
			qiangdangChatMsgListAdapter = new QiangdangChatMsgListAdapter(listMsg, this, name, head, mMsgListView);
			mMsgListView.setAdapter(qiangdangChatMsgListAdapter);
		} else {
			qiangdangChatMsgListAdapter.notifyDataSetChanged();
		}
		mMsgListView.setSelection(qiangdangChatMsgListAdapter.getCount() - 1);
	}

	/**
	 * Hides the keyboard for whatever view has focus; does nothing when nothing is focused.
	 */
	public void closeInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Seeds the list with the patient's consultation text as a received text message (type 4).
	 * When the model has a URL, a second type 8 message follows carrying that URL and the result
	 * picture. Both are saved with imMesssgetDao each time this runs. The adapter must already
	 * exist, because this method only notifies it.
	 */
	private void initListData(WenzenModel pWenzenModel) {

		imMessage = new IMMessage();
		imMessage.setJid(uid + "@clinic.example");
		imMessage.setName(name);
		imMessage.setFromJid(mWithJabberID);
		imMessage.setHeadPicUrlStr("http://api.clinic.example:8000/" + pWenzenModel.getPation_head());
		imMessage.setPicUrlStr("");
		imMessage.setPicPath("");
		String time = new StringBuilder().append(TimeUtil.getDate()).toString();
		imMessage.setTime(time);
		imMessage.setMsgId(UUID.randomUUID().toString());
		imMessage.setType(4); // 表示文本类型
		imMessage.setSfType(1); // 表示普通类型
		imMessage.setContent(pWenzenModel.getContent());
		imMessage.setIsInvitebl(0);
		imMessage.setIsInvitext(0);
		imMessage.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
		imMessage.setMsgStatus(1);
		imMessage.setAskid(pWenzenModel.getAskid());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(imMessage.getMsgId(), imMessage);
		listMsg.add(map);
		imMesssgetDao.save(imMessage);
		/*** 判断是否为空 */
		if (pWenzenModel.getUrl() != null) {

			imMessage = new IMMessage();
			imMessage.setJid(uid + "@clinic.example");
			imMessage.setName(name);
			imMessage.setFromJid(mWithJabberID);
			imMessage.setHeadPicUrlStr("http://api.clinic.example:8000/" + pWenzenModel.getPation_head());
			imMessage.setPicUrlStr("");
			imMessage.setPicPath("");
			String time1 = new StringBuilder().append(TimeUtil.getDate()).toString();
			imMessage.setTime(time1);
			imMessage.setMsgId(UUID.randomUUID().toString());
			imMessage.setType(8);
			imMessage.setSfType(1); // 表示普通类型
			imMessage.setContent("");
			imMessage.setIsInvitebl(0);
			imMessage.setIsInvitext(0);
			imMessage.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
			imMessage.setH5_url(pWenzenModel.getUrl());
			Util.print("initListData(WenzenModel pWenzenModel)--" + pWenzenModel.getUrl());
			imMessage.setResult_pic(pWenzenModel.getResult_pic());
			imMessage.setMsgStatus(1);
			imMessage.setAskid(pWenzenModel.getAskid());
			Util.print("狗狗--" + pWenzenModel.getUrl());
			Util.print("猫猫--" + pWenzenModel.getPation_head());
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put(imMessage.getMsgId(), imMessage);
			listMsg.add(map2);
			imMesssgetDao.save(imMessage);
		}
		qiangdangChatMsgListAdapter.notifyDataSetChanged();
	}

	/**
	 * Same seeding as the WenzenModel overload, but it reads content, re_url and result_pic from
	 * JzData; the type 8 message is added only when re_url is not null.
	 */
	private void initListData(JzData pJzData) {

		imMessage = new IMMessage();
		imMessage.setJid(uid + "@clinic.example");
		imMessage.setName(name);
		imMessage.setFromJid(mWithJabberID);
		imMessage.setHeadPicUrlStr("http://api.clinic.example:8000/" + pJzData.getPation_head());
		imMessage.setPicUrlStr("");
		imMessage.setPicPath("");
		String time = new StringBuilder().append(TimeUtil.getDate()).toString();
		imMessage.setTime(time);
		imMessage.setMsgId(UUID.randomUUID().toString());
		imMessage.setType(4); // 表示文本类型
		imMessage.setSfType(1); // 表示普通类型
		imMessage.setContent(pJzData.getContent());
		imMessage.setIsInvitebl(0);
		imMessage.setIsInvitext(0);
		imMessage.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
		imMessage.setMsgStatus(1);
		imMessage.setAskid(pJzData.getAskid());

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(imMessage.getMsgId(), imMessage);
		listMsg.add(map);
		imMesssgetDao.save(imMessage);
		/*** 判断是否为空 */
		if (pJzData.getRe_url() != null) {

			imMessage = new IMMessage();
			imMessage.setJid(uid + "@clinic.example");
			imMessage.setName(name);
			imMessage.setFromJid(mWithJabberID);
			imMessage.setHeadPicUrlStr("http://api.clinic.example:8000/" + pJzData.getPation_head());
			imMessage.setPicUrlStr("");
			imMessage.setPicPath("");
			String time1 = new StringBuilder().append(TimeUtil.getDate()).toString();
			imMessage.setTime(time1);
			imMessage.setMsgId(UUID.randomUUID().toString());
			imMessage.setType(8);
			imMessage.setSfType(1); // 表示普通类型
			imMessage.setContent("");
			imMessage.setIsInvitebl(0);
			imMessage.setIsInvitext(0);
			imMessage.setRole(PreferenceUtils.getPrefInt(mActivity, "role", 0));
			imMessage.setH5_url(pJzData.getRe_url());
			Util.print("initListData(JzData pJzData)--" + pJzData.getRe_url());
			imMessage.setResult_pic(pJzData.getResult_pic());
			imMessage.setMsgStatus(1);
			imMessage.setAskid(pJzData.getAskid());
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put(imMessage.getMsgId(), imMessage);
			listMsg.add(map2);
			imMesssgetDao.save(imMessage);
		}
		qiangdangChatMsgListAdapter.notifyDataSetChanged();
	}

	/**
	 * Back first closes the extra-function panel, then the face panel, and leaves the screen only
	 * when neither is showing.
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
	 * Diabetes-type labels, indexed 0 to 3 by patient_dmtype.
	 */
	String[] leixing_arr = new String[] { "一型", "二型", "妊娠", "其他" };

	/**
	 * Runs a GET through NetUtil.get2; the reply is handled by chatHistoryrequestCallBack.
	 */
	public void getChatHistoryData(String url) {
		NetUtil.get2(mActivity, url, chatHistoryrequestCallBack);
	}

	RequestCallBack chatHistoryrequestCallBack = new RequestCallBack<String>() {

		// Dismisses the loading dialog only; the list stays as it was.
		@Override
		public void onFailure(HttpException error, String msg) {
			Util.print("医生--聊天历史--onFailure---" + msg);
			BaseActivity.dissMissDialog2(mActivity);
		}

		// Reads the "data" field as an IMMessageList and caches each sender's head in userHeadDao.
		// For direction 1 it maps the types and swaps jid and fromJid, then saves each message. It
		// reloads the page through findChat and builds a new adapter over it. Any exception is
		// printed, and the dialog has already been dismissed by then.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Util.print("医生--聊天历史--onSuccess---" + responseInfo.result);
			BaseActivity.dissMissDialog2(mActivity);
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(responseInfo.result);
				String dataString = jsonObject.getString("data");
				Gson gson = new Gson();
				IMMessageList receiveMsgList = gson.fromJson(dataString, IMMessageList.class);
				Util.print("拉取记录dataString---" + dataString);
				if (receiveMsgList != null && receiveMsgList.getMsg() != null) {

					for (IMMessage imMessage : receiveMsgList.getMsg()) {
						if (imMessage.getType() == 7) {
							Util.print("大沟---" + imMessage.getContent());
						}
						userHeadDao.save(imMessage.getJid(), imMessage.getHeadPicUrlStr());
						// Direction 1 messages get the received-type mapping (0 to 4, 1 to 5, 2 to
						// 3, 6 to 7, 9 to 8) and have jid and fromJid swapped before saving.
						if (imMessage.getDirection() == 1) {
							if (imMessage.getType() == 0) {
								imMessage.setType(4);
							}

							if (imMessage.getType() == 1) {
								imMessage.setType(5);
							}

							if (imMessage.getType() == 2) {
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
				// findChat reassigns listMsg, so the new adapter has to be built after this call
				// to see the saved messages.
				findChat();
				qiangdangChatMsgListAdapter = new QiangdangChatMsgListAdapter(listMsg, QiangdanChatActivity.this, name, head, mMsgListView);
				mMsgListView.setAdapter(qiangdangChatMsgListAdapter);
				mMsgListView.setSelection(qiangdangChatMsgListAdapter.getCount() - 1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads page pagenum, of pagesize rows, for this consultation and this local/peer pair. It
	 * reverses the page into oldest-first order, stores it as the static listMsg and returns it;
	 * initData uses the returned list's emptiness to decide whether to fetch from the server.
	 */
	private List<HashMap<String, Object>> findChat() {
		/** 问诊id 查找消息 */
		try {
			Util.print("asdid--" + asdid + "--uid--" + uid + "--mWithJabberID" + mWithJabberID);
			listMsg = imMesssgetDao.findAllChatByAskid(asdid, uid + "@clinic.example", mWithJabberID, pagesize, pagenum);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		Collections.reverse(listMsg);
		return listMsg;

	}
}
