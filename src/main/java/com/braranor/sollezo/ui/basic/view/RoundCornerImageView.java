/*
 * An ImageView that shows its bitmap drawable scaled to the view's measured size and masked to
 * rounded corners, falling back to normal ImageView drawing when no rounded copy exists. onDraw
 * calls updateRoundedBitmap, which rebuilds the rounded copy only when the drawable instance or
 * measured size changed or the old copy was collected. The rounded copy comes from
 * createRoundedBitmap, which allocates an ARGB_8888 bitmap and passes it to drawRoundedBitmap to
 * paint a rounded mask and composite the source onto it. onDetachedFromWindow recycles the copy,
 * so the next draw after reattaching builds a new one.
 */
package com.braranor.sollezo.ui.basic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.AZusLog;

import java.lang.ref.WeakReference;

public class RoundCornerImageView
  extends ImageView
{
  /**
   * Held weakly, so the garbage collector may drop the rounded copy at any time; onDraw then
   * rebuilds it.
   */
  private WeakReference<Bitmap> cachedBitmap = null;
  /**
   * Compared by identity in updateRoundedBitmap to notice when a different drawable has been set.
   */
  private WeakReference<Drawable> cachedDrawable = null;
  /**
   * Starts at -1 so no real measured size can match before the first build.
   */
  private int cachedHeight = -1;
  private int cachedWidth = -1;
  /**
   * In dp; drawRoundedBitmap multiplies it by screen density.
   */
  private float cornerRadius = 4.0F;
  
  public RoundCornerImageView(Context context)
  {
    super(context);
  }
  
  public RoundCornerImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImage);
    try
    {
      // Index 0 is the first attribute of R.styleable.RoundImage; the radius is in dp and
      // scaled by density when drawn.
      this.cornerRadius = typedArray.getFloat(0, 4.0F);
      // The return still runs the finally block, so the TypedArray is recycled on every path.
      return;
    }
    finally
    {
      typedArray.recycle();
    }
  }
  
  /**
   * Draws the bitmap clipped to a rounded rectangle; each flag keeps the matching corner square.
   */
  public static void drawRoundedBitmap(Context context, Bitmap bitmap, float radius, int width, int height, boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight, Canvas canvas, Rect dstRect)
  {
    try
    {
      float density = context.getResources().getDisplayMetrics().density;
      Paint paint = new Paint();
      Rect rect;
      // With no destination rect, the mask covers the whole width by height area from the origin.
      if (dstRect == null) {
        rect = new Rect(0, 0, width, height);
      } else {
        rect = dstRect;
      }
      RectF rectF = new RectF(rect);
      // Converts dp to pixels, e.g. radius 4 at density 2.0 becomes 8 px.
      radius *= density;
      paint.setAntiAlias(true);
      canvas.drawARGB(0, 0, 0, 0);
      // Opaque mask colour; with SRC_IN only the mask's coverage matters, not its RGB.
      paint.setColor(0xFF424242);
      canvas.drawRoundRect(rectF, radius, radius, paint);
      // Each square corner is filled as a quadrant of width by height, using integer halves (width
      // 101 gives 50), even when dstRect is given.
      if (squareTopLeft) {
        canvas.drawRect(0.0F, 0.0F, width / 2, height / 2, paint);
      }
      if (squareTopRight) {
        canvas.drawRect(width / 2, 0.0F, width, height / 2, paint);
      }
      if (squareBottomLeft) {
        canvas.drawRect(0.0F, height / 2, width / 2, height, paint);
      }
      if (squareBottomRight) {
        canvas.drawRect(width / 2, height / 2, width, height, paint);
      }
      // SRC_IN keeps source pixels only where the mask was painted, so the area outside the
      // rounded shape stays transparent.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      if (dstRect == null) {
        // Drawn unscaled at the origin, so the bitmap should already be width by height.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
      } else {
        // Stretches the whole bitmap into dstRect.
        canvas.drawBitmap(bitmap, null, dstRect, paint);
      }
      return;
    }
    catch (Exception e)
    {
      // Failures are logged only; the canvas may be left partly drawn.
      AZusLog.e("Coco.RoundCornerImageView", e);
    }
  }
  
  /**
   * The radius grows by the integer factor maxSide / 64, e.g. a 200x150 bitmap with radius 4 gives
   * 4 * 3 = 12 dp before density scaling; sides of 64 or less keep the radius as given. Returns
   * null for null input or when creation fails.
   */
  public static Bitmap toRoundCorner(Bitmap bitmap, int radius)
  {
    if (bitmap != null)
    {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int maxSide;
      if (width > height) {
        maxSide = width;
      } else {
        maxSide = height;
      }
      if (maxSide > 64) {
        radius *= maxSide / 64;
      }
      bitmap = createRoundedBitmap(CocoApplication.getContext(), bitmap, radius, width, height, false, false, false, false);
    }
    else
    {
      bitmap = null;
    }
    return bitmap;
  }
  
  /**
   * Returns null if allocation or drawing throws.
   */
  public static Bitmap createRoundedBitmap(Context context, Bitmap bitmap, float radius, int width, int height, boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight)
  {
    try
    {
      Bitmap output = ImageUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      drawRoundedBitmap(context, bitmap, radius, width, height, squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight, new Canvas(output), null);
      return output;
    }
    catch (Exception e)
    {
      AZusLog.e("Coco.RoundCornerImageView", e);
    }
    return null;
  }
  
  private void updateRoundedBitmap()
  {
    try
    {
      Drawable drawable = getDrawable();
      if ((drawable == null) || (!(drawable instanceof BitmapDrawable))) {
        return;
      }
      // Cache hit: the copy is still reachable, was made from this same drawable instance, and
      // matches the current measured size.
      if ((this.cachedBitmap != null) && (this.cachedBitmap.get() != null) && (this.cachedDrawable != null) && (this.cachedDrawable.get() == drawable) && (this.cachedWidth == getMeasuredWidth()) && (getMeasuredHeight() == this.cachedHeight)) {
        return;
      }
      // Dropped before rebuilding, so a rebuild that stops early or fails leaves onDraw on the
      // plain ImageView path.
      this.cachedBitmap = null;
      BitmapDrawable bitmapDrawable = (BitmapDrawable)getDrawable();
      // A view not yet laid out (zero width or height) gets no rounded copy.
      if ((getWidth() != 0) && (getHeight() != 0))
      {
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap != null)
        {
          int width = getMeasuredWidth();
          int height = getMeasuredHeight();
          // Scaled to the measured size because onDraw draws the copy at 0,0 unscaled, e.g. a
          // 300x300 bitmap in a 150x150 view becomes 150x150.
          if ((width != bitmap.getWidth()) || (height != bitmap.getHeight())) {
            bitmap = ImageUtil.createScaledBitmap(bitmap, width, height, true);
          }
          if (bitmap != null)
          {
            this.cachedBitmap = new WeakReference<Bitmap>(createRoundedBitmap(getContext(), bitmap, this.cornerRadius, width, height, false, false, false, false));
            this.cachedDrawable = new WeakReference<Drawable>(drawable);
            this.cachedHeight = height;
            this.cachedWidth = width;
            return;
          }
        }
      }
      return;
    }
    catch (Exception e)
    {
      this.cachedBitmap = null;
      // Besides dropping the copy, empties the androidquery BitmapAjaxCallback bitmap cache.
      com.androidquery.callback.BitmapAjaxCallback.clearCache();
      AZusLog.e("Coco.RoundCornerImageView", e);
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    AZusLog.d("Coco.RoundCornerImageView", "recycle round corner image");
    if (this.cachedBitmap != null)
    {
      Bitmap bitmap = this.cachedBitmap.get();
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        bitmap.recycle();
      }
      this.cachedBitmap = null;
    }
    // Clearing the drawable reference forces a rebuild after reattachment.
    this.cachedDrawable = null;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    updateRoundedBitmap();
    if ((this.cachedBitmap != null) && (this.cachedBitmap.get() != null))
    {
      // Drawn at 0,0 with no paint, so padding and scaleType do not apply to the rounded copy.
      canvas.drawBitmap(this.cachedBitmap.get(), 0.0F, 0.0F, null);
      return;
    }
    super.onDraw(canvas);
  }
}
