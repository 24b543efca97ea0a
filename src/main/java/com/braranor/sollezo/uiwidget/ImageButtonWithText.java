package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;

/**
 * A title bar button: an icon, a text, or both side by side (the back button is the back arrow
 * followed by its text).
 */
public class ImageButtonWithText extends LinearLayout {
    private static final int DISABLED_TEXT_COLOR = Color.GRAY;

    private final ImageView imageView;
    private final TextView textView;
    /**
     * The enabled colour, kept so setTextEnabled can restore it after showing gray.
     */
    private int textColor = Color.WHITE;

    public ImageButtonWithText(Context context) {
        this(context, null);
    }

    public ImageButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(textColor);
        // 16 sp.
        textView.setTextSize(16);
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The back arrow followed by the string textId.
     */
    public void setBack(int textId) {
        // Always shows the arrow.
        setBack(getContext().getString(textId), true);
    }

    public void setBack(String text, boolean withArrow) {
        if (withArrow) {
            imageView.setImageResource(R.drawable.icon_back_selector);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        showText(text);
    }

    public void setOnlyText(int textId) {
        setOnlyText(getContext().getString(textId));
    }

    public void setOnlyText(String text) {
        // The icon is hidden, but its drawable is kept.
        imageView.setVisibility(View.GONE);
        showText(text);
    }

    public void setOnlyImage(int drawableId) {
        // The text is hidden, but it is kept.
        textView.setVisibility(View.GONE);
        imageView.setImageResource(drawableId);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setTextAndIcon(int textId, int drawableId) {
        imageView.setImageResource(drawableId);
        imageView.setVisibility(View.VISIBLE);
        showText(getContext().getString(textId));
    }

    private void showText(String text) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    public void setTextColor(int color) {
        textColor = color;
        // Applied at once, even while disabled, which replaces the gray until setTextEnabled runs
        // again.
        textView.setTextColor(color);
    }

    /**
     * A disabled text is drawn in gray; enabling it again restores its colour.
     */
    public void setTextEnabled(boolean enabled) {
        textView.setEnabled(enabled);
        textView.setTextColor(enabled ? textColor : DISABLED_TEXT_COLOR);
    }

    /**
     * Drops the icon's drawable when the screen goes away.
     */
    public void release() {
        // Only the drawable is dropped; text and visibility stay as they are.
        imageView.setImageDrawable(null);
    }
}
