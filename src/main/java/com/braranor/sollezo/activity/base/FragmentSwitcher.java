/*
 * Shows one BaseFragment at a time in a container of the given activity, keeping each fragment
 * class as a single instance tagged with its simple class name. Each switchTo looks up the tag and
 * creates the fragment with its no-argument constructor when it is absent. It then hides the
 * current fragment, shows or adds the target, commits, and records the target as current. Because
 * hide and show do not run the fragment lifecycle, onPause and onResume are called directly. Any
 * exception is printed and leaves currentFragment unchanged.
 */
package com.braranor.sollezo.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher {
	private int containerId;
	private FragmentManager fragmentManager;
	private BaseFragment currentFragment;
	public BaseActivity activity;
	
	public FragmentSwitcher(BaseActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		fragmentManager = activity.getSupportFragmentManager();
	}

	public void switchTo(Class<? extends BaseFragment> fragmentCls, Bundle bundle) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = fragmentCls.getSimpleName();
		try {
			BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
			if(fragment == null){
				fragment = fragmentCls.newInstance();
			}
			// Arguments go through setBundleArgs, not Fragment.setArguments, so an already added
			// fragment receives the new bundle too; a null bundle replaces the previous one.
			fragment.setBundleArgs(bundle);
			if (currentFragment != null) {
				currentFragment.onPause();
				transaction.hide(currentFragment);
			}
			if (fragment.isAdded()) {
				transaction.show(fragment);
				fragment.onResume();
			} else {
				// Only a fragment added for the first time gets a back-stack entry; showing an
				// existing one adds none.
				transaction.add(containerId, fragment, tag).addToBackStack((String) null);
			}
			transaction.commit();
			currentFragment = fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void switchTo(Class<? extends BaseFragment> fragmentCls, Bundle bundle, boolean addback) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = fragmentCls.getSimpleName();
		try {
			BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
			if(fragment == null){
				fragment = fragmentCls.newInstance();
			}
			fragment.setBundleArgs(bundle);
			if (currentFragment != null) {
				currentFragment.onPause();
				transaction.hide(currentFragment);
			}
			if (fragment.isAdded()) {
				transaction.show(fragment);
				fragment.onResume();
			} else {
				transaction.add(containerId, fragment, tag);
				// addback decides whether a newly added fragment gets a back-stack entry.
				if(addback)
					transaction.addToBackStack(null);
			}
			transaction.commit();
			currentFragment = fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the two-argument form, but it leaves the fragment's earlier bundle args in place.
	 */
	public void switchTo(Class<? extends BaseFragment> fragmentCls) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = fragmentCls.getSimpleName();
		try {
			BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
			if(fragment == null){
				fragment = fragmentCls.newInstance();
			}
			if (currentFragment != null) {
				currentFragment.onPause();
				transaction.hide(currentFragment);
			}
			if (fragment.isAdded()) {
				transaction.show(fragment);
				fragment.onResume();
			} else {
				transaction.add(containerId, fragment, tag).addToBackStack((String) null);
			}
			transaction.commit();
			currentFragment = fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}
	
}
