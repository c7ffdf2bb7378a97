/*
 * Shows a grid of image thumbnails from a list of ImagesResult, sizes each cell by how many images
 * there are, and opens BigImageSubActivity at the tapped image. The constructor sets up the shared
 * ImageLoader singleton and the display options. It also fills jsonArray once with the full
 * address of every image, in list order. getView loads each thumbnail asynchronously and hands
 * that same array plus the row position to the viewer, so jsonArray reflects the list as it stood
 * when the adapter was built.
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

import com.alibaba.fastjson.JSONArray;
import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melsanor.yixin.activity.BigImageSubActivity;
import com.melsanor.yixin.model.result.ImagesResult;

import java.util.List;

import me.maxwin.view.XListView;

public class ImageAdapter3 extends BaseAdapter {
	ViewHolder viewHolder;
	private List<ImagesResult> listImgs;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Available width in pixels; every cell size below is a fraction of it.
	 */
	int width;
	XListView mlstv;
	ImageLoader imageLoader ;
	DisplayImageOptions photooptions ;
	/**
	 * Absolute addresses of all images in list order, so an index in this array equals a row
	 * position.
	 */
	JSONArray jsonArray = null;
	public ImageAdapter3(List<ImagesResult> listImgs, Context context,
			int width,XListView lstv) {
		this.context = context;
		this.listImgs = listImgs;
		this.width = width;
		inflater = LayoutInflater.from(context);
		mlstv = lstv;
		imageLoader = ImageLoader.getInstance();
		// LIFO processing makes the most recently requested thumbnails (those just scrolled into
		// view) load first. The disc cache is limited to 60 files named by the MD5 of the address.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheFileCount(60)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
		// The configuration belongs to the ImageLoader singleton, so it is shared by every adapter
		// that uses getInstance().
		ImageLoader.getInstance().init(config);
		// One placeholder drawable is shown while loading, for an empty address and on failure;
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		photooptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.wxxmpp_icon_gallery_normal) // resource or drawable
		.showImageForEmptyUri(R.drawable.wxxmpp_icon_gallery_normal) // resource or drawable
		.showImageOnFail(R.drawable.wxxmpp_icon_gallery_normal) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		jsonArray = new JSONArray(); //前面已经定义的JSONArray
		if(mlstv != null){
			// Passing true twice pauses loading during both touch scrolling and flings; this
			// replaces any scroll listener already set on the list.
			mlstv.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		}

		// Each relative path gets the server prefix here, so the viewer receives addresses it can
		// load directly.
		for (int i = 0; i < listImgs.size() ; i++) {
			jsonArray.add("http://api.clinic.example:8000/"+listImgs.get(i).getIurl());   //利用这种方法，一个一个添加
		}
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A relative path; the server prefix is added when the image is displayed.
		String url = listImgs.get(position).getIurl();
		if (convertView == null) {
			// The holder caches the ImageView lookup and is stored as the view's tag, so recycled
			// rows skip findViewById.
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.image, null, false);
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_myimage); 
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The cast throws ClassCastException if the adapter was built with a Context that is not
		// an Activity.
		Activity context = ((Activity) this.context);
		// Example with width 900: a single image wraps its content, with at most 600 height and
		// 450 width; two images become 450×450 squares; three or more become 300×300 squares.
		if(listImgs.size() == 1){
			viewHolder.iv_pic.setMaxHeight(width/3*2);
			viewHolder.iv_pic.setMaxWidth(width/2);
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}else if(listImgs.size() == 2){
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(width/2, width/2));
		}else{
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(width/3, width/3));
		}

		// Because the ImageView is recycled, the loader binds the new address to it, so a slower
		// earlier load does not end up in this row.
		imageLoader.displayImage("http://api.clinic.example:8000/"+url, viewHolder.iv_pic,photooptions);


		// The listener is set again on every bind so that the captured position matches the row
		// currently shown.
		viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageAdapter3.this.context,BigImageSubActivity.class);
				// The viewer gets the whole array as JSON text plus the tapped index, so it can
				// page through all images.
				intent.putExtra("json",jsonArray.toString());
				intent.putExtra("index", position);
				ImageAdapter3.this.context.startActivity(intent);
				((Activity)ImageAdapter3.this.context).overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		return convertView;
	}

	/**
	 * Holds the looked-up child view of one row layout for reuse.
	 */
	static class ViewHolder {
		ImageView iv_pic;
	}
}
