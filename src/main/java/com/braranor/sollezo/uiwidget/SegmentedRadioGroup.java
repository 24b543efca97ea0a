package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A horizontal row of radio buttons used as one segmented control (the gender choice).
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
        // With no attributes to read, the row orientation is set here.
        setOrientation(HORIZONTAL);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
