/*
 * Shows a sticker message as an animated GIF inside the normal chat bubble. On each bind it checks
 * whether the sticker file is available through DownloadManager. If it is, the GIF is decoded from
 * the cache path; if not, a progress indicator is shown until it is. The base binding then adds
 * the avatar and status.
 */
package com.braranor.sollezo.activity.lock.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.StickerChatMessage;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.uiwidget.ViewHolder;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StickerItem extends ChatListItem {
	private StickerChatMessage sticker;
	/**
	 * Position passed in at construction, separate from the bind-time position parameter; a value
	 * of 0 hides the avatar layout.
	 */
	int position;
	public StickerItem(ChatMessageModel message, int position, ChatItemActions listener) {
		super(message, listener);
		this.position = position;
		// Throws ClassCastException unless the message is a StickerChatMessage.
		sticker = (StickerChatMessage) message;
	}
	@Override
	public void bindAdView(ViewHolder viewholder, int position,
			View convertView, ViewGroup parent) {
		GifImageView imageView = (GifImageView)viewholder.getView2(R.id.msgContent);
		imageView.setTag(this);
		
		View progressBar = viewholder.getView2(R.id.loading_progress);
		// The file name is the sticker id plus ".gif" within the sticker set identified by
		// getSetID.
		String url = StickerHelper.getFileUrl(sticker.getSetID(), sticker.getStickerID() + ".gif");
		// A non-null result is taken to mean the file is in the cache, so it can be decoded from
		// getCacheFilePath right away.
		if(DownloadManager.downloadFile(url) != null) {
			if(progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
			imageView.setVisibility(View.VISIBLE);
			try {
				// On IOException the trace is printed and the view keeps its previous drawable.
				imageView.setImageDrawable(new GifDrawable(DownloadManager.getCacheFilePath(url)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			if(progressBar != null){
				progressBar.setVisibility(View.VISIBLE);
			}
			// INVISIBLE rather than GONE keeps the bubble's space while the progress indicator
			// shows.
			imageView.setVisibility(View.INVISIBLE);
		}
		
		// Runs after the image work so the base avatar and status binding applies to this row; the
		// avatar hiding below must come after it.
		super.bindAdView(viewholder, position, convertView, parent);
		if(this.position == 0) {
			viewholder.getView2(R.id.userAvatarLayout).setVisibility(View.GONE);
		}
		
	}
	@Override
	public View createView(Context context, ViewHolder viewHolder, int position,
			ViewGroup parent) {
		View v = super.createView(context, viewHolder, position, parent);
		viewHolder.cacheView(v, R.id.loading_progress);
		return v;
	}
	@Override
	public int getContentLayoutId() {
		// Incoming stickers use the receive layout and outgoing ones the send layout.
		if(isSystemMessage()) {
			return R.layout.lock_chat_sticker_recv;
		}
		return R.layout.lock_chat_sticker_send;
	}

}
