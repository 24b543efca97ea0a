/*
 * Receives PublicMsgNtf notifications for public platform messages, checks them, stores platform
 * info and push-silence settings, hands them to the public message service and batches their
 * acknowledgements. Parsing and checks run as a task posted to the handler from
 * CocoServerNotifyImplBase.getWorkHandler. Each accepted message id is queued in msgIds, and a
 * delayed task sends the ids gathered so far as one batch ack five seconds later. Notifications
 * that fail parsing or checks are neither processed nor acknowledged.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.os.Handler;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.cocopublicapp.proto.PublicMessageNotify;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public final class PublicMessageNotifyImpl extends ServerNotifyImplBase {

    private final static String TAG = "PublicMessageNotifyImpl";

    /**
     * Ids of accepted messages waiting for the batch ack; filled by the notify task and emptied by
     * replacing the list after each send.
     */
    private List<Long> msgIds = new ArrayList<Long>();

    @RpcServerNotifyMethod(methodName = "PublicMsgNtf")
    public void onReceivedPublicMsg(final String cmdName, final byte[] body) {
        AZusLog.d(TAG, "onReceivedPublicMsg");
        handlerPublicMessageNotify(cmdName, body);
    }

    /**
     * synchronized only covers posting the task; the work itself runs later on the work handler.
     */
    private synchronized void handlerPublicMessageNotify(final String cmdName, final byte[] body) {
        final Handler workHandler = CocoServerNotifyImplBase.getWorkHandler();
        workHandler.post(new Runnable() {

            @Override
            public void run() {
                PublicMessageNotify notify = null;
                try {
                    notify = new Wire().parseFrom(body, PublicMessageNotify.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (notify == null) {
                    return;
                }

                // Wire leaves absent optional fields null, so messages missing the recipient,
                // platform id or message id are dropped before any unboxing.
                if (notify.touid == null || notify.pid == null || notify.msgid == null) {
                    return;
                }

                long pid = notify.pid;
                if (pid <= 0) {
                    AZusLog.i(TAG, "publicMsg failed with pid = " + pid);
                    return;
                }

                CurrentUser curUser = CurrentUserManager.getCurrentUser();
                // Notifications addressed to someone other than the logged-in user are discarded.
                if (curUser == null || curUser.getUserId() != notify.touid) {
                    AZusLog.i(TAG, "publicMsg failed with not same touid");
                    return;
                }

                PlatformInfoModel platformInfo = PlatformInfoHelper.fromNotify(notify);
                if (platformInfo != null) {
                    PlatformInfoHelper.savePlatformInfo(platformInfo);
                }
                if (notify.sendpush != null) {
                    // sendpush false marks the platform silent and true clears it; an absent
                    // sendpush leaves the setting untouched.
                    SilentHelper.setSilent(pid, 4,
                            !notify.sendpush);
                }
                msgIds.add(notify.msgid);
                postAckDealy();
                ServiceRegistry.getPublicMessageService().handlePublicNotify(notify);
            }
        });
    }

    /**
     * Each call posts a send five seconds out. The first one to run sends every id collected so
     * far; later runs find an empty list and do nothing. Example: three notifies within one
     * second, with none after, give one batch of three ids and two empty runs.
     */
    private void postAckDealy() {
        final Handler workHandler = CocoServerNotifyImplBase.getWorkHandler();
        workHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (msgIds.size() > 0) {
                    // Ack results are only logged; the ids are discarded after the call whether
                    // the ack succeeds or fails.
                    PublicMessageSocketApi.batchAckPublicMessages(msgIds, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int errorCode, String cmdName, String errorMessage,
                                byte[] extra) {
                            AZusLog.e(TAG, "batchAckPublicMsg fail");
                        }

                        @Override
                        public void ResponseSuccess(String cmdName, byte[] extra,
                                byte[] encodePayload) {
                            AZusLog.d(TAG, "batchAckPublicMsg success");
                        }
                    });
                    // A new list is assigned instead of clearing, so this class does not alter the
                    // list already passed to batchAckPublicMessages.
                    msgIds = new ArrayList<Long>();
                }
            }
        }, 5 * 1000);
    }
}
