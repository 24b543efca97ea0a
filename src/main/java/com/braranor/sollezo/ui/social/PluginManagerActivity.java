/*
 * Lists every plugin from PluginDao in two rounded groups, installed and not installed, and
 * rebuilds both groups from scratch on each resume. Rows are sorted by PluginSorter, tagged with
 * their PluginInfo2 and given the same click listener type. Each group opens and closes with a
 * full divider, and a group holding no plugin rows is hidden along with its heading.
 */
package com.braranor.sollezo.ui.social;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.PluginDao;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.uiwidget.RoundCornerLayout;
import com.braranor.sollezo.uiwidget.RoundCornerRelativeRow;
import com.braranor.sollezo.util.Logger;

import java.util.List;
import java.util.Map;

public class PluginManagerActivity extends BaseActivity {
	private RoundCornerLayout enabledList = null;
	private RoundCornerLayout disabledList = null;
	private TextView disabledText = null;
	private TextView enabledText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.setting_plugin);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.plugin_manager);
		
		enabledList = (RoundCornerLayout) findViewById(R.id.enable_list);
		disabledList = (RoundCornerLayout) findViewById(R.id.disable_list);
		disabledText = (TextView) findViewById(R.id.disable_text);
		enabledText =  (TextView) findViewById(R.id.enable_text);

		// The sync is started with no callback, so this screen does not rebuild when it ends; the
		// lists are rebuilt only in onResume.
		PluginDao.syncPlugins((PluginCallback)null);
	}

	private void refreshLists() {
		if (enabledList != null) {
			enabledList.removeAllViews();
		}

		if (disabledList != null) {
			disabledList.removeAllViews();
		}

		Map<String, PluginInfo2> plugins = PluginDao.getAllPlugins();
		List<Map.Entry<String, PluginInfo2>> plugins_list = PluginSorter.sortEntries(plugins);

		// This leading divider is why a child count of 1 below means the group has no plugin rows.
		enabledList.addView(RoundCornerLayout.createFullDivider(this));
		disabledList.addView(RoundCornerLayout.createFullDivider(this));

		for (int i = 0; i < plugins_list.size(); i++) {
		    Logger.debug(logTag, plugins_list.get(i).getKey());
			// The entry is looked up again in the map by its key, so the sorted list only supplies
			// the order.
			PluginInfo2 pluginInfo = plugins.get(plugins_list.get(i).getKey());
			// These two plugin ids never get a row here.
			if(pluginInfo.getPluginId() == 999000001 || pluginInfo.getPluginId() == 999000005 )
			    continue;
		    RoundCornerRelativeRow pluginItemView = (RoundCornerRelativeRow)getLayoutInflater().inflate(R.layout.social_plugin_item, null);
			pluginItemView.setTag(pluginInfo);
			pluginItemView.setOnClickListener(new PluginManagerItemClickListener(this));
			ImageView icon = (ImageView) pluginItemView.findViewById(R.id.item_icon);
			TextView title = (TextView) pluginItemView.findViewById(R.id.item_name);
			ImageView badge = (ImageView) pluginItemView.findViewById(R.id.item_badge);
			badge.setVisibility(View.GONE);
			loadImage(icon, pluginInfo.getListIconUrl());
			title.setText(EmojiManager.parse(pluginInfo.getName(), title));
			
			if (pluginInfo.isInstalled()) {
				if (enabledList != null) {
					enabledList.addView(pluginItemView);
					enabledList.addView(RoundCornerLayout.createIndentDivider(this));
				}
			} else {
				if (disabledList != null) {
					disabledList.addView(pluginItemView);
					disabledList.addView(RoundCornerLayout.createIndentDivider(this));
				}
			}
		}
		if (enabledList != null) {
			// Example: two installed plugins give divider, row, indent, row, indent, which is five
			// children; the else branch swaps the last indent divider for a full one and keeps
			// five.
			if (enabledList.getChildCount() == 1 && enabledText != null) {
				enabledText.setVisibility(View.GONE);
				enabledList.setVisibility(View.GONE);

			} else {
				// The trailing indent divider is replaced so the group ends with a full divider.
				enabledList.removeViewAt(enabledList.getChildCount() - 1);
				enabledList.addView(RoundCornerLayout.createFullDivider(this));
				enabledText.setVisibility(View.VISIBLE);
				enabledList.setVisibility(View.VISIBLE);

			}
		}

		// disabledList
		if (disabledList != null) {
			if (disabledList.getChildCount() == 1 && disabledText != null) {
				disabledText.setVisibility(View.GONE);
				disabledList.setVisibility(View.GONE);
			} else {
				disabledList.removeViewAt(disabledList.getChildCount() - 1);
				disabledList.addView(RoundCornerLayout.createFullDivider(this));
				disabledText.setVisibility(View.VISIBLE);
				disabledList.setVisibility(View.VISIBLE);

			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshLists();
	}

	@Override
	protected void onRecycle() {
		// Child views are dropped before the base recycle runs.
		enabledList.removeAllViews();
		disabledList.removeAllViews();
		super.onRecycle();
	}
	
}
