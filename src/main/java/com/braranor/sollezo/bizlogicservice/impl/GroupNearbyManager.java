/*
 * Wraps each group-nearby server operation as an asynchronous RPC made on behalf of the logged-in
 * user, and reports every outcome by local broadcast rather than by return value. Each public
 * method follows the same path: it reads the current user, creates the result Intent whose action
 * names the operation, builds a Wire protobuf request carrying the uid and AppUtils base info,
 * logs it, and hands the serialized bytes to RpcCaller under a "groupnearbyproxy." service name.
 * The reply arrives in an IMCallbackAdapter, where the bytes are parsed and the ret field decides
 * the errcode placed on the shared Intent. Some successful replies first update local state: the
 * nearby-group table through GroupNearbyHelper, flags through SettingsHelper and SilentHelper,
 * stored actions through the action DAO, or message state through the message service. Callers
 * therefore learn the result only by listening for the matching action string.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.groupnearby.proto.AcceptJoinGroupNearbyApplicationRequest;
import com.sollezo.javaserver.groupnearby.proto.AcceptJoinGroupNearbyApplicationResponse;
import com.sollezo.javaserver.groupnearby.proto.AckGroupNearbyActionMessageRequest;
import com.sollezo.javaserver.groupnearby.proto.AckGroupNearbyActionMessageResponse;
import com.sollezo.javaserver.groupnearby.proto.AddGroupNearbyUserRequest;
import com.sollezo.javaserver.groupnearby.proto.AddGroupNearbyUserResponse;
import com.sollezo.javaserver.groupnearby.proto.ApplyJoinGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.ApplyJoinGroupNearbyResponse;
import com.sollezo.javaserver.groupnearby.proto.CheckCreateGroupNearbyPermissionRequest;
import com.sollezo.javaserver.groupnearby.proto.CheckCreateGroupNearbyPermissionResponse;
import com.sollezo.javaserver.groupnearby.proto.CreateGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.CreateGroupNearbyResponse;
import com.sollezo.javaserver.groupnearby.proto.DismissGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.DismissGroupNearbyResponse;
import com.sollezo.javaserver.groupnearby.proto.EditGroupNearbyProfileRequest;
import com.sollezo.javaserver.groupnearby.proto.EditGroupNearbyProfileResponse;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyInfoRequest;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyInfoResponse;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyListRequest;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyListResponse;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbySampleListRequest;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbySampleListResponse;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbySettingsRequest;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbySettingsResponse;
import com.sollezo.javaserver.groupnearby.proto.GetJoinedGroupListRequest;
import com.sollezo.javaserver.groupnearby.proto.GetJoinedGroupListResponse;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyInfoPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyUserPB;
import com.sollezo.javaserver.groupnearby.proto.IgnoreJoinGroupNearbyApplicationRequest;
import com.sollezo.javaserver.groupnearby.proto.IgnoreJoinGroupNearbyApplicationResponse;
import com.sollezo.javaserver.groupnearby.proto.LeaveGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.LeaveGroupNearbyResponse;
import com.sollezo.javaserver.groupnearby.proto.RemoveGroupNearbyUserRequest;
import com.sollezo.javaserver.groupnearby.proto.RemoveGroupNearbyUserResponse;
import com.sollezo.javaserver.groupnearby.proto.ReportGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.ReportGroupNearbyResponse;
import com.sollezo.javaserver.groupnearby.proto.SyncGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.SyncGroupNearbyResponse;
import com.sollezo.javaserver.groupnearby.proto.UpdateGroupNearbyLanguageRequest;
import com.sollezo.javaserver.groupnearby.proto.UpdateGroupNearbyLanguageResponse;
import com.sollezo.javaserver.groupnearby.proto.UpdateGroupNearbySettingsRequest;
import com.sollezo.javaserver.groupnearby.proto.UpdateGroupNearbySettingsResponse;
import com.sollezo.javaserver.groupnearby.proto.UpdateGroupNearbySilentStatusRequest;
import com.sollezo.javaserver.groupnearby.proto.UpdateGroupNearbySilentStatusResponse;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.activity.social.groupnearby.bean.CheckCreatePermissionBean;
import com.braranor.sollezo.activity.social.groupnearby.bean.CreateGroupNearbyBean;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupNearByActionDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupNearByActionModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.ObjectDumper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

// Results are broadcast with an "errcode" extra: 641 means success, 642 failure,
// any other value is a server error code passed through.
public class GroupNearbyManager {

	private static final String LOG_TAG = "j";
	/**
	 * Single shared instance, created lazily by getInstance and then kept; the class has no other
	 * fields, so every method reads the user, settings and stored groups from the helpers at the
	 * moment it is called.
	 */
	private static GroupNearbyManager instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on each later call.
	 */
	public static GroupNearbyManager getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new GroupNearbyManager();
		return instance;
	}

	/**
	 * Acknowledges a batch of group-nearby action messages by id. Only the reply's ret is read: 0
	 * gives errcode 641 and anything else 642, and no local data is touched either way.
	 */
	public void ackGroupNearbyActionMessage(List<Long> msgIds) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		// With no logged-in user the method returns before any Intent exists, so no broadcast of
		// any kind is sent; every method in this class does the same, and a receiver waiting for a
		// result must allow for never getting one.
		if (loginedUser == null)
			return;

		// The Intent is declared final so both anonymous callbacks and the outer catch can send
		// it; whichever path finishes sets the errcode extra on this one object.
		final Intent intent = new Intent(
				"action_ackgroupnearbyaction_end");

		AckGroupNearbyActionMessageRequest.Builder builder = new AckGroupNearbyActionMessageRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.msgIds(msgIds);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			// dumpFields runs on the builder before build, so the log shows the request fields
			// exactly as they are about to be serialized.
			AZusLog.d(LOG_TAG,
					"ackGroupNearbyActionMessage = "
							+ ObjectDumper.dumpFields(builder));
			// callAsync returns at once; the outcome comes later through exactly one of the two
			// overridden callbacks, so nothing after this call in the method sees the reply.
			RpcCaller.callAsync("groupnearbyproxy.ackGroupNearbyActionMessage",
					builder.build().toByteArray(),
					10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							// The adapter's own handling runs first, and this override then adds
							// logging and the 642 broadcast on top of it.
							super.ResponseFail(errorCode, errStr, detailInfo,
									pushContent);
							AZusLog.e(LOG_TAG, "errorcode = " + errorCode 
									+ " errstr = " + errStr);
							
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							super.ResponseSuccess(serviceName, localbytes,
									remoteBytes);

							AckGroupNearbyActionMessageResponse res = null;
							try {
								// Wire decodes the raw reply bytes into the generated response
								// class; malformed bytes surface as IOException.
								res = (new Wire()).parseFrom(remoteBytes,
										AckGroupNearbyActionMessageResponse.class);
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);

								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode", 642);
							}

							// Guards the rest of the callback against a missing parse result so
							// that res.ret is never read from null.
							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode", 642);
								return;
							}

							int returnCode = res.ret;
							AZusLog.e(LOG_TAG,
									"ackGroupNearbyActionMessage res.ret = "
											+ res.ret);

							// Any nonzero ret collapses to 642 here, so the server's specific code
							// does not reach the receiver.
							if (returnCode == 0) {
								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode", 641);
							} else {
								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode", 642);
							}
						}
					});
		} catch (Exception e) {
			// Catches exceptions thrown synchronously while the request is being built, serialized
			// or dispatched, and reports them through the same Intent as 642.
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(intent, "errcode",
					642);
		}
	}

	/**
	 * Fetches one page of nearby groups around a point. The paging state (lastDistance,
	 * last_max_distant, offset) is whatever the previous reply returned through the
	 * data_lastmaxdistance and data_offset extras, and paginationCount sets the page size. The
	 * first coordinate parameter is sent as request.longitude and echoed back as data_langitude.
	 */
	public void getGroupNearbyList(double langtitude, double latitude,
			int paginationCount, double lastDistance, long dataId,
			double last_max_distant, int offset, final boolean isrefresh) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

		final Intent it = new Intent(
				"action_getgroupnearbylistaction_end");
		// dataId and isrefresh are never sent to the server; they travel only inside the Intent
		// and come back to the receiver unchanged, together with the two coordinates, on every
		// outcome including failures.
		it.putExtra("data_id", dataId);
		it.putExtra("data_refresh", isrefresh);
		it.putExtra("data_latitude", latitude);
		it.putExtra("data_langitude", langtitude);

		GetGroupNearbyListRequest.Builder request = new GetGroupNearbyListRequest.Builder();
		request.uid(loginedUser.getUserId());
		request.lastDistance(lastDistance);
		request.latitude(latitude);
		request.longitude(langtitude);
		request.paginationCount(paginationCount);
		request.lastMaxDistance(last_max_distant);
		request.offset(offset);
		request.baseinfo(AppUtils.getBaseInfo());

		// Logs the paging inputs at error level so they appear even where debug output is filtered
		// out.
		AZusLog.e(LOG_TAG, "getGroupNearbyList lastDistance="+lastDistance+
				"latitude="+latitude+"longitude="+langtitude+"paginationCount="+paginationCount);
		
		try {
			AZusLog.d(LOG_TAG,
					"loginedUser.getUserId()==" + loginedUser.getUserId());
			RpcCaller.callAsync("groupnearbyproxy.getGroupNearbyList",
					request.build().toByteArray(),
					10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							super.ResponseFail(errorCode, errStr, detailInfo,
									pushContent);

							AZusLog.d(
									LOG_TAG,
									" getGroupNearbyList ----fail --- > errorcode ==" + errorCode);

							LocalBroadcastHelper.sendWithExtra(it, "errcode",
									642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							super.ResponseSuccess(serviceName, localbytes,
									remoteBytes);

							GetGroupNearbyListResponse res = null;
							try {
								// Unlike some other methods in this class, this parse failure
								// returns right after its broadcast, so a bad reply yields exactly
								// one 642.
								res = (new Wire().parseFrom(remoteBytes,
										GetGroupNearbyListResponse.class));
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);

								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							// ret is read as a boxed Integer through intValue, so the comparison
							// is against the unboxed number.
							if (res.ret.intValue() == 0) {
								// The local table is wiped only when the reply holds at least one
								// group, so an empty page leaves the previously stored rows in
								// place; saveGroupNearbyList is then called with false whether or
								// not the wipe happened.
								if (res.nearbyGroups != null && !res.nearbyGroups.isEmpty()) {
									// delete all groupnearby
									GroupNearbyHelper.clearGroupNearbyTable();
								}
									
								// The saved models become the data extra; putting them as
								// Serializable requires the list type returned by the helper to
								// implement Serializable.
								List<GroupNearByModel> retModels = GroupNearbyHelper.saveGroupNearbyList(
										res.nearbyGroups, false);
								it.putExtra("data", (Serializable) retModels);
								// Missing paging fields fall back to defaults. Example: a reply
								// with offset 20, maxDistance 3.5 and hasNextPage true gives
								// extras 20, 3.5 and true, while a reply carrying none of them
								// gives 0, 0.0 and false, which a pager reading data_hasnextpage
								// takes as the last page.
								it.putExtra(
										"data_offset",
										res.offset != null ? res.offset
												.intValue() : 0);
								it.putExtra(
										"data_lastmaxdistance",
										res.maxDistance != null ? res.maxDistance
												.doubleValue() : 0);
								it.putExtra(
										"data_hasnextpage",
										res.hasNextPage != null ? res.hasNextPage
												.booleanValue() : false);
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										641);
							} else {

								// A nonzero ret is reported as plain 642 with no data extra, and
								// the table is not cleared on this path.
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
							}

						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(it, "errcode",
					642);
		}
	}
	
	/**
	 * Asks the server to sync group-nearby state using two locally stored timestamps. On ret 0 it
	 * only broadcasts 641: nothing from the reply is stored, and neither timestamp is advanced
	 * here.
	 */
	public void syncGroupNearby() {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

		final Intent it = new Intent(
				"action_syncgroupnearby_end");

		SyncGroupNearbyRequest.Builder request = new SyncGroupNearbyRequest.Builder();
		request.uid(loginedUser.getUserId());
		// Two separate settings values feed two separate request fields: getGroupNearbyUpdateTime
		// goes into userUpdatedGroupNearbyTimestamp and getUpdateGroupNearbyMaxTime into
		// syncGroupNearbyTimestamp, so code that writes either setting changes what the server is
		// asked for.
		request.userUpdatedGroupNearbyTimestamp(SettingsHelper.getGroupNearbyUpdateTime());
		request.baseinfo(AppUtils.getBaseInfo());
		request.syncGroupNearbyTimestamp(SettingsHelper.getUpdateGroupNearbyMaxTime());

		try {
			AZusLog.d(LOG_TAG,
					"loginedUser.getUserId()==" + loginedUser.getUserId());
			RpcCaller.callAsync("groupnearbyproxy.syncGroupNearby",
					request.build().toByteArray(),
					10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							super.ResponseFail(errorCode, errStr, detailInfo,
									pushContent);

							AZusLog.d(
									LOG_TAG,
									" syncGroupNearby ----fail --- > errorcode ==" + errorCode);

							LocalBroadcastHelper.sendWithExtra(it, "errcode",
									642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							super.ResponseSuccess(serviceName, localbytes,
									remoteBytes);

							SyncGroupNearbyResponse res = null;
							try {
								res = (new Wire().parseFrom(remoteBytes,
										SyncGroupNearbyResponse.class));
						
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);

								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							// Only ret is inspected; any other content of SyncGroupNearbyResponse
							// is discarded.
							if (res.ret.intValue() == 0) {
								AZusLog.d(
										LOG_TAG,
										" syncGroupNearby ----ok --- > ");
								
								
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										641);
							} else {
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
							}

						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(it, "errcode",
					642);
		}
	}
	
	/**
	 * Asks whether the current user may create a nearby group. The whole response is wrapped in a
	 * CheckCreatePermissionBean, which the receiver gets as the
	 * checkCreateGroupNearbyPermission_bean extra, and an invite count derived from it is stored
	 * in settings.
	 */
	public void checkCreateGroupNearbyPermission() {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
	
		final Intent intent = new Intent(
				"action_checkCreateGroupNearbyPermission_end");

		CheckCreateGroupNearbyPermissionRequest.Builder builder = new CheckCreateGroupNearbyPermissionRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"checkCreateGroupNearbyPermission--" + ObjectDumper.dumpFields(builder));
			// The call has a different layout from the other methods but the same arguments:
			// service name, serialized request, the value 10 and the callback.
			RpcCaller.callAsync("groupnearbyproxy.checkCreateGroupNearbyPermission",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"checkCreateGroupNearbyPermission--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						CheckCreateGroupNearbyPermissionResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									CheckCreateGroupNearbyPermissionResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						if (res.ret == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						// Unlike most methods here, reaching this point sends 641 no matter what
						// value ret holds, so the receiver must read the bean itself to learn
						// whether creation is allowed.
						CheckCreatePermissionBean checkbean= new CheckCreatePermissionBean(res);
					
						AZusLog.e(LOG_TAG,
								"checkCreateGroupNearbyPermission-- res = "
										+ checkbean);
						// Stores how many invites have been completed, as required minus lacked.
						// Example: required 5 and lacked 2 stores 3; lacked equal to required
						// stores 0.
						SettingsHelper.setInviteContactFriendCount(checkbean.getRequiredInviteFriendsNumber()-checkbean.getLackedInviteFriendsNumber());
	
						// The bean travels as an Intent extra, so its type must be Parcelable or
						// Serializable for putExtra to accept it.
						intent.putExtra("checkCreateGroupNearbyPermission_bean", checkbean);
						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 641);
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}	}
	
	/**
	 * Creates a nearby group at the given coordinates. name and description are trimmed; avatar
	 * and language are sent exactly as passed. On reply the response is wrapped in a
	 * CreateGroupNearbyBean and broadcast; no group is written locally here.
	 */
	public void createGroupNearby(String name,
			String description,
			String avatar,
			double longitude,
			double latitude,
			String language){
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		
		// Trimming strips surrounding whitespace, so "  Hiking club " is sent as "Hiking club"; a
		// null value skips the trim and reaches the builder as null.
		if(name != null)
			name = name.trim();
		if(description != null)
			description = description.trim();
		
		final Intent intent = new Intent(
				"action_createGroupNearby_end");

		CreateGroupNearbyRequest.Builder builder = new CreateGroupNearbyRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.name(name);
		builder.description(description);
		builder.avatar(avatar);
		builder.longitude(longitude);
		builder.latitude(latitude);
		builder.language(language);
		builder.baseinfo(AppUtils.getBaseInfo());
	
		// Logs the language on its own line before the full builder dump that follows.
		AZusLog.d(LOG_TAG,"createGroupNearby--  "+ language);
		try {
			AZusLog.d(LOG_TAG,"createGroupNearby--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.createGroupNearby",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"createGroupNearby--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						CreateGroupNearbyResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									CreateGroupNearbyResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						if (res.ret == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						// As in the permission check, this path broadcasts 641 without testing
						// ret, so any server-side rejection reaches the receiver only through
						// fields of the bean.
						CreateGroupNearbyBean createbean= new CreateGroupNearbyBean(res);
					
						AZusLog.e(LOG_TAG,
								"createGroupNearby-- res = "
										+ createbean);
	
						intent.putExtra("createGroupNearby_bean", createbean);
						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 641);
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}	
	}
	
	/**
	 * Edits a group's name, description and avatar on the server, with the same trimming as
	 * createGroupNearby. Success does not update the locally stored group, so the stored copy
	 * keeps its old profile until a later fetch replaces it.
	 */
	public void editGroupNearbyProfile(long gid,
			String name,
			String description,
			String avatar){
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		// A null name or description is passed to the builder unchanged.
		if(name != null)
			name = name.trim();
		if(description != null)
			description = description.trim();
		
		final Intent intent = new Intent(
				"action_editGroupNearbyProfile_end");

		EditGroupNearbyProfileRequest.Builder builder = new EditGroupNearbyProfileRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(gid);
		builder.name(name);
		builder.description(description);
		builder.avatar(avatar);
		builder.baseinfo(AppUtils.getBaseInfo());
	
		try {
			AZusLog.d(LOG_TAG,"editGroupNearbyProfile--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.editGroupNearbyProfile",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"editGroupNearbyProfile--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						EditGroupNearbyProfileResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									EditGroupNearbyProfileResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						if (res.ret == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						// The result depends on ret alone: 0 gives 641 and any other value 642,
						// and the response carries nothing else to the receiver.
						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,"editGroupNearbyProfile-- res.ret = "
								+ res.ret);

						if (returnCode == 0) {
		
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 641);
						} else {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}
	}
	
	/**
	 * Invites users into a group and, on success, adds to the local group model only those who
	 * neither declined nor run an old version. The uids list is final because the callback edits
	 * it in place with removeAll, so the caller must pass a mutable list and will find it trimmed
	 * once a reply with declined or old-version uids arrives. The request bytes are serialized
	 * before callAsync returns, so the server still receives the full original list.
	 */
	public void addGroupNearbyUser(long gid, final List<Long> uids) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		
	
	
		final Intent it = new Intent(
				"action_addgroupnearbyuser_end");

		AddGroupNearbyUserRequest.Builder request = new AddGroupNearbyUserRequest.Builder();
		request.uid(loginedUser.getUserId());
		request.gid(gid);
		request.memberUids(uids);
		request.baseinfo(AppUtils.getBaseInfo());

		// The loop body is the single log call, once per uid; a null uids list would throw here
		// before the try block is reached.
		for (Long id:uids)
		AZusLog.d(LOG_TAG,"添加人得uid=="+id);
		
		try {
			AZusLog.d(LOG_TAG,
					"loginedUser.getUserId()==" + loginedUser.getUserId()+"  gid=="+gid);
			RpcCaller.callAsync("groupnearbyproxy.addGroupNearbyUser",
					request.build().toByteArray(),
					10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							super.ResponseFail(errorCode, errStr, detailInfo,
									pushContent);

							AZusLog.d(
									LOG_TAG,
									" addGroupNearbyUser ----fail --- > errorcode ==" + errorCode);

							LocalBroadcastHelper.sendWithExtra(it, "errcode",
									642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							super.ResponseSuccess(serviceName, localbytes,
									remoteBytes);

							AddGroupNearbyUserResponse res = null;
							try {
								res = (new Wire().parseFrom(remoteBytes,
										AddGroupNearbyUserResponse.class));
						
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);

								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							// ret is unboxed into an int so the comparison below and the
							// pass-through on failure use a plain number.
							int returnCode = res.ret;
							
							AZusLog.d(
									LOG_TAG,
									" addGroupNearbyUser ------- > returnCode =="+ returnCode);

							if (returnCode == 0) {
								// The group must already be in the local table; if it is missing,
								// the receiver gets 642 even though the server accepted the
								// invite, and no message cleanup runs.
								GroupNearByModel groupmodel = GroupNearbyHelper.getGroupNearby(gid);
								if (groupmodel == null) {
									LocalBroadcastHelper.sendWithExtra(it, "errcode",
											642);
									return;
								}
							
								// The stored display name is reset to empty whenever membership
								// changes; removeGroupNearbyUser does the same after a removal.
								groupmodel.setDisplayName("");	
								
								List<Long> declineUids = res.declineUids;  //对方拒绝成功的
								List<Long> oldVersionUids = res.oldVersionUids;  //未升级版本的

								// Example: uids [1, 2, 3, 4] with declineUids [2] and
								// oldVersionUids [4] leaves uids as [1, 3]; the nearby messages
								// for uid 2 in this group are removed, those for uid 4 are marked
								// read, group_old_versionlist is set true, and only 1 and 3 are
								// added to the group.
								if(declineUids != null && declineUids.size() != 0){
									uids.removeAll(declineUids);	
									ServiceRegistry.getGroupNearbyMessageService().removeNearbyMessages(gid, declineUids);
								}
									
								if(oldVersionUids != null && oldVersionUids.size() != 0){
									uids.removeAll(oldVersionUids);
									ServiceRegistry.getGroupNearbyMessageService().markNearbyRead(gid, oldVersionUids);
									// The extra is present only when at least one old-version uid
									// came back; a receiver should treat its absence as false.
									it.putExtra("group_old_versionlist", true);
								}
							
								// The model with its new members is written back before 641 is
								// sent, so a receiver that reads the stored group on 641 already
								// sees them.
								groupmodel.addUsers(uids);
								GroupNearbyHelper.saveGroupNearby(groupmodel);
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										641);
							} 
							else {
						
								// A nonzero ret is passed through unchanged as the errcode, so the
								// receiver may get a server code here instead of 641 or 642.
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										returnCode);
							}
						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(it, "errcode",
					642);
		}
	}
	
	/**
	 * Removes one member from a group and, on success, drops that uid from the locally stored
	 * group too. These callbacks do not call the adapter's super methods, which
	 * getGroupNearbyInfo's callbacks also skip.
	 */
	public void removeGroupNearbyUser(long gid, final Long removeUid) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

		final Intent it = new Intent(
				"action_removegroupnearbyuser_end");

		RemoveGroupNearbyUserRequest.Builder request = new RemoveGroupNearbyUserRequest.Builder();
		request.uid(loginedUser.getUserId());
		request.gid(gid);
		request.removeUid(removeUid);
		request.baseinfo(AppUtils.getBaseInfo());

		try {
			// Logs the acting user, the group and the uid being removed.
			AZusLog.d(LOG_TAG,
					"loginedUser.getUserId()==" + loginedUser.getUserId()+"  gid=="+gid+
					" removeUid=="+removeUid);
			RpcCaller.callAsync("groupnearbyproxy.removeGroupNearbyUser",
					request.build().toByteArray(),
					10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							AZusLog.d(LOG_TAG,
									"errorcode=======" + errorCode);
							AZusLog.d(LOG_TAG, "fail----->");
							LocalBroadcastHelper.sendWithExtra(it, "errcode",
									642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							RemoveGroupNearbyUserResponse res = null;

							try {
								res = (new Wire().parseFrom(remoteBytes,
										RemoveGroupNearbyUserResponse.class));
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);
								AZusLog.e(LOG_TAG,
										"exception = " + e);
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							int returnCode = res.ret;
							AZusLog.d(LOG_TAG, "returnCode==="
									+ returnCode);

							if (returnCode == 0) {
								
								// The local removal needs the stored group; if it is missing, the
								// receiver gets 642 with no cocoIdIndex extra, even though the
								// server removed the member.
								GroupNearByModel group = GroupNearbyHelper.getGroupNearby(gid);
								if (group == null) {
									LocalBroadcastHelper.sendWithExtra(it, "errcode",
											642);
									return;

								} else {
									// The uid is removed and the display name cleared on the
									// model, and then the whole model is saved, so the stored row
									// changes only after saveGroupNearby.
									group.removeUser(removeUid);
									group.setDisplayName("");					
									
									AZusLog.d(LOG_TAG,
											"删除成员后groupmodel="+ group.toString());
								
									GroupNearbyHelper.saveGroupNearby(group);
									// cocoIdIndex carries the removed uid on success and also on a
									// nonzero ret, but not on transport failure, parse failure or
									// a missing local group.
									it.putExtra("cocoIdIndex", removeUid);
									LocalBroadcastHelper.sendWithExtra(it, "errcode",
											641);
									
								}
			
							} else {
								
								it.putExtra("cocoIdIndex", removeUid);
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
							}
						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG,
					"exception = " + e);
			LocalBroadcastHelper.sendWithExtra(it, "errcode",
					642);
		}
	}

	
	/**
	 * Dismisses a group on the server. No local row is deleted here; the receiver gets the gid as
	 * cocoIdIndex and either 641 or the server's own nonzero code.
	 */
	public void dismissGroupNearby(long gid){
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
	
		final Intent intent = new Intent(
				"action_dismissGroupNearby_end");

		DismissGroupNearbyRequest.Builder builder = new DismissGroupNearbyRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(gid);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,"dismissGroupNearby--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.dismissGroupNearby",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"dismissGroupNearby--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						DismissGroupNearbyResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									DismissGroupNearbyResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,"dismissGroupNearby-- res.ret = "
								+ res.ret);
						
						// The extra is set before the branch so that both the success and the
						// server-error broadcasts carry the gid; transport and parse failures send
						// 642 without it.
						intent.putExtra("cocoIdIndex", gid);
						if (returnCode == 0) {
					
							
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 641);
						}
						else {
							// The server's ret is passed through as the errcode instead of being
							// collapsed to 642.
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", returnCode);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}
	}
	
	
	/**
	 * Applies to join a group. On success only 641 is sent; on a nonzero ret the server's code is
	 * passed through together with the group limit the server reported.
	 */
	public void applyJoinGroupNearby(long gid) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();

		if (loginedUser == null)
			return;

		final Intent intent = new Intent(
				"action_applyJoinGroupNearby_end");

		ApplyJoinGroupNearbyRequest.Builder builder = new ApplyJoinGroupNearbyRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(gid);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"applyJoinGroupNearby--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.applyJoinGroupNearby",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							super.ResponseFail(errorCode, errStr, detailInfo,
									pushContent);

							AZusLog.e(LOG_TAG, "applyJoinGroupNearby--errorcode = "
									+ errorCode + " errstr = " + errStr);

							LocalBroadcastHelper.sendWithExtra(intent, "errcode",
									642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							super.ResponseSuccess(serviceName, localbytes,
									remoteBytes);

							ApplyJoinGroupNearbyResponse res = null;
							try {
								res = (new Wire()).parseFrom(remoteBytes,
										ApplyJoinGroupNearbyResponse.class);
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);

								LocalBroadcastHelper.sendWithExtra(intent, "errcode",
										642);
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(intent, "errcode",
										642);
								return;
							}

							int returnCode = res.ret;
							AZusLog.e(LOG_TAG, "applyJoinGroupNearby-- res.ret = "
									+ res.ret);

							if (returnCode == 0) {
				
								LocalBroadcastHelper.sendWithExtra(intent, "errcode",
										641);
							} else {
								// maxJoinNumber defaults to 0 when absent. Example: a rejection
								// with maxJoinNumber 5 broadcasts the server's code and
								// max_grpnearby_count 5, while the same rejection without the
								// field gives 0; a 641 broadcast never carries this extra.
								intent.putExtra(
										"max_grpnearby_count",
										res.maxJoinNumber != null ? res.maxJoinNumber
												.intValue() : 0);
								LocalBroadcastHelper.sendWithExtra(intent, "errcode",
										returnCode);
							}
						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(intent, "errcode",
					642);
		}
	}
	
	
	/**
	 * Accepts a stored join request, using the action model's gid and fromUid as the group and the
	 * requesting user. Some server codes are treated as settled and lead to the action being
	 * saved; others are mapped to fixed errcodes. saveAction stores the model as passed, and this
	 * method changes none of its fields, so any state the model should carry must be set before
	 * the call.
	 */
	public void acceptJoinGroupNearbyApplication(final GroupNearByActionModel action) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		
		final Intent intent = new Intent(
				"action_acceptjoingroupnearbyapplication_end");

		AcceptJoinGroupNearbyApplicationRequest.Builder builder = new AcceptJoinGroupNearbyApplicationRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(action.getGid());
		builder.requestUid(action.getFromUid());
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"acceptJoinGroupNearbyApplication = " + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.acceptJoinGroupNearbyApplication",
					builder.build().toByteArray(),
					10, new IMCallbackAdapter() {
						
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							super.ResponseFail(errorCode, errStr, detailInfo,
									pushContent);
							AZusLog.e(LOG_TAG,"acceptJoinGroupNearbyApplication errorcode = "
									+ errorCode + " errstr = " + errStr);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							super.ResponseSuccess(serviceName, localbytes,
									remoteBytes);
							AcceptJoinGroupNearbyApplicationResponse res = null;
							try {
								res = (new Wire()).parseFrom(remoteBytes,
										AcceptJoinGroupNearbyApplicationResponse.class);
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);

								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode", 642);
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode", 642);
								return;
							}

							int returnCode = res.ret;
							AZusLog.e(LOG_TAG,
									"acceptJoinGroupNearbyApplication returnCode = "
											+ returnCode);
							// Three outcomes are treated as settled: accepted, group no longer
							// exists, and no permission. In each of them the action is saved and
							// 641 follows from the save callback.
							if (returnCode == 0
									|| ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST
											.getValue() == returnCode
									|| ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_NO_PERMISSION
											.getValue() == returnCode) {
								
								// The 641 is sent from the DAO's completion callback, so it
								// follows the save rather than the RPC reply and may arrive on a
								// different schedule from any errcode sent directly below.
								DaoManager.getInstance().getGroupNearByActionDao().saveAction(action, new GroupNearByActionDao.Callback2() {
									@Override
									public void onComplete() {	
										LocalBroadcastHelper.sendWithExtra(intent,
												"errcode", 641);
									}
								});
	
							
								// For a group that no longer exists, 14003 is sent on the same
								// Intent in addition to the 641 from the save callback, so the
								// receiver can see both broadcasts for one call.
								if (ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST
										.getValue() == returnCode) {

									LocalBroadcastHelper.sendWithExtra(intent,
											"errcode", 14003);
								}

							} else if (ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_GROUP_MEMBER_EXCEED
									.getValue() == returnCode) {
								// A member-limit rejection sends 14011 and does not save the
								// action, so it stays as it was stored.
								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode",
										14011);

							} else if (ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_JOIN_REQUEST_EXPIRED
									.getValue() == returnCode) {
								
								// An expired request is saved like a settled one; the receiver
								// gets 14009 directly and 641 once the save completes.
								DaoManager.getInstance().getGroupNearByActionDao().saveAction(action, new GroupNearByActionDao.Callback2() {
									@Override
									public void onComplete() {	
										LocalBroadcastHelper.sendWithExtra(intent,
												"errcode", 641);
									}
								});
	
								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode",
										14009);

							} else {
								// Any other code, including unknown server errors, is reported as
								// 642 with the action left unsaved.
								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode", 642);
							}
						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(intent, "errcode",
					642);
		}
	}
	
	/**
	 * Ignores a stored join request. It shares the settled set of accepted, group missing and no
	 * permission with acceptJoinGroupNearbyApplication, but here both missing group and no
	 * permission also send 14003, and there is no member-limit or expiry branch.
	 */
	public void ignoreJoinGroupNearbyApplication(final GroupNearByActionModel action) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
	
		final Intent intent = new Intent(
				"action_ignorejoingroupnearbyapplication_end");

		IgnoreJoinGroupNearbyApplicationRequest.Builder builder = new IgnoreJoinGroupNearbyApplicationRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(action.getGid());
		builder.requestUid(action.getFromUid());
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"ignoreJoinGroupNearbyApplication = " + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.ignoreJoinGroupNearbyApplication",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG, "errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);

						IgnoreJoinGroupNearbyApplicationResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									IgnoreJoinGroupNearbyApplicationResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,"ignoreJoinGroupNearbyApplication res.ret = "
								+ res.ret);

						if (returnCode == 0
								|| ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST
										.getValue() == returnCode
								|| ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_NO_PERMISSION
										.getValue() == returnCode) {	
							
							// As with acceptance, 641 is sent only after saveAction reports
							// completion.
							DaoManager.getInstance().getGroupNearByActionDao().saveAction(action, new GroupNearByActionDao.Callback2() {
								@Override
								public void onComplete() {	
									LocalBroadcastHelper.sendWithExtra(intent,
											"errcode", 641);
								}
							});
						
							// Unlike acceptance, the no-permission case also sends 14003 here, so
							// the receiver cannot tell the two cases apart by errcode.
							if (ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_GROUP_NOT_EXIST
									.getValue() == returnCode
									|| ECocoErrorcode.ECocoErrorcode_GROUPNEARBY_NO_PERMISSION
									.getValue() == returnCode) {

								LocalBroadcastHelper.sendWithExtra(intent,
										"errcode", 14003);
							}
						} 
						else {
							
							// Any other ret leaves the action unsaved and reports 642.
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}

	}
	
	
	/**
	 * Leaves a group on the server. Nothing local is removed here; the receiver gets the gid as
	 * cocoIdIndex with 641 or the server's own nonzero code, mirroring dismissGroupNearby.
	 */
	public void leaveGroupNearby(long gid){
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
	
		final Intent intent = new Intent(
				"action_leaveGroupNearby_end");

		LeaveGroupNearbyRequest.Builder builder = new LeaveGroupNearbyRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(gid);
		builder.baseinfo(AppUtils.getBaseInfo());

		try { 
			AZusLog.d(LOG_TAG,"leaveGroupNearby--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.leaveGroupNearby",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"leaveGroupNearby--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						LeaveGroupNearbyResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									LeaveGroupNearbyResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,
								"leaveGroupNearby-- res.ret = "
										+ res.ret);

						// Set before the branch so both ret outcomes carry the gid; failure paths
						// send 642 without it.
						intent.putExtra("cocoIdIndex", gid);
						if (returnCode == 0) {
					
							
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 641);
						} else {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode",returnCode);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}
	}

	
	/**
	 * Reports a group with a free-text description, sent untrimmed and possibly null. Success
	 * changes no local state, and any nonzero ret becomes 642.
	 */
	public void reportGroupNearby(long gid, String description) {
		// The user is read once and declared final, though the callbacks below never use it.
		final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
	
		final Intent intent = new Intent(
				"action_reportGroupNearby_end");

		ReportGroupNearbyRequest.Builder builder = new ReportGroupNearbyRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(gid);
		builder.reportDescription(description);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"reportGroupNearby--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.reportGroupNearby",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"reportGroupNearby--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						ReportGroupNearbyResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									ReportGroupNearbyResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,"reportGroupNearby--res.ret = "
								+ res.ret);

						if (returnCode == 0) {
					
							
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 641);
						} else {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}
	}

	
	/**
	 * Fetches one group with its member list and stores them locally through parseGroupWithUsers.
	 * The Intent carries only the errcode, so a receiver must read the stored group on 641.
	 */
	public void getGroupNearbyInfo(long gid) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

		final Intent it = new Intent(
				"action_getgroupnearbyinfo_end");

		GetGroupNearbyInfoRequest.Builder request = new GetGroupNearbyInfoRequest.Builder();
		request.uid(loginedUser.getUserId());
		request.gid(gid);
		request.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"loginedUser.getUserId()==" + loginedUser.getUserId()+"  gid=="+gid);
			RpcCaller.callAsync("groupnearbyproxy.getGroupNearbyInfo",
					request.build().toByteArray(),
					10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							AZusLog.d(LOG_TAG,
									"errorcode=======" + errorCode);
							AZusLog.d(LOG_TAG, "fail----->");
							LocalBroadcastHelper.sendWithExtra(it, "errcode",
									642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							GetGroupNearbyInfoResponse res = null;

							try {
								res = (new Wire().parseFrom(remoteBytes,
										GetGroupNearbyInfoResponse.class));
							} catch (IOException e) {
								// Any parse failure is reported as 642 and ends the callback
								// through the return that follows.
								AZusLog.e(LOG_TAG,
										"InvalidProtocolBufferException = " + e);
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							int returnCode = res.ret;
							AZusLog.d(LOG_TAG, "returnCode==="
									+ returnCode);

							if (returnCode == 0) {
								// groupInfo is required but groupUsers is not: a reply with ret 0
								// and no group info sends 642, while a missing user list is handed
								// to parseGroupWithUsers as null.
								GroupNearbyInfoPB _retproto = res.groupInfo;
								List<GroupNearbyUserPB> groupUserPBList = res.groupUsers;
								if (_retproto != null) {
									// Parsing and storing finish before 641 is sent, so the
									// receiver can read the stored data right away.
									GroupNearbyHelper.parseGroupWithUsers(_retproto,
											groupUserPBList);
									LocalBroadcastHelper.sendWithExtra(it, "errcode",
											641);
								}
								else{
									LocalBroadcastHelper.sendWithExtra(it, "errcode",
											642);
								}
							} 
			
							else {
								
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
							}
						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG,
					"exception = " + e);
			LocalBroadcastHelper.sendWithExtra(it, "errcode",
					642);
		}
	}
	
	
	/**
	 * Mutes or unmutes one group on the server, and only after the server confirms with ret 0 does
	 * it set the same flag locally; a failure leaves the local flag as it was.
	 */
	public void updateGroupNearbySilentStatus(long gid,
			boolean silent) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
	
		final Intent intent = new Intent(
				"action_updateGroupNearbySilentStatus_end");

		UpdateGroupNearbySilentStatusRequest.Builder builder = new UpdateGroupNearbySilentStatusRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(gid);
		builder.silent(silent);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"updateGroupNearbySilentStatus--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.updateGroupNearbySilentStatus",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"updateGroupNearbySilentStatus--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						UpdateGroupNearbySilentStatusResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									UpdateGroupNearbySilentStatusResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,"updateGroupNearbySilentStatus--res.ret = "
								+ res.ret);

						if (returnCode == 0) {
		  
							// 3 is the conversation type of a nearby group
							SilentHelper.setSilent(gid, 3, silent);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 641);
						} else {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}	}
		

	/**
	 * Fetches every group the user has joined and replaces the stored list with the reply's
	 * groupList. The broadcast carries no data, so receivers read the stored list after 641.
	 */
	public void getJoinedGroupList() {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

		final Intent intent = new Intent(
				"action_groupnearbyaction_getjoinedgrouplist");
	
		GetJoinedGroupListRequest.Builder builder = new GetJoinedGroupListRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.baseinfo(AppUtils.getBaseInfo());

		
		try {
			AZusLog.d(LOG_TAG,
					"loginedUser.getUserId()==" + loginedUser.getUserId());
			RpcCaller.callAsync("groupnearbyproxy.getJoinedGroupList",
					builder.build().toByteArray(),
					10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							super.ResponseFail(errorCode, errStr, detailInfo,
									pushContent);

							AZusLog.d(
									LOG_TAG,
									" getJoinedGroupList ----fail --- > errorcode ==" + errorCode);

							LocalBroadcastHelper.sendWithExtra(intent, "errcode",
									642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							super.ResponseSuccess(serviceName, localbytes,
									remoteBytes);

							GetJoinedGroupListResponse res = null;
							try {
								res = (new Wire().parseFrom(remoteBytes,
										GetJoinedGroupListResponse.class));
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);

								LocalBroadcastHelper.sendWithExtra(intent, "errcode",
										642);
								return;
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(intent, "errcode",
										642);
								return;
							}

							// ret is unboxed through intValue before the comparison.
							if (res.ret.intValue() == 0) {
								AZusLog.d(
										LOG_TAG,
										" getJoinedGroupList ----ok --- > ");
								
								// The whole list is handed over at once; whether stored groups
								// missing from the reply are removed depends on
								// replaceGroupNearbyList.
								GroupNearbyHelper.replaceGroupNearbyList(res.groupList);
								
								LocalBroadcastHelper.sendWithExtra(intent, "errcode",
										641);
							} else {
								LocalBroadcastHelper.sendWithExtra(intent, "errcode",
										642);
							}

						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(intent, "errcode",
					642);
		}
	}
		
	/**
	 * Reads the account-wide group-nearby notification setting from the server and stores its
	 * inverse locally, since the server reports silent while the stored setting means
	 * notifications on.
	 */
	public void getGroupNearbySettings() {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		
		final Intent intent = new Intent(
				"action_getGroupNearbysettings_end");

		GetGroupNearbySettingsRequest.Builder builder = new GetGroupNearbySettingsRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"getGroupNearbySettings--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.getGroupNearbySettings",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"getGroupNearbySettings--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						GetGroupNearbySettingsResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									GetGroupNearbySettingsResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
					
							return;
						}

						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,"getGroupNearbySettings-- res.ret = "
								+ res.ret);

						// Both conditions must hold. Example: ret 0 with silent true stores
						// notifications off and sends 641; ret 0 with silent absent skips the
						// store and broadcasts errcode 0, which is neither 641 nor 642; a nonzero
						// ret is passed through.
						if (returnCode == 0 && res.silent != null) {
							
		
							SettingsHelper.setNotificationNearby(!res.silent);		
							
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 641);
						} else {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", returnCode);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}
	}

	
	/**
	 * Sets the account-wide silent flag on the server and, on ret 0, stores the inverse as the
	 * local notification setting.
	 */
	public void updateGroupNearbySettings(boolean silent) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		
		final Intent intent = new Intent(
				"action_updateGroupNearbysettings_end");

		UpdateGroupNearbySettingsRequest.Builder builder = new UpdateGroupNearbySettingsRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.silent(silent);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(LOG_TAG,
					"updateGroupNearbySettings--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.updateGroupNearbySettings",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"updateGroupNearbySettings--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						UpdateGroupNearbySettingsResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									UpdateGroupNearbySettingsResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,"updateGroupNearbySettings-- res.ret = "
								+ res.ret);

						if (returnCode == 0) {
	
							// The stored value comes from the method argument, not from the reply,
							// so silent true stores notifications off.
							SettingsHelper.setNotificationNearby(!silent);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 641);
						} else {
							// A nonzero ret is passed through unchanged and the local setting
							// stays as it was.
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode",returnCode);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}	
		}

	/**
	 * Changes a group's language on the server and, on ret 0, writes the new language into the
	 * stored group.
	 */
	public void updateGroupNearbyLanguage(long gid,
			String newlanguage) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
	
		final Intent intent = new Intent(
				"action_updateGroupNearbylanguage_end");

		UpdateGroupNearbyLanguageRequest.Builder builder = new UpdateGroupNearbyLanguageRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.gid(gid);
		builder.newlanguage(newlanguage);
		builder.baseinfo(AppUtils.getBaseInfo());

		// Logs the three request values before the full builder dump below.
		AZusLog.d(LOG_TAG,
				"updateGroupNearbyLanguage--uid = "+loginedUser.getUserId()+
				"gid = "+gid+" newlanguage= "+newlanguage);
		try {
			AZusLog.d(LOG_TAG,
					"updateGroupNearbyLanguage--" + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("groupnearbyproxy.updateGroupNearbyLanguage",
				builder.build().toByteArray(),
				10, new IMCallbackAdapter() {
					
					@Override
					public void ResponseFail(int errorCode, String errStr,
							String detailInfo, byte[] pushContent) {
						super.ResponseFail(errorCode, errStr, detailInfo,
								pushContent);
						AZusLog.e(LOG_TAG,"updateGroupNearbyLanguage--errorcode = "
								+ errorCode + " errstr = " + errStr);

						LocalBroadcastHelper.sendWithExtra(intent,
								"errcode", 642);
					}

					@Override
					public void ResponseSuccess(String serviceName,
							byte[] localbytes, byte[] remoteBytes) {
						super.ResponseSuccess(serviceName, localbytes,
								remoteBytes);
						UpdateGroupNearbyLanguageResponse res = null;
						try {
							res = (new Wire()).parseFrom(remoteBytes,
									UpdateGroupNearbyLanguageResponse.class);
						} catch (IOException e) {
							AZusLog.e(LOG_TAG, e);

							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
						}

						if (res == null) {
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 642);
							return;
						}

						int returnCode = res.ret;
						AZusLog.e(LOG_TAG,"updateGroupNearbyLanguage-- res.ret = "
								+ res.ret);

						if (returnCode == 0) {
							
							// The 641 broadcast is sent before setGroupLanguage runs, so the local
							// write comes after the broadcast rather than before it.
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", 641);
							
							GroupNearbyHelper.setGroupLanguage(gid, newlanguage);
						} else {
							// A nonzero ret is passed through and the stored language is left
							// unchanged.
							LocalBroadcastHelper.sendWithExtra(intent,
									"errcode", returnCode);
						}
					}
				});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);
			LocalBroadcastHelper.sendWithExtra(intent,
					"errcode", 642);
		}	}
	
	
	/**
	 * Fetches a sample of nearby groups for a location. The models are saved with the flag set to
	 * true and the table is not cleared first, and the reply carries no paging fields, so the
	 * Intent gets no offset, distance or next-page extras.
	 */
	public void getGroupNearbySampleList(double longitude,
			double latitude) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
	
		final Intent it = new Intent(
				"action_getgroupnearbysamplelistaction_end");
		// The coordinates are echoed into the Intent under the same keys that getGroupNearbyList
		// uses, so both operations report position to their receivers the same way.
		it.putExtra("data_latitude", latitude);
		it.putExtra("data_langitude", longitude);

		GetGroupNearbySampleListRequest.Builder request = new GetGroupNearbySampleListRequest.Builder();
		request.uid(loginedUser.getUserId());
		request.latitude(latitude);
		request.longitude(longitude);
		request.baseinfo(AppUtils.getBaseInfo());


		
		AZusLog.e(LOG_TAG, "getGroupNearbySampleList latitude="+latitude+			
				"longitude="+longitude);
		
		try {
			AZusLog.d(LOG_TAG,
					"loginedUser.getUserId()==" + loginedUser.getUserId());
			RpcCaller.callAsync("groupnearbyproxy.getGroupNearbySampleList",
					request.build().toByteArray(),
					10, new IMCallbackAdapter() {

						@Override
						public void ResponseFail(int errorCode, String errStr,
								String detailInfo, byte[] pushContent) {
							super.ResponseFail(errorCode, errStr, detailInfo,
									pushContent);

							AZusLog.d(
									LOG_TAG,
									" getGroupNearbySampleList ----fail --- > errorcode ==" + errorCode);

							LocalBroadcastHelper.sendWithExtra(it, "errcode",
									642);
						}

						@Override
						public void ResponseSuccess(String serviceName,
								byte[] localbytes, byte[] remoteBytes) {
							super.ResponseSuccess(serviceName, localbytes,
									remoteBytes);

							GetGroupNearbySampleListResponse res = null;
							try {
								res = (new Wire().parseFrom(remoteBytes,
										GetGroupNearbySampleListResponse.class));
							} catch (IOException e) {
								AZusLog.e(LOG_TAG, e);

								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
								return;
							}

							int returnCode = res.ret;
							AZusLog.d(
									LOG_TAG,
									" getGroupNearbySampleList returnCode == " + returnCode);

							if (returnCode == 0) {
								
	
								// The flag passed here is true, where getGroupNearbyList passes
								// false; both calls go through the same helper.
								List<GroupNearByModel> retModels = GroupNearbyHelper.saveGroupNearbyList(
										res.nearbyGroups, true);
								
								
								// The null check guards only the size log; a null list is still
								// put as the data extra and sent with 641.
								if(retModels != null)
									AZusLog.d(LOG_TAG,
											" getGroupNearbySampleList size == "+retModels.size());
								
								it.putExtra("data", (Serializable) retModels);
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										641);
							} else {
								// A nonzero ret becomes 642, and the Intent still carries the
								// echoed coordinates.
								LocalBroadcastHelper.sendWithExtra(it, "errcode",
										642);
							}
						}
					});
		} catch (Exception e) {
			AZusLog.e(LOG_TAG, e);

			LocalBroadcastHelper.sendWithExtra(it, "errcode",
					642);
		}
	}

}
