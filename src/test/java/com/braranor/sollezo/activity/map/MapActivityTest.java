package com.braranor.sollezo.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Location: a location received in a chat opens on the map, and from there in the phone's map app. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void setUp() {
        CurrentUser user = new CurrentUser();
        user.setLoginId("1001");
        user.setUserId(1001);
        CurrentUserManager.setCurrentUser(user);
        // The DAO is opened for the same id as the current user, 1001.
        DaoManager.getInstance().open(1001);
        // a phone with a map app that opens geo: links
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Maps";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:1.5,103.8")), maps);
    }

    @After
    public void signOut() {
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly.
     * contentEquals also covers styled text. Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void receivedLocationOpensInTheMapApp() {
        UserLocation place = new UserLocation();
        place.latitude = 1.5;
        place.longitude = 103.8;
        place.description = "Cafe";
        // An empty chat message is enough for the message extra; the place travels in its own
        // extra.
        Intent intent = new Intent().putExtra("intent_location_msg", new ChatMessageModel())
                .putExtra("intent_location", place);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Play Services (the stand-in) draw the map: the screen stays with the place's marker.
        assertFalse(map.isFinishing());

        map.getRightButton().performClick();
        // The right button opens a sheet, and it is the latest dialog shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // If the "open in map" label is missing, find returns null and this click throws.
        find(sheet.getWindow().getDecorView(), map.getString(R.string.send_location_openinmap)).performClick();

        Intent open = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The link is geo:lat,lng?q=lat,lng(description): for 1.5, 103.8 and "Cafe" that gives
        // geo:1.5,103.8?q=1.5,103.8(Cafe).
        assertEquals("geo:1.5,103.8?q=1.5,103.8(Cafe)", open.getData().toString());
    }
}
