/*
 * Shows each string of strs as a square text cell sized from the screen width, with the cell at
 * selectItem drawn larger and in darker, bigger text. setSelectItem stores a new index and redraws
 * the list. getView inflates a fresh view on every call and works out cell sizes from the device
 * width, a fixed 90 dp margin and the with value given at construction.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

import tools.ImageUtils;

public class galleryAdapter extends BaseAdapter{
    Context mContext;
    private LayoutInflater inflater;
	String[] strs;
	/**
	 * Width in pixels subtracted from the screen width, together with the 90 dp margin, when
	 * sizing cells.
	 */
	int with;
    public galleryAdapter(Context mContext, String[] strs,int with){
        this.mContext = mContext;
        this.strs=strs;
        this.with=with;
         inflater =LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return strs.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Starts at 0, so the first item is drawn selected until setSelectItem is called.
     */
    private int selectItem;
    public void setSelectItem(int selectItem ){
        // Redraws only when the index changes; passing the current index does nothing.
        if (this.selectItem!=selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }

    }
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        android.widget.LinearLayout.LayoutParams lp=new android.widget.LinearLayout.LayoutParams(getDeviceWidth((Activity)mContext)/3, getDeviceWidth((Activity)mContext)/3);
        
        View view = inflater.inflate(R.layout.toast1, null, false);

        LinearLayout llLayout  =(LinearLayout)view.findViewById(R.id.ll);
        TextView textView = (TextView) view.findViewById(R.id.tvToast);
        textView.setText(strs[position]);
       
        int margin=ImageUtils.dip2px(mContext, 90.0F);
        // Example: screen 1080 px, margin 270 px, with 0 gives 810, so the selected cell is 270 ×
        // 270 and the others 210 × 210, 60 px smaller.
        int  gallery_with=getDeviceWidth((Activity)mContext)-margin-with; 
        if (selectItem==position) {
            textView.setTextColor(0xff515151);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            lp.width=gallery_with/3;
            lp.height=gallery_with/3;
		}else{
			 textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setTextColor(0xffb1b1b1);
			lp.width=gallery_with/3-60;
			lp.height=gallery_with/3-60;
		}
      llLayout.setLayoutParams(lp);
       
        return view;
    }

	// 获取手机屏幕宽度，像素
	public static int getDeviceWidth(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		int height = metric.heightPixels;  // 屏幕高度（像素）
		float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）

		return width;
		
	}
}
