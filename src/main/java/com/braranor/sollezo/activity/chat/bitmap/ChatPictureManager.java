/*
 * Turns downloaded chat picture files into bubble-shaped thumbnails and keeps them in one static
 * BitmapLruCache shared by all instances. loadPicture returns a cached bitmap, or queues a request
 * for this instance's DecodeWorker thread. The worker takes the newest request, decodes the file,
 * crops or stretches it, and masks it with the left or right nine-patch. It then posts the result
 * to the ImageView on the main thread and stores it in the cache. Cache keys are hashes built from
 * the sender uid and the preview URL. Each instance owns one worker thread, which release stops.
 */
package com.braranor.sollezo.activity.chat.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatImageConstants;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;

import java.io.File;
import java.util.Stack;

public final class ChatPictureManager {

    private static Bitmap leftMapBubble;
    private static Bitmap rightMapBubble;
    private static Bitmap defaultMapPicture;
    /**
     * Sized in bytes by computeCacheSize. This static initializer runs before the static block
     * below, because Java runs static initializers in text order.
     */
    private static final BitmapLruCache bitmapCache = new BitmapLruCache(computeCacheSize());

    /**
     * Decoded once in the static block. If decoding fails it stays null, and cropping and
     * stretching then return the source picture unmasked.
     */
    private static NinePatch leftBubblePatch;

    private static NinePatch rightBubblePatch;

    /**
     * One worker and one decode thread per instance, created in the constructor.
     */
    private DecodeWorker decodeWorker;
    private Handler mainHandler;

    static {

        if (leftBubblePatch == null) {
            Bitmap bitmap = ImageUtil.decodeResource(CocoApplication.getAppContext().getResources(),
                    R.drawable.bubble1_mask);
            if (bitmap != null) {
                // The nine-patch chunk lets the mask stretch to any destination rectangle when
                // drawn.
                leftBubblePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            }
        }

        if (rightBubblePatch == null) {
            Bitmap bitmap = ImageUtil.decodeResource(CocoApplication.getAppContext().getResources(),
                    R.drawable.bubble2_mask);
            if (bitmap != null) {
                rightBubblePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            }
        }
    }

