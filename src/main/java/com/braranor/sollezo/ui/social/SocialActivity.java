/*
 * Builds the social tab: a notifications row, a plugins row, and a container that populatePlugins
 * fills with social plugin rows. On each resume it refreshes the tab host's badges, rebuilds the
 * plugin list on the UI thread, broadcasts a plugin change and triggers the refresh timer. It also
 * starts a plugin sync when the last one for the current language is missing or over a day old.
 * The timer starts in onCreate and is stopped and dropped in onRecycle; later triggers check for
 * null.
 */
package com.braranor.sollezo.ui.social;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.ContactListener;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.component.db.PluginDao;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.ui.TabhostPage;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.uiwidget.RoundCornerLayout;
import com.braranor.sollezo.uiwidget.RoundCornerRelativeRow;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.Logger;

import java.util.List;
import java.util.Map;

public class SocialActivity extends BaseActivity {

	ImageView greetingsAvatar = null;
	RelativeLayout greetingsLayout = null;
	RoundCornerLayout newFriendContainer;
	private View badge;

	private RefreshTimer refreshTimer = new RefreshTimer(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tab_social);
		this.setContentLayout(R.layout.social_plugin);

		greetingsLayout = (RelativeLayout) findViewById(R.id.item_greetings_layout);
		greetingsAvatar = (ImageView) findViewById(R.id.item_greetings_avatar);
		newFriendContainer = (RoundCornerLayout) findViewById(R.id.new_friend_container);

		View notificationRow = findViewById(R.id.plugin_notification);
		notificationRow.setOnClickListener(new NotificationRowClickListener(this));

		View pluginRow = findViewById(R.id.pluginRow);
		pluginRow.setOnClickListener(new PluginRowClickListener(this));

		badge = pluginRow.findViewById(R.id.item_badge);
		badge.setVisibility(View.GONE);

		if (refreshTimer != null)
			refreshTimer.start(500);

	}



	

	

	public void populatePlugins(RoundCornerLayout container) {
		Map<String, PluginInfo2> plugins = PluginDao.getPlugins(SocialPlugin.class);
		container.removeAllViews();

		List<Map.Entry<String, PluginInfo2>> plugins_list = PluginSorter.sortEntries(plugins);

		// The opening full divider is added only when there is at least one entry.
		if (plugins_list.size() > 0 ) {
			container.addView(RoundCornerLayout.createFullDivider(this));
		}
		
		for (int i = 0; i < plugins_list.size(); i++) {
		    Logger.debug(logTag, plugins_list.get(i).getKey());
			PluginInfo2 pluginInfo = plugins.get(plugins_list.get(i).getKey());
			if(pluginInfo == null){
			    continue;
			}
            RoundCornerRelativeRow pluginItemView = (RoundCornerRelativeRow)getLayoutInflater().inflate(R.layout.social_plugin_item, null);
			pluginItemView.setTag(pluginInfo);
			ImageView icon = (ImageView) pluginItemView.findViewById(R.id.item_icon);
			TextView title = (TextView) pluginItemView.findViewById(R.id.item_name);
			ImageView badge = (ImageView) pluginItemView.findViewById(R.id.item_badge);
			
			// A row shows its badge when the plugin has a new badge, or when it is plugin
			// 999000023 and OpinionBadges reports a badge.
			if (pluginInfo.hasNewBadge() || (pluginInfo.getPluginId() == 999000023 && OpinionBadges.hasBadge())) {
				badge.setVisibility(View.VISIBLE);
			} else {
				badge.setVisibility(View.GONE);
			}

			pluginItemView.setOnClickListener(new SocialItemClickListener(this));

			loadImage(icon, pluginInfo.getListIconUrl());
			title.setText(EmojiManager.parse(pluginInfo.getName(), title));
			container.addView(pluginItemView);
			container.addView(RoundCornerLayout.createIndentDivider(this));
		}

		if (plugins_list.size() > 0 ) {
			// The trailing indent divider is swapped for a full one and the container is shown;
			// with no entries it keeps its current visibility.
			container.removeViewAt(container.getChildCount() -1);
			container.addView(RoundCornerLayout.createFullDivider(this));
			container.setVisibility(View.VISIBLE);
		}
	}

	final void refreshUnreadState() {
		// runOnUiThread runs the rebuild at once when already on the UI thread and posts it
		// otherwise.
		runOnUiThread(new RefreshPluginsRunnable(this));

		EventBus.getInstance().notifyPluginChanged((PluginInfo2) null);
	}

	@Override
	public void onResume() {
		super.onResume();
		((TabhostPage) getParent()).refreshBadges();
		refreshUnreadState();

		if (refreshTimer != null)
			refreshTimer.trigger();
		
		// The sync time is stored per language, so switching language can lead to a new sync.
		long lastSynced = SettingStore.getLong("plugin_last_synced_time_" + LanguageUtil.getLanguage(), 0L);
		// 1 * 24 * 3600 * 1000 is 86,400,000 ms, one day, which still fits in an int; a stored
		// time of 0 or less also forces a sync.
		if (lastSynced <= 0 || System.currentTimeMillis() - lastSynced > 1 * 24 * 3600 * 1000) {
		    PluginDao.syncPlugins(pluginCallback );
		}

	}
	
    /**
     * Field initializers run during construction, so this callback exists before onResume uses it
     * even though it is declared below.
     */
    PluginCallback pluginCallback = new PluginSyncCallback(this);

	@Override
	protected void onRecycle() {
		super.onRecycle();
		newFriendContainer.removeAllViews();
		if (refreshTimer != null) {
			refreshTimer.stop();
			refreshTimer = null;
		}
	}

	@Override
	public void onDataChanged() {
		refreshUnreadState();
	}

	@Override
	public void onContactChanged(ContactListener contactListener) {
		if (refreshTimer != null)
			refreshTimer.trigger();
	}

}
