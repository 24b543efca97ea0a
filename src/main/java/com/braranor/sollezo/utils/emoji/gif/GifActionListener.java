package com.braranor.sollezo.utils.emoji.gif;

import com.braranor.sollezo.dao.model.GifModel;

/**
 * What the emoji panel's GIF tab hands to its host (the chat screen): a GIF picked to send, a GIF
 * the user confirmed deleting, and the GIF tab being shown or left.
 */
public interface GifActionListener {
    void onGifSelected(GifModel gif);

    void onGifDeleteConfirmed(GifModel gif);

    void onGifPanelShown(boolean shown);
}
