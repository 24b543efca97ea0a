/*
 * Sends friendship requests to a remote "friendsproxy" service and reports each outcome to the
 * rest of the app through local broadcasts. Most public methods follow one path. They read the
 * logged-in user and return silently if there is none. They then build a protobuf request carrying
 * that user's id and, usually, AppUtils base info, and pass its bytes to RpcCaller.callAsync with
 * a third argument of 10. In the callback they parse the reply with Wire and broadcast an Intent
 * whose "extra_errcode" extra holds a result code. On a zero return code several methods also
 * update local stores (notifications, blocks, friends, sessions, settings, the current user).
 * uploadContactFriends differs: it waits on a synchronous call and broadcasts only after
 * InviteFriendHelper finishes saving.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.friendship.proto.AddContactInviteCountRequest;
import com.sollezo.javaserver.friendship.proto.AddContactInviteCountResponse;
import com.sollezo.javaserver.friendship.proto.EFriendshipActionType;
import com.sollezo.javaserver.friendship.proto.InviteContactFriendsRequest;
import com.sollezo.javaserver.friendship.proto.InviteContactFriendsResponse;
import com.sollezo.javaserver.friendship.proto.MarkFriendMessageReceivedRequest;
import com.sollezo.javaserver.friendship.proto.MarkFriendMessageReceivedResponse;
import com.sollezo.javaserver.friendship.proto.MatchContactFriendsRequest;
import com.sollezo.javaserver.friendship.proto.MatchContactFriendsResponse;
import com.sollezo.javaserver.friendship.proto.SetupFriendshipRequest;
import com.sollezo.javaserver.friendship.proto.SetupFriendshipResponse;
import com.sollezo.javaserver.friendship.proto.UpdateFriendAliasRequest;
import com.sollezo.javaserver.friendship.proto.UpdateFriendAliasResponse;
import com.sollezo.javaserver.friendship.proto.UpdateFriendMessageFlagRequest;
import com.sollezo.javaserver.friendship.proto.UpdateFriendMessageFlagResponse;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.social.greet.SocialGreetingManager;
import com.braranor.sollezo.bizlogicservice.contact.ContactUploader;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoCallbacks.Callback2;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.NotificationModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.ObjectDumper;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class FriendshipManager {

	/**
	 * Log tag used by most diagnostic and exception logging here; several callbacks log under
	 * other literal tags instead.
	 */
	private static final String TAG = "e";

	/**
	 * Lazily created shared instance; the class keeps no other state, so all methods depend only
	 * on their arguments and the stores they call.
	 */
	private static FriendshipManager instance;

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static FriendshipManager getInstance() {
		if (instance != null)
			return instance;
		instance = new FriendshipManager();
		return instance;

	}

	/**
	 * Routes a raw action value to the matching method and passes the value through unchanged, so
	 * it ends up in the request's action field. The message argument is always null here, so no
	 * msg field is sent. A value that matches none of the five EFriendshipActionType constants is
	 * silently ignored, with no request and no broadcast.
	 */
	public void dispatchAction(final long friendId, final int action,
			final int source) {
		if (action == EFriendshipActionType.EFriendshipAction_ADD.getValue()) {
			addFriend(friendId, action, source, null);
		} else if (action == EFriendshipActionType.EFriendshipAction_ACCEPT
				.getValue()) {
			acceptFriend(friendId, action, source, null);
		} else if (action == EFriendshipActionType.EFriendshipAction_BLOCK
				.getValue()) {
			blockFriend(friendId, action, source, null);
		} else if (action == EFriendshipActionType.EFriendshipAction_REMOVE
				.getValue()) {
			removeFriend(friendId, action, source, null);
		} else if (action == EFriendshipActionType.EFriendshipAction_UNBLOCK
				.getValue()) {
			unblockFriend(friendId, action, source, null);
		}
	}

	/**
	 * Asks the server to set up a friendship with friendId and reports the result on
	 * "action_addfriend_end". If the server returns 0, it also stores a sent-request notification
	 * for that friend. The call is asynchronous, so this method returns before any result exists.
	 * Listeners must wait for the broadcast.
	 */
	public void addFriend(final long friendId, final int action,
			final int source, final String msg) {

		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		// With no logged-in user nothing is sent and nothing is broadcast, so listeners on the
		// action never hear back for this call.
		if (loginedUser == null)
			return;
		// The Intent is built before the call and is final, so both callbacks and the outer catch
		// broadcast on the same action. The friend id extra is added only on the zero-return path.
		final Intent intent = new Intent("action_addfriend_end");

		SetupFriendshipRequest.Builder builder = new SetupFriendshipRequest.Builder();
		builder.uid = loginedUser.getUserId();
		builder.friend = friendId;
		builder.action = action;
		builder.source = source;
		builder.baseinfo(AppUtils.getBaseInfo());
		// A null or empty msg leaves the builder's msg field unset, so the request omits it rather
		// than sending an empty string.
		if (!TextUtils.isEmpty(msg))
			builder.msg = msg;

		try {
			// Dumps every builder field to the debug log before the request is serialized.
			AZusLog.d("jdoe", "setupFriendship_add = "
                    + ObjectDumper.dumpFields(builder));
			// Runs asynchronously: the result arrives later in one of the two callbacks below, not
			// in this method's return.
			RpcCaller.callAsync("friendsproxy.setupFriendship",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {
							// The adapter's own failure handling runs first; the rest only logs
							// and broadcasts.
							super.ResponseFail(errorCode, errStr, method, extra);
							AZusLog.e("jdoe setupFriendship_add()",
									"errorcode = "
											+ errorCode
                                            + " errstr = " + errStr);
                            // A transport-level failure never reaches parsing and is reported as
                            // 66 straight away.
                            LocalBroadcastHelper.sendWithExtra(intent,
									"extra_errcode",
                                            66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);
							try {
								// Decodes the raw reply bytes into the response type; a parse
								// error throws into the catch below, which also broadcasts 66.
								SetupFriendshipResponse res = new Wire()
                                        .parseFrom(resp,
                                                SetupFriendshipResponse.class);
								// A null parse result is reported the same way as a transport
								// failure.
								if (res == null) {
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            66);
									return;
								}
                                // ret is unboxed into an int here. If the reply has no ret, the
                                // unboxing throws, and the catch below broadcasts 66.
                                int returnCode = res.ret;
								AZusLog.e("jdoe", " returnCode = "
                                        + returnCode);
								// Only a zero code counts as accepted. It records the notification
								// first, then attaches the friend id and broadcasts 65.
								if (returnCode == 0) {
									// Whatever the local user store holds for friendId is attached
									// to the notification as it stands.
									UserModel user = UserManager2
											.getUserById(friendId);
									saveFriendRequestNotification(friendId,
											source, user);
									intent.putExtra(
											"friendrpc_friendid_key",
											friendId);
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            65);
								} else if (returnCode == ECocoErrorcode.ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS
                                        .getValue()) {
									// On the too-many-friends code the app shows its friend-limit
									// reminder, and this branch sends no broadcast for the Intent.
									FriendHelper.remindFriendLimit();
								} else {
                                    // Any other non-zero server code becomes 66 rather than being
                                    // passed through.
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            66);
								}

							} catch (Exception e) {
								// Exceptions from parsing, the user lookup or saving the
								// notification all end here and become 66.
								e.printStackTrace();
                                LocalBroadcastHelper.sendWithExtra(intent,
										"extra_errcode",
                                        66);
							}

						}

					});
		} catch (Exception e) {
			// Catches failures raised before the request leaves, such as building the bytes or
			// callAsync itself throwing. They are reported with the same 66 as a server-side
			// failure.
			e.printStackTrace();
            LocalBroadcastHelper.sendWithExtra(intent,
					"extra_errcode", 66);
		}

	}

	/**
	 * Thin wrapper over LocalBroadcastHelper.sendWithExtra. The mark, invite and contact-count
	 * methods use it, while the friendship methods call sendWithExtra directly.
	 */
	private void putIntExtra(Intent intent, String key, int extra) {
        LocalBroadcastHelper.sendWithExtra(intent, key, extra);
	}

	/**
	 * Builds a TYPE_SENDREQUEST notification from friendId, source, a status of 1, the current
	 * wall-clock milliseconds and the given user model, then hands it to NotificationHelper for
	 * storage.
	 */
	private void saveFriendRequestNotification(final long friendId,
			final int source, UserModel user) {
		NotificationModel notemodel = new NotificationModel();
		notemodel.setFromId(friendId);
		notemodel.setSource(source);
		notemodel.setType(NotificationModel.TYPE_SENDREQUEST);
		notemodel.setStatus(1);
		notemodel.setTime(System.currentTimeMillis());
		notemodel.setUserModel(user);
		NotificationHelper.saveNotification(notemodel);
	}

	/**
	 * Uses the same setupFriendship request as addFriend but handles the reply differently. A zero
	 * code broadcasts 65 with the friend id and stores no notification. The request-expired code
	 * deletes the stored notification for friendId and broadcasts 67. The too-many-friends code
	 * only shows the limit reminder.
	 */
	public void acceptFriend(final long friendId, int action, int source,
			final String msg) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
        // All outcomes of this call are broadcast on this one action; receivers tell them apart by
        // "extra_errcode" (65, 66 or 67).
        final Intent intent = new Intent(
                "action_accept_end");
		SetupFriendshipRequest.Builder builder = new SetupFriendshipRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.friend = friendId;
        builder.action = action;
		builder.source = source;
		builder.baseinfo(AppUtils.getBaseInfo());
		if (!TextUtils.isEmpty(msg))
			builder.msg = msg;

		try {

			AZusLog.e("jdoe",
					"setupfriendship_accept " + "friendId = " + friendId
                            + " loginedUser.getUserId() = "
                            + loginedUser.getUserId());
			RpcCaller.callAsync("friendsproxy.setupFriendship",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {

							// Unlike addFriend, the failure path here logs nothing itself and just
							// broadcasts 66.
							super.ResponseFail(errorCode, errStr, method, extra);

                            LocalBroadcastHelper.sendWithExtra(intent,
									"extra_errcode",
                                            66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);

							try {
								SetupFriendshipResponse res = new Wire()
                                        .parseFrom(resp,
                                                SetupFriendshipResponse.class);
								if (res == null) {
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            66);
									return;
								}
								// intValue() throws on a missing ret, and the catch below turns
								// that into 66.
								int returnCode = res.ret.intValue();
								AZusLog.e("jdoe", " returnCode = "
										+ returnCode);
								if (returnCode == 0) {
									intent.putExtra(
											"friendrpc_friendid_key",
											friendId);
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            65);
								} else if (returnCode == ECocoErrorcode.ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS
										.getValue()) {
									// The limit reminder is the only reaction here; no broadcast
									// is sent on this branch.
									FriendHelper.remindFriendLimit();
								} else if (returnCode == ECocoErrorcode.ECocoErrorcode_FRIENDSHIP_REQUESTEXPIRE
										.getValue()) {
									// delete the notification
									NotificationHelper
											.removeNotification(friendId);
									// The notification removal is called before this broadcast, so
									// a receiver handling 67 runs after the removal call has been
									// made.
									LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
											67);
								} else
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                                    66);

							} catch (Exception e) {
								// Parse or lookup exceptions are logged with the stack trace under
								// TAG and reported as 66.
								AZusLog.e(TAG, e);
                                LocalBroadcastHelper.sendWithExtra(intent,
										"extra_errcode",
                                                66);
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
            LocalBroadcastHelper.sendWithExtra(intent,
					"extra_errcode", 66);
		}

	}

	/**
	 * Sends a block request. On success it converts the friend's local user record into a block
	 * record and saves it with a callback. The success broadcast is sent only from that callback,
	 * so the 65 broadcast waits for the save to finish. source is final because the completion
	 * callback passes it to SocialGreetingManager.
	 */
	public void blockFriend(final long friendId, int action, final int source,
			final String msg) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
        // The success and failure results of the block both arrive on this action.
        final Intent intent = new Intent(
                "action_block_end");
		SetupFriendshipRequest.Builder builder = new SetupFriendshipRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.friend = friendId;
        builder.action = action;
		builder.source = source;
		builder.baseinfo(AppUtils.getBaseInfo());
		if (!TextUtils.isEmpty(msg))
			builder.msg = msg;

		try {

			// Logs both ids so a request can be matched to the reply's return code below.
			AZusLog.e("rroe",
					"setupfriendship_block " + "friendId = " + friendId
                            + " loginedUser.getUserId() = "
                            + loginedUser.getUserId());
			RpcCaller.callAsync("friendsproxy.setupFriendship",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {

							// A transport failure gives an immediate 66 and touches no local block
							// data.
							super.ResponseFail(errorCode, errStr, method, extra);

                            LocalBroadcastHelper.sendWithExtra(intent,
									"extra_errcode",
                                            66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);

							try {
								SetupFriendshipResponse res = new Wire()
                                        .parseFrom(resp,
                                                SetupFriendshipResponse.class);
								if (res == null) {
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            66);
									return;
								}
								// A missing ret throws here and is reported as 66 by the catch
								// below.
								int returnCode = res.ret.intValue();
								AZusLog.e("rroe", " returnCode = "
										+ returnCode);
								// Only a zero code saves the block. Every non-zero code, including
								// too-many-friends, falls to the plain 66 branch.
								if (returnCode == 0) {
									UserModel user = UserManager2
											.getUserById(friendId);
									// The user record looked up just above is converted as it
									// stands; the conversion decides what a block record holds.
									BlockModel tmp = BlockHelper
											.toBlockModel(user);
									// Saving is callback-based. If onComplete never fires, no
									// success broadcast is sent for this block.
									BlockHelper
											.saveBlockWithCallback(
													tmp,
													new com.braranor.sollezo.dao.BlockDao.BlockCallback() {

                                                // Order inside the callback: friend listeners are
                                                // told to resync, then the greeting is processed for
                                                // this friend and source, then the friend id is
                                                // attached and 65 is broadcast last.
                                                @Override
                                                        public void onComplete() {
                                                            FriendHelper
                                                                    .broadcastFriendSynced();
                                                            SocialGreetingManager
                                                                    .processGreeting(
                                                                            friendId,
                                                                            source);
                                                            intent.putExtra(
                                                                    "friendrpc_friendid_key",
                                                                    friendId);
                                                            LocalBroadcastHelper
                                                                    .sendWithExtra(
                                                                            intent,
                                                                            "extra_errcode",
                                                                            65);

												}

											});

								} else
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                                    66);

							} catch (Exception e) {
								// Exceptions thrown before the save callback is registered are
								// reported as 66. Exceptions inside onComplete do not pass through
								// this catch.
								AZusLog.e(TAG, e);
                                LocalBroadcastHelper.sendWithExtra(intent,
										"extra_errcode",
                                                66);
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
            LocalBroadcastHelper.sendWithExtra(intent,
					"extra_errcode", 66);
		}

	}

	/**
	 * Sends a remove request. On a zero code it clears local traces of the friend before
	 * reporting: the chat session keyed by the friend id as a string, the friend record and any
	 * block record. Then it asks friend listeners to resync and broadcasts 65 with the friend id.
	 */
	public void removeFriend(final long friendId, int action, int source,
			final String msg) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
        final Intent intent = new Intent(
                "action_remove_end");
		SetupFriendshipRequest.Builder builder = new SetupFriendshipRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.friend = friendId;
        builder.action = action;
		builder.source = source;
		builder.baseinfo(AppUtils.getBaseInfo());
		if (!TextUtils.isEmpty(msg))
			builder.msg = msg;

		try {

			AZusLog.e("jdoe", "setupfriendship_remove " + "friendId = "
					+ friendId + " loginedUser.getUserId() = "
                    + loginedUser.getUserId());
			RpcCaller.callAsync("friendsproxy.setupFriendship",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {

							// The failure path skips all local cleanup, so the friend stays in
							// local storage when the server call fails.
							super.ResponseFail(errorCode, errStr, method, extra);
                            LocalBroadcastHelper.sendWithExtra(intent,
									"extra_errcode",
                                            66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);

							try {
								SetupFriendshipResponse res = new Wire()
                                        .parseFrom(resp,
                                                SetupFriendshipResponse.class);
								if (res == null) {
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            66);
									return;
								}
								// A missing ret throws and becomes 66 via the catch below.
								int returnCode = res.ret.intValue();
								AZusLog.e("jdoe", " returnCode = "
										+ returnCode);
								if (returnCode == 0) {
									// The session is looked up by the decimal string of friendId
									// with a second argument of 0, e.g. id 12345 gives the key
									// "12345".
									MessageHelper2.removeSession(
											String.valueOf(friendId), 0);
									FriendHelper.deleteFriend(friendId);
									BlockHelper.removeBlock(friendId);

									// The cleanup calls above run before this resync broadcast and
									// the result broadcast that follows it.
									FriendHelper.broadcastFriendSynced();
									intent.putExtra(
											"friendrpc_friendid_key",
											friendId);
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            65);
								} else
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                                    66);

							} catch (Exception e) {
								// Exceptions from any cleanup step are reported as 66, even though
								// earlier cleanup calls may already have run.
								AZusLog.e(TAG, e);
                                LocalBroadcastHelper.sendWithExtra(intent,
										"extra_errcode",
                                                66);
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
            LocalBroadcastHelper.sendWithExtra(intent,
					"extra_errcode", 66);
		}

	}

	/**
	 * Sends an unblock request. On a zero code it reads any stored block record for the friend. If
	 * one exists, it passes it to BlockHelper.saveBlock and asks friend listeners to resync. The
	 * 65 broadcast with the friend id is sent whether or not a record was found.
	 */
	public void unblockFriend(final long friendId, int action,
			final int source, final String msg) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
        final Intent intent = new Intent(
                "action_unblock_end");
		SetupFriendshipRequest.Builder builder = new SetupFriendshipRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.friend = friendId;
        builder.action = action;
		builder.source = source;
		builder.baseinfo(AppUtils.getBaseInfo());
		if (!TextUtils.isEmpty(msg))
			builder.msg = msg;

		try {

			AZusLog.e("rroe",
					"setupfriendship_unblock " + "friendId = " + friendId
                            + " loginedUser.getUserId() = "
                            + loginedUser.getUserId());
			RpcCaller.callAsync("friendsproxy.setupFriendship",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {

							// A transport failure leaves local block data untouched and reports
							// 66.
							super.ResponseFail(errorCode, errStr, method, extra);

                            LocalBroadcastHelper.sendWithExtra(intent,
									"extra_errcode",
                                            66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);
							try {
								SetupFriendshipResponse res = new Wire()
                                        .parseFrom(resp,
                                                SetupFriendshipResponse.class);
								if (res == null) {
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            66);
									return;
								}

								// A missing ret throws here and becomes 66 via the catch below.
								int returnCode = res.ret.intValue();
								AZusLog.e("rroe", " returnCode = "
										+ returnCode);
								if (returnCode == 0) {
									BlockModel block = BlockHelper
											.getBlock(friendId);
									// With no stored block record, the save and the resync
									// broadcast are both skipped, but the success broadcast below
									// still goes out.
									if (block != null) {
										BlockHelper.saveBlock(block);
										FriendHelper.broadcastFriendSynced();
									}
									intent.putExtra(
											"friendrpc_friendid_key",
											friendId);
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            65);
								} else
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                                    66);

							} catch (Exception e) {
								// Any exception from parsing or the block store is logged under
								// TAG and reported as 66.
								AZusLog.e(TAG, e);
                                LocalBroadcastHelper.sendWithExtra(intent,
										"extra_errcode",
                                                66);
							}
						}
					});

		} catch (Exception e) {
			// This outer catch logs under TAG instead of printing a stack trace, but it still
			// reports 66 like the others.
			AZusLog.e(TAG, e);
            LocalBroadcastHelper.sendWithExtra(intent,
					"extra_errcode", 66);
		}

	}

	/**
	 * Sends a new alias for friendId and reports on "action_updatealias_end" using the three send
	 * helpers. 65 means a zero code, 66 a non-zero server code, and 87 covers transport failure, a
	 * null parse result and exceptions. On a zero code it broadcasts first and then writes the
	 * alias into the local user and friend stores.
	 */
	public void updateFriendAlias(final long friendId, final String alias) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
        final Intent intent = new Intent(
                "action_updatealias_end");
		UpdateFriendAliasRequest.Builder builder = new UpdateFriendAliasRequest.Builder();
		builder.uid = loginedUser.getUserId();
        builder.friend = friendId;
		// The alias is copied into the request as given; this method does no empty or null check
		// on it, unlike msg in the friendship methods.
		builder.alias = alias;
		builder.baseinfo(AppUtils.getBaseInfo());

		try {

			RpcCaller.callAsync("friendsproxy.updateFriendAlias",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {
							super.ResponseFail(errorCode, errStr, method, extra);
							AZusLog.e("updateFriendAlias", "errorcode="
                                    + errorCode);
                            // Here a transport failure maps to 87, not the 66 the friendship
                            // methods use.
                            sendError(intent);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);

							try {
								UpdateFriendAliasResponse res = new Wire()
                                        .parseFrom(resp,
                                                UpdateFriendAliasResponse.class);
								if (res == null) {
                                    // A null parse result is treated as an error (87), the same as
                                    // a transport failure.
                                    sendError(intent);
									return;
								}
								int returnCode = res.ret.intValue();
								AZusLog.e("updateFriendAlias", " returnCode = "
                                        + returnCode);
								// On a zero code the success broadcast is sent before the local
								// stores change, so receivers of 65 run before the alias update
								// below.
								if (returnCode == 0) {
                                    sendSuccess(intent);

									// update the local data
									UserModel userModel = UserManager2
                                            .getUserById(friendId);
									// The alias is set on the record that UserManager2 returns.
									// That record is written back through insertUser and also
									// saved as a friend before friend listeners are told to
									// resync.
									userModel.setAlias(alias);
									UserManager2.insertUser(userModel);

									FriendHelper.saveFriendUser(userModel);
									FriendHelper.broadcastFriendSynced();

								} else
                                    sendFailure(intent);
							} catch (Exception e) {
								AZusLog.e(TAG, e);
                                sendError(intent);
							}
						}
					});

		} catch (Exception e) {
			AZusLog.e(TAG, e);
            sendError(intent);
		}

	}

	/**
	 * Broadcasts 65 under "extra_errcode"; only updateFriendAlias calls this helper.
	 */
	private void sendSuccess(Intent intent) {
        LocalBroadcastHelper.sendWithExtra(intent, "extra_errcode",
                65);
	}

	/**
	 * Broadcasts 66; updateFriendAlias uses it only for a non-zero server return code.
	 */
	private void sendFailure(Intent intent) {
        LocalBroadcastHelper.sendWithExtra(intent, "extra_errcode",
                66);
	}

	/**
	 * Broadcasts 87; updateFriendAlias uses it for transport failures, null parse results and
	 * caught exceptions.
	 */
	private void sendError(Intent intent) {
        LocalBroadcastHelper.sendWithExtra(intent, "extra_errcode",
                87);
	}

	/**
	 * Uploads contact nicknames and phone numbers and waits for the server's match result on the
	 * calling thread. It needs one formatted entry back per phone sent. When the counts match, it
	 * saves names, phones and returned entries together through InviteFriendHelper. After that
	 * save completes, it reloads contact data and broadcasts the returned list with the names.
	 * Every failure is only logged, and no broadcast is sent for it.
	 */
	public void uploadContactFriends(final List<String> namelist,
			final List<String> list) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		final MatchContactFriendsRequest.Builder builder = new MatchContactFriendsRequest.Builder();
		builder.uid = loginedUser.getUserId();
		builder.phone(list);
		builder.nickname(namelist);
		// The country code is sent only when a SIM is present; without one the request has no
		// countrycode field.
		boolean hasSimCard = CountryCodeHelper.getInstance().hasSimCard(
                CocoApplication.getAppContext());
		if (hasSimCard) {
			String countryCode = CountryCodeHelper.getInstance()
					.getSimCountryCode(CocoApplication.getAppContext());
			builder.countrycode = countryCode;
			AZusLog.d(TAG, "uploadContactFriends--SimCountryCode:"
					+ builder.countrycode);
		} else {
			AZusLog.d(TAG, "uploadContactFriends-- is no hasIccCard:");
		}

		try {
			long start = System.currentTimeMillis();
			// syncCall blocks: the calling thread waits here until the reply or an error arrives,
			// and the elapsed milliseconds are logged just after.
			byte[] ret = MobRpcJNet.sharedInstance().syncCall(
                    "friendsproxy.matchContactFriends",
                    builder.build().toByteArray(), 10);
			AZusLog.e(TAG,
                    "uploadContactFriends cost "
                            + (System.currentTimeMillis() - start));
			// The reply is decoded immediately; a parse error throws into the Throwable catch at
			// the end.
			MatchContactFriendsResponse res = new Wire().parseFrom(ret,
					MatchContactFriendsResponse.class);
			if (res == null) {
				AZusLog.e(TAG, "uploadContactFriends res is null!");
				return;
			}
			int returnCode = res.ret.intValue();
			AZusLog.e(TAG, "uploadContactFriends returnCode = " + returnCode);

			// Captured as final so the completion callback below can still read it after this
			// method has returned.
			final List<String> md5phones = res.formatphones;
			// The too-many-friends code shows the limit reminder but, unlike the other return
			// codes, does not stop the save below.
			if (returnCode == ECocoErrorcode.ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS
                    .getValue()) {
				FriendHelper.remindFriendLimit();
			}
			// Only 0 and too-many-friends continue; e.g. a code of 0 or the limit code proceeds,
			// while any other value returns with nothing saved and nothing broadcast.
			if (returnCode != 0
                    && returnCode != ECocoErrorcode.ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS
                            .getValue())
				return;
			// The returned list must line up with the phones sent. For example, 3 phones sent and
			// 3 entries back proceeds; 3 sent and 2 back is logged and dropped.
			if (res.formatphones.size() != list.size()) {
				AZusLog.e(TAG, "return md5phones error");
				return;
			}
			// Runs only after InviteFriendHelper finishes saving, so the reload and broadcast
			// below see the saved lists.
			Callback2 callback2 = new Callback2() {

				@Override
				public void onComplete() {

					ContactUploader.getInstance().loadData();

                    Intent intent = new Intent(
                            "action_invitedfriend_addmd5phones");
					// putStringArrayListExtra needs ArrayList instances, so both lists are copied
					// into new ArrayLists before being attached.
					intent.putStringArrayListExtra("extra_md5list",
							new ArrayList<String>(md5phones));
					intent.putStringArrayListExtra("extra_namelist",
							new ArrayList<String>(namelist));
                    LocalBroadcastHelper.sendLocalBroadcast(intent);
				}
			};
			AZusLog.e(TAG, "saveUploadedContactFriend");
            // Names, phones and returned entries are passed as three parallel lists, in the same
            // order as they were sent.
            InviteFriendHelper.saveInviteFriendLists(namelist, list,
					md5phones, callback2);

		} catch (Throwable e) {
			// Catches Throwable, so errors as well as exceptions are swallowed. Only a debug line
			// is logged, and callers get no broadcast.
			AZusLog.d(TAG, "uploadContactFriends error");
		}

	}

	/**
	 * Sends a new friendship time flag to the server. Only after a zero code does it store the
	 * flag on the current user. If the call fails, the locally stored flag keeps its old value,
	 * and listeners on the action get 66.
	 */
	public void updateFriendMessageTime(final long maxtimeflag) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

        final Intent intent = new Intent(
                "action_updatefriendmessgetime_end");

		UpdateFriendMessageFlagRequest.Builder builder = new UpdateFriendMessageFlagRequest.Builder();
		builder.uid = loginedUser.getUserId();
		// The flag is sent as given; the local copy changes only after the server accepts it
		// below.
		builder.maxtimeflag = maxtimeflag;
		builder.baseinfo(AppUtils.getBaseInfo());

		try {

			RpcCaller.callAsync("friendsproxy.updateFriendMessageFlag",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {
							// Logs the error code, message and method name before reporting 66.
							super.ResponseFail(errorCode, errStr, method, extra);

							AZusLog.e(TAG,
                                    "updateFriendMessageFlag  ResponseFail errorcode: "
											+ errorCode
                                            + " errstr: "
                                            + errStr
                                            + " method:"
                                            + method);

                            LocalBroadcastHelper.sendWithExtra(intent,
									"extra_errcode",
                                            66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);

							try {
								UpdateFriendMessageFlagResponse res = new Wire()
                                        .parseFrom(resp,
                                                UpdateFriendMessageFlagResponse.class);
								// A null parse result broadcasts 66 before logging, so the order
								// here differs from the other methods.
								if (res == null) {
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            66);
									AZusLog.e(TAG,
                                            "updateFriendMessageFlag   res is null!");
									return;
								}
								int returnCode = res.ret.intValue();
								AZusLog.e(TAG,
                                        "updateFriendMessageFlag   returnCode = "
                                                + returnCode);
								// The success broadcast goes out first; the local flag is updated
								// afterwards.
								if (returnCode == 0) {

                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            65);

									// Read again here instead of reusing loginedUser from before
									// the call. If no user is logged in by now, the flag is not
									// stored.
									CurrentUser currentUser = CurrentUserManager
											.getCurrentUser();
									if (currentUser == null) {
										return;
									}
									// The flag is set on the fetched user and then written back
									// through setCurrentUser so the stored current user carries
									// it.
									currentUser
											.setFriendshiptimeflag(maxtimeflag);
									CurrentUserManager
											.setCurrentUser(currentUser);
								} else {
                                    LocalBroadcastHelper.sendWithExtra(intent,
											"extra_errcode",
                                            66);
                                }

							} catch (Exception e) {
								AZusLog.e(TAG, e);
                                LocalBroadcastHelper.sendWithExtra(intent,
										"extra_errcode",
                                                66);
							}
						}
					});

		} catch (Exception e) {
			// Logs only the exception message, without a stack trace, then reports 66.
			AZusLog.e(TAG, "updateFriendMessageFlag   Exception = "
                    + e.getMessage());
            LocalBroadcastHelper.sendWithExtra(intent,
					"extra_errcode", 66);
		}

	}

	/**
	 * Sends the given friend ids to the server and reports through putIntExtra on
	 * "action_markfriendmsg_recieved_end". A zero code broadcasts 65, and a transport failure,
	 * null parse or exception broadcasts 66. No local state changes on any path.
	 */
	public void markFriendMessageReceived(List<Long> friends) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

        final Intent intent = new Intent(
                "action_markfriendmsg_recieved_end");

		MarkFriendMessageReceivedRequest.Builder builder = new MarkFriendMessageReceivedRequest.Builder();
		builder.uid = loginedUser.getUserId();
		// The list is handed to the builder as given; this method checks neither its size nor
		// null.
		builder.friends(friends);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			// Dumps the whole builder, including the id list, to the debug log before sending.
			AZusLog.d(TAG, "markFriendMessageReceived  = "
                    + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("friendsproxy.markFriendMessageReceived",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {
							super.ResponseFail(errorCode, errStr, method, extra);
							AZusLog.e(TAG,
                                    "markFriendMessageReceived    errorcode = "
                                            + errorCode + " errstr = " + errStr);

                            // A transport failure is logged with code and message and reported as
                            // 66.
                            putIntExtra(intent, "extra_errcode",
                                    66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);
							AZusLog.e(TAG,
                                    "markFriendMessageReceived    ResponseSuccess  ");
							try {
								MarkFriendMessageReceivedResponse res = new Wire()
                                        .parseFrom(resp,
                                                MarkFriendMessageReceivedResponse.class);
								if (res == null) {
                                    putIntExtra(intent, "extra_errcode",
                                            66);
									return;
								}
								// ret is unboxed here; a missing value throws into the catch
								// below, which reports 66.
								int returncode = res.ret.intValue();

								if (returncode == 0) {

									AZusLog.e(TAG,
                                            "markFriendMessageReceived   returncode:"
                                                    + returncode);
									putIntExtra(intent,
											"extra_errcode",
                                            65);

								}

							} catch (Exception e) {
								AZusLog.e(TAG, e);
                                putIntExtra(intent, "extra_errcode",
                                        66);
							}
						}
					});

		} catch (Exception e) {
			AZusLog.e(TAG, e);
            putIntExtra(intent, "extra_errcode",
                    66);
		}

	}

	/**
	 * Sends phone numbers to invite. On a zero code it stores the server's invited count in
	 * settings and broadcasts 65. A non-zero server code is broadcast as the raw code itself.
	 * Transport failures, null parses and exceptions give 66.
	 */
	public void inviteContactFriends(List<String> phones) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

        final Intent intent = new Intent(
                "action_invite_contactfriend_end");

		InviteContactFriendsRequest.Builder builder = new InviteContactFriendsRequest.Builder();
		builder.uid = loginedUser.getUserId();
		// The phone list is passed to the builder as given.
		builder.phone(phones);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(TAG,
                    "inviteContactFriends  = " + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("friendsproxy.inviteContactFriends",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {
							super.ResponseFail(errorCode, errStr, method, extra);
							AZusLog.e(TAG,
                                    "inviteContactFriends    errorcode = "
                                            + errorCode + " errstr = " + errStr);

                            // A transport failure is reported as 66 after the code and message are
                            // logged.
                            putIntExtra(intent, "extra_errcode",
                                    66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);
							AZusLog.e(TAG,
                                    "inviteContactFriends    ResponseSuccess  ");
							try {
								InviteContactFriendsResponse res = new Wire()
                                        .parseFrom(resp,
                                                InviteContactFriendsResponse.class);
								if (res == null) {
                                    putIntExtra(intent, "extra_errcode",
                                            66);
									return;
								}
								// ret is unboxed here, and a missing value becomes 66 through the
								// catch below.
								int returncode = res.ret.intValue();
								AZusLog.e(TAG,
                                        "inviteContactFriends   returncode:"
                                                + returncode);
								if (returncode == 0) {
									// A missing invitedcount is stored as 0, so the setting is
									// always overwritten on success, never left stale.
									SettingsHelper
											.setInviteContactFriendCount(res.invitedcount == null ? 0
                                                            : res.invitedcount);
                                    putIntExtra(intent, "extra_errcode",
                                            65);

								} else
                                    putIntExtra(intent, "extra_errcode",
                                            returncode);

							} catch (Exception e) {
								AZusLog.e(TAG, e);
                                putIntExtra(intent, "extra_errcode",
                                        66);
							}
						}
					});

		} catch (Exception e) {
			AZusLog.e(TAG, e);
            putIntExtra(intent, "extra_errcode",
                    66);
		}

	}

	/**
	 * Same flow as inviteContactFriends but against the addContactInviteCount method and the
	 * "action_addcontac_count_end" action. A zero code stores the returned invited count (0 when
	 * absent) and broadcasts 65. A non-zero code is forwarded as is, and failures or exceptions
	 * broadcast 66.
	 */
	public void addContactInviteCount(List<String> phones) {
		CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;

        final Intent intent = new Intent(
                "action_addcontac_count_end");

		AddContactInviteCountRequest.Builder builder = new AddContactInviteCountRequest.Builder();
		builder.uid = loginedUser.getUserId();
		// The phone list goes into the request as given, with no size or null check.
		builder.phone(phones);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d(TAG,
                    "addContactInviteCount  = " + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync("friendsproxy.addContactInviteCount",
					builder.build().toByteArray(), 10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int errorCode, String errStr,
								String method, byte[] extra) {
							super.ResponseFail(errorCode, errStr, method, extra);
							AZusLog.e(TAG,
                                    "addContactInviteCount    errorcode = "
                                            + errorCode + " errstr = " + errStr);

                            // A transport failure is logged and reported as 66.
                            putIntExtra(intent, "extra_errcode",
                                    66);
						}

						@Override
						public void ResponseSuccess(String method,
								byte[] extra, byte[] resp) {
							super.ResponseSuccess(method, extra, resp);
							AZusLog.e(TAG,
                                    "addContactInviteCount    ResponseSuccess  ");
							try {
								AddContactInviteCountResponse res = new Wire()
                                        .parseFrom(resp,
                                                AddContactInviteCountResponse.class);
								if (res == null) {
                                    putIntExtra(intent, "extra_errcode",
                                            66);
									return;
								}
								// A missing ret throws and is reported as 66 via the catch below.
								int returncode = res.ret.intValue();
								AZusLog.e(TAG,
                                        "addContactInviteCount   returncode:"
                                                + returncode);
								if (returncode == 0) {
									AZusLog.e(TAG,
                                            "addContactInviteCount   res.invitedcount:"
                                                    + res.invitedcount);
									// Overwrites the stored invite count with the server's value;
									// a null count is stored as 0.
									SettingsHelper
											.setInviteContactFriendCount(res.invitedcount == null ? 0
                                                            : res.invitedcount);
                                    putIntExtra(intent, "extra_errcode",
                                            65);

								} else
                                    putIntExtra(intent, "extra_errcode",
                                            returncode);

							} catch (Exception e) {
								AZusLog.e(TAG, e);
                                putIntExtra(intent, "extra_errcode",
                                        66);
							}
						}
					});

		} catch (Exception e) {
			// Exceptions raised before the request leaves, such as serialization or callAsync
			// failing, are reported as 66.
			AZusLog.e(TAG, e);
            putIntExtra(intent, "extra_errcode",
                    66);
		}

	}

	public void handleFriendIds(List<Long> friendids) {
	}

}
