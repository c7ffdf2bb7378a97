/*
 * Renders each post of a feed list, splitting its comments into likes (ctype 0) and text comments
 * (ctype 1) and showing them in nested views under the post text, author and image grid. Tapping a
 * row hands the post to the detail screen through the app singleton. A long press offers to save
 * it to the local collection. The row's action button opens one shared popup that either starts a
 * comment on a static fragment field or adds a like at once and sends it to the server. The
 * constructor sets the static context that the static handler uses for its toast messages, so an
 * adapter must exist before the handler receives messages.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.wangjie.fragmenttabhost.AllFragment;
import com.wangjie.fragmenttabhost.MainNewActivity;
import com.selrelio.app.XXApp;
import com.selrelio.ui.view.MyDialog;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.LvHeightUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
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

public class TangYouQuanAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	TangYouQuanResult result = null;
	private boolean mBusy = false;
	/**
	 * Holds the holder of the row bound most recently; showPop reads its button height, so the
	 * popup offset follows the last bound row rather than the tapped one.
	 */
	ViewHolder viewHolder = null;
	List<TangYouQuanResult> data;
	/**
	 * Static so the static handler can show toasts; each new adapter replaces it with its own
	 * context.
	 */
	static Context context;
	CollectDao collectDao;
	XListView mlstv;
	/**
	 * Both lists are rebuilt on every getView call, so they only describe the row bound last.
	 */
	private List<CommentsResult> arr;
	private List<CommentsResult> arr_zan;// arr-list,arr_zan-Zan
	private int mButtonClickPosition;
	private PopupWindow popupWindow;
	private ImageView btn_pop_close;
	Button dialog_btn;
	private boolean isHuifui;
	LinearLayout ll_pinglun;
	RelativeLayout rl_pinglun;
	RelativeLayout rl_zan;
	ImageView iv_zan;
	TextView tv_zan;
	/**
	 * Read once at construction and used as the sender id in like requests and local like entries.
	 */
	private int uid;
	MyDialog dialog;
	ImageUtil imageUtil;

	public TangYouQuanAdapter(List<TangYouQuanResult> list, Context context1,
			XListView lstv) {
		data = list;
		context = context1;
		inflater = LayoutInflater.from(context);
		collectDao = new CollectDao(context);
		mlstv = lstv;
		// Must run after inflater and context are set, because the popup is inflated from them and
		// sized from the screen width.
		initPopWindow();
		uid = PreferenceUtils.getPrefInt(context, "uid", 0);
		dialog = new MyDialog(context, R.style.dialog);
		imageUtil = new ImageUtil(context);
		// Pauses image loading during both scroll and fling so the list scrolls without decoding
		// images.
		if (mlstv != null) {
			mlstv.setOnScrollListener(new PauseOnScrollListener(imageUtil
					.getImageLoader(), true, true));

		}
	}

	public void setFlagBusy(boolean flagBusy) {
		this.mBusy = flagBusy;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		result = data.get(position);
		arr = new ArrayList<CommentsResult>();
		arr_zan = new ArrayList<CommentsResult>();
		data.get(position).getShare().getUser();

		// Views are inflated and looked up only for new rows; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.tangyouquan_item, null);

			viewHolder = new ViewHolder();
			// Zan UI
			viewHolder.relativelayout_zan = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout_zan);
			viewHolder.view_sp = convertView.findViewById(R.id.view_sp);
			viewHolder.tv_total_zan = (TextView) convertView
					.findViewById(R.id.tv_total_zan);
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

		// Stores the position now bound to this possibly recycled row; popAction reads it through
		// the tag, so it follows recycling rather than the position it was built with.
		viewHolder.p = position;
		
		// Sorts comments by type and ignores any other ctype; for types [0, 1, 1] this gives one
		// like and two text comments.
		for (int i = 0; i < result.getShare().getComments().size(); i++) {// for
																			// list

			if (result.getShare().getComments().get(i).getCtype() == 0)// zan
				arr_zan.add(result.getShare().getComments().get(i));

			if (result.getShare().getComments().get(i).getCtype() == 1)// list
				arr.add(result.getShare().getComments().get(i));

		}

		if (this.arr.size() == 0)
			viewHolder.lv.setVisibility(View.GONE);
		else
			viewHolder.lv.setVisibility(View.VISIBLE);

		if (this.arr_zan.size() == 0) {
			viewHolder.relativelayout_zan.setVisibility(View.GONE);
		} else {
			viewHolder.relativelayout_zan.setVisibility(View.VISIBLE);
		}

		// These four cases override the visibility set just above; the divider view_sp shows only
		// when both likes and text comments exist.
		if (this.arr_zan.size() == 0 && this.arr.size() == 0) {

			viewHolder.relativelayout_zan.setVisibility(View.GONE);
			viewHolder.lv.setVisibility(View.GONE);
			viewHolder.view_sp.setVisibility(View.GONE);
		}
		if (this.arr_zan.size() > 0 && this.arr.size() == 0) {

			viewHolder.view_sp.setVisibility(View.GONE);
			viewHolder.lv.setVisibility(View.GONE);
		}
		if (this.arr_zan.size() == 0 && this.arr.size() > 0) {

			viewHolder.view_sp.setVisibility(View.GONE);
			viewHolder.relativelayout_zan.setVisibility(View.GONE);
		}

		if (this.arr_zan.size() > 0 && this.arr.size() > 0) {

			viewHolder.view_sp.setVisibility(View.VISIBLE);
			viewHolder.relativelayout_zan.setVisibility(View.VISIBLE);
			viewHolder.lv.setVisibility(View.VISIBLE);
		}

		// A new comment adapter is made per bind; the nested list is made non-focusable and given
		// an explicit height from its children so it shows in full inside the outer row.
		pinglunItemAdapter = new PinglunItemAdapter(arr, context);
		viewHolder.lv.setAdapter(pinglunItemAdapter);
		viewHolder.lv.setFocusable(false);
		LvHeightUtil.setListViewHeightBasedOnChildren(viewHolder.lv);

		// picture
		int swpx = T.getDeviceWidth((Activity) context);
		// Width handed to the image grid is the screen width minus 80dp; for a 1080px screen at
		// density 3 that is 1080 - 240 = 840px.
		int gw = swpx - ImageUtils.dip2px(context, 80.0F);

		// One image gives one column, two give two, and any other count, including none, gives
		// three.
		if (data.get(position).getShare().getImages().size() == 1)
			viewHolder.gridView.setNumColumns(1);
		else if (data.get(position).getShare().getImages().size() == 2)
			viewHolder.gridView.setNumColumns(2);
		else
			viewHolder.gridView.setNumColumns(3);

		viewHolder.gridView.setAdapter(new ImageAdapter3(data.get(position)
				.getShare().getImages(), context,  gw, mlstv));

		// Zan nickname list
		viewHolder.mWordWrapView.removeAllViews();
		for (int i = 0; i < arr_zan.size(); i++) {
			TextView textview = new TextView(context);
			textview.setTextColor(context.getResources().getColor(
					R.color.dianzan_text_color));
			textview.setText(arr_zan.get(i).getUser().getNickname());
			viewHolder.mWordWrapView.addView(textview);
		}
		viewHolder.mWordWrapView.setVisibility(View.GONE);

		viewHolder.tv_total_zan.setText("共" + arr_zan.size() + "人关心");
		viewHolder.tv_name.setText(data.get(position).getShare().getUser()
				.getName());

		viewHolder.tv_nickname.setVisibility(View.GONE);
		viewHolder.tv_nickname.setText(data.get(position).getShare().getUser()
				.getNickname());
		// Authors of type 1 get the flag icon.
		if (data.get(position).getShare().getUser().getType() == 1) {
			viewHolder.iv_flag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_flag.setVisibility(View.GONE);
		}

		// Only stype 0 and 1 set a label; any other value keeps whatever text the recycled row
		// had.
		if (data.get(position).getShare().getStype() == 0)// [分享]
			viewHolder.tv_tangyouquanType.setText("[分享]");
		if (data.get(position).getShare().getStype() == 1)// [求助]
			viewHolder.tv_tangyouquanType.setText("[求助]");

		// The post body is parsed as HTML and LinkMovementMethod makes its links respond to taps.
		viewHolder.tv_content.setText(Html.fromHtml(data.get(position)
				.getShare().getSdata()));
		viewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.tv_time.setText(data.get(position).getShare().getStime());

		viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		viewHolder.root_view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ArrayList<HashMap<String, Object>> sm = null;
				try {
					// Looks up an existing saved entry for the current uid and this post's sid,
					// both passed as strings.
					sm = collectDao.findCollectByUS(PreferenceUtils.getPrefInt(
							context, "uid", 0) + "",
							data.get(position).getShare().getSid() + "");
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				// A match means the post is already saved and only a toast shows; otherwise the
				// confirm button serializes the whole post with Gson and stores it.
				if (sm.size() > 0) {
					T.show(context, "已收藏", 1000);
				} else {
					dialog.show();
					// The dialog is shared by all rows, so its button listener is replaced on each
					// long press to target this position.
					dialog.dialog_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							TangYouQuanResult result = data.get(position);
							Gson gson = new Gson();
							String content = gson.toJson(result);
							Collect collect = new Collect();
							collect.setUid(PreferenceUtils.getPrefInt(context,
									"uid", 0));
							collect.setSid(result.getShare().getSid());
							collect.setContent(content);
							collectDao.saveWithS(collect);
							
						}
					});
				}
				return true;
			}
		});

		viewHolder.root_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TangyouquanDetailActivity.class);
				// The post travels to the detail screen through the app singleton, not as an
				// intent extra.
				XXApp.getInstance()
						.setTangYouQuanResult(data.get(position));
				context.startActivity(intent);

			}
		});

		viewHolder.button.setOnClickListener(new popAction(position));
		// Captures the text-comment list built for this bind, so a tapped index maps to the
		// commenter shown in this row.
		viewHolder.lv.setOnItemClickListener(new ItemAction(position, arr));

		Util.print("tag---data.get(position).getShare().getUser().getHead()--"
				+ data.get(position).getShare().getUser().getHead());

		// A null or empty head path falls back to the default drawable; otherwise the path is
		// appended to the server base and loaded.
		if (data.get(position).getShare().getUser().getHead() == null
				|| data.get(position).getShare().getUser().getHead().equals("")) {
			viewHolder.iv_head.setImageResource(R.drawable.nan);
		} else {
			imageUtil.getImageLoader().displayImage(
					"http://api.server.example:8000/"
							+ data.get(position).getShare().getUser()
									.getHead(), viewHolder.iv_head,
					imageUtil.getImageDisplayImageOptions());
		}

		return convertView;
	}

	private static class ViewHolder {

		// Zan UI
		WordWrapView mWordWrapView;

		RelativeLayout relativelayout_zan;
		View view_sp;
		TextView tv_total_zan;

		ListView lv;
		TextView tv_tangyouquanType;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		ImageView iv_dianzan;
		ImageView iv_flag;
		ImageView iv_head;
		TextView tv_nickname;
		GridView gridView;
		MyGridView gridview_zan;
		LinearLayout root_view;
		ImageView button;
		int p;
	}

	PinglunItemAdapter pinglunItemAdapter;

	/**
	 * Builds the single popup used by all rows, half the screen width wide, with comment and like
	 * entries looked up once here.
	 */
	private void initPopWindow() {

		View popView = inflater.inflate(R.layout.pop_pinglun, null);
		rl_pinglun = (RelativeLayout) popView.findViewById(R.id.rl_pinglun);
		rl_zan = (RelativeLayout) popView.findViewById(R.id.rl_zan);
		iv_zan = (ImageView) popView.findViewById(R.id.iv_zan);
		tv_zan = (TextView) popView.findViewById(R.id.tv_zan);
		popupWindow = new PopupWindow(popView,
				T.getDeviceWidth((Activity) context) / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 点击其他地方消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		// 动画
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
	}

	public class popAction implements View.OnClickListener {
		int position;

		public popAction(int p) {
			position = p;
		}

		@Override
		public void onClick(View v) {
			// Climbs from the tapped button to the nearest ancestor carrying a tag, which is the
			// row's root view.
			ViewHolder holder = getViewHolder(v);
			mButtonClickPosition = holder.p;
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v, x, y, mButtonClickPosition);

		}
	}

	public void showPop(View parent, int x, int y, final int postion) {
		// Anchored top-right with horizontal offset half the anchor's width, and raised above the
		// button's screen y by the button's height plus 40px.
		popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP,
				parent.getWidth() / 2,
				y - viewHolder.button.getHeight() - 40);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 刷新状态
		popupWindow.update();
		popupWindow.isShowing();
		// 判断有没关心，有就显示已关心，没有显示关心
		boolean isZan = false;
		// The post counts as liked only if some ctype 0 comment belongs to the current uid; the
		// first match ends the scan.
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
			// Disabling the like entry keeps a second like from being sent for the same post.
			rl_zan.setEnabled(false);
			tv_zan.setText("已关心");
			iv_zan.setImageResource(R.drawable.zan_pressed);
		} else {
			rl_zan.setEnabled(true);
			tv_zan.setText("关心");
			iv_zan.setImageResource(R.drawable.zan1);
		}

		rl_pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a plain comment instead of a reply: clears the reply flag and hint, opens
				// the input for this position and hides the main tab bar, so context must be a
				// MainNewActivity.
				AllFragment.isHuifui = false;
				AllFragment.et_pinglun.setHint("");
				AllFragment.show(postion);

				MainNewActivity mainActivity = (MainNewActivity) context;
				mainActivity.tab.setVisibility(View.GONE);
				popupWindow.dismiss();

			}
		});

		rl_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				// Request body carries the sender uid and ctype 0, marking a like.
				JSONObject jsonObjectAll = new JSONObject();
				try {
					jsonObjectAll.put("uid", uid);
					jsonObjectAll.put("ctype", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				CommentsResult commentsResult = new CommentsResult();
				UserResult userResult = new UserResult();
				String myname = PreferenceUtils
						.getPrefString(context, "name", "");
				String mynickname = PreferenceUtils.getPrefString(context,
						"nickname", "");
				commentsResult.setCtype(0);
				userResult.setName(myname);
				userResult.setNickname(mynickname);
				userResult.setUid(uid);
				commentsResult.setUser(userResult);
				// When online, the like is first added at index 0 of the post's comments so the
				// refresh counts it at once, then sent for that post's sid; when offline nothing
				// is added.
				if (NetUtil.isNetworkConnected(context)) {
					data.get(postion).getShare().getComments()
							.add(0, commentsResult);
					notifyDataSetChanged();
					int sid = data.get(postion).getShare().getSid();
					NetUtil.send(context,
							"https://api.server.example:8293/api/sharedetail/" + sid + "/",
							jsonObjectAll, "TangYouQuanAdapter-dianzan");
				} else {
					T.show(context, "网络连接有问题!", 1000);
				}

			}
		});
	}

	public ViewHolder getViewHolder(View v) {
		if (v.getTag() == null)
			return getViewHolder((View) v.getParent());
		return (ViewHolder) v.getTag();
	}

	/**
	 * Turns a tap on a text comment into a reply: the input opens for the post, its hint names the
	 * commenter, toName keeps that name and isHuifui is set true.
	 */
	public class ItemAction implements AdapterView.OnItemClickListener {
		int position;
		List<CommentsResult> arr;

		public ItemAction(int p, List<CommentsResult> arr1) {
			position = p;
			arr = arr1;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			AllFragment.show(position);
			AllFragment.et_pinglun.setHint("我回复:" + arr.get(pos).getUser().getName());
			toName = arr.get(pos).getUser().getName();
			AllFragment.isHuifui = true;
		}
	}

	/**
	 * Static name of the commenter being replied to, set by ItemAction.
	 */
	public static String toName;
	public static TextView tv_a_name_dianji;
	public static TextView tv_a_content_dianji;

	/**
	 * Maps message codes to toasts: 1 and 2 report a like succeeding or failing, 3 and 4 a comment
	 * succeeding or failing; other codes show nothing.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages are only acted on while the handler's thread is not interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				Bundle data = msg.getData();
				String val = data.getString("response");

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

		}
	};

}
