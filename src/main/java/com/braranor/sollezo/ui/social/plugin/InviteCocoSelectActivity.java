/*
 * Lets the user pick contacts to invite and hands the picked ids to InviteCocoActivity.
 * startSelectMode sets invite type 1 and startOpinionSelectMode sets type 2, each with a message
 * and a topic id that onCreate reads back. onCreate then shows a loading view and starts
 * LoadContactsThread. The selection lives in selectedIds and is compared with allIds;
 * updateButtons redraws the list, swaps select all for deselect all, and enables invite only when
 * at least one id is chosen. When InviteCocoActivity returns result 8, this screen passes 8 on and
 * closes.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.uiwidget.ListViewWithIndex;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public final class InviteCocoSelectActivity extends BaseActivity{
	
	private int inviteType;
	private String message;
	private int topicId;
	
	private ListViewWithIndex contactsList;
	private View selectAllButton;
	private View deselectAllButton;
	private View inviteButton;

	IconGridAdapter adapter;
	/**
	 * Null until message 1 binds it, and set back to null in release.
	 */
	Vector<ListItem> contacts = null;
	private LoadContactsThread loadTask = null;
	
	/**
	 * selectedIds is a subset of allIds; selectAll copies allIds into it whole.
	 */
	final Set<Integer> selectedIds = new HashSet<Integer>();
	final Set<Integer> allIds = new HashSet<Integer>();
	
	public static void startSelectMode(Activity activity, String message, int topicId) {
		Intent intent = new Intent();
		intent.setClass(activity, InviteCocoSelectActivity.class);
		intent.putExtra("INVITE_TYP", 1);
		intent.putExtra("INVITE_MSG", message);
		intent.putExtra("TOPIC_ID", topicId);
		activity.startActivityForResult(intent, 0);
	}
	
	public static void startOpinionSelectMode(Activity activity, String message, int oid) {
		Intent intent = new Intent();
		intent.setClass(activity, InviteCocoSelectActivity.class);
		intent.putExtra("INVITE_TYP", 2);
		intent.putExtra("INVITE_MSG", message);
		intent.putExtra("TOPIC_ID", oid);
		activity.startActivityForResult(intent, 0);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setTitle(R.string.all_contacts);
		setLeftButton(R.string.Cancel, true, false);
		setContentLayout(R.layout.select_opinioninvite_contacts);
		
		Intent intent = getIntent();
		inviteType = intent.getIntExtra("INVITE_TYP", -1);
		message = intent.getStringExtra("INVITE_MSG");
		topicId = intent.getIntExtra("TOPIC_ID", -1);

		selectAllButton = findViewById(R.id.selectall);
		selectAllButton.setOnClickListener(new SelectAllListener(this));

		deselectAllButton = findViewById(R.id.deselectall);
		deselectAllButton.setOnClickListener(new DeselectAllListener(this));
		
		inviteButton = findViewById(R.id.invite);
		// Stays disabled until updateButtons finds at least one selected id.
		inviteButton.setEnabled(false);
		inviteButton.setOnClickListener(new InviteClickListener(this));

		contactsList = (ListViewWithIndex) findViewById(R.id.contacts);

		showLoading();
		loadTask = new LoadContactsThread(this);
		loadTask.start();
	}

	protected void inviteSelected(int[] selected) {
		InviteCocoActivity.start(this, inviteType, message, topicId, selected);
	}

	static int[] access$400(Set set) {
		return toIntArray(set);
	}
	
	private static int[] toIntArray(Set<Integer> s) {
		// The array has the set's size, and its order follows HashSet iteration, so it is not
		// sorted.
		int[] result = new int[s.size()];
		int index = 0;
		for (int n : s) {
			result[index++] = n;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// 8 is the result InviteCocoActivity sets after sending; passing it on lets the screen
		// that started this one see it too.
		if(8 == resultCode){
			setResult(resultCode);
			finish();
		}
	}

	final void updateButtons() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// All-selected needs at least one id, so with no contacts (both sets empty) select all
		// stays visible and invite stays disabled.
		if (selectedIds.size() > 0 && selectedIds.size() == allIds.size()) {
			selectAllButton.setVisibility(View.GONE);
			deselectAllButton.setVisibility(View.VISIBLE);
		} else {
			selectAllButton.setVisibility(View.VISIBLE);
			deselectAllButton.setVisibility(View.GONE);
		}
		inviteButton.setEnabled(selectedIds.size() > 0);
	}

	final void selectAll() {
		selectedIds.clear();
		selectedIds.addAll(allIds);
		updateButtons();
	}

	final void clearSelection() {
		selectedIds.clear();
		updateButtons();
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 1:
			// On message 1 the list view builds the adapter over contacts with one row layout, the
			// loading view hides and loadTask is dropped.
			adapter = contactsList.setData(contacts, new int[] { R.layout.list_item_select_group_contact });
			hideLoading();
			loadTask = null;
			break;
		}
	}

	private final Runnable updateRunnable = new UpdateRunnable(this);
	
	@Override
	protected void onPause() {
		super.onPause();

		contactsList.hideKeyboard();
	}
	
	@Override
	protected void release() {
		super.release();
		
		// release frees the list, contacts and adapter and nulls the last two, so later code must
		// check for null, as updateButtons does with adapter.
		contactsList.release();
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		
	}
}
