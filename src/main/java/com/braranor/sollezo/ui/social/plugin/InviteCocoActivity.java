/*
 * Shows an editable invitation message and sends it to the friend ids the screen was started with.
 * start packs the type, message, ids and topic id into extras, and onCreate reads them back into
 * fields. Send picks OpinionSendGroupMessages for type 2 and SendGroupMessages for any other type,
 * passing the topic id as oid or gid. On return code 0 both callbacks close the screen half a
 * second later; the opinion callback first stores the invited ids for the topic with duplicates
 * removed.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollezo.im.OpinionSendGroupMessages;
import com.sollezo.im.SendGroupMessages;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.component.db.OpinionDao;

import java.util.ArrayList;
import java.util.List;

import net.sf.j2s.ajax.SimpleRPCRunnable;

/**
 * Sends friends an invitation, with a message they can edit first, into a group (invite type 1)
 * or to an opinion topic (type 2).
 */
public class InviteCocoActivity extends BaseTitleActivity {
	int inviteType;
	private String message;
	private int[] friendIds;
	private int groupId;
	
	EditText messageEdit;
	private Button sendButton;

	public static void start(Activity activity, int inviteType, String message, int topicId, int[] friendsIds) {
		Intent intent = new Intent();
		intent.setClass(activity, InviteCocoActivity.class);
		intent.putExtra("INVITE_TYP", inviteType);
		intent.putExtra("INVITE_MSG", message);
		intent.putExtra("INVITE_IDS", friendsIds);
		intent.putExtra("TOPIC_ID", topicId);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTitle(R.string.invite_fb_friends);

		setLeftButton(R.string.Back, true, true);

		inflateContent(R.layout.invite_cocofriends);

		Intent intent = getIntent();
		// Missing extras give -1; any type other than 2, including -1, sends a group message.
		inviteType = intent.getIntExtra("INVITE_TYP", -1);
		message = intent.getStringExtra("INVITE_MSG");
		friendIds = intent.getIntArrayExtra("INVITE_IDS");
		groupId = intent.getIntExtra("TOPIC_ID", -1);

		messageEdit = (EditText) findViewById(R.id.post_text);
		messageEdit.setText(message);
		// Puts the cursor after the last character, so typing adds to the end of the message.
		messageEdit.setSelection(messageEdit.getText().length());

		sendButton = (Button) findViewById(R.id.post_btn);
		sendButton.setOnClickListener(new SendClickListener(this));
	}

	private void sendGroupMessage(final String message) {
		final SendGroupMessages send = new GroupInviteCallback(this);
		send.gid = groupId;
		send.friends = friendIds;
		send.message = message;
		// Stamped with the current time in milliseconds when the request is built.
		send.time = System.currentTimeMillis();
		RpcClient.send((SimpleRPCRunnable) send);
	}

	private void sendOpinionMessage(final String message) {
		final OpinionSendGroupMessages send = new OpinionInviteCallback(this);
		send.oid = groupId;
		send.friends = friendIds;
		send.message = message;
		send.time = System.currentTimeMillis();
		RpcClient.send((SimpleRPCRunnable) send);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		hideIME(messageEdit);
	}

	static final class GroupInviteCallback extends SendGroupMessages {

		final InviteCocoActivity activity;

		GroupInviteCallback(InviteCocoActivity invitecocoactivity) {
			super();
			activity = invitecocoactivity;
		}

		@Override
		public void ajaxFail() {
			activity.showError(R.string.network_error);
		}

		@Override
		public void ajaxOut() {
			// Both outcomes hide the loading dialog that SendClickListener showed; only code 0
			// closes the screen.
			if (returnCode == 0) {
				activity.hideLoadingDialog();
				activity.postDelayed(
						new FinishSendRunnable(activity), 500L);
			} else {
				activity.hideLoadingDialog();
				activity.showError(R.string.Failed);
			}
		}
	}

	static final class OpinionInviteCallback extends OpinionSendGroupMessages {

		final InviteCocoActivity activity;

		OpinionInviteCallback(InviteCocoActivity invitecocoactivity) {
			super();
			activity = invitecocoactivity;
		}

		@Override
		public void ajaxFail() {
			activity.showError(R.string.network_error);
		}

		@Override
		public void ajaxOut() {
			if (returnCode == 0) {
			
				// The ids in friends are deduplicated, keeping the order they were first seen: {4,
				// 9, 4} saves [4, 9] as the topic's members.
				if (friends != null) {
					List<Integer> tempfriends = new ArrayList<Integer>();
				
					for (int i : friends) {
						if (!tempfriends.contains(i)) {
							tempfriends.add(i);
						}
					}
					OpinionDao.saveMembers(oid, tempfriends);
				}
				// Hides the loading dialog that SendClickListener showed, then closes the screen
				// after 500 ms.
				activity.hideLoadingDialog();
				activity.postDelayed(
						new FinishSendRunnable(activity), 500L);
			} else {
				activity.hideLoadingDialog();
				activity.showError(R.string.Failed);
			}
		}
	}

	/** Send: the invitation goes out as the invite type says. */
	static final class SendClickListener implements View.OnClickListener {
		private final InviteCocoActivity activity;

		SendClickListener(InviteCocoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The text is read as edited, not as passed in, so the user's changes are what is
			// sent.
			String message = activity.messageEdit.getText().toString();
			// Shown before either request goes out; each callback's ajaxOut hides it.
			activity.showLoadingDialog();
			if (activity.inviteType == 2) {
				activity.sendOpinionMessage(message);
			} else {
				activity.sendGroupMessage(message);
			}
		}
	}

	/** The invitation went out: the screen closes with result 8, which closes the picker too. */
	static final class FinishSendRunnable implements Runnable {
		private final InviteCocoActivity activity;

		FinishSendRunnable(InviteCocoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The result is set before finish, so the caller receives 8 in onActivityResult.
			activity.setResult(8);
			activity.finish();
		}
	}
}
