/*
 * Shows a swipeable guide pager built from the drawables in imageIds. When the user drags on the
 * last page and it settles without a page switch, the activity moves on to one of three screens. A
 * non-empty saved password plus the account's completion flag leads to the main screen; a
 * non-empty password without that flag leads to basic info; otherwise it leads to login. It also
 * posts device info from onResume (code 1) and onPause (code 2), to a per-uid endpoint when a uid
 * is saved.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;
import com.wangjie.fragmenttabhost.MainNewActivity;
import com.selrelio.adapter.ViewPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FlashAspActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener{	
	private List<ImageView> views;// 用来装载ImagVIew
	private ViewPager vp;//用来内容翻页
	private ViewPagerAdapter vpAdapter;
	/**
	 * The page count equals this array's length; with a single entry, the first page is also the
	 * last, so one drag that ends without switching pages starts navigation.
	 */
	private final int[] imageIds = new int[] {			
		R.drawable.guidepage_doctor,
	};
	private Handler mHandler;
	String password;
	String account;
	int uid;
	boolean isCompleteInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_asp);
		XXApp.getInstance().addActivity(this);
		views = new ArrayList<ImageView>();
		setSwipeBackEnable(false);
		
		// One ImageView per drawable, in array order, so a pager position equals an index into
		// imageIds.
		for(int i=0;i<imageIds.length;i++){
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(imageIds[i]);
			
			views.add(iv);
		}
		// 声明控件
		vp = (ViewPager) findViewById(R.id.viewpager);
		//设置控件的适配器
		vpAdapter = new ViewPagerAdapter(views);
		
		//设置监听器
		vp.setOnPageChangeListener(this);
		vp.setAdapter(vpAdapter);
		
		mHandler = new Handler();
		
		password = PreferenceUtils.getPrefString(this, "password", "");
		account = PreferenceUtils.getPrefString(this, "account", "");
		// The completion flag is stored under the account string itself as its key; with no saved
		// account, the key is the default empty string, and the flag defaults to false.
		isCompleteInfo = PreferenceUtils.getPrefBoolean(this, account, false);
		// A uid of 0 means none is stored; onResume and onPause use it to pick the endpoint, and
		// it is read only here, at creation.
		uid = PreferenceUtils.getPrefInt(this, "uid", 0);

	}

	/**
	 * Positions outside 0 to imageIds.length - 1 are ignored instead of being passed to the pager.
	 */
	private void setCurView(int position) {
		if (position<0 || position >= imageIds.length) {
			return;
		}
		vp.setCurrentItem(position);
	}
	/**
	 * Reset to false only when a drag starts (state 1) and set true on settling (2) or idle (0); a
	 * drag that switches pages goes 1, 2, 0 and skips navigation, while one that does not goes 1,
	 * 0 and passes the check.
	 */
	boolean misScrolled = false;

	@Override
	public void onPageScrollStateChanged(int state) {
        switch (state) {
            case 1://手势滑动
                misScrolled = false;
                break;
            case 2://界面切换
                misScrolled = true;
                break;
            case 0://滑动结束
                //最后一张,三个条件缺一不可
                // 1.当前的位置是集合的大小-1(数组的角标)
                if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1 && !misScrolled) {
                    // 2:拖拽后,会执行一次页面切换(2),然后会执行一次滑动结束(0)
                    // 3:不再拖拽,执行滑动结束(0)
                	if (!TextUtils.isEmpty(password) && isCompleteInfo) {
                		Util.print("靠猫-----7");
                		// Routing on password first: an empty password always goes to login,
                		// whatever the completion flag; the 1 ms post runs the navigation on a
                		// later handler pass instead of inside this scroll callback.
                		mHandler.postDelayed(gotoMainAct, 1);
                	} else if (!TextUtils.isEmpty(password) && !isCompleteInfo) {
                		Util.print("靠猫-----8");
                		mHandler.postDelayed(gotoBasicInfo, 1);
                	} else {
                		Util.print("靠猫-----9");
                		mHandler.postDelayed(gotoLoginAct, 1);
                	}
                }
                // Marking as scrolled after idle means a later idle reaches navigation only if a
                // new drag (state 1) has reset the flag first.
                misScrolled = true;
                break;
        }
	}

	@Override
	public void onPageScrolled(int id, float v, int offsetPos3) {
	}

	@Override
	public void onPageSelected(int id) {
	}
	
	/**
	 * Each of the three runnables starts its target, applies the same zoom transition and finishes
	 * this activity, so Back does not return to the guide.
	 */
	Runnable gotoLoginAct = new Runnable() {
		
		@Override
		public void run() {
			startActivity(new Intent(FlashAspActivity.this,LoginActivity.class));
			overridePendingTransition(R.anim.zoom_enter1, R.anim.zoom_exit1);
			finish();
		}
	};
	Runnable gotoMainAct = new Runnable() {
		
		@Override
		public void run() {
			startActivity(new Intent(FlashAspActivity.this,MainNewActivity.class));
			overridePendingTransition(R.anim.zoom_enter1, R.anim.zoom_exit1);
			finish();
		}
	};
	Runnable gotoBasicInfo = new Runnable() {
		
		@Override
		public void run() {
			// The extra "flag" of 1 is passed to the basic-info screen.
			startActivity(new Intent(FlashAspActivity.this,BasicInfoActivity.class).putExtra("flag", 1));
			overridePendingTransition(R.anim.zoom_enter1, R.anim.zoom_exit1);
			finish();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// The device JSON is built with state code 1 here and 2 in onPause; a non-zero uid is
		// appended with a trailing slash to select the per-user endpoint.
		JSONObject jsonData = Utils.initDeviceJsonData(this, "XTX", 1);
		if (uid == 0) {
			send("https://api.app.example:8293/api/deviceinfo/", jsonData);
		} else {
			send("https://api.app.example:8293/api/deviceinfo/" + uid +"/", jsonData);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JSONObject jsonData = Utils.initDeviceJsonData(this, "XTX", 2);
		if (uid == 0) {
			send("https://api.app.example:8293/api/deviceinfo/", jsonData);
		} else {
			send("https://api.app.example:8293/api/deviceinfo/" + uid + "/", jsonData);
		}
	}
	
}
