/*
 * Acknowledges a received push to "pushproxy.ackPush" through RpcCaller.callAsync with a timeout
 * of 10 and an adapter that only logs success or failure.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.cocopush.proto.AckPushRequest;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;

public final class PushAckSocketApi {

    //send ack push
    public static void ackPush(Long pushId, Long pushServer) {
        // Both values are required; a null for either, or no logged-in user below, skips the
        // acknowledgement entirely.
        if (pushId == null || pushServer == null) {
            return;
        }

        final CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        AckPushRequest.Builder builder = new AckPushRequest.Builder();
        builder.uid(currentUser.getUserId());
        builder.baseinfo(AppUtils.getBaseInfo());

        builder.pushid(pushId);
        builder.pushserver(pushServer);


        try {
            // The outcome is only logged and nothing reaches the caller; exceptions are printed
            // and swallowed.
            RpcCaller.callAsync("pushproxy.ackPush" , builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                @Override
                public void ResponseFail(int code, String tag, String msg, byte[] extra) {
                    AZusLog.e("GCMIntentService", "ack push fail");
                }

                @Override
                public void ResponseSuccess(String tag, byte[] header, byte[] payload) {
                    AZusLog.d("GCMIntentService", "ack push ok");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
