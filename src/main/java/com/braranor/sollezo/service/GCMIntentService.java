package com.braranor.sollezo.service;

import android.content.Context;
import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.google.android.gcm.GCMBaseIntentService;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.httpservice.action.UploadGcmKeyAction;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Ignores null or empty IDs. Only an ID that differs from the stored one is uploaded, removed
	 * as a user entry and stored. A first registration counts as changed, because the default is
	 * "". Upload failures are printed and the new ID is stored anyway.
	 */
	public static void handleRegistrationId(String registrationId) {
		if (registrationId == null || registrationId.length() < 1) {
			return;
		}
		AZusLog.e("GCMIntentService", "onRegistered Registration ID arrived: "
				+ registrationId);

		String oldregistrationId = CocoApplication.getPreferences().getString(
				"prefence_gcm_key", "");

		if (oldregistrationId != null && !oldregistrationId.equals(registrationId)) {
			try {
				UploadGcmKeyAction uploader = new UploadGcmKeyAction();
                uploader.uploadGcmKey(registrationId);
			} catch (Exception e){
				e.printStackTrace();
			}

			UserManager2.deleteUserById(registrationId);
			CocoApplication.getPreferences().putString("prefence_gcm_key", registrationId);
		}
	}	

	@Override
	public void onRegistered(Context context, String registrationId) {
		handleRegistrationId(registrationId);
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		AZusLog.e("GCMIntentService", "Receive C2DM Message");
		PushMessageHandler.handlePushIntent(intent);
		// Makes sure the background service is running after every push.
		BackgroundService.start();
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {
		AZusLog.e("GCMIntentService", "GCMIntentService onUnregistered");
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		AZusLog.e("GCMIntentService", errorId);
	}

}
