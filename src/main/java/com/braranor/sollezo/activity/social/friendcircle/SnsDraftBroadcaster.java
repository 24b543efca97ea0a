/*
 * Sends three local broadcasts about moment drafts: a draft added, a refresh carrying a draft, and
 * the end of a publish with its success flag. Receivers match the action strings and read
 * KEY_DRAFT or KEY_PUBLISHSTATUS.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.content.Intent;

import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

public final class SnsDraftBroadcaster {

    public static void sendDraftAdded(SnsDraftModel model) {
        if (model == null) {
            return;
        }
        Intent intent = new Intent("ACTION_SNS_DRAFT_ADD");
        intent.putExtra("KEY_DRAFT", model);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    public static void sendRefresh(SnsDraftModel model) {
        // Unlike sendDraftAdded, a null model is still broadcast.
        Intent intent = new Intent("ACTION_SNS_REFRESH");
        intent.putExtra("KEY_DRAFT", model);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    public static void sendPublishEnded(boolean succ) {
        Intent intent = new Intent("ACTION_SNS_PUBLISHACTION_END");
        intent.putExtra("KEY_PUBLISHSTATUS", succ);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }
}
