package com.braranor.sollezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

/** Tests' check that what a screen shows was laid out with room, so that a user can see it. */
public final class Room {

    private Room() {
    }

    /** Each view, once the main looper has run its layout pass, is wider and taller than 0. */
    public static void assertHasRoom(View... views) {
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : views) {
            String name = view.getId() == View.NO_ID ? view.toString()
                    : view.getResources().getResourceEntryName(view.getId());
            assertTrue(name + " is laid out " + view.getWidth() + "x" + view.getHeight(),
                    view.getWidth() > 0 && view.getHeight() > 0);
        }
    }
}
