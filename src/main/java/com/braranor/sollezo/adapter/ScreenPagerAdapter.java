package com.braranor.sollezo.adapter;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.p;

import java.util.List;

/**
 * 滑屏适配器
 */
public class ScreenPagerAdapter extends p {

	private List<g> fragments;

	public ScreenPagerAdapter(l fm, List<g> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * This returns the fragment at i from the list passed to the constructor.
	 */
	@Override
	public g a(int i) {
		return fragments.get(i);
	}

	@Override
	public int b() {
		// A null list counts as zero pages.
		return null == fragments ? 0 : fragments.size();
	}

}