    public ChatPictureManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        if (decodeWorker != null) {
            decodeWorker.stop();
        }
        decodeWorker = new DecodeWorker();
        // The thread keeps running until release calls stop, so an owner that never calls release
        // leaves it waiting forever.
        new Thread(decodeWorker, "CHAT_DECODEPIC").start();
    }

    /**
     * Copies an already cached bitmap from the message's current key to a key built from the given
     * url, so both keys share one bitmap. Nothing happens if the picture is in neither cache tier;
     * nothing is decoded here.
     */
    public static void migrateLegacyPicture(ChatMessageModel chatMsg, String key) {
        if (chatMsg == null || TextUtils.isEmpty(key)) {
            return;
        }

        String originalKey = cacheKeyOf(chatMsg);

        if (TextUtils.isEmpty(originalKey)) {
            return;
        }

        Bitmap bm = bitmapCache.getBitmap(originalKey);
        if (bm == null)
            return;

        AZusLog.d("ChatPicManager", "migrate pic File ");
        String cacheKey = buildCacheKey(chatMsg.getFromuid(), key, chatMsg.hasRelatedMsg());
        bitmapCache.put(cacheKey, bm);
    }

    /**
     * Locks on this instance. If the masked bubble is not built yet and hadLoaded is true, it
     * returns the raw default map picture without building anything. Once built, the masked bubble
     * is returned whatever hadLoaded says.
     */
    public Bitmap getLeftMapBubble(boolean hadLoaded) {
        synchronized (this) {
            if (leftMapBubble == null) {
                if (defaultMapPicture == null) {
                    defaultMapPicture = ImageUtil.decodeResource(CocoApplication.getAppContext().getResources(),
                            R.drawable.map_default);
                }
                if (hadLoaded) {
                    return defaultMapPicture;
                }
                // If leftBubblePatch is null, stretchToBubble returns defaultMapPicture itself, so
                // both fields then hold the same bitmap.
                leftMapBubble = stretchToBubble(defaultMapPicture, leftBubblePatch);
            }
            return leftMapBubble;
        }
    }

    /**
     * Mirrors getLeftMapBubble with the right mask, and shares the same lazily decoded default
     * picture.
     */
    public Bitmap getRightMapBubble(boolean hadLoaded) {
        synchronized (this) {
            if (rightMapBubble == null) {
                if (defaultMapPicture == null) {
                    defaultMapPicture = ImageUtil.decodeResource(CocoApplication.getAppContext().getResources(),
                            R.drawable.map_default);
                }
                if (hadLoaded) {
                    return defaultMapPicture;
                }
                rightMapBubble = stretchToBubble(defaultMapPicture, rightBubblePatch);
            }
            return rightMapBubble;
        }
    }

    /**
     * Returns null when the file is not on disk, when there is no preview URL, or on a cache miss.
     * On a miss a decode is queued, and the worker later sets the bitmap on the view itself.
     */
    public Bitmap loadPicture(ChatMessageModel chatMsg, ImageView view) {
        String realPath = getExistingFilePath(chatMsg);
        if (TextUtils.isEmpty(realPath)) {
            return null;
        }
        String cacheKey = cacheKeyOf(chatMsg);
        if (TextUtils.isEmpty(cacheKey))
            return null;
        Bitmap bitmap = null;
        // Holding the cache lock makes the lookup and the enqueue one step with respect to
        // cachePicture and the worker's put. queueDecode takes the same monitor again, which Java
        // allows because monitors are reentrant.
        synchronized (bitmapCache) {
            bitmap = bitmapCache.getBitmap(cacheKey);
            if (bitmap == null) {
                AZusLog.d("ChatPicManager", "add to decode ,row id = " + chatMsg.getRowid());
                queueDecode(chatMsg, view);
            }
        }
        AZusLog.d("ChatPicManager", "find picture in cache,row id = " + chatMsg.getRowid());
        return bitmap;
    }

    /**
     * Repeats the file and key checks so it stands alone. It enqueues only if the picture is still
     * missing from both cache tiers.
     */
    private void queueDecode(ChatMessageModel chatMsg, ImageView view) {
        if (chatMsg == null) {
            return;
        }

        String realPath = getExistingFilePath(chatMsg);
        if (TextUtils.isEmpty(realPath)) {
            return;
        }

        String cacheKey = cacheKeyOf(chatMsg);

        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        // skip pictures that are already cached
        synchronized (bitmapCache) {
            Bitmap bitmap = bitmapCache.getBitmap(cacheKey);
            if (bitmap != null) {
                return;
            }
            // The lock order here is bitmapCache, then pendingRequests. The worker releases
            // pendingRequests before taking bitmapCache, so the two never wait on each other.
            decodeWorker.enqueue(chatMsg, view);
        }
    }

    /**
     * Stores a caller-supplied bitmap under the message's key. Incoming messages get the left mask
     * and outgoing ones the right. A message with a related message gets no mask, so cropToBubble
     * returns the bitmap unchanged and it is cached at its original size.
     */
    public static void cachePicture(ChatMessageModel chatMsg, Bitmap bitmap) {
        if (chatMsg == null || bitmap == null) {
            return;
        }

        NinePatch patch = null;
        if (!chatMsg.hasRelatedMsg()) {
            if (ChatNavigator.isIncomingMessage(chatMsg)) {
                patch = leftBubblePatch;
            } else {
                patch = rightBubblePatch;
            }
        }

        bitmap = cropToBubble(bitmap, patch);
        if (bitmap == null) {
            return;
        }
        AZusLog.d("ChatPicManager", "add picture to cache:" + chatMsg.getRowid());
        synchronized (bitmapCache) {
            // The message must have a non-empty preview URL. Otherwise cacheKeyOf returns null,
            // and LruCache.put throws NullPointerException for a null key.
            bitmapCache.put(cacheKeyOf(chatMsg), bitmap);
        }
    }

    /**
     * Static, so it empties the cache shared by every instance, both tiers included.
     */
    public static void clearCache() {
        if (bitmapCache != null)
            bitmapCache.clearAll();
    }

    /**
     * Clears the shared cache, then wakes the worker so its loop ends. Requests still queued are
     * dropped.
     */
    public void release() {
        clearCache();
        if (decodeWorker != null) {
            decodeWorker.stop();
            decodeWorker = null;
        }
    }

    /**
     * With at least 4 MB of heap, the size is an eighth of the heap plus 4 MB, capped at 10 MB.
     * For a 16 MB heap that gives 2+4=6 MB. For 64 MB it gives 8+4=12 MB, capped to 10 MB. Below 4
     * MB the size is a quarter, e.g. 2 MB gives 512 KB. The 30 percent branch is taken only just
     * above 4 MB. For 4.5 MB, 0.5625+4 exceeds 4.5, so the size becomes 1.35 MB.
     */
    private final static int computeCacheSize() {

        long maxBytes = AppUtils.getMaxMemory();
        if (maxBytes < 1024 * 1024 * 4) {
            return (int) (maxBytes / 4);
        }
        long cacheSize = maxBytes / 8 + 4 * 1024 * 1024;
        cacheSize = cacheSize > 10 * 1024 * 1024 ? 10 * 1024 * 1024 : cacheSize;
        if (cacheSize > maxBytes) {
            cacheSize = maxBytes * 3 / 10;
        }
        return (int) cacheSize;
    }

    /**
     * Null when the message has no preview URL. That makes every caller skip the message.
     */
    private static String cacheKeyOf(ChatMessageModel chatMsg) {
        if (chatMsg == null)
            return null;
        if (TextUtils.isEmpty(chatMsg.getPrevUrl()))
            return null;
        return buildCacheKey(chatMsg.getFromuid(), chatMsg.getPrevUrl(), chatMsg.hasRelatedMsg());
    }

    /**
     * A related message keys on url+"_square" and ignores the uid. Any other message prefixes the
     * uid, so uid 42 and url "u" give "42u". The key is the decimal String.hashCode of that text,
     * so inputs with equal hash codes share one entry.
     */
    private static String buildCacheKey(long fromuid, String url, boolean isRelated) {
        if (isRelated) {
            url = url + "_square";
        } else {
            url = fromuid + url;
        }
        return String.valueOf(url.hashCode());
    }

    /**
     * Maps the preview URL to its FileCacheStore path and returns it only if that file exists.
     * This gates every decode, so nothing is queued before the download finishes.
     */
    private final static String getExistingFilePath(ChatMessageModel chatMsg) {
        if (chatMsg == null) {
            return null;
        }
        String downloadUrl = chatMsg.getPrevUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }

        String realCacerFilePath = FileCacheStore.getCacheFilePathByUrl(downloadUrl);
        if (TextUtils.isEmpty(realCacerFilePath)) {
            return null;
        }

        File file = new File(realCacerFilePath);
        if (file.exists()) {
            return realCacerFilePath;
        }

        return null;
    }

    /**
     * Scales the whole picture, without cropping, to bigImageWidth wide and smallImageWidth high.
     * Unequal sides distort the aspect ratio.
     */
    private final static Bitmap stretchToBubble(Bitmap srcMap, NinePatch mask) {
        int w = ChatImageConstants.bigImageWidth;
        int h = ChatImageConstants.smallImageWidth;
        return stretchAndMask(srcMap, mask, w, h);
    }

    /**
     * Output is imageWidth wide and thumbWidth high, filled from a centred square of the source.
     */
    private final static Bitmap cropToBubble(Bitmap srcMap, NinePatch mask) {

        int outW = ChatImageConstants.imageWidth;
        int outH = ChatImageConstants.thumbWidth;

        return cropAndMask(srcMap, mask, outW, outH);
    }

    /**
     * Returns the source unchanged when the source or mask is missing or a size is negative.
     * Returns null if the output bitmap cannot be allocated.
     */
    private final static Bitmap cropAndMask(Bitmap srcMap, NinePatch mask, int outW, int outH) {
        if (srcMap == null || mask == null || outW < 0 || outH < 0) {
            return srcMap;
        }

        Bitmap dstMap;
        Canvas canvas;
        Rect src;
        Rect dst;
        Paint paint;

        dstMap = ImageUtil.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        if (dstMap == null) {
            return null;
        }

        canvas = new Canvas(dstMap);
        // Takes the largest centred square. For 400x300 the source rect is (50,0,350,300); for
        // 300x400 it is (0,50,300,350).
        if (srcMap.getWidth() >= srcMap.getHeight()) {
            src = new Rect((srcMap.getWidth() - srcMap.getHeight()) / 2, 0,
                    (srcMap.getWidth() - srcMap.getHeight()) / 2 + srcMap.getHeight(), srcMap.getHeight());
        } else {
            src = new Rect(0, (srcMap.getHeight() - srcMap.getWidth()) / 2, srcMap.getWidth(), srcMap.getWidth()
                    + (srcMap.getHeight() - srcMap.getWidth()) / 2);
        }

        dst = new Rect(0, 0, outW, outH);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (mask != null) {
            // DST_IN keeps the photo pixels only where the mask is opaque, shaping them as a
            // bubble. The opaque black colour gives the paint alpha 255, so the mask's own alpha
            // is applied unchanged.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint.setColor(0xFF000000);

            // The photo must be drawn before the mask. DST_IN only affects pixels already on the
            // canvas.
            canvas.drawBitmap(srcMap, src, dst, null);
            mask.draw(canvas, dst, paint);
        } else {
            canvas.drawBitmap(srcMap, src, dst, null);
        }
        return dstMap;
    }

    /**
     * Same masking as cropAndMask, but the null source rect stretches the whole picture rather
     * than a centred square.
     */
    private final static Bitmap stretchAndMask(Bitmap srcMap, NinePatch mask, int outW, int outH) {
        if (srcMap == null || mask == null || outW < 0 || outH < 0) {
            return srcMap;
        }

        Bitmap dstMap;
        Canvas canvas;
        Rect dst;
        Paint paint;

        dstMap = ImageUtil.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        if (dstMap == null) {
            return null;
        }

        canvas = new Canvas(dstMap);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dst = new Rect(0, 0, outW, outH);

        if (mask != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint.setColor(0xFF000000);

            canvas.drawBitmap(srcMap, null, dst, null);
            mask.draw(canvas, dst, paint);
        } else {
            canvas.drawBitmap(srcMap, null, dst, null);
        }

        return dstMap;
    }

    /**
     * Crops a centred square to imageWidth x thumbWidth without a mask, then recycles srcMap. The
     * caller must not use the input afterwards. If allocation fails it returns null and the input
     * is not recycled.
     */
    public static Bitmap centerCropSquare(Bitmap srcMap) {
        if (srcMap == null) {
            return srcMap;
        }

        int outW = ChatImageConstants.imageWidth;
        int outH = ChatImageConstants.thumbWidth;

        Bitmap dstMap;
        Canvas canvas;
        Rect src;
        Rect dst;

        dstMap = ImageUtil.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        if (dstMap == null) {
            return null;
        }

        canvas = new Canvas(dstMap);
        if (srcMap.getWidth() >= srcMap.getHeight()) {
            src = new Rect((srcMap.getWidth() - srcMap.getHeight()) / 2, 0,
                    (srcMap.getWidth() - srcMap.getHeight()) / 2 + srcMap.getHeight(), srcMap.getHeight());
        } else {
            src = new Rect(0, (srcMap.getHeight() - srcMap.getWidth()) / 2, srcMap.getWidth(), srcMap.getWidth()
                    + (srcMap.getHeight() - srcMap.getWidth()) / 2);
        }

        dst = new Rect(0, 0, outW, outH);

        canvas.drawBitmap(srcMap, src, dst, null);
        srcMap.recycle();

        return dstMap;

    }

    /**
     * Consumer loop on the decode thread. Requests sit on a stack, so the most recently queued one
     * is decoded first. The same message can be queued more than once; the cache check in run
     * skips the repeat work.
     */
    private class DecodeWorker implements Runnable {

        private final Stack<DecodeRequest> pendingRequests = new Stack<DecodeRequest>();
        /**
         * Cleared by stop, which ends the loop after the current pass.
         */
        private boolean running = true;

        private void enqueue(ChatMessageModel chatMsg, ImageView view) {
            String realPath = getExistingFilePath(chatMsg);
            if (TextUtils.isEmpty(realPath)) {
                return;
            }

            synchronized (pendingRequests) {
                pendingRequests.push(new DecodeRequest(chatMsg, view));
                // Wakes the worker if it is blocked in wait on the same monitor.
                pendingRequests.notify();
            }
        }

        /**
         * Sets the flag before notifying so the woken worker sees running false and leaves its
         * wait loop.
         */
        private void stop() {
            running = false;
            synchronized (pendingRequests) {
                pendingRequests.notify();
            }
        }

        @Override
        public void run() {
            while (running) {
                try {
                    DecodeRequest decodeReq = null;
                    synchronized (pendingRequests) {
                        // Wait till there is atleast one request in the queue
                        while (running && pendingRequests.empty()) {
                            // The loop re-checks after each wake-up, which covers spurious
                            // wake-ups and a stop arriving with an empty stack.
                            pendingRequests.wait();
                        }
                        if (running && !pendingRequests.empty()) {
                            decodeReq = pendingRequests.pop();
                        }
                    }

                    if (!running || decodeReq == null) {
                        continue;
                    }

                    ChatMessageModel chatMsg = decodeReq.model;
                    if (chatMsg == null) {
                        continue;
                    }

                    final String cacheKey = cacheKeyOf(chatMsg);
                    if (TextUtils.isEmpty(cacheKey)) {
                        continue;
                    }

                    final ImageView view = decodeReq.view;
                    final Bitmap bm;

                    // Uses get, which checks only the primary tier. A bitmap that sits only in the
                    // soft tier is decoded again. A hit here means another request or cachePicture
                    // filled the key after this request was queued.
                    synchronized (bitmapCache) {
                        bm = bitmapCache.get(cacheKey);
                    }

                    if (bm != null) {
                        if (view != null) {
                            // ImageView must be changed on the main thread, so the update is
                            // posted through the main-looper Handler.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(bm);
                                }
                            });
                        }
                        continue;
                    }

                    String realPath = getExistingFilePath(chatMsg);
                    if (TextUtils.isEmpty(realPath)) {
                        continue;
                    }

                    AZusLog.d("ChatPicManager", "decode bitmap decode bitmap:" + chatMsg.getRowid());

                    // Incoming messages use the left mask and others the right. A related message
                    // keeps a null patch, so the decoded picture passes through unmasked and at
                    // full size.
                    NinePatch patch = null;
                    if (!chatMsg.hasRelatedMsg()) {
                        if (ChatNavigator.isIncomingMessage(chatMsg)) {
                            patch = leftBubblePatch;
                        } else {
                            patch = rightBubblePatch;
                        }
                    }

                    Bitmap outMap = null;
                    // Type 7 is stretched to the wide size, and every other type is
                    // centre-cropped. decodeFile returns null for an unreadable file, and both
                    // helpers then return null, so the request is skipped.
                    if (chatMsg.getMsgtype() == 7) {
                        outMap = BitmapFactory.decodeFile(realPath);
                        outMap = stretchToBubble(outMap, patch);
                    } else {

                        outMap = BitmapFactory.decodeFile(realPath);
                        outMap = cropToBubble(outMap, patch);
                    }

                    if (outMap == null) {
                        continue;
                    }

                    final Bitmap finalBitmap = outMap;
                    if (view != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(finalBitmap);
                            }
                        });

                    }
                    // Stored after posting to the view. The put may evict older entries into the
                    // soft tier.
                    synchronized (bitmapCache) {
                        bitmapCache.put(cacheKey, outMap);
                    }
                } catch (Exception e) {
                    AZusLog.e("ChatPicManager", e);
                } catch (OutOfMemoryError e) {
                    AZusLog.e("ChatPicManager", e);
                }
            }
        }

    }

}
