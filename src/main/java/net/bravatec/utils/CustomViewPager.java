/*
 * Both touch hooks ask canScroll() first, and it allows paging when no listener is set. While it
 * returns false, the pager neither takes touches away from its pages nor acts on swipes itself.
 */
package net.bravatec.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves between pages only while its CanScrollListener allows it.
 */
public class CustomViewPager extends ViewPager {

	public interface CanScrollListener {
		boolean canScroll();
	}

	private CanScrollListener mScrollListener;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(CanScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Short-circuits: while scrolling is blocked, super never sees the event, so a drag cannot
		// start a page change.
		return canScroll() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return canScroll() && super.onTouchEvent(event);
	}

	private boolean canScroll() {
		return mScrollListener == null || mScrollListener.canScroll();
	}
}
