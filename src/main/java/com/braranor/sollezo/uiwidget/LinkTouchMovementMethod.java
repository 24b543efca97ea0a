/*
 * Adds pressed-state feedback to user-name links in a TextView. On touch down it finds the
 * UserNameSpan under the finger, highlights it and selects its text range. Moving off that span
 * clears both. On any other action, such as up or cancel, the highlight and selection are cleared.
 * The event is passed to LinkMovementMethod only if the finger is still on the span where it went
 * down.
 */
package com.braranor.sollezo.uiwidget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.braranor.sollezo.activity.social.friendcircle.adapter.FriendCircleTopicItem.UserNameSpan;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * The span touched at ACTION_DOWN, or null once the finger has left it or the touch has ended.
     */
    private UserNameSpan pressedSpan;


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setHighlight(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final UserNameSpan touchedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                // finger was moved out of span bounds
                pressedSpan.setHighlight(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Only a touch that never left its span reaches super, so sliding off a name before
            // lifting does not act on it.
            if (pressedSpan != null) {
                pressedSpan.setHighlight(false);
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Always returns false, so the event is never reported as handled.
        return false;
    }

    UserNameSpan findSpanAt(TextView widget, Spannable text, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates into layout coordinates. For example, x=120 with 16 px total
        // left padding and scrollX 0 gives 104.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // With equal start and end, getSpans returns the spans covering that offset; the first one
        // found is used.
        UserNameSpan[] spans =
                text.getSpans(off, off, UserNameSpan.class);

        return spans.length > 0 ? spans[0] : null;
    }
}
