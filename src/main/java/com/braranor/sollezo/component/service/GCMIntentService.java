/*
 * Handles push registration for Google Cloud Messaging. A new registration id is stored in
 * preferences and handed to the RPC pipe. It is uploaded when no pipe exists, or when the pipe is
 * connected and the id differs from the last id the server accepted. An incoming push message only
 * starts BackgroundService.
 */
package com.braranor.sollezo.component.service;

import android.content.Context;
import android.content.Intent;

import com.sollezo.account.UpdateDeviceToken;
import com.google.android.gcm.GCMBaseIntentService;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.pipe.CocoPipe2;
import com.braranor.sollezo.component.pipe.support.PipeSupport;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.PreferenceStore;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * Null or empty tokens are ignored. A failure to store the token is logged, and the upload
     * logic still runs.
     */
    public static void handleRegistrationId(final String deviceToken) {
        if(deviceToken == null || deviceToken.length() < 1) {
            return;
        }
        Logger.info(TAG, "onRegistered Registration ID arrived: " + deviceToken);

        PreferenceStore preferenceStore = CocoApplication.getPreferenceStore();
        if(preferenceStore != null){
            try {
                preferenceStore.putString("c2dm_key", deviceToken);
            }catch(Exception e){
                Logger.error(TAG,e);
            }
        }

        //服务器连接是否完成，如果完成，则直接发送到服务器，如果没完成则交个任务管理器做登录重发
        CocoPipe2 pipe2 = RpcClient.getPipe();
        // When there is no pipe, both checks are skipped and the request is always sent.
        if(pipe2!= null)
        {
            pipe2.setDeviceToken(deviceToken);
            if(!PipeSupport.getInstance().connected){
                return;
            }
            // Set by DeviceTokenUploadRequest after a successful upload, so an id the server
            // already has is not sent again.
            String uploadToken = PipeSupport.getInstance().uploadedDeviceToken;
            if(uploadToken!=null&& deviceToken.equals(uploadToken)){
                return;
            }
        }

        UpdateDeviceToken request = new DeviceTokenUploadRequest(deviceToken);
        // This assigns the field inherited from UpdateDeviceToken; the subclass keeps its own copy
        // for ajaxOut.
        request.deviceToken = deviceToken;
        RpcClient.send(request);
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        handleRegistrationId(registrationId);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
    	Logger.info(TAG, "Receive C2DM Message");

        BackgroundService.startService();

    }

    @Override
    public void onUnregistered(Context context, String registrationId) {
        Logger.info(TAG, "GCMIntentService onUnregistered");
    }

    @Override
    protected void onError(Context arg0, String errorId) {
        Logger.info(TAG, errorId);
    }

    /**
     * Records the token as uploaded only when returnCode is 0 and a pipe exists.
     */
    static class DeviceTokenUploadRequest extends UpdateDeviceToken {
        private final String deviceToken;

        DeviceTokenUploadRequest(String deviceToken)
        {
            this.deviceToken = deviceToken;
        }

        @Override
        public void ajaxOut()
        {
            super.ajaxOut();
            if ((this.returnCode == 0) && (RpcClient.getPipe() != null)) {
                PipeSupport.getInstance().uploadedDeviceToken = this.deviceToken;
            }
        }
    }
}
