/*
 * Lets the user write a note of up to 60 characters for a friend request to the user named by
 * cocoIdIndex, with an emoji panel attached to the input. The screen needs that user in the
 * UserManager cache. Its send button text depends on where it was opened from and whether it is a
 * say-hi request. handleMessage code 1 reports a network error, and code 2 confirms the request
 * and closes the screen.
 */
package com.braranor.sollezo.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.logic.contacts.ContactRules;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.emoji.EmojiEditHelper;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.emoji.EmojiPanel;

public class AddFriendNoteActivity extends BaseActivity{
	private boolean sayHi;
	
	private Button sendButton;
	EditText inputText;
	TextView countText;
	int cocoId;
	int fromActivity;
	EmojiPanel emojiPanel;
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentLayout(R.layout.add_friend_notes);
		bindViews();
		readIntent();
		setupViews();
		bindListeners();
		
	}
	
	private void bindViews() {
		inputText = (EditText) findViewById(R.id.add_text);		
		countText = (TextView) findViewById(R.id.text_number);
		sendButton=(Button) findViewById(R.id.add_btn);
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		// -1 when the extra is absent; the UserManager.getUser lookup in setupViews then decides
		// whether the screen stays open.
		cocoId = intent.getIntExtra("cocoIdIndex", -1);
		fromActivity = intent.getIntExtra("intent_from_activity", 0);
		sayHi=intent.getBooleanExtra("intent_is_say_hi",false);	
	}



	private void setupViews(){
		setTitle(R.string.add_as_friend);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.drawable.btn_emoji_on, false);
		int titledRes=sayHi?R.string.add_friend_note_say_hi:R.string.add_friend_note_add;
		CachedUser user = UserManager.getUser(cocoId);
		if(user == null) {
			// finish() does not stop onCreate, so bindListeners still runs after this return;
			// emojiPanel then stays null, which releaseResources allows for.
			finish();
			return;
		}
		if(ContactRules.isGreetingRequired(fromActivity)){
			sendButton.setText(R.string.send_greeting);
		}else{
			// Fills the user's display name into the chosen string resource, then passes the text
			// through EmojiManager.replace together with the button.
			sendButton.setText(EmojiManager.replace(String.format(getString(titledRes), user.getDisplayName()),sendButton));
		}
		
		// Starts at 0 to match the empty input; the 60 here must stay equal to the LengthFilter
		// limit below.
		countText.setText("0"+"/60");
		inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) }); 
		
		EmojiEditHelper.attach(inputText);
		emojiPanel = new EmojiPanel (this, inputText, null, true);
	}
	
	private void bindListeners() {
		inputText.addTextChangedListener(new AddFriendNoteTextWatcher(this));
		
		sendButton.setOnClickListener(new AddFriendNoteSendClickListener(this));
		getRightButton().setOnClickListener(new AddFriendNoteBackClickListener(this));

	}

	final void readExtras(){
		getIntent().getExtras();
	}

	private static final int NETWORK_ERROR_CODE = 1;
	private static final int SEND_FRIEND_CODE = 2;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case NETWORK_ERROR_CODE:
			hideLoading();
			showToast(R.string.network_error);
			break;
		case SEND_FRIEND_CODE:
			hideLoading();
			showToast(R.string.requested_friend);
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(inputText);
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		if (emojiPanel != null) {
			emojiPanel.release();
			// Set to null so a second release call skips it.
			emojiPanel = null;
		}
	}

}
