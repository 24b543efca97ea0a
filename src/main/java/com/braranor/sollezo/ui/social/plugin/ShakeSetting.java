/*
 * Lets the user view and change the shake feature's settings (age range, mute) and uninstall the
 * plugin. On creation the settings are fetched from the server and written into the local
 * SettingStore in one transaction. The views are then redrawn from that store. Each local change
 * is pushed back to the server, and the server's echoed values are stored again. The `changed`
 * flag makes the activity return result 16 instead of RESULT_OK once any save has been sent.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sollezo.im.ShakeSettings;
import com.sollezo.im.ShakeUpdateSettings;
import com.sollezo.plugin.UninstallPlugin;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.DbTransaction;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.SettingsListener;
import com.braranor.sollezo.ui.basic.view.SettingsTask;

import java.util.Map;

public class ShakeSetting extends BaseActivity implements SettingsListener
{
	private TextView ageRangeText;
	private View ageContainer;
	
	/**
	 * Created once per activity and never replaced, since the field is final.
	 */
	final SettingsTask ageRangePicker = new SettingsTask();
	/**
	 * Mirror of the stored range; refreshViews reloads both values from SettingStore each time it
	 * runs.
	 */
	int ageFrom, ageTo;
	
	private CheckBox muteCheckBox;
	
	/**
	 * Set by saveSettings before the request is sent, so even a failed save makes finishWithResult
	 * report 16.
	 */
	boolean changed = false;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Only a back key whose action is 0 is consumed here; every other key or action falls
    	// through to the default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		switch(getBackKeyAction())
    		{ 
    		case 0:
    			finishWithResult();
    			return true;
    		}
    	}
    	return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void finishWithResult()
	{
		//返回上一级activity
		if(changed)
		{
			// Result 16 tells the caller that a save was attempted during this visit.
			setResult(16);
		}else
		{
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public void setAgeRange(int ageFrom, int ageTo)
	{
		// When offline, nothing is stored and the fields stay unchanged; only the error toast is
		// shown.
		if(!RpcClient.isNetworkAvailable())
		{
			showToast(R.string.network_error);
		}else
		{
			this.ageTo = ageTo;
			this.ageFrom = ageFrom;
			// The range is stored locally first so refreshViews can show it right away, before the
			// server replies.
			new SettingItem("msg_age_from", ageFrom).save();
			new SettingItem("msg_age_to", ageTo).save();
			
			saveSettings();
			refreshViews();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Settings);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.shake_setting);
		muteCheckBox = ((CheckBox)findViewById(R.id.shake_mute));
		
		ageContainer = findViewById(R.id.ageContainer);
		ageRangeText = (TextView)ageContainer.findViewById(R.id.wink_age_range);
		
		findViewById(R.id.ageRow).setOnClickListener(new AgeRowClickListener(this));
		
		((View)findViewById(R.id.clear_btn)).setOnClickListener(new ClearClickListener(this));
		
		((View)findViewById(R.id.uninstall_btn)).setOnClickListener(new UninstallClickListener(this));
		
		// The load is asynchronous, so refreshViews first shows whatever the local store already
		// holds and runs again when the reply arrives.
		loadSettings();
		refreshViews();
	}
	
	private void loadSettings()
	{
		showLoading();
		ShakeSettings task = new ShakeSettings()
		{
			@Override
			public void ajaxFail() {
				postToUi(new Runnable() {
					public void run() {
						hideProgressDialog();
						postToast(R.string.network_error);
					}
				});
			}

			@Override
			public void ajaxOut() {
				super.ajaxOut();
				// A non-zero return code is handled like a network failure: the dialog is hidden
				// and an error toast is shown.
				if(returnCode != 0)
				{
					ajaxFail();
					return;
				}

				DbTransaction.begin();
				try
				{		
					// Clamps the range. The lower bound is raised to at least 18, and if the upper
					// bound falls below that it becomes 50. For example, 16/17 becomes 18/50,
					// while 20/30 stays 20/30.
					new SettingItem("msg_age_from", Math.max(18, ageFrom)).save();
					new SettingItem("msg_age_to", ageTo < Math.max(18, ageFrom) ? 50 : ageTo).save();
					new SettingItem("shake_gender", gender).save();
					// The server sends a sound flag, and it is stored inverted as the mute
					// setting.
					new SettingItem("shake_mute", !sound).save();
					DbTransaction.setSuccessful();
				}
				finally
				{
					DbTransaction.end();
				}
				// UI work is posted with postToUi rather than done directly in the callback.
				postToUi(new Runnable(){
					public void run()
					{
						refreshViews();
						hideProgressDialog();
					}
				});
			}
		};

		RpcClient.execute(task);
	}
	
	final void saveSettings()
	{
		changed = true;
		
		ShakeUpdateSettings task = new ShakeUpdateSettings(){
			@Override
			public void ajaxFail() {
				postToUi(new Runnable() {
					public void run() {
						hideProgressDialog();
						postToast(R.string.network_error);
					}
				});
			}

			@Override
			public void ajaxOut() { 
				super.ajaxOut();
				
				if(returnCode != 0)
				{
					ajaxFail();
					return;
				}

				DbTransaction.begin();
				try
				{		
					new SettingItem("msg_age_from", Math.max(18, ageFrom)).save();
					new SettingItem("msg_age_to", ageTo < Math.max(18, ageFrom) ? 50 : ageTo).save();
					new SettingItem("shake_gender", gender).save();
					new SettingItem("shake_mute", !sound).save();
					
					DbTransaction.setSuccessful();
				}
				finally
				{
					DbTransaction.end();
				}
				postToUi(new Runnable(){
					public void run()
					{
						hideProgressDialog();
						refreshViews();
					}
				});
			}
		};
		
		// The request carries the activity's current range. The sound flag is the inverse of the
		// mute checkbox.
		task.ageFrom = ageFrom;
		task.ageTo = ageTo;
		task.gender = 3;
		task.sound = !muteCheckBox.isChecked();
		
		RpcClient.execute(task);
	}

	
	private void uninstallPlugin(final PluginInfo2 pluginInfo){
		showProgressDialog(); 
		
		UninstallPlugin task = new UninstallPlugin()
		{
			@Override
			public void ajaxFail() {
				postToUi(new Runnable() {
					public void run() {
						hideProgressDialog();
					}
				});
				// The toast is posted here, outside the UI runnable that hides the dialog.
				postToast(R.string.network_error);
			}

			@Override
			public void ajaxOut() { 
				super.ajaxOut();
				if(returnCode != 0)
				{
					postToUi(new Runnable() {
						public void run() {
							hideProgressDialog();
						}
					});
					postToast(R.string.uninstall_plugin_fail);
					return;
				}

				// On success the plugin is marked uninstalled in the local store before the
				// activity closes.
				pluginInfo.setInstalled(false);
				pluginInfo.save();
				postToUi(new Runnable(){
					public void run()
					{
						hideProgressDialog();
						ShakeSetting.this.finish();
					}
				});
			}
		};
		task.pid = pluginInfo.getPid();
		RpcClient.execute(task);
	}
	
	final void refreshViews()
	{
		// The listener is detached so that setChecked below does not fire saveSettings. Otherwise
		// every server reply would refresh the views, trigger a new save, and loop.
		muteCheckBox.setOnCheckedChangeListener(null);
		{
			final Map<String,SettingItem> cache = SettingStore.getAll();
			
			// Falls back to 18–50 when nothing is stored.
			int ageFrom = SettingStore.getInt("msg_age_from", 18, cache, true);
			int ageTo = SettingStore.getInt("msg_age_to", 50, cache, true);
			this.ageFrom = ageFrom;
			this.ageTo = ageTo;
			boolean mute = SettingStore.getBoolean("shake_mute", false);
			//小于18岁不显示年龄范围
			if(UserManager.getCurrentUser().getAge() < 18)
			{
				ageContainer.setVisibility(View.GONE);
			}else{
				String fmt = getString(R.string.wink_age_range);
				// Any upper bound of 50 or more is shown as "50+". For example, 18 and 50 display
				// as 18 and "50+".
				ageRangeText.setText(String.format(fmt, ageFrom, (ageTo >= 50 ? "50+" : ageTo + "")));
			
			}
			
			
			muteCheckBox.setChecked(mute);
		}
		
		// Reattached after the programmatic update, so only user taps trigger a save.
		muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSettings();
			}});
	}
	
	
}
