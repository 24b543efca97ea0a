/*
 * ListView subclass with an image-release helper: recycleItemImages walks the list's attached
 * children depth-first and calls recycleFromActivityStop on each ImageViewEx, while
 * reloadItemImages only asks the list to redraw.
 */
package com.obrilia.android.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obrilia.android.image.ImageViewEx;

public class ListViewEx extends ListView
{
    public ListViewEx(Context context)
    {
        super(context);
    }

    public ListViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void recycleItemImages()
    {
        recycleViewGroupImage(this);
    }

    /**
     * Only children attached at call time are reached; rows held elsewhere are not.
     */
    private void recycleViewGroupImage(ViewGroup vg)
    {
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            if (ViewGroup.class.isInstance(vg.getChildAt(i)))
            {
                recycleViewGroupImage((ViewGroup) vg.getChildAt(i));
            }
            else if (ImageViewEx.class.isInstance(vg.getChildAt(i)))
            {
                ((ImageViewEx) vg.getChildAt(i)).recycleFromActivityStop();
            }
        }
    }

    public void reloadItemImages()
    {
        // Reloading relies only on a redraw; no ImageViewEx method is called here.
        invalidate();
    }
}
