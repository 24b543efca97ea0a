/*
 * Hosts the nearby-groups list: on create it sets the main layout and uses a FragmentSwitcher to
 * place GroupNearbyFragment into the R.id.content container.
 */
package com.braranor.sollezo.activity.social.groupnearby;

import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.FragmentSwitcher;

public class GroupNearbyListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupnearby_main);
        new FragmentSwitcher(this,R.id.content).switchTo(GroupNearbyFragment.class);
    }
}
