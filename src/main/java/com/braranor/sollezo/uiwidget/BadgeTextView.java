package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The unread-count badge shown over a row's corner.
 */
public class BadgeTextView extends TextView {

    public BadgeTextView(Context context) {
        super(context);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the badge in from its corner by the given dp, horizontally and vertically.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only margin-capable params are changed; under any other parent the call does nothing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            float density = getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
            // dp to pixels, truncated: 5 dp at density 1.5 gives 7 px.
            margins.rightMargin = (int) (horizontal * density);
            margins.topMargin = (int) (vertical * density);
            // Set back so the parent lays the badge out again.
            setLayoutParams(lp);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
