package com.braranor.sollezo.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braranor.sollezo.activity.chat.CustomWebviewActivity;
import com.braranor.sollezo.activity.chat.navigation.DeepLinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** Deep links: coco links open the screen they name, any other link the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	/** Routes the link from a screen, as a chat bubble does. */
	private static Intent route(String url) {
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		DeepLinkRouter.handleUrl(screen, url);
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
		assertEquals("http://web.example/news", web.getStringExtra("KEY_URL"));
	}
}
