/*
 * Hosts a profile header and a tabbed, swipeable list page inside its parent activity.
 * onActivityCreated reads the saved user status, name, age, sex and head image from
 * PreferenceUtils, configures the title bar, and calls initFragment to build the ViewPager and tab
 * indicator. Tab clicks (onClick) and page swipes (pageListener) both move the indicator view with
 * MoveBg, recolour the three tab labels and record the page in positions. onResume refreshes the
 * header from preferences and forwards any pending deletion id from XXApp to the AllFragment kept
 * in all.
 */
package com.wangjie.fragmenttabhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.NewsFragmentPagerAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.MoveBg;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.JoinSubjectActivity;
import com.melsanor.yixin.activity.ReleaseTangyouquanBackUpActivity;

import java.util.ArrayList;

/**
 * Also acts as the click listener for the three tab labels and the join-subject button, so onClick
 * dispatches on view id.
 */
public class TabCFm extends BaseFragment implements View.OnClickListener {

    private TitleView mTitle;
    private Button btn_joinsubject;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_xm;
    private FragmentActivity mActivity;

    
    /**
     * The fragment's root view from getView, used for every findViewById lookup, so it must be set
     * before initFragment runs.
     */
    private View mParent;
    /**
     * Height and width for the title bar's right button, chosen by device width in
     * onActivityCreated.
     */
    private int mW;
    private int mH;
    /**
     * Read once per onActivityCreated with a default of 0; only the value 2 enables the publish
     * button.
     */
    int user_status;
    ImageUtil imageUtil;
    /**
     * Screen width in pixels, used to place the tab indicator under the first tab.
     */
    int pwidth;
    int pheight;
    private RelativeLayout layout;
    private TextView tv_bingbi;
    private TextView tv_xuetang;
    private TextView tv_wanzheng;
    public ViewPager mFaceViewPager;

    /**
     * Kept as a field, so it outlives view re-creation; initFragment adds the AllFragment only
     * while the list is empty, which keeps one instance across rebuilds.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Last selected page index, written by both the click path and the swipe path.
     */
    public int positions = 0;
    private int mCurrentPage = 0;

    /**
     * The click path uses avg_width and startX, the swipe path uses avg_width2 and startX2; each
     * pair keeps its own record of where the indicator starts.
     */
    int avg_width = 0;
    int avg_width2 = 0;
    int startX = 0;
    int startX2 = 0;
    private View viewBg;
    /**
     * Set after the first pre-draw pass, so the indicator margin is applied only once.
     */
    private boolean hasMeasured;

