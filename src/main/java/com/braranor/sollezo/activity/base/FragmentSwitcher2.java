/*
 * Shows one child fragment at a time inside a container of a host fragment, looking instances up
 * by class name. switchTo hides the current fragment and calls its onHide, then either shows the
 * instance already added for that class and calls onShow, or creates one through its no-argument
 * constructor and adds it under its class name with a back-stack entry; the transaction is
 * committed allowing state loss.
 */
package com.braranor.sollezo.activity.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitcher2 {
	private static final String TAG = "g";
	private BaseFragment currentFragment;
	private FragmentManager fragmentManager;
	private int containerId;

	public FragmentSwitcher2(BaseFragment baseFragment, int containerId) {
		fragmentManager = baseFragment.getChildFragmentManager();
		this.containerId = containerId;
	}

	public void switchTo(Class<? extends BaseFragment> f) {
		BaseFragment fragment = (BaseFragment)fragmentManager.findFragmentByTag(f.getName());
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(currentFragment != null) {
			transaction.hide(currentFragment);
			currentFragment.onHide();
		}
		if(fragment != null) {
			transaction.show(fragment);
			fragment.onShow();
		} else {
			try {
				fragment = f.newInstance();
				transaction.add(containerId, fragment, f.getName()).addToBackStack(null);
			} catch(InstantiationException e) {
				e.printStackTrace();
			} catch(IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		currentFragment = fragment;
		transaction.commitAllowingStateLoss();
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}
}
