/*
 * Shows and edits notification settings: alert, vibrate and quick-reply switches, plus a sound row
 * that opens the system ringtone picker. onCreate attaches the row and switch listeners, and each
 * onResume calls refreshNotificationRows to redraw every row from SettingStore and the stored
 * sound URI. A picked sound comes back through onActivityResult and is saved through ContactLogic,
 * so the next onResume shows its title. syncNotificationSettings sends the stored alert flag to
 * the server; if that fails, it saves the inverted flag and posts OnAlertRevertListener through
 * runOnUi so the alert switch is reverted.
 */
package com.braranor.sollezo.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollezo.account.UpdateSettings;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.logic.core.ContactLogic;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.SwitchButton;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.Map;

public class GeneralSettingNotificationsActivity extends BaseActivity{

    private View        notificationSoundRow;
    private TextView    soundTitle;
    private SwitchButton alertSwitch;
    private SwitchButton vibrateSwitch;
    private SwitchButton quickReplySwitch;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Notifications);       
        setContentLayout(R.layout.general_setting_notification_activity);
        setLeftButton(R.string.Back, true, true);     
        
        this.notificationSoundRow = findViewById(R.id.notification_sound);

        this.soundTitle = (TextView)findViewById(R.id.item_sound_title);
        this.alertSwitch = (SwitchButton)findViewById(R.id.notification_alert);
        this.vibrateSwitch = (SwitchButton)findViewById(R.id.notification_vibrate);
        this.quickReplySwitch = (SwitchButton)findViewById(R.id.notification_quick_reply);

        
        this.notificationSoundRow.setOnClickListener(new OnSoundRowClickListener(this));
        
        this.bindToggles();
    }
    
    private void bindToggles() {        
        
        DisplayUtil.bindSwitch(this.alertSwitch, new OnAlertToggleListener(this));
        DisplayUtil.bindSwitch(this.vibrateSwitch, new OnVibrateToggleListener(this));        
        DisplayUtil.bindSwitch(this.quickReplySwitch, new OnQuickReplyToggleListener(this));
    }
    
    /** Pick the notification sound */
    final void pickRingtone(){
        // Builds a notification-type picker with the default entry hidden and preselects the
        // stored sound only when hasSoundUri accepts it, otherwise passing a null existing URI;
        // the picker's answer arrives in onActivityResult under request code 1.
        String uriString = ContactLogic.getNotifySoundUri();
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,false);
        Uri uri = ContactLogic.hasSoundUri(uriString) ? Uri.parse(uriString) : null;
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
        this.startActivityForResult(intent, 1);
    }
    
    /**
     * Only RESULT_OK is acted on, so a cancelled picker leaves the stored sound as it was; the
     * sound row is redrawn by the onResume that follows this callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // save ringtone
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = (Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            boolean notNull = uri != null ? true : false;
            // Choosing "none" in the picker gives a null URI, which is stored as the
            // "notify_sound_uri_none" marker rather than as null, so getNotifySoundUri keeps
            // returning a non-null string for the equals check below.
            String uriString = notNull ? uri.toString() : "notify_sound_uri_none";
            // The store is written only when the picked value differs from the current one, so
            // picking the same sound again causes no write.
            if(!ContactLogic.getNotifySoundUri().equals(uriString)) {
                ContactLogic.setNotifySoundUri(uriString);
            }
        }
    }

    /**
     * Reads the alert flag that is already stored (default true) and sends it; enableSound is
     * always sent as true. If the stored flag is true and the call fails, ajaxFail saves false for
     * "notification_alert" and then redraws the switch, so the switch and the store go back to
     * matching.
     */
    final void syncNotificationSettings() {
        final boolean currentState = SettingStore.getFlag("notification_alert", true, SettingStore.getSettings());
        UpdateSettings request = new UpdateSettings() {
            @Override
            public void ajaxFail() {
                super.ajaxFail();
                //revert settings
                SettingItem item = new SettingItem("notification_alert", !currentState);
                item.save();
                //update switch
                revertAlertRow();
            }
        };
        request.enableAlert = currentState;
        request.enableSound = true;
        RpcClient.send(request);

    }
    
    //update alert switch by item
    final void revertAlertRow(){
        // The revert is posted through runOnUi because ajaxFail may not run on the main thread,
        // and the switch must only be touched there.
        runOnUi(new OnAlertRevertListener(this));            
    }


    @Override
    public void onResume() {
        super.onResume();
        this.refreshNotificationRows();
    }

    /**
     * Each flag defaults to true when it is missing from the settings map, so a fresh install
     * shows all three switches on.
     */
    final void refreshNotificationRows() {
        Map<String, SettingItem> setting = SettingStore.getSettings();
        boolean alert = SettingStore.getFlag("notification_alert", true, setting, true);
        boolean vibrate = SettingStore.getFlag("notification_vibrate", true, setting, true);
        boolean quickReply = SettingStore.getFlag("notification_quick_reply", true, setting, true);
        
        String soundUri = ContactLogic.getNotifySoundUri();
        String soundDesc = "";
        // The title comes from RingtoneManager only when the stored URI passes hasSoundUri and
        // resolves to a Ringtone; both the "none" case and an unresolvable URI show the same
        // "none" string.
        if(ContactLogic.hasSoundUri(soundUri)) {
            Ringtone rt = RingtoneManager.getRingtone(this, Uri.parse(soundUri));
            if (rt != null) {
                // getRingtone only resolves the sound; stop() is called before reading its title
                // so nothing keeps playing.
                rt.stop();
                soundDesc = rt.getTitle(this);
            } else {
                soundDesc = this.getResources().getString(R.string.profile_settings_alerttones_none);
            }
        } else {
            soundDesc = this.getResources().getString(R.string.profile_settings_alerttones_none);
        }
        
        this.soundTitle.setText(soundDesc);
        this.alertSwitch.setChecked(alert);
        this.vibrateSwitch.setChecked(vibrate);
        this.quickReplySwitch.setChecked(quickReply);
    }

    
}
