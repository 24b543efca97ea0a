package com.braranor.sollezo.dao.model.sns;

/**
 * What the moment picture viewer shows for a topic: data[0] is the comment count, data[1] the like
 * count, and whether the current user likes it.
 */
public class SnsPictureViewData {

    /**
     * Holds at least two entries, [0] comments and [1] likes; null until setData is called.
     */
    private int[] data;

    private boolean meFavored;

    public int[] getData() {
        return data;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public boolean isMeFavored() {
        return meFavored;
    }

    public void setMeFavored(boolean meFavored) {
        this.meFavored = meFavored;
    }
}
