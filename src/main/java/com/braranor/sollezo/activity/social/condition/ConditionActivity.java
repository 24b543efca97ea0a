/*
 * Hosts the condition flow for one feature, chosen by the conditionmanager_type extra.
 * ConditionManager decides which fragment FragmentSwitcher shows in the container. When the
 * manager's listener reports that the conditions are met, the activity opens the matching feature
 * screen. It then logs a tracking event if ConditionManager gives one, and finishes. Back presses
 * go to the manager, activity results go to the current fragment, and the manager is destroyed
 * with the activity.
 */
package com.braranor.sollezo.activity.social.condition;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.FragmentSwitcher;
import com.braranor.sollezo.activity.peoplesnearby.PeoplesNearbyActivity;
import com.braranor.sollezo.activity.social.SocialGroupFragmentActivity;
import com.braranor.sollezo.activity.social.WinkActivity;
import com.braranor.sollezo.activity.social.friendcircle.MomentsActivity;
import com.braranor.sollezo.activity.social.groupnearby.GroupNearbyListActivity;
import com.braranor.sollezo.utils.PageTracker;

import java.util.HashMap;

public class ConditionActivity extends BaseActivity {
    /**
     * Feature code from the intent; 1 to 5 open a screen, and -1 means the extra was missing.
     */
    private int type;

    private FragmentSwitcher helper;
    private ConditionManager conditionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peoplesnearby_main);

        // Fragments are swapped inside R.id.container of the peoplesnearby_main layout.
        helper = new FragmentSwitcher(this, R.id.container);

        type = getIntent().getIntExtra("conditionmanager_type", -1);

        // A missing type closes the activity at once, leaving conditionManager null; onBackKey
        // and onCocoDestroy check for that.
        if (type == -1) {
            finish();
            return;
        }

        conditionManager = new ConditionManager(this, helper, type);
        conditionManager.setListener(new ConditionManager.ContionListener() {

            @Override
            public void contionSetEnd() {
                // open the feature the conditions were checked for
                switch (type) {
                    // Codes 1 to 4 each open one screen; an unknown code opens nothing but still
                    // logs and finishes.
                    case 1:
                        Intent intent = new Intent(ConditionActivity.this, GroupNearbyListActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(ConditionActivity.this, PeoplesNearbyActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(ConditionActivity.this, WinkActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(ConditionActivity.this, SocialGroupFragmentActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(ConditionActivity.this, MomentsActivity.class);
                        // The older chat rooms and opinions ask for these steps with a result and
                        // come back to their own screen.
                        if (getCallingActivity() == null) {
                            // Started only when no caller waits for a result; otherwise finish
                            // alone returns to that caller.
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }

                String event = ConditionManager.getTrackString(type);
                if (event != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // For any code whose event is not null, kPluginRealEnter is sent with the
                    // value "2".
                    params.put("kPluginRealEnter", "2");
                    PageTracker.trackEvent(event, params);
                }
                // Finishes in every case, so this activity does not stay beneath the feature
                // screen it opened.
                finish();
            }

        });
        conditionManager.showCondition();
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        super.wrapLocalBroadcastFilter(filter);

    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        super.dealLocalBroadcast(context, intent);

    }

    @Override
    protected void onCocoDestroy() {
        if (conditionManager != null) {
            conditionManager.destroy();
        }
        super.onCocoDestroy();
    }

    /**
     * Passes the result to whichever fragment is current, where ConditionFragment's PhotoPicker
     * reads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null) {
            if (helper.getCurrentFragment() != null) {
                helper.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackKey() {
        if (conditionManager != null) {
            // Back steps through ConditionManager's own history; only the early-finish case, with
            // no manager, closes the activity directly.
            conditionManager.goBack();
        } else {
            finish();
        }
    }

}
