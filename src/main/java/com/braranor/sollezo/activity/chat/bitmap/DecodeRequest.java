/*
 * Holds one queued decode: the message whose picture to decode, plus an ImageView to receive it,
 * which may be null.
 */
package com.braranor.sollezo.activity.chat.bitmap;

import android.widget.ImageView;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

final class DecodeRequest {

    ChatMessageModel model;
    ImageView view;

    DecodeRequest(ChatMessageModel model, ImageView view) {
        this.model = model;
        this.view = view;
    }
}
