package com.braranor.sollezo.uiwidget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileUtil;
import com.braranor.sollezo.utils.GifCacheHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the GIF that its controller names, through ImageViewEx's URL loading (the preview URL is
 * the fallback). The GIF is shown as its still first frame; the controller's listener is told
 * when it is in, or that there is nothing to load. A GIF file loaded is also kept in
 * GifCacheHolder's store, where the chat's GIF menu, picture viewer and sender look for it.
 */
public class AnimatedImageView extends ImageViewEx {
    private GifDraweeController controller;
    /**
     * Runs when a load ends. A null bitmap counts as a failed load.
     */
    private final CustLayoutHandler loadHandler = new CustLayoutHandler() {
        @Override
        public void layout(Bitmap bitmap) {
            // Read once, so both steps below use the same controller.
            GifDraweeController c = controller;
            // Only a successful load is copied into the GIF store, and always under url.
            // keepInGifStore returns when nothing is cached for it.
            if (c != null && bitmap != null) {
                keepInGifStore(c.url);
            }
            if (c != null && c.listener != null) {
                if (bitmap != null) {
                    c.listener.onLoaded();
                } else {
                    c.listener.onLoadFailed();
                }
            }
        }
    };

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCocoGifDraweeController(GifDraweeController controller) {
        this.controller = controller;
        // An empty url falls back to previewUrl, which is then loaded as the main image.
        String url = TextUtils.isEmpty(controller.url) ? controller.previewUrl : controller.url;
        // Nothing to load: the listener hears of failure at once, and no load starts.
        if (TextUtils.isEmpty(url)) {
            if (controller.listener != null) {
                controller.listener.onLoadFailed();
            }
            return;
        }
        List<String> backups = null;
        // previewUrl is a backup only when it is set and differs from the URL being loaded.
        if (!TextUtils.isEmpty(controller.previewUrl) && !controller.previewUrl.equals(url)) {
            backups = new ArrayList<String>();
            backups.add(controller.previewUrl);
        }
        loadCustLayoutImage(url, backups, loadHandler, null, null);
    }

    /**
     * Copies the file FileCacheStore holds for url into GifCacheHolder's store and commits it
     * there. It does nothing when no file is cached, when both stores use the same path, or when
     * the copy already exists.
     */
    private static void keepInGifStore(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String loaded = FileCacheStore.getCacheFilePathByUrl(url);
        String kept = GifCacheHolder.getCacheStore().getTargetCacheFilePath(url);
        if (TextUtils.isEmpty(loaded) || loaded.equals(kept) || new File(kept).exists()) {
            return;
        }
        try {
            FileUtil.copyFile(new File(loaded), new File(kept));
            // Committed only after the copy succeeded. A failed copy is logged and not committed.
            GifCacheHolder.getCacheStore().commit(url);
        } catch (IOException e) {
            AZusLog.e("AnimatedImageView", "keep gif failed: " + e);
        }
    }
}
