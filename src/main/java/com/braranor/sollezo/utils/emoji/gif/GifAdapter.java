/*
 * Adapts a list of GifModel to GifViewHolder cells. Each cell is bound to an animated-GIF
 * controller built from the model's URLs and shows a progress view until the GIF loads. Taps and
 * long presses are forwarded with the position and model to a GifClickListener.
 */
package com.braranor.sollezo.utils.emoji.gif;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.uiwidget.gif.GifAnimationListener;
import com.braranor.sollezo.uiwidget.gif.GifDraweeController;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter {

    /**
     * setGifs stores the list the caller passes in; the caller must notify the adapter itself, as
     * EmojiGifView.loadGifs does.
     */
    private List<GifModel> gifs;
    private GifClickListener listener;

    public interface GifClickListener {
        void onGifClicked(int pos, GifModel gif);

        void onGifLongClicked(int pos, GifModel gif);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGifViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGif((GifViewHolder) holder, position);
    }


    public GifViewHolder createGifViewHolder(ViewGroup parent, int viewType) {
        // With no root given, the layout's root layout_* attributes are not applied, and
        // RecyclerView supplies default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_gif, null, false);
        return new GifViewHolder(view);
    }

    /**
     * A null entry returns before anything is set, so the holder keeps its previous content and
     * listeners.
     */
    public void bindGif(final GifViewHolder holder, final int position) {
        final GifModel gif = gifs.get(position);
        if (gif == null)
            return;
        // onLoaded hides the progress view and stops its animation; on a failed load the progress
        // view stays visible.
        GifDraweeController controller = new GifDraweeController.GifControllerBuilder()
                .setUrl(gif.getPlayAbleUrl())
                .setPreviewUrl(gif.getPrevUrl())
                .setListener(new GifAnimationListener() {
                    @Override
                    public void onLoaded() {
                        holder.progressView.setVisibility(View.GONE);
                        holder.progressView.clearAnimation();
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                })
                .build();
        holder.gifImage.setCocoGifDraweeController(controller);
        // The position is captured at bind time and reported as it was then.
        holder.gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGifClicked(position, gif);
                }
            }
        });
        holder.gifImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onGifLongClicked(position, gif);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        holder.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // 0 until setGifs is given a list.
        return gifs == null ? 0 : gifs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public List<GifModel> getGifs() {
        return gifs;
    }

    public void setGifs(List<GifModel> gifs) {
        this.gifs = gifs;
    }

    public void setListener(GifClickListener listener) {
        this.listener = listener;
    }

}
