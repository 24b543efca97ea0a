/*
 * Lets the user edit a Facebook share message and post it through FacebookPostClickListener. The
 * text is prefilled from the KEY_MESSAGE extra, or from a default text that has the user's
 * nickname formatted in. Each time the screen resumes without a bound Facebook account, it opens
 * ScanFacebookEnableActivity with request code 1024. If the account is still unbound when that
 * screen returns, this screen closes.
 */
package com.braranor.sollezo.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.component.db.AccountManager;

public class ShareOnFacebookActivity extends BaseTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.share_on_facebook);

		postText = (EditText) findViewById(R.id.post_text);

		String message = getIntent().getStringExtra("KEY_MESSAGE");
		if (TextUtils.isEmpty(message)) {
			postText.setText(String.format(getString(R.string.share_on_facebook_default), AccountManager.getInstance().getNickname()));
		} else {
			postText.setText(message);
		}
		// Puts the cursor after the last character so typing adds to the end of the text.
		postText.setSelection(postText.getText().length());

		postButton = (Button) findViewById(R.id.post_btn);
		postButton.setOnClickListener(new FacebookPostClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the user is asked again until Facebook is
		// bound.
		if (!AccountManager.getInstance().isFacebookBound()) {
			Intent intent = new Intent();
			intent.putExtra("intent_tip_type", 1);
			intent.setClass(this, ScanFacebookEnableActivity.class);
			startActivityForResult(intent, 1024);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideIME(postText);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the bound state instead of resultCode, so backing out of the linking screen also
		// ends this one.
		if (requestCode == 1024) {
			if (!AccountManager.getInstance().isFacebookBound()) {
				finish();
			}
		}
	}

	/** 分享按钮 */
	private android.widget.Button postButton;
        EditText postText;
}
