package com.braranor.sollezo.activity.friends.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;

/**
 * The last row of the contact list: how many contacts there are.
 */
public class NumberItem extends ListItem {
    private final int count;

    public NumberItem(int viewType, int count) {
        super(viewType);
        this.count = count;
    }

    @Override
    protected View createView(Context context, ViewHolder holder) {
        TextView title = new TextView(context);
        // 12dp on every side; at density 2.0 pad is 24px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.GRAY);
        holder.title = title;
        return title;
    }

    @Override
    public void bindView(Activity activity, ViewHolder holder, int position, View convertView, ViewGroup parent) {
        // Built at bind time from the activity's resources. A count of 42 shows "42 " followed by
        // the Contacts string.
        holder.title.setText(count + " " + activity.getString(R.string.Contacts));
    }

    @Override
    public String getSectionKey() {
        // The count row belongs to no letter section.
        return null;
    }
}
