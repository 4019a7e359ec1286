package net.tordavan.app.hyw.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager over the fixed pages of a light screen (e.g. white light and colour pages).
 */
public class DpLightPagerAdapter extends DpCPagerAdapter {

	public DpLightPagerAdapter(List<View> views) {
		super(views);
	}
}
