/*
 * Draws the pull-to-refresh spinner from bitmap resources. While the list is being pulled,
 * setRotateScale() or setRotateCount() sets how many rotated copies of the base image are stacked,
 * and the alpha fades with the pull distance. startLoading() switches to a frame animation. A
 * main-looper Handler raises frameIndex and redraws about every 20 ms for the first 15 frames,
 * then every 100 ms. The view stops that loop when it is detached and restarts it when it is
 * reattached while still loading.
 */
package com.lee.pullrefresh.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.braranor.sollezo.R;

/**
 * Class: PullToRefreshProgressView <br>
 * Description: 下拉刷新加载动画<br>
 *
 */
public class PullToRefreshProgressView extends View {

    // 帧图片
    private Bitmap baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_ptr_drawable1);
    /**
     * Three loading frames, chosen in turn by frameIndex % 3 once the first 15 frames are past.
     */
    private Bitmap frame1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_ptr_drawable2_1);
    private Bitmap frame2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_ptr_drawable2_2);
    private Bitmap frame3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_ptr_drawable2_3);

    // 下拉时旋转偏移量
    private int rotateCount = 0;

    // 加载动画帧
    private int frameIndex = 0;

    // 是否正在加载中
    private boolean loading = false;
    
    /**
     * Pull progress. Below 0.5 it drives the fade-in; from 0.5 up it drives rotateCount.
     */
    private float rotateScale = 0;
    
    /**
     * View.setAlpha needs API 11, so on older devices the fade step is skipped.
     */
    private boolean alphaSupported = Build.VERSION.SDK_INT >= 11;

    public PullToRefreshProgressView(Context context) {
        super(context);
    }

    public PullToRefreshProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshProgressView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint({ "DrawAllocation", "NewApi" })
    @Override
    protected void onDraw(Canvas canvas) {
        if (alphaSupported) {
            // Alpha is twice the scale, so at scale 0.25 the view is half transparent. It reaches
            // full opacity at 0.5.
            if (!loading && rotateScale < .5f) { // 下拉时设置透明度
                setAlpha(rotateScale * 2.f / 1.f);
            } else { // 否则设置为100%
                setAlpha(1.f);
            }
        }
        Rect rect = new Rect(0, 0, getWidth(), getHeight());

        // 下拉时执行旋转方法
        if (!loading) {
            canvas.drawBitmap(baseBitmap, rect, rect, null);
            // Draws the base image rotateCount + 1 times. Each copy is turned another 30° about
            // the centre, so a count of 3 fills 0°, 30°, 60° and 90°.
            for (int i = 0; i < rotateCount; i++) {
                canvas.rotate(30, rect.right / 2, rect.bottom / 2);
                canvas.drawBitmap(baseBitmap, rect, rect, null);
            }
        } else {
            // Frames 0 to 14 turn frame1 by 6° per frame, reaching 84° at frame 14.
            if (frameIndex < 15) { // 前15帧旋转
                canvas.rotate(frameIndex * 6, rect.right / 2, rect.bottom / 2);
                canvas.drawBitmap(frame1Bitmap, rect, rect, null);
            } else { // 15帧以后旋转玩
                // From frame 15 the angle steps 90° every three frames: frames 15–17 are at 90°
                // and 18–20 at 180°. The image cycles frame1, frame2, frame3 for 15, 16, 17.
                canvas.rotate(90 * (((frameIndex - 15) / 3) + 1), rect.right / 2, rect.bottom / 2);
                switch (frameIndex % 3) {
                    case 0:
                        canvas.drawBitmap(frame1Bitmap, rect, rect, null);
                        break;
                    case 1:
                        canvas.drawBitmap(frame2Bitmap, rect, rect, null);
                        break;
                    case 2:
                        canvas.drawBitmap(frame3Bitmap, rect, rect, null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setRotateCount(int count) {
        this.loading = false;
        this.rotateCount = count;
        invalidate();
    }

    public void setRotateScale(float scale) {
        this.rotateScale = scale;
        if (scale < 0) {
            this.rotateCount = 0;
        } else {
            // Maps scale 0.5 to 1 onto 0 to 11 copies. At scale 0.75, (1.5 − 1) × 11 = 5.5,
            // truncated to 5. Any scale below 0.5 gives a negative count, which the next check
            // clamps to 0.
            this.rotateCount = (int) ((scale * 2 - 1) * 11);
        }
        
        if (this.rotateCount < 0) {
            this.rotateCount = 0;
        }
        this.loading = false;
        invalidate();
    }
    
    

    // 开始加载发送加载动画的Message
    public void startLoading() {
        loading = true;
        frameIndex = 0;
        // Starts the frame loop at once. The handler raises frameIndex to 1 before the first
        // redraw it asks for.
        handler.sendEmptyMessage(1);
    }

    // 停止加载
    public void stopLoading() {
        loading = false;
        rotateCount = 0;
        // Cancels the pending frame. No redraw is requested here, so the view changes only on its
        // next invalidate.
        handler.removeMessages(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A pending frame is removed on detach, so the loop is restarted here if loading was still
        // on.
        if (loading) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Clears any queued frame first, so extra sendEmptyMessage calls never start a second
            // chain.
            handler.removeMessages(1);

            if (loading) { // 加载中不停的发Message
                frameIndex++;
                invalidate();
                // Frames 1 to 15 come 20 ms apart for the fast turn, and later frames 100 ms
                // apart.
                if (frameIndex <= 15) {
                    handler.sendEmptyMessageDelayed(1, 20);
                } else {
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        }
    };
}
