/*
 * Lists every stored social plugin in two rounded groups, enabled and disabled, and opens
 * PluginConfigActivity for a tapped row by passing its id as intent_plugin_id. refreshList
 * rebuilds both groups on each resume from the DAO's plugin map, sorted with PluginUtil.sortById,
 * so changes made on the config screen show on return. Each group starts with a full divider and
 * gets a row plus an indented divider for each plugin. Its trailing indented divider is then
 * swapped for a full one, or, when it holds no rows, the group and its header are hidden.
 */
package com.braranor.sollezo.activity.social.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.PluginMgrModel;
import com.braranor.sollezo.uiwidget.RoundCornerLayout;
import com.braranor.sollezo.uiwidget.RoundCornerRelativeRow;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.List;
import java.util.Map;

public class PluginManagerActivity extends BaseTitleActivity {
	private static final String TAG = PluginManagerActivity.class.getSimpleName();
	private RoundCornerLayout enableList = null;
	private RoundCornerLayout disableList = null;
	private TextView disableText = null;
	private TextView enableText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.social_features);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.plugin_manager);
		enableList = (RoundCornerLayout) findViewById(R.id.enable_list);
		disableList = (RoundCornerLayout) findViewById(R.id.disable_list);
		disableText = (TextView)findViewById(R.id.disable_text);
		enableText = (TextView)findViewById(R.id.enable_text);
	}

	/**
	 * Both groups are emptied first because onResume calls this every time; without it, rows would
	 * pile up on each return.
	 */
	private void refreshList() {
		if (enableList != null) {
			enableList.removeAllViews();
		}
		if (disableList != null) {
			disableList.removeAllViews();
		}

		List<Map.Entry<Integer, PluginMgrModel>> pluginList = PluginUtil.sortById(DaoManager
		        .getInstance().getSnsTopicDao().getAllPluginMgrs(false));

		// This leading full divider is why a child count of 1 later means the group holds no
		// plugins.
		enableList.addView(RoundCornerLayout.createFullDivider(this));
		disableList.addView(RoundCornerLayout.createFullDivider(this));

		for (int i = 0; i < pluginList.size(); i++) {
            AZusLog.d(TAG, "Plugin id = " + pluginList.get(i).getValue().getId());
			PluginMgrModel item = pluginList.get(i).getValue();
			RoundCornerRelativeRow row = (RoundCornerRelativeRow)getLayoutInflater().inflate(
			        R.layout.social_plugin_item, null);
			// The listener reads the model back from the clicked view's tag to get the id it
			// passes on.
			row.setTag(item);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PluginMgrModel pluginModel = (PluginMgrModel) view.getTag();
					if (pluginModel == null) {
						return;
					}
					Intent intent = new Intent(getContext(), PluginConfigActivity.class);
					intent.putExtra("intent_plugin_id", pluginModel.getId());
					startActivity(intent);
				}
			});
			ImageView iconView = (ImageView) row.findViewById(R.id.item_icon);
			TextView nameView = (TextView) row.findViewById(R.id.item_name);
			ImageView tipView = (ImageView) row.findViewById(R.id.item_badge);
			// The badge image is always hidden in this list.
			tipView.setVisibility(View.GONE);

			iconView.setImageResource(item.getResId());
			if (!item.isActive()) {
				// Disabled plugins show a faded icon, alpha 177 out of 255, about 69 percent
				// opaque.
				iconView.setAlpha(177);
			} else {
				iconView.setAlpha(255);
			}
			nameView.setText(EmojiSpannableFactory.buildEmojiSpannable(getString(item.getNameResId()), nameView));

			if (item.isActive()) {
				if (enableList != null) {
					enableList.addView(row);
					enableList.addView(RoundCornerLayout.createIndentDivider(this));
				}
			} else {
				if (disableList != null) {
					disableList.addView(row);
					disableList.addView(RoundCornerLayout.createIndentDivider(this));
				}
			}
		}


		if (enableList != null) {
			// Example: two active plugins give divider, row, indent, row, indent, five children.
			// The last indent at index 4 is removed and a full divider closes the group. With no
			// active plugins only the opening divider remains, a count of 1, so the header and
			// group are hidden.
			if (enableList.getChildCount() == 1 && enableText != null) {
				enableText.setVisibility(View.GONE);
				enableList.setVisibility(View.GONE);
			} else {
				enableList.removeViewAt(enableList.getChildCount() - 1);
				enableList.addView(RoundCornerLayout.createFullDivider(this));
				enableText.setVisibility(View.VISIBLE);
				enableList.setVisibility(View.VISIBLE);

			}
		}

		if (disableList != null) {
			if (disableList.getChildCount() == 1 && disableText != null) {
				disableText.setVisibility(View.GONE);
				disableList.setVisibility(View.GONE);
			} else {
				disableList.removeViewAt(disableList.getChildCount() - 1);
				disableList.addView(RoundCornerLayout.createFullDivider(this));
				disableText.setVisibility(View.VISIBLE);
				disableList.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	@Override
	protected void onCocoDestroy() {
		// Both groups are emptied before the base teardown runs.
		enableList.removeAllViews();
		disableList.removeAllViews();
		super.onCocoDestroy();
	}
}
