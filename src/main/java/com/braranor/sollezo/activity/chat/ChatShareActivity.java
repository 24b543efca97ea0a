/*
 * Takes content shared from other apps through ACTION_SEND, wraps it as a chat message and starts
 * ForwardActivity with it, then finishes on every resume. Plain text becomes a TextChatMessage,
 * and an image stream becomes an ImageChatMessage holding the file path resolved by PhotoPicker.
 */
package com.braranor.sollezo.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.dao.model.chatmessage.GroupNearbyMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.braranor.sollezo.utils.PhotoPicker;

public class ChatShareActivity extends BaseTitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		inflateContent(R.layout.chat_profile);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        forwardSharedContent();
        finish();
	}
	
	private void forwardSharedContent() {
		Intent intent = getIntent();
		final String action = getIntent().getAction();
		final String type = getIntent().getType();
		// Intents without an action or a type are ignored, and the activity still finishes.
		if (TextUtils.isEmpty(action) || TextUtils.isEmpty(type)) {
			return;
		}
		
		if (!Intent.ACTION_SEND.equals(action)) {
			return;
		}
		
		GroupNearbyMessageModel msg = null;
		
		// Text must be exactly text/plain. A type such as image/png takes the image branch because
		// it contains image/, and any other type leaves msg null, so nothing is forwarded.
		if ("text/plain".equals(type)) {
			String shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (shareText != null) {
				msg = new TextChatMessage();
				((TextChatMessage) msg).setContent(shareText);
			}
		} else if (type.contains("image/")) {
			Uri uriImage = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uriImage != null) {
			    // The stream Uri is turned into a file path, and an empty path drops the share.
			    String shareImagePath = PhotoPicker.getPathFromUri(uriImage);
			    if (!TextUtils.isEmpty(shareImagePath)) {
            		msg = new ImageChatMessage();
            		((ImageChatMessage) msg).setImgUrl(shareImagePath);
    			}
			}
		}

		if (msg != null) {
			Intent forwardIntent = new Intent();
			// The message reaches ForwardActivity under the forward_msg key.
			forwardIntent.putExtra("forward_msg", msg);
			forwardIntent.setClass(this, ForwardActivity.class);
			startActivity(forwardIntent);
		}
	}
}
