package com.braranor.sollezo.activity.social.wink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;

/**
 * Shown when a wink is returned: the matched user (the "extra_otheruid" extra), with a button that
 * opens the chat with them. A later match while it is open arrives as the
 * "action_refresh_matched_user" broadcast and replaces the user shown.
 */
public class WinksMatchedActivity extends Activity {
    private RoundedImageView avatarView;
    private TextView nameView;
    private String otherUid;

    /**
     * The broadcast carries the same "extra_otheruid" extra as the launch intent. One without it
     * leaves the current user shown.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUser(intent.getStringExtra("extra_otheruid"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes are given in dp and multiplied by density, e.g. 24 dp at density 2.0 gives 48 px
        // of padding.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(R.string.winks_match_push);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        layout.addView(title);
        avatarView = new RoundedImageView(this);
        avatarView.setOval(true);
        int size = (int) (96 * density);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(size, size);
        avatarParams.topMargin = pad;
        layout.addView(avatarView, avatarParams);
        nameView = new TextView(this);
        nameView.setTextColor(Color.BLACK);
        layout.addView(nameView);
        Button chat = new Button(this);
        chat.setText(R.string.winks_match_chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // otherUid is the user shown last, so after a refresh the chat opens with the
                // newer match.
                ChatNavigator.openChat(WinksMatchedActivity.this, otherUid);
                finish();
            }
        });
        layout.addView(chat);
        setContentView(layout);
        showUser(getIntent().getStringExtra("extra_otheruid"));
        // The receiver is registered only after the views exist, because showUser writes to them.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("action_refresh_matched_user"));
    }

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager holds the receiver until it is unregistered, so this pairs with
        // the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private void showUser(String uid) {
        // A null uid keeps both the shown user and otherUid.
        if (uid == null) {
            return;
        }
        otherUid = uid;
        // uid must be a decimal number string, or Long.parseLong throws. If no user is found,
        // otherUid still changes but the avatar and name keep their old values.
        UserModel user = UserManager2.getUserById(Long.parseLong(uid));
        if (user != null) {
            avatarView.loadImage(user.getAvatarPrevUrl(), getResources().getDrawable(R.drawable.default_avatar));
            nameView.setText(user.getDisplayName());
        }
    }
}
