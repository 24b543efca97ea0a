package com.lee.pullrefresh.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.sollezo.R;

/**
 * The "loading more" row at the end of a list: a spinner with a hint (views
 * R.id.pull_to_load_footer_content and R.id.pull_to_load_footer_hint_textview), shown while the
 * state is REFRESHING.
 */
public class FooterLoadingLayout extends FrameLayout implements ILoadingLayout {

    private final LinearLayout content;
    private State state = State.RESET;

    public FooterLoadingLayout(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setId(R.id.pull_to_load_footer_content);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        // 10 dp in pixels: 30 px at density 3.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);

        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView hint = new TextView(context);
        hint.setId(R.id.pull_to_load_footer_hint_textview);
        hint.setText(R.string.Loading);
        hint.setPadding(pad, 0, 0, 0);
        content.addView(hint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Only the inner content is hidden, so the footer view itself stays in the list.
        addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden.
        setState(State.RESET);
    }

    @Override
    public void setState(State state) {
        this.state = state;
        // Only REFRESHING shows the row; RESET and NO_MORE_DATA both hide it.
        content.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
    }

    public State getState() {
        return state;
    }
}
