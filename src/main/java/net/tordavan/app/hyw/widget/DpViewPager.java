/*
 * Lets swiping be switched off through a flag checked on every touch. Pages still change through
 * setCurrentItem.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class DpViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public DpViewPager(Context context) {
		super(context);
	}

	public DpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When paging is disabled, both methods return false without calling super, so the pager
		// neither takes touches from its pages nor drags.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
