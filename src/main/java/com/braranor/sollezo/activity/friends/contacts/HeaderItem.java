package com.braranor.sollezo.activity.friends.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The letter heading a section of the contact list.
 */
public class HeaderItem extends ListItem {
    /**
     * Rows with the same view type share recycled views, so every header reuses a header view.
     */
    static final int VIEW_TYPE = 0;

    private final String key;
    private final String category;

    public HeaderItem(String key, String category) {
        super(VIEW_TYPE);
        this.key = key;
        this.category = category;
    }

    @Override
    protected View createView(Context context, ViewHolder holder) {
        TextView title = new TextView(context);
        // The cast truncates. At density 1.5, pad is 6px and the left inset pad * 4 is 24px, which
        // indents the letter past the other three sides.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad * 4, pad, pad, pad);
        title.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        title.setTextColor(Color.DKGRAY);
        holder.title = title;
        return title;
    }

    @Override
    public void bindView(Activity activity, ViewHolder holder, int position, View convertView, ViewGroup parent) {
        holder.title.setText(key);
    }

    @Override
    public String getSectionKey() {
        return key;
    }

    @Override
    public String getCategory() {
        return category;
    }
}
