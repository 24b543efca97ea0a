/*
 * A vertical container that, once inflated, rebuilds its children into a bordered list. It keeps
 * only the visible children, gives each one the list item background, and puts thin grey dividers
 * between them. The list starts and ends with a full-width divider and uses indented dividers
 * between rows. Divider layout params are static and shared by every instance, and each initLayout
 * or setpingleft call replaces them. Dividers made afterwards, by any instance or by the public
 * static factories, take the most recent margins.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.sollezo.R;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.utils.PreferenceStore;

import java.util.LinkedList;
import java.util.List;

public class RoundCornerLayout extends LinearLayout {
	private static LayoutParams fullDividerParams;
	private static LayoutParams indentDividerParams;
	private Context context;
	/**
	 * In pixels when read from XML. It stays 0 when the layout is built with only a Context.
	 */
	private int pingLeft;
	public RoundCornerLayout(Context context) {
		super(context);
		this.context = context;
		if (!isInEditMode()) {
			initLayout();
		}	
	}

	public RoundCornerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
            // getDimension returns pixels, truncated here to an int.
            pingLeft = (int)a.getDimension(0, 0);
            a.recycle();
			initLayout();
		}
	}

	public RoundCornerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout, defStyle, 0);
            pingLeft = (int)a.getDimension(0, 0);
            a.recycle();
			initLayout();
		}
	}
	
	private void initLayout() {
		setOrientation(VERTICAL);
		setClickable(false);
		// Dividers made here are 1 pixel high. setpingleft makes them 1 dp high instead.
		fullDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		
		// Without preferences, or for Arabic, the indent goes on the right side
		int leftOrRight = Gravity.RIGHT;
		PreferenceStore pereferenceStore = CocoApplication.getPrefs();
		if(pereferenceStore != null){
			String language = pereferenceStore.getString("app_language", "");
			if(language != null && language.equals("ar")){
				leftOrRight = Gravity.RIGHT;
			} else {
				leftOrRight = Gravity.LEFT;
			}
		}
		fullDividerParams.setMargins(0, 0, 0, 0);
		indentDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// The indent is applied as a margin on the chosen side, and the divider still matches the
		// parent's width.
		if(leftOrRight == Gravity.LEFT)
			indentDividerParams.setMargins(pingLeft, 0, 0, 0);
		else
			indentDividerParams.setMargins(0, 0, pingLeft, 0);
	}
	
	private List<View> getVisibleViews() {
		List<View> visibleViews = new LinkedList<View>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child != null) {
				if (child.getVisibility() == View.VISIBLE) {
					// A side effect of the scan: every visible child gets the list item
					// background, whatever it had before.
					child.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_background));
					visibleViews.add(child);
				}
			}
		}
		
		return visibleViews;
	}
	
	private void rebuildWithDividers() {
		List<View> visibleViews = getVisibleViews();
		int visbleViewCount = visibleViews.size();
		
		// With no visible children the container hides itself and leaves its children in place.
		if (visbleViewCount < 1) {
			setVisibility(GONE);			
		} else {
			setVisibility(VISIBLE);
			// Hidden children are removed here and are not re-added, so they are gone after the
			// rebuild.
			removeAllViews();			
		
			if (visbleViewCount == 1) {
				addView(createFullDivider(context));				
				addView(visibleViews.get(0));
				addView(createFullDivider(context));
			} else {
				addView(createFullDivider(context));
				for (int i = 0; i < visbleViewCount - 1; i++) {
					addView(visibleViews.get(i));
					addView(createIndentDivider(context));
				}
				addView(visibleViews.get(visbleViewCount - 1));
				addView(createFullDivider(context));	
			}
		}
	}	

	public static View createFullDivider(Context context) {
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#c8c8c8"));
		// If no instance has initialized the shared params yet, the divider keeps default layout
		// params.
		if (fullDividerParams != null) {
			divider.setLayoutParams(fullDividerParams);
		}
		return divider;
	}
	
	public static View createIndentDivider(Context context) {
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#c8c8c8"));
		if (indentDividerParams != null) {
			divider.setLayoutParams(indentDividerParams);
		}
		return divider;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		// The rebuild runs once, after XML children exist. Children added later do not get
		// dividers.
		rebuildWithDividers();
	}	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnClickListener(null);
		removeAllViews();
	}
	
	public void setpingleft(int pleft){
		pingLeft = pleft;
		fullDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
		fullDividerParams.setMargins(0, 0, 0, 0);
		indentDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
		// Unlike initLayout, the value is treated as dp and the indent always goes on the left.
		// The new params only affect dividers created afterwards.
		indentDividerParams.setMargins(dpToPx(pingLeft), 0, 0, 0);
	}

	private int dpToPx(int dp) {
		// Example: 16 dp at density 2.0 gives 32 px. Fractions are truncated.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
