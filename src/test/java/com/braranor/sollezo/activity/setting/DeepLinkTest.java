package com.braranor.sollezo.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braranor.sollezo.activity.chat.CustomWebviewActivity;
import com.braranor.sollezo.activity.chat.bubble.ChatItemListeners;
import com.braranor.sollezo.activity.chat.bubble.RichMediaItem;
import com.braranor.sollezo.dao.model.blobs.RichMediaBlob;
import com.braranor.sollezo.dao.model.chatmessage.RichMediaChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** Deep links in a chat's rich-media messages: coco links open the screen they name, any other link the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	/** Taps a rich-media message (link type 1) carrying the link in a chat. */
	private static Intent route(String url) {
		// A bare Activity is enough: the bubble view is built with it, so the intent the tap
		// starts is recorded on this activity's shadow.
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		RichMediaBlob blob = new RichMediaBlob();
		blob.url = url;
		blob.urltype = 1;
		RichMediaChatMessage message = new RichMediaChatMessage();
		message.setBlobObj(blob);
		ChatItemListeners listeners = new ChatItemListeners();
		View bubble = new View(screen);
		// The listener reads the message from the clicked view's tag, so the tag has to be set
		// before the click.
		bubble.setTag(new RichMediaItem(message, listeners));
		listeners.getMenuClickListener().onClick(bubble);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void cocoLinksOpenTheirSettingsScreens() {
		assertEquals(GeneralSettingPrivacyActivity.class.getName(),
				route("coco://open/settings/privacy").getComponent().getClassName());
		assertEquals(BlockListActivity.class.getName(),
				route("coco://open/settings/privacy/blocklist").getComponent().getClassName());
		assertEquals(HelpActivity.class.getName(), route("coco://open/faq").getComponent().getClassName());
	}

	@Test
	public void otherLinksOpenTheInAppWebView() {
		Intent web = route("http://web.example/news");
		assertEquals(CustomWebviewActivity.class.getName(), web.getComponent().getClassName());
		// The web view is handed the link unchanged, under the "KEY_URL" extra.
		assertEquals("http://web.example/news", web.getStringExtra("KEY_URL"));
	}
}
