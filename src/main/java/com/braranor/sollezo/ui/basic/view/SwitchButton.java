package com.braranor.sollezo.ui.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of a settings row; the settings screens read and set it as a CompoundButton.
 */
public class SwitchButton extends Switch {

    /**
     * Both constructors are kept: the second is the one layout inflation calls.
     */
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
