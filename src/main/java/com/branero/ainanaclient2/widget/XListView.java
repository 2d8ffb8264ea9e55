/*
 * List with a header row that shows refreshing text and a footer that loads more, both reported to
 * one IXListViewListener. A release at least mPullDistance below the press, with the first row
 * visible, starts a refresh. The footer starts load more when clicked, or when scrolling stops
 * with the last row visible. Callers end each operation with stopRefresh or stopLoadMore, which
 * clear the busy flags that block repeats.
 */
package com.branero.ainanaclient2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one header row and a "load more" footer. Pulling down at the top refreshes; load
 * more runs when the footer is clicked or the list stops scrolling at its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private TextView mHeaderView;
	private TextView mFooterView;
	private IXListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	/**
	 * True from the start of a refresh until stopRefresh; a second refresh can't start in between.
	 */
	private boolean mPullRefreshing;
	/**
	 * False until setPullLoadEnable(true), so load more never starts by default.
	 */
	private boolean mPullLoadEnable;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	/**
	 * Reset on every ACTION_DOWN, so setEventFlag(true) lasts only for the current gesture.
	 */
	private boolean mEventFlag;
	private String mRefreshTime;
	private float mDownY;
	private float mPullDistance;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 头尾视图各包在一个容器里，隐藏时该行高度为0
	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// The pull threshold is 60 dp, which is 90 px at density 1.5.
		mPullDistance = 60 * density;
		int pad = (int) (12 * density);
		LinearLayout header = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(0, pad, 0, pad);
		mHeaderView.setVisibility(View.GONE);
		header.addView(mHeaderView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The header can't be selected and always occupies position 0, even while its text is
		// hidden.
		addHeaderView(header, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, pad, 0, pad);
		mFooterView.setText("加载更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部需在设置适配器前加入
		if (!mFooterAdded) {
			// The flag keeps the footer from being added a second time when the adapter is
			// replaced.
			mFooterAdded = true;
			LinearLayout footer = new LinearLayout(getContext());
			footer.addView(mFooterView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 隐藏头部和尾部，并关闭刷新和加载更多（头部仍占第0行） */
	public void setHeadFootNoSee() {
		setPullLoadEnable(false);
		mPullRefreshEnable = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("加载更多");
	}

	/** 为true时本次手势不再被列表拦截 */
	public void setEventFlag(boolean flag) {
		mEventFlag = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mEventFlag = false;
		}
		// While the flag is set, the list never intercepts, so child views keep the gesture.
		return !mEventFlag && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mPullRefreshEnable
				&& !mPullRefreshing && getFirstVisiblePosition() == 0
				&& ev.getY() - mDownY > mPullDistance) {
			// Checked at release: the distance runs from press to release, and afterwards the
			// event still goes through normal list handling.
			mPullRefreshing = true;
			mHeaderView.setText(mRefreshTime == null ? "正在刷新..." : "正在刷新...  最近更新：" + mRefreshTime);
			mHeaderView.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires when the footer row is
		// visible at rest; startLoadMore ignores it unless load more is enabled and not already
		// running.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
