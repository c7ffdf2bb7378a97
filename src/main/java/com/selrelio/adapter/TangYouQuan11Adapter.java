/*
 * Binds share posts to rows of an XListView. Each row shows the author, a type tag, an HTML body,
 * the time, an image grid, the names of people who liked it and a nested reply list. getView
 * splits each share's comments by ctype to decide which sections appear. A single PopupWindow,
 * built once in the constructor, is opened from the row's button through popAction and showPop. It
 * offers a reply, which drives Share1Fragment's static fields, or a like, which is added to the
 * data at once and then sent with NetUtil.send. A long press stores the share as JSON through
 * CollectDao unless it is already stored, and the static handler turns message codes 1 to 4 into
 * toasts.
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
import com.wangjie.fragmenttabhost.MainActivity;
import com.wangjie.fragmenttabhost.Share1Fragment;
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

public class TangYouQuan11Adapter extends BaseAdapter {
	LayoutInflater inflater = null;
	/**
	 * Static so the static handler can show toasts; every new adapter overwrites it, so toasts use
	 * the latest adapter's context.
	 */
	static Context context;
	TangYouQuanResult result=null;
	private boolean mBusy = false;
	public static TextView tv_a_name_dianji ;
	public static TextView tv_a_content_dianji ;
	/**
	 * Set by ItemAction to the name of the reply's author when a reply is tapped.
	 */
	public static String toName;
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Holds the holder of the row bound most recently, not of the row that was clicked; showPop
	 * reads its button height for the popup offset.
	 */
	ViewHolder viewHolder=null;
	List<TangYouQuanResult> data;
	XListView mlstv;
	/**
	 * Cached child views stored as the row's tag; p is the position the row was last bound to,
	 * which popAction reads back.
	 */
	private static class ViewHolder {
		TextView tv_name ;
		TextView tv_tangyouquanType;
		TextView tv_content;
		TextView tv_time;
		ImageView iv_dianzan; 
		GridView gridView;  //大照片
		LinearLayout root_view;
		ImageView iv_head;
		ListView lv;
		MyGridView gridview_zan;
		ImageView button;
        RelativeLayout relativelayout_zan;
        int p;
        TextView tv_nickname;
        ImageView iv_flag;
        View view_sp;
        WordWrapView mWordWrapView;
	}

	/**
	 * Builds the popup once, reads the current uid from preferences (0 if unset), and attaches the
	 * image-pausing scroll listener only when a list is given.
	 */
	public TangYouQuan11Adapter(List<TangYouQuanResult> data, Context context, XListView lstv) {
		this.data = data;
		TangYouQuan11Adapter.context=context;
		this.inflater = LayoutInflater.from(context);
		this.mlstv = lstv;
		collectDao =new CollectDao(context);
		initPopWindow();
		uid = PreferenceUtils.getPrefInt(context, "uid", 0);
		dialog=new MyDialog(context, R.style.dialog);
		imageUtil=new ImageUtil(context);
		if (mlstv!=null) {
			// The two true flags pause image loading both while scrolling and while flinging.
			mlstv.setOnScrollListener(new PauseOnScrollListener(imageUtil.getImageLoader(), true, true));	
		}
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
		// The id is simply the position, so ids change when items are inserted.
		return position;
	}
    /**
     * Rebuilt on every getView call, so each holds only the replies (arr) or likes (arr_zan) of
     * the row being bound.
     */
    private List<CommentsResult> arr;
    private List<CommentsResult> arr_zan;
    PinglunItemAdapter pinglunItemAdapter;
   
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		result=data.get(position);
		arr=new ArrayList<CommentsResult>();
		arr_zan=new ArrayList<CommentsResult>();
		data.get(position).getShare().getUser();
		
		
		// Inflates and caches the child views on first use; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tangyouquan_item, null);
			viewHolder = new ViewHolder();
			viewHolder.relativelayout_zan=(RelativeLayout)convertView.findViewById(R.id.relativelayout_zan);
			viewHolder.view_sp=convertView.findViewById(R.id.view_sp);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_tangyouquanType = (TextView) convertView.findViewById(R.id.tv_tangyouquanType);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.iv_dianzan = (ImageView) convertView.findViewById(R.id.iv_dianzan);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			viewHolder.root_view= (LinearLayout) convertView.findViewById(R.id.root_view);
			viewHolder.lv= (ListView)convertView.findViewById(R.id.lv);
			viewHolder.gridview_zan=(MyGridView)convertView.findViewById(R.id.gridview_zan);
			viewHolder.button = (ImageView) convertView.findViewById(R.id.imgButton);
			viewHolder.tv_nickname= (TextView)convertView.findViewById(R.id.tv_nickname);
			viewHolder.iv_flag=(ImageView)convertView.findViewById(R.id.iv_flag);
			viewHolder.mWordWrapView=(WordWrapView)convertView.findViewById(R.id.view_wordwrap);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Recorded so a recycled row's popup button reports the position it now shows.
		viewHolder.p=position;
		// Comments with ctype 0 are likes and those with ctype 1 are replies; any other ctype is
		// dropped. For example, ctypes [0,1,1] give one like and two replies.
		for(int i=0;i<result.getShare().getComments().size();i++){
			if (result.getShare().getComments().get(i).getCtype()==0) {
				arr_zan.add(result.getShare().getComments().get(i));
			}
			if (result.getShare().getComments().get(i).getCtype()==1) {
				arr.add(result.getShare().getComments().get(i));
			}
		}
		// After all these blocks the reply list shows only when there are replies, the like area
		// only when there are likes, and the separator view_sp only when there are both.
		if (arr.size()==0) {
			viewHolder.lv.setVisibility(View.GONE);
		}else {
			viewHolder.lv.setVisibility(View.VISIBLE);	
		}
		if (arr_zan.size()==0) {
			viewHolder.relativelayout_zan.setVisibility(View.GONE);
		}else {
			viewHolder.relativelayout_zan.setVisibility(View.VISIBLE);	
		}
		if (arr_zan.size()==0&&arr.size()==0) {
            viewHolder.relativelayout_zan.setVisibility(View.GONE);
            viewHolder.lv.setVisibility(View.GONE);
            viewHolder.view_sp.setVisibility(View.GONE);
        }
		if (arr_zan.size()>0&&arr.size()==0) {
			viewHolder.view_sp.setVisibility(View.GONE);
			viewHolder.lv.setVisibility(View.GONE);
		}
		if (arr_zan.size()==0&&arr.size()>0) {
			viewHolder.view_sp.setVisibility(View.GONE);
			viewHolder.relativelayout_zan.setVisibility(View.GONE);
		}
		if (arr_zan.size()>0&&arr.size()>0) {
			viewHolder.view_sp.setVisibility(View.VISIBLE);
			viewHolder.relativelayout_zan.setVisibility(View.VISIBLE);
			viewHolder.lv.setVisibility(View.VISIBLE);
		}
		
	    // A new adapter is made for each bind. The nested list is kept unfocusable so it does not
	    // take focus from the outer row, and it is sized to its children because it sits inside a
	    // scrolling list.
	    pinglunItemAdapter=new PinglunItemAdapter(arr, context);
		viewHolder.lv.setAdapter(pinglunItemAdapter);
		viewHolder.lv.setFocusable(false);
 	   	LvHeightUtil.setListViewHeightBasedOnChildren(viewHolder.lv);
 	   	
 	    // Throws ClassCastException if the adapter was built with a Context that is not an
 	    // Activity.
 	    Activity activity=(Activity)context;
		int swpx=T.getDeviceWidth(activity);  
        // Image area width is the screen width minus 80dp. For example, 1080px at density 3 gives
        // 1080 - 240 = 840px.
        int gw = swpx - ImageUtils.dip2px(context, 80); 
	    // One image gets one column and two get two; three or more, and also zero, get three
	    // columns.
	    if (data.get(position).getShare().getImages().size() == 1) {
			viewHolder.gridView.setNumColumns(1);
		} else if (data.get(position).getShare().getImages().size() == 2) {
			viewHolder.gridView.setNumColumns(2);
		} else {
			viewHolder.gridView.setNumColumns(3);
		}
 	   ImageAdapter3 mImageAdapter3=new ImageAdapter3(data.get(position).getShare().getImages(), context, gw,mlstv);
 	   viewHolder.gridView.setAdapter(mImageAdapter3);
 	   
 	  // Clears names left from a recycled row before adding one TextView per like.
 	  viewHolder.mWordWrapView.removeAllViews();
 	   for (int i=0;i<arr_zan.size();i++){
     		TextView textview=new TextView(context);
     		textview.setTextColor(context.getResources().getColor(R.color.dianzan_text_color));
     		textview.setText(arr_zan.get(i).getUser().getNickname());
  			viewHolder.mWordWrapView.addView(textview);
     	}
 	   
		// 姓名
		viewHolder.tv_name.setText(data.get(position).getShare().getUser().getName());
		// The nickname is filled in but kept hidden.
		viewHolder.tv_nickname.setVisibility(View.GONE);
		viewHolder.tv_nickname.setText(data.get(position).getShare().getUser().getNickname());
		// Only a user type of 1 shows the flag icon.
		if (data.get(position).getShare().getUser().getType()==1) {
			viewHolder.iv_flag.setVisibility(View.VISIBLE);
		}else {
			viewHolder.iv_flag.setVisibility(View.GONE);
		}
		
		// Only stype 0 and 1 set a label; any other value leaves the text from whatever row this
		// view showed before.
		if(data.get(position).getShare().getStype()==0){
			viewHolder.tv_tangyouquanType.setText("[分享]");
		}
		
		if(data.get(position).getShare().getStype()==1){
			viewHolder.tv_tangyouquanType.setText("[求助]");
		}
		// sdata is rendered as HTML, and LinkMovementMethod makes its links tappable.
		viewHolder.tv_content.setText(Html.fromHtml(data.get(position).getShare().getSdata()));
		viewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());

		viewHolder.tv_time.setText(data.get(position).getShare().getStime());
		
		// Opens the author's profile only for other users; tapping your own avatar does nothing.
		viewHolder.iv_head.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				result=data.get(position);
				if (uid!=result.getShare().getUser().getUid()) {
					Intent intent = new Intent(context,MyTangYouDetailActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("uid",result.getShare().getUser().getUid());
					context.startActivity(intent);
				}
			}
		});
		
		// Looks up a saved entry by uid and sid. If one exists it only shows a toast; otherwise it
		// shows the dialog, whose button saves the share. Returning true consumes the long press,
		// so the click listener does not also fire.
		viewHolder.root_view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				ArrayList<HashMap<String, Object>> sm = null;
				try {
					int uid=PreferenceUtils.getPrefInt(context, "uid", 0);
					sm =collectDao.findCollectByUS(uid+"", data.get(position).getShare().getSid()+"");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (sm != null && sm.size()>0) {
					T.show(context, "已收藏", 1000);
				}else {
					dialog.show();
					// The dialog is shared by all rows, so each long press replaces its button
					// listener with one bound to this position.
					dialog.dialog_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							TangYouQuanResult result=data.get(position);
							Gson gson=new Gson();
							// The whole result object is stored as Gson JSON, so a saved entry can
							// be rebuilt without the network.
							String content=gson.toJson(result);
							Collect collect=new Collect();
							collect.setUid(PreferenceUtils.getPrefInt(context, "uid", 0));
							collect.setSid(result.getShare().getSid());
							collect.setContent(content);
							collectDao.saveWithS(collect);
						}
					});
				}
				return true;
			}
		});
		
		viewHolder.root_view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,TangyouquanDetailActivity.class);
				// The share is handed to the detail screen through the app singleton rather than
				// as an Intent extra.
				XXApp.getInstance().setTangYouQuanResult(data.get(position));
				context.startActivity(intent);
			}
		});
		viewHolder.button.setOnClickListener(new popAction(position));	
		viewHolder.lv.setOnItemClickListener(new ItemAction(position,arr));
		
        // A non-empty head path is appended to the image host; a null or empty path falls back to
        // the default avatar drawable.
        if (data.get(position).getShare().getUser().getHead()!=null&&!data.get(position).getShare().getUser().getHead().equals("")) {
        	imageUtil.getImageLoader().displayImage("http://api.health-app.example:8000/"+data.get(position).getShare().getUser().getHead(), viewHolder.iv_head, imageUtil.getImageDisplayImageOptions());
		}else {
			viewHolder.iv_head.setImageResource(R.drawable.nan);
		}
		

		return convertView;
	}
	/**
	 * Tapping a reply opens the input for the share at position with a hint naming that reply's
	 * author. It sets toName and Share1Fragment.isHuifui to true to mark reply mode.
	 */
	public class ItemAction implements OnItemClickListener{
		int  position;
		List<CommentsResult> arr;
		public ItemAction(int position,List<CommentsResult> arr ){
			this.position=position;
			this.arr=arr;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
			   Share1Fragment.show(position);
		       Share1Fragment.et_pinglun.setHint("我回复:"+arr.get(arg2).getUser().getName());
		       toName=arr.get(arg2).getUser().getName();
		       Share1Fragment.isHuifui=true;
		}
	}
	public class popAction implements OnClickListener{
		int  position;
		public popAction(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// The position comes from the holder's p, found by walking up from the clicked view.
			ViewHolder holder = getViewHolder(v);
			mButtonClickPosition = holder.p;
			int[] arrayOfInt = new int[2];
			v.getLocationOnScreen(arrayOfInt);
			int x = arrayOfInt[0];
			int y = arrayOfInt[1];
			showPop(v, x, y,mButtonClickPosition);
		}
	}
	
	/**
	 * Walks up through parents until it finds a view that carries a tag, and treats that tag as
	 * the ViewHolder. This depends on the first tagged ancestor being the row root.
	 */
	public ViewHolder getViewHolder(View v) {
		return v.getTag() == null ? getViewHolder((View) v.getParent()) : (ViewHolder) v.getTag();
	}
	
	@SuppressWarnings("deprecation")
	private PopupWindow popupWindow;
	private RelativeLayout rl_pinglun, rl_zan;
	private ImageView btn_pop_close;
	private ImageView iv_zan;
	private TextView tv_zan;
	private int uid;
	private int mButtonClickPosition;
	private void initPopWindow() {
		View popView = this.inflater.inflate(R.layout.pop_pinglun, null);
		rl_pinglun = (RelativeLayout) popView.findViewById(R.id.rl_pinglun);
		rl_zan = (RelativeLayout) popView.findViewById(R.id.rl_zan);
		iv_zan = (ImageView) popView.findViewById(R.id.iv_zan);
		tv_zan = (TextView) popView.findViewById(R.id.tv_zan);
		
		// The popup is half the screen wide; the Activity cast needs an Activity context.
		this.popupWindow = new PopupWindow(popView, T.getDeviceWidth((Activity) context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		this.popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
	}
	 private boolean isHuifui;
	public void showPop(View parent, int x, int y,final int postion) {
		// Anchored to the right edge and moved half the parent's width in from it. The vertical
		// offset is the tap y minus the button height minus 40px.
		popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, parent.getWidth()/2, y - this.viewHolder.button.getHeight() - 40);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
		// whether the current user has already liked this share
		boolean isZan=false;
		// Stops at the first like (ctype 0) written by the current uid.
		for (int i=0;i<data.get(postion).getShare().getComments().size();i++){
			int cUid=data.get(postion).getShare().getComments().get(i).getUser().getUid();
			int ctype=data.get(postion).getShare().getComments().get(i).getCtype();
			int myUid=PreferenceUtils.getPrefInt(context, "uid", 0);
			if (cUid==myUid&&ctype==0) {
				isZan=true;
				break;
			}
		}
		// A share the user already liked gets a disabled like button with the pressed icon.
		if (isZan) {
			rl_zan.setEnabled(false);
			tv_zan.setText("已关心");
			iv_zan.setImageResource(R.drawable.zan_pressed);
		}else {
			rl_zan.setEnabled(true);
			tv_zan.setText("关心");
			iv_zan.setImageResource(R.drawable.zan1);
		}
 		// Plain comment mode: clears reply mode and the hint, opens input for this share, and
 		// hides the main tab bar. context must be a MainActivity.
 		rl_pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Share1Fragment.isHuifui=false;
				Share1Fragment.et_pinglun.setHint("");
				Share1Fragment.show(postion);
				MainActivity mainActivity = (MainActivity) context;
				mainActivity.tab.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});
		// The like is built locally from the stored name, nickname and uid, and sent with a
		// payload of uid and ctype 0.
		rl_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				JSONObject jsonObjectAll = new JSONObject();
				try {
					jsonObjectAll.put("uid", uid);
					jsonObjectAll.put("ctype", 0);
				} catch (JSONException e) {e.printStackTrace();}
				CommentsResult commentsResult =new CommentsResult();
				UserResult userResult=new UserResult();
				String myname=PreferenceUtils.getPrefString(context,"name", "");
				String mynickname=PreferenceUtils.getPrefString(context,"nickname", "");
				commentsResult.setCtype(0);
				userResult.setName(myname);
				userResult.setNickname(mynickname);
				userResult.setUid(uid);
				commentsResult.setUser(userResult);
				// With a network connection, the like is inserted at index 0 and the list
				// refreshed before the request is sent. Without one, only a toast is shown and the
				// data stays unchanged.
				if (NetUtil.isNetworkConnected(context)) {
					data.get(postion).getShare().getComments().add(0,commentsResult);
					notifyDataSetChanged();
					int sid=data.get(postion).getShare().getSid();
					NetUtil.send(context, "https://api.health-app.example:8293/api/sharedetail/"+sid+"/",
							jsonObjectAll,"TangYouQuanAdapter-dianzan1");
				}else {
					T.show(context, "网络连接有问题!", 1000);
				}   

			}
		});
	}
	@SuppressLint("HandlerLeak")
	public static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()){  
				msg.getData().getString("response");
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
		}};
	/**
	 * A single dialog is shared by every row's long press.
	 */
	MyDialog dialog;
	Button dialog_btn;
	ImageUtil imageUtil;
	CollectDao collectDao;
}