    int height;
    int width;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("CCCCCCCCCC____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("CCCCCCCCCC____onCreate");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Cached so the layout is inflated only once per fragment instance.
     */
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.out.println("CCCCCCCCCC____onCreateView");
        // On later calls the same view is returned, which is why onDestroyView detaches it from
        // its old parent.
        if(rootView==null){
        	   rootView = inflater.inflate(R.layout.tab_c, container, false);
        }
        
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        System.out.println("CCCCCCCCCC____onActivityCreated");
        mActivity = getActivity();
        mParent = getView();
        user_status = PreferenceUtils.getPrefInt(mActivity, "user_status", 0);
        WindowManager wm = mActivity.getWindowManager();   
        pwidth = wm.getDefaultDisplay().getWidth();   
        pheight = wm.getDefaultDisplay().getHeight();
        imageUtil = new ImageUtil(mActivity);
        mTitle = (TitleView) mParent.findViewById(R.id.title);
        btn_joinsubject = (Button) mParent.findViewById(R.id.btn_joinsubject);
        iv_head = (ImageView) mParent.findViewById(R.id.iv_head);
        tv_name = (TextView) mParent.findViewById(R.id.tv_name);
        tv_age = (TextView) mParent.findViewById(R.id.tv_age);
        tv_xm = (TextView) mParent.findViewById(R.id.tv_xm);
        btn_joinsubject.setOnClickListener(this);
        mTitle.setTitle("糖友圈");// 糖友圈
        Button rigthBtn = mTitle.getRightButton();
        rigthBtn.getLayoutParams();

        // Only exact widths 720, 480, 540 or widths above 800 set mH and mW; for example 720 gives
        // height 70 with WRAP_CONTENT width, while a width such as 600 matches no branch and
        // leaves both fields at their previous values (0 on first use).
        if (T.getDeviceWidth(mActivity) == 720) {
            mH = 70;
            mW = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (T.getDeviceWidth(mActivity) == 480) {
            mH = 50;
            mW = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (T.getDeviceWidth(mActivity) == 540) {
            mH = 50;
            mW = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (T.getDeviceWidth(mActivity) > 800) {
            mH = 100;
            mW = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        mTitle.setRightButtonBg(mActivity, 0, mH, mW);
        // The right button opens ReleaseTangyouquanBackUpActivity.
        mTitle.setRightButton("发布", new TitleView.OnRightButtonClickListener() {

            @Override
            public void onClick(View button) {
                Intent intent = new Intent(mActivity, ReleaseTangyouquanBackUpActivity.class);
                mActivity.startActivity(intent);

            }
        });

        // With the default status 0 the button is tinted and disabled, so the listener set above
        // cannot fire.
        if (user_status == 2) {
            mTitle.getRightButton().setTextColor(Color.WHITE);
            mTitle.getRightButton().setEnabled(true);
        } else {
            mTitle.getRightButton().setTextColor(0xFF97D7F5);
            mTitle.getRightButton().setEnabled(false);
        }
        // Runs last because it depends on mParent having been set above.
        initFragment();
    }

    @Override
    public void onStart() {
        super.onStart();

        System.out.println("CCCCCCCCCC____onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the inherited isFlag is set, the analytics page start here is paired with onPageEnd
        // in onPause.
        if (isFlag) {
            MobclickAgent.onEvent(getActivity(), "tangyouquanshouye");
            MobclickAgent.onPageStart(getActivity().getClass().getName());
        }
        // The header is reloaded from preferences on every resume, so changes saved elsewhere show
        // when the user returns; a missing age shows as "0".
        tv_name.setText(PreferenceUtils.getPrefString(mActivity, "nickname", ""));
        tv_xm.setText(PreferenceUtils.getPrefString(mActivity, "name", ""));
        tv_age.setText(PreferenceUtils.getPrefInt(mActivity, "age", 0) + "");
        imageUtil.getImageLoader().displayImage(
                PreferenceUtils.getPrefString(mActivity, "head", ""), iv_head,
                imageUtil.getImageDisplayImageOptions());

        // Sex 0 (also the default) shows the man icon and 1 the woman icon; any other value leaves
        // the label's current drawable unchanged.
        int sex = PreferenceUtils.getPrefInt(mActivity, "sex", 0);
        if (sex == 0) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources()
                    .getDrawable(R.drawable.man), null);
        }
        if (sex == 1) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources()
                    .getDrawable(R.drawable.woman), null);

        }

        System.out.println("CCCCCCCCCC____onResume");

        // A non-zero id is handed to the list fragment's deleteTopic; zero means there is nothing
        // to remove.
        int delSid = XXApp.getInstance().getDelSid();
        if (delSid != 0) {
            all.deleteTopic(delSid);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (isFlag) {
            MobclickAgent.onPageEnd(getActivity().getClass().getName());
        }
        System.out.println("CCCCCCCCCC____onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

        System.out.println("CCCCCCCCCC____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        System.out.println("CCCCCCCCCC____onDestroyView");
        // Because rootView is reused by onCreateView, it is removed from its container here so it
        // can be attached again when the view is rebuilt.
        ViewParent parent = rootView.getParent();
        ((ViewGroup) parent).removeView(rootView);
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        System.out.println("CCCCCCCCCC____onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        System.out.println("CCCCCCCCCC____onDetach");
    }

    
    /**
     * Finds the tab labels, pager and indicator, places the indicator after measurement, and
     * attaches the adapter and page listener; it needs mParent from onActivityCreated.
     */
    private void initFragment() {
        layout = (RelativeLayout) mParent.findViewById(R.id.layout);
        tv_bingbi = (TextView) mParent.findViewById(R.id.tv_bingbi);
        tv_xuetang = (TextView) mParent.findViewById(R.id.tv_xuetang);
        tv_wanzheng = (TextView) mParent.findViewById(R.id.tv_wanzheng);
        tv_bingbi.setOnClickListener(this);
        tv_xuetang.setOnClickListener(this);
        tv_wanzheng.setOnClickListener(this);

        mFaceViewPager = (ViewPager) mParent.findViewById(R.id.mViewPager3);

        viewBg = mParent.findViewById(R.id.view_bg);
        // Layout params for the indicator: bottom-aligned, with the left margin filled in once its
        // width is known.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        ViewTreeObserver vto = viewBg.getViewTreeObserver();
        
        // Position the indicator under the first tab once its width is known
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        	
            @Override
            public boolean onPreDraw() {
            	// Measured sizes are only valid during a pre-draw pass, which is why the margin is
            	// set here rather than right after lookup.
            	if (!hasMeasured) {
	                height = viewBg.getMeasuredHeight();
	                width = viewBg.getMeasuredWidth();
	                System.out.println("wo kao---"+viewBg.getWidth());
	                // pwidth/6 is the centre of the first third of the screen; for a 720 px screen
	                // and a 100 px indicator the margin is 120 - 50 = 70.
	                lp.setMargins(pwidth/6-viewBg.getWidth()/2, 0, 0, 0);
	                viewBg.setLayoutParams(lp);
	                hasMeasured = true;
            	}
            	// The listener removes itself after one pass, and returning true lets that frame
            	// draw.
            	viewBg.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mFaceViewPager.setCurrentItem(mCurrentPage);

        // On a rebuild the existing AllFragment is reused instead of creating a second one.
        if (fragments.isEmpty()) {
            AllFragment tabCFm = new AllFragment();
            fragments.add(tabCFm);
        }
        NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        // Keeps one page on each side of the current page alive while off screen.
        mFaceViewPager.setOffscreenPageLimit(1);
        mFaceViewPager.setAdapter(mAdapetr);
        mFaceViewPager.setOnPageChangeListener(pageListener);

        // Kept so onResume can forward deletions to the first page.
        all = (AllFragment) fragments.get(0);

    }

    /**
     * Handles swipes: it mirrors onClick's indicator move and label colours but tracks the start
     * offset in startX2.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mFaceViewPager.setCurrentItem(position);
            positions = position;
            // Read on each selection because the tab label's width is only known after layout.
            avg_width2 = mParent.findViewById(R.id.tv_xuetang).getWidth();
            // The indicator moves to position times the label width; with a 240 px label, page 2
            // moves it from startX2 to 480.
            switch (position) {
            case 0:
                System.out.println("1----------");
                MoveBg.moveFrontBg(viewBg, startX2, 0, 0, 0);
                startX2 = 0;
                tv_bingbi.setTextColor(getResources().getColor(R.color.title_pressed));
                tv_xuetang.setTextColor(getResources().getColor(R.color.title_nomal));
                tv_wanzheng.setTextColor(getResources().getColor(R.color.title_nomal));
                break;
            case 1:
                MoveBg.moveFrontBg(viewBg, startX2, avg_width2, 0, 0);
                startX2 = avg_width2;
                tv_bingbi.setTextColor(getResources().getColor(R.color.title_nomal));
                tv_xuetang.setTextColor(getResources().getColor(R.color.title_pressed));
                tv_wanzheng.setTextColor(getResources().getColor(R.color.title_nomal));
                break;
            case 2:
                MoveBg.moveFrontBg(viewBg, startX2, avg_width2 * 2, 0, 0);
                startX2 = avg_width2 * 2;
                tv_bingbi.setTextColor(getResources().getColor(R.color.title_nomal));
                tv_xuetang.setTextColor(getResources().getColor(R.color.title_nomal));
                tv_wanzheng.setTextColor(getResources().getColor(R.color.title_pressed));
                break;
            default:
                break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    AllFragment all;

    /**
     * Tab clicks switch the pager page and move the indicator from startX to page index times the
     * label width; the join button opens JoinSubjectActivity.
     */
    @Override
    public void onClick(View v) {

        // Measured at click time, after layout, so the width is non-zero.
        avg_width = mParent.findViewById(R.id.tv_xuetang).getWidth();
        switch (v.getId()) {
        case R.id.tv_bingbi:
            mFaceViewPager.setCurrentItem(0);
            positions = 0;
            System.out.println("1----------");
            MoveBg.moveFrontBg(viewBg, startX, 0, 0, 0);
            startX = 0;
            tv_bingbi.setTextColor(getResources().getColor(R.color.title_pressed));
            tv_xuetang.setTextColor(getResources().getColor(R.color.title_nomal));
            tv_wanzheng.setTextColor(getResources().getColor(R.color.title_nomal));
            break;
        case R.id.tv_xuetang:
            mFaceViewPager.setCurrentItem(1);
            positions = 1;
            System.out.println("2----------");
            MoveBg.moveFrontBg(viewBg, startX, avg_width, 0, 0);
            startX = avg_width;
            tv_bingbi.setTextColor(getResources().getColor(R.color.title_nomal));
            tv_xuetang.setTextColor(getResources().getColor(R.color.title_pressed));
            tv_wanzheng.setTextColor(getResources().getColor(R.color.title_nomal));
            break;
        case R.id.tv_wanzheng:
            mFaceViewPager.setCurrentItem(2);
            positions = 2;
            System.out.println("3----------");
            // With a 240 px label the indicator slides from startX to 480, and startX keeps that
            // value for the next click.
            MoveBg.moveFrontBg(viewBg, startX, avg_width * 2, 0, 0);
            startX = avg_width * 2;
            tv_bingbi.setTextColor(getResources().getColor(R.color.title_nomal));
            tv_xuetang.setTextColor(getResources().getColor(R.color.title_nomal));
            tv_wanzheng.setTextColor(getResources().getColor(R.color.title_pressed));
            break;
        case R.id.btn_joinsubject:
            Intent intent = new Intent(mActivity, JoinSubjectActivity.class);
            mActivity.startActivity(intent);
            break;

        default:
            break;
        }

    }

}
