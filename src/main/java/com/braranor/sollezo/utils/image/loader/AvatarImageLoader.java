package com.braranor.sollezo.utils.image.loader;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.braranor.sollezo.CocoApplication;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the photos of the phone's contacts in the contact lists: each photo is read once from the
 * contacts provider off the main thread and kept in a small memory cache. While the loader is
 * disabled, or in default mode, the views keep their default avatar.
 */
public class AvatarImageLoader {

    private static final int CACHE_SIZE = 100;
    private static AvatarImageLoader instance;

    private final Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                    return size() > CACHE_SIZE;
                }
            });
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean enabled = true;
    private volatile boolean defaultMode;

    public static synchronized AvatarImageLoader getInstance() {
        if (instance == null) {
            instance = new AvatarImageLoader();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDefaultMode(boolean defaultMode) {
        this.defaultMode = defaultMode;
    }

    public Map<String, Bitmap> getCache() {
        return cache;
    }

    public Map<String, Bitmap> getMemoryCache() {
        return cache;
    }

    /** Puts the photo of the phone contact contactId on view, when the contact has one. */
    public void loadAvatar(final String contactId, final ImageView view) {
        // the view is tagged first, so a load still pending for a contact it showed before is dropped
        view.setTag(contactId);
        Bitmap cached = cache.get(contactId);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (!enabled || defaultMode) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap photo = readPhoto(contactId);
                if (photo == null) {
                    return;
                }
                cache.put(contactId, photo);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the row may show another contact by now
                        if (contactId.equals(view.getTag())) {
                            view.setImageBitmap(photo);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap readPhoto(String contactId) {
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
                    CocoApplication.getAppContext().getContentResolver(), uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
