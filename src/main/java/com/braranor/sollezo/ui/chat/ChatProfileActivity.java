/*
 * Opens on a contact URI and sends the user on: it resolves an id with ContactUriHelper and opens
 * main tab 1 when the id is -1. Otherwise it opens a chat when ContactRules allows chatting, or
 * the friend info screen when it does not. The screen finishes straight after, in every case.
 */
package com.braranor.sollezo.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braranor.sollezo.R;
import com.braranor.sollezo.logic.contacts.ContactRules;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.contacts.FriendInfoActivity;
import com.braranor.sollezo.util.DisplayUtil;
import com.synccontacts.util.ContactUriHelper;

public class ChatProfileActivity extends BaseActivity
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
        // The id is worked out again from the intent data on every resume.
        int userId = (int) ContactUriHelper.getCocoId(this, this.getIntent().getData());
        if (-1 == userId)
        {
            DisplayUtil.openMainTab(this, 1);
        } else
        {
            if (ContactRules.canChat(userId))
            {
                ChatLocationUtil.openChat(this, userId);
            } else
            {
                openFriendInfo(this, userId);
            }
        }

        // The screen finishes on every path, so its layout is only shown briefly.
        finish();
    }

    private static void openFriendInfo(Context context, int userid)
    {
        Intent intent = new Intent();
        intent.putExtra("cocoIdIndex", userid);
        // FriendInfoActivity receives the id under "cocoIdIndex" and 0 as "intent_from_activity".
        intent.putExtra("intent_from_activity", 0);
        intent.setClass(context, FriendInfoActivity.class);
        context.startActivity(intent);
    }

}
