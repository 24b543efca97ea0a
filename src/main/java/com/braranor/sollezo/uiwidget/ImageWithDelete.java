/*
 * Inflates a layout holding a rounded image and a delete icon into this RelativeLayout, then
 * routes taps, long presses and delete clicks through three small listener classes into the notify
 * methods, which pass this view to an optional ImageDeleteCallback. The caller shows or hides the
 * delete icon with showDeleteButton and hideDeleteButton. The canDelete flag limits both showing
 * the icon and passing on its clicks. itemFlag is a free integer the caller can attach to tell
 * items apart.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braranor.sollezo.R;

/**
 * Image with a delete button whose clicks are forwarded to a callback; the button starts hidden.
 */
public class ImageWithDelete extends RelativeLayout {

    private RoundedImageView image;

    private ImageView deleteButton;

    /**
     * Null until setCallback is called; while it is null, every notify method does nothing.
     */
    private ImageDeleteCallback callback;

    private boolean canDelete = true;

    private int itemFlag = -1;

    public ImageWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this view, and the
        // returned root is this view itself.
        View root = LayoutInflater.from(context).inflate(
                R.layout.image_with_delete, this, true);
        // The cast expects srcImage in the layout to be a RoundedImageView; any other type throws
        // ClassCastException here during construction.
        image = (RoundedImageView) root.findViewById(R.id.srcImage);
        // The id spelling must match the layout resource as written.
        deleteButton = (ImageView) root.findViewById(R.id.delelteImage);
        deleteButton.setVisibility(View.GONE);
        image.setClickable(true);
        image.setFocusable(true);
        deleteButton.setClickable(true);
        deleteButton.setFocusable(true);
        image.setOnClickListener(new ImageClickListener(this));
        image.setOnLongClickListener(new ImageLongClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    final void notifyImageClicked() {
        if (callback != null) {
            callback.onItemTap(this);
        }
    }

    /**
     * Runs from the image's long-click listener, which consumes the press whether or not a
     * callback is set.
     */
    final void notifyImageLongClicked() {
        if (callback != null) {
            callback.onItemLongPress(this);
        }
    }

    final void notifyDeleteClicked() {
        // When deletion is disabled, delete clicks are dropped even if the button is already
        // visible.
        if (canDelete && callback != null) {
            callback.onItemDeleteClick(this);
        }
    }

    /**
     * Passing null removes the current callback, so later taps and delete clicks are ignored.
     */
    public void setCallback(ImageDeleteCallback callback) {
        this.callback = callback;
    }

    public RoundedImageView getImageView() {
        return image;
    }

    public void setImage(int res) {
        image.setImageResource(res);
    }

    public void setImage(Bitmap bm) {
        image.setImageBitmap(bm);
    }

    public void hideDeleteButton() {
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Does not hide a button that is already showing; call hideDeleteButton for that.
     */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void showDeleteButton() {
        // Has no effect while canDelete is false.
        if (canDelete) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Defaults to -1 until set.
     */
    public int getItemFlag() {
        return itemFlag;
    }

    public void setItemFlag(int itemFlag) {
        this.itemFlag = itemFlag;
    }

    private static class ImageClickListener implements View.OnClickListener {
        private final ImageWithDelete owner;

        ImageClickListener(ImageWithDelete owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.notifyImageClicked();
        }
    }

    private static class ImageLongClickListener implements View.OnLongClickListener {
        private final ImageWithDelete owner;

        ImageLongClickListener(ImageWithDelete owner) {
            this.owner = owner;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the long press as handled, so the image's click listener does
            // not also fire at the end of the same gesture.
            owner.notifyImageLongClicked();
            return true;
        }
    }

    private static class DeleteClickListener implements View.OnClickListener {
        private final ImageWithDelete owner;

        DeleteClickListener(ImageWithDelete owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.notifyDeleteClicked();
        }
    }
}
