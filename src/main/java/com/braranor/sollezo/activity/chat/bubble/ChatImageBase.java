/*
 * Computes display sizes for chat image bubbles and holds the bubble's image view. Subclasses
 * register the view through setImageView and call calculateImageSize with the source image's
 * dimensions. It fits the width to 70% of the screen's shorter side and bounds the height. It
 * records the unclamped result in currentWidth and currentHeight, and returns the size raised to
 * at least minWidth and minHeight.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.widget.ImageView;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;

public abstract class ChatImageBase extends BaseChatMessageItem {
	protected static final int minSpacing = AppUtils.dipToPx(17f);
	protected static final int smallSpacing = AppUtils.dipToPx(10f);
	protected static final int minWidth = AppUtils.dipToPx(100f);
	protected static final int minHeight = AppUtils.dipToPx(100f);
    protected static final int maxWidth = AppUtils.dipToPx(210f);
    protected static final int maxHeight = AppUtils.dipToPx(210f);
	
	private ImageView imageView;
	
	/**
	 * Starts at the maximum bubble size until calculateImageSize first runs.
	 */
	protected int currentWidth  = maxWidth;
	protected int currentHeight = maxHeight;
	
	public ChatImageBase(ChatMessageModel msgModel, ChatItemListeners listeners) {
		super(msgModel, listeners);
	}
	
	protected void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	
	public ImageView getImageView() {
		return this.imageView;
	}
	
	/**
	 * Returns {width, height}. Example: on a screen whose shorter side is 1080 px, MAX_IMAGE_WIDTH
	 * is 756. A 378x189 source gives scale 0.5 and so 756x378, and 378 is kept if it lies between
	 * 120dp and MAX_IMAGE_HEIGHT.
	 */
	protected int[] calculateImageSize(int origWidth, int origHeight){
		int MAX_IMAGE_WIDTH = (int)(Math.min(AppUtils.ScreenSize.x, AppUtils.ScreenSize.y) * 0.7F);
		int MAX_IMAGE_HEIGHT = MAX_IMAGE_WIDTH + AppUtils.dipToPx(100f);
		int mHeight = MAX_IMAGE_HEIGHT;
		
		// scale both sides so that the width matches the maximum image width
		float width_height_scale = (float) origWidth / MAX_IMAGE_WIDTH;
		int mWidth = (int)(origWidth / width_height_scale);
		int height = (int)(origHeight / width_height_scale);
		
		if (mWidth == 0) {
	      mWidth = AppUtils.dipToPx(100f);
	    }
	    if (height == 0){
	      height = AppUtils.dipToPx(100f);
	    }
	    // When the image is too tall, height stays at MAX_IMAGE_HEIGHT and width shrinks by the
	    // same ratio the height exceeded it.
	    if (height > MAX_IMAGE_HEIGHT)
	    {
	      mWidth = (int)(mWidth / ((float) height / MAX_IMAGE_HEIGHT));
	    }
	    else if (height < AppUtils.dipToPx(120f))
	    {
	      mHeight = AppUtils.dipToPx(120f);
	      float scaledWidth = origWidth / ((float) origHeight / mHeight);
	      if (scaledWidth < MAX_IMAGE_WIDTH) {
	        mWidth = (int) scaledWidth;
	      }
	    }
	    else
	    {
	      mHeight = height;
	    }
	    
	    currentWidth = mWidth;
		currentHeight = mHeight;
		
		return new int[] {(mWidth < minWidth) ? AppUtils.dipToPx(100f) : mWidth,
				(mHeight < minHeight) ? AppUtils.dipToPx(100f) : mHeight};
	}
	

	
}
