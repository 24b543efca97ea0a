package com.braranor.sollezo.utils.emoji;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.dao.model.StickerModel;
import com.braranor.sollezo.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the emoji panel's pager. With no sticker set it shows the smileys, 20 a page and a
 * delete key last; a tap puts the smiley into the panel's input box. With a sticker set it shows
 * the set's pictures, 8 a page; a tap sends that sticker into the chat.
 */
public class EmojiPagerAdapter extends PagerAdapter {
    private static final int SMILEYS_PER_PAGE = 20;
    private static final int STICKERS_PER_PAGE = 8;

    private final EmojiPanel panel;
    private final StickerModel sticker;
    /**
     * The grids now attached to the pager, kept so that resetGrids can detach their adapters.
     */
    private final List<GridView> grids = new ArrayList<GridView>();
    private int panelType;

    public EmojiPagerAdapter(EmojiPanel panel, StickerModel sticker) {
        this.panel = panel;
        this.sticker = sticker;
        // Smiley bitmaps are loaded only for the smiley panel; a sticker panel never uses them.
        if (sticker == null) {
            EmojiSpannableFactory.loadBitmaps();
        }
    }

    /**
     * Set before any smiley is tapped: it is passed with the smiley index to getSoftbankCode.
     */
    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }

    /** Drops the pages' adapters before the panel replaces this adapter. */
    public void resetGrids() {
        for (GridView grid : grids) {
            grid.setAdapter(null);
        }
        grids.clear();
    }

    private int itemCount() {
        if (sticker != null) {
            return sticker.getStickerCount();
        }
        // With no smiley codes loaded, the count is 0 and the pager has no pages.
        return EmojiSpannableFactory.smileyCodes == null ? 0 : EmojiSpannableFactory.smileyCodes.length;
    }

    private int perPage() {
        return sticker != null ? STICKERS_PER_PAGE : SMILEYS_PER_PAGE;
    }

    @Override
    public int getCount() {
        // Ceiling division. For example, 45 smileys at 20 a page give (45 + 19) / 20 = 3 pages,
        // the last holding 5 smileys and the delete key.
        return (itemCount() + perPage() - 1) / perPage();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        GridView grid = new GridView(container.getContext());
        // Four columns put a sticker page in two rows. Seven columns fit 20 smileys and the delete
        // key in three rows.
        grid.setNumColumns(sticker != null ? 4 : 7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new PageAdapter(page));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is passed, not the position: it is the overall index, or -1 for the
                // delete key.
                onCellClick((int) id);
            }
        });
        container.addView(grid);
        grids.add(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropped here so that resetGrids only touches grids still attached.
        grids.remove(object);
    }

    /** index is the smiley or sticker index, or -1 for the delete key. */
    private void onCellClick(int index) {
        if (sticker != null) {
            // Stickers are numbered from 1, so index 0 is sticker 1; the same holds for the
            // picture URL below.
            panel.sendSticker(sticker, index + 1);
            return;
        }
        EditText editText = panel.getEditText();
        if (editText == null) {
            return;
        }
        if (index < 0) {
            // A down and up pair of DEL makes the field act as if the keyboard's delete key were
            // pressed.
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        EmojiSpannableFactory.insertText(editText, EmojiSpannableFactory.toEmojiString(
                EmojiSpannableFactory.getSoftbankCode(panelType, index)));
    }

    private class PageAdapter extends BaseAdapter {
        private final int first;
        private final int count;

        PageAdapter(int page) {
            first = page * perPage();
            // The last page may hold fewer items. For example, 45 smileys on page 2 give first 40
            // and count 5.
            count = Math.min(perPage(), itemCount() - first);
        }

        @Override
        public int getCount() {
            // the smiley pages end with the delete key
            return sticker != null ? count : count + 1;
        }

        @Override
        public Object getItem(int position) {
            return getItemId(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions past count get -1 as the delete key; both the click listener and getView
            // rely on it.
            return position < count ? first + position : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = (int) getItemId(position);
            int size = AppUtils.dpToPx(sticker != null ? 64 : 32);
            if (index < 0) {
                ImageView del = new ImageView(parent.getContext());
                del.setImageResource(R.drawable.menu_profile_delete);
                del.setLayoutParams(new GridView.LayoutParams(size, size));
                return del;
            }
            if (sticker != null) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                String path = FileCacheStore.getCacheFilePathByUrl(
                        StickerHelper.getPngUrl(sticker.getSid(), index + 1));
                // A sticker whose picture is not in the file cache yet shows an empty cell;
                // nothing is fetched here.
                if (path != null && new File(path).exists()) {
                    image.setImageBitmap(ImageUtil.decodeFile(path));
                }
                return image;
            }
            int code = EmojiSpannableFactory.smileyCodes[index];
            Bitmap bitmap = EmojiSpannableFactory.getBitmap(code);
            if (bitmap != null) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setImageBitmap(bitmap);
                return image;
            }
            // A smiley with no bitmap is shown as emoji text instead.
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new GridView.LayoutParams(size, size));
            text.setText(EmojiSpannableFactory.toEmojiString(code));
            return text;
        }
    }
}
