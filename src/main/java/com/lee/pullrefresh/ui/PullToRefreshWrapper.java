/*
 * Builds a RelativeLayout with a PullToRefreshHeader on top and a full-size PullToRefreshListView
 * over it. The list gets the header through setOtherHeader(). All three constructors run the same
 * init().
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PullToRefreshWrapper extends RelativeLayout
{
  private PullToRefreshListView listView;
  
  public PullToRefreshWrapper(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }
  
  public PullToRefreshWrapper(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  public PullToRefreshWrapper(Context context)
  {
    super(context);
    init();
  }
  
  private void init()
  {
    // The header is added first, so the list is drawn over it.
    PullToRefreshHeader header = new PullToRefreshHeader(getContext());
    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    addView(header, headerParams);
    
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    listView = new PullToRefreshListView(getContext());
    addView(listView, params);
    
    // Links the list to this header. The list is reached afterwards through
    // getPullToRefreshListView().
    listView.setOtherHeader(header);
  }
  
  public PullToRefreshListView getPullToRefreshListView()
  {
    return listView;
  }
  
}
