package com.braranor.sollezo.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.session.item.SessionItem;
import com.braranor.sollezo.activity.social.condition.ConditionActivity;
import com.braranor.sollezo.activity.social.condition.ConditionManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.SessionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The main tabs: the tab a notification asks for, the Chats rows from the session DAO, the Social tab's features. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * The DAO is opened for the same id as the current user, so the sessions these tests save and
	 * read belong to user 1001.
	 */
	@Before
	public void signIn() {
		CurrentUser user = new CurrentUser();
		user.setLoginId("1001");
		user.setUserId(1001);
		CurrentUserManager.setCurrentUser(user);
		DaoManager.getInstance().open(1001);
	}

	/** The DAO and the current user are held in static fields, which outlive the test's application. */
	@After
	public void signOut() {
		DaoManager.getInstance().close();
		CurrentUserManager.removeCurrentUser();
	}

	/** The session ids of the rows in the first list under the view. */
	private static List<String> listedSessions(View view) {
		List<String> ids = new ArrayList<String>();
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				Object item = adapter.getItem(i);
				// Rows that are not sessions, or that carry no model, add no id.
				if (item instanceof SessionItem && ((SessionItem) item).getSessionModel() != null) {
					ids.add(((SessionItem) item).getSessionModel().getSessionId());
				}
			}
		} else if (view instanceof ViewGroup) {
			// The search is depth-first and stops at the first list that yields session rows. A
			// list with none returns empty, so the search goes on to the next child.
			for (int i = 0; i < ((ViewGroup) view).getChildCount() && ids.isEmpty(); i++) {
				ids = listedSessions(((ViewGroup) view).getChildAt(i));
			}
		}
		return ids;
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

	private static SessionModel session(String id, long updateTime) {
		SessionModel session = new SessionModel();
		session.setSessionId(id);
		session.setSessionType(1);
		session.setSessionName("Group " + id);
		session.setUpdateTime(updateTime);
		return session;
	}

	@Test
	public void chatsTabListsTheStoredSessionsAndFollowsTheirChanges() {
		DaoManager.getInstance().getProfileDao().saveSession(session("2002", 1000L));
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Runs the work queued on the main looper, so the list is read only after the activity's
		// pending work has run.
		shadowOf(Looper.getMainLooper()).idle();
		// The Chats tab is the pager's first page, so its list is the first in the tree.
		assertEquals(Collections.singletonList("2002"), listedSessions(activity.getWindow().getDecorView()));

		// A session saved later (the DAO broadcasts the change) comes first, as the newest.
		DaoManager.getInstance().getProfileDao().saveSession(session("2003", 2000L));
		// Delivers the DAO's change to the list. The newer update time, 2000, sorts before 1000.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("2003", "2002"), listedSessions(activity.getWindow().getDecorView()));
	}

	@Test
	public void socialFeatureFirstAsksForTheMissingProfile() {
		Intent social = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_SOCIAL);
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, social).setup().get();
		SignedIn.findByText(activity.getWindow().getDecorView(), activity.getString(R.string.social_groups_nearby)).performClick();

		// The new user has no note, birthday or picture yet, so the condition steps come first.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConditionActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing type fail the check instead of passing it.
		assertEquals(ConditionManager.TYPE_GROUPNEARBY, next.getIntExtra(ConditionManager.CONDITIONMANAGER_TYPE, -1));
	}
}
