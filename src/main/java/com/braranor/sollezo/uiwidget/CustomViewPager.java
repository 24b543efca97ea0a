/*
 * Subclasses the support-library ViewPager and only forwards its two constructors, adding no
 * behaviour of its own.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
	
    public CustomViewPager(Context context) {
       super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs){
       super(context, attrs);
    }
}
