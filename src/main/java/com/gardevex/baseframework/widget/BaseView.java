/*
 * A base for custom views that sizes them from the parent's measure spec, runs a subclass hook
 * once after the first layout pass, and draws with anti-aliasing and bitmap filtering. The
 * constructor calls initView and then registers a one-shot global layout listener that calls
 * onLayoutReady. onMeasure stores the chosen size in measuredWidth and measuredHeight, so
 * subclasses can read both by the time onLayoutReady runs.
 */
package com.gardevex.baseframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class BaseView extends View {

    /**
     * Clears no paint flags and adds anti-aliasing and bitmap filtering to everything drawn on the
     * canvas it is set on.
     */
    public PaintFlagsDrawFilter drawFilter;

    //测量之后确定的大小
    public int measuredWidth;
    public int measuredHeight;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs inside the constructor chain, so a subclass's own field initializers have not
     * run yet when it is called.
     */
    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setupLayoutListener();
    }

    public abstract void initView();

    public final void setupLayoutListener() {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                // Global layout fires on every later layout too, so removing the listener here
                // keeps onLayoutReady to a single call.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    //布局完成后调用，此时才知道可用的空间有多大
    public abstract void onLayoutReady();

    public void onLayoutComplete(){};

    /**
     * Example: a default of 100 gives 80 under AT_MOST 80, 300 under EXACTLY 300, and 100 under
     * UNSPECIFIED.
     */
    public final int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            // 父控件对子控件没任何限制，通常为系统内部
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            // 精确属性，指定父控件大小为fill_parent的时候用
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            // 父控件大小为wrap_content的时候用
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置滤镜
        canvas.setDrawFilter(drawFilter);
    }

    //在onMeasure过程获得尺寸的大小
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getSuggestedMinimumWidth();
        int heightSize = getSuggestedMinimumHeight();

        int width = measureSize(widthSize, widthMeasureSpec);
        int height = measureSize(heightSize, heightMeasureSpec);

        measuredWidth = width;
        measuredHeight = height;

        //设置测量后确定的宽高
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
