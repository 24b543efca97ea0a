/*
 * Wraps one GIF cell and keeps references to its image view and its loading spinner so that binds
 * can use them directly.
 */
package com.braranor.sollezo.activity.chat.mention;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.cpv.CircularProgressView;
import com.braranor.sollezo.uiwidget.gif.AnimatedImageView;

public class GifViewHolder extends RecyclerView.ViewHolder {
	public AnimatedImageView gifImage;
	public CircularProgressView progressView;


	public GifViewHolder(View itemView) {
		super(itemView);
		// Both views come from the chat_mention_gif_item layout that GifAdapter inflates.
		gifImage = (AnimatedImageView) itemView.findViewById(R.id.gif);
		progressView = (CircularProgressView) itemView.findViewById(R.id.circle_progress);
	}
}
