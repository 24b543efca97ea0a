/*
 * Lets the user pick a language from the CountryCodes list for a nearby group, in one of two modes
 * chosen by the launching intent's action. In create mode, the preselected code comes from an
 * intent extra, and Done saves the pick through LanguageManager and returns it to the caller. In
 * edit mode, the preselected code is the group's stored language, and Done asks GroupNearbyHelper
 * to update it, finishing only when a local broadcast reports success. The adapter's constructor
 * records the preselected code as initialLanguage, which item clicks compare against.
 */
package com.braranor.sollezo.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.config.CountryCodes;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;

public class LanguageSettingsActivity extends BaseTitleActivity {
	private static final String logTag = "LanguageSettingsActivity";
	private String[] languageNames = null;
	private	String[] languageCodes = null;
	
	/**
	 * Holds the launching intent's action; it selects the mode in the Done handler, the adapter
	 * constructor and showChangeOnceDialog.
	 */
	private String action = "";
	private String createGroupLanguage;
	/**
	 * Stays -1 when the intent carries no "cocoIdIndex" extra.
	 */
	private long groupId;
	
	private ListView listView = null;
	private LanguageAdapter adapter = null;
	protected String selectedLanguage = "";
	/**
	 * Set as a side effect of constructing LanguageAdapter, so it is only meaningful once the
	 * adapter exists.
	 */
	private String initialLanguage = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languageNames = CountryCodes.countryNames;
		languageCodes = CountryCodes.countryShortNames;
		action = getIntent().getAction();
		groupId = getIntent().getLongExtra("cocoIdIndex", -1);
		createGroupLanguage = getIntent().getStringExtra("action_from_create_group_language");
		setupViews();
	}
	
	private boolean isFromMainEntry() {
		return !TextUtils.isEmpty(action) && action.equals("action_from_sollezo");
	}
	
	private void setupViews() {
		setTitle(R.string.settings_title_language);
		setLeftButton(R.string.Back, true, true);
		
		setRightButton(R.string.Done, true);
		// Starts with false because nothing differs from the preselected language yet.
		wakeUp(false);
		
		inflateContent(R.layout.language_setting_activity);
		getRightButton().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// With any action other than create or edit, Done does nothing.
				if ("action_from_create_group_language".equals(action)) {
                    showLoadingDialog();
                    LanguageManager.getInstance().saveLanguage(selectedLanguage);
					returnResultAndFinish();
				} else if ("action_from_edit_group_language".equals(action)) {
                    showLoadingDialog();
					// The activity stays open here; dealLocalBroadcast finishes or reports an
					// error once the update broadcast arrives.
					GroupNearbyHelper.updateGroupLanguage(groupId, selectedLanguage);
				}
			}
		});
		
		listView = (ListView) findViewById(R.id.language_setting_listview);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the language code at that row, not its display name.
				selectedLanguage = adapter.getItem(position).toString();
				adapter.setSelected(selectedLanguage);
				// Re-picking the preselected code calls wakeUp(false) again, so only a real change
				// calls wakeUp(true).
				if (selectedLanguage.equals(initialLanguage)) {
					wakeUp(false);
				} else {
					wakeUp(true);
				}
			}
		});
		
		// If either CountryCodes array is null, no adapter is set and the activity finishes.
		if(languageNames == null || languageCodes == null){
			finish();
		} else{
			adapter = new LanguageAdapter(languageCodes, languageNames);
			listView.setAdapter(adapter);
		}

		showChangeOnceDialog();
	}


	
	@Override
	protected void onCocoDestroy() {
		// Hides a loading dialog that may still be showing from Done before the base class tears
		// down.
		hideLoadingDialog();
		super.onCocoDestroy();
	}
	
	/**
	 * After 500 ms, hides the loading dialog and returns RESULT_OK with the selected code
	 * under "extra_intent_group_nearby_language".
	 */
	private void returnResultAndFinish() {
        postDelayed(new Runnable() {
            public void run() {
                hideLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra("extra_intent_group_nearby_language", selectedLanguage);
                setResult(BaseTitleActivity.RESULT_OK, intent);
                finish();
            }
        }, 500);
    }
    
    protected void wrapLocalBroadcastFilter(IntentFilter intentfilter){
        // Edit mode learns the result of GroupNearbyHelper.updateGroupLanguage through this
        // broadcast.
        intentfilter.addAction("action_updateGroupNearbylanguage_end");
    }

    protected void dealLocalBroadcast(Context context, Intent intent){
        // This local action is the broadcast's action and shadows the field that holds the
        // launching action.
        String action = intent.getAction();
        AZusLog.d(logTag,"action=="+action);
        
        if("action_updateGroupNearbylanguage_end".equals(action)){
        	int code = intent.getIntExtra("errcode", -1);
        	
        	AZusLog.d(logTag,"code=="+code);
        	// Only 641 returns the result; 642, any other code, and the -1 default for a missing
        	// extra show a network error instead.
        	switch (code) {
			case 641:
				returnResultAndFinish();
				break;
			case 642:
			default:
                hideLoadingDialog();
				toast(R.string.network_error);
				break;
			}
        }
    }

	@Override
	public boolean exitOnSignOut() {
		// Stays open on sign-out only when launched with "action_from_sollezo".
		return !isFromMainEntry();
	}
	
	private void showChangeOnceDialog() {
		// The alert is skipped in create mode and shown for every other action.
		if ("action_from_create_group_language".equals(action))
			return;
		
		CocoDialog.AlertDialogBuilder builder = new CocoDialog.AlertDialogBuilder(LanguageSettingsActivity.this);
		builder.setTitle(R.string.NotificationAlert).setMessage(R.string.groups_nearby_lan_change_once)
				.setNeutralButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				}).show();
	}
	
	/**
	 * Renders one row per language name, showing a check icon only on the row whose code equals
	 * selectedCode.
	 */
	class LanguageAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		String[] languageNames = null;
		String[] languageCodes = null;
		String selectedCode = "";
		
		public LanguageAdapter(String[] languageCodes,
				String[] languageNames2) {
			inflater = LayoutInflater.from(LanguageSettingsActivity.this);
			languageNames = languageNames2;
			this.languageCodes = languageCodes;
			// For other actions, selectedCode stays "", so no row starts checked.
			if ("action_from_create_group_language".equals(action)) {
				selectedCode = createGroupLanguage;
			} else if ("action_from_edit_group_language".equals(action)) {
				GroupNearByModel model = GroupNearbyHelper.getGroupNearby(groupId);
				if (model == null) {
					// Falls back to the system language when the helper has no record for groupId.
					selectedCode = LanguageManager.getInstance().getCurrentLanguage();
				} else {
					selectedCode = model.getLanguage();
				}
			}
			initialLanguage = selectedCode;
		}
		
		public void setSelected(String selected) {
			selectedCode = selected;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Row count follows the names array, which must be as long as the codes array read by
			// getItem and getView.
			return languageNames.length ;
		}

		@Override
		public Object getItem(int position) {
			return LanguageSettingsActivity.this.languageCodes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its two views in a ViewHolder only the first time;
			// recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_choose_language, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.language_item_name);
				holder.checkView  = (ImageView) convertView.findViewById(R.id.language_item_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// A null selectedCode, such as a missing create-mode extra, leaves every check icon
			// hidden.
			if (selectedCode != null && languageCodes[position].equals(selectedCode)) {
				holder.checkView.setVisibility(View.VISIBLE);
			}else{
				holder.checkView.setVisibility(View.GONE);
			}
			
			holder.nameView.setText(LanguageSettingsActivity.this.languageNames[position]);
			return convertView;
		}
		
		class ViewHolder{
			TextView  nameView = null;
			ImageView checkView  = null;
		}
	}
}
