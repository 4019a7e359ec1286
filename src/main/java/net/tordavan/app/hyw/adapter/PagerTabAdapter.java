/*
 * Backs a tabbed ViewPager with two parallel lists: fragments supply the pages and titles the tab
 * labels at the same index.
 */
package net.tordavan.app.hyw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of fixed fragments, one per tab title.
 */
public class PagerTabAdapter extends FragmentPagerAdapter {

	private ArrayList<String> titles;

	private ArrayList<Fragment> fragments;

	public PagerTabAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles is indexed by page position, so it needs at least as many entries as fragments,
		// which alone set the page count.
		return titles.get(position);
	}
}
