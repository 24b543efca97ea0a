/*
 * Sends account and settings changes for the logged-in user to the server as asynchronous RPCs and
 * reports each outcome as a local broadcast. Most public methods follow one pattern: read the
 * current user, build a protobuf request stamped with the uid and AppUtils base info, serialize
 * it, and pass it to RpcCaller.callAsync with an IMCallbackAdapter whose callbacks parse the Wire
 * response and branch on its ret field. Every result travels on an Intent created up front and
 * captured by the callbacks, with the outcome code under "extra_errcode": 165 on the success
 * paths, 166 on most failures, and a few method-specific codes. Profile edits (name, gender,
 * birthday, avatar) are kept locally even when the server rejects them or cannot be reached,
 * through the save…AndNotify helpers. Settings toggles and favourites change local state only
 * after the server returns ret 0.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.cocoaccountapp.proto.AddGroupToFavoriteRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.AddGroupToFavoriteResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.CocoAccountLogoutRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.CocoAccountLogoutResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.CocoAccountPB;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoAccountConfigRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoAccountConfigResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoAccountPBRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoAccountPBResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoInfoRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoInfoResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.RemoveGroupFromFavoriteRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.RemoveGroupFromFavoriteResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.ResetPasswordRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.ResetPasswordResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateAlertRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateAlertResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateAvatarRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateAvatarResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateBirthdayRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateBirthdayResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateDeviceTokenRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateDeviceTokenResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateEmailRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateEmailResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateGenderRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateGenderResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateNameResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdatePasswordRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdatePasswordResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdatePreviewRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdatePreviewResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateProfilePicturesRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateProfilePicturesResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateStatusRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateStatusResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateUserAgentRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateVibrateRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateVibrateResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateVoipVisibleRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateVoipVisibleResponse;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.activity.helper.ProfileStore;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.AsyncDao;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.SettingModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.service.PushMessageHandler;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class AccountUpdater {

	private static final String TAG = "w";
	private static AccountUpdater instance;

	/**
	 * Lazily creates the single instance on the first call and returns that same object
	 * afterwards; the class holds no state besides this reference and the constant tag.
	 */
	public static AccountUpdater getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new AccountUpdater();
		return instance;
	}

	/**
	 * Changes the display name. Returns silently, with no broadcast, when nobody is logged in.
	 * Otherwise the outcome arrives later on "action_updatename_end": 165 on success, 167 for the
	 * invalid-name server code, and 166 for everything else, where the name is still written
	 * locally.
	 */
	public void updateName(final String name) {
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		// A single Intent is built before the call so that both callbacks and the outer catch
		// broadcast on the same action; only the errcode extra differs between outcomes.
		final Intent intent = new Intent("action_updatename_end");
		com.sollezo.javaserver.cocoaccountapp.proto.UpdateNameRequest.Builder builder = new com.sollezo.javaserver.cocoaccountapp.proto.UpdateNameRequest.Builder();
		builder.name = name;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.e(TAG, "updateName loginedUser.getUserId() = "
					+ user.getUserId() + " name = " + name);
			// callAsync returns before the server answers, so updateName itself returns at once
			// and callers must listen for the broadcast; the request bytes are serialized here,
			// before the call.
			RpcCaller.callAsync("accountproxy.updateName", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int ErrCode, String ErrString,
						String refer, byte[] body) {
					AZusLog.e(TAG, "updateName  ResponseFail");
					// A transport failure still keeps the new name locally through
					// saveNameAndNotify, so the UI shows the edit even though the server never
					// confirmed it.
					saveNameAndNotify(intent,"extra_errcode",
							166, name,user);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {

					try {
						// 返回protobuf数据，转换为bean对象
						UpdateNameResponse res = new Wire().parseFrom(
								resData, UpdateNameResponse.class);
						// A null parse result is treated like any other failure: the name is saved
						// locally and 166 is broadcast.
						if (res == null) {
							saveNameAndNotify(intent,"extra_errcode",
									166, name,user);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "returnCode = " + returnCode);
						AZusLog.e(TAG, "res = " + res.toString());

						// Success needs both ret 0 and a non-empty name. With ret 0 and an empty
						// name, control falls to the else branch, which broadcasts 167 only if ret
						// equals the invalid-name code and otherwise stores the empty name through
						// saveNameAndNotify with 166.
						if (returnCode == 0 && !TextUtils.isEmpty(name)) {
							user.setName(name);
							CurrentUserManager.setCurrentUser(user);
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							// Unlike the generic failure path, the invalid-name branch does not
							// touch the local user, so a rejected name is not kept.
							if (ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_INVALID_NAME
									.getValue() == returnCode) {
								sendResultBroadcast(intent,
										"extra_errcode",
										167);
							}else {
								saveNameAndNotify(intent,"extra_errcode",
										166, name,user);
							}

						}
					} catch (Exception e) {
						// Exceptions from parsing or from the local saves on the success path end
						// here, and the name is still stored locally with 166.
						saveNameAndNotify(intent,"extra_errcode",
								166, name,user);
						AZusLog.e(TAG, "exception = " + e);
					}

				}

			});

		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			// Reached when building the request or calling callAsync throws synchronously; the
			// same local-save fallback applies as for a server failure.
			saveNameAndNotify(intent, "extra_errcode",
					166, name,user);
		}
	}

	/**
	 * Shared fallback for name edits the server did not confirm: it sets the name, stamps the
	 * update time from the session's server clock in seconds, persists the current user, hands it
	 * to ProfileStore.setUnsyncUser, then broadcasts the given code. The broadcast comes last, so
	 * receivers already see the stored value.
	 */
	private void saveNameAndNotify(Intent intent, String key, int errorCode, String name, CurrentUser user) {
		user.setName(name);
		user.setUpdated(SessionManager.getInstance().getServerTimeSeconds());

		CurrentUserManager.setCurrentUser(user);
		ProfileStore.setUnsyncUser(user);
		sendResultBroadcast(intent,key,errorCode);
	}

	/**
	 * Same fallback as saveNameAndNotify, applied to gender; the current user is persisted once
	 * after setting gender and again after the timestamp, so the last write holds both changes.
	 */
	private void saveGenderAndNotify(Intent intent, String key, int errorCode, String gender, CurrentUser user) {
		user.setGender(gender);
		CurrentUserManager.setCurrentUser(user);

		user.setUpdated(SessionManager.getInstance().getServerTimeSeconds());

		CurrentUserManager.setCurrentUser(user);
		ProfileStore.setUnsyncUser(user);
		sendResultBroadcast(intent,key,errorCode);
	}

	/**
	 * Birthday fallback: sets day, month and year together, stamps the server time, persists the
	 * user, registers it with ProfileStore.setUnsyncUser, then broadcasts. The three values are
	 * stored exactly as the caller passed them, with no range checks.
	 */
	private void saveBirthdayAndNotify(Intent intent, String key, int errorCode, int year, int month, int day, CurrentUser user) {
		user.setBirthDay(day);
		user.setBirthMonth(month);
		user.setBirthYear(year);
		user.setUpdated(SessionManager.getInstance().getServerTimeSeconds());

		CurrentUserManager.setCurrentUser(user);
		ProfileStore.setUnsyncUser(user);
		sendResultBroadcast(intent,key,errorCode);
	}

	/**
	 * Avatar fallback: stores the preview URL and the full URL together, so the two never disagree
	 * locally, then follows the same timestamp, persist, unsync-register and broadcast steps as
	 * the other helpers.
	 */
	private void saveAvatarAndNotify(Intent intent, String key, int errorCode, String avatarUrl, String prevAvatarUrl,CurrentUser user) {
		user.setAvatarPrevUrl(prevAvatarUrl);
		user.setAvatar(avatarUrl);
		user.setUpdated(SessionManager.getInstance().getServerTimeSeconds());

		CurrentUserManager.setCurrentUser(user);
		ProfileStore.setUnsyncUser(user);
		sendResultBroadcast(intent,key,errorCode);
	}

	/**
	 * Changes gender with the same structure as updateName. There is no special error code here:
	 * every non-zero ret, null parse or exception keeps the gender locally and broadcasts 166 on
	 * "action_updategender_end".
	 */
	public void updateGender(final String gender) {
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updategender_end");
		UpdateGenderRequest.Builder builder = new UpdateGenderRequest.Builder();
		builder.gender = gender;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.e(TAG, "updateGender loginedUser.getUserId() = "
					+ user.getUserId() + " gender = " + gender);
			RpcCaller.callAsync("accountproxy.updateGender", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					saveGenderAndNotify(intent,"extra_errcode",
							166,
							gender,user);

					AZusLog.e(TAG, "updateGender ResponseFail "+errCode+" "+errStr);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {
						// 返回protobuf数据，转换为bean对象
						UpdateGenderResponse res = new Wire().parseFrom(
								resData, UpdateGenderResponse.class);
						if (res == null) {
							saveGenderAndNotify(intent,"extra_errcode",
									166,
									gender,user);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "returnCode = " + returnCode);
						AZusLog.e(TAG, "res = " + res.toString());

						// Unlike the name path, a confirmed gender is also written through
						// UserManager2.insertUser, besides being stored as the current user.
						if (returnCode == 0) {

							user.setGender(gender);
							CurrentUserManager.setCurrentUser(user);
							UserManager2.insertUser(user);
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							saveGenderAndNotify(intent,"extra_errcode",
									166,
									gender,user);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "exception = " + e);
						saveGenderAndNotify(intent,"extra_errcode",
								166,
								gender,user);

					}

				}

			});

		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			saveGenderAndNotify(intent,"extra_errcode",
					166,
					gender,user);
		}
	}

	/**
	 * Sends only the full avatar URL to the server; urlPrev never goes into the request and is
	 * stored only on the device, both on success and in the fallback.
	 */
	public void updateAvatar(final String url, final String urlPrev) {
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updateavatar_end");
		UpdateAvatarRequest.Builder builder = new UpdateAvatarRequest.Builder();
		builder.avatarUrl = url;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG, " updateAvatar  loginedUser.getUserId() = "
					+ user.getUserId() + " url = " + url);
			RpcCaller.callAsync("accountproxy.updateAvatar", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
										 String refer, byte[] body) {
					saveAvatarAndNotify(intent,"extra_errcode",
							166, url, urlPrev, user);
					AZusLog.e(TAG, " updateAvatar  ResponseFail");
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
											byte[] resData) {
					try {
						UpdateAvatarResponse res = new Wire().parseFrom(
								resData, UpdateAvatarResponse.class);
						if (res == null) {
							saveAvatarAndNotify(intent,"extra_errcode",
									166, url, urlPrev, user);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, " updateAvatar  returnCode = " + returnCode
								+ " res = " + res.toString());
						// On success the preview URL is set before the main URL and the user is
						// persisted. ProfileStore.markSelfUpdated(true) runs after the broadcast,
						// so a receiver that reacts at once may still see the previous flag.
						if (returnCode == 0) {


							user.setAvatarPrevUrl(urlPrev);
							user.setAvatar(url);
							CurrentUserManager.setCurrentUser(user);


							sendResultBroadcast(intent,
									"extra_errcode",
									165);
							ProfileStore.markSelfUpdated(true);

						} else {
							// A non-zero ret keeps the new avatar locally in the same way a
							// transport failure does.
							saveAvatarAndNotify(intent,"extra_errcode",
									166, url, urlPrev, user);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, " updateAvatar  exception = " + e);
						saveAvatarAndNotify(intent,"extra_errcode",
								166, url, urlPrev, user);
					}
				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG, " updateAvatar  exception = " + e);
			saveAvatarAndNotify(intent,"extra_errcode",
					166, url, urlPrev, user);
		}
	}

	/**
	 * Changes the password by sending both old and new values. The local user is never modified;
	 * the only local effect is storing the new account token on success. The outcome goes out on
	 * "action_updatepwd_end".
	 */
	public void resetPassword(final String old_password, final String new_password) {
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updatepwd_end");
		ResetPasswordRequest.Builder builder = new ResetPasswordRequest.Builder();
		builder.old_password = old_password;
		builder.new_password = new_password;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.e(TAG, "ResetPasswordResponse loginedUser.getUserId() = "
					+ user.getUserId());
			RpcCaller.callAsync("accountproxy.resetPassword", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int ErrCode, String ErrString,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
								"extra_errcode",
								166);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {
						// 返回protobuf数据，转换为bean对象
						ResetPasswordResponse res = new Wire().parseFrom(
								resData, ResetPasswordResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "returnCode = " + returnCode);
						// ret 0 without a token counts as a failure (166), so an empty token is
						// never stored. For example, ret 0 with token "" broadcasts 166 and
						// returns before the success branch.
						if (returnCode == 0 && TextUtils.isEmpty(res.token)) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						// The server codes 4008 and 4009 map to the distinct broadcast codes 173
						// and 174; any other non-zero ret gives 166.
						if (returnCode == 0) {
							// The token from the response replaces the stored one through the
							// account service before the success broadcast, so receivers of 165
							// already see the new token.
							ServiceRegistry.getAccountService().setAccountToken(res.token);
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else if(4008 == returnCode){
							sendResultBroadcast(intent,
									"extra_errcode",
									173);
						}else if(4009 == returnCode){
							sendResultBroadcast(intent,
									"extra_errcode",
									174);
						}else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
						AZusLog.e(TAG, "exception = " + e);
					}

				}
			});
		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}

	/**
	 * Changes the birthday, using the same structure as updateGender. The server's
	 * invalid-birthday code is the one case where the value is not kept locally.
	 */
	public void updateBirthday(final int year, final int month, final int day) {
		final CurrentUser user = CurrentUserManager.getCurrentUser();

		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updatebirthday_end");
		UpdateBirthdayRequest.Builder builder = new UpdateBirthdayRequest.Builder();
		builder.day = day;
		builder.month = month;
		builder.year = year;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.e(
					TAG,
					"updateBirthday loginedUser.getUserId() = "
							+ user.getUserId() + " year = " + year
							+ " month = " + month + " day = " + day);
			RpcCaller.callAsync("accountproxy.updateBirthday", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					saveBirthdayAndNotify(intent,"extra_errcode",
							166,
							 year, month, day, user);
					AZusLog.e(TAG, "updateBirthday ResponseFail = errorcode:"
							+ errCode + " errstr:" + errStr);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {

						UpdateBirthdayResponse res = new Wire().parseFrom(
								resData, UpdateBirthdayResponse.class);
						if (res == null) {
							saveBirthdayAndNotify(intent,"extra_errcode",
									166,
									year, month, day, user);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "returnCode = " + returnCode);
						AZusLog.e(TAG, "res = " + res.toString());
						// On success the local user gets day, month and year but no new update
						// timestamp and no unsync registration; those two steps happen only on the
						// fallback paths.
						if (returnCode == 0) {

							user.setBirthDay(day);
							user.setBirthMonth(month);
							user.setBirthYear(year);
							CurrentUserManager.setCurrentUser(user);

							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else if(returnCode==ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_INVALID_BIRTHDAY.getValue()){
							// The invalid-birthday response broadcasts 179 and leaves the stored
							// birthday unchanged, unlike other rejections, which save the value
							// through saveBirthdayAndNotify.
							sendResultBroadcast(intent,
									"extra_errcode",
									179);
						}else {
							saveBirthdayAndNotify(intent,"extra_errcode",
									166,
									year, month, day, user);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "exception = " + e);
						saveBirthdayAndNotify(intent,"extra_errcode",
								166,
								year, month, day, user);
					}
				}

			});

		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			saveBirthdayAndNotify(intent,"extra_errcode",
					166,
					 year, month, day, user);
		}
	}

	/**
	 * Registers a push token for the current user. It returns without any broadcast when the token
	 * is empty, when nobody is logged in, or when the token equals the one cached for this uid.
	 */
	public void updateDeviceToken(final String deviceToken) {
		if (TextUtils.isEmpty(deviceToken)) {
			return;
		}
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		// The uid is read once here and captured by the callback, so the cache write on success
		// goes under the uid that sent the request even if the current user changes meanwhile.
		final long userId = user.getUserId();

		// No need to update if the token has not changed.
		if (deviceToken.equals(PushMessageHandler.getCachedRpc(userId))) {
			return;
		}
		final Intent intent = new Intent("action_updatedevicetoken_end");
		UpdateDeviceTokenRequest.Builder builder = new UpdateDeviceTokenRequest.Builder();
		builder.device_token = deviceToken;
		// app_type and device_type are fixed values; only the token and uid vary between calls.
		builder.app_type = 0;
		builder.device_type = 1;
		builder.uid = userId;
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(
					TAG,
					"updateDeviceToken loginedUser.getUserId() = "
							+ user.getUserId() + " registrationId = "
							+ deviceToken + " appType = " + 0);
			RpcCaller.callAsync("accountproxy.updateDeviceToken", builder
					.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
								"extra_errcode",
								166);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {

						UpdateDeviceTokenResponse res = new Wire().parseFrom(
								resData, UpdateDeviceTokenResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "returnCode = " + returnCode);
						AZusLog.e(TAG, "res = " + res.toString());
						if (returnCode == 0) {

							// The cache is updated only after the server returns ret 0. A failed
							// registration leaves the old cached value, so the next call with the
							// same token is sent again instead of being skipped.
							PushMessageHandler.putCachedRpc(userId,
									deviceToken);
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
						AZusLog.e(TAG, "exception = " + e);
					}
				}

			});

		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}

	/**
	 * 账户退出，通知服务器
	 */
	public void logoutCocoAccount() {
		// Tells the server the account is logging out. It only broadcasts the result on
		// "action_cocoaccount_logout_end": 165 for ret 0, 166 otherwise. It does not clear the
		// current user or any token.
		final CurrentUser user = CurrentUserManager.getCurrentUser();

		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_cocoaccount_logout_end");
		CocoAccountLogoutRequest.Builder builder = new CocoAccountLogoutRequest.Builder();
		// Integer.parseInt("1") gives the constant 1, the same device type sent by
		// updateDeviceToken.
		builder.device_type = Integer.parseInt("1");
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.e(TAG, "CocoAccountLogout   loginedUser.getUserId() = "
					+ user.getUserId());

			RpcCaller.callAsync("accountproxy.CocoAccountLogout", builder
					.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int ErrCode, String ErrString,
						String refer, byte[] body) {

					sendResultBroadcast(intent,
								"extra_errcode",
								166);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {

					try {
						// 返回protobuf数据，转换为bean对象
						CocoAccountLogoutResponse res = new Wire().parseFrom(
								resData, CocoAccountLogoutResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "returnCode = " + returnCode);
						AZusLog.e(TAG, "res = " + res.toString());
						if (returnCode == 0) {
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
						AZusLog.e(TAG, "exception = " + e);
					}

				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}

	/**
	 * 获取好友的资料，type为1(用于资料页面-补齐资料)
	 * @param key
	 * @param action
	 * @param type type为1(用于资料页面-补齐资料)
	 */
	public void fetchAccountProfile(final String key,final String action ,final int type ) {

		// Fetches one account profile by key and merges it into the local user, friend and block
		// stores. A null user or empty key returns without a broadcast. The result is broadcast on
		// "action_getsimple_end" with the caller's action added as a category, so several screens
		// can wait for their own requests.
		final CurrentUser user = CurrentUserManager.getCurrentUser();

		if (user == null || TextUtils.isEmpty(key) ){
			return;
		}
		final Intent intent = new Intent("action_getsimple_end");
		// The category lets receivers filter by the action string the caller passed; two fetches
		// with the same action string cannot be told apart by their intents.
		intent.addCategory(action);
		GetCocoAccountPBRequest.Builder builder = new GetCocoAccountPBRequest.Builder();
		builder.key = key;
		builder.uid = user.getUserId();
		builder.type = type;
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.e(TAG, "getCocoAccountPB loginedUser.getUserId() = "
					+ user.getUserId() + " key = " + key);
			RpcCaller.callAsync("accountproxy.getCocoAccountPB",
					builder.build().toByteArray(), 10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errCode, String errStr,
								String refer, byte[] body) {

							AZusLog.d("getCocoAccountPB","fail");
							AZusLog.d("getCocoAccountPB,errorcode===" , errCode + "");
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}

						@Override
						public void ResponseSuccess(String uri, byte[] reqData,
								byte[] resData) {

							try {
								GetCocoAccountPBResponse res = new Wire()
										.parseFrom(resData,
												GetCocoAccountPBResponse.class);

								if (res == null) {
									sendResultBroadcast(intent,
											"extra_errcode",
											166);
									return;
								}
								int returnCode = res.ret;
								AZusLog.e(TAG, "returnCode = " + returnCode);
								if (returnCode == 0) {

									CocoAccountPB mCocoAccountPB = res.profile;

									if (mCocoAccountPB != null) {
										// convertAccount turns the server profile into a
										// UserModel, and insertUser stores it at once. The forced
										// flags for uid 10000 below are set after this insert, so
										// they reach the friend and block stores but not this
										// first write.
										UserModel userModel = UserManager2
												.convertAccount(mCocoAccountPB);
										AZusLog.e(
												TAG,
												"mCocoAccountPB "
														+ userModel.toString());
										UserManager2.insertUser(userModel);

										int compareResult = 0;

										final long userId = userModel
												.getUserId();

										// The account with uid 10000 is always treated as a friend
										// who is not blocked, whatever flags the server sent.
										if(userId == 10000L){
											userModel.setIsBlock(false);
											userModel.setIsFriend(true);
										}
										// The old friend and block states are read before the
										// stores are changed below; moving this after the save and
										// delete calls would make old and new match and hide every
										// change.
										boolean oldIsFriend = FriendHelper.isFriend(userId);
										boolean oldIsBlock = BlockHelper
												.isBlocked(userId);

										boolean newIsFriend = userModel
												.getIsFriend();
										boolean newIsBlock = userModel
												.getIsBlock();
										// compareFriend runs only when the user is now an
										// unblocked friend; in every other case compareResult
										// starts at 0 and can be raised only by the checks that
										// follow.
										if(newIsFriend && !newIsBlock)

											compareResult = FriendHelper
													.compareFriend(FriendHelper
															.userToFriend(userModel));
										// 1.普通好友拉黑 2.屏蔽拉普通好友
										if ((oldIsFriend && newIsFriend && (oldIsBlock ^ newIsBlock))
												||(!oldIsFriend && newIsFriend && !newIsBlock)
												|| (oldIsFriend && !newIsFriend && !oldIsBlock)) {
											compareResult = FriendHelper.CHANGED_PROFILE;
										}

										// Brings the block list in line with the server flag: a
										// blocked profile is saved as blocked, and an existing
										// block entry is removed when the flag is now false.
										if (userModel.getIsBlock()) {
											BlockHelper
													.saveUserAsBlock(userModel);
										} else if (BlockHelper
												.isBlocked(userModel
														.getUserId())) {
											BlockHelper
											.removeBlock(userModel
											.getUserId());
										}

										// Same alignment for the friend list: the friend is saved
										// when the flag is set, and deleted locally when it is
										// cleared but the uid is still listed.
										if (userModel.getIsFriend()) {
											FriendHelper
													.saveFriendUser(userModel);
										} else if (FriendHelper
												.isFriend(userModel.getUserId())) {
											FriendHelper.deleteFriend(userModel
													.getUserId());

										}
										// 如果在请求列表里
										if (NotificationHelper
												.isAddRequestById(userModel
														.getUserId())) {
											compareResult = FriendHelper.CHANGED_PROFILE;
										}

										// CHANGED_PROFILE triggers a full friend sync broadcast,
										// while CHANGED_AVATAR sends an update for this single
										// friend only; any other compare result sends neither.
										if (compareResult == FriendHelper.CHANGED_PROFILE) {
											FriendHelper.broadcastFriendSynced();
										} else if (compareResult == FriendHelper.CHANGED_AVATAR) {
											FriendHelper
													.broadcastFriendUpdated(FriendHelper
															.userToFriend(userModel));
										}

										AZusLog.e(TAG, "isfriend = "
												+ res.profile.isfriend);
										AZusLog.e(TAG, "isblock = "
												+ res.profile.isblock);
										// The uid is attached as "cocoIdIndex" so receivers can
										// tell which profile finished loading; it is set only on
										// this success path.
										intent.putExtra(
												"cocoIdIndex",
												userModel.getUserId());
										sendResultBroadcast(
												intent,
												"extra_errcode",
												165);
									} else {
										sendResultBroadcast(intent,
												"extra_errcode",
												166);
									}

								} else {
									// A non-zero ret is broadcast as the raw server code instead
									// of being mapped to 166, so receivers of this action may get
									// values from the server's code space.
									sendResultBroadcast(intent,
											"extra_errcode",
											returnCode);
								}

							} catch (Exception e) {
								AZusLog.e(TAG, "exception = " + e);
								sendResultBroadcast(intent,
										"extra_errcode",
										166);

							}

						}
					});
		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}

	/**
	 * 获取全局设置属性
	 */
	public void fetchAccountConfig() {

		// Downloads the account-wide settings and saves them locally. The success broadcast on
		// "action_getCocoAccountConfig_end" waits until the settings are stored.
		final CurrentUser user = CurrentUserManager.getCurrentUser();

		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_getCocoAccountConfig_end");
		GetCocoAccountConfigRequest.Builder builder = new GetCocoAccountConfigRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(TAG, "getCocoAccountConfig loginedUser.getUserId() = "
					+ user.getUserId());
			RpcCaller.callAsync("accountproxy.getCocoAccountConfig", builder
					.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					AZusLog.d(TAG, "getCocoAccountConfig ResponseFail ");
					sendResultBroadcast(intent,
								"extra_errcode",
								166);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {
						// 返回protobuf数据，转换为bean对象
						GetCocoAccountConfigResponse res = new Wire().parseFrom(
								resData, GetCocoAccountConfigResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							AZusLog.d(TAG, "getCocoAccountConfig res is null ");
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "getCocoAccountConfig returnCode = " + returnCode);
						AZusLog.e(TAG, "getCocoAccountConfig res = " + res.toString());
						List<SettingModel> list = new ArrayList<>();
						// Only fields present in the response become SettingModel entries; an
						// absent field leaves the matching local setting as it was instead of
						// resetting it.
						if (returnCode == 0) {
							if(res.auto_accept!=null){
								list.add(new SettingModel("friend_verification_required", res.auto_accept));
							}
							if(res.enable_alert!=null){
								list.add(new SettingModel("notification_alert", res.enable_alert));
							}
							if(res.enable_vibrate!=null){
								list.add(new SettingModel("notification_vibrate", res.enable_vibrate));
							}
							if(res.preview!=null){
								list.add(new SettingModel("message_preview", res.preview));
							}
							
							// 165 is sent from the completion callback of saveSettings, not right
							// after the call, so receivers can read the new values as soon as they
							// get the broadcast.
							SettingsHelper.saveSettings(list, new AsyncDao.Callback2() {
								@Override
								public void onComplete() {
									sendResultBroadcast(intent,
											"extra_errcode",
											165);
								}
							});
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.d(TAG, "getCocoAccountConfig exception = " + e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}
	/**更新提醒开关
	 * @param enable
	 */
	public void updateNotificationAlert(final boolean enable) {
		// Turns notification alerts on or off on the server, then mirrors the value locally.
		// Unlike profile edits, a failure leaves the local setting unchanged and broadcasts 166 on
		// "action_updatealert_end".
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updatealert_end");
		UpdateAlertRequest.Builder builder = new UpdateAlertRequest.Builder();
		builder.enable_alert = enable;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG, "updateNotificationAlert loginedUser.getUserId() = "
					+ user.getUserId() + " enable_alert = " + enable);
			RpcCaller.callAsync("accountproxy.updateAlert", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
								"extra_errcode",
								166);
					AZusLog.e(TAG, "updateNotificationAlert ResponseFail");

				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {
						// 返回protobuf数据，转换为bean对象
						UpdateAlertResponse res = new Wire().parseFrom(resData,
								UpdateAlertResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "updateNotificationAlert returnCode = "
								+ returnCode + " res = " + res.toString());
						if (returnCode == 0) {
							// The local setting is written only after ret 0 and before the 165
							// broadcast, so the stored value and the broadcast agree.
							SettingsHelper.setNotificationAlert(enable);								
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "updateNotificationAlert exception = "
								+ e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG, "updateNotificationAlert exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}
	
	/**更新提醒震动
	 * @param enable
	 */
	public void updateNotificationVibrate(final boolean enable) {
		// Toggles notification vibration with the same server-first pattern as
		// updateNotificationAlert, reporting on "action_updatevibrate_end".
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updatevibrate_end");
		UpdateVibrateRequest.Builder builder = new UpdateVibrateRequest.Builder();
		builder.enable_vibrate = enable;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG,
					"updateVibrate loginedUser.getUserId() = "
							+ user.getUserId() + " enable_vibrate = " + enable);
			RpcCaller.callAsync("accountproxy.updateVibrate", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
								"extra_errcode",
								166);
					AZusLog.e(TAG,
							"updateNotificationVibrate ResponseFail");

				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {

						UpdateVibrateResponse res = new Wire().parseFrom(
								resData, UpdateVibrateResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "updateVibrate returnCode = "
								+ returnCode + " res = " + res.toString());
						if (returnCode == 0) {
							// Stored locally only after the server confirms; the three other
							// outcomes (transport failure, null parse and non-zero ret) leave the
							// old value.
							SettingsHelper.setNotificationVibrate(enable);					
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "updateVibrate exception = " + e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG, "updateVibrate exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}
	
	/**更新提醒消息预览
	 * @param enable
	 */
	public void updatePreview(final boolean enable) {
		// Toggles message preview with the server-first pattern and reports on
		// "action_updatepreview_end"; besides 165 and 166, one server code maps to 179.
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updatepreview_end");
		UpdatePreviewRequest.Builder builder = new UpdatePreviewRequest.Builder();
		builder.preview = enable;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG,
					"updatePreview loginedUser.getUserId() = "
							+ user.getUserId() + " preview = " + enable);
			RpcCaller.callAsync("accountproxy.updatePreview", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
								"extra_errcode",
								166);
						AZusLog.e(TAG,
								"updatePreview ResponseFail");

				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {

						UpdatePreviewResponse res = new Wire().parseFrom(
								resData, UpdatePreviewResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "updatePreview returnCode = "
								+ returnCode + " res = " + res.toString());
						if (returnCode == 0) {
							// The preview flag is saved locally only on ret 0, just before the
							// success broadcast.
							SettingsHelper.setMessagePreview(enable);
							
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else if(returnCode==ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_INVALID_BIRTHDAY.getValue()){
							sendResultBroadcast(intent,
									"extra_errcode",
									179);
						}else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "updatePreview exception = " + e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG, "updatePreview exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}
	
	/**
	 * Single place where the outcome code is attached and the intent is sent through
	 * LocalBroadcastHelper; updateEmail and updatePassword call LocalBroadcastHelper.sendWithExtra
	 * directly with the same key.
	 */
	private void sendResultBroadcast(Intent intent, String key, int value) {
		LocalBroadcastHelper.sendWithExtra(intent, key, value);
	}
	
	/**
	 * Changes the email address and reports on "action_updateEmail_end". On success the current
	 * user's email is updated; a rejection passes the server's ret through unchanged as the
	 * errcode, while transport and parse failures use 166.
	 */
	public void updateEmail(final String email) {
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updateEmail_end");

		UpdateEmailRequest.Builder builder = new UpdateEmailRequest.Builder();
		builder.email = email;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG, "updateEmail loginedUser.getUserId() = "
					+ user.getUserId() + " email = " + email);
			RpcCaller.callAsync("accountproxy.updateEmail", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {

					AZusLog.e("updateEmail fail", "errorcode=" + errCode );
					LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
							166);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {

					try {
						// 返回protobuf数据，转换为bean对象
						UpdateEmailResponse res = new Wire().parseFrom(resData,
								UpdateEmailResponse.class);
						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "returnCode = " + returnCode);
						AZusLog.e(TAG, "res = " + res.toString());
						if (returnCode == 0) {
							user.setEmail(email);
							CurrentUserManager.setCurrentUser(user);
							LocalBroadcastHelper.sendWithExtra(intent,
									"extra_errcode",
									165);
						} else {
							// Receivers of this action must handle raw server codes besides 165
							// and 166, because non-zero ret values are forwarded as they are.
							LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
									returnCode);
						}
					} catch (Exception e) {
						LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
								166);
						AZusLog.e(TAG, "exception = " + e);
					}

				}

			});
		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
					166);
		}
	}

	/**
	 * Replaces one profile picture. The caller's position is one-based for the server request, and
	 * the response callback re-reads the current user before updating the picture and preview URL
	 * at that position.
	 */
	public void updateProfilePicture(final int position , final String url, final String urlPrev) {

		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updateaprofilepicture_end");

		UpdateProfilePicturesRequest.Builder builder = new UpdateProfilePicturesRequest.Builder();
		// The server gets a zero-based index: position 1 becomes index 0, position 3 becomes index
		// 2. The local setters below still use the original position.
		int index = position-1;
		builder.index = index;
		builder.pictureUrl = url;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG, " updateProfilePicture  loginedUser.getUserId() = "
					+ user.getUserId() + " url = " + url + " index"+ index);
			RpcCaller.callAsync("accountproxy.updateProfilePictures", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
								"extra_errcode",
								166);
					AZusLog.e(TAG, " updateProfilePicture  ResponseFail");
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {

					try {

						UpdateProfilePicturesResponse res = new Wire()
								.parseFrom(resData,
										UpdateProfilePicturesResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG,
								" updateProfilePicture  returnCode = "
										+ returnCode + " res = "
										+ res.toString());
						if (returnCode == 0) {

							// The current user is fetched again here instead of using the one
							// captured at call time, so the picture is written into whatever user
							// object is current when the response arrives.
							CurrentUser tmpUser = CurrentUserManager.getCurrentUser();
							if(tmpUser == null){
								return;
							}
							// urlPrev is stored only locally, as with updateAvatar; the request
							// carries just the full picture URL.
							tmpUser.setPrePicture(position, urlPrev);
							tmpUser.setPicture(position, url);
							CurrentUserManager.setCurrentUser(tmpUser);

							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.e(TAG,
								" updateProfilePicture  exception = " + e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG, " updateProfilePicture  exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}

	}

	/**
	 * Sets a new password and reports on "action_setpassword_end". Unlike the other methods, a
	 * missing user or an empty password still broadcasts 166 right away, so callers always get an
	 * answer.
	 */
	public void updatePassword(final String password) {
		final Intent intent = new Intent("action_setpassword_end");
		CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null || TextUtils.isEmpty(password)) {
			LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
					166);
			return;
		}

		UpdatePasswordRequest.Builder builder = new UpdatePasswordRequest.Builder();
		builder.uid = user.getUserId();
		builder.password = password;
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e("UpdatePasswordRequest",
					"UpdatePasswordRequest loginedUser.getUserId() = " + user.getUserId());
			RpcCaller.callAsync("accountproxy.updatePassword", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {

					AZusLog.e("updatePassword fail", "errorcode=" + errCode );
					LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
								166);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {

					try {

						UpdatePasswordResponse res = new Wire().parseFrom(
								resData, UpdatePasswordResponse.class);

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e("updatePassword", "returnCode = " + returnCode);

						// On ret 0 the success broadcast goes out first and the returned token is
						// stored afterwards.
						if (returnCode == 0) {
							LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
									165);
							//返回token
							ServiceRegistry.getAccountService().setAccountToken(res.token);
						} else {
							LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
									166);
						}

					} catch (Exception e) {
						LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
								166);
						AZusLog.e("updatePassword", "exception = " + e);
					}

				}

			});

		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			LocalBroadcastHelper.sendWithExtra(intent,"extra_errcode",
					166);
		}

	}

	/**
	 * Updates the status text and reports on "action_updatestatus_end"; on success the text is
	 * kept on the current user as its note and persisted.
	 */
	public void updateStatus(final String status) {
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_updatestatus_end");
		UpdateStatusRequest.Builder builder = new UpdateStatusRequest.Builder();
		builder.uid = user.getUserId();
		builder.status(status);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG,
					"updateStatus--loginedUser.getUserId() = " + user.getUserId());
			RpcCaller.callAsync("accountproxy.updateStatus", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
							"extra_errcode",
							166);
					AZusLog.e(TAG, "updateStatus-- =ResponseFail");
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {
						// 返回protobuf数据，转换为bean对象
						UpdateStatusResponse res = new Wire().parseFrom(
								resData, UpdateStatusResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "updateStatus-- returnCode = " + returnCode);
						// The local note changes only on ret 0; every failure leaves the old
						// status and broadcasts 166.
						if (returnCode == 0) {
							user.setNote(status);
							CurrentUserManager.setCurrentUser(user);
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "updateStatus-- exception = " + e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}

			});

		} catch (Exception e) {
			AZusLog.e(TAG, "updateAutoAccept exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}

	/**
	 * Static fire-and-forget call that reports the app's user agent for the current user. It sends
	 * no broadcast, and every outcome is only logged, so no caller can tell whether it worked.
	 */
	public static void updateUserAgent() {
		final CurrentUser user =  CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}

		UpdateUserAgentRequest.Builder builder = new UpdateUserAgentRequest.Builder();
		builder.uid = user.getUserId();
		builder.useragent = AppUtils.getUserAgent();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			RpcCaller.callAsync("accountproxy.updateUserAgent", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					AZusLog.w(TAG, "updateUserAgent fail: " + errCode);
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					AZusLog.d(TAG,"updateUserAgent sucess");
				}
			});

		} catch (Exception e) {

			AZusLog.d(TAG,"updateUserAgent exception");

		}

	}

	/**
	 * Looks up an account by phone number and reports on "action_search_userinfo_by_phone". On
	 * success the converted UserModel travels in the intent as "extra_user_model"; the result is
	 * not written to any local store.
	 */
	public void fetchUserInfoByPhone(final String phone) {
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent(
				"action_search_userinfo_by_phone");

		GetCocoInfoRequest.Builder builder = new GetCocoInfoRequest.Builder();
		builder.uid = user.getUserId();
		builder.mobilephone(phone);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG, "getCocoInfo--loginedUser.getUserId() = " + user.getUserId());
			RpcCaller.callAsync("accountproxy.getCocoInfo", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
							"extra_errcode",
							166);
					AZusLog.e(TAG, "getCocoInfo-- =ResponseFail");
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {
						// 返回protobuf数据，转换为bean对象
						GetCocoInfoResponse res = new Wire().parseFrom(
								resData, GetCocoInfoResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, "getCocoInfo-- returnCode = " + returnCode);
						if (returnCode == 0) {
							CocoAccountPB mCocoAccountPB = res.profile;
							if (mCocoAccountPB != null) {
								// The profile is only converted for display; unlike
								// fetchAccountProfile, nothing is inserted or merged into the
								// friend or block lists.
								UserModel userModel = UserManager2.convertAccount(mCocoAccountPB);

								intent.putExtra(
										"extra_user_model",
										userModel);
								sendResultBroadcast(intent,
										"extra_errcode",
										165);
							} else {
								sendResultBroadcast(intent,
										"extra_errcode",
										166);
							}

						}else if(4012 == returnCode){
							sendResultBroadcast(intent,
									"extra_errcode",
									180);
						}else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "getCocoInfo-- exception = " + e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}

			});

		} catch (Exception e) {
			AZusLog.e(TAG, "getCocoInfo exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}
	
	/**更新是否只接受好友通话
	 * @param enable
	 */
	public void updateVoipVisible(final boolean enable) {
		// Sets whether calls are accepted only from friends, using the server-first pattern, and
		// reports on "action_calls_accept_only_friend_end".
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_calls_accept_only_friend_end");
		UpdateVoipVisibleRequest.Builder builder = new UpdateVoipVisibleRequest.Builder();
		builder.onlyFriends = enable;
		builder.uid = user.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.e(TAG,
					" updateVoipVisible loginedUser.getUserId() = "
							+ user.getUserId() + " onlyFriends = " + enable);
			RpcCaller.callAsync("accountproxy.updateVoipVisible", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
							"extra_errcode",
							166);
					AZusLog.e(TAG,
							" updateVoipVisible  ResponseFail");
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {

						UpdateVoipVisibleResponse res = new Wire().parseFrom(
								resData, UpdateVoipVisibleResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int returnCode = res.ret;
						AZusLog.e(TAG, " updateVoipVisible  returnCode = "
								+ returnCode + " res = " + res.toString());
						if (returnCode == 0) {
							// The local call setting is changed only after the server confirms,
							// just before the success broadcast.
							SettingsHelper.setCallAcceptOnlyFriend(enable);
							
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.e(TAG, " updateVoipVisible  exception = " + e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG, " updateVoipVisible  exception = " + e);
			sendResultBroadcast(intent, "extra_errcode",
					166);
		}
	}

	/**
	 * 将当前的群置为收藏.
	 *
	 * @param groupId
	 *            收藏组id
	 */
	public void addGroupToFavorite(final long groupId) {
		// Marks one group as a favourite on the server and, after ret 0, adds it to the local
		// favourites through SettingsHelper. Outcomes go out on
		// "action_user_add_group_to_favorite".
		final CurrentUser user = CurrentUserManager.getCurrentUser();

		if (user == null) {
			return;
		}
		final Intent intent = new Intent(
				"action_user_add_group_to_favorite");
		AddGroupToFavoriteRequest.Builder builder = new AddGroupToFavoriteRequest.Builder();
		builder.uid = user.getUserId();
		builder.gid = groupId;
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.e(TAG,
					" addGroupToFavorite--->  loginedUser.getUserId() = "
							+ user.getUserId() + " groupId = " + groupId);
			RpcCaller.callAsync("accountproxy.addGroupToFavorite", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errCode, String errStr,
								String refer, byte[] body) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							AZusLog.e(TAG,
									" addGroupToFavorite--->  ResponseFail");
						}

						@Override
						public void ResponseSuccess(String uri, byte[] reqData,
								byte[] resData) {
							try {

								AddGroupToFavoriteResponse res = new Wire().parseFrom(
										resData, AddGroupToFavoriteResponse.class);
								if (res == null) {
									sendResultBroadcast(intent,
											"extra_errcode",
											166);
									return;
								}
								int ret = res.ret;
								AZusLog.e(TAG, " addGroupToFavorite--->  returnCode = "
										+ ret + " res = " + res.toString());
								if (ret == 0) {
									// Local favourites change only on confirmed success, so a
									// failed request leaves the local list unchanged and
									// broadcasts 166.
									SettingsHelper.addFavoriteGroup(groupId);
									sendResultBroadcast(intent,
											"extra_errcode",
											165);
								} else {
									sendResultBroadcast(intent,
											"extra_errcode",
											166);
								}
							} catch (Exception e) {
								AZusLog.e(TAG,
										" addGroupToFavorite--->  exception = " + e);
								sendResultBroadcast(intent,
										"extra_errcode",
										166);
							}
						}
					});

		} catch (Exception e) {
			AZusLog.e(TAG,
					" addGroupToFavorite--->  exception = " + e);
			sendResultBroadcast(intent,
					"extra_errcode",
					166);
		}

	}

	/**
	 * 取消群收藏
	 *
	 * @param groupIds
	 *            收藏组id列表
	 */
	public void removeGroupFromFavorite(final List<Long> groupIds) {
		// Removes several groups from the favourites in one request, using the same server-first
		// pattern, and reports on "action_user_remove_group_from_favorite".
		final CurrentUser user = CurrentUserManager.getCurrentUser();

		if (user == null) {
			return;
		}
		final Intent intent = new Intent(
				"action_user_remove_group_from_favorite");
		RemoveGroupFromFavoriteRequest.Builder builder = new RemoveGroupFromFavoriteRequest.Builder();
		builder.uid = user.getUserId();
		builder.gids = groupIds;
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			// groupIds.toString() runs inside the outer try, so a null list throws here and is
			// reported as 166 without any request being sent.
			AZusLog.e(TAG,
					" removeGroupFromFavorite--->  loginedUser.getUserId() = "
							+ user.getUserId() + " groupIds = "
							+ groupIds.toString());
			RpcCaller.callAsync("accountproxy.removeGroupFromFavorite", builder
					.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseFail(int errCode, String errStr,
						String refer, byte[] body) {
					sendResultBroadcast(intent,
							"extra_errcode",
							166);
					AZusLog.e(TAG,
							" removeGroupFromFavorite--->  ResponseFail");
				}

				@Override
				public void ResponseSuccess(String uri, byte[] reqData,
						byte[] resData) {
					try {
						RemoveGroupFromFavoriteResponse res = new Wire().parseFrom(
								resData, RemoveGroupFromFavoriteResponse.class);
						if (res == null) {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
							return;
						}
						int ret = res.ret;
						AZusLog.e(TAG, " removeGroupFromFavorite--->  returnCode = "
								+ ret + " res = " + res.toString());
						if (ret == 0) {
							// The same list object given to the request is used for the local
							// removal, so changing the caller's list before the response arrives
							// changes which groups are removed locally.
							SettingsHelper.removeFavoriteGroups(groupIds);
							sendResultBroadcast(intent,
									"extra_errcode",
									165);
						} else {
							sendResultBroadcast(intent,
									"extra_errcode",
									166);
						}
					} catch (Exception e) {
						AZusLog.e(TAG,
								" removeGroupFromFavorite--->  exception = " + e);
						sendResultBroadcast(intent,
								"extra_errcode",
								166);
					}
				}
			});

		} catch (Exception e) {
			AZusLog.e(TAG,
					" removeGroupFromFavorite--->  exception = " + e);
			sendResultBroadcast(intent,
					"extra_errcode",
					166);
		}

	}
}
