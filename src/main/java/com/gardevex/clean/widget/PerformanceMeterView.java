/*
 * Draws a gauge from three stacked bitmaps (a base, a scale and a rotating pointer) and animates
 * the pointer to an angle derived from a percentage. onLayoutReady decodes the bitmaps on the
 * application's executor and fits a square dial rectangle into the measured size. It then posts
 * back to the main thread to build pointerMatrix and redraw. onDraw draws each layer only once its
 * bitmap is non-null. setPerformancePercent rebuilds the matrix at startAngle and then rotates it
 * step by step from animator updates, keeping currentAngle equal to the rotation the matrix holds.
 */
package com.gardevex.clean.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.OvershootInterpolator;

import com.gardevex.baseframework.widget.BaseView;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;

/**
 * 自定义View：绘制仪表盘
 */
public class PerformanceMeterView extends BaseView {
    public Paint paint;

    public Bitmap bottomBitmap;

    public Bitmap scaleBitmap;

    public Bitmap pointerBitmap;

    public Rect bottomSrcRect;

    public Rect scaleSrcRect;

    public Rect pointerSrcRect;

    public RectF bottomDstRect;

    public RectF scaleDstRect;

    public RectF pointerDstRect;

    /**
     * Margin in pixels between the base rectangle and the scale and pointer rectangles.
     */
    public int inset = 20;

    /**
     * Pointer angles run from startAngle to endAngle, a 300-degree sweep; both ends are multiples
     * of 6.
     */
    public int startAngle = 30;

    /**
     * The rotation in degrees currently applied to pointerMatrix; each animator update applies
     * only the difference from it.
     */
    public int currentAngle = startAngle;

    public int endAngle = 330;

    /**
     * Scales, centers and rotates the pointer bitmap, which is drawn through this matrix instead
     * of a destination rect.
     */
    public Matrix pointerMatrix;

    public PerformanceMeterView(Context context) {
        super(context);
    }

    public PerformanceMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformanceMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bottomSrcRect = new Rect();
        scaleSrcRect = new Rect();
        pointerSrcRect = new Rect();

        bottomDstRect = new RectF();
        scaleDstRect = new RectF();
        pointerDstRect = new RectF();

        pointerMatrix = new Matrix();
    }

    @Override
    public void onLayoutReady() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graduation_bottom);
                    scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graduation);
                    pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradiation_pointer);

                    bottomSrcRect.set(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
                    scaleSrcRect.set(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
                    pointerSrcRect.set(0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight());

                    // The dial is the largest square centered in the view. E.g. 1080 x 600 gives a
                    // square from x 240 to 840, and the scale and pointer rects shrink it by inset
                    // to 260..820 by 20..580.
                    if (measuredWidth >= measuredHeight) {
                        bottomDstRect.set(
                                (float) measuredWidth / 2 - (float) measuredHeight / 2,
                                0,
                                (float) measuredWidth / 2 + (float) measuredHeight / 2,
                                measuredHeight);
                    } else {
                        bottomDstRect.set(
                                0,
                                (float) measuredHeight / 2 - (float) measuredWidth / 2,
                                measuredWidth,
                                (float) measuredHeight / 2 + (float) measuredWidth / 2);
                    }
                    scaleDstRect.set(
                            bottomDstRect.left + inset,
                            bottomDstRect.top + inset,
                            bottomDstRect.right - inset,
                            bottomDstRect.bottom - inset);
                    pointerDstRect.set(
                            bottomDstRect.left + inset,
                            bottomDstRect.top + inset,
                            bottomDstRect.right - inset,
                            bottomDstRect.bottom - inset);
                    // The matrix is set up on the main thread, where the pointer animation
                    // rotates it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            initMatrix();
                            invalidate();
                        }
                    });
                } catch (Exception e) {
                    Log.d("CF", "PerformanceMeterView run: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Each layer is skipped until the background thread has decoded its bitmap.
        if (null != bottomBitmap) {
            canvas.drawBitmap(bottomBitmap, bottomSrcRect, bottomDstRect, null);
        }
        if (null != scaleBitmap) {
            canvas.drawBitmap(scaleBitmap, scaleSrcRect, scaleDstRect, null);
        }
        if (null != pointerBitmap && null != pointerMatrix) {
            canvas.drawBitmap(pointerBitmap, pointerMatrix, null);
        }
    }

    /**
     * 根据百分比调整指针位置
     *
     * @param percent 百分比
     */
    public void setPerformancePercent(float percent) {
        try {
            // Percent maps inversely onto the sweep: 0 gives 330, 1 gives 30, and 0.25 gives diff
            // 75 and angle 255.
            int diff = (int) ((endAngle - startAngle) * percent);
            int angle = (endAngle - diff);
            // A nonzero remainder rounds the angle up to the next multiple of 6, e.g. 255 has
            // remainder 3 and becomes 258.
            int remainder = angle % 6;
            if (remainder != 0) {
                angle += (6 - remainder);
            }
            // 角度通过6的整数倍对齐刻度
            currentAngle = startAngle;
            initMatrix();
            ValueAnimator animator = ObjectAnimator.ofInt(startAngle, angle);
            animator.setDuration(3000);
            // The overshoot interpolator goes past the target and swings back, so some updates
            // give negative increments.
            animator.setInterpolator(new OvershootInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (null == animator) {
                        return;
                    }
                    int value = (int) animator.getAnimatedValue();
                    // Rotating by the change since the last update keeps the matrix rotation equal
                    // to currentAngle without rebuilding the matrix each frame.
                    int increase = value - currentAngle;
                    pointerMatrix.postRotate(increase, measuredWidth / 2.0f, measuredHeight / 2.0f);
                    currentAngle += increase;
                    postInvalidate();
                }
            });
            animator.start();
        } catch (Exception e) {
            Log.d("CF", "PerformanceMeterView setPerformancePercent: " + e.getMessage());
        }
    }

    /**
     * 初始化
     */
    public final void initMatrix() {
        try {
            // There is no pointer to scale until the background decode has finished;
            // onLayoutReady's posted runnable calls this again once it has.
            if (null == pointerBitmap) {
                return;
            }
            // A uniform scale that makes the pointer bitmap as wide as the dial's inner rect.
            float zoom = 1.0f * pointerDstRect.width() / pointerBitmap.getWidth();
            pointerMatrix.reset();
            pointerMatrix.setScale(zoom, zoom);
            // After scaling, this translation places a box the size of the inner rect centered on
            // the view center.
            pointerMatrix.postTranslate(
                    measuredWidth / 2.0f - pointerDstRect.width() / 2.0f,
                    measuredHeight / 2.0f - pointerDstRect.height() / 2.0f);
            // The rotation is about the view center, which is also the center of the square dial
            // rect. It is the pointer's current angle, so an animation already running goes on
            // from where it is.
            pointerMatrix.postRotate(currentAngle, measuredWidth / 2.0f, measuredHeight / 2.0f);
        } catch (Exception e) {
            Log.d("CF", "PerformanceMeterView initMatrix: " + e.getMessage());
        }
    }
}
