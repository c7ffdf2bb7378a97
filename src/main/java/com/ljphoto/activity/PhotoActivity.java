package com.ljphoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.ljphoto.util.Bimp;
import com.melsanor.yixin.activity.BaseActivity;
import com.selrelio.util.ImageUtil;

/**
 * One picture of the post being written (extra "ID", its index), with "删除" to take it out.
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		final int id = getIntent().getIntExtra("ID", 0);
		ImageUtil imageUtil = new ImageUtil(this);
		imageUtil.getImageLoader().displayImage("file:///" + Bimp.selectBitmap.get(id).getImagePath(),
				(ImageView) findViewById(R.id.photo_image), imageUtil.getImageDisplayImageOptions());

		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitle((id + 1) + "/" + Bimp.selectBitmap.size());
		title.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		title.setRightButton("删除", new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				Bimp.selectBitmap.remove(id);
				// the grid counts max up to the number of pictures, never down
				Bimp.max = Math.min(Bimp.max, Bimp.selectBitmap.size());
				finish();
			}
		});
	}
}
