package com.braranor.sollezo.uiwidget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows the given view as a sheet along the bottom of the screen, across its full width.
 */
public class ActionSheetDialog extends AlertDialog {
    private final View content;

    public ActionSheetDialog(Context context, View content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this view replaces the content AlertDialog installs.
        setContentView(content);
        Window window = getWindow();
        // Set after the content: pinned to the bottom, full width, and as tall as the view.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
