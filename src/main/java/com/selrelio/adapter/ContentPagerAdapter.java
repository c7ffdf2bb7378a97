/*
 * Builds the pages of a ViewPager from a list of WenzenModel records and lets the doctor accept
 * one. instantiateItem picks one of two layouts from the two prices and fills price texts, date,
 * content and tags. It also wires two kinds of click handling: a shared listener that toggles the
 * rl_btns bar, and a per-page MyClickListener on btn_next. Pressing btn_next requests the ask by
 * askid, and MyRequestCallBack shows a TabADialog according to the returned code. On code 0 a Task
 * fires after 2 seconds to close the dialog and open QiangdanChatActivity; tabADialog is shared
 * adapter state holding the dialog of the latest reply.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.ui.view.TabADialog;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.QiangdanChatActivity;
import com.melsanor.yixin.model.WenzenModel;
import com.melsanor.yixin.model.result.ErrorResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.gujun.android.taggroup.TagGroup;
import me.maxwin.view.WordWrapView;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentPagerAdapter extends PagerAdapter {


    
	/**
	 * Pages are read from this list by position, so each position passed to instantiateItem must
	 * be below its size.
	 */
	List<WenzenModel> data;
	Context context;
	
	/**
	 * Assigned only in MyRequestCallBack.onSuccess; the ll_bb branch of MyClickListener dismisses
	 * whatever dialog it holds at that moment.
	 */
	TabADialog tabADialog;

	LayoutInflater inflater = null;
	/**
	 * Button bar supplied by the caller; the shared clickListener flips its visibility.
	 */
	RelativeLayout rl_btns=null;
	 
	public ContentPagerAdapter(List<WenzenModel> data, Context context,RelativeLayout rl_btns) {
		this.data = data;
		this.context = context;
		this.rl_btns=rl_btns;

		inflater = LayoutInflater.from(context);
		// Defaults to 0 when the preference holds no uid.
		uid=PreferenceUtils.getPrefInt(context, "uid", 0);

	}
    
	 @Override  
     public int getCount() {
     return data.size();   
     }
	 
	 /**
	  * Records how many pages to invalidate before the base class makes the ViewPager re-query
	  * positions; see getItemPosition.
	  */
	 @Override  
	    public void notifyDataSetChanged() {  
	        mChildCount = getCount();  
	        super.notifyDataSetChanged();  
	    }  
	  
	    /**
	     * Returns POSITION_NONE for the first mChildCount calls after notifyDataSetChanged, so the
	     * ViewPager destroys and re-instantiates existing pages instead of keeping stale views.
	     * With 3 pages, mChildCount becomes 3, the next three calls each decrement it and answer
	     * POSITION_NONE, and later calls fall back to the default.
	     */
	    @Override  
	    public int getItemPosition(Object object) {  
	        if (mChildCount > 0) {  
	            mChildCount--;  
	            return POSITION_NONE;  
	        }  
	        return super.getItemPosition(object);  
	    }  
	  
   @Override  
    public View instantiateItem(ViewGroup container, int position) {
		WenzenModel wenzenModel=data.get(position);
		 View contentView=null;
		 // Both prices zero selects the plain layout with no price rows; any non-zero price
		 // selects item_vp_wenzen2, whose ll_1, ll_2 and ll_3 rows are filled below.
		 if(wenzenModel.getPrice()==0&&wenzenModel.getSys_price()==0){
			 contentView = LayoutInflater.from(context).inflate(R.layout.item_vp_wenzen, null);
		 }else{
			 contentView = LayoutInflater.from(context).inflate(R.layout.item_vp_wenzen2, null);
			 
			 LinearLayout ll_1=(LinearLayout) contentView.findViewById(R.id.ll_1);
			 LinearLayout ll_2=(LinearLayout) contentView.findViewById(R.id.ll_2);
			 LinearLayout ll_3=(LinearLayout) contentView.findViewById(R.id.ll_3);
			 TextView tv_1=(TextView) contentView.findViewById(R.id.tv_1);
			 TextView tv2=(TextView) contentView.findViewById(R.id.tv_2);
			 
			 tv_1.setText(wenzenModel.getPrice()+"");
			 //本次接诊您可获得 1 糖豆
			 String str = "本次接诊您可获得 "+wenzenModel.getPrice()+" 糖豆";
			 // The span covers the spaces around the number. For price 5 the text is 本次接诊您可获得 5
			 // 糖豆: 得 sits at index 7, so start is 8, and 糖 at index 11 is end, so the 100-pixel
			 // size applies to " 5 ".
			 int start = str.indexOf("得")+1;
			 int end = str.indexOf("糖");
			 Spannable word = new SpannableString(str);
			 word.setSpan(new AbsoluteSizeSpan(100), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			 tv_1.setText(word);
			 //帮帮糖将赠送您 1 糖豆
			 String str2 = "帮帮糖将赠送您 "+wenzenModel.getSys_price()+" 糖豆";
			 // Searching for 糖 from index 5 skips the 糖 at index 2 of the fixed prefix. For
			 // sys_price 3, start2 is 7 (after 您 at 6) and end2 is 10, enlarging " 3 ".
			 int start2 = str2.indexOf("您")+1;
			 int end2 = str2.indexOf("糖",5);
			 Spannable word2 = new SpannableString(str2);
			 word2.setSpan(new AbsoluteSizeSpan(100), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			 tv2.setText(word2);
			 
			 // ll_2 follows price and ll_3 follows sys_price, and a zero amount hides its row.
			 // When exactly one amount is non-zero, the remaining row also gets the icon_blue2
			 // background; when both are non-zero, both rows stay visible with their layout
			 // backgrounds.
			 if(wenzenModel.getPrice()==0){
				 ll_2.setVisibility(View.GONE);
			 }
			 if(wenzenModel.getSys_price()==0){
				 ll_3.setVisibility(View.GONE);
			 }
			 if(wenzenModel.getSys_price()==0&&wenzenModel.getPrice()!=0){
				 ll_2.setVisibility(View.VISIBLE);
				 ll_2.setBackgroundResource(R.drawable.icon_blue2);
				 ll_3.setVisibility(View.GONE);
			 }
			 if(wenzenModel.getSys_price()!=0&&wenzenModel.getPrice()==0){
				 ll_3.setVisibility(View.VISIBLE);
				 ll_3.setBackgroundResource(R.drawable.icon_blue2);
				 ll_2.setVisibility(View.GONE);
			 }
			 
			 // All three rows use the shared listener, so tapping them toggles rl_btns.
			 ll_1.setOnClickListener(clickListener);
			 ll_2.setOnClickListener(clickListener);
			 ll_3.setOnClickListener(clickListener);

		 }

		 WordWrapView view = (WordWrapView) contentView.findViewById(R.id.view_wordwrap);
		 LinearLayout ll_0=(LinearLayout) contentView.findViewById(R.id.ll_0);
		 Button btn_next=(Button) contentView.findViewById(R.id.btn_next);
		 TextView tv_date=(TextView) contentView.findViewById(R.id.tv_date);
		 TextView tv_content=(TextView) contentView.findViewById(R.id.tv_content);
		 tv_date.setText(wenzenModel.getModifytime());
		 tv_content.setText(wenzenModel.getContent());
		 View view_empty=contentView.findViewById(R.id.view_empty);
		 
		 //user_ex_data   [病型,是否有数据,有无并发症]
		 TagGroup mTagGroup = (TagGroup) contentView.findViewById(R.id.tag_group_beauty_inverse);
		 // Tags come from user_ex_data: index 0 picks the type label from leixing_arr (valid 0 to
		 // 3), index 1 adds 有数据 when it is 1, and index 2 chooses the complication label. For
		 // [1,1,0] the tags are 2型, 有数据, 无并发症; an index-1 value other than 0 or 1 leaves the group
		 // without tags.
		 if(wenzenModel.getUser_ex_data().get(1)==0){
			 String tags[]=new String[2];
			 tags[0]=leixing_arr[wenzenModel.getUser_ex_data().get(0)];
			 if(wenzenModel.getUser_ex_data().get(2)==0){
				 tags[1]="无并发症";
			 }else{
				 tags[1]="有并发症";
			 }
			  mTagGroup.setTags(tags);
		 }
		 if(wenzenModel.getUser_ex_data().get(1)==1){
			 String tags[]=new String[3];
			 tags[0]=leixing_arr[wenzenModel.getUser_ex_data().get(0)];
			 tags[1]="有数据";
			 if(wenzenModel.getUser_ex_data().get(2)==0){
				 tags[2]="无并发症";
			 }else{
				 tags[2]="有并发症";
			 }
			  mTagGroup.setTags(tags);
			
		 }
		 
		 // The page fills the container; destroyItem later removes this same view object, which
		 // isViewFromObject matches by identity.
		 container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		 container.setBackgroundColor(Color.WHITE); 
		 	// These three calls still resolve to the adapter field clickListener, because the
		 	// local of the same name is declared only afterwards; btn_next then receives its
		 	// per-page MyClickListener, which replaces the toggle listener.
		 	view_empty.setOnClickListener(clickListener);
		 	ll_0.setOnClickListener(clickListener);
		 	btn_next.setOnClickListener(clickListener);
		 	MyClickListener clickListener=new MyClickListener(wenzenModel);
		 	btn_next.setOnClickListener(clickListener);
		return contentView; 
        
    }  
    
   @Override 
   public void destroyItem(ViewGroup container, int position, Object object) {  
       container.removeView((View) object);   
    }  
   
   @Override   
    public boolean isViewFromObject(View view, Object object) {
        return view == object;   
    }
   
   
     /**
      * Type labels indexed by the first element of user_ex_data.
      */
     String[] leixing_arr={"1型","2型","妊娠","其他"};
     
 	int uid;
 	
 	private int mId = -1;
 	
 	private int myOldNum=-1;
 	
 	/**
 	 * Countdown of pages still to force-recreate, set in notifyDataSetChanged and consumed in
 	 * getItemPosition.
 	 */
 	private int mChildCount=0;
 	
 	
 	/**
 	 * Shows the tapped tag's text in a short toast.
 	 */
 	private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {
            Toast.makeText(context, tag, Toast.LENGTH_SHORT).show();
        }
    };
 	
 	/**
 	 * Shared by every page: a click on btn_next does nothing here, and a click on any other view
 	 * flips rl_btns between VISIBLE and GONE.
 	 */
 	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			 case R.id.btn_next:
				
				break;

			default:
				if(rl_btns.getVisibility()==View.VISIBLE){
					rl_btns.setVisibility(View.GONE);
				}else{
					rl_btns.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
	/**
	 * Bound to one page's WenzenModel, so the request and the later chat screen use that record;
	 * timer is set per instance when an accept succeeds.
	 */
	class MyClickListener implements View.OnClickListener{
		WenzenModel wenzenModel;
		Timer timer;
	    public MyClickListener(WenzenModel wenzenModel) {
	    	this.wenzenModel=wenzenModel;
		}
		@Override
		public void onClick(View v) {
			 switch (v.getId()) {
			 case R.id.btn_next:
			
				// The loading dialog stays up until MyRequestCallBack closes it on success or
				// failure.
				BaseActivity.showDialog2(context, "加载中...");
				Util.print("https://api.clinic.example:8293/ask/getanask/?askid="+wenzenModel.getAskid());
				getData("https://api.clinic.example:8293/ask/getanask/?askid="+wenzenModel.getAskid(),wenzenModel);
				 break;
			 // Reached from the ll_bb button of a result dialog; dismisses the dialog currently
			 // held in tabADialog.
			 case R.id.ll_bb:
				tabADialog.dismiss();
				 break;
			default:
				break;
			}
		}
		
		
	
		/**
		 * 接诊
		 */
		public void getData(String url,WenzenModel wenzenModel){
			// Each request gets its own callback carrying the model, so a reply updates the record
			// it belongs to.
			MyRequestCallBack requestCallBack=new MyRequestCallBack(wenzenModel);
			NetUtil.get2(context, url, requestCallBack);
		}
		
		
		class MyRequestCallBack extends RequestCallBack<String>{
			WenzenModel wenzenModel;
			public MyRequestCallBack(WenzenModel wenzenModel){
				this.wenzenModel=wenzenModel;
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Util.print("接诊--onFailure------"+msg);
				// Closes the loading dialog opened in onClick before reporting the failure.
				BaseActivity.dissMissDialog2(context);
				T.showShort(context,"接诊失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				BaseActivity.dissMissDialog2(context);
				Util.print("接诊--onSuccess------"+response.result);
				 JSONObject jsonObject=null;
				 try {
					 // The reply must carry "ret_status" as JSON that Gson reads into ErrorResult,
					 // and "data" as a JSON object. A JSONException shows the failure message, and
					 // no dialog is shown.
					 jsonObject=new JSONObject(response.result);  
					 String retStatus=jsonObject.getString("ret_status");
					 String dataString=jsonObject.getString("data");
					 
					 JSONObject jsonObjectdataString=new JSONObject(dataString);
				
					 Gson gson = new Gson();
					 ErrorResult errorResult=gson.fromJson(retStatus, ErrorResult.class);
					 // A new dialog is created for every parsed reply and replaces the shared
					 // field; it is shown for any code, and codes other than 0, 1 and 2 get no
					 // further setup.
					 tabADialog=new TabADialog(context, R.style.dialog_web);
					 tabADialog.show();
					 tabADialog.setCanceledOnTouchOutside(true);
					 
					 // Code 0 shows the success image, stores the price from data into the model
					 // handed to the chat screen, and schedules Task once after 2000 ms.
					 if(errorResult.getCode()==0){//接诊成功
						  tabADialog.ll_bb.setVisibility(View.GONE);
						  tabADialog.tv_up2.setBackgroundResource(R.drawable.icon_qdcg);
						  tabADialog.tv_up2.setText("");
						  wenzenModel.setPrice(jsonObjectdataString.getInt("price"));
						  timer =new Timer();
						  timer.schedule(new Task(wenzenModel), 2000);
					 }
					 // Codes 2 and 1 differ only in their image; both reveal ll_bb with a fresh
					 // listener whose ll_bb case dismisses the dialog.
					 if(errorResult.getCode()==2){
						  tabADialog.ll_bb.setVisibility(View.VISIBLE);
						  tabADialog.tv_up2.setBackgroundResource(R.drawable.icon_wtyq);
						  tabADialog.tv_up2.setText("");
						  tabADialog.tv_middle.setText("确定");
						  tabADialog.iv_right.setVisibility(View.GONE);
						  tabADialog.ll_bb.setVisibility(View.VISIBLE);
						  MyClickListener clickListener2=new MyClickListener(wenzenModel);
						  tabADialog.ll_bb.setOnClickListener(clickListener2);  
					 }
					 if(errorResult.getCode()==1){
						  tabADialog.ll_bb.setVisibility(View.VISIBLE);
						  tabADialog.tv_up2.setBackgroundResource(R.drawable.icon_jzsx);
						  tabADialog.tv_up2.setText("");
						  tabADialog.tv_middle.setText("确定");
						  tabADialog.iv_right.setVisibility(View.GONE);
						  tabADialog.ll_bb.setVisibility(View.VISIBLE);
						  MyClickListener clickListener2=new MyClickListener(wenzenModel);
						  tabADialog.ll_bb.setOnClickListener(clickListener2);
					 }
					
				}catch (JSONException e) {
					e.printStackTrace();
					T.showShort(context,"接诊失败");
				}
			}
		} 
		class Task extends TimerTask {
			WenzenModel wenzenModel;
			/**
			 * Captured when the Task is built, right after onSuccess assigns both fields, so a
			 * later reply that reassigns tabADialog or timer does not change what this task
			 * closes.
			 */
			TabADialog taskDialog = tabADialog;
			Timer taskTimer = timer;
		    public Task(WenzenModel wenzenModel){
		    	this.wenzenModel=wenzenModel;
		    }
		    @Override
		    public void run() {
		      Util.print("定时任务执行");
		      taskDialog.dismiss();
		      taskTimer.cancel();
		      Intent intent=new Intent(context, QiangdanChatActivity.class);
		      intent.putExtra("wenzenModel", wenzenModel);
		      Util.print("跳转----哈哈-"+wenzenModel.getContent());
		      context.startActivity(intent);
		    }
		}
	}
		
	/**
	 * Groups the view references that a page layout exposes to instantiateItem.
	 */
	private static class ViewHolder {
		LinearLayout ll_1;
		LinearLayout ll_2;
		LinearLayout ll_3;
		TextView tv_1;
		TextView tv2;
		Button btn_next;
		WordWrapView mWordWrapView;
		LinearLayout ll_0;
		View view_empty;
		TextView tv_date;
		TextView tv_content;
		TagGroup tagGroup;
    }
	
	
	 
}
