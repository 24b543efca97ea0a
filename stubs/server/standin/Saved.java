/*
 * Stand-in for the app's servers (see README, "Server stand-in"): what users save for themselves,
 * kept per user and handed back at their next sync: favourite GIFs (gifproxy.userAddGif,
 * userDelGif, syncUserGif) and custom stickers (stickerproxy.uploadStickerCustomize,
 * syncStickerList, which answers the user's whole list, less the removed ones, with the time of the
 * last change: the app replaces its list with it when that time differs from its own).
 */
package server.standin;

import com.sollezo.javaserver.cocogif.proto.GifPB;
import com.sollezo.javaserver.cocogif.proto.SyncUserGifResponse;
import com.sollezo.javaserver.cocogif.proto.UserAddGifRequest;
import com.sollezo.javaserver.cocogif.proto.UserDelGifRequest;
import com.sollezo.javaserver.sticker.proto.StickerCustomizePB;
import com.sollezo.javaserver.sticker.proto.SyncStickerListRequest;
import com.sollezo.javaserver.sticker.proto.SyncStickerListResponse;
import com.sollezo.javaserver.sticker.proto.UploadStickerCustomizeRequest;
import com.sollezo.javaserver.sticker.proto.UploadStickerCustomizeResponse;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Saved {
    void register(Map<String, Rpc.Handler> handlers) {
        handlers.put("gifproxy.userAddGif", this::addGif);
        handlers.put("gifproxy.userDelGif", this::deleteGif);
        handlers.put("gifproxy.syncUserGif", this::gifs);
        handlers.put("stickerproxy.uploadStickerCustomize", this::uploadStickers);
        handlers.put("stickerproxy.syncStickerList", this::stickers);
    }

    private Message addGif(Store.Account caller, Message request) throws Exception {
        GifPB gif = ((UserAddGifRequest) request).gif;
        synchronized (caller) {
            if (gif != null) {
                removeGif(caller, gif.gifid);
                caller.gifs.add(0, gif);
            }
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message deleteGif(Store.Account caller, Message request) throws Exception {
        synchronized (caller) {
            removeGif(caller, ((UserDelGifRequest) request).gif_id);
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message gifs(Store.Account caller, Message request) {
        List<GifPB> list = new ArrayList<GifPB>();
        synchronized (caller) {
            for (Object o : caller.gifs) {
                list.add((GifPB) o);
            }
        }
        return Rpc.build(new SyncUserGifResponse.Builder().ret(0).gif(list));
    }

    private static void removeGif(Store.Account caller, String gifid) {
        for (Object o : new ArrayList<Object>(caller.gifs)) {
            if (((GifPB) o).gifid != null && ((GifPB) o).gifid.equals(gifid)) {
                caller.gifs.remove(o);
            }
        }
    }

    /** Each entry replaces the one with its sticker id, stamped with the time it was kept. */
    private Message uploadStickers(Store.Account caller, Message request) {
        List<StickerCustomizePB> items = ((UploadStickerCustomizeRequest) request).stickerCustomize;
        synchronized (caller) {
            for (StickerCustomizePB s : items == null ? new ArrayList<StickerCustomizePB>() : items) {
                caller.stickers.put(s.sid, Rpc.build(new StickerCustomizePB.Builder(s).uid(caller.uid)
                        .time(System.currentTimeMillis())));
            }
        }
        return Rpc.build(new UploadStickerCustomizeResponse.Builder().ret(0).uploadSuccess(true));
    }

    private Message stickers(Store.Account caller, Message request) {
        SyncStickerListRequest q = (SyncStickerListRequest) request;
        long since = q.clientCustomizeSyncTimestamp == null ? 0 : q.clientCustomizeSyncTimestamp;
        long latest = since;
        List<StickerCustomizePB> kept = new ArrayList<StickerCustomizePB>();
        synchronized (caller) {
            for (Object o : caller.stickers.values()) {
                StickerCustomizePB s = (StickerCustomizePB) o;
                if (!Integer.valueOf(1).equals(s.deleted)) {
                    kept.add(s);
                }
                if (s.time != null) {
                    latest = Math.max(latest, s.time);
                }
            }
        }
        return Rpc.build(new SyncStickerListResponse.Builder().ret(0)
                .serverStickerSyncTimestamp(q.clientStickerSyncTimestamp).serverCustomizeSyncTimestamp(latest)
                .stickerCustomizeList(kept));
    }
}
