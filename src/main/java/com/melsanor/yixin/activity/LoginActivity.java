/*
 * Drives the login screen: it fills the account and password fields from saved preferences and
 * sends the mobile number with a salted MD5 password digest to the auth endpoint. On a successful
 * reply it stores the user's profile in preferences, then opens either the main screen or the
 * profile form. It also binds to XXService and registers itself as the connection status callback;
 * when that connection reports success, the same post-login routing runs again. A background
 * timeout thread and mHandler dismiss the progress dialog after 20 seconds. onResume and onPause
 * report device information, and a "stop" broadcast closes the screen.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalvador.util.MD5Encrypt;
import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.fragmenttabhost.MainNewActivity;
import com.selrelio.app.XXApp;
import com.selrelio.service.IConnectionStatusCallback;
import com.selrelio.service.XXService;
import com.selrelio.util.DialogUtil;
import com.selrelio.util.L;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.selrelio.util.Utils;
import com.melsanor.yixin.model.result.UserResult;
import com.melsanor.yixin.model.result.UserdmResult;
import com.melsanor.yixin.model.result.UserextResult;

import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		IConnectionStatusCallback, TextWatcher {

	/**
	 * Static handle to the most recently created instance. The result handler and several
	 * preference calls use it as their context, so it points at whichever LoginActivity last ran
	 * onCreate.
	 */
	static Activity mActivity;
	/**
	 * Filled by the result handler from the reply's "user", "userdm" and "userext" objects through
	 * Gson; each stays null until a reply is parsed.
	 */
	static UserResult userResult = null;
	static UserdmResult userdmResult = null;
	static UserextResult userextResult = null;

	private EditText mAccountEt;
	private Button mLoginBtn;
	private EditText mPasswordEt;

	/**
	 * Password read from the field at login time; save2Preferences persists it together with
	 * mAccount.
	 */
	private static String mPassword;

	String account;
	String password;

	/**
	 * Message code that mHandler treats as the 20-second login timeout.
	 */
	private static final int LOGIN_OUT_TIME = 0;

	private ConnectionOutTimeProcess mLoginOutTimeProcess;
	private Animation mTipsAnimation;
	private TextView mTipsTextView;
	private TextView tv_forgetpwd;
	private Button btn_reg;
	public static final String LOGIN_ACTION = "com.selrelio.action.LOGIN";

	public BroadcastReceiver stopReceiver = new stopReceiver();
	/**
	 * Runs on the main thread, so the timeout thread can close the dialog and show a toast through
	 * it. Stopping the watcher first keeps it from posting the same message again every 10 ms.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case LOGIN_OUT_TIME:
				if ((mLoginOutTimeProcess != null)
						&& mLoginOutTimeProcess.running) {
					mLoginOutTimeProcess.stop();
				}

				if ((mLoginDialog != null) && mLoginDialog.isShowing())
					mLoginDialog.dismiss();

				T.showShort(LoginActivity.this, R.string.timeout_try_again);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Progress dialog built in initView. comRegToLogin shows it; the timeout, the connection
	 * callback, a rejected account and a failure reply dismiss it.
	 */
	private static Dialog mLoginDialog;
	private List<RosterEntry> list;
	private String mAccount;
	/**
	 * Service instance set in onServiceConnected. comRegToLogin sends nothing while it is null,
	 * and connectionStatusChanged reads the JID from it.
	 */
	private static XXService mXxService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.print("login----onCreate");
		 MobclickAgent.updateOnlineConfig(this);
		mActivity = this;
		setContentView(R.layout.loginpage_new);
		// Read before initView, which checks it: a value of 1 prefills the account with the app's
		// last mobile number.
		flag = getIntent().getIntExtra("flag", 0);
		XXApp.getInstance().addActivity(this);
		initView();
		// Binding is asynchronous, so the service reference and the auto-login check only arrive
		// later, in onServiceConnected.
		bindXMPPService();

		tv_forgetpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XXApp.getInstance().setASActivityToModPsd(false);
				Intent intent = new Intent(LoginActivity.this,
						FindPwdActivity.class);
				startActivity(intent);
			}
		});
		// Paired with unregisterReceiver in onDestroy; another component can close this screen by
		// broadcasting the "stop" action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("stop");
		registerReceiver(stopReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFlag) {
			MobclickAgent.onEvent(this, "loginId");
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}
		// Reloaded on every resume so values saved while the screen was hidden refill the fields;
		// empty stored strings leave the typed text in place.
		account = PreferenceUtils.getPrefString(this, "account", "");
		password = PreferenceUtils.getPrefString(this, "password", "");
		if (!TextUtils.isEmpty(account))
			mAccountEt.setText(account);
		if (!TextUtils.isEmpty(password))
			mPasswordEt.setText(password);

		if (mTipsTextView != null && mTipsAnimation != null) {
			mTipsTextView.startAnimation(mTipsAnimation);
		}
		// A uid of 0 means none is stored, so the report goes to the collection URL; otherwise it
		// goes to the per-user URL, e.g. uid 42 gives .../deviceinfo/42/. onResume passes 1 to the
		// device data builder and onPause passes 2.
		int uid=PreferenceUtils.getPrefInt(this, "uid", 0);
		JSONObject jsonData = Utils.initDeviceJsonData(this,
				"LOGIN", 1);
		if (uid==0) {
			send("https://api.app.example:8293/api/deviceinfo/", jsonData);
		}else {
			send("https://api.app.example:8293/api/deviceinfo/"+uid+"/", jsonData);
		}
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}
		if (mTipsTextView != null && mTipsAnimation != null) {
			mTipsTextView.clearAnimation();
		}
		int uid=PreferenceUtils.getPrefInt(this, "uid", 0);
		JSONObject jsonData = Utils.initDeviceJsonData(this,
				"LOGIN", 2);
		if (uid==0) {
			send("https://api.app.example:8293/api/deviceinfo/", jsonData);
		}else {
			send("https://api.app.example:8293/api/deviceinfo/"+uid+"/", jsonData);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding matches the bind in onCreate; the stop call ends the watcher loop if it is
		// still running.
		unbindXMPPService();
		unregisterReceiver(stopReceiver);
		if (mLoginOutTimeProcess != null) {
			mLoginOutTimeProcess.stop();
			mLoginOutTimeProcess = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The clear call comes before isFirst is written, so the flag ends up false instead of
		// being wiped by the clear.
		PreferenceUtils.clearPreference(this,
				PreferenceManager.getDefaultSharedPreferences(this));
		PreferenceUtils.setPrefBoolean(mActivity, "isFirst", false);
		overridePendingTransition(0, R.anim.zoom_exit);
	}

	private void initView() {
		btn_reg = (Button) findViewById(R.id.btn_reg);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		mTipsAnimation = AnimationUtils
				.loadAnimation(this, R.anim.connection);
		mTipsTextView = (TextView) findViewById(R.id.pulldoor_close_tips);

		mAccountEt = (EditText) findViewById(R.id.account_input);
		mPasswordEt = (EditText) findViewById(R.id.password);
		mLoginBtn = (Button) findViewById(R.id.login);
		account = PreferenceUtils.getPrefString(this, "account", "");
		password = PreferenceUtils.getPrefString(this, "password", "");
		if (!TextUtils.isEmpty(account))
			mAccountEt.setText(account);
		if (!TextUtils.isEmpty(password))
			mPasswordEt.setText(password);
		// Only the account field is watched; any edit to it re-enables the login button.
		mAccountEt.addTextChangedListener(this);
		mLoginDialog = DialogUtil.getLoginDialog(this);
		mLoginOutTimeProcess = new ConnectionOutTimeProcess();
		if (flag == 1) {
			mAccountEt.setText(XXApp.getInstance().getLastMobile());
		}
	}

	public void onRegClick(View v) {
		Intent intent = new Intent(this, RegisterNewOneActivity.class);
		startActivity(intent);
	}

	/** Process Click on android button to login the server */
	public void onLoginClick(View v) {
		// Validation runs on the name part returned by splitAndSaveServer, not on the raw text.
		// This path shows the dialog2 indicator, which the result handler dismisses, and starts no
		// timeout watcher.
		mAccount = mAccountEt.getText().toString();
		mAccount = splitAndSaveServer(mAccount);
		mPassword = mPasswordEt.getText().toString();
		if (TextUtils.isEmpty(mAccount)) {
			T.showShort(this, R.string.null_account_prompt);
		} else if (TextUtils.isEmpty(mPassword)) {
			T.showShort(this, R.string.password_input_prompt);
		} else {
			if (NetUtil.isNetworkConnected(this)) {
				showDialog2(LoginActivity.this, "登录中...");
				JSONObject object = new JSONObject();
				try {
					object.put("mobile", mAccount);
					// The password is never sent as typed: the digest of a fixed prefix plus the
					// password goes under "epwd", built the same way as in comRegToLogin.
					object.put("epwd", MD5Encrypt
							.encode("YOUR_PASSWORD_SALT"
									+ mPassword));
					Util.print("登录obj--" + mAccount);
					Util.print("https://api.app.example:8293/api/auth/");
					send("https://api.app.example:8293/api/auth/", "LoginActivity", object);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {

				T.show(this, "暂无网络,请稍后在试", 1000);
			}
		}
	}

	private String splitAndSaveServer(String account) {
		if (account.contains("@")) {
			String customServer = PreferenceUtils.getPrefString(this,
					"account_customserver", "");
			// The -1 limit keeps trailing empty pieces, so "name@" yields server "" instead of
			// failing on res[1]; with several "@" signs only the first two pieces are used.
			String[] res = account.split("@", -1);
			String userName = res[0];
			String server = res[1];
			if ("gmail.com".equals(server) || "googlemail.com".equals(server)
					|| "talk.google.com".equals(customServer)) {
				userName = account;
			}
			PreferenceUtils.setPrefString(this, "server",
					server);
			return userName;
		} else {
			return account;
		}
	}

	private void unbindXMPPService() {
		try {
			// Throws IllegalArgumentException if the connection was never bound. Catching it lets
			// onDestroy still go on to unregister the receiver.
			unbindService(mServiceConnection);
			L.i(LoginActivity.class, "[SERVICE] Unbind");
		} catch (IllegalArgumentException e) {
			L.e(LoginActivity.class, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		L.i(LoginActivity.class, "[SERVICE] bind");
		Intent mServiceIntent = new Intent(this, XXService.class);
		// The action equals LOGIN_ACTION; BIND_AUTO_CREATE creates the service if it is not
		// already running.
		mServiceIntent.setAction("com.selrelio.action.LOGIN");
		bindService(mServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit to the account field enables the button and resets the text to the dark grey
		// colour.
		mLoginBtn.setEnabled(true);
		mAccountEt.setTextColor(Color.parseColor("#ff333333"));
	}

	/**
	 * Stores the credentials from the last login attempt, plus an "available" status mode, which
	 * onResume and initView later read back into the fields.
	 */
	private void save2Preferences() { 
		PreferenceUtils.setPrefString(this, "account",
				mAccount);
		PreferenceUtils.setPrefString(this, "password",
				mPassword);
		PreferenceUtils.setPrefString(this, "status_mode",
				"available");
	}

	/**
	 * Timeout watcher: start spawns a thread that checks every 10 ms. Once more than 20000 ms have
	 * passed since start, it posts LOGIN_OUT_TIME on each pass until stop clears running.
	 */
	class ConnectionOutTimeProcess implements Runnable {
		/**
		 * volatile so the polling thread sees the change made by stop on the main thread.
		 */
		public volatile boolean running = false;
		private long startTime = 0;

		private Thread thread = null;

		ConnectionOutTimeProcess() {
		}

		public void run() {
			while (running) {
				// Started at time T, this check first passes at T+20001 ms; the message then
				// repeats every 10 ms until mHandler calls stop.
				if ((System.currentTimeMillis() - startTime) > 20000)
					mHandler.sendEmptyMessage(LOGIN_OUT_TIME);

				try {
					Thread.sleep(10);
				} catch (Exception e) {

				}
			}
		}

		/**
		 * running is set before thread.start so the loop does not exit on its first check.
		 */
		public void start() {
			thread = new Thread(this);
			running = true;
			startTime = System.currentTimeMillis();
			thread.start();
		}

		/**
		 * Only clears the flag; the thread finishes its current sleep and leaves the loop at the
		 * next check.
		 */
		public void stop() {
			running = false;
			thread = null;
			startTime = 0;
		}

	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		// 1: connecting, 0: connected, -1: failed
		if ((mLoginDialog != null) && mLoginDialog.isShowing()
				&& (connectedState != 1))
			mLoginDialog.dismiss();

		if ((mLoginOutTimeProcess != null) && mLoginOutTimeProcess.running) {
			mLoginOutTimeProcess.stop();
			// The field is null after this, so later comRegToLogin calls start no watcher.
			mLoginOutTimeProcess = null;
		}

		if (connectedState == 0) {
			// Uses the same routing as case 1 of the result handler. The profile-complete flag is
			// a boolean stored under the user's mobile number. If true, it opens the main screen,
			// finishes this one and posts a login event with the stored uid to the activation
			// endpoint; if false, it opens the profile form and keeps this screen.
			String myjid = mXxService.getJID();
			XXApp.getInstance().setJid(myjid);
			save2Preferences();
			String	mobile = PreferenceUtils.getPrefString(mActivity, "mobile", "");
			boolean  isCompleteInfo=PreferenceUtils.getPrefBoolean(mActivity, mobile, false);
				if (isCompleteInfo) {
					// 上传激活系统信息
					MobclickAgent.onEvent(this, "loginId");
					this.startActivity(new Intent(this, MainNewActivity.class));
					this.finish();
					JSONObject jsonData = new JSONObject();
					try {
						jsonData.put("event",
								"login");
					} catch (JSONException e) {

						e.printStackTrace();
					}
					int uid = PreferenceUtils.getPrefInt(
							mActivity, "uid", 0);
					send("https://api.app.example:8293/api/activatesys/" + uid
							+ "/", jsonData);
				}else {
					this.startActivity(new Intent(this,
							UserDataActivity.class));
					
				}
		} else if (connectedState == -1) {

			// The reason text from the service is appended to the failure message.
			T.showLong(this, getString(R.string.request_failed) + reason);

		}
	}

	/**
	 * Handles network results: the reply text comes in the message bundle under "response". what 1
	 * is treated as a successful login reply and what 2 as a failure reply; any other code is
	 * ignored.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// 当前线程没有中断
			if (!Thread.currentThread().isInterrupted()) {
				// Dismisses the dialog2 indicator shown by onLoginClick, for every result code.
				dissMissDialog2(mActivity);
				// 获取服务器返回的文本信息
				String response = msg.getData().getString("response");
				// 判断时那个请求返回的消息
				System.out.println("总共---" + msg.what);
				switch (msg.what) {
				case 1: {

					try {
						JSONObject jsonObject = new JSONObject(response);
						// The token is stored before the type check, so it stays saved even if the
						// account is rejected below.
						String token = jsonObject.getString("token");
						PreferenceUtils.setPrefString(mActivity, "token", token);
						int registered = jsonObject.getInt("registered");
						// The casts need "user", "userdm" and "userext" to be JSON objects; a
						// missing key raises JSONException and ends in the failure toast.
						JSONObject userStr = (JSONObject) jsonObject.get("user");
						JSONObject userdmStr = (JSONObject) jsonObject
								.get("userdm");
						JSONObject userextStr = (JSONObject) jsonObject
								.get("userext");
						Gson gson2 = new Gson();
						userResult = gson2.fromJson(userStr.toString(),
								UserResult.class);
						userdmResult = gson2.fromJson(userdmStr.toString(),
								UserdmResult.class);
						userextResult = gson2.fromJson(userextStr.toString(),
								UserextResult.class);

						// A type of 0 stops here, before any profile field, credential or routing
						// is written.
						if (userResult.getType() == 0) {
							if ((mLoginDialog != null)
									&& mLoginDialog.isShowing())
								mLoginDialog.dismiss();
							T.show(mActivity, "账号信息异常",1000);

							return;
						}
						PreferenceUtils.setPrefInt(mActivity, "uid",
								userResult.getUid());
						PreferenceUtils.setPrefInt(mActivity, "role",
								userResult.getRole());
						PreferenceUtils.setPrefInt(mActivity, "registered",
								registered);
						PreferenceUtils.setPrefString(mActivity, "mobile",
								userResult.getMobile());
						PreferenceUtils.setPrefString(mActivity, "email",
								userResult.getEmail());
						PreferenceUtils.setPrefString(mActivity, "nickname",
								userResult.getNickname());
						PreferenceUtils.setPrefString(mActivity, "name",
								userResult.getName());
						PreferenceUtils.setPrefInt(mActivity, "druid",
								userResult.getDruid());
						PreferenceUtils.setPrefInt(mActivity, "type",
								userResult.getType());
						// The stored avatar value is the server base URL with the relative path
						// from the reply appended.
						PreferenceUtils.setPrefString(mActivity, "head",
								"http://api.app.example:8000/" + userResult.getHead());
						
						PreferenceUtils.setPrefInt(mActivity, "age",
								userextResult.getAge());
						PreferenceUtils.setPrefInt(mActivity, "sex",
								userextResult.getSex());
						PreferenceUtils.setPrefString(mActivity, "birthday",
								userextResult.getBirthday());
						PreferenceUtils.setPrefString(mActivity, "address",
								userextResult.getAddress());
						PreferenceUtils.setPrefString(mActivity, "institution",
								userextResult.getInstitution());
						PreferenceUtils.setPrefString(mActivity, "intro",
								userextResult.getIntro());
						PreferenceUtils.setPrefString(mActivity, "skills",
								userextResult.getSkills());
						PreferenceUtils.setPrefString(mActivity, "department",
								userextResult.getDepartment());
						PreferenceUtils.setPrefInt(mActivity, "level",
								userextResult.getLevel());
						PreferenceUtils.setPrefInt(mActivity, "druid",
								userResult.getDruid());
						// This per-mobile flag is the one that the routing below and
						// connectionStatusChanged read as "profile complete".
						if (registered == 1) {
							PreferenceUtils.setPrefBoolean(mActivity,
									userResult.getMobile(), true);
						} else {
							PreferenceUtils.setPrefBoolean(mActivity,
									userResult.getMobile(), false);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						T.show(mActivity, "登录失败", 1000);
						break;
					}
					
					// Credentials are saved only after a fully parsed reply; a parse failure
					// breaks out above without saving them.
					save2Preferences();
					String	mobile = PreferenceUtils.getPrefString(mActivity, "mobile", "");
					boolean  isCompleteInfo=PreferenceUtils.getPrefBoolean(mActivity, mobile, false);
					if (isCompleteInfo) {
						// 上传激活系统信息
						MobclickAgent.onEvent(LoginActivity.this, "loginId");
						LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainNewActivity.class));
						LoginActivity.this.finish();
						JSONObject jsonData = new JSONObject();
						try {
							jsonData.put("event",
									"login");
						} catch (JSONException e) {

							e.printStackTrace();
						}
						int uid = PreferenceUtils.getPrefInt(
								mActivity, "uid", 0);
						send("https://api.app.example:8293/api/activatesys/" + uid
								+ "/", jsonData);
					}
					else {
						LoginActivity.this.startActivity(new Intent(LoginActivity.this,
								UserDataActivity.class));
						
					}
					break;
				}

				case 2:
					System.out.println("what2---" + response);

					if (mLoginDialog != null && mLoginDialog.isShowing())
						mLoginDialog.dismiss();
					try {
						if (response != null) {

							JSONObject jsonObject2 = new JSONObject(response);
							jsonObject2.getInt("code");
							// Using optString with a null default makes a reply without "detail"
							// fall back to the generic failure text; invalid JSON shows nothing
							// and only prints the stack trace.
							String detail = jsonObject2.optString("detail", null);
							if (detail != null) {
								T.show(mActivity, detail,1000);
							} else {
							
								T.show(mActivity, "登录失败", 1000);
							}
						} else {
						
							T.show(mActivity, "登录失败", 1000);
						}
					} catch (JSONException e1) {

						e1.printStackTrace();
					}

					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * This three-argument form passes the tag string to NetUtil along with the URL and the request
	 * body.
	 */
	public void send(final String urlstr, final String updatafrom,
			final JSONObject jsonObject) {
		NetUtil.send(this, urlstr, jsonObject, updatafrom);
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
		
			// The cast requires the binder to be an XXBinder, so only a binding to XXService works
			// here.
			mXxService = ((XXService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(LoginActivity.this);
			// The "islogin" extra triggers an immediate login with the fields' current text once
			// the service is available.
			boolean islogin = getIntent().getBooleanExtra("islogin", false);
			if (islogin) {
				comRegToLogin();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			// Clearing the reference makes comRegToLogin send nothing until the service connects
			// again.
			mXxService = null;
		}

	};

	/**
	 * Sends the same request as onLoginClick, but only when the service is bound, and it shows
	 * mLoginDialog with the 20-second watcher instead of dialog2. The values sent come from the
	 * fields' current text; the two preference reads are overwritten by the field read that
	 * follows.
	 */
	public void comRegToLogin() {
		mAccount = PreferenceUtils.getPrefString(this,
				"account", "");
		mAccount = PreferenceUtils.getPrefString(this,
				"password", "");

		mAccount = mAccountEt.getText().toString();
		mAccount = splitAndSaveServer(mAccount);
		mPassword = mPasswordEt.getText().toString();
		if (TextUtils.isEmpty(mAccount)) {
			T.showShort(this, R.string.null_account_prompt);
		} else if (TextUtils.isEmpty(mPassword)) {
			T.showShort(this, R.string.password_input_prompt);
		} else {

			System.out.println("从新进来的mXxService--" + mXxService);
			if (mXxService != null) {
				if (NetUtil.isNetworkConnected(this)) {
					if ((mLoginOutTimeProcess != null)
							&& (!mLoginOutTimeProcess.running)) {
						mLoginOutTimeProcess.start();
					}

					if ((mLoginDialog != null) && (!mLoginDialog.isShowing()))
						mLoginDialog.show();
					JSONObject object = new JSONObject();
					try {
						object.put("mobile", mAccount);
						object.put("epwd", MD5Encrypt
								.encode("YOUR_PASSWORD_SALT"
										+ mPassword));
						send("https://api.app.example:8293/api/auth/", "LoginActivity", object);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {

					T.show(this, "暂无网络,请稍后在试",1000);
				}
			}

		}
	}
	int flag;

	/**
	 * Finishes only on the exact "stop" action, which is the single action in the filter
	 * registered in onCreate.
	 */
	private class stopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {
			if ("stop".equals(i.getAction())) {
				LoginActivity.this.finish();
			}
		}
	}

}
