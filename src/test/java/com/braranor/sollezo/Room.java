package com.braranor.sollezo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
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
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : views) {
            String name = name(view);
            assertTrue(name + " is laid out " + view.getWidth() + "x" + view.getHeight(),
                    view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " shows no word, picture or background", !listenedOn(view) || shows(view));
        }
    }

    /**
     * A user's tap on the view: it has room (as {@link #assertHasRoom}), lies wholly inside its
     * window (not off the screen), and a touch at its centre, put down and lifted in the window as a
     * finger does, reaches this view: it is clicked, or (an input) takes the focus. A view covered
     * by another one fails, since the touch goes to the view on top.
     */
    public static void touch(View view) {
        assertHasRoom(view);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String place = name(view) + " (" + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]
                + " in a window of " + root.getWidth() + "x" + root.getHeight() + ")";
        assertTrue(place + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        final boolean[] clicked = new boolean[1];
        final View.AccessibilityDelegate before = view.getAccessibilityDelegate();
        boolean focused = view.isFocused();
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    clicked[0] = true;
                }
                if (before != null) {
                    before.sendAccessibilityEvent(host, eventType);
                } else {
                    super.sendAccessibilityEvent(host, eventType);
                }
            }
        });
        String under = name(under(root, x, y));
        try {
            long down = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            event = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            view.setAccessibilityDelegate(before);
        }
        if (!clicked[0] && !(!focused && view.isFocused())) {
            fail("a touch on " + place + " did not reach it; at its centre is " + under
                    + (view.isEnabled() ? "" : " (it is disabled)"));
        }
    }

    /** The view a touch at this place in the window goes to: the top one there that takes touches. */
    private static View under(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = under(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() || view.isFocusableInTouchMode() ? view : null;
    }

    /** The view's resource entry name, else its class, any text it shows and the nearest view with a name it lies in. */
    private static String name(View view) {
        if (view == null) {
            return "no view that takes a touch";
        }
        String id = id(view);
        if (id != null) {
            return id;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            id = id((View) parent);
            if (id != null) {
                return name + " in " + id;
            }
        }
        return name;
    }

    private static String id(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null; // an id made in code
        }
    }

    private static boolean listenedOn(View view) {
        if (view.hasOnClickListeners() || view.isLongClickable()) {
            return true;
        }
        try {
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
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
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
