/*
 * Header and footer are extra list items inflated once, and the header's layout-param height is
 * the pull distance. onTouchEvent turns downward drags at the top into header height and upward
 * drags at the end into mPullUp. On release it decides whether to start a refresh or a load.
 * mPullRefreshing and mPullLoading hold each request open until stopRefresh or stopLoadMore clears
 * it, and block a second request meanwhile.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

/**
 * A ListView with a pull-down header that asks its listener to refresh and a footer that asks it
 * to load more (tap it, or pull the list up past its end). The listener calls stopRefresh and
 * stopLoadMore when its request is done.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this, so the header grows slower than the finger: a 90 px drag
	 * adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is in progress; onTouchEvent then takes the first event's position as
	 * the start.
	 */
	private float mLastY = -1;
	/**
	 * Damped upward pull past the list's end, reset on each down, up and cancel.
	 */
	private int mPullUp;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// 60 dp is the header height that must be passed for a release to refresh, and the height
		// held while refreshing; half of it is the pull-up threshold.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(mHeaderView);
		// The header starts collapsed and takes no room until pulled.
		setVisibleHeight(0);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load more is off until the owner enables it, and the footer content stays hidden
		// meanwhile.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, after the rows
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also clears any load in progress and resets the footer hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false, "查看更多");
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// The guard makes extra calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false, "查看更多");
		}
	}

	public void startLoadMore() {
		mPullLoading = true;
		setFooterState(true, "正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterState(boolean loading, String hint) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(hint);
	}

	private int getVisibleHeight() {
		// Layout params are null until setVisibleHeight first sets them; null counts as height 0.
		return mHeaderView.getLayoutParams() == null ? 0 : mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Upward drags can push the sum below 0, so it is clamped there.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header changes only while the first row is shown and it is either already open
			// or the finger moves down. An upward drag therefore first shrinks an open header
			// before the list scrolls.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// setSelection(0) holds the list at its top while the header grows. Returning true
				// here keeps the move from ListView, so it does not scroll as well.
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mPullUp > 0 || deltaY < 0)) {
				// Upward moves have negative deltaY, so this adds: the finger going up 90 px
				// raises mPullUp by 50.
				mPullUp -= (int) (deltaY / OFFSET_RADIO);
				setFooterState(false, mPullUp > mHeaderHeight / 2 ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release, a header taller than mHeaderHeight starts a refresh and settles at
			// exactly that height; a shorter one collapses.
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setVisibleHeight(mHeaderHeight);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			// Being pulled up more than half the header height, 30 dp, starts a load.
			if (mEnablePullLoad && !mPullLoading && mPullUp > mHeaderHeight / 2) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// Every event still reaches ListView, except the moves that grow the header.
		return super.onTouchEvent(ev);
	}
}
