/*
 * Draws one loading image turned counter-clockwise about its centre by the share of a full turn
 * set through setRotateScale(). Each new scale triggers a redraw.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.braranor.sollezo.R;

/**
 * Class: PullToRefreshProgressViewForFriendCircle <br>
 * Description: 朋友圈下拉刷新加载动画<br>
 * 
 */
public class PullToRefreshProgressViewForFriendCircle extends View
{
  
  // 帧图片
  private Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(),
      R.drawable.moments_loading);
  
  // 图像边框
  private Rect bounds;
  
  // 转动比例（0f：不转动，1f：逆时针360°）
  private float rotateScale = 0f;
  
  public PullToRefreshProgressViewForFriendCircle(Context context)
  {
    super(context);
  }
  
  public PullToRefreshProgressViewForFriendCircle(Context context,
      AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public PullToRefreshProgressViewForFriendCircle(Context context,
      AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    // 初始化图像边框
    if (bounds == null)
    {
      // The bounds are taken from the size at the first draw and reused on every later draw.
      bounds = new Rect(0, 0, getWidth(), getHeight());
    }
    // 根据转动比例得到旋转的角度
    canvas.rotate(-360f * rotateScale, bounds.right / 2, bounds.bottom / 2);
    canvas.drawBitmap(loadingBitmap, bounds, bounds, null);
  }
  
  /**
   * The angle is −360 × scale, so a scale of 0.25 turns the image 90° counter-clockwise. Values
   * above 1 keep turning past a full circle.
   */
  public void setRotateScale(float rotateScale)
  {
    this.rotateScale = rotateScale;
    invalidate();
  }
  
}
