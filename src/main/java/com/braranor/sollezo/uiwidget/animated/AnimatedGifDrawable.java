package com.braranor.sollezo.uiwidget.animated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.File;

/**
 * Plays a GIF file in the ImageView it is attached to, from start() until release(). Where the
 * platform cannot decode the animation, the file's first frame is shown still.
 */
public class AnimatedGifDrawable extends Drawable {
    private final Movie movie;
    private final Bitmap still;
    private final boolean loop;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ImageView view;
    private long startTime = -1;
    private boolean running;

    public AnimatedGifDrawable(File file, boolean loop) {
        this.loop = loop;
        Movie m = null;
        // Decoding can throw, or fail to link natively. Either way it counts as no animation.
        try {
            m = Movie.decodeFile(file.getAbsolutePath());
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            m = null;
        }
        // A movie with zero width is treated as undecodable.
        movie = m != null && m.width() > 0 ? m : null;
        // The fallback is the first frame as a still bitmap. If that also fails, nothing is drawn
        // and the intrinsic size is -1.
        still = movie == null ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void attachView(ImageView view) {
        this.view = view;
        view.setImageDrawable(this);
    }

    public void start() {
        running = true;
        // Playback time counts from this call, so a second start restarts at frame 0.
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    public void release() {
        running = false;
        // The ImageView is cleared only if it still shows this drawable, so a newer image stays.
        if (view != null && view.getDrawable() == this) {
            view.setImageDrawable(null);
        }
        view = null;
        // draw skips a recycled still, so drawing after release shows nothing.
        if (still != null) {
            still.recycle();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : still != null ? still.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : still != null ? still.getHeight() : -1;
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie != null) {
            int duration = movie.duration();
            int time = 0;
            // When not running, or with a zero duration, frame 0 is shown.
            if (running && duration > 0) {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // Looping wraps: 2350 ms into a 1000 ms GIF shows 350 ms. Without looping,
                // playback stops on the last frame.
                time = (int) (loop ? elapsed % duration : Math.min(elapsed, duration));
            }
            movie.setTime(time);
            movie.draw(canvas, getBounds().left, getBounds().top, paint);
            // Redraws about every 16 ms while looping, or until a one-shot GIF reaches its end.
            if (running && (loop || time < duration)) {
                scheduleSelf(new Runnable() {
                    @Override
                    public void run() {
                        invalidateSelf();
                    }
                }, SystemClock.uptimeMillis() + 16);
            }
        } else if (still != null && !still.isRecycled()) {
            canvas.drawBitmap(still, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
