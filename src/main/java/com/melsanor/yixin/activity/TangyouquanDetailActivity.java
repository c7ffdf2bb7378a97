/*
 * Shows one post taken from the application singleton, with its author, type label, time, images,
 * the users who liked it and its comments. It lets the user like the post, comment on it, reply to
 * a comment or delete their own post. onCreate fills the views once and sorts the post's comments
 * by ctype into likes and text comments, and a popup opened from imgButton offers the like and
 * comment actions. New likes and comments appear on screen first and are then posted with
 * NetUtil.send to the post's sharedetail URL; deletion goes through NetUtil.delete and closes the
 * screen on success. Reply state lives in isHuifui and tv_a_name_dianji: tapping a comment sets it
 * and sending reads it.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.GridZanAdapter;
import com.selrelio.adapter.ImageAdapter3;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.CommentsResult;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.melsanor.yixin.model.result.UserResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.MyGridView;
import me.maxwin.view.WordWrapView;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;

public class TangyouquanDetailActivity extends SwipeBackActivity implements View.OnClickListener {
	private TitleView mTitle;
	private ImageView iv_dianzan;
	private TextView tv_name;
	private TextView tv_tangyouquanType;
	private TextView tv_content;
	private TextView tv_time;
	private GridView gridView;
	/**
	 * Comments with ctype 0, shown as likes in gridview_zan and as names in mWordWrapView; the
	 * like handler inserts the user's own entry at index 0.
	 */
	private List<CommentsResult> arr_zan;
	/**
	 * Comments with ctype 1; here they are only counted, and the counts decide whether the comment
	 * block and the separator are visible.
	 */
	private List<CommentsResult> arr_pinglun;
	private PopupWindow popupWindow;
	LayoutInflater inflater = null;
	private ImageView imgButton;
	private ImageView btn_pop_close;
	private TangYouQuanResult tangYouQuanResult;
	/**
	 * Static so the static handler can show toasts; onCreate sets it to the latest instance, so it
	 * points at the most recently created detail screen.
	 */
	private static Activity mActivity;
	int uid;
	private EditText et_pinglun;
	private Button btn_send;
	private LinearLayout ll_zan;
	private ImageView iv_head;
	ImageUtil imageUtil;
	TextView tv_zan;
	ImageView iv_zan;
	GridZanAdapter zanAdapter;
	MyGridView gridview_zan;
	private RelativeLayout relativelayout_zan;
	private LinearLayout ll_bottom;
	private InputMethodManager mInputMethodManager;
	private WordWrapView mWordWrapView;
	private LinearLayout ll_pinglun;
	/**
	 * Name view of the comment tapped last; its text ends with the ":" that onCreate and the send
	 * branch append, and the send branch copies that text whole into the reply.
	 */
	TextView tv_a_name_dianji;
	/**
	 * True while the next send is a reply to a tapped comment; tapping a comment sets it, and the
	 * comment popup item and every send clear it.
	 */
	private boolean isHuifui;
	private View view_sp;
	private TextView tv_del;

	/**
	 * Turns result codes into toasts: 1 and 2 report a like that succeeded or failed, 3 and 4 a
	 * comment, and 6 only logs; any other what value only has its response string printed.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				String response = msg.getData().getString("response");
				System.out.println("糖友圈点赞评论---" + response);
				switch (msg.what) {
				case 1:
					T.show(mActivity, "已关心", 1000);
					break;
				case 2:

					T.show(mActivity, "关心失败", 1000);
					break;
				case 3:
					System.out.println("详细页面评论成功");
					T.show(mActivity, "评论成功", 1000);
					break;
				case 4:
					System.out.println("what2---" + response);
					T.show(mActivity, "评论失败", 1000);
					break;
				case 6:
					System.out.println("what2---" + response);
					break;
				}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mActivity = TangyouquanDetailActivity.this;
		arr_zan = new ArrayList<CommentsResult>();
		arr_pinglun = new ArrayList<CommentsResult>();
		imageUtil = new ImageUtil(this);
		// The saved user id, or 0 when none is stored; it is sent as uid with every like and
		// comment.
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		// The post comes from the application singleton, not from the intent; when it is null most
		// of the screen stays empty and the popup button and the delete link are hidden further
		// down.
		tangYouQuanResult = XXApp.getInstance().getTangYouQuanResult();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		et_pinglun = (EditText) findViewById(R.id.et_pinglun);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		btn_send = (Button) findViewById(R.id.btn_send);

		gridview_zan = (MyGridView) findViewById(R.id.gridview_zan);

		relativelayout_zan = (RelativeLayout) findViewById(R.id.relativelayout_zan);
		view_sp = findViewById(R.id.view_sp);
		ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun);

		mWordWrapView = (WordWrapView) findViewById(R.id.view_wordwrap);
		ll_bottom.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		imgButton = (ImageView) findViewById(R.id.imgButton);
		imgButton.setOnClickListener(this);
		imgButton.setOnClickListener(new popAction());

		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_dianzan = (ImageView) findViewById(R.id.iv_dianzan);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tangyouquanType = (TextView) findViewById(R.id.tv_tangyouquanType);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);

		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);

		if (tangYouQuanResult != null) {
			System.out
					.println("tangYouQuanResult.getShare()--"
							+ tangYouQuanResult.getShare());
			tv_name.setText(tangYouQuanResult.getShare().getUser().getName());
			int myuid = PreferenceUtils.getPrefInt(this, "uid", 0);
			Util.print("myuid--" + myuid + "--otherUid--"
					+ tangYouQuanResult.getShare().getUser().getUid());
			// The delete link is shown only when the saved user id equals the post author's id.
			if (myuid == tangYouQuanResult.getShare().getUser().getUid()) {
				tv_del.setVisibility(View.VISIBLE);
			} else {
				tv_del.setVisibility(View.GONE);
			}
			// stype 0 is labelled as a share and 1 as a help request; any other value leaves the
			// label as the layout set it.
			int type = tangYouQuanResult.getShare().getStype();
			if (type == 0) {
				tv_tangyouquanType.setText("【分享】");
			}
			if (type == 1) {
				tv_tangyouquanType.setText("【求助】");
			}
			// The post time is parsed in full, but only hour and minute are shown, so a time
			// ending "14:05:33" becomes "14:05"; if parsing fails, date stays "" and the time view
			// is blank.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date parse;
			String date = "";
			try {
				parse = sdf.parse(tangYouQuanResult.getShare().getStime());
				SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
				date = sdf2.format(parse);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			tv_content.setText(tangYouQuanResult.getShare().getSdata());
			tv_time.setText(date);
			// The avatar path from the user record is appended to a fixed server address.
			imageUtil.getImageLoader().displayImage(
					"http://api.health-app.example:8000/"
							+ tangYouQuanResult.getShare().getUser().getHead(),
					iv_head, imageUtil.getImageDisplayImageOptions());
			// Sorts the post's comments: ctype 0 goes to arr_zan, and ctype 1 gets an entry in
			// arr_pinglun plus an inflated row in ll_pinglun, in server order; comments of any
			// other ctype are not shown.
			for (int i = 0; i < tangYouQuanResult.getShare().getComments()
					.size(); i++) {
				if (tangYouQuanResult.getShare().getComments().get(i)
						.getCtype() == 0) {
					arr_zan.add(tangYouQuanResult.getShare().getComments()
							.get(i));
				}
				if (tangYouQuanResult.getShare().getComments().get(i)
						.getCtype() == 1) {
					final LinearLayout pinglun_item = (LinearLayout) LayoutInflater
							.from(mActivity).inflate(R.layout.pinglun_item,
									null);
					arr_pinglun.add(tangYouQuanResult.getShare().getComments()
							.get(i));

					TextView tv_a_name = (TextView) pinglun_item
							.findViewById(R.id.tv_a_name);
					TextView tv_a_content = (TextView) pinglun_item
							.findViewById(R.id.tv_a_content);
					tv_a_name
							.setText(tangYouQuanResult.getShare().getComments()
									.get(i).getUser().getNickname()
									+ ":");
					tv_a_content.setText(tangYouQuanResult.getShare()
							.getComments().get(i).getCdata());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The margins are in pixels, since LinearLayout.LayoutParams takes pixel
					// values.
					lp.setMargins(3, 10, 3, 3);
					pinglun_item.setLayoutParams(lp);
					ll_pinglun.addView(pinglun_item);
					// Tapping a comment opens the input bar in reply mode; the substring drops the
					// trailing ":" of the shown name, so a row "user1:" gives the hint
					// "我回复:user1".
					pinglun_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LinearLayout pinglun_item_dianji = (LinearLayout) v;
							tv_a_name_dianji = (TextView) pinglun_item_dianji
									.findViewById(R.id.tv_a_name);
							TextView tv_a_content_dianji = (TextView) pinglun_item_dianji
									.findViewById(R.id.tv_a_content);
							System.out.println("tv_a_name_dianji----"
									+ tv_a_name_dianji.getText().toString()
									+ "---"
									+ tv_a_content_dianji.getText().toString());
							show();
							String tv_a_name = tv_a_name_dianji.getText()
									.toString().substring(
											0,
											tv_a_name_dianji.getText()
													.toString().length() - 1);
							et_pinglun.setHint("我回复:" + tv_a_name);
							isHuifui = true;

						}
					});
				}
			}
			zanAdapter = new GridZanAdapter(this, arr_zan);
			gridview_zan.setAdapter(zanAdapter);

			// The liker list here uses getName, one TextView per like, rebuilt from an empty view.
			mWordWrapView.removeAllViews();
			for (int i = 0; i < arr_zan.size(); i++) {
				TextView textview = new TextView(this);
				textview.setTextColor(getResources().getColor(
						R.color.dianzan_text_color));
				textview.setText(arr_zan.get(i).getUser().getName());
				mWordWrapView.addView(textview);
			}
			// The separator view_sp shows only when there are both likes and comments, and each
			// empty list hides its own block; for example 2 likes and 0 comments hides ll_pinglun
			// and view_sp but keeps relativelayout_zan.
			if (arr_pinglun.size() == 0) {
				ll_pinglun.setVisibility(View.GONE);
			}
			if (arr_zan.size() == 0) {
				relativelayout_zan.setVisibility(View.GONE);
			}

			if (arr_pinglun.size() == 0 && arr_zan.size() > 0) {
				ll_pinglun.setVisibility(View.GONE);
				view_sp.setVisibility(View.GONE);
			}
			if (arr_pinglun.size() > 0 && arr_zan.size() == 0) {
				relativelayout_zan.setVisibility(View.GONE);
				view_sp.setVisibility(View.GONE);
			}
			if (arr_pinglun.size() == 0 && arr_zan.size() == 0) {
				relativelayout_zan.setVisibility(View.GONE);
				ll_pinglun.setVisibility(View.GONE);
				view_sp.setVisibility(View.GONE);
			}

		}
		// Called after the lists are filled, because initPopWindow reads arr_zan to decide whether
		// the like item starts out disabled.
		initPopWindow();

		gridView = (GridView) findViewById(R.id.gridView);
		// Without a current post the grid is left empty. One image gets 1 column, two get 2, and
		// zero or three or more get 3.
		if (tangYouQuanResult != null) {
		if (tangYouQuanResult.getShare().getImages().size() == 1) {
			gridView.setNumColumns(1);
		} else if (tangYouQuanResult.getShare().getImages().size() == 2) {
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(3);

		}

		gridView.setAdapter(new ImageAdapter3(tangYouQuanResult.getShare()
				.getImages(), this, gridView.getLayoutParams().width, null));

		// The adapter is set again, this time with a width equal to the device width minus
		// ImageUtils.dip2px of 90; this second adapter is the one the grid keeps.
		int swpx = T.getDeviceWidth(this);
		int b = ImageUtils.dip2px(this, 90);
		int gw = swpx - b;
		gridView.setAdapter(new ImageAdapter3(tangYouQuanResult.getShare()
				.getImages(), this, gw, null));
		} else {
			imgButton.setVisibility(View.GONE);
			tv_del.setVisibility(View.GONE);
		}

		// The title's back button hides the keyboard and calls the superclass onBackPressed
		// directly, so unlike the back key it leaves the screen even while the input bar is open.
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详情");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(TangyouquanDetailActivity.this);
				TangyouquanDetailActivity.super.onBackPressed();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Handles the send button and the delete link; ll_bottom also routes its clicks here but
		// has no case, so tapping it does nothing in this method.
		switch (v.getId()) {
		case R.id.btn_send:

			JSONObject jsonObjectAll = new JSONObject();
			try {
				jsonObjectAll.put("uid", uid);
				jsonObjectAll.put("ctype", 1);
				// An empty comment shows a toast, and the break leaves the switch at once, so
				// nothing is added or sent and the input bar stays open.
				if (et_pinglun.getText().toString().length() == 0) {
					T.show(mActivity, "评论内容不能为空!", 1000);
					break;
				} else {
					if (isHuifui) {
						// A reply puts "回复@" and the tapped name, colon included, before the text,
						// so replying "ok" to "user1:" sends "回复@user1:ok".
						jsonObjectAll.put("cdata", "回复@"
								+ tv_a_name_dianji.getText().toString()
								+ et_pinglun.getText().toString());
					} else {
						jsonObjectAll.put("cdata", et_pinglun.getText()
								.toString());
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The new comment is shown at the top of ll_pinglun under the saved user name before
			// it is sent; it is removed again only when the network check fails.
			LinearLayout pinglun_item = (LinearLayout) LayoutInflater.from(
					mActivity).inflate(R.layout.pinglun_item, null);
			TextView tv_a_name = (TextView) pinglun_item
					.findViewById(R.id.tv_a_name);
			TextView tv_a_content = (TextView) pinglun_item
					.findViewById(R.id.tv_a_content);
			String myname = PreferenceUtils.getPrefString(mActivity, "name", "");
			tv_a_name.setText(myname + ":");
			if (isHuifui) {
				tv_a_content.setText("回复@"
						+ tv_a_name_dianji.getText().toString()
						+ et_pinglun.getText().toString());
			} else {
				tv_a_content.setText(et_pinglun.getText().toString());
			}
			// Uses the same tap handler as the rows built in onCreate, so the user's own new
			// comment can also be replied to.
			pinglun_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout pinglun_item_dianji = (LinearLayout) v;
					tv_a_name_dianji = (TextView) pinglun_item_dianji
							.findViewById(R.id.tv_a_name);
					TextView tv_a_content_dianji = (TextView) pinglun_item_dianji
							.findViewById(R.id.tv_a_content);
					System.out.println("tv_a_name_dianji----"
							+ tv_a_name_dianji.getText().toString() + "---"
							+ tv_a_content_dianji.getText().toString());
					show();
					String tv_a_name = tv_a_name_dianji.getText().toString()
							.substring(0,
									tv_a_name_dianji.getText().toString()
											.length() - 1);
					et_pinglun.setHint("我回复:" + tv_a_name);
					isHuifui = true;

				}
			});

			ll_pinglun.setVisibility(View.VISIBLE);
			ll_pinglun.addView(pinglun_item, 0);

			// Once a comment exists, having any likes means both blocks have content, so the like
			// block and the separator are shown again.
			if (arr_zan.size() > 0) {
				relativelayout_zan.setVisibility(View.VISIBLE);
				view_sp.setVisibility(View.VISIBLE);
			}

			String url;
			// The comment goes to the sharedetail URL built from the post's sid; the tag string
			// passed to NetUtil.send names this as the comment request.
			if (NetUtil.isNetworkConnected(mActivity)) {
				int sid = tangYouQuanResult.getShare().getSid();
				url = "https://api.health-app.example:8293/api/sharedetail/" + sid
						+ "/";
				NetUtil.send(mActivity, url, jsonObjectAll,
						"TangyouquanDetailActivity-pinglun");
			} else {
				T.show(mActivity, "网络连接有问题!", 1000);
				ll_pinglun.removeView(pinglun_item);
			}
			// The input is cleared and reply mode reset even when the network check failed.
			colse();
			isHuifui = false;

			break;

		// Asks for confirmation before deleting; the network is checked before the dialog opens
		// and again on confirm, since time can pass in between.
		case R.id.tv_del:
			if (NetUtil.isNetworkConnected(mActivity)) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("提示").setMessage("确认删除话题?")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (NetUtil.isNetworkConnected(mActivity)) {
									int sid = tangYouQuanResult.getShare()
											.getSid();
									// The progress dialog opened here is closed by the success or
									// the failure callback in delete.
									BaseActivity.showDialog2(mActivity, "正在删除...");
									delete("https://api.health-app.example:8293/api/sharedetail/"
											+ sid + "/");

								} else {
									T.show(mActivity, "网络连接有问题!", 1000);
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alert.create().show();
			} else {
				T.show(mActivity, "网络连接有问题!", 1000);
			}
			break;

		}

	}

	/**
	 * Builds the like and comment popup once per creation of the screen; its width is half the
	 * device width and its height wraps its content.
	 */
	private void initPopWindow() {
		View popView = inflater.inflate(R.layout.pop_pinglun, null);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popView, T.getDeviceWidth(this) / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Gives the popup a background of color 0, which is fully transparent.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		RelativeLayout rl_pinglun = (RelativeLayout) popView
				.findViewById(R.id.rl_pinglun);
		RelativeLayout rl_zan = (RelativeLayout) popView
				.findViewById(R.id.rl_zan);
		iv_zan = (ImageView) popView.findViewById(R.id.iv_zan);
		tv_zan = (TextView) popView.findViewById(R.id.tv_zan);

		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

		// This is decided once, when the popup is built. A like made later disables rl_zan in
		// its click handler.
		boolean isZan = false;
		// Looks for a like (ctype 0) from the saved user id; a match disables the like item and
		// shows the liked icon and label.
		for (int i = 0; i < arr_zan.size(); i++) {
			int cUid = arr_zan.get(i).getUser().getUid();
			int ctype = arr_zan.get(i).getCtype();
			int myUid = PreferenceUtils.getPrefInt(this, "uid", 0);
			if (cUid == myUid && ctype == 0) {
				isZan = true;
				break;
			}

		}
		if (isZan) {
			rl_zan.setEnabled(false);
			tv_zan.setText("已关心");
			iv_zan.setImageResource(R.drawable.zan_pressed);
		} else {
			rl_zan.setEnabled(true);
			tv_zan.setText("关心");
			iv_zan.setImageResource(R.drawable.zan1);
		}
		// Liking updates the screen before posting: the item is disabled, the user's entry goes to
		// the front of arr_zan and the name list is rebuilt from nicknames; with no network it
		// only shows a toast and changes nothing.
		rl_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (!NetUtil.isNetworkConnected(mActivity)) {
					T.show(mActivity, "网络连接有问题!", 1000);
					return;
				}
				v.setEnabled(false);
				tv_zan.setText("已关心");
				iv_zan.setImageResource(R.drawable.zan_pressed);

				JSONObject jsonObjectAll = new JSONObject();
				try {
					jsonObjectAll.put("uid", uid);
					jsonObjectAll.put("ctype", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				CommentsResult commentsResult = new CommentsResult();
				UserResult userResult = new UserResult();
				String myname = PreferenceUtils.getPrefString(
						TangyouquanDetailActivity.this, "name", "");
				String mynickname = PreferenceUtils.getPrefString(
						TangyouquanDetailActivity.this, "nickname", "");
				commentsResult.setCtype(0);
				userResult.setName(myname);
				userResult.setNickname(mynickname);
				userResult.setUid(uid);
				commentsResult.setUser(userResult);
				arr_zan.add(0, commentsResult);
				relativelayout_zan.setVisibility(View.VISIBLE);
				// The separator is shown only when comments also exist, matching the rule used in
				// onCreate.
				if (arr_pinglun.size() > 0) {
					ll_pinglun.setVisibility(View.VISIBLE);
					view_sp.setVisibility(View.VISIBLE);
				}
				mWordWrapView.removeAllViews();
				for (int i = 0; i < arr_zan.size(); i++) {
					TextView textview = new TextView(
							TangyouquanDetailActivity.this);
					textview.setTextColor(getResources().getColor(
							R.color.dianzan_text_color));

					textview.setText(arr_zan.get(i).getUser().getNickname());
					mWordWrapView.addView(textview);
				}
				String url;
				// The network is checked a second time here; if it dropped since the first check,
				// only a toast is shown and the new like stays on screen.
				if (NetUtil.isNetworkConnected(mActivity)) {
					int sid = tangYouQuanResult.getShare().getSid();
					url = "https://api.health-app.example:8293/api/sharedetail/"
							+ sid + "/";
					NetUtil.send(mActivity, url, jsonObjectAll,
							"TangyouquanDetailActivity-dianzan");
				} else {
					T.show(mActivity, "网络连接有问题!", 1000);
				}

			}
		});
		// The comment item starts a new top-level comment: reply mode and its hint are cleared
		// before the input bar opens.
		rl_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isHuifui = false;
				et_pinglun.setHint("");
				System.out.println("rl_pinglun---点击");
				popupWindow.dismiss();
				show();

			}

		});
	}

	/**
	 * Places the popup from the window's top right: the x offset is half the anchor's width and y
	 * is the given screen top minus imgButton's height minus 40 pixels, so y 600 and height 60
	 * give 500; focus and outside touch are set after showing, so update() applies them.
	 */
	public void showPop(View anchor, int x, int y) {

		// 显示窗口
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
				anchor.getWidth() / 2, y - imgButton.getHeight() - 40);
		// 获取焦点
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 更新
		popupWindow.update();
		popupWindow.isShowing();

	}

	/**
	 * Opens the input bar: makes it visible, lets the field take focus and asks KeyboardUtil to
	 * show the keyboard after a delay.
	 */
	public void show() {
		ll_bottom.setVisibility(View.VISIBLE);
		et_pinglun.setFocusableInTouchMode(true);
		et_pinglun.requestFocus();
		KeyboardUtil.showSoftInputDelay(et_pinglun);
	}

	/**
	 * Closes the input bar with INVISIBLE rather than GONE, so the bar keeps its space in the
	 * layout; it also empties the field and hides the keyboard.
	 */
	public void colse() {
		ll_bottom.setVisibility(View.INVISIBLE);
		et_pinglun.setText("");
		KeyboardUtil.hideSoftInput(mActivity);
	}

	/**
	 * Reads the clicked view's position on screen and passes it to showPop.
	 */
	public class popAction implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int[] arrayOfInt = new int[2];
			v.getLocationOnScreen(arrayOfInt);
			int x = arrayOfInt[0];
			int y = arrayOfInt[1];
			showPop(v, x, y);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking runs only when isFlag is set, and onPause ends the page under
		// the same condition, so the start and end calls stay paired.
		if (isFlag) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

	/**
	 * Sends a delete request for the given URL. On success it closes the progress dialog, finishes
	 * the screen and stores the post's sid through XXApp.setDelSid. On failure it only closes the
	 * dialog and shows a toast, and the screen stays open.
	 */
	public void delete(String url) {

		NetUtil.delete(mActivity, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				BaseActivity.dissMissDialog2(mActivity);
				T.show(mActivity, "话题删除成功!", 1000);
				Log.i("123", "util---话题删除成功" + arg0.result);
				TangyouquanDetailActivity.this.finish();
				int sid = tangYouQuanResult.getShare().getSid();
				XXApp.getInstance().setDelSid(sid);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				BaseActivity.dissMissDialog2(mActivity);
				T.show(mActivity, "话题删除失败!", 1000);
				Log.i("123", "util---话题删除失败" + arg1);
			}
		});

	}

	/**
	 * While the input bar is visible, a back press only hides the bar and does not hide the
	 * keyboard; the next back press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("ll_bottom.getVisibility()--"
				+ ll_bottom.getVisibility());
		if (ll_bottom.getVisibility() == View.VISIBLE) {
			ll_bottom.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

}
