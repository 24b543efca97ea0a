package com.braranor.sollezo.ui.social.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.sollezo.im.OpinionSendGroupMessages;
import com.sollezo.im.SendGroupMessages;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.TimeUtil;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class InviteCocoActivity extends BaseActivity {
	int inviteType;
	private String message;
	private int[] friendIds;
	private int groupId;
	
	EditText messageEdit;
	private Button sendButton;

	/**
	 * topicId holds a group id or an opinion id depending on inviteType, and both are sent under
	 * one extra key.
	 */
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

		setContentLayout(R.layout.invite_cocofriends);

		Intent intent = getIntent();
		// Missing extras come back as -1 ids and a null friend list; nothing here checks for them.
		inviteType = intent.getIntExtra("INVITE_TYP", -1);
		message = intent.getStringExtra("INVITE_MSG");
		friendIds = intent.getIntArrayExtra("INVITE_IDS");
		groupId = intent.getIntExtra("TOPIC_ID", -1);

		messageEdit = (EditText) findViewById(R.id.post_text);
		messageEdit.setText(message);
		// Puts the cursor after the prefilled text.
		messageEdit.setSelection(messageEdit.getText().length());

		sendButton = (Button) findViewById(R.id.post_btn);
		sendButton.setOnClickListener(new SendClickListener(this));
	}

	static void access$400(InviteCocoActivity activity, String message) {
		activity.sendGroupMessage(message);
	}

	private void sendGroupMessage(final String message) {
		final SendGroupMessages send = new InviteCocoActivity$2(this);
		send.gid = groupId;
		send.friends = friendIds;
		send.message = message;
		// Each send carries the time it was built, not the time the server gets it.
		send.time = TimeUtil.now();
		RpcClient.send((SimpleRPCRunnable) send);
	}

	static void access$500(InviteCocoActivity activity, String message) {
		activity.sendOpinionMessage(message);
	}

	private void sendOpinionMessage(final String message) {
		final OpinionSendGroupMessages send = new InviteCocoActivity$3(this);
		// The same id read from the TOPIC_ID extra serves as the opinion id here.
		send.oid = groupId;
		send.friends = friendIds;
		send.message = message;
		send.time = TimeUtil.now();
		RpcClient.send((SimpleRPCRunnable) send);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard on pause so it does not stay open after the screen leaves.
		hideKeyboard(messageEdit);
	}
}
