package com.braranor.sollezo.ui.social.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The browser sign-in round trip: the handler screen opens the page in the browser, the listener
 * screen catches the sollezo:// address the page returns to, and the handler finishes with it;
 * any other address, or coming back without one, cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserHandleActivityTest {

    /**
     * Opens the handler and checks that it hands the address to the browser at once as ACTION_VIEW
     * with the same Uri. The controller is returned so a test can drive the lifecycle further.
     */
    private ActivityController<BrowserHandleActivity> openHandler(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserHandleActivity.class);
        intent.putExtra("intent_url_address", url);
        ActivityController<BrowserHandleActivity> controller =
                Robolectric.buildActivity(BrowserHandleActivity.class, intent).create().start().resume();
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());
        return controller;
    }

    /**
     * This acts as the browser calling back into the app. The listener must finish during create,
     * and idling lets what it passes on reach the handler.
     */
    private void returnFromBrowser(String address) {
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        back.setClass(RuntimeEnvironment.getApplication(), BrowserListener.class);
        BrowserListener listener = Robolectric.buildActivity(BrowserListener.class, back).create().get();
        assertTrue(listener.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sollezoAddressFromTheBrowserFinishesWithIt() {
        ActivityController<BrowserHandleActivity> controller = openHandler("http://127.0.0.1/twitter/auth");
        returnFromBrowser("sollezo://twitter/success");
        BrowserHandleActivity handler = controller.get();
        assertTrue(handler.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(handler).getResultCode());
        // The address is returned unchanged under intent_ret_url, the extra the Twitter bind
        // screen reads.
        assertEquals("sollezo://twitter/success",
                shadowOf(handler).getResultIntent().getStringExtra("intent_ret_url"));
    }

    @Test
    public void otherAddressOrComingBackEmptyCancels() {
        ActivityController<BrowserHandleActivity> controller = openHandler("http://127.0.0.1/twitter/auth");
        returnFromBrowser("http://127.0.0.1/elsewhere");
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());

        controller = openHandler("http://127.0.0.1/twitter/auth");
        // Pausing and then resuming with no address is the user coming back from the browser
        // empty-handed. The handler cancels on that resume.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }
}
