/*
 * Supplies a view pager with the fragments of a caller-given list, page i being element i; a null
 * list gives zero pages, so getItem is never reached.
 */
package com.braranor.sollezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 滑屏适配器
 */
public class ScreenPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ScreenPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int i) {
		return fragments.get(i);
	}

	@Override
	public int getCount() {
		return null == fragments ? 0 : fragments.size();
	}

}
