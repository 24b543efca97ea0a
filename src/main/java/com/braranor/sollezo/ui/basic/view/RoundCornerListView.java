/*
 * A ListView that, on each touch-down over a row, swaps in a selector drawable matching the row's
 * place: fully rounded for a single-row list, top-rounded for the first row, bottom-rounded for
 * the last and square otherwise.
 */
package com.braranor.sollezo.ui.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.braranor.sollezo.R;

public class RoundCornerListView
  extends ListView
{
  public RoundCornerListView(Context context)
  {
    super(context);
  }
  
  public RoundCornerListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public RoundCornerListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    default: 
      break;
    // Action 0 is ACTION_DOWN; position -1 means the touch hit no row.
    case 0: 
      int position = pointToPosition((int)event.getX(), (int)event.getY());
      if (position != -1) {
        // Row 0 is also the last row when the adapter holds exactly one item.
        if (position == 0) {
          if (position == getAdapter().getCount() - 1) {
            setSelector(R.drawable.app_list_corner_round);
          } else {
            setSelector(R.drawable.app_list_corner_round_top);
          }
        } else if (position == getAdapter().getCount() - 1) {
          setSelector(R.drawable.app_list_corner_round_bottom);
        } else {
          setSelector(R.drawable.app_list_corner_shape);
        }
      }
      break;
    }
    // Only the selector changes; interception is left to ListView.
    return super.onInterceptTouchEvent(event);
  }
}
