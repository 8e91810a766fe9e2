/*
 * A Button that draws a bitmap icon centred and fitted inside its bounds beneath its text, and
 * shrinks the icon and text while pressed before springing back and clicking. The icon comes from
 * the src_icon attribute or from setSrcBitmap. updateFitRect fits it to the view, and
 * updateScaledRect does the same and then insets it by a fraction of its size. Touch down shrinks
 * both to 90 percent at once. Touch up runs pressAnimator from 0.9 to 1.0; its update listener
 * resizes text and icon each frame, and its end listener calls performClick.
 */
package com.gardevex.baseframework.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.Button;

import base.frame.core.util.DensityUtils;

import com.gardevex.clean.R;

@SuppressLint("AppCompatCustomView")
public class ScaleButton extends Button {


    public Context context;
    public Bitmap srcBitmap = null;
    public Rect srcRect = new Rect();
    public Rect dstRect= new Rect();

    public Paint paint = new Paint();
    //抗锯齿滤镜
    public PaintFlagsDrawFilter drawFilter;

    //设置点击动画
    public ValueAnimator pressAnimator = ValueAnimator.ofFloat(0.9f, 1.0f);
    /**
     * True while pressAnimator runs, so a second ACTION_UP in that time does not restart it.
     */
    public boolean animating = false;

    public float originalTextSize;
    /**
     * Text size in pixels reached at the end of the release animation; the first layout replaces
     * it with getTextSize, so 40 only holds before that.
     */
    public float maxTextSize = 40.0f;

    public ScaleButton(Context context) {
        this(context, null);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initFromAttributes(attrs);
    }

    //根据比例调节Bitmap的绘制方式
    public final void updateScaledRect(float scale) {
        if (srcBitmap == null) {
            return;
        }
        // The inset applies on every side, so scale 0.1 shrinks each dimension by 20 percent.
        // Example: a 400x100 bitmap in a 200x100 view overflows more in width (2.0 against 1.0),
        // so it fills the width at height 50, giving (0, 25, 200, 75); scale 0.1 then insets 20
        // and 5, giving (20, 30, 180, 70).
        int maxWidth = getWidth();
        int maxHeight = getHeight();

        int left = 0;
        int right = maxWidth;
        int top = 0;
        int bottom = maxHeight;

        // A bitmap that fits is centred at its natural size. Otherwise the side that overflows the
        // view more fills it and the other side keeps the aspect ratio.
        if (srcBitmap.getWidth() <= maxWidth && srcBitmap.getHeight() <= maxHeight) {
            //计算空间大小
            int widthMid = maxWidth / 2;
            int heightMid = maxHeight / 2;
            //图像小于实际控件大小
            left = widthMid - srcBitmap.getWidth() / 2;
            right = widthMid + (srcBitmap.getWidth() / 2);
            top = heightMid - (srcBitmap.getHeight() / 2);
            bottom = heightMid + (srcBitmap.getHeight() / 2);
        } else if (1.0f * srcBitmap.getWidth() / maxWidth >= 1.0f * srcBitmap.getHeight() / maxHeight) {
            // The float overflow ratios pick the side that overflows more, and integer division
            // would truncate them.
            float widthRatio = 1.0f * maxWidth / srcBitmap.getWidth();
            float realHeight = srcBitmap.getHeight() * widthRatio;
            int heightMid = maxHeight / 2;
            top = (int) (heightMid - realHeight / 2.0f);
            bottom = (int) (heightMid + realHeight / 2.0f);
        } else {
            float heightRatio = 1.0f * maxHeight / srcBitmap.getHeight();
            float realWidth = srcBitmap.getWidth() * heightRatio;
            int widthMid = maxWidth / 2;
            left = (int) (widthMid - realWidth / 2.0f);
            right = (int) (widthMid + realWidth / 2.0f);
        }
        //计算按下时图标变化量
        int horizontalInset = (int) ((right - left) * scale);
        int verticalInset = (int) ((bottom - top) * scale);

        dstRect.set(left + horizontalInset, top + verticalInset, right - horizontalInset, bottom - verticalInset);
        postInvalidate();
    }

