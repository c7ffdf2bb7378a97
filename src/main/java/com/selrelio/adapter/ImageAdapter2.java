/*
 * Shows a set of images, sizing each cell from the given width and the number of images. Tapping
 * an image opens BigImageSubActivity with every image URL and the tapped index. The constructor
 * configures and initialises the shared ImageLoader singleton, builds the display options, builds
 * jsonArray of full URLs once, and pauses loading while lstv scrolls. getView borrows
 * ImageAdapter3.ViewHolder for its views.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jalvador.util.Util;

import com.alibaba.fastjson.JSONArray;
import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melsanor.yixin.activity.BigImageSubActivity;
import com.melsanor.yixin.model.Imgs;

import java.util.List;

import me.maxwin.view.XListView;

@SuppressWarnings("deprecation")
public class ImageAdapter2 extends BaseAdapter {
	private Context context;
	private List<Imgs> listImgs;
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions photooptions;
	XListView mlstv;
	int width;
	/**
	 * A field rather than a local, so it holds the holder of whichever row was bound most
	 * recently.
	 */
	ImageAdapter3.ViewHolder viewHolder;

	@SuppressWarnings({ "deprecation", "static-access" })
	public ImageAdapter2(List<Imgs> listImgs, Context context, int width,
                         XListView lstv) {
		this.context = context;
		this.listImgs = listImgs;
		this.width = width;
		this.inflater = LayoutInflater.from(context);
		this.mlstv = lstv;

		imageLoader = ImageLoader.getInstance();

		// Built from the application context, so the singleton does not keep this adapter's
		// Context. Every new adapter runs init again on the same shared instance.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// 缓存的文件数量
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(60)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		// RGB_565 uses two bytes per pixel, half as many as ARGB_8888, and has no alpha channel.
		photooptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Built only once from listImgs, so later changes to listImgs do not reach the URLs sent
		// to the viewer.
		jsonArray = new JSONArray();
		for (int i = 0; i < listImgs.size(); i++) {
			jsonArray.add("http://api.service.example:8000/"
					+ listImgs.get(i).getUrl());
		}
		// 滑动时暂停加载图片
		if (mlstv != null) {
			// The two true flags pause loading both while scrolling and while flinging.
			mlstv.setOnScrollListener(new PauseOnScrollListener(imageLoader, true,
					true));
		}
	}

	/**
	 * Field initialisers run before the constructor body whatever their position in the source, so
	 * this null is set first and the constructor's assignment is the one that remains.
	 */
	JSONArray jsonArray = null;

	@Override
	public int getCount() {
		return listImgs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public android.view.View getView(int position, View convertView,
			android.view.ViewGroup parent) {
		final String url = listImgs.get(position).getUrl();

		if (convertView == null) {
			viewHolder = new ImageAdapter3.ViewHolder();
			convertView = inflater.inflate(R.layout.image, null, false);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_myimage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageAdapter3.ViewHolder) convertView.getTag();
		}

		// context must be an Activity, or this cast throws ClassCastException; onClick casts it
		// again for the transition.
		Activity activity = (Activity) context;

		// Example with width 900: a single image is capped at 600 high and 450 wide and wraps its
		// content, two images get 450 × 450 cells, and three or more get 300 × 300 cells.
		if (listImgs.size() == 1) {
			viewHolder.iv_pic.setMaxHeight(width / 3 * 2);
			viewHolder.iv_pic.setMaxWidth(width / 2);
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else if (listImgs.size() == 2) {
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(
					width / 2, width / 2));
			Util.print("width / 2" + width / 2);
		} else {
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(
					width / 3, width / 3));
		}

		// url holds only the relative path, so the same fixed prefix used for jsonArray is added
		// here.
		imageLoader.displayImage("http://api.service.example:8000/" + url,
				viewHolder.iv_pic, photooptions);
		viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BigImageSubActivity.class);
				intent.putExtra("json", jsonArray.toString());
				// The index lines up with jsonArray because both follow the order of listImgs.
				intent.putExtra("index", position);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.zoom_enter,
						0);
			}
		});

		return convertView;
	}

}
