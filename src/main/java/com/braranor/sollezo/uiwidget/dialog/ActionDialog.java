package com.braranor.sollezo.uiwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu dialog: an optional title over a list of items, each with the id its caller gave. Tapping
 * an item closes the dialog and hands the item's id to the ItemClickListener.
 */
public class ActionDialog extends Dialog {
    public interface ItemClickListener {
        void onItemClick(View v, int id);
    }

    private final LinearLayout layout;
    private final TextView titleView;
    private ItemClickListener itemClickListener;

    public ActionDialog(Context context) {
        super(context);
        // No window title; the title is a row in the layout instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        titleView = newRow(context);
        titleView.setTextColor(Color.GRAY);
        // Hidden until a non-empty title is set.
        titleView.setVisibility(View.GONE);
        layout.addView(titleView);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    private TextView newRow(Context context) {
        TextView row = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(17);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text goes to the title row, not the window title. A null or empty title hides the
        // row.
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    /**
     * Adds an item showing the string textId, reported with the same number as its id.
     */
    public void addItem(int textId) {
        addItem(textId, textId);
    }

    public void addItem(final int id, int textId) {
        TextView row = newRow(getContext());
        row.setText(textId);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and also when no listener is set.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, id);
                }
            }
        });
        // Items show below the title in the order added. Ids are not checked, so two items may
        // report the same id.
        layout.addView(row);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }
}