    /**
     * Reads src_icon and decodes it. While srcBitmap stays null, the icon is neither positioned
     * nor drawn.
     */
    public final void initFromAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleButton);
        int srcIcon = typedArray.getResourceId(R.styleable.ScaleButton_src_icon, 0);
        srcBitmap = BitmapFactory.decodeResource(context.getResources(), srcIcon);
        typedArray.recycle();

        if (srcBitmap != null) {
            srcRect.set(0,0, srcBitmap.getWidth(), srcBitmap.getHeight() );
        }
        paint.setAntiAlias(true);

        // pressAnimator's value is the scale of text and icon: 0.9 matches the pressed size set on
        // ACTION_DOWN, and 1.0 is full size.
        pressAnimator.setDuration(100);
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // setTextSize(float) takes sp while maxTextSize is in pixels, hence the
                // conversion; the icon inset 1 - press runs from 0.1 down to 0.
                float press = (Float) animation.getAnimatedValue();
                ScaleButton.this.setTextSize(DensityUtils.pxToSp(context, maxTextSize * press));
                updateScaledRect(1.0f - press);
            }
        });
        pressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The click is raised here, after the bounce, because ACTION_UP is consumed
                // without reaching Button.
                performClick();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //抗锯齿滤镜
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateFitRect();
                // getTextSize returns pixels, the unit the update listener scales before
                // converting.
                maxTextSize = ScaleButton.this.getTextSize();
                //刷新宽高
                updateScaledRect(0.01f);
                // The icon starts inset by 1 percent per side, for example 2 pixels on a
                // 200-pixel-wide icon. Removing the listener limits this setup to the first
                // layout, so later size changes do not refit the icon.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Gives the same fit as updateScaledRect at scale 0 but does not invalidate, so callers redraw
     * themselves.
     */
    public final void updateFitRect() {
        if(srcBitmap != null){
            int maxWidth = getWidth();
            int maxHeight = getHeight();
            if(srcBitmap.getWidth() <= maxWidth && srcBitmap.getHeight() <= maxHeight){
                //计算空间大小
                int widthMid = maxWidth / 2;
                //图像小于实际控件大小
                int left = widthMid - srcBitmap.getWidth() / 2;
                int right = widthMid + (srcBitmap.getWidth() / 2);
                int heightMid = maxHeight / 2;
                int top = heightMid - (srcBitmap.getHeight() / 2);
                int bottom = heightMid + (srcBitmap.getHeight() / 2);
                dstRect.set(left, top, right, bottom);
            } else{
                if(1.0f * srcBitmap.getWidth() / maxWidth >= 1.0f * srcBitmap.getHeight() / maxHeight){
                    //太宽了
                    float widthRatio = 1.0f * maxWidth / srcBitmap.getWidth();
                    float realHeight = srcBitmap.getHeight() * widthRatio;
                    int heightMid = maxHeight / 2;
                    int top = (int) (heightMid - realHeight / 2.0f);
                    int bottom = (int) (heightMid + realHeight / 2.0f);
                    dstRect.set(0, top, maxWidth, bottom);
                } else{
                    //太高了
                    float heightRatio = 1.0f * maxHeight / srcBitmap.getHeight();
                    float realWidth = srcBitmap.getWidth() * heightRatio;
                    float widthMid = maxWidth / 2.0f;
                    int left = (int) (widthMid - realWidth / 2.0f);
                    int right = (int) (widthMid + realWidth / 2.0f);
                    dstRect.set(left, 0, right, maxHeight);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The icon is drawn before super.onDraw so the button text paints over it.
        canvas.setDrawFilter(drawFilter);
        if(srcBitmap != null){
            canvas.drawBitmap(srcBitmap, srcRect, dstRect, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button is left to Button, which neither presses nor clicks it.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // The pixel size is saved so ACTION_CANCEL can restore it, and returning true
                // keeps the rest of the gesture coming to this view.
                originalTextSize = getTextSize();
                setTextSize(DensityUtils.pxToSp(context, originalTextSize * 0.9f));
                updateScaledRect(0.1f);
                return true;
            case MotionEvent.ACTION_UP:
                if(!animating){
                    // An up that arrives while a bounce is running is consumed without restarting
                    // it or clicking again.
                    pressAnimator.start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel, such as a scrolling parent taking the gesture, restores the unpressed
                // text size and icon with no click.
                setTextSize(DensityUtils.pxToSp(context, originalTextSize));
                updateScaledRect(0.0f);
                break;
        }
        // Other actions, such as MOVE and CANCEL, go to Button as well.
        return super.onTouchEvent(event);
    }


    /**
     * Decodes a new icon and refits it to the current size. When the view has no size yet, the
     * layout listener's updateFitRect redoes the fit.
     */
    public void setSrcBitmap(int iconId){
        srcBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
        if(srcBitmap != null){
            srcRect.set(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        }
        updateFitRect();
        postInvalidate();
    }
}
