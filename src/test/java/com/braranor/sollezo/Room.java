package com.braranor.sollezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

/** Tests' check that what a screen shows was laid out with room, and what it listens on shows something, so that a user can see it. */
public final class Room {

    private Room() {
    }

    /**
     * Each view, once the main looper has run its layout pass, is wider and taller than 0; one that
     * the app listens on for a tap, long tap or touch also shows, itself or in a view in it, a word,
     * a picture or a background.
     */
    public static void assertHasRoom(View... views) {
        // Runs the pending main-looper work first, so layout has happened and the sizes read below
        // are real rather than 0.
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : views) {
            // Views without an id are named by toString, because getResourceEntryName needs a real
            // id.
            String name = view.getId() == View.NO_ID ? view.toString()
                    : view.getResources().getResourceEntryName(view.getId());
            // The message carries the measured size, e.g. "send is laid out 0x48".
            assertTrue(name + " is laid out " + view.getWidth() + "x" + view.getHeight(),
                    view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " shows no word, picture or background", !listenedOn(view) || shows(view));
        }
    }

    private static boolean listenedOn(View view) {
        if (view.hasOnClickListeners() || view.isLongClickable()) {
            return true;
        }
        try {
            // View keeps its touch listener inside the private mListenerInfo holder, which stays
            // null until any listener is set. It is read by reflection, and a renamed field fails
            // the assertion rather than passing it.
            Field listenerInfo = View.class.getDeclaredField("mListenerInfo");
            listenerInfo.setAccessible(true);
            Object info = listenerInfo.get(view);
            if (info == null) {
                return false;
            }
            Field touch = info.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(info) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean shows(View view) {
        // A view that is not visible shows nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // These draw something of their own even with no text or picture: an edit box, a check or
        // switch, a list, a surface.
        if (view.getBackground() != null || view instanceof EditText || view instanceof CompoundButton
                || view instanceof AdapterView || view instanceof SurfaceView) {
            return true;
        }
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) {
                return true;
            }
            for (Drawable drawable : ((TextView) view).getCompoundDrawables()) {
                if (drawable != null) {
                    return true;
                }
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        // A group shows something if any of its children does, at any depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
