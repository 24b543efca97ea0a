/*
 * Synchronizes market and custom stickers with the server, uploads custom sticker definitions, and
 * fetches the detail of a single sticker, each through an asynchronous RPC to stickerproxy. Every
 * method takes the same path: read the signed-in user, build a protobuf request with the user id
 * and the AppUtils base info, and call RpcCaller.callAsync. The reply is decoded with Wire,
 * results are persisted through StickerHelper, and the outcome is announced by broadcasting an
 * action Intent with an error-code extra. The sync timestamps kept in SettingsHelper are the
 * shared state: they go out in the sync request and are replaced by the server's values after a
 * successful sync.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.sticker.proto.GetStickerDetailRequest;
import com.sollezo.javaserver.sticker.proto.GetStickerDetailResponse;
import com.sollezo.javaserver.sticker.proto.StickerCustomizePB;
import com.sollezo.javaserver.sticker.proto.StickerPB;
import com.sollezo.javaserver.sticker.proto.SyncStickerListRequest;
import com.sollezo.javaserver.sticker.proto.SyncStickerListResponse;
import com.sollezo.javaserver.sticker.proto.UploadStickerCustomizeRequest;
import com.sollezo.javaserver.sticker.proto.UploadStickerCustomizeResponse;
import com.google.protobuf.InvalidProtocolBufferException;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.CustomStickerDao;
import com.braranor.sollezo.dao.StickerDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.CustomStickerModel;
import com.braranor.sollezo.dao.model.StickerModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.ObjectDumper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerService {

	private static StickerService instance;
	
	/**
	 * Creates the shared instance on first use and returns that same object afterwards; the class
	 * keeps no other state.
	 */
	public static StickerService getInstance() {
		if(instance!=null)
		return instance;
		instance = new StickerService();
		return instance;
	}
	
	/**
	 * Sends the stored market and custom sticker timestamps and applies the reply. Listeners of
	 * action_synstickerlist_end read action_synstickerlist_errcode, which is 257 after a
	 * successful sync and 258 on failure. When nobody is signed in it returns without a request or
	 * a broadcast.
	 */
	public void syncStickerList() {
		final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		final Intent intent = new Intent(
				"action_synstickerlist_end");

		SyncStickerListRequest.Builder builder = new SyncStickerListRequest.Builder();
		builder.uid(loginedUser.getUserId());
		// Both timestamps are the values stored by earlier successful syncs. The reply's
		// timestamps are compared with these same stored values below.
		builder.clientStickerSyncTimestamp(SettingsHelper.getMarketStickerTime());
		builder.clientCustomizeSyncTimestamp(SettingsHelper.getCustomStickerTime());
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.d("StickerRPCRequestServiceImpl", "SyncStickerListRequest = " + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync(
					"stickerproxy.syncStickerList",
					builder.build().toByteArray(),
					10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int returncode, String errstr,
								String errpara, byte[] body) {
							// Runs the adapter's own handling first, then reports 258; the
							// server's code and message appear only in the log.
							super.ResponseFail(returncode, errstr, errpara, body);
							AZusLog.e("StickerRPCRequestServiceImpl", "errorcode = " + returncode + " errstr = " + errstr);
							LocalBroadcastHelper.sendWithExtra(intent,
									"action_synstickerlist_errcode",
									258);
						}

						@Override
						public void ResponseSuccess(String servicename, byte[] requestobj, byte[] body) {
							super.ResponseSuccess(servicename, requestobj, body);
							
							// Stays null when decoding fails, and the null check below then ends
							// the method.
							SyncStickerListResponse res = null;
							try {
								res = new Wire().parseFrom(body, SyncStickerListResponse.class);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_synstickerlist_errcode",
										258);
							} catch (IOException e) {
								e.printStackTrace();
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_synstickerlist_errcode",
										258);
							}
							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_synstickerlist_errcode",
										258);
								return;
							}
							int ret = res.ret;
							AZusLog.d("StickerRPCRequestServiceImpl", "SyncStickerListRequest returnCode = " + ret);
							AZusLog.d("StickerRPCRequestServiceImpl", "SyncStickerListRequest res = " + ObjectDumper.dumpFields(res));
							AZusLog.d("StickerRPCRequestServiceImpl", "SyncStickerListRequest getStickerListList = " + res.stickerList.size());
							AZusLog.d("StickerRPCRequestServiceImpl", "SyncStickerListRequest getStickerCustomizeListList = " + res.stickerCustomizeList.size());
							// Only ret 0 touches stored stickers and timestamps.
							if (ret == 0) {
								
								// An absent server timestamp is treated as 0, so a reply without
								// one is compared against 0 below.
								long serverStickerSyncTimestamp = 0L;
								if (res.serverStickerSyncTimestamp == null) {
									serverStickerSyncTimestamp = 0L;
								} else {
									serverStickerSyncTimestamp = res.serverStickerSyncTimestamp;
								}
								
								long serverCustomizeSyncTimestamp = 0L;
								if (res.serverCustomizeSyncTimestamp == null) {
									serverCustomizeSyncTimestamp = 0L;
								} else {
									serverCustomizeSyncTimestamp = res.serverCustomizeSyncTimestamp;
								}
								
								// Any difference counts as new, not only a later time. With 100
								// stored and 150 returned, hasNewSticker is true, 150 is stored
								// and the sticker list is saved. With 150 stored and 150 returned,
								// nothing is saved.
								boolean hasNewSticker = false;
								if(SettingsHelper.getMarketStickerTime() != serverStickerSyncTimestamp)
								{
								    hasNewSticker = true;
								}
								
								// The market timestamp and the new-sticker flag are written before
								// the stickers are saved. The flag is only ever set to true here.
								if(hasNewSticker)
								{
									SettingsHelper.setHasNewSticker(hasNewSticker);
									SettingsHelper.setMarketStickerTime(serverStickerSyncTimestamp);
								}
								
								// Recorded on every ret 0 reply, whether or not anything changed.
								SettingsHelper.setStickerUpdateTime(System.currentTimeMillis());  // tag the sync time

								List<StickerPB> stickerList = res.stickerList;
								List<StickerCustomizePB> stickerCustomizeList = res.stickerCustomizeList;

								// Stickers are saved only when the market timestamp changed, and
								// entries that StickerModel.getStickerModel maps to null are
								// dropped. The success broadcast waits for the save's onComplete,
								// so listeners see stored data.
								if (stickerList != null && hasNewSticker) {
									List<StickerModel> stickerModels = new ArrayList<StickerModel>();
									for (StickerPB info : stickerList) {
										StickerModel stickerModel = StickerModel.getStickerModel(info);
										if (stickerModel != null) {
											stickerModels.add(stickerModel);
											AZusLog.d("StickerRPCRequestServiceImpl", stickerModel.toString());
										}
									}
									StickerHelper.saveStickers(stickerModels, new StickerDao.Callback2() {
										@Override
										public void onComplete() {
											LocalBroadcastHelper.sendWithExtra(intent,
													"action_synstickerlist_errcode",
													257);
										}
									});
								}
								
								// With no change nothing is saved, so success is broadcast at
								// once.
								if (!hasNewSticker) {
									LocalBroadcastHelper.sendWithExtra(intent,
											"action_synstickerlist_errcode",
											257);
								}
								
								//保存
								if(stickerCustomizeList != null
										&& SettingsHelper.getCustomStickerTime() != serverCustomizeSyncTimestamp) {
									// Custom stickers use the same timestamp comparison but are
									// saved independently of the market result, and they send no
									// broadcast of their own.
									List<CustomStickerModel> stickerModels = new ArrayList<CustomStickerModel>();
									for (StickerCustomizePB info : stickerCustomizeList) {
										CustomStickerModel stickerModel = CustomStickerModel.getCustomStickerModel(info);
										if (stickerModel != null) {
											stickerModels.add(stickerModel);
											AZusLog.d("StickerRPCRequestServiceImpl", stickerModel.toString());
										}
									}
									// Copied into a final local for the callback. The custom
									// timestamp is stored only once the save completes, so a sync
									// that ends before then sends the old timestamp again next
									// time.
									final long customizeSyncTimestamp = serverCustomizeSyncTimestamp;
									StickerHelper.saveCustomStickers(stickerModels, new CustomStickerDao.Callback2() {
										@Override
										public void onComplete() {
											SettingsHelper.setCustomStickerTime(customizeSyncTimestamp);
										}
									});
								}
							} else {
								// A nonzero ret stores no timestamps and reports 258.
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_synstickerlist_errcode",
										258);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LocalBroadcastHelper.sendWithExtra(intent,
					"action_synstickerlist_errcode",
					258);
		}
		
	}
	
	/**
	 * Uploads custom sticker definitions built from the given builders, in list order. The list
	 * must not be null, because it is iterated before the try. An empty list sends an empty
	 * upload. Listeners of action_uploadStickerCustomize_end read
	 * action_uploadStickerCustomize_errcode, which carries 260 on failure.
	 */
	public void uploadStickerCustomize(List<StickerCustomizePB.Builder> stickerCusize) {
		final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null)
			return;
		final Intent intent = new Intent(
				"action_uploadStickerCustomize_end");

		UploadStickerCustomizeRequest.Builder builder = new UploadStickerCustomizeRequest.Builder();
		builder.uid(loginedUser.getUserId());

		List<StickerCustomizePB> custemizeList = new ArrayList<StickerCustomizePB>();

		// Each builder is built here, so the sent messages reflect the builders' state at call
		// time.
		for (StickerCustomizePB.Builder item : stickerCusize) {
			custemizeList.add(item.build());
		}

		// Sets the whole list at once; the order of the given builders is kept in the request.
		builder.stickerCustomize(custemizeList);
		builder.baseinfo(AppUtils.getBaseInfo());
		try {
			AZusLog.d("StickerRPCRequestServiceImpl", "uploadStickerCustomize = " + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync(
					"stickerproxy.uploadStickerCustomize",
					builder.build().toByteArray(),
					10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int returncode, String errstr,
								String errpara, byte[] body) {
							super.ResponseFail(returncode, errstr, errpara, body);
							AZusLog.e("StickerRPCRequestServiceImpl", "errorcode = " + returncode + " errstr = " + errstr);
							LocalBroadcastHelper.sendWithExtra(intent,
									"action_uploadStickerCustomize_errcode",
									260);
						}

						@Override
						public void ResponseSuccess(String servicename, byte[] requestobj, byte[] body) {
							super.ResponseSuccess(servicename, requestobj, body);
							
							UploadStickerCustomizeResponse res = null;
							try {
								res = new Wire().parseFrom(body, UploadStickerCustomizeResponse.class);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_uploadStickerCustomize_errcode",
										260);
							} catch (IOException e) {
								e.printStackTrace();
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_uploadStickerCustomize_errcode",
										260);
							}
							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_uploadStickerCustomize_errcode",
										260);
								return;
							}
							int ret = res.ret;
							AZusLog.d("StickerRPCRequestServiceImpl", "uploadStickerCustomize returnCode = " + ret + "  bSuccess = " + res.uploadSuccess.booleanValue());
							AZusLog.d("StickerRPCRequestServiceImpl", "uploadStickerCustomize res = " + ObjectDumper.dumpFields(res));
							// Only a nonzero ret is broadcast; a ret of 0 ends with logging alone.
							if (ret != 0) {
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_uploadStickerCustomize_errcode",
										260);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LocalBroadcastHelper.sendWithExtra(intent,
					"action_uploadStickerCustomize_errcode",
					260);
		}
	}
	
	
	/**
	 * Fetches one sticker by id and stores it alongside the market stickers. A negative sid, or no
	 * signed-in user, returns without a request or a broadcast; a sid of 0 is accepted. Listeners
	 * of action_getstickerdetail_end read action_getstickerdetail_errcode, which is 261 once the
	 * sticker is saved and 262 on failure.
	 */
	public void getStickerDetail(long sid) {
		final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
		if (loginedUser == null || sid < 0)
			return;
		final Intent intent = new Intent(
				"action_getstickerdetail_end");

		GetStickerDetailRequest.Builder builder = new GetStickerDetailRequest.Builder();
		builder.uid(loginedUser.getUserId());
		builder.sid(sid);
		builder.baseinfo(AppUtils.getBaseInfo());

		try {
			AZusLog.d("StickerRPCRequestServiceImpl", "GetStickerDetailRequest = " + ObjectDumper.dumpFields(builder));
			RpcCaller.callAsync(
					"stickerproxy.getStickerDetail",
					builder.build().toByteArray(),
					10,
					new IMCallbackAdapter() {
						@Override
						public void ResponseFail(int returncode, String errstr,
								String errpara, byte[] body) {
							super.ResponseFail(returncode, errstr, errpara, body);
							AZusLog.e("StickerRPCRequestServiceImpl", "errorcode = " + returncode + " errstr = " + errstr);
							LocalBroadcastHelper.sendWithExtra(intent,
									"action_getstickerdetail_errcode",
									262);
						}

						@Override
						public void ResponseSuccess(String servicename, byte[] requestobj, byte[] body) {
							super.ResponseSuccess(servicename, requestobj, body);
							
							GetStickerDetailResponse res = null;
							try {
								res = new Wire().parseFrom(body, GetStickerDetailResponse.class);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_getstickerdetail_errcode",
										262);
								
							} catch (IOException e) {
								e.printStackTrace();
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_getstickerdetail_errcode",
										262);
							}
							if (res == null) {
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_getstickerdetail_errcode",
										262);
								return;
							}
							int ret = res.ret;
							AZusLog.d("StickerRPCRequestServiceImpl", "GetStickerDetailRequest returnCode = " + ret);
							AZusLog.d("StickerRPCRequestServiceImpl", "GetStickerDetailRequest res = " + ObjectDumper.dumpFields(res));
							if (ret == 0) {
								StickerPB stickerDetail = res.stickerDetail;

								// A reply with ret 0 but no stickerDetail saves nothing and sends
								// no broadcast.
								if (stickerDetail != null) {
									List<StickerModel> stickerModels = new ArrayList<StickerModel>();
									// If the conversion yields null, an empty list is still passed
									// to saveStickers, and 261 still follows its onComplete.
									StickerModel stickerModel = StickerModel.getStickerModel(stickerDetail);
									if (stickerModel != null) {
										stickerModels.add(stickerModel);
										AZusLog.d("StickerRPCRequestServiceImpl", stickerModel.toString());
									}
									StickerHelper.saveStickers(stickerModels, new StickerDao.Callback2() {
										@Override
										public void onComplete() {
											LocalBroadcastHelper.sendWithExtra(intent,
													"action_getstickerdetail_errcode",
													261);
										}
										
									});
								}
							} else {
								LocalBroadcastHelper.sendWithExtra(intent,
										"action_getstickerdetail_errcode",
										262);
							}
						}
					});
		} catch (Exception e) {
			// Only failures while building or dispatching the request reach here; later failures
			// are reported by the callback.
			e.printStackTrace();
			LocalBroadcastHelper.sendWithExtra(intent,
					"action_getstickerdetail_errcode",
					262);
		}
	}
	
}
