package com.braranor.sollezo.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.helper.FriendHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tell a friend: picks numbers from the address book and has the server invite them by SMS. The
 * "extra_selectall" extra starts with every number picked.
 */
public class SelectContactsActivity extends BaseTitleActivity {

	private final List<String> phones = new ArrayList<String>();
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.contacts_invite);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.invite_contact, true);

		// Sorted by name, then number.
		Map<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : ContactCache.getPhoneDisplayNames().entrySet()) {
			sorted.put(entry.getValue() + "\n" + entry.getKey(), entry.getKey());
		}
		phones.addAll(sorted.values());

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
				new ArrayList<String>(sorted.keySet())));
		addContent(listView);
		if (getIntent().getBooleanExtra("extra_selectall", false)) {
			for (int i = 0; i < phones.size(); i++) {
				listView.setItemChecked(i, true);
			}
		}

		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invite();
			}
		});
	}

	private void invite() {
		List<String> picked = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < phones.size(); i++) {
			if (checked.get(i)) {
				picked.add(phones.get(i));
			}
		}
		if (picked.isEmpty()) {
			return;
		}
		showLoadingDialog();
		FriendHelper.inviteContacts(picked);
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		super.wrapLocalBroadcastFilter(filter);
		filter.addAction("action_invite_contactfriend_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		super.dealLocalBroadcast(context, intent);
		if ("action_invite_contactfriend_end".equals(intent.getAction())) {
			hideLoadingDialog();
			// Only 65 is success, as in FindFriendsActivity.
			if (intent.getIntExtra("extra_errcode", 66) == 65) {
				toast(R.string.sms_no_charge);
				finish();
			} else {
				toast(R.string.network_error);
			}
		}
	}
}
