/*
 * Serves a fixed list of titled fragments to a view pager: page i is element i of the list, and
 * the same list gives the page count.
 */
package com.braranor.sollezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.braranor.sollezo.activity.base.BaseTitleFragment;

import java.util.List;

public class ActivityPagerAdapter extends FragmentPagerAdapter {
	private List<BaseTitleFragment> pages;

	public ActivityPagerAdapter(FragmentManager fm,
			List<BaseTitleFragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager never asks getItem for an index.
		return null == pages ? 0 : pages.size();
	}
}
