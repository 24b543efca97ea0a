package com.braranor.sollezo.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.SessionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main tabs: the tab a notification asks for, and the Chats tab's rows from the session DAO. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Before
	public void signIn() {
		CurrentUser user = new CurrentUser();
		user.setLoginId("1001");
		user.setUserId(1001);
		CurrentUserManager.setCurrentUser(user);
		DaoManager.getInstance().open(1001);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void notificationReopensOnItsTab() {
		Intent chats = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CHATS);
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, chats).setup();
		assertEquals(MainTabActivity.TAB_CHATS, controller.get().getCurrentTab());

		// A friend request's notification reuses the running screen (SINGLE_TOP) with tab 1.
		controller.newIntent(new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CONTACTS));
		assertEquals(MainTabActivity.TAB_CONTACTS, controller.get().getCurrentTab());
	}

	@Test
	public void chatsTabListsTheStoredSessions() {
		SessionModel session = new SessionModel();
		session.setSessionId("2002");
		session.setSessionType(1);
		session.setSessionName("Weekend hikers");
		session.setUpdateTime(System.currentTimeMillis());
		DaoManager.getInstance().getProfileDao().saveSession(session);

		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(activity.getWindow().getDecorView(), "Weekend hikers"));
	}
}
