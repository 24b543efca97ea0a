/*
 * A board screen that hosts the opinion lists as embedded activities inside one container,
 * switched by a segmented radio group, with buttons for a new topic, the user's asked and joined
 * lists, and settings. Before any tab is shown, a user with an incomplete profile is sent to
 * ConditionActivity, and onActivityResult then either shows the hot tab or closes. Badge counts
 * come from OpinionBadges at start and on each changed OpinionEvent. They are applied through the
 * activity's handler, which onDestroy clears along with the event registration.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.component.db.OpinionEvent;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.event.OpinionEventListener;
import com.braranor.sollezo.activity.social.condition.ConditionActivity;
import com.braranor.sollezo.activity.social.condition.ConditionManager;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;

public class OpinionGroupActivity extends ActivityGroup implements OpinionEventListener {
    private LinearLayout subContainer;
    private ImageButtonWithText leftButton;
    private ImageButtonWithText rightButton;
    /**
     * Created with the activity, so it runs posted work on the thread that constructed it;
     * onDestroy drops anything still queued.
     */
    private Handler handler = new Handler();
    RadioGroup segmentedRadio;
    /**
     * A single listener instance, detached and reattached by showTab.
     */
    private final RadioGroup.OnCheckedChangeListener checkedListener = new TabCheckedListener(this);
    TextView askedBadge;
    TextView joinedBadge;
    
    public OpinionGroupActivity() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.opinion_group);
        this.initViews();
        // Registration comes after initViews because onOpinionEvent updates the badges found
        // there.
        EventBus.getInstance().register(this);
        if(!ChatRoomsListActivity.isProfileComplete()) {
            Intent request = new Intent();
            request.setClass(this, ConditionActivity.class);
            request.putExtra("conditionmanager_type", ConditionManager.TYPE_SNS);
            // Request 1029 comes back to onActivityResult, which shows the hot tab only if the
            // profile is now complete.
            this.startActivityForResult(request, 1029);
        }
        else {
            this.showTab(R.id.opinion_hot);
        }
    }
    
    private void initViews() {
        this.subContainer = (LinearLayout)this.findViewById(R.id.sub_container);
        this.segmentedRadio = (RadioGroup)this.findViewById(R.id.segmented_radio);
        this.askedBadge = (TextView)this.findViewById(R.id.opinion_aksed_badge);
        this.joinedBadge = (TextView)this.findViewById(R.id.opinion_joined_badge);
        // With a delay of 0, the first counts still go through the handler like every later
        // update.
        this.updateBadge(this.askedBadge, OpinionBadges.getAskedCount(), 0);
        this.updateBadge(this.joinedBadge, OpinionBadges.getJoinedCount(), 0);
        this.leftButton = (ImageButtonWithText)this.findViewById(R.id.left_btn);
        this.leftButton.setBack(R.string.Back);
        this.leftButton.setOnlyText(R.string.Back);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setOnClickListener(new BackClickListener(this));
        this.rightButton = (ImageButtonWithText)this.findViewById(R.id.right_btn);
        this.rightButton.setOnlyImage(R.drawable.icon_set);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setOnClickListener(new SettingsClickListener(this));
        this.findViewById(R.id.opinion_new).setOnClickListener(new NewOpinionClickListener(this));
        this.findViewById(R.id.opinion_asked).setOnClickListener(new AskedClickListener(this));
        this.findViewById(R.id.opinion_joined).setOnClickListener(new JoinedClickListener(this));
    }
    
    public void showTab(int rId) {
        // The listener is off while check() runs, because RadioGroup.check calls it and
        // TabCheckedListener would call showTab again.
        this.segmentedRadio.setOnCheckedChangeListener(null);
        this.segmentedRadio.check(rId);
        // The hot tab is list type 1, and any other id is type 2.
        Intent intent = this.createTabIntent(R.id.opinion_hot == rId?1:2);
        intent.putExtra("intent_hide_title", true);
        // The id depends on the radio id, so LocalActivityManager keeps one embedded activity per
        // tab and returns the same one when that tab is shown again.
        String id = "OpinionGroup" + rId + "Sub";
        Window w = this.getLocalActivityManager().startActivity(id, intent);
        // When no window comes back, the container keeps its current view; otherwise the tab's
        // decor view replaces it and fills the container (-1 is MATCH_PARENT).
        if(w != null) {
            this.subContainer.removeAllViews();
            this.subContainer.addView(w.getDecorView(), -1, -1);
        }
        
        this.segmentedRadio.setOnCheckedChangeListener(this.checkedListener);
    }
    
    final Intent createTabIntent(int type) {
        // The checked radio id goes along with the list type, including when the asked and joined
        // buttons build their intents.
        return OpinionIntents.createIntent(this, type, this.segmentedRadio.getCheckedRadioButtonId());
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        // Passing null removes every callback and message, so no badge update runs after destroy.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    @Override
    public void onOpinionEvent(OpinionEvent event) {
        // Events that report no change leave the badges alone.
        if(event.changed) {
            this.updateBadge(this.askedBadge, OpinionBadges.getAskedCount(), 0);
            this.updateBadge(this.joinedBadge, OpinionBadges.getJoinedCount(), 0);
        }
        
    }
    
    private void updateBadge(TextView badge, int count, int delay) {
        this.handler.postDelayed(new BadgeUpdateRunnable(this, count, badge), (long)delay);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1029 is the profile request and 1030 the settings screen, where result code 16 closes
        // the board; other request codes go to the base class.
        if(requestCode == 1029) {
            if(ChatRoomsListActivity.isProfileComplete()) {
                this.showTab(R.id.opinion_hot);
            }
            else {
                this.finish();
            }
        }
        else if(requestCode == 1030) {
            if(resultCode == 16) {
                this.finish();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        
    }

    /** A tab checked shows its list. */
    static final class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
        private final OpinionGroupActivity activity;

        TabCheckedListener(OpinionGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            activity.showTab(checkedId);
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private final OpinionGroupActivity activity;

        BackClickListener(OpinionGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The opinion settings, for the plugin the board was opened for; they close it when it is uninstalled. */
    static final class SettingsClickListener implements View.OnClickListener {
        private final OpinionGroupActivity activity;

        SettingsClickListener(OpinionGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, OpinionSettingActivity.class);
            intent.putExtra("intent_plugin_id", activity.getIntent().getStringExtra("intent_plugin_id"));
            activity.startActivityForResult(intent, 1030);
        }
    }

    static final class NewOpinionClickListener implements View.OnClickListener {
        private final OpinionGroupActivity activity;

        NewOpinionClickListener(OpinionGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, OpinionNewActivity.class));
        }
    }

    /** The topics the user asked (list type 3). */
    static final class AskedClickListener implements View.OnClickListener {
        private final OpinionGroupActivity activity;

        AskedClickListener(OpinionGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Asked and joined open as separate screens rather than tabs, through the same intent
            // builder.
            activity.startActivity(activity.createTabIntent(3));
        }
    }

    /** The topics the user joined (list type 4). */
    static final class JoinedClickListener implements View.OnClickListener {
        private final OpinionGroupActivity activity;

        JoinedClickListener(OpinionGroupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(activity.createTabIntent(4));
        }
    }

    /** Shows a list's count on its badge, and no badge for none. */
    static final class BadgeUpdateRunnable implements Runnable {
        private final int count;
        private final TextView badge;

        BadgeUpdateRunnable(OpinionGroupActivity activity, int count, TextView badge) {
            this.count = count;
            this.badge = badge;
        }

        @Override
        public void run() {
            badge.setText(String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
