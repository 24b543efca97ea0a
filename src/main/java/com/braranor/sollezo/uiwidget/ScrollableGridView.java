package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView that shows all its rows (it sits inside a scrolling page) and reports taps that land
 * beside its cells to a Condition.
 */
public class ScrollableGridView extends GridView {
    private Condition blankListener;

    public ScrollableGridView(Context context) {
        super(context);
    }

    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(Condition listener) {
        blankListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs keep the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size they can hold. AT_MOST with it lets the grid take the height of all its
        // rows.
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A lift outside every cell goes to the Condition, and its answer is returned. The grid's
        // own handling is skipped.
        if (blankListener != null && event.getAction() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
            return blankListener.check();
        }
        return super.onTouchEvent(event);
    }
}
