/*
 * Handles nearby-group info notifications. It decodes the payload, drops it when no user is logged
 * in, and then on the worker thread saves the group info with its users and records two server
 * timestamps in settings.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.os.Handler;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyInfoNotify;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.squareup.wire.Wire;

import java.io.IOException;

public class GroupNearbyInfoNotifyImpl  extends ServerNotifyImplBase {

    private final static String TAG = GroupNearbyInfoNotifyImpl.class.getSimpleName();

    /**
     * The shared worker handler, so this work is ordered with the other notification handlers.
     */
    private Handler workHandler = CocoServerNotifyImplBase.getWorkHandler();

    @RpcServerNotifyMethod(methodName = "GroupNearbyNtf")
    public void onReceivedGroupNearbyInfo(String from, byte[] data) {

        AZusLog.e(TAG, "GroupNearbyNtf");
        GroupNearbyInfoNotify ntf = null;
        try {
            ntf = new Wire().parseFrom(data, GroupNearbyInfoNotify.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        if (CurrentUserManager.getCurrentUser() == null){
            return;
        }

        AZusLog.e("GroupNearbyInfoNtf", "syncGroupNearbyTimestamp=" + ntf.syncGroupNearbyTimestamp);
        this.handleGroupNearbyInfoNtf(ntf);
    }

    private void handleGroupNearbyInfoNtf(final GroupNearbyInfoNotify ntf){
        workHandler.post(new Runnable() {

            @Override
            public void run() {

                // Rechecks the user because a logout can happen between posting the task and
                // running it.
                if ((ntf == null) || (CurrentUserManager.getCurrentUser() == null)) {
                    return;
                }

                // onlygrpinfo is passed through unchanged for the helper to interpret.
                GroupNearbyHelper.saveGroupWithUsers(ntf.groupInfo, ntf.groupUsers,ntf.onlygrpinfo);
                // A missing timestamp is stored as 0, here and in the next line.
                SettingsHelper.setUpdateGroupNearbyMaxTime(ntf.syncGroupNearbyTimestamp == null ? 0 : ntf.syncGroupNearbyTimestamp);
                SettingsHelper.setGroupNearbyUpdateTime(ntf.userUpdatedGroupNearbyTimestamp != null ? ntf.userUpdatedGroupNearbyTimestamp : 0);

            }
        });
    }
}
