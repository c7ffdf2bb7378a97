/*
 * Shows a feed with one row per entry in data, though building a row does not read the strings.
 * Each newly inflated row gets an image grid, three fixed text labels, a comment item and a reply
 * item, plus click handlers that open two detail activities. One PopupWindow, built in the
 * constructor by initPopWindow, is shared by all rows. Each row's image button opens it near that
 * button through popAction and showPop. The button and ll_pinglun fields are overwritten each time
 * a row is inflated, so showPop measures the last inflated button.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.TangyouDetailActivity;
import com.melsanor.yixin.activity.TangyouquanDetailActivity;

import java.util.List;

public class MyAdapter extends BaseAdapter {

	List<String> data;
	Context context;
	LayoutInflater inflater = null;
	private ImageView btn_pop_close;
	/**
	 * A single popup shared by every row, created before any row is shown.
	 */
	private PopupWindow popupWindow;
	ImageView button;
	LinearLayout ll_pinglun;

	public MyAdapter(List<String> list, Context context) {
		this.data = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// initPopWindow inflates through inflater, so it must run after inflater is assigned.
		initPopWindow();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// All setup happens only when a row is first inflated; a recycled convertView comes back
		// unchanged, so its listeners and popAction keep the position it was first built for.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tangyouquan_item, null);
			GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
			LinearLayout root_view = (LinearLayout) convertView.findViewById(R.id.root_view);
			ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			gridView.setAdapter(new ImageAdapter(context));
			button = (ImageView) convertView.findViewById(R.id.imgButton);

			ll_pinglun = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);

			LinearLayout ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
			// Three labels with fixed text are added to ll_zan each time a row is inflated.
			TextView t1 = new TextView(context);
			TextView t2 = new TextView(context);
			TextView t3 = new TextView(context);

			t1.setText("123");
			t2.setText("456");
			t3.setText("789");

			ll_zan.addView(t1);
			ll_zan.addView(t2);
			ll_zan.addView(t3);

			LinearLayout pinglun_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pinglun_item, null);
			LinearLayout pinglunhuifu_item = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.pinglunhuifu_item, null);
			ll_pinglun.addView(pinglun_item);
			ll_pinglun.addView(pinglunhuifu_item);

			iv_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TangyouDetailActivity.class);
					context.startActivity(intent);
				}
			});
			root_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TangyouquanDetailActivity.class);
					context.startActivity(intent);
				}
			});

			button.setOnClickListener(new popAction(position));
		}

		return convertView;
	}

	public class popAction implements View.OnClickListener {

		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// getLocationOnScreen fills [x, y] with the view's top-left corner in screen pixels;
			// showPop uses only y.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];

			showPop(v, x, y, position);
		}

	}

	private void initPopWindow() {

		View popView = inflater.inflate(R.layout.pop_pinglun, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fully transparent background, since colour 0 has zero alpha.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

	}

	public void showPop(View parent, int x, int y, int postion) {

		System.out.println("button whith---" + button.getWidth() + "popupWindow---" + popupWindow.getWidth());

		// With TOP|RIGHT gravity the x offset counts from the right edge, here half the clicked
		// view's width. y is the view's top minus the button height minus 25; for example y 600
		// with a 40-pixel button places it at 535.
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, parent.getWidth() / 2, y - button.getHeight()
				- 25);

		// These flags are set after the popup is already showing, and update() applies them to the
		// open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		popupWindow.isShowing();
	}

	private static class ViewHolder {

	}
}
