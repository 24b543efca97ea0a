package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layout that can be swiped away sideways: dragged past a third of its width, it tells its
 * HideListener; released earlier, it slides back.
 */
public class SwipeDismissLayout extends FrameLayout {
    public interface HideListener {
        void onHide();
    }

    protected HideListener hideListener;
    private boolean canMove;
    private float downX;

    public SwipeDismissLayout(Context context) {
        super(context);
    }

    public SwipeDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canMove) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates are used, since the view's own coordinates move with its
            // translation.
            downX = event.getRawX();
            break;
        case MotionEvent.ACTION_MOVE:
            // The layout follows the finger sideways, and the move is consumed.
            setTranslationX(event.getRawX() - downX);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            float moved = event.getRawX() - downX;
            // The layout springs back before the decision, so it is in place even when the
            // listener hides it.
            setTranslationX(0);
            // Moving more than a third of the width in either direction dismisses: over 300 px for
            // a 900 px layout.
            if (Math.abs(moved) > getWidth() / 3f) {
                if (hideListener != null) {
                    hideListener.onHide();
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }
}
