/*
 * Shows and edits two privacy settings, message preview and friend verification, and opens a
 * blocked-users screen from a row. Each onResume redraws both switches from SettingStore.
 * syncAutoPermit and syncPreview each send one stored flag to the server. On failure, each saves
 * the inverted flag and posts OnPrivacyRevertListener through runOnUi to bring the switches back
 * into line with the store.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;

import com.sollezo.account.UpdateAutopermit;
import com.sollezo.account.UpdatePreview;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.SwitchButton;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.Map;

public class GeneralSettingPrivacyActivity extends BaseActivity{
    
    private SwitchButton previewSwitch;
    private SwitchButton friendVerifySwitch;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy);
        setContentLayout(R.layout.general_setting_privacy_activity);
        setLeftButton(R.string.Back, true, true);
        
        this.previewSwitch = (SwitchButton)findViewById(R.id.row_message_preview);
        this.friendVerifySwitch = (SwitchButton)findViewById(R.id.row_friends_verify_required);        
        
        findViewById(R.id.row_blocked).setOnClickListener(new OnBlockedRowClickListener(this));
        this.bindToggles();
    }
    
    private void bindToggles() {
        DisplayUtil.bindSwitch(this.previewSwitch, new OnPreviewToggleListener(this));
        DisplayUtil.bindSwitch(this.friendVerifySwitch,new OnFriendVerifyToggleListener(this));
    }
    
    /**
     * The stored value is "friend verification required", but the server field is autopermit, so
     * the value sent is inverted: a stored true sends autopermit false. If the request fails, the
     * opposite of the stored flag is saved.
     */
    final void syncAutoPermit(){
        final boolean friendVerifyRequired = SettingStore.getFlag("friend_verification_required", true);
        UpdateAutopermit request = new UpdateAutopermit(){
            @Override
            public void ajaxFail() {
                super.ajaxFail();
                //update list item
                SettingItem item = new SettingItem("friend_verification_required", !friendVerifyRequired);
                item.save();
                revertPrivacyRows();
            }

        };
        request.autopermit = !friendVerifyRequired;
        RpcClient.send(request);
    }
    
    /**
     * Sends the stored message-preview flag (default true) as the request's preview field.
     */
    final void syncPreview(){
        final boolean preview = SettingStore.getFlag("message_preview", true);
        UpdatePreview request = new UpdatePreview() {
            
            @Override
            public void ajaxFail() {
                super.ajaxFail();
                // "preview" here is the request's own field
                SettingItem item = new SettingItem("message_preview", !preview);
                // Because the request's preview field was set to the stored flag before sending,
                // this saves the inverse of the value that was sent.
                item.save();
                //update preview list
                revertPrivacyRows();
            }
        };
        request.preview = preview;
        RpcClient.send(request);
    }
    

    //update privacy swtich by item
    final void revertPrivacyRows(){
        
        // Posted to the UI thread so that a failure callback arriving off the main thread never
        // touches the switches directly.
        runOnUi(new OnPrivacyRevertListener(this));        
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        this.refreshPrivacyRows();
    }
    
    /**
     * Both flags default to true when they are missing from the map.
     */
    final void refreshPrivacyRows() {
        Map<String, SettingItem> setting = SettingStore.getSettings();
        boolean friendVerifyRequired = SettingStore.getFlag("friend_verification_required", true, setting, true);
        boolean preview = SettingStore.getFlag("message_preview", true, setting, true);
        this.previewSwitch.setChecked(preview);
        // The friend-verification switch shows the inverse of the stored flag, matching the
        // autopermit value that syncAutoPermit sends: a stored true leaves the switch unchecked.
        this.friendVerifySwitch.setChecked(!friendVerifyRequired);
    }
}
