/*
 * Footer row showing a loading hint while more items can be loaded. hasMore starts false, so init
 * leaves the footer hidden.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;

public class PullToLoadFooter extends LinearLayout{

    private boolean hasMore;

    public PullToLoadFooter(Context context) {
        super(context);
        init();

    }

    public void init() {
        setOrientation(LinearLayout.HORIZONTAL);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_load_footer_sns, null);
        TextView labelView = (TextView)view.findViewById(R.id.pull_to_load_footer_hint_textview);
        labelView.setText(R.string.Loading);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        updateVisibility();
    }

    public void updateVisibility() {
        if (hasMore) {
            setVisibility(VISIBLE);
        }
        else {
            setVisibility(GONE);
        }
    }

    public boolean getHasMore() {
        return hasMore;
    }

    /**
     * Only stores the flag; call updateVisibility afterwards for it to take effect.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Hides the footer without changing hasMore, so a later updateVisibility can show it again.
     */
    public void hide() {
        setVisibility(GONE);
    }

}
