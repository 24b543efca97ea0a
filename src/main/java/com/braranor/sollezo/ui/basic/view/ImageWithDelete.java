package com.braranor.sollezo.ui.basic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braranor.sollezo.R;
import com.makeramen.rounded.RoundedImageView;

/**
 * Image with a delete button whose clicks are forwarded to a callback; the button starts hidden.
 */
public class ImageWithDelete extends RelativeLayout {

    private RoundedImageView image;

    private ImageView deleteButton;

    private ImageWithDeleteCallback callback;

    private boolean canDelete = true;

    private int itemFlag = -1;

    public ImageWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(
                R.layout.image_with_delete, this, true);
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
            callback.onImageClick(this);
        }
    }

    final void notifyImageLongClicked() {
        if (callback != null) {
            callback.onImageLongClick(this);
        }
    }

    final void notifyDeleteClicked() {
        // When deletion is disabled, delete clicks are dropped even if the button is already
        // visible.
        if (canDelete && callback != null) {
            callback.onDeleteClick(this);
        }
    }

    public void setCallback(ImageWithDeleteCallback callback) {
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
}
