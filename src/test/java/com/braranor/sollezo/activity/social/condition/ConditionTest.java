package com.braranor.sollezo.activity.social.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.peoplesnearby.PeoplesNearbyActivity;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * The social profile steps ("conditions") a new user goes through before a social feature: the
 * feature's guide, then the profile, whose status, birthday and photo go to the server before the
 * feature opens; under 18, the profile step holds the user back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConditionTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The title's right button of the step that holds this view. */
    private static View titleRight(View inStep) {
        // Walks up from a view to the step that holds it. Each step has its own title, so a lookup
        // from the activity could find another step's button.
        View step = inStep;
        while (step.findViewById(R.id.iphone_title_right) == null) {
            step = (View) step.getParent();
        }
        return step.findViewById(R.id.iphone_title_right);
    }

    @Test
    public void guideThenProfileStepsSaveTheProfileOnTheServerAndOpenTheFeature() throws Exception {
        Intent social = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_SOCIAL);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, social).setup().get();
        SignedIn.findByText(tabs.getWindow().getDecorView(), tabs.getString(R.string.social_look_around)).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ConditionActivity.class.getName(), open.getComponent().getClassName());
        final ConditionActivity steps = Robolectric.buildActivity(ConditionActivity.class, open).setup().get();
        final View root = steps.getWindow().getDecorView();

        // The guide first; Next goes on to the profile.
        SignedIn.findByText(root, steps.getString(R.string.people_nearby_intro));
        steps.findViewById(R.id.iphone_title_right).performClick();
        SignedIn.waitFor(() -> root.findViewById(R.id.social_userinfo_statuslayout) != null
                && root.findViewById(R.id.social_userinfo_statuslayout).isShown());
        // the status and birthday rows and the photo have room and show something, none set yet
        Room.assertHasRoom(root.findViewById(R.id.social_userinfo_statuslayout),
                root.findViewById(R.id.social_userinfo_initlayout), root.findViewById(R.id.wink_avatar_view));

        // Status: the about-me step sends it, then comes back to the profile.
        root.findViewById(R.id.social_userinfo_statuslayout).performClick();
        SignedIn.waitFor(() -> root.findViewById(R.id.wink_aboutme_input) != null
                && root.findViewById(R.id.wink_aboutme_input).isShown());
        ((EditText) root.findViewById(R.id.wink_aboutme_input)).setText("Hiking and chess");
        root.findViewById(R.id.wink_aboutme_done).performClick();
        // Waits for the server's account to hold the status, then checks that the local note
        // carries the same text.
        SignedIn.waitFor(() -> "Hiking and chess".equals(s.me.status));
        SignedIn.waitFor(() -> root.findViewById(R.id.social_userinfo_initlayout).isShown());
        assertEquals("Hiking and chess", CurrentUserManager.getCurrentUser().getNote());

        // Birthday: picked in the date dialog and saved.
        root.findViewById(R.id.social_userinfo_initlayout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month here counts from 0, so 2 is March: the saved birthday reads "1990-03-07".
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.waitFor(() -> "1990-03-07".equals(CurrentUserManager.getCurrentUser().getBirthday()));

        // The profile photo is still missing, so the profile's Next stays off.
        final View next = titleRight(root.findViewById(R.id.social_userinfo_initlayout));
        // With the photo still missing, Next stays off.
        assertFalse(next.isEnabled());

        // Photo: chosen from the gallery and uploaded; the profile is complete and Next opens people nearby.
        root.findViewById(R.id.wink_avatar_view).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        SignedIn.findByText(sheet.getWindow().getDecorView(), steps.getString(R.string.choose_photo)).performClick();
        Intent pick = shadowOf(steps).getNextStartedActivity();
        File photo = new File(steps.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a 600 x 600 PNG to the cache directory. The gallery pick is then answered with
        // that file's URI.
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(steps).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload has to reach the server before Next turns on.
        SignedIn.waitFor(() -> !s.me.avatar.isEmpty());
        SignedIn.waitFor(() -> next.isEnabled());
        next.performClick();
        // A one-element array lets the lambda store the intent, because a captured local must be
        // effectively final.
        final Intent[] feature = new Intent[1];
        SignedIn.waitFor(() -> (feature[0] = shadowOf(steps).getNextStartedActivity()) != null);
        assertEquals(PeoplesNearbyActivity.class.getName(), feature[0].getComponent().getClassName());
    }

    @Test
    public void aProfileUnderEighteenIsHeldAtTheProfileStep() throws Exception {
        CurrentUser me = CurrentUserManager.getCurrentUser();
        me.setNote("Hello");
        // The birth year is the current year minus 16, with the birthday on 1 January, so she is
        // 16 on any day of the year.
        me.setBirthYear(Calendar.getInstance().get(Calendar.YEAR) - 16);
        me.setBirthMonth(1);
        me.setBirthDay(1);
        me.setAvatarPrevUrl("http://127.0.0.1/ann.png");
        Intent social = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_SOCIAL);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, social).setup().get();
        SignedIn.findByText(tabs.getWindow().getDecorView(), tabs.getString(R.string.social_shake)).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ConditionActivity.class.getName(), open.getComponent().getClassName());
        ConditionActivity steps = Robolectric.buildActivity(ConditionActivity.class, open).setup().get();

        // Every field is filled, so Next is on; but it only says why the feature is closed to her.
        View next = titleRight(steps.findViewById(R.id.social_userinfo_initlayout));
        next.performClick();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertNotNull(SignedIn.findByText(denied.getWindow().getDecorView(), steps.getString(R.string.social_min_age)));
        // She is shown why the feature is closed, and no feature screen is started.
        assertNull(shadowOf(steps).getNextStartedActivity());
    }
}
