package com.obrilia.android.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Message handler that shows a loaded bitmap in an {@link ImageView}, as long as the view is still bound to the image URL.
 */
public class ImageLoaderHandler extends Handler {

    public static final int HANDLER_MESSAGE_ID = 0;
    public static final String BITMAP_EXTRA = "droidfu:extra_bitmap";
    public static final String IMAGE_URL_EXTRA = "droidfu:extra_image_url";

    private String imageUrl;

    private ImageView imageView;

    private Bitmap errorBitmap;

    public ImageLoaderHandler(ImageView imageView, String imageUrl) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    public ImageLoaderHandler(ImageView imageView, String imageUrl, Bitmap errorBitmap) {
        this(imageView, imageUrl);
        this.errorBitmap = errorBitmap;
    }
    
    /**
     * Dispatches image-loaded messages.
     */
    @Override
    public final void handleMessage(Message message) {
        // Only HANDLER_MESSAGE_ID (0) is handled; any other message is ignored.
        switch (message.what) {
        case HANDLER_MESSAGE_ID:
            handleImageLoadedMessage(message);
            break;
        }
    }

    /**
     * Extracts the loaded bitmap from the {@link Message} and passes it on.
     */
    protected final void handleImageLoadedMessage(Message message) {
        Bundle data = message.getData();
        Bitmap bitmap = data.getParcelable(BITMAP_EXTRA);
        data.getString(IMAGE_URL_EXTRA);
        
        handleImageLoaded(bitmap, message);
    }

    /**
     * Invoked when the requested bitmap has been loaded, or if there was an ERROR during loading.
     * @return was this thumbnail URL still bound to this ImageView? Only in that case try to display the thumbnail
     */
    protected boolean handleImageLoaded(Bitmap bitmap, Message message) {
        // The view's tag holds the URL the view is currently bound to. If the view was rebound to
        // another URL while this load ran, the result is stale and is dropped without touching the
        // view.
        boolean imageViewWasReused = ! imageUrl.equals((String) imageView.getTag());
        if (imageViewWasReused) {
            return false;
        }
        
        // A null bitmap means loading failed. The error bitmap replaces it if one was given. If
        // there is none, the view keeps its current image, yet true is still returned because the
        // view was still bound.
        bitmap = bitmap == null && errorBitmap !=null ? errorBitmap : bitmap;
        if (bitmap != null) {
        	imageView.setImageBitmap(bitmap);
        }
        return true;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
