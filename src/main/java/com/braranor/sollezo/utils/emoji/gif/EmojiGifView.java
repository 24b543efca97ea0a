/*
 * Shows the stored GIFs in a RecyclerView grid whose span widths follow each GIF's aspect ratio.
 * init inflates the content, attaches a GifAdapter and a GifGridLayoutManager that reads sizes
 * from the adapter's models, and loads the list from GifDao. Taps go straight to the
 * GifActionListener; a long press first asks for confirmation in a dialog and forwards a delete
 * only on OK.
 */
package com.braranor.sollezo.utils.emoji.gif;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GifDao;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;

public class EmojiGifView extends LinearLayout implements GifAdapter.GifClickListener {
    private RecyclerView recyclerView;
    private GifAdapter adapter;
    private GifGridLayoutManager layoutManager;
    private GifActionListener clickListener;

    public void setmClickListener(GifActionListener mClickListener) {
        this.clickListener = mClickListener;
    }


    public EmojiGifView(Context context) {
        super(context);
        init();
    }

    public EmojiGifView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The content is inflated with the application context rather than this view's context.
        View gifContainer = LayoutInflater.from(CocoApplication.getAppContext()).inflate(R.layout.emoji_gif_container, null);
        recyclerView = (RecyclerView) gifContainer.findViewById(R.id.recycler_view);
        adapter = new GifAdapter();
        adapter.setListener(this);
        // 100 spans per row. When the model is missing, the size stays 0 by 0, which
        // GifGridLayoutManager replaces with 100 by 100.
        layoutManager = new GifGridLayoutManager(getContext(), 100) {
            @Override
            protected ItemSize createItemSize(int position) {
                GifModel model = adapter.getGifs() == null ? null : adapter.getGifs().get(position);

                ItemSize itemSize = new ItemSize();
                if (model != null) {
                    itemSize.setWidth(model.getWidth());
                    itemSize.setHeight(model.getHeight());
                }
                return itemSize;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getSpanIndex returns the span size computed for this position, not a column
                // index.
                return layoutManager.getSpanIndex(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Forced, so construction always reads whatever the DAO holds.
        loadGifs(true);
        addView(gifContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A non-forced call reloads only when hasGifs reports new entries. After loading, clear is
     * called on the DAO, so the next non-forced call waits for hasGifs to become true again.
     */
    public void loadGifs(boolean isForceLoad) {
        GifDao gifDao = DaoManager.getInstance().getGifDao();
        if (gifDao == null) {
            return;
        }
        if (!isForceLoad && !gifDao.hasGifs()) {
            return;
        }
        adapter.setGifs(gifDao.getAllGifs());
        adapter.notifyDataSetChanged();
        gifDao.clear();
    }

    @Override
    public void onGifClicked(int position, GifModel gif) {
        if (clickListener != null) {
            clickListener.onGifSelected(gif);
        }
    }

    @Override
    public void onGifLongClicked(int position, final GifModel gif) {
        new CocoDialog.AlertDialogBuilder(BaseActivity.currentActivity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.coco_chats_deletegif_alert)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null)
                    clickListener.onGifDeleteConfirmed(gif);
            }
        }).setCancelable(false).create().show();
    }
}
