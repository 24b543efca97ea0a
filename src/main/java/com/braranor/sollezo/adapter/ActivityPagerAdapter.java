package com.braranor.sollezo.adapter;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.p;

import com.braranor.sollezo.activity.base.BaseTitleFragment;

import java.util.List;

public class ActivityPagerAdapter extends p {
	private List<BaseTitleFragment> pages;

	public ActivityPagerAdapter(l fm,
			List<BaseTitleFragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public g a(int position) {
		return pages.get(position);
	}

	@Override
	public int b() {
		// A null list counts as zero pages, and both methods read the same list.
		return null == pages ? 0 : pages.size();
	}
}
