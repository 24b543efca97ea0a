/*
 * Lists the greetings received from one source, given by the parent_source extra, and lets the
 * user open a sender's profile or clear them all. A GreetingLoadTask reads the greetings from
 * SocialGreetingManager and sends message 1. processMessage then hands the list to the
 * ReceivedGreetingAdapter and updates the empty state. The list reloads on resume, on messages 2
 * and 5, and on the local broadcasts sent when greetings arrive or change. Source types 999000004
 * and 999000029 map to chat sessions "-102" and "-101", which are marked read on resume and pause
 * and deleted by a full clear.
 */
package com.braranor.sollezo.activity.social.greet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.model.SocialGreetingModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.LinkedList;
import java.util.List;

public class ReceivedGreetingActivity extends BaseTitleActivity
{
	public static final String TAG = "ReceivedGreetingActivity";

	private ListView listView = null;
	private ReceivedGreetingAdapter adapter = null;
	/**
	 * Replaced wholesale by each load and passed to the adapter as is; onCocoDestroy sets it to
	 * null.
	 */
	private List<SocialGreetingModel> greetings = new LinkedList<SocialGreetingModel>();
	private ReceivedGreetingActivity.GreetingLoadTask loadTask = new ReceivedGreetingActivity.GreetingLoadTask();
	/**
	 * Set back to true on each resume and cleared by the next load.
	 */
	private boolean firstLoad = true;

	/**
	 * -1 means the extra was missing, and onCreate finishes the activity in that case.
	 */
	private int sourceType = -1;

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("action_getgreetingslist_end".equals(intent.getAction()))
			{
				int errcode = intent.getIntExtra("action_getgreetingslist_errcode", -1);
				// -1 is the default when the extra is absent, so only broadcasts that carry a code
				// count, and of those only 577 triggers a reload.
				if (errcode != -1)
				{
					if (errcode == 577 && loadTask!= null)
					{
						loadTask.refresh();
					}
				}
			}
			else if("action_update_greeting_end".equals(intent.getAction()))
			{
				// The null check matters after onCocoDestroy has cleared loadTask.
				if (loadTask!= null)
				{
					loadTask.refresh();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sourceType = getIntent().getIntExtra("parent_source", -1);
		// Without a source there is nothing to list, so setup stops before any views, adapter or
		// receiver are created.
		if (-1 == sourceType)
		{
			finish();
			return;
		}
		setTitle(R.string.social_left_corner);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.Clear, true);
		inflateContent(R.layout.received_greeting);

		setupClearButton();

		View emptyView = findViewById(R.id.empty_greeting);

		listView = (ListView) findViewById(R.id.received_greeting_listview);
		listView.setEmptyView(emptyView);

		if (adapter == null)
		{
			adapter = new ReceivedGreetingAdapter(this, new ReceivedGreetingActivity.AcceptListener());
		}

		listView.setAdapter(adapter);

		// Unregistered in onCocoDestroy.
		LocalBroadcastHelper.registerActions(receiver,
				"action_getgreetingslist_end",
				"action_update_greeting_end");
	}

	@Override
	public void onResume()
	{
		super.onResume();

		firstLoad = true;
		if(loadTask!= null)
		{
			loadTask.refresh();
		}
		// Only these two source types have a chat session to mark read; other sources skip this
		// step.
		if(sourceType == 999000004){
			ChatMessageHelper.markSessionRead("-102", 101);
		}else if(sourceType == 999000029){
			ChatMessageHelper.markSessionRead("-101", 101);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Leaving the screen marks every greeting from this source handled, with no callback.
		SocialGreetingManager.markAllHandled(sourceType, null);
		if(sourceType == 999000004){
			ChatMessageHelper.markSessionRead("-102", 101);
		}else if(sourceType == 999000029){
			ChatMessageHelper.markSessionRead("-101", 101);
		}
	}

	@Override
	public void processMessage(Message msg)
	{
		switch (msg.what)
		{
		// Sent by GreetingLoadTask after each load.
		case 1:
			if (adapter != null)
			{
				adapter.setGreetings(greetings);
			}
			refreshEmptyState();
			hideLoadingDialog();
			break;
		// Both codes simply reload the list.
		case 2:
		case 5:
			if (loadTask != null)
			{
				loadTask.refresh();
			}
			break;
		case 3:
			hideLoadingDialog();
			toast(R.string.network_error);
			break;
		case 4:
			hideLoadingDialog();
			break;
		}
	}

	private void refreshEmptyState()
	{
		if (greetings == null || greetings.size() == 0)
		{
			wakeUp(false);
		}
		else
		{
			wakeUp(true);
		}
	}

	private class AcceptListener implements OnGreetingListener
	{
		@Override
		public void onGreeting(SocialGreetingModel model)
		{
			// Opens the sender's profile with accept type 1 and the greeting's source, then marks
			// only this greeting handled.
			if (model != null)
			{
				UserModel user = model.getUserModel();
				openFriendInfo(user, model);
				SocialGreetingManager.markHandled(model, null);
			}
		}
	}

	private void openFriendInfo(UserModel user, SocialGreetingModel model)
	{
		Intent intent = new Intent();
		intent.putExtra("intent_accept_type", 1);
		intent.putExtra("intent_from_source", model.getSource());
		intent.putExtra("cocoIdIndex", user.getUserId());
		intent.setClass(this, FriendInfoActivity.class);

		startActivity(intent);
	}

	private void deleteGreetings(List<SocialGreetingModel> greetings)
	{
		if (greetings != null && greetings.size() > 0)
		{
			SocialGreetingManager.deleteGreetings(greetings);
		}
	}

	private void setupClearButton()
	{
		getRightButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads the list fresh from SocialGreetingManager instead of using the displayed
				// one; with nothing stored, the button does nothing.
				final List<SocialGreetingModel> greetings = SocialGreetingManager.getGreetings(sourceType);

				if (greetings == null || greetings.size() == 0)
				{
					return;
				}

				new CocoDialog.AlertDialogBuilder(ReceivedGreetingActivity.this)
						.setTitle(R.string.confirm_tag)
						.setMessage(R.string.remove_all_greeting)
						.setPositiveButton(R.string.Clear, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Deletes the greetings read when the button was pressed, then the
								// matching chat session for the two known source types.
								deleteGreetings(greetings);
								if (sourceType == 999000004)
								{
									ChatMessageHelper.deleteSession("-102", 101);
								}
								else if (sourceType == 999000029)
								{
									ChatMessageHelper.deleteSession("-101", 101);
								}
							}
						})
						.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
							}
						})
						.show();
			}
		});
	}

	@Override
	public void onBackKey()
	{
		finish();
	}

	class GreetingLoadTask extends UiRefreshThread
	{
		@Override
		public void loadData()
		{
			// The new list is stored in the field before message 1 is sent, so processMessage
			// picks it up from there.
			greetings = SocialGreetingManager.getGreetings(sourceType);
			sendMessage(1, null);

			boolean first = firstLoad;
			firstLoad = false;

			hideLoadingDialog();
		}
	}

	@Override
	protected void onCocoDestroy()
	{
		super.onCocoDestroy();

		LocalBroadcastHelper.unregisterReceiver(receiver);

		// Each resource is released and then nulled; the receiver and processMessage check these
		// fields for null before using them.
		if (loadTask != null)
		{
			loadTask.destroy();
			loadTask = null;
		}

		if (adapter != null)
		{
			adapter.clear();
			adapter = null;
		}

		if (greetings != null)
		{
			greetings.clear();
			greetings = null;
		}
	}

}
