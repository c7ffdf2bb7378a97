/*
 * Shows medical-record photos from a list of Imgs as a grid, with a category label under each
 * thumbnail, and opens BigImageSubActivity when a photo is tapped. The constructor initialises the
 * shared ImageLoader singleton and builds options without placeholders. It fills jsonArray with
 * every photo's absolute address in list order and attaches a pause-on-scroll listener. getView
 * sizes each cell from width and the item count, loads the photo, sets the label from the item's
 * type, and passes the array and row position to the viewer on a tap.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ImageAdapter4_copy extends BaseAdapter {
	ViewHolder viewHolder;
	private List<Imgs> listImgs;
	private Context context;
	private LayoutInflater inflater;
	int width;
	/**
	 * Category labels indexed by Imgs.getType(); getView expects a type from 0 to 4 and throws
	 * ArrayIndexOutOfBoundsException for any other value.
	 */
	String[] blzpArr = {"病历卡","化验单","处方","影像","其他"};
	XListView mlstv;
	ImageLoader imageLoader ;
	DisplayImageOptions photooptions ;
	JSONArray jsonArray = null;

	public ImageAdapter4_copy(List<Imgs> listImgs, Context context,
			int width,XListView lstv) {
		this.context = context;
		this.listImgs = listImgs;
		this.width = width;
		inflater = LayoutInflater.from(context);
		mlstv = lstv;

		// LIFO processing loads the newest requests first, and the disc cache holds at most 60
		// files named by the MD5 of the address.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheFileCount(60)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
		ImageLoader.getInstance().init(config);
		// The instance is fetched after init so that it uses the configuration just applied.
		imageLoader = ImageLoader.getInstance();
		
		// These options set no loading, empty or failure image; only caching and decoding settings
		// are given.
		photooptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// jsonArray is filled once here, so its indexes match list positions as they stood at
		// construction.
		jsonArray = new JSONArray(); //前面已经定义的JSONArray

		for (int i = 0; i < listImgs.size() ; i++) {
			jsonArray.add("http://api.clinic.example:8000/"+listImgs.get(i).getUrl());   //利用这种方法，一个一个添加
		}
		// Loading pauses during touch scrolling and flings; this replaces any scroll listener the
		// list already had.
		if(mlstv != null){
			mlstv.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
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
		String url = listImgs.get(position).getUrl();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// This row layout holds both the photo and the category text, each looked up once and
			// cached in the holder.
			convertView = inflater.inflate(R.layout.bl_image_item, null, false);
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_myimage);
			viewHolder.tv_fenlei = (TextView) convertView.findViewById(R.id.tv_fenlei);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The cast throws ClassCastException if the Context passed in is not an Activity.
		Activity context = ((Activity) this.context);

		// Example with width 900: a single photo wraps its content, with at most 600 height and
		// 450 width; two photos become 450×450 cells; three or more become 300×300 cells.
		if(listImgs.size() == 1){
			viewHolder.iv_pic.setMaxHeight(width/3*2);
			viewHolder.iv_pic.setMaxWidth(width/2);
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// With a single photo, the label takes half the width (450 for width 900), sits below
			// the image and is centred horizontally.
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  //与父窗口保持同样的底边
			lp1.addRule(RelativeLayout.BELOW,R.id.iv_myimage); 
			viewHolder.tv_fenlei.setGravity(Gravity.CENTER_HORIZONTAL);
			viewHolder.tv_fenlei.setLayoutParams(lp1);
		}else if(listImgs.size() == 2){
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(width/2, width/2));
		}else{
			viewHolder.iv_pic.setLayoutParams(new RelativeLayout.LayoutParams(width/3, width/3));
		}
		// The address is the server prefix plus the relative path read at the top of this method.
		imageLoader.displayImage("http://api.clinic.example:8000/"+url, viewHolder.iv_pic,photooptions);
		// The label comes from blzpArr, indexed by the item's type.
		viewHolder.tv_fenlei.setText(blzpArr[listImgs.get(position).getType()]);

		// The listener is rebound on each call so the captured position belongs to the row now
		// shown.
		viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageAdapter4_copy.this.context,BigImageSubActivity.class);
				// The viewer receives all addresses as JSON text and the index of the tapped
				// photo.
				intent.putExtra("json",jsonArray.toString());
				intent.putExtra("index", position);
				ImageAdapter4_copy.this.context.startActivity(intent);
				((Activity)ImageAdapter4_copy.this.context).overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		return convertView;
	}

	/**
	 * Caches the photo and label views of one row.
	 */
	static class ViewHolder {
		ImageView iv_pic;
		TextView tv_fenlei;
	}
}
