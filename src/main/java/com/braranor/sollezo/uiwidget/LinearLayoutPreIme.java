package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that hands a Back key to its callback before the input method sees it.
 */
public class LinearLayoutPreIme extends LinearLayout {
    private KeyBackListener callBack;

    public LinearLayoutPreIme(Context context) {
        super(context);
    }

    public LinearLayoutPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreImeCallBack(KeyBackListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the release goes to the callback; the press passes on as usual.
        if (callBack != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            callBack.handleBackPress();
            // Returning true keeps the release from reaching the input method.
            return true;
        }
        // Without a callback, every key passes on unchanged.
        return super.dispatchKeyEventPreIme(event);
    }
}
