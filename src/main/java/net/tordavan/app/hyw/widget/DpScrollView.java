package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Page of a remote-control pager (direction keys, number keys). DpDragableButton scrolls it while
 * a button is dragged near its top or bottom edge.
 */
public class DpScrollView extends ScrollView {

	public DpScrollView(Context context) {
		super(context);
	}

	public DpScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DpScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
