/*
 * Loads the paths of the device's images, newest first, into a grid where taps tick or untick
 * pictures in Bimp.tempSelectBitmap. Ticks stay apart from Bimp.selectBitmap, the pictures already
 * chosen for the post, until "完成" appends them; going back drops them. Both lists are static and
 * outlive this screen, which is why the temporary one is cleared on entry and on both exits.
 */
package com.ljphoto.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.ljphoto.util.Bimp;
import com.ljphoto.util.ImageItem;
import com.melsanor.yixin.activity.BaseActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures, newest first, to tick for the post (up to Bimp.MAX_COUNT in all). "完成"
 * adds the ticked ones to the post's pictures and goes back.
 */
public class ImageGridActivity extends BaseActivity {

	private List<ImageItem> mImages = new ArrayList<ImageItem>();
	private TitleView mTitle;
	private ImageUtil imageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		imageUtil = new ImageUtil(this);
		// Only the file-path column is read; the query can return null, which leaves the grid
		// empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.setImagePath(cursor.getString(0));
				mImages.add(item);
			}
			cursor.close();
		}
		// Clears ticks left from an earlier visit, so the grid starts unticked.
		Bimp.tempSelectBitmap.clear();

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("相册");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				Bimp.tempSelectBitmap.clear();
				finish();
			}
		});
		mTitle.setRightButton("完成", new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				// Appends to the pictures already chosen rather than replacing them.
				Bimp.selectBitmap.addAll(Bimp.tempSelectBitmap);
				Bimp.tempSelectBitmap.clear();
				finish();
			}
		});

		GridView grid = (GridView) findViewById(R.id.image_grid);
		final ImageGridAdapter adapter = new ImageGridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = mImages.get(position);
				// The items are the objects held in mImages, so a second tap finds the one the
				// first tap added.
				if (Bimp.tempSelectBitmap.contains(item)) {
					Bimp.tempSelectBitmap.remove(item);
				} else if (Bimp.selectBitmap.size() + Bimp.tempSelectBitmap.size() < Bimp.MAX_COUNT) {
					Bimp.tempSelectBitmap.add(item);
				} else {
					T.showShort(ImageGridActivity.this, "最多选择" + Bimp.MAX_COUNT + "张图片");
				}
				// The count shows only this visit's ticks.
				mTitle.getRightButton().setText("完成(" + Bimp.tempSelectBitmap.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	class ImageGridAdapter extends BaseAdapter {

		public int getCount() {
			return mImages.size();
		}

		public Object getItem(int position) {
			return mImages.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.item_image_grid, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_grid_image);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.image_grid_check);
			ImageItem item = mImages.get(position);
			imageUtil.getImageLoader().displayImage("file:///" + item.getImagePath(), image,
					imageUtil.getImageDisplayImageOptions());
			// Set on every bind because recycled rows keep the previous cell's check state.
			check.setChecked(Bimp.tempSelectBitmap.contains(item));
			return convertView;
		}
	}
}
