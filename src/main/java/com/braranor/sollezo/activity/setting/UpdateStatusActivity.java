/*
 * An activity that only runs the base class setup when created and sets no title, layout or
 * listeners.
 */
package com.braranor.sollezo.activity.setting;

import android.os.Bundle;

import com.braranor.sollezo.activity.base.BaseActivity;

public class UpdateStatusActivity extends BaseActivity {

    public UpdateStatusActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
