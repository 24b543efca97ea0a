/*
 * Fades ViewPager pages by distance from center: at position 0.5 and minAlpha 0, alpha is 0 + 0.5
 * × 1 = 0.5. Before HONEYCOMB, nothing is changed.
 */
package com.braranor.sollezo.activity.tab;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer{

	private static float minAlpha = 0.0f;
	
	@Override
	@SuppressLint("NewApi")
	public void transformPage(View view, float position) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

	        if(position <= -1.0F) {
	            view.setAlpha(1F);
	        } else if(position < 1.0F) {
	            view.setAlpha(minAlpha + (1.0F - Math.abs(position)) * (1.0F - minAlpha));
	        } else {
	            view.setAlpha(1F);
	        }

	    }
	}
}
