/*
 * Shows one social plugin's detail page, chosen by the intent_plugin_id extra, and turns it on or
 * off. refresh2 runs on every resume and after every save. It loads the model from the plugin DAO,
 * finishes the activity when the id is missing or not found, then paints the name, icon,
 * description, status and action button. Ids 1, 2 and 4 are saved at once. Turning id 3 on or off,
 * and turning id 5 off, first start a helper call and show a loading dialog, and the change is
 * saved only when dealLocalBroadcast receives the matching end action with a success code.
 */
package com.braranor.sollezo.activity.social.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.NearbyPeopleHelper;
import com.braranor.sollezo.activity.helper.WinksHelper;
import com.braranor.sollezo.badge.SamsungBadgeUpdater;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.PluginMgrDao;
import com.braranor.sollezo.dao.model.PluginMgrModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class PluginConfigActivity extends BaseTitleActivity implements View.OnClickListener {
	public static final String TAG = PluginConfigActivity.class.getSimpleName();
	private ImageView pluginIcon;
    private TextView pluginName;
	private TextView pluginDesc;
	private TextView pluginStatus;
    private Button actionButton;
    /**
     * Replaced by each refresh2. When no model can be loaded the activity is finished instead, so
     * the click handlers run only after this has been set.
     */
    private PluginMgrModel plugin;
	private CocoDialog dialog;
    /**
     * True while a pending id 3 call is an enable and false while it is a disable.
     * dealLocalBroadcast reads it to choose between activatePlugin and deactivatePlugin when
     * success arrives.
     */
    private boolean awaitingSync = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupToolbar();
		inflateContent(R.layout.plugin_config);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows any state saved while this screen was hidden.
		refresh2();
	}

	private void initViews() {
		pluginIcon = (ImageView) findViewById(R.id.plugin_icon);
		pluginName = (TextView) findViewById(R.id.plugin_name);
		pluginDesc = (TextView) findViewById(R.id.plugin_desc);
		pluginStatus = (TextView) findViewById(R.id.plugin_status);
		actionButton = (Button) findViewById(R.id.plugin_action);
		actionButton.setOnClickListener(this);
	}

	private void setupToolbar() {
		setTitle(R.string.Profile);
		setLeftButton(R.string.Back, true, true);
		getRightButton().setVisibility(View.INVISIBLE);
	}

	private void refresh2() {
		// Clears a loading dialog left by a pending helper call, because refresh2 is also the last
		// step of each save path.
		hideLoadingDialog();

		int pluginId = getIntent().getIntExtra("intent_plugin_id", -1);
		// The -1 default and any non-positive id count as missing; the plugin ids built in
		// PluginUtil start at 1.
		if (pluginId <= 0) {
			finish();
			return;
		}

		plugin = DaoManager.getInstance().getSnsTopicDao().getPluginMgr(pluginId);
		if (plugin == null) {
			finish();
			return;
		}

        pluginName.setText(EmojiSpannableFactory.buildEmojiSpannable(getString(plugin.getNameResId()), pluginName));
		pluginIcon.setImageResource(plugin.getBigImgResId());
		EmojiSpannableFactory.setEmojiText(pluginDesc, plugin.getDesc());

		// Active plugins get a red disable button and green status text; inactive ones get a green
		// enable button and grey status.
		updateActionButton(plugin.isActive());

		if (plugin.isActive()) {
			pluginStatus.setText(R.string.enabled);
			pluginStatus.setTextColor(getResources().getColor(R.color.green_46bb22));
		} else {
			pluginStatus.setText(R.string.disabled);
			pluginStatus.setTextColor(getResources().getColor(R.color.color_808080));
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.plugin_action) {
			// Disabling always goes through a confirmation dialog first; enabling starts straight
			// away.
			if (plugin.isActive()) {
                showDisableDialog();
			} else {
                enablePlugin();
			}
		}
	}

	private void enablePlugin() {
		if (plugin == null) {
			return;
		}
		//People Nearby must call action befor plugin status is changed to enabled
		if (plugin.getId() == 3) {
            // Set before the helper call so that a later success broadcast is read as an enable,
            // not a disable.
            awaitingSync = true;
			showLoadingDialog();
			NearbyPeopleHelper.setNearbyEnabled(true);
		} else {
			activatePlugin();
		}
	}

	private void activatePlugin(){
		// The flag changes in memory before the DAO check, so with no DAO the model is marked
		// active but nothing is saved or redrawn.
		plugin.setIsActive(true);
		PluginMgrDao pluginMgrDao = DaoManager.getInstance().getSnsTopicDao();
		if (pluginMgrDao != null) {
			pluginMgrDao.savePluginMgr(plugin);
			toast(R.string.enabled);
			refresh2();
		}

    }

	private void confirmDisable() {
		if (plugin == null) {
			return;
		}
		// Ids 1, 2 and 4 are saved at once, ids 3 and 5 wait for a broadcast, and any other id
		// does nothing.
		switch (plugin.getId()) {
			case 1:
			case 2:
			case 4:
				deactivatePlugin();
				break;
			case 3:
                showLoadingDialog();
                // Marks the pending id 3 call as a disable, so a success broadcast leads to
                // deactivatePlugin.
                awaitingSync = false;
				NearbyPeopleHelper.setNearbyEnabled(false);
                break;
			case 5:
				showLoadingDialog();
				// Id 5 is saved as disabled only after action_cleardata_end reports code 705.
				WinksHelper.clearWinkMatches();
				break;
			default:
				break;
		}
	}

	private void deactivatePlugin() {
		plugin.setIsActive(false);
		PluginMgrDao pluginMgrDao = DaoManager.getInstance().getSnsTopicDao();
		if (pluginMgrDao != null) {
			pluginMgrDao.savePluginMgr(plugin);
			toast(R.string.disabled);
			refresh2();
		}
		// The badge count is refreshed after every disable, including the id 3 and id 5 paths that
		// finish through a broadcast.
		SamsungBadgeUpdater.updateBadgeCount();
	}

	public void updateActionButton(boolean isActive) {
		if (isActive) {
			actionButton.setBackgroundResource(R.drawable.selector_btn_red);
			actionButton.setText(R.string.social_disable);
		} else {
			actionButton.setBackgroundResource(R.drawable.btn_green);
			actionButton.setText(R.string.Enable);
		}
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter intentFilter) {
		super.wrapLocalBroadcastFilter(intentFilter);
        // Registers the two end actions that complete the pending id 3 and id 5 requests.
        intentFilter.addAction("action_setvisibleaction_end");
        intentFilter.addAction("action_cleardata_end");
	}

	@Override
	protected void dealLocalBroadcast(Context contex, Intent intent) {
		super.dealLocalBroadcast(contex, intent);
		String action = intent.getAction();
		AZusLog.d(TAG, "dealLocalBroadcast =  " + action);
		if ("action_setvisibleaction_end".equals(action)) {
			hideLoadingDialog();
			// Only errcode 833 counts as success. A missing extra gives -1 and, like any other
			// code, shows the network error toast and leaves the plugin as it was.
			int errorCode = intent.getIntExtra("errcode", -1);
			AZusLog.d(TAG, "dealLocalBroadcast people nearby action end errorCode =  " + errorCode);
			if (errorCode == 833) {
                if(awaitingSync) {
                    activatePlugin();
                } else {
                    deactivatePlugin();
                }
			} else {
				toast(R.string.network_error);
			}
		} else if ("action_cleardata_end".equals(action)) {
			hideLoadingDialog();
			int resultCode = intent.getIntExtra("extra_errcode", -1);
			AZusLog.d(TAG, "dealLocalBroadcast wink clear data action end errorCode =  " + resultCode);
			// Success for the id 5 clear is code 705, read from the extra_errcode extra rather
			// than errcode.
			if (resultCode == 705) {
				deactivatePlugin();
			} else {
				toast(R.string.network_error);
			}
		}
	}

    /**
     * Cancel has an empty handler, so it only closes the dialog; OK passes control to
     * confirmDisable.
     */
    private void showDisableDialog(){
        dialog = new CocoDialog.AlertDialogBuilder(PluginConfigActivity.this)
                .setTitle(R.string.confirm_tag)
                .setMessage(R.string.social_disable_feature)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						confirmDisable();
                    }
                }).create();
        dialog.show();
    }
}
