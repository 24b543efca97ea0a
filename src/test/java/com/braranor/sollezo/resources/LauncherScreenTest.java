package com.braranor.sollezo.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.ui.login.SolleZo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens on R.layout.main and finds there every view its initLayout looks up. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    /** A fresh install: the signed-in user is cached in a static field that outlives other tests. */
    @Before
    public void noStoredUser() {
        CurrentUserManager.removeCurrentUser();
        // Stored preferences are cleared too; commit writes synchronously, so the launch below
        // sees none.
        RuntimeEnvironment.getApplication().getSharedPreferences("CocoApp_Pref", 0).edit().clear().commit();
    }

    @Test
    public void launcherShowsItsSignInScreen() {
        // setup() runs create, start and resume, so initLayout has looked up its views before the
        // checks.
        SolleZo activity = Robolectric.buildActivity(SolleZo.class).setup().get();

        assertTrue(activity.findViewById(R.id.sollezo_view) instanceof RelativeLayout);
        assertTrue(activity.findViewById(R.id.login_logo) instanceof ImageView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_fields).getVisibility());
        // The language switch stays hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.change_language).getVisibility());
        assertEquals("Sign in", ((Button) activity.findViewById(R.id.main_signin)).getText().toString());
        assertEquals("Start chatting", ((Button) activity.findViewById(R.id.main_signup)).getText().toString());
    }
}
