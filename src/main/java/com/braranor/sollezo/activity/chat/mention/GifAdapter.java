/*
 * Holds the GIF results shown in the chat mention strip and binds each one into a fixed-height,
 * aspect-scaled image cell. The owner hands in a list with setGifs and a callback with
 * setOnGifActionListener. Each bind sets the cell size, starts loading the image with a spinner
 * that is hidden on load, and wires a click. Binding the last position also calls onReachEnd so
 * the owner can fetch another page. Both the list and the listener may be null; a null list counts
 * as zero items.
 */
package com.braranor.sollezo.activity.chat.mention;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.uiwidget.gif.GifAnimationListener;
import com.braranor.sollezo.uiwidget.gif.GifDraweeController;
import com.braranor.sollezo.utils.AppUtils;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter {

    /**
     * Null until setGifs is called. Items are read at bind time, so later changes to this list
     * appear in later binds.
     */
    private List<GifModel> gifs;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated cell is always wrapped in a GifViewHolder, which is what lets
        // onBindViewHolder cast without a type check.
        return createGifViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GifViewHolder.
        bindGifViewHolder((GifViewHolder) holder, position);
    }

    public void setGifs(List<GifModel> gifs) {
        this.gifs = gifs;
    }

    public GifViewHolder createGifViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_mention_gif_item, parent, false);
        return new GifViewHolder(v);
    }

    public void bindGifViewHolder(final GifViewHolder gifHolder, final int position) {
        // A stray position or a missing list skips the bind entirely, leaving the holder as it was
        // last bound.
        if (gifs == null || (position < 0) || (position >= gifs.size())) {
            return;
        }
        final GifModel gif = gifs.get(position);
        // A zero width or height leaves no aspect ratio for the scaling below, so the item is
        // collapsed to zero width with no click action.
        if (gif.getHeight() == 0 || gif.getWidth() == 0) {
            gifHolder.gifImage.setOnClickListener(null);
            ViewGroup.LayoutParams emptyParams = gifHolder.gifImage.getLayoutParams();
            emptyParams.width = 0;
            gifHolder.gifImage.setLayoutParams(emptyParams);
            // The end of the list is still reported for a collapsed last item, so a page of
            // zero-size GIFs still leads to the next request.
            if (position == (getItemCount() - 1) && listener != null) {
                listener.onReachEnd();
            }
            return;
        }
        // The height is fixed at 80dp and the width keeps the aspect ratio. For a 200x100 GIF,
        // 200/100 = 2.0, so if dpToPx returns 240 for 80dp the width is 480px. The 1.0f forces
        // float division, so 150x100 gives 1.5 rather than 1.
        int newWidth = (int) (1.0f * gif.getWidth() / gif.getHeight() * AppUtils.dpToPx(CocoApplication.getAppContext(), 80.0f));
        ViewGroup.LayoutParams params = gifHolder.gifImage.getLayoutParams();
        params.width = newWidth;
        params.height = AppUtils.dpToPx(CocoApplication.getAppContext(), 80.0f);
        gifHolder.gifImage.setLayoutParams(params);
        // The controller is given the playable URL, which is MP4 when present, plus a preview URL.
        // The listener hides and stops the spinner once the GIF has loaded.
        GifDraweeController controller = new GifDraweeController.GifControllerBuilder().setUrl(gif.getPlayAbleUrl()).setPreviewUrl(gif.getPrevUrl()).setListener(new GifAnimationListener() {
            @Override
            public void onLoaded() {
                gifHolder.progressView.setVisibility(View.GONE);
                gifHolder.progressView.clearAnimation();
            }

            @Override
            public void onLoadFailed() {

            }
        }).build();
        gifHolder.gifImage.setCocoGifDraweeController(controller);

        // The click captures this bind's position and model, and the listener is looked up at
        // click time, so a listener set later still receives clicks.
        gifHolder.gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGifClick(position, gif);
                }
            }
        });
        // The spinner is shown again on every bind because recycled holders may still have it
        // hidden from an earlier load.
        gifHolder.progressView.setVisibility(View.VISIBLE);

        if (position == (getItemCount() - 1)) {
            // last item bound: ask the listener to load more data.
            if (listener != null) {
                listener.onReachEnd();
            }
        }


    }

    @Override
    public int getItemCount() {
        return gifs == null ? 0 : gifs.size();
    }

    /**
     * Only one listener is held. When it is null, clicks and end-of-list events are dropped.
     */
    private OnGifActionListener listener;

    public void setOnGifActionListener(OnGifActionListener listener) {
        this.listener = listener;
    }

    /**
     * onReachEnd fires when the last position binds, which can happen more than once as the user
     * scrolls back and forth. onGifClick passes the bound position together with its model.
     */
    public static interface OnGifActionListener {

        void onReachEnd();

        void onGifClick(int position, GifModel gif);

    }
}
