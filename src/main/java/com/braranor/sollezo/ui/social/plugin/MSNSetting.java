/*
 * A settings screen for the nearby-people filter: a gender choice and an age range, plus a button
 * that uninstalls the plugin. On creation it shows whatever SettingStore holds and sends
 * MSNSettingFetchTask to read the server's copy. An age change is written to the store, sent with
 * MSNSettingSaveTask and redrawn from the store, so SettingStore is the state that the screen and
 * its tasks share. refreshViews rereads the store each time instead of trusting the fields.
 * Leaving with back reports whether anything was saved.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sollezo.im.NearbyUpdateSettings;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.SettingsListener;
import com.braranor.sollezo.ui.basic.view.SettingsTask;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.util.Map;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class MSNSetting extends BaseActivity implements SettingsListener {
    private SegmentedRadioGroup genderGroup;
    private View ageContainer;
    private TextView ageRangeText;
    
    int ageFrom;
    int ageTo;
    
    /**
     * Set by saveSettings and read by finishWithResult to pick the result code.
     */
    private boolean saved;
    final SettingsTask settingsTask = new SettingsTask();
    
    public MSNSetting() {
        saved = false;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only back is taken over, and only in back-key mode 0; other keys and modes go to the
        // base class.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            switch(this.getBackKeyMode()) {
                case 0:
                    this.finishWithResult();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void finishWithResult() {
        // After a save, result code 16 is set and AddFriendNearByActivity is opened before this
        // screen closes; otherwise the result is -1.
        if(this.saved) {
            this.setResult(16);
            Intent result = new Intent();
            result.setClass(MSNSetting.this, AddFriendNearByActivity.class);
            this.startActivity(result);
        }
        else {
            this.setResult(-1);
        }
        
        this.finish();
    }
    
    @Override
    public void setAgeRange(int from, int to) {
        // Offline, only an alert is shown, and the fields, the store and the server stay as they
        // were.
        if(!RpcClient.isOnline()) {
            showAlert(R.string.network_error);
        }
        else {
            this.ageTo = to;
            this.ageFrom = from;
            (new SettingItem("msg_age_from", from)).save();
            (new SettingItem("msg_age_to", to)).save();
            this.saveSettings();
            this.refreshViews();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.Settings);
        this.setLeftButton(R.string.Back, true, true);
        this.setContentLayout(R.layout.msn_setting);
        this.genderGroup = (SegmentedRadioGroup)this.findViewById(R.id.gender);
        this.ageContainer = this.findViewById(R.id.ageContainer);
        this.ageRangeText = (TextView)this.ageContainer.findViewById(R.id.wink_age_range);
        this.findViewById(R.id.ageRow).setOnClickListener(new AgeRowClickListener(this));
        this.findViewById(R.id.uninstall_btn).setOnClickListener(new UninstallClickListener(this));
        // Calling refreshViews right after the fetch is sent shows the stored values, or the
        // defaults, while the request is out.
        this.loadSettings();
        this.refreshViews();
    }
    
    private void loadSettings() {
        this.showTitleLoading();
        RpcClient.send((SimpleRPCRunnable) new MSNSettingFetchTask(this));
    }
    
    final void saveSettings() {
        // The flag is set before the request goes, so finishWithResult takes the saved path
        // whatever the request's outcome.
        this.saved = true;
        NearbyUpdateSettings run = new MSNSettingSaveTask(this);
        run.ageFrom = this.ageFrom;
        run.ageTo = this.ageTo;
        // Gender codes sent: female 2, male 1, and anything else (the all button) 3.
        int checked = this.genderGroup.getCheckedRadioButtonId();
        if(checked == R.id.button_female) {
            run.gender = 2;
        }
        else if(checked == R.id.button_male) {
            run.gender = 1;
        }
        else {
            run.gender = 3;
        }
        
        RpcClient.send((SimpleRPCRunnable) run);
    }
    
    private void uninstallPlugin(PluginInfo2 plugin) {
        this.showLoading();
        MSNSettingUninstallTask uninstallTask = new MSNSettingUninstallTask(this, plugin);
        // The plugin's id travels in the task, and the plugin itself is kept so the task can mark
        // it uninstalled.
        uninstallTask.pid = plugin.getPid();
        RpcClient.send((SimpleRPCRunnable) uninstallTask);
    }
    
    final void refreshViews() {
        // The listener is taken off while check() sets the stored choice, since RadioGroup.check
        // calls it; it is put back at the end.
        this.genderGroup.setOnCheckedChangeListener(null);
        Map<String, SettingItem> settings = SettingStore.getAll();
        // The defaults are 18 and 50 when nothing is stored.
        this.ageFrom = SettingStore.getInt("msg_age_from", 18, settings, true);
        this.ageTo = SettingStore.getInt("msg_age_to", 50, settings, true);
        // Stored 2 checks female and 1 checks male; 0, 3 or any other value checks all.
        int gender = SettingStore.getInt("friend_nearby_filter", 0, settings, true);
        if(gender == 2) {
            this.genderGroup.check(R.id.button_female);
        }
        else if(gender == 1) {
            this.genderGroup.check(R.id.button_male);
        }
        else {
            this.genderGroup.check(R.id.button_all);
        }
        
        // Users under 18 get no age row at all.
        if(UserManager.getInstance().getAge() < 18) {
            ageContainer.setVisibility(View.GONE);
        }
        else {
            // An upper bound of 50 or more shows as "50+", so stored values 18 and 60 are passed
            // as 18 and "50+".
            ageRangeText.setText(String.format(getString(R.string.wink_age_range), ageFrom, ageTo >= 50 ? "50+": ""+ageTo));
            ageContainer.setVisibility(View.VISIBLE);
        }
        
        this.genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
    }

}
