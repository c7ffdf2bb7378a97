/*
 * Shows up to eight avatars with names, taken from a mixed list that can hold
 * BingliRecordDoctorResult and UserResult items, and opens MyRecordActivity for the tapped person.
 * getView pulls head path, uid and name from the item into the fields url, uid and name, then
 * binds the row from them. Because each bind overwrites these shared fields, the click handler
 * reads its item again by position before it builds the Intent. The constructor initialises the
 * shared ImageLoader and keeps flag, which is forwarded unchanged to the opened screen.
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
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melsanor.yixin.activity.MyRecordActivity;
import com.melsanor.yixin.model.result.BingliRecordDoctorResult;
import com.melsanor.yixin.model.result.UserResult;

import java.util.List;

public class ImageAdapter6 extends BaseAdapter {
	/**
	 * Elements are expected to be BingliRecordDoctorResult or UserResult; any other type leaves
	 * url, uid and name as the previous bind set them.
	 */
	private List<Object> list;
	private Context context;
	private LayoutInflater inflater;
	int width;
	ImageLoader imageLoader ;
	DisplayImageOptions photooptions ;
	DisplayImageOptions options;
	/**
	 * Shared by every row: these hold the values of the row bound most recently, not of any
	 * particular row.
	 */
	private String url,name;
	private int uid,flag;
	public ImageAdapter6(List<Object> list, Context context,int flag,
			int width) {
		this.context = context;
		this.list = list;
		this.flag = flag;
		this.width = width;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// LIFO loads the newest requests first; the disc cache holds at most 60 files named by the
		// MD5 of the address.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheFileCount(60)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.wxxmpp_icon_gallery_normal) // resource or drawable
		.showImageForEmptyUri(R.drawable.wxxmpp_icon_gallery_normal) // resource or drawable
		.showImageOnFail(R.drawable.wxxmpp_icon_gallery_normal) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		photooptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		// The count is capped at eight rows: a list of 12 shows 8, a list of 5 shows 5.
		return list.size()<=8?list.size():8;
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
	public View getView(final int position, View convertView, ViewGroup parent){
		Object object = list.get(position);
		if(object instanceof BingliRecordDoctorResult){
			// For a record result, the person's details come from its nested user object.
			BingliRecordDoctorResult bingliRecordDoctorResult = (BingliRecordDoctorResult) object;
			//取出用户表里的信息
			url = bingliRecordDoctorResult.getUser().getHead();
			uid = bingliRecordDoctorResult.getUser().getUid();
			name = bingliRecordDoctorResult.getUser().getName();
		}
		if(object instanceof UserResult){
			UserResult userResult = (UserResult) object;
			url = userResult.getHead();
			uid = userResult.getUid();
			name = userResult.getName();
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.image1, null, false);
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_myimage);
			viewHolder.tv_myname = (TextView) convertView.findViewById(R.id.tv_myname);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The cast throws ClassCastException if the adapter was built with a Context that is not
		// an Activity.
		Activity context = ((Activity) this.context);
		// Example with width 800: each avatar is a square of 800/4 − 25 = 175 pixels; the value -1
		// for CENTER_HORIZONTAL is RelativeLayout.TRUE, so the image is centred.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				width/4-25, width/4-25);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL, -1); 
		viewHolder.iv_pic.setLayoutParams(p);

		viewHolder.tv_myname.setText(name);
		// An empty or null head path shows the local default drawable instead of starting a
		// network load.
		if(!"".equals(url) && url != null){
			imageLoader.displayImage("http://api.clinic.example:8000/"+url, viewHolder.iv_pic,photooptions);
		}else{
			viewHolder.iv_pic.setImageResource(R.drawable.nan);
		}
		viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read again here because url, uid and name may since have been
				// overwritten by binds of other rows.
				Object object = list.get(position);
				if(object instanceof BingliRecordDoctorResult){
					BingliRecordDoctorResult bingliRecordDoctorResult = (BingliRecordDoctorResult) object;
					//取出用户表里的信息
					url = bingliRecordDoctorResult.getUser().getHead();
					uid = bingliRecordDoctorResult.getUser().getUid();
					name = bingliRecordDoctorResult.getUser().getName();
				}
				if(object instanceof UserResult){
					UserResult userResult = (UserResult) object;
					url = userResult.getHead();
					uid = userResult.getUid();
					name = userResult.getName();
				}
				Intent intent = new Intent(ImageAdapter6.this.context,MyRecordActivity.class);
				// The head extra always carries the server prefix followed by whatever url holds
				// at that moment.
				intent.putExtra("head", "http://api.clinic.example:8000/"+url);
				intent.putExtra("uid", uid);
				intent.putExtra("name", name);
				// flag is the constructor argument, passed through unchanged.
				intent.putExtra("flag", flag);
				System.out.println("适配器7--haed--http://api.clinic.example:8000/"+url+"--uid--"+uid+"--name--"+name);
				ImageAdapter6.this.context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the avatar and name views of one row.
	 */
	static class ViewHolder {
		ImageView iv_pic;
		TextView tv_myname;
	}
}
