/*
 * Pages through an adapter horizontally by scrolling itself: child i sits at (mFirst + i) times
 * the view width, and a scroll offset of mCurrent times the width shows the current page. Swipes,
 * setSelection and the mAdvance timer all move pages through snapTo, which starts a Scroller
 * animation, updates mCurrent, rebuilds the kept children with fill and notifies the
 * FlowIndicator. computeScroll then moves the view frame by frame. When a drag starts,
 * setScrollView's InnerScrollView is stopped from intercepting it.
 */
package com.branero.ainanaclient2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over an adapter: one page per screen width, swiped by hand or advanced by a
 * timer. Only the pages within mSideBuffer of the current one are kept as children.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	/**
	 * mCurrent is the page shown, mFirst is the adapter position of child 0, and mSideBuffer is
	 * how many pages on each side stay attached.
	 */
	private int mCurrent, mFirst, mSideBuffer = 2;
	/**
	 * Delay between automatic advances in milliseconds; it stays 0 until setTimeSpan is called.
	 */
	private long mTimeSpan;
	private FlowIndicator mIndicator;
	private InnerScrollView mScrollView;
	private Scroller mScroller;
	private int mTouchSlop;
	private float mDownX, mLastX;
	private boolean mDragging;

	/**
	 * Reposts itself after every run, so once started it keeps firing until its callbacks are
	 * removed; with fewer than two pages it only reposts.
	 */
	private Runnable mAdvance = new Runnable() {
		public void run() {
			if (mAdapter != null && mAdapter.getCount() > 1) {
				// Wraps from the last page to the first: with 4 pages, page 3 moves to page 0.
				snapTo((mCurrent + 1) % mAdapter.getCount());
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrent = 0;
		// Removing the children first makes fill rebuild from the new adapter, because fill's
		// early return compares only positions and the child count.
		removeAllViewsInLayout();
		fill();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		fill();
	}

	/** Starts advancing one page every timeSpan ms, wrapping to the first page. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
		removeCallbacks(mAdvance);
		// Removing before posting leaves exactly one pending advance, whatever span was set
		// earlier.
		postDelayed(mAdvance, mTimeSpan);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		// The indicator is told the current page at once, so it can draw before any switch
		// happens.
		mIndicator.onSwitched(getSelectedView(), mCurrent);
	}

	public void setScrollView(InnerScrollView scrollView) {
		mScrollView = scrollView;
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrent - mFirst);
	}

	@Override
	public void setSelection(int position) {
		snapTo(position);
	}

	/** Keeps the pages from mCurrent-mSideBuffer to mCurrent+mSideBuffer as children. */
	private void fill() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int first = Math.max(0, mCurrent - mSideBuffer);
		int last = Math.min(count - 1, mCurrent + mSideBuffer);
		// Skips the rebuild when the window hasn't changed; with 10 pages, buffer 2 and mCurrent
		// 5, the window is pages 3 to 7, which is five children.
		if (first == mFirst && getChildCount() == last - first + 1) {
			return;
		}
		removeAllViewsInLayout();
		mFirst = first;
		for (int i = first; i <= last; i++) {
			// Views are always created without a convertView, and index -1 appends them in order,
			// so child i is page mFirst + i.
			addViewInLayout(mAdapter.getView(i, null, this), -1,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	private void snapTo(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			return;
		}
		// Targets out of range are clamped, so a swipe past either end snaps back to the first or
		// last page.
		position = Math.max(0, Math.min(count - 1, position));
		int dx = position * getWidth() - getScrollX();
		// The duration grows with distance up to 500 ms: a page 300 px away takes 300 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 500));
		invalidate();
		// Only a real page change rebuilds the children and notifies the indicator; a snap back to
		// the same page only animates.
		if (position != mCurrent) {
			mCurrent = position;
			fill();
			if (mIndicator != null) {
				mIndicator.onSwitched(getSelectedView(), mCurrent);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the Scroller's position and asks for another frame until the
			// animation ends.
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every kept page is measured to exactly this view's size.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			int left = (mFirst + i) * w;
			getChildAt(i).layout(left, 0, left + w, b - t);
		}
		// While no animation runs, layout pins the scroll to the current page again, for example
		// after the width changes.
		if (mScroller.isFinished()) {
			scrollTo(mCurrent * w, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		// Takes over the gesture only after horizontal movement beyond the touch slop, so taps and
		// vertical moves still reach the page views.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// While the finger drags, the pages follow it and the timer waits.
			removeCallbacks(mAdvance);
			if (mScrollView != null) {
				// Keeps an enclosing InnerScrollView from taking the rest of this gesture.
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
			int max = mAdapter == null ? 0 : (mAdapter.getCount() - 1) * getWidth();
			// Scrolls opposite to the finger, clamped between the first and last page: moving the
			// finger 30 px left scrolls 30 px right.
			int x = (int) (getScrollX() + mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A swipe past a fifth of the width turns the page.
			float dx = ev.getX() - mDownX;
			int target = mCurrent;
			// With a width of 500 the threshold is 100 px, so a 120 px swipe to the left moves to
			// the next page.
			if (dx < -getWidth() / 5) {
				target++;
			} else if (dx > getWidth() / 5) {
				target--;
			}
			snapTo(target);
			// The timer restarts from the release, so the next automatic advance comes a full span
			// later; if setTimeSpan was never called, it stays off.
			removeCallbacks(mAdvance);
			if (mTimeSpan > 0) {
				postDelayed(mAdvance, mTimeSpan);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so it no longer posts advances after the view is detached.
		removeCallbacks(mAdvance);
	}
}
