/*
 * Shows a detail screen from the detail layout: its title bar shows a fixed name, the bar's right
 * button only pops a short toast, and the layout's PathView is set to type 3.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.path.view.PathView;

public class DetailActivity extends Activity{
	private TitleView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("张三");
		
		// The listener only shows a toast with the button label and does not open anything.
		mTitle.setRightButton("时间轴", new TitleView.OnRightButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				Toast.makeText(DetailActivity.this, "时间轴", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		PathView pv = (PathView) findViewById(R.id.pv);
		pv.setType(3);
	}
	
}
