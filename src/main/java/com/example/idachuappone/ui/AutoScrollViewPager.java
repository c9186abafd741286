/*
 * Pages forward on a timer. startAutoScroll posts a runnable on this view's message queue; the
 * runnable moves one page, wrapping from the last page to the first, then reposts itself after
 * interval milliseconds. stopAutoScroll, or detaching the view, removes it.
 */
package com.example.idachuappone.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 每隔 interval 毫秒自动翻到下一页的ViewPager.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private final Runnable scroll = new Runnable() {
		@Override
		public void run() {
			// With no adapter, or only one page, the move is skipped, but the loop keeps
			// rescheduling itself.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		// A new interval takes effect at the next repost, not on the tick already queued.
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from queuing two loops, which would page twice as
		// fast.
		removeCallbacks(scroll);
		postDelayed(scroll, interval);
	}

	public void stopAutoScroll() {
		removeCallbacks(scroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Reattaching does not restart the loop; startAutoScroll must be called again.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
