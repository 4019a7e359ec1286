/*
 * Holds two children: a full-size translucent layer and a white list pinned to the top. show makes
 * both visible, fades the layer in and slides the list down from above, then tells the
 * OpenCloseListener. close hides everything at once without animation, then tells the listener.
 * Both return early when already in the requested state, so the listener hears each change only
 * once.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Drop-down list over a dimmed screen (e.g. the host list under the main topbar). Hidden until
 * show(); a tap on the dimmed part closes it. The OpenCloseListener hears both.
 */
public class DpDimedView extends FrameLayout {

	private View dimView;

	private ListView listView;

	private OpenCloseListener openCloseListener;

	public DpDimedView(Context context) {
		super(context);
		init(context);
	}

	public DpDimedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		dimView = new View(context);
		dimView.setBackgroundColor(Color.parseColor("#99000000"));
		// A tap on the dimmed area below the list closes the whole view.
		dimView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The list is added after the dim layer, so it is drawn above it and gets touches first
		// where the two overlap. Its height wraps its content, which leaves the dim layer exposed
		// below it.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		setVisibility(GONE);
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOpenCloseListener(OpenCloseListener openCloseListener) {
		this.openCloseListener = openCloseListener;
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		// Guard so that a second show neither restarts the animations nor calls open again.
		if (isShowing()) {
			return;
		}
		setVisibility(VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(200);
		dimView.startAnimation(fadeIn);
		// The list moves from one full list height above its place (-1 relative to itself) down to
		// 0 over the same 200ms as the fade.
		TranslateAnimation slideDown = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
		slideDown.setDuration(200);
		listView.startAnimation(slideDown);
		if (openCloseListener != null) {
			openCloseListener.open();
		}
	}

	public void close() {
		if (!isShowing()) {
			return;
		}
		setVisibility(GONE);
		if (openCloseListener != null) {
			openCloseListener.close();
		}
	}

	public interface OpenCloseListener {
		void open();

		void close();
	}
}
