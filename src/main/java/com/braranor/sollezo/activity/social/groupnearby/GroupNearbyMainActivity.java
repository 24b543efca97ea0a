/*
 * Shows the nearby-groups screen with a Back button on the left and a create button on the right.
 * Tapping create starts GroupNearbyCreateRuleActivity.
 */
package com.braranor.sollezo.activity.social.groupnearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;

public class GroupNearbyMainActivity extends BaseTitleActivity
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.social_groups_nearby);
        setLeftButton(R.string.Back,true,true);
        inflateContent(R.layout.group_nearby_main_activity);

        setRightButton(R.string.groups_nearby_create,true);

        getRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openCreateRule();
            }
        });
    }

    private void openCreateRule()
    {
        // Plain startActivity with no extras, so this screen receives no result from the creation
        // flow.
        Intent intent = new Intent(this,GroupNearbyCreateRuleActivity.class);
        startActivity(intent);
    }

}
