/*
 * Binds a list of TangYouQuanResult posts to rows of an XListView, each showing the author, a type
 * tag, HTML content, time, an image grid, the names of users with ctype-0 comments and a nested
 * list of ctype-1 comments. getView splits each post's comments by ctype and hides or shows the
 * two comment areas and their separator to match. It also wires the row's clicks: the avatar opens
 * another user's detail, a tap opens the post detail through XXApp, and a long press saves the
 * post as JSON through CollectDao. The image button reaches showPop through popAction and opens
 * the one PopupWindow built in initPopWindow. Its like action adds a local comment before the
 * request and removes it again when offline. Replies set static state on Help1Fragment, and the
 * static handler turns result codes into toasts.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.wangjie.fragmenttabhost.Help1Fragment;
import com.wangjie.fragmenttabhost.MainActivity;
import com.selrelio.app.XXApp;
import com.selrelio.ui.view.MyDialog;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.LvHeightUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.MyTangYouDetailActivity;
import com.melsanor.yixin.activity.TangyouquanDetailActivity;
import com.melsanor.yixin.db.CollectDao;
import com.melsanor.yixin.model.Collect;
import com.melsanor.yixin.model.result.CommentsResult;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.melsanor.yixin.model.result.UserResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.MyGridView;
import me.maxwin.view.WordWrapView;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;

public class TangYouQuan22Adapter extends BaseAdapter {
	/**
	 * Static, so every instance and the static handler share it, and each new adapter overwrites
	 * it; getView and initPopWindow cast it to Activity, and showPop casts it to MainActivity.
	 */
	static Context context;
	LayoutInflater inflater = null;
	/**
	 * result, viewHolder, arr and arr_zan are overwritten on every getView call, so outside
	 * getView they hold the values of the most recently bound row; showPop reads
	 * viewHolder.button's height from it.
	 */
	TangYouQuanResult result = null;
	private boolean mBusy = false;
	ViewHolder viewHolder = null;
	List<TangYouQuanResult> data;
	private int mButtonClickPosition;
	private PopupWindow popupWindow;
	private List<CommentsResult> arr;
	private List<CommentsResult> arr_zan;
	private boolean isHuifui;
	/**
	 * Set by ItemAction to the name of the commenter being replied to.
	 */
	public static String toName;// 回复的人
	// popuwindow
	ImageView iv_zan;
	TextView tv_zan;
	RelativeLayout rl_pinglun;
	RelativeLayout rl_zan;
	CollectDao collectDao;
	XListView mlstv;
	private ImageView btn_pop_close;
	MyDialog dialog;
	private int uid;
	public static TextView tv_a_name_dianji;
	public static TextView tv_a_content_dianji;
	Button dialog_btn;
	ImageUtil imageUtil;// 加载图片组件

	/** 评论的ListView adapter */
	PinglunItemAdapter pinglunItemAdapter;

	public TangYouQuan22Adapter(List<TangYouQuanResult> dataList, Context c,
			XListView lstv) {
		data = dataList;
		context = c;
		inflater = LayoutInflater.from(c);
		collectDao = new CollectDao(c);
		mlstv = lstv;
		// Must run after inflater is assigned, since initPopWindow inflates the popup layout with
		// it.
		initPopWindow();

		// The uid is read once here for the avatar check and the like request, while showPop and
		// the long press read the preference again each time.
		uid = PreferenceUtils.getPrefInt(c, "uid", 0);
		dialog = new MyDialog(c, R.style.dialog);

		imageUtil = new ImageUtil(c);
		if (mlstv != null) {
			// Pauses image loading while the list scrolls and while it flings; this replaces any
			// scroll listener already set on the list.
			mlstv.setOnScrollListener(new PauseOnScrollListener(imageUtil
					.getImageLoader(), true, true));
		}
	}

	public void setFlagBusy(boolean flagBusy) {
		mBusy = flagBusy;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	public long getItemId(int arg0) {
		// The id is simply the position.
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {

		result = data.get(position);
		// Fresh lists on each bind, so the ItemAction created below keeps this row's own comment
		// list even after later rows are bound.
		arr = new ArrayList<CommentsResult>();
		arr_zan = new ArrayList<CommentsResult>();

		UserResult userResult = data.get(position).getShare().getUser();

		// Standard holder pattern: views are looked up once per inflated row and kept in the tag
		// for recycled rows.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.tangyouquan_item, null);

			viewHolder = new ViewHolder();
			viewHolder.relativelayout_zan = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout_zan);
			viewHolder.view_sp = convertView.findViewById(R.id.view_sp);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_tangyouquanType = (TextView) convertView
					.findViewById(R.id.tv_tangyouquanType);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.iv_dianzan = (ImageView) convertView
					.findViewById(R.id.iv_dianzan);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.gridView);
			viewHolder.root_view = (LinearLayout) convertView
					.findViewById(R.id.root_view);

			viewHolder.lv = (ListView) convertView.findViewById(R.id.lv);
			viewHolder.gridview_zan = (MyGridView) convertView
					.findViewById(R.id.gridview_zan);
			viewHolder.button = (ImageView) convertView
					.findViewById(R.id.imgButton);

			viewHolder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.iv_flag = (ImageView) convertView
					.findViewById(R.id.iv_flag);
			viewHolder.mWordWrapView = (WordWrapView) convertView
					.findViewById(R.id.view_wordwrap);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// Stored so popAction reads the row's current position, which changes when this view is
		// recycled for another item.
		viewHolder.position = position;

		// Comments with ctype 0 go to arr_zan and are shown as a row of names; ctype 1 go to arr
		// and feed the nested list; any other ctype is shown in neither.
		for (int i = 0; i < data.get(position).getShare().getComments().size(); i++) {

			if (data.get(position).getShare().getComments().get(i).getCtype() == 0) {
				arr_zan.add(data.get(position).getShare().getComments()
						.get(i));

			}
			if (data.get(position).getShare().getComments().get(i).getCtype() == 1) {

				arr.add(data.get(position).getShare().getComments().get(i));
			}

		}

		if (arr.size() == 0) {

			viewHolder.lv.setVisibility(View.GONE);
		} else {
			viewHolder.lv.setVisibility(View.VISIBLE);
		}
		if (arr_zan.size() == 0) {

			viewHolder.relativelayout_zan.setVisibility(View.GONE);
		} else {
			viewHolder.relativelayout_zan.setVisibility(View.VISIBLE);
		}

		// These combined checks decide the separator, which is visible only when both lists are
		// non-empty. Example: 2 likes and 0 comments leave the name area visible and hide the list
		// and separator.
		if (arr_zan.size() == 0 && arr.size() == 0) {

			viewHolder.relativelayout_zan.setVisibility(View.GONE);
			viewHolder.lv.setVisibility(View.GONE);
			viewHolder.view_sp.setVisibility(View.GONE);
		}
		if (arr_zan.size() > 0 && arr.size() == 0) {

			viewHolder.view_sp.setVisibility(View.GONE);
			viewHolder.lv.setVisibility(View.GONE);

		}

		if (arr_zan.size() == 0 && arr.size() > 0) {
			viewHolder.view_sp.setVisibility(View.GONE);
			viewHolder.relativelayout_zan.setVisibility(View.GONE);

		}
		if (arr_zan.size() > 0 && arr.size() > 0) {
			viewHolder.view_sp.setVisibility(View.VISIBLE);
			viewHolder.relativelayout_zan.setVisibility(View.VISIBLE);
			viewHolder.lv.setVisibility(View.VISIBLE);
		}

		// A new adapter is made on each bind, and the height helper is called after setAdapter so
		// it works on this row's comment items.
		pinglunItemAdapter = new PinglunItemAdapter(arr, context);
		viewHolder.lv.setAdapter(pinglunItemAdapter);
		viewHolder.lv.setFocusable(false);// 将框架从子项目开始获得焦点,从根本上解决问题
		LvHeightUtil.setListViewHeightBasedOnChildren(viewHolder.lv);

		// set gridview
		int swpx = T.getDeviceWidth((Activity) context);
		// Space for the images is the screen width minus 80dp. Example: a 1080px screen at density
		// 3 gives 1080 − 240 = 840px, passed to ImageAdapter3.
		int padding = ImageUtils.dip2px(context, 80f);
		int gw = swpx - padding;

		// One image gets one column and two get two; every other count, zero included, gets three.
		if (data.get(position).getShare().getImages().size() == 1) {
			viewHolder.gridView.setNumColumns(1);

		} else if (data.get(position).getShare().getImages().size() == 2) {
			viewHolder.gridView.setNumColumns(2);

		} else {
			viewHolder.gridView.setNumColumns(3);
		}

		viewHolder.gridView.setAdapter(new ImageAdapter3(data.get(position)
				.getShare().getImages(), context, gw, mlstv));
		// 清空 实现动态加载项目
		viewHolder.mWordWrapView.removeAllViews();
		// set zan

		for (int i = 0; i < arr_zan.size(); i++) {
			// One TextView per like, showing the liker's nickname.
			TextView textview = new TextView(context);
			textview.setTextColor(context.getResources().getColor(
					R.color.dianzan_text_color));
			textview.setText(arr_zan.get(i).getUser().getNickname());
			viewHolder.mWordWrapView.addView(textview);
		}

		// set banner
		viewHolder.tv_name.setText(data.get(position).getShare().getUser()
				.getName());
		// The nickname is filled in but kept hidden.
		viewHolder.tv_nickname.setVisibility(View.GONE);
		viewHolder.tv_nickname.setText(data.get(position).getShare().getUser()
				.getNickname());

		// The flag icon shows only for users of type 1.
		if (data.get(position).getShare().getUser().getType() == 1) {
			viewHolder.iv_flag.setVisibility(View.VISIBLE);

		} else {
			viewHolder.iv_flag.setVisibility(View.GONE);

		}
		// set content
		if (data.get(position).getShare().getStype() == 0) {
			viewHolder.tv_tangyouquanType.setText("[分享]");

		}
		if (data.get(position).getShare().getStype() == 1) {
			viewHolder.tv_tangyouquanType.setText("[求助]");

		}

		// The post body is parsed as HTML, and LinkMovementMethod makes any links in it clickable.
		viewHolder.tv_content.setText(Html.fromHtml(data.get(position)
				.getShare().getSdata()));
		viewHolder.tv_content.setMovementMethod(LinkMovementMethod
				.getInstance());

		// set time
		viewHolder.tv_time.setText(data.get(position).getShare().getStime());

		// Tapping your own avatar does nothing; any other opens MyTangYouDetailActivity with flag
		// 1 and that user's uid.
		viewHolder.iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				result = data.get(position);
				if (uid != result.getShare().getUser().getUid()) {
					Intent intent = new Intent(context,
							MyTangYouDetailActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("uid", result.getShare().getUser().getUid());
					context.startActivity(intent);
				}

			}
		});

		// Looks up a saved record by the current uid and this post's sid, both as strings; if one
		// exists it only toasts, otherwise the shared dialog's button saves the whole post as Gson
		// JSON. Returning true consumes the long press, so no click follows.
		viewHolder.root_view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				ArrayList<HashMap<String, Object>> sm = null;
				try {
					sm = collectDao.findCollectByUS(new StringBuilder(String
							.valueOf(PreferenceUtils.getPrefInt(context, "uid",
									0))).toString(), new StringBuilder(
							String.valueOf(data.get(position).getShare()
									.getSid())).toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (sm.size() > 0) {
					T.show(context, "已收藏", 1000);
				} else {
					dialog.show();
					// The shared dialog's button listener is replaced on every long press, so it
					// always saves the post last long-pressed.
					dialog.dialog_btn
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();

									// 收藏功能
									TangYouQuanResult resultAdd = data
											.get(position);

									Gson gson = new Gson();

									String json = gson.toJson(resultAdd);

									Collect collect = new Collect();
									collect.setUid(PreferenceUtils.getPrefInt(
											context, "uid", 0));
									collect.setSid(resultAdd.getShare()
											.getSid());
									collect.setContent(json);

									collectDao.saveWithS(collect);
								}
							});
				}
				return true;
			}
		});

		// The post is handed to the detail screen through the XXApp singleton rather than as an
		// intent extra.
		viewHolder.root_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TangyouquanDetailActivity.class);
				XXApp.getInstance().setTangYouQuanResult(data.get(position));
				context.startActivity(intent);
			}
		});

		viewHolder.button.setOnClickListener(new popAction(position));
		// arr is this row's ctype-1 list, the same list given to the nested adapter, so item
		// positions line up.
		viewHolder.lv.setOnItemClickListener(new ItemAction(position, arr));

		// Null or empty head paths fall back to the default drawable; otherwise the path is
		// appended to a fixed base address.
		if (data.get(position).getShare().getUser().getHead() != null
				&& !data.get(position).getShare().getUser().getHead()
						.equals("")) {
			imageUtil.getImageLoader().displayImage(
					"http://api.service.example:8000/"
							+ data.get(position).getShare().getUser()
									.getHead(), viewHolder.iv_head,
					imageUtil.getImageDisplayImageOptions());
		} else {
			viewHolder.iv_head.setImageResource(R.drawable.nan);// 默认没加载出图片时的背景（不要注释 有的加载不出来）
		}

		return convertView;
	}

	/**
	 * Builds the single popup shared by all rows, half the screen wide; showPop changes its labels
	 * and listeners for each row.
	 */
	private void initPopWindow() {
		// 可点赞点评
		View layout = inflater.inflate(R.layout.pop_pinglun, null);

		this.rl_pinglun = (RelativeLayout) layout.findViewById(R.id.rl_pinglun);
		this.rl_zan = (RelativeLayout) layout.findViewById(R.id.rl_zan);
		this.iv_zan = (ImageView) layout.findViewById(R.id.iv_zan);
		this.tv_zan = (TextView) layout.findViewById(R.id.tv_zan);

		int width2 = T.getDeviceWidth((Activity) context);
		// popuwindow
		popupWindow = new PopupWindow(layout, width2 / 2,
				LayoutParams.WRAP_CONTENT);
		// 设置背景图片， 必须设置，不然动画没作用
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

	}

	/**
	 * 显示评论,关心的pop
	 * 
	 * @param parent
	 * @param x
	 * @param y
	 */
	public void showPop(final View parent, int x, int y, final int postion) {

		// 获取需要在其上方显示的控件的位置信息
		popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP,
				parent.getWidth() / 2, y - viewHolder.button.getHeight() - 40);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 刷新状态
		popupWindow.update();
		popupWindow.isShowing();
		// 当前用户是否已关心
		boolean isZan = false;
		// Scans the post's comments for a ctype-0 entry by the current user and stops at the first
		// match.
		for (int i = 0; i < data.get(postion).getShare().getComments().size(); i++) {

			int cUid = data.get(postion).getShare().getComments().get(i)
					.getUser().getUid();
			int ctype = data.get(postion).getShare().getComments().get(i)
					.getCtype();
			int myUid = PreferenceUtils.getPrefInt(context, "uid", 0);
			if (cUid == myUid && ctype == 0) {
				isZan = true;
				break;
			}
		}
		if (isZan) {
			// Disabling the like area stops the same user from liking twice from this popup.
			rl_zan.setEnabled(false);
			tv_zan.setText("已关心");
			iv_zan.setImageResource(R.drawable.zan_pressed);
		} else {
			rl_zan.setEnabled(true);
			tv_zan.setText("关心");
			iv_zan.setImageResource(R.drawable.zan1);
		}

		// 评论事件
		rl_pinglun.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Starts a new comment rather than a reply: clears reply mode and the hint, opens
				// Help1Fragment's input for this post and hides MainActivity's tab bar.
				Help1Fragment.isHuifui = false;
				Help1Fragment.et_pinglun.setHint("");

				Help1Fragment.show(postion);
				MainActivity mainActivity = (MainActivity) context;
				mainActivity.tab.setVisibility(View.GONE);
				popupWindow.dismiss();

			}
		});

		// 点赞事件
		rl_zan.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The like is added to the list before the request goes out, so the name appears
				// at once.
				popupWindow.dismiss();

				// 拼接json
				JSONObject jsonObjectAll = new JSONObject();
				try {
					// The request body carries only the cached uid and ctype 0.
					jsonObjectAll.put("uid", uid);
					jsonObjectAll.put("ctype", 0);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				CommentsResult commentsResult = new CommentsResult();
				UserResult userResult = new UserResult();

				String myname = PreferenceUtils.getPrefString(context, "name",
						"");
				String mynickname = PreferenceUtils.getPrefString(context,
						"nickname", "");

				commentsResult.setCtype(0);
				userResult.setName(myname);
				userResult.setNickname(mynickname);
				userResult.setUid(uid);
				commentsResult.setUser(userResult);

				// Inserted at index 0 so the new name comes first in the like area.
				data.get(postion).getShare().getComments().add(0, commentsResult);

				notifyDataSetChanged();

				if (NetUtil.isNetworkConnected(context)) {

					int sid = data.get(postion).getShare().getSid();

					// The post's sid is appended to the request path; the last argument is a tag
					// string passed to NetUtil.send.
					NetUtil.send(context, "https://api.service.example:8293/api/sharedetail/"
							+ sid + "/", jsonObjectAll,
							"TangYouQuanAdapter-dianzan2");

				} else {
					// When offline, the object just added is removed again and the list refreshed,
					// undoing the local like.
					data.get(postion).getShare().getComments().remove(commentsResult);
					notifyDataSetChanged();
					T.show(context, "网络连接有问题!", 1000);

				}

			}
		});

	}

	/**
	 * Codes 1 and 2 toast the like result and 3 and 4 the comment result; other codes do nothing.
	 * Toasts use the static context, the one from the most recent constructor call.
	 */
	public static Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {

				String msgStr = msg.getData().getString("response");

				switch (msg.what) {
				case 1:

					T.show(context, "已关心", 1000);

					break;
				case 2:

					T.show(context, "关心失败", 1000);

					break;

				case 3:

					T.show(context, "评论成功", 1000);

					break;
				case 4:

					T.show(context, "评论失败", 1000);

					break;

				default:
					break;
				}
			}

			super.handleMessage(msg);

		};

	};

	private static class ViewHolder {
		ImageView iv_head;
		ImageView iv_dianzan;
		TextView tv_name;
		TextView tv_tangyouquanType;
		TextView tv_content;
		TextView tv_time;
		GridView gridView;
		LinearLayout root_view;
		ImageView button;
		TextView tv_nickname;
		ListView lv;
		View view_sp;// 添加分割线
		RelativeLayout relativelayout_zan;
		WordWrapView mWordWrapView;// 自定义view
		/**
		 * Rewritten on every bind so click handlers get the row's current item.
		 */
		int position;
		ImageView iv_flag;
		MyGridView gridview_zan;

	}

	/**
	 * Walks up from the clicked view until it reaches a view with a tag, which is the inflated row
	 * holding the ViewHolder.
	 */
	public ViewHolder getViewHolder(View v) {

		if (v.getTag() == null) {

			return getViewHolder((View) v.getParent());
		}

		return (ViewHolder) v.getTag();
	}

	// 弹出评论界面
	public class popAction implements OnClickListener {
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The position comes from the row's holder rather than the constructor argument.
			ViewHolder holder = getViewHolder(v);
			mButtonClickPosition = holder.position;// 得到点击的button在listview中的位置索引。

			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			// showPop places the popup from y alone. Example: y = 600 with a 60px button gives a
			// top offset of 600 − 60 − 40 = 500, right-aligned and shifted by half the parent
			// width.
			showPop(v, x, y, mButtonClickPosition);
		}
	}

	public class ItemAction implements OnItemClickListener {

		int position;
		List<CommentsResult> arr;

		public ItemAction(int position, List<CommentsResult> arr) {
			this.position = position;
			this.arr = arr;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

			// Opens the input for this post in reply mode, with the hint and toName set to the
			// name of the tapped commenter.
			Help1Fragment.show(position);
			Help1Fragment.et_pinglun.setHint("我回复:" + arr.get(arg2).getUser().getName());
			toName = arr.get(arg2).getUser().getName();
			Help1Fragment.isHuifui = true;

		}
	}
}
