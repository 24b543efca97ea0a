/*
 * Hosts the nearby-people screen by mounting PeoplesNearbyView into R.id.content through a
 * FragmentSwitcher at creation. It then forwards activity results to whichever fragment is
 * current.
 */
package com.braranor.sollezo.activity.peoplesnearby;

import android.content.Intent;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.base.FragmentSwitcher;

public class PeoplesNearbyActivity extends BaseTitleActivity {

    private FragmentSwitcher contentHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_groupnearby_main);

        contentHolder = new FragmentSwitcher(this, R.id.content);

        contentHolder.switchTo(PeoplesNearbyView.class);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only while a fragment is shown; the nearby view reacts to any
        // result by locating again.
        if ( null != contentHolder.getCurrentFragment() ){
            contentHolder.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

}
