package com.braranor.sollezo.uiwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The waiting dialog: an icon beside a message, which can be changed while it shows.
 */
public class IconAlertDialog extends Dialog {
    private final ImageView iconView;
    private final TextView messageView;

    public IconAlertDialog(Context context) {
        super(context);
        // Must come before setContentView, since requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, for example 32 at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        iconView = new ImageView(context);
        // Hidden until setIconResource gets an id above 0, so a message-only dialog leaves no gap.
        iconView.setVisibility(View.GONE);
        layout.addView(iconView);
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        // Left padding only, to space the text from the icon.
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * A resource id above 0 shows that icon; any other value hides the icon.
     */
    public void setIconResource(int iconId) {
        if (iconId > 0) {
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
