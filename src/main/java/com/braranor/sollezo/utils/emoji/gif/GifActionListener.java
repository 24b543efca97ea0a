package com.braranor.sollezo.utils.emoji.gif;

import com.braranor.sollezo.dao.model.GifModel;

/**
 * Receives what the user does in the GIF panel of the emoji keyboard.
 */
public interface GifActionListener {

	void onGifSelected(GifModel gif);

	void onGifDeleteConfirmed(GifModel gif);

	/**
	 * Called with true when the GIF panel shows and false when it hides.
	 */
	void onGifPanelShown(boolean shown);
}
