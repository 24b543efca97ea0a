/*
 * Sends GIF RPCs and writes the results to the local GIF store. Each instance runs a debounced
 * keyword search with a paging cursor. The static methods add, delete and sync the user's saved
 * GIFs. Search results pass from the RPC callback through a stale-query check, then into GifDao by
 * category, then out to GifQueryBroadcast. loadMoreGifs only works after a search has succeeded,
 * because it needs the cursor that search stored. Add and delete report their outcome on separate
 * local broadcasts, and sync runs only while the needSyncGif setting is true.
 */
package com.braranor.sollezo.activity.chat.mention;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.cocogif.proto.GifPB;
import com.sollezo.javaserver.cocogif.proto.SearchGifRequest;
import com.sollezo.javaserver.cocogif.proto.SearchGifResponse;
import com.sollezo.javaserver.cocogif.proto.SyncUserGifRequest;
import com.sollezo.javaserver.cocogif.proto.SyncUserGifResponse;
import com.sollezo.javaserver.cocogif.proto.UserAddGifRequest;
import com.sollezo.javaserver.cocogif.proto.UserAddGifResponse;
import com.sollezo.javaserver.cocogif.proto.UserDelGifRequest;
import com.sollezo.javaserver.cocogif.proto.UserDelGifResponse;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.bizlogicservice.impl.socket.CocoServerNotifyImplBase;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GifDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public class GifService {
    public static final String TAG = "d";

    /**
     * Static, so it is shared by every instance. It keeps syncUserGifs to one request at a time
     * and is cleared on RPC failure or after a response is parsed.
     */
    private static boolean syncInProgress = false;
    /**
     * The query of the most recently sent search. It is reused by loadMoreGifs and compared in the
     * response to drop results from older searches.
     */
    private String lastQuery;
    /**
     * Kept so the next scheduleSearch can cancel a search that is still waiting.
     */
    private Runnable searchRunnable;
    private int debounceDelayMs = 500;
    /**
     * The paging cursor from the last accepted response. It stays null until a search succeeds and
     * is sent only with load-more requests.
     */
    private ByteString nextExtraInfo;
    /**
     * Starts true, but loadMoreGifs also requires nextExtraInfo to be set, so no page can be
     * requested before the first result arrives.
     */
    private boolean hasMore = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. That
     * thread must have a Looper, and debounced searches run on it.
     */
    private Handler handler = new Handler();

    /**
     * Each call cancels any pending search and starts the 500 ms wait again. Typing "c", "ca" and
     * "cat" less than 500 ms apart sends one search, for "cat", 500 ms after the last call.
     */
    public void scheduleSearch(final String query) {
        AZusLog.e("XIANZHEZLOGTAG", "GifServiceImpl searchGif schedule query = " + (query == null ? "null" : query));
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                searchGif(query, false);
            }
        };
        handler.postDelayed(searchRunnable, debounceDelayMs);
    }

    /**
     * Nothing is sent without a current user. A new search carries no cursor, while a load-more
     * search sends the cursor saved from the previous accepted page.
     */
    private void searchGif(final String query, final boolean isLoadMore) {
        CurrentUser user = CurrentUserManager.getCurrentUser();
        if (user == null) {
            return;
        }

        AZusLog.e("XIANZHEZLOGTAG", "GifServiceImpl searchGif start =================== query = " + (query == null ? "null" : query) + "isLoadMore = " + isLoadMore);
        SearchGifRequest.Builder builder = new SearchGifRequest.Builder();
        builder.baseinfo(AppUtils.getBaseInfo());
        builder.uid(user.getUserId());
        builder.keyword(query);
        if (isLoadMore) {
            builder.extra_info(nextExtraInfo);
        }
        // Set before the RPC goes out, so a reply to any earlier request finds a different
        // lastQuery and is ignored further down.
        lastQuery = query;
        try {
            RpcCaller.callWithCallback("gifproxy.searchGif", builder.build().toByteArray(), 10, new IMCallbackAdapter() {
                @Override
                public void ResponseFail(int errorcode, String stringResponse, String responseName, byte[] response) {
                    AZusLog.e("XIANZHEZLOGTAG", "GifServiceImpl searchGif ResponseFail errorcode = " + errorcode);
                    // A failed RPC is reported with the transport error code, and the load-more
                    // flag tells the receiver which request failed.
                    GifQueryBroadcast.sendQueryResult(errorcode, lastQuery, isLoadMore);
                }

                @Override
                public void ResponseSuccess(String responseName, byte[] header, byte[] response) {
                    AZusLog.e("XIANZHEZLOGTAG", "GifServiceImpl searchGif ResponseSuccess ");
                    try {
                        Wire wire = new Wire();
                        SearchGifResponse resp = wire.parseFrom(response, SearchGifResponse.class);
                        int ret = resp.ret;
                        AZusLog.e(TAG, "ret =  " + ret);
                        // A non-zero server ret is broadcast as the code, and the cursor and
                        // stored GIFs are left unchanged.
                        if (ret != 0) {
                            GifQueryBroadcast.sendQueryResult(ret, lastQuery, isLoadMore);
                        } else {
                            List<GifPB> gifs = resp.gif;
                            List<GifModel> list = new ArrayList<>();
                            // A null gif list becomes an empty list, which is still saved and
                            // broadcast with code 0.
                            if (gifs != null) {
                                for (GifPB gif : gifs) {
                                    GifModel model = new GifModel();
                                    model.setGifid(gif.gifid);
                                    model.setHeight(gif.height);
                                    model.setWidth(gif.width);
                                    model.setPrevUrl(gif.prevurl);
                                    model.setUrl(gif.url);
                                    model.setMp4url(gif.mp4url);
                                    list.add(model);
                                }
                            }
                            // Locking on the service makes the query check and the cursor update
                            // one step, so two replies cannot both update the cursor.
                            synchronized (GifService.this) {
                                // If a newer search has set a different lastQuery, this response
                                // neither stores nor broadcasts anything.
                                if (!TextUtils.equals(lastQuery, query)) {
                                    return;
                                }
                                // The cursor and hasMore advance only for a reply that matches the
                                // latest query.
                                nextExtraInfo = resp.next_extra_info;
                                hasMore = resp.has_more;
                                // The rows are saved under the query string as their category, and
                                // the load-more flag is passed through to the DAO.
                                DaoManager.getInstance().getGifDao().saveGifsByCategory(query, list, isLoadMore);
                                // Sent only after the save call returns, with code 0.
                                GifQueryBroadcast.sendQueryResult(ret, lastQuery, isLoadMore);
                            }
                        }
                    } catch (Exception e) {
                        // If the reply cannot be parsed or saved, the error is only logged and no
                        // broadcast is sent for this request.
                        AZusLog.e(TAG, "exception = " + e);
                    }
                }
            }, true, true);
        } catch (Exception e) {
            AZusLog.e(TAG, "exception = " + e);
        }
    }

    /**
     * Returns true when a load-more request was sent. It returns false when no cursor exists yet
     * or the last page reported has_more false. Pages always continue from lastQuery, whichever
     * search that was.
     */
    public boolean loadMoreGifs() {
        if (hasMore && nextExtraInfo != null) {
            searchGif(lastQuery, true);
            return true;
        }
        return false;
    }

    /**
     * Converts the chat payload into a GifModel stamped with the current server time, then sends
     * it through sendAddGif. A null blob does nothing.
     */
    public static void addGif(GifBlob tenorBlob,
                             final boolean showResult) {
        if (tenorBlob == null) return;
        GifModel gif = new GifModel();
        gif.setGifid(tenorBlob.gifid);
        gif.setPrevUrl(tenorBlob.prevUrl);
        gif.setUrl(tenorBlob.url);
        gif.setMp4url(tenorBlob.mp4url);
        gif.setWidth(tenorBlob.width);
        gif.setHeight(tenorBlob.height);
        gif.setUpdated(SessionManager.getInstance().getServerTime());
        sendAddGif(gif, showResult);

    }

    /**
     * Asks the server to add the GIF to the user's saved list. When showResult is true,
     * ACTION_CHAT_GIF_ADDED is broadcast with code -1 on RPC failure or with the server's ret
     * otherwise.
     */
    public static void sendAddGif(final GifModel gif, final boolean showResult) {
        if (gif == null) return;
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UserAddGifRequest.Builder builder = new UserAddGifRequest.Builder();
        builder.baseinfo(AppUtils.getBaseInfo());
        builder.uid(currentUser.getUserId());
        GifPB.Builder gifBuilder = new GifPB.Builder();
        gifBuilder.gifid(gif.getGifid());
        gifBuilder.prevurl(gif.getPrevUrl());
        gifBuilder.url(gif.getUrl());
        gifBuilder.mp4url(gif.getMp4url());
        gifBuilder.width(gif.getWidth());
        gifBuilder.height(gif.getHeight());
        builder.gif(gifBuilder.build());

        RpcCaller.callWithCallback("gifproxy.userAddGif", builder.build().toByteArray(), 10, new IMCallbackAdapter() {
            @Override
            public void ResponseFail(int Errorcode, String strErrormsg, String responseName, byte[] responseContent) {
                AZusLog.e(TAG, "userAddGif ResponseFail");
                if (showResult) {
                    Intent intent = new Intent("ACTION_CHAT_GIF_ADDED");
                    intent.putExtra("code", -1);
                    LocalBroadcastHelper.sendLocalBroadcast(intent);
                }
            }

            @Override
            public void ResponseSuccess(String responseName, byte[] responseHeader, byte[] responseContent) {
                try {
                    Wire wire = new Wire();
                    UserAddGifResponse addresp = wire.parseFrom(responseContent, UserAddGifResponse.class);
                    AZusLog.e(TAG, "userAddGif ret =  " + addresp.ret);
                    // The GIF is stored locally only when ret is 0, but a non-zero ret is still
                    // broadcast when showResult is true.
                    if (addresp.ret == 0) {
                        GifDao gifDao = DaoManager.getInstance().getGifDao();
                        if (gifDao != null) {
                            gifDao.saveGif(gif);

                        }

                    }
                    if (showResult) {
                        Intent intent = new Intent("ACTION_CHAT_GIF_ADDED");
                        intent.putExtra("code", addresp.ret);
                        LocalBroadcastHelper.sendLocalBroadcast(intent);
                    }
                } catch (Exception e) {
                    AZusLog.e(TAG, "exception = " + e);
                }
            }
        }, true, false);


    }

    /**
     * Asks the server to remove a saved GIF. An empty id or a missing user sends nothing. Unlike
     * add, ACTION_CHAT_GIF_DELETED is always broadcast: with -1 on RPC failure or with the
     * server's ret.
     */
    public static void deleteGif(final String gifId) {
        if (TextUtils.isEmpty(gifId)) return;
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        UserDelGifRequest.Builder builder = new UserDelGifRequest.Builder();
        builder.baseinfo(AppUtils.getBaseInfo());
        builder.uid(currentUser.getUserId());
        builder.gif_id(gifId);

        RpcCaller.callWithCallback("gifproxy.userDelGif", builder.build().toByteArray(), 10, new IMCallbackAdapter() {
            @Override
            public void ResponseFail(int Errorcode, String strErrormsg, String responseName, byte[] responseContent) {
                AZusLog.e(TAG, "userDelGif ResponseFail");
                Intent intent = new Intent("ACTION_CHAT_GIF_DELETED");
                intent.putExtra("code", -1);
                LocalBroadcastHelper.sendLocalBroadcast(intent);
            }

            @Override
            public void ResponseSuccess(String responseName, byte[] responseHeader, byte[] responseContent) {
                try {
                    Wire wire = new Wire();
                    UserDelGifResponse delresp = wire.parseFrom(responseContent, UserDelGifResponse.class);
                    AZusLog.e(TAG, "userDelGif ret =  " + delresp.ret);
                    // Local rows are removed only when ret is 0.
                    if (delresp.ret == 0) {
                        GifDao gifDao = DaoManager.getInstance().getGifDao();
                        if (gifDao != null) {
                            gifDao.deleteCategory(gifId);
                        }

                    }
                      Intent intent = new Intent("ACTION_CHAT_GIF_DELETED");
                      intent.putExtra("code", delresp.ret);
                      LocalBroadcastHelper.sendLocalBroadcast(intent);

                } catch (Exception e) {
                    AZusLog.e(TAG, "exception = " + e);
                }
            }
        }, true, false);

    }

    /**
     * Downloads the user's saved GIFs, but only while the needSyncGif setting is true. That
     * setting is cleared only on ret 0, so a failed or rejected sync is attempted again on the
     * next call.
     */
    public static void syncUserGifs() {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        boolean needSyncGif = SettingsHelper.getBooleanSetting("needSyncGif", false);
        if (!needSyncGif) {
            return;
        }
        if (syncInProgress) {
            return;
        }
        syncInProgress = true;
        SyncUserGifRequest.Builder builder = new SyncUserGifRequest.Builder();
        builder.baseinfo(AppUtils.getBaseInfo());
        builder.uid(currentUser.getUserId());
        RpcCaller.callWithCallback("gifproxy.syncUserGif", builder.build().toByteArray(), 10, new IMCallbackAdapter() {
            @Override
            public void ResponseFail(int Errorcode, String strErrormsg, String responseName, byte[] responseContent) {
                AZusLog.e(TAG, "syncUserGif ResponseFail");
                syncInProgress = false;
            }

            @Override
            public void ResponseSuccess(String responseName, byte[] responseHeader, byte[] responseContent) {
                try {
                    Wire wire = new Wire();
                    final SyncUserGifResponse synresp = wire.parseFrom(responseContent, SyncUserGifResponse.class);
                    AZusLog.e(TAG, "syncUserGif ret =  " + synresp.ret);
                    if (synresp.ret == 0) {
                        SettingsHelper.putBooleanSetting("needSyncGif", false);
                        // Building and saving the models is posted to the shared work handler, so
                        // the RPC callback returns without doing the database writes.
                        CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    List<GifPB> gifs = synresp.gif;
                                    List<GifModel> list = new ArrayList<>();
                                    long time = SessionManager.getInstance().getServerTime();
                                    // Each GIF gets an updated time below the server time, one
                                    // step higher per item. With time T, the first gets T-100000
                                    // and the second T-99999, so later entries in the response end
                                    // up with newer timestamps.
                                    int index = 100000;

                                    for (GifPB gif : gifs) {
                                        GifModel model = new GifModel();
                                        model.setGifid(gif.gifid);
                                        model.setPrevUrl(gif.prevurl);
                                        model.setUrl(gif.url);
                                        model.setMp4url(gif.mp4url);
                                        model.setUpdated(time - index);
                                        index--;
                                        // Width and height are optional in the response. When a
                                        // value is absent, the model keeps its own default.
                                        if (gif.width != null) {
                                            model.setWidth(gif.width);
                                        }
                                        if (gif.height != null) {
                                            model.setHeight(gif.height);
                                        }
                                        list.add(model);
                                    }
                                    GifDao gifDao = DaoManager.getInstance().getGifDao();
                                    if (gifDao != null) {
                                        gifDao.saveGifs(list);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    // Cleared whatever ret was, and right after posting, so it can be clear before
                    // the work handler has finished saving.
                    syncInProgress = false;

                } catch (Exception e) {
                    AZusLog.e(TAG, "exception = " + e);
                }
            }
        }, true, false);

    }
}
