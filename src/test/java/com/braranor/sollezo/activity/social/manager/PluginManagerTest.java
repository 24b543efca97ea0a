package com.braranor.sollezo.activity.social.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.dao.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The plugin manager: a plugin switched off on its settings screen is kept off and listed under the disabled ones. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void pluginSwitchedOffIsKeptAndListedAsDisabled() throws Exception {
        // The user's plugins are stored with their first states when her database opens.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The plugin rows are written when the database opens, asynchronously. Without
                // this wait the manager could list nothing and the Moments row would be missing.
                return DaoManager.getInstance().getSnsTopicDao().getPluginMgr(1) != null;
            }
        });
        // The controller is kept so the manager can be paused and resumed after the plugin is
        // switched off.
        ActivityController<PluginManagerActivity> controller = Robolectric.buildActivity(PluginManagerActivity.class).setup();
        final PluginManagerActivity manager = controller.get();
        final String moments = manager.getString(R.string.moments);
        // This finds the label. Its parent is the clickable row that gets tapped.
        View row = SignedIn.findByText(manager.findViewById(R.id.enable_list), moments);
        assertNotNull(row);
        ((View) row.getParent()).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(PluginConfigActivity.class.getName(), open.getComponent().getClassName());

        PluginConfigActivity config = Robolectric.buildActivity(PluginConfigActivity.class, open).setup().get();
        // The action button asks for confirmation in a dialog, and OK confirms it.
        config.findViewById(R.id.plugin_action).performClick();
        SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), config.getString(R.string.OK))
                .performClick();
        // Waits for the stored state of plugin 1 to turn inactive, not for the screen to change.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DaoManager.getInstance().getSnsTopicDao().getPluginMgr(1).isActive();
            }
        });

        // Back on the manager, Moments is under the disabled plugins.
        controller.pause().resume();
        assertNull(SignedIn.findByText(manager.findViewById(R.id.enable_list), moments));
        assertNotNull(SignedIn.findByText(manager.findViewById(R.id.disable_list), moments));
        assertFalse(DaoManager.getInstance().getSnsTopicDao().getAllPluginMgrs(true).get(1).isActive());
    }

    /** Winks is switched off only once the server has cleared the user's winks. */
    @Test
    public void winksSwitchedOffClearTheWinksOnTheServerFirst() throws Exception {
        // Ann has liked Bob, so there is a wink on the server for switching off to clear.
        s.me.liked.add(s.server.store.newAccount("device-bob", "Bob").uid);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DaoManager.getInstance().getSnsTopicDao().getPluginMgr(5) != null;
            }
        });
        // The config screen is opened directly with the plugin id extra, without going through the
        // manager.
        Intent open = new Intent().putExtra("intent_plugin_id", 5);
        PluginConfigActivity config = Robolectric.buildActivity(PluginConfigActivity.class, open).setup().get();
        config.findViewById(R.id.plugin_action).performClick();
        SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), config.getString(R.string.OK))
                .performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DaoManager.getInstance().getSnsTopicDao().getPluginMgr(5).isActive();
            }
        });
        // Checked only after the stored state has turned inactive, so the server must already have
        // cleared the likes by then.
        assertTrue(s.me.liked.isEmpty());
    }
}
