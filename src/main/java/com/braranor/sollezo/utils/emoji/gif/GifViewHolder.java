/*
 * Holds the animated image and the circular progress view found in one inflated GIF cell. The
 * fields are public so GifAdapter sets the controller, listeners and progress visibility directly.
 */
package com.braranor.sollezo.utils.emoji.gif;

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

        gifImage = (AnimatedImageView) itemView.findViewById(R.id.gif);
        progressView = (CircularProgressView) itemView.findViewById(R.id.circle_progress);
    }
}
