/*
 * Handles a SENDTO intent that carries a phone number. The number is stripped and formatted, then
 * looked up in the map of users by phone. An unknown number opens an SMS invite with the share
 * text, and a known one opens the chat with that user.
 */
package com.braranor.sollezo.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.DbState;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.DisplayUtil;

public class ChatSwitchActivity extends BaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        setContentLayout(R.layout.chat_profile);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        handleSendToIntent();
    }

    private void handleSendToIntent()
    {
        //获取Intent
        Intent intent = getIntent();
        //获取Action
        String action = intent.getAction();
        // Only the SENDTO action is handled; with any other action the screen stays open.
        if (Intent.ACTION_SENDTO.equals(action))
        {
            //获取电话号码
            Uri uri = intent.getData();

            if (null != uri)
            {
                String str = uri.getSchemeSpecificPart();
                str = DisplayUtil.stripPhone(str);
                // The formatted number is the key for the phone map lookup.
                String canonicalNumber = DbState.formatPhone(str);
                CachedUser userinfo = (CachedUser) UserManager.getUsersByPhone()
                        .get(canonicalNumber);
                // -1 marks a number that no known user has.
                int userId = (null != userinfo ? userinfo.getId() : -1);
                if (-1 == userId)
                {
                    ChatLocationUtil.inviteBySms(this, uri, this.getString(R.string.share_smscontent));
                } else
                {
                    ChatLocationUtil.openChat(this, userId);
                }
            }
            // Finishes even when the intent has no data URI.
            finish();
        }

    }
}
