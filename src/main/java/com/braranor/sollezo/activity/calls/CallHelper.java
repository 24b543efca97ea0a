/*
 * Handles voicemail recording and missed-call counts for calls. startVmailRecording raises a
 * shared recording flag and installs a ChatCallListener on the ChatAudioManager singleton, bound
 * to one callee and voicemail id. The listener's callbacks lower the flag again. When the recorded
 * file is ready, the listener broadcasts the end of the voicemail and sends the file to the callee
 * with the id as caption. The missed-call helpers read a message count from the DAO, or read and
 * clear a separate counter kept in preferences.
 */
package com.braranor.sollezo.activity.calls;

import android.content.Intent;
import android.text.TextUtils;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.activity.chat.playback.FileInfo;
import com.braranor.sollezo.activity.chat.playback.ProgressListener;
import com.braranor.sollezo.dao.ChatMessageDao2;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CallHelper {

    /**
     * Shared by every listener and written only through setRecording, which does the write inside
     * a lock on this same object.
     */
    private static final AtomicBoolean recordingFlag = new AtomicBoolean(false);

    private static void setRecording(boolean recordingFlag) {
        synchronized (CallHelper.recordingFlag) {
            CallHelper.recordingFlag.set(recordingFlag);
        }
    }

    /**
     * Nothing happens when toUid is zero or negative or pkg_lid is empty: the flag is left as it
     * was and no listener is installed.
     */
    public static void startVmailRecording(long toUid, String pkg_lid) {
        if (toUid > 0 && !TextUtils.isEmpty(pkg_lid)) {
            setRecording(true);
            ChatAudioManager.getInstance().setProgressListener(new ChatCallListener(toUid, pkg_lid));
        }
    }

    public static void stopVmailListening() {
        // Passes the static activeRecordToken, so it acts on whatever record that token names at
        // the time of the call.
        ChatAudioManager.getInstance().notifyPlayDone(ChatAudioManager.activeRecordToken);
    }

    public static void stopVmailRecording() {
        setRecording(false);
        ChatAudioManager.getInstance().stop();
    }

    /**
     * Only onStop2 and onFileReady broadcast the end, and only onFileReady sends the file;
     * onError, onSeek and onProgress change nothing, so an error leaves the flag as it was.
     */
    private static final class ChatCallListener implements ProgressListener {
        private long calleeUid = -1;
        private String vmailId;

        private ChatCallListener(long calleeUid, String vmailId) {
            this.calleeUid = calleeUid;
            this.vmailId = vmailId;
        }

        @Override
        public void onError(int errno) {
        }

        @Override
        public void onStop2(long fileId) {
            setRecording(false);
            sendVmailEndBroadcast(calleeUid, vmailId);
        }

        @Override
        public void onSeek(long value) {

        }

        @Override
        public void onStart3(long fileId) {
            setRecording(false);
        }

        @Override
        public void onProgress(float absolutePosition, long fileId) {

        }

        @Override
        public void onPause2(long fileId) {
            setRecording(false);
        }

        @Override
        public void onFileReady(FileInfo fileInfo) {
            setRecording(false);
            sendVmailEndBroadcast(calleeUid, vmailId);
            // The same bounds startVmailRecording checks, repeated so the send is skipped if the
            // listener holds a non-positive uid or an empty id.
            if (calleeUid > 0 && !TextUtils.isEmpty(vmailId)) {
                ChatMessageSender.sendFileWithCaption(calleeUid, fileInfo.getFile(), fileInfo.getLength(), vmailId);
            }
        }
    }

    /**
     * Receivers read the callee from KEY_VMAIL_TOUID (a long) and the voicemail id from
     * KEY_VMAIL_ID.
     */
    private static void sendVmailEndBroadcast(long toUid, String vmailId) {
        Intent endIntent = new Intent("ACTION_VMAIL_RECORDEND");
        endIntent.putExtra("KEY_VMAIL_TOUID", toUid);
        endIntent.putExtra("KEY_VMAIL_ID", vmailId);
        LocalBroadcastHelper.sendLocalBroadcast(endIntent);
    }


    /**
     * Returns 0 when no user is signed in or the DAO is not available; otherwise counts messages
     * for the current user's id.
     */
    public static int getMissedCallCount() {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser != null) {
            ChatMessageDao2 dao = DaoManager.getInstance().getContactDao();
            if (dao != null) {
                return dao.countMessages(currentUser.getUserId());
            }
        }
        return 0;
    }

    public static int getMissedCallPref() {
        return CocoApplication.getPreferences().getInt("prefence_misscall_count", 0);
    }

    /**
     * Removes the key and broadcasts ACTION_MISSCALL_LOG only when the stored count is positive,
     * so clearing an already-zero count sends no broadcast.
     */
    public static void clearMissedCallCount() {
        if (getMissedCallPref() > 0) {
            CocoApplication.getPreferences().remove("prefence_misscall_count");
            LocalBroadcastHelper.sendLocalBroadcast(new Intent("ACTION_MISSCALL_LOG"));
        }
    }
}
