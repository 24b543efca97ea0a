package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose links take taps while a tap beside them still reaches the row it sits in.
 */
public class TextViewFixTouchConsume extends TextView {
    private boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is reset first. LocalLinkMovementMethod sets it while super handles the touch.
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        // With that method, the touch is claimed only when it hit a link, so other taps go on to
        // the parent row.
        return getMovementMethod() instanceof LocalLinkMovementMethod ? linkHit : res;
    }

    /**
     * Fires a tapped ClickableSpan and reports whether the tap hit one.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod instance;

        /**
         * One shared instance, made on first use.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new LocalLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up are handled. Moves are never claimed.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // The touch point in layout coordinates: minus the padding, plus the text's scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // There is no layout before the first measure, and the touch is not claimed.
            if (layout == null) {
                return false;
            }
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            // A touch beside every link clears any link highlight and is not claimed.
            if (link.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            // Up fires the first span at the point. Down selects the span's text as a highlight.
            if (action == MotionEvent.ACTION_UP) {
                link[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).linkHit = true;
            }
            return true;
        }
    }
}
