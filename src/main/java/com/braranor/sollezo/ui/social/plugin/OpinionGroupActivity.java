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
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.ChatSession;
import com.braranor.sollezo.component.db.ContactListener;
import com.braranor.sollezo.component.db.FriendEvent;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.component.db.OpinionEvent;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.event.OpinionEventListener;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;

/**
 * Hosts the hot and other opinion tabs as embedded child activities and keeps the asked and joined
 * badges current.
 */
public class OpinionGroupActivity extends ActivityGroup implements OpinionEventListener {
    private LinearLayout subContainer;
    private ImageButtonWithText leftButton;
    private ImageButtonWithText rightButton;
    private Handler handler = new Handler();
    RadioGroup segmentedRadio;
    private final RadioGroup.OnCheckedChangeListener checkedListener = new TabCheckedListener(this);
    TextView askedBadge;
    TextView joinedBadge;
    
    public OpinionGroupActivity() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 removes the window title; the layout supplies its own header buttons.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.opinion_group);
        this.initViews();
        EventBus.getInstance().register(this);
        // Tabs are only shown once the profile is complete; request 1029 brings the result back to
        // onActivityResult.
        if(!UserInfoInitActivity.isProfileComplete()) {
            Intent request = new Intent();
            request.setClass(this, UserInfoInitActivity.class);
            request.putExtra("intent_title", this.getString(R.string.opinion_question));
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
        // Badge updates go through the handler with delay 0, so they run after the current layout
        // pass.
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
        // The listener is detached so check() does not recurse into showTab through the tab
        // listener.
        this.segmentedRadio.setOnCheckedChangeListener(null);
        this.segmentedRadio.check(rId);
        // The hot tab uses list type 1, every other tab type 2.
        Intent intent = this.createTabIntent(R.id.opinion_hot == rId?1:2);
        intent.putExtra("intent_hide_title", true);
        // Each tab has a fixed id, so the local activity manager reuses an existing child instead
        // of starting a new one.
        String id = "OpinionGroup" + rId + "Sub";
        Window w = this.getLocalActivityManager().startActivity(id, intent);
        // The old tab view is only swapped out when the new window was obtained.
        if(w != null) {
            this.subContainer.removeAllViews();
            // -1 for width and height fills the container.
            this.subContainer.addView(w.getDecorView(), -1, -1);
        }
        
        this.segmentedRadio.setOnCheckedChangeListener(this.checkedListener);
    }
    
    final Intent createTabIntent(int type) {
        return OpinionIntents.createIntent(this, type, this.segmentedRadio.getCheckedRadioButtonId());
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        // Pending badge updates are dropped so none touch views after destroy.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    @Override
    public void onUserEvent(ContactListener event) {
    }
    
    @Override
    public void onContactsLoaded() {
    }
    
    @Override
    public void onOpinionObject(ChatMessage event) {
    }
    
    @Override
    public void onObjectChat(ChatMessage event, CachedUser user, boolean groupChat) {
    }
    
    @Override
    public void onSessionsChanged() {
    }
    
    @Override
    public void onCount(int count) {
    }
    
    @Override
    public void onGroupsChanged() {
    }
    
    @Override
    public void onChatInfo(CachedUser event) {
    }
    
    @Override
    public void onGroupInfo(ChatSession session) {
    }
    
    @Override
    public void onFriendRequestsChanged() {
    }
    
    @Override
    public void onPluginInfo(PluginInfo2 pluginInfo) {
    }
    
    @Override
    public void onPluginsChanged() {
    }
    
    @Override
    public void onOpinionEvent(OpinionEvent event) {
        // Only events flagged as changed trigger a badge refresh.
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
        // If the profile is still incomplete after the form, the whole group closes rather than
        // showing tabs.
        if(requestCode == 1029) {
            if(UserInfoInitActivity.isProfileComplete()) {
                this.showTab(R.id.opinion_hot);
            }
            else {
                this.finish();
            }
        }
        else if(requestCode == 1030) {
            // Result 16 from request 1030 closes the group as well.
            if(resultCode == 16) {
                this.finish();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    @Override
    public void onProfileChanged() {
    }
    
    @Override
    public void onAvatarChanged() {
    }
    
    @Override
    public void onSettingsChanged() {
    }
    
    @Override
    public void onConnected() {
    }
    
    @Override
    public void onUnreadCountChanged(int action) {
    }
    
    @Override
    public void onNewFriendCountChanged(int action) {
    }
    
    @Override
    public void onNetworkStateChanged(int event) {
    }
    
    @Override
    public void onDisconnected() {
    }
    
    @Override
    public void onFriendEvent(FriendEvent event) {
    }
    
    @Override
    public void onMomentCountChanged(int action) {
    }
    
    @Override
    public void onLoginExpired() {
    }
    
    @Override
    public void onObjectRemoved(ChatMessage event) {
    }
    
    @Override
    public void onLogout() {
    }
}
