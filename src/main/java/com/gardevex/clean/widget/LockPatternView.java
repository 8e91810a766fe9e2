/*
 * Draws a three-by-three unlock grid and turns a finger gesture across it into a string of cell
 * codes. initView prepares the line paint and the two cell bitmaps, and onLayoutReady lays out
 * nine PatternCell objects from the measured size; until it has run the cell list is empty and
 * touches select nothing. During a gesture, onTouchEvent passes each touch position to
 * selectButtonAt, which records newly hit cells in selectedPoints and selectedCodes. onDraw
 * renders the cells, the connecting lines and a trailing line to the finger. On finger up the
 * collected code goes to the registered OnPatternListener.
 */
package com.gardevex.clean.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.BaseView;
import com.gardevex.clean.R;

import base.frame.core.util.DensityUtils;

import java.util.ArrayList;

/**
 * 绘制解锁密码
 */
public class LockPatternView extends BaseView {
    /**
     * Stroke paint for the connecting lines: white, anti-aliased and 2dp wide, set up in initView.
     */
    public Paint paint;

    /**
     * Outer margin in pixels; onLayoutReady replaces this default with 16dp.
     */
    public int padding = 10;

    public int buttonSize = 0;

    /**
     * True from ACTION_DOWN until ACTION_UP; while it is true, onDraw adds a line from the last
     * selected center to touchPoint.
     */
    public boolean drawing = false;

    public PointF touchPoint = new PointF();

    /**
     * The nine cells in row-major order: index i sits at column i % 3 and row i / 3 and has code i
     * + 1, so codes run from "1" to "9".
     */
    public ArrayList<PatternCell> buttons;

    /**
     * Centers of the selected cells in the order they were hit; these are the cells' own PointF
     * objects, added by reference.
     */
    public ArrayList<PointF> selectedPoints;

    /**
     * Codes of the selected cells joined in hit order, e.g. crossing the top row from left to
     * right gives "123".
     */
    public StringBuilder selectedCodes;

    public OnPatternListener listener;

    public Bitmap lockBitmap;

    public Bitmap pressedBitmap;

    /**
     * Source rectangle sized from pressedBitmap; it is used for both bitmaps when they are scaled
     * into a cell's bounds.
     */
    public Rect bitmapBounds;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        try {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(DensityUtils.dpToPx(BaseApplication.getContext(), 2.0F));
            bitmapBounds = new Rect();
            buttons = new ArrayList<>();
            selectedPoints = new ArrayList<>();
            selectedCodes = new StringBuilder();
            lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_normal);
            pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_press);
            bitmapBounds.set(0, 0, pressedBitmap.getWidth(), pressedBitmap.getHeight());
        } catch (Exception e) {
            Log.d("LockPatternView", "initData: " + e.getMessage());
        }
    }

    @Override
    public void onLayoutReady() {
        try {
            buttonSize = DensityUtils.dpToPx(BaseApplication.getContext(), 48.0F);
            padding = DensityUtils.dpToPx(BaseApplication.getContext(), 16.0F);
            // The step between column centers splits the width left after both paddings and one
            // button into two gaps. E.g. width 1080 px, buttonSize 144 and padding 48 give (1080 -
            // 96 - 144) / 2 = 420, so the centers fall at 120, 540 and 960, and the last button
            // ends at 1032, one padding from the edge.
            int itemHorizontal = (int) ((measuredWidth - (padding * 2) - buttonSize) * 1.0f / 2);
            // A view narrower than both paddings plus one button would give a negative step;
            // clamping it to 0 puts all columns on the first one.
            if (itemHorizontal < 0)
                itemHorizontal = 0;
            int itemVertical = (int) ((measuredHeight - padding * 2 - buttonSize) * 1.0f / 2);
            if (itemVertical < 0)
                itemVertical = 0;
            // The first center sits one padding plus half a button in from the top-left corner.
            int x = padding + buttonSize / 2;
            int y = padding + buttonSize / 2;
            for (int i = 0; i < 9; i++){
                Rect rect = new Rect();
                int centerX = (i % 3) * itemHorizontal + x;
                int centerY = (i / 3) * itemVertical + y;
                rect.set(centerX - buttonSize / 2, centerY - buttonSize / 2, centerX + buttonSize / 2, centerY + buttonSize / 2);

                PatternCell cell = new PatternCell();
                cell.setSelected(false);
                cell.setCode(String.valueOf(i + 1));
                cell.setBounds(rect);
                cell.setCenter(new PointF(centerX, centerY));
                buttons.add(cell);
            }
            // Requests a redraw so the new grid is shown; postInvalidate also works off the UI
            // thread.
            postInvalidate();
        } catch (Exception e) {
            Log.d("LockPatternView", "onGlobalViewLayout: " + e.getMessage());
        }
    }

    public final void selectButtonAt(float x, float y) {
        try {
            // Before onLayoutReady has built the grid there is nothing to hit.
            if (buttons == null || buttons.size() <= 0) {
                return;
            }
            for (int i = 0; i < buttons.size(); i++) {
                PatternCell cell = buttons.get(i);
                Rect bounds = cell.getBounds();
                // The hit test includes all four edges; the first cell that contains the point
                // wins, and the loop stops there.
                if (x <= bounds.right && x >= bounds.left && y <= bounds.bottom && y >= bounds.top) {
                    // An already selected cell is ignored, so each cell is added at most once per
                    // gesture, even if the finger passes over it again.
                    if (!cell.isSelected()) {
                        cell.setSelected(true);
                        selectedPoints.add(cell.getCenter());
                        selectedCodes.append(cell.getCode());
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("LockPatternView", "calculatePoint: " + e.getMessage());
        }
    }

    /**
     * 清除选中状态
     */
    public void clearButtonState() {
        try {
            if (buttons != null && buttons.size() > 0) {
                for (int i = 0; i < buttons.size(); i++) {
                    buttons.get(i).setSelected(false);
                }
            }
            if (selectedCodes != null) {
                // Emptying the builder in place keeps the same StringBuilder instance that
                // selectButtonAt appends to.
                selectedCodes.delete(0, selectedCodes.length());
            }
            if (selectedPoints != null) {
                selectedPoints.clear();
            }
        } catch (Exception e) {
            Log.d("LockPatternView", "clearButtonState: " + e.getMessage());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // 绘制按钮
        if (buttons != null && buttons.size() > 0) {
            for (int i = 0; i < buttons.size(); i++) {
                PatternCell cell = buttons.get(i);
                // Each cell's bitmap is scaled from bitmapBounds into the cell's bounds; selected
                // cells use the pressed image.
                canvas.drawBitmap(cell.isSelected() ? pressedBitmap : lockBitmap, bitmapBounds, cell.getBounds(), null);
            }
        }
        // 绘制线段
        if (null != selectedPoints && selectedPoints.size() > 0) {
            // Each point after the first is joined to the one before it, so n selected points give
            // n - 1 segments; e.g. three cells draw two lines.
            for (int i = 0; i < selectedPoints.size(); i++) {
                if (i == 0) {
                    continue;
                }
                PointF start = selectedPoints.get(i - 1);
                PointF end = selectedPoints.get(i);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
            }
            // The trailing line shows only while the finger is down and at least one cell is
            // selected.
            if (drawing) {
                PointF start = selectedPoints.get(selectedPoints.size() - 1);
                canvas.drawLine(start.x, start.y, touchPoint.x, touchPoint.y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture discards the previous selection before it hit-tests the touch-down
                // point, so a pattern can begin on the first cell touched.
                drawing = true;
                touchPoint.set(x, y);
                selectedPoints.clear();
                clearButtonState();
                selectButtonAt(x, y);
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchPoint.set(x, y);
                selectButtonAt(x, y);
                postInvalidate();
                break;
            // The selection is not cleared here, so the finished pattern stays drawn until the
            // next ACTION_DOWN; only the trailing line goes away, because drawing becomes false.
            case MotionEvent.ACTION_UP:
                touchPoint.set(x, y);
                String code = "";
                // If no cell was hit, the listener is still called, with an empty string.
                if (null != selectedCodes) {
                    code = selectedCodes.toString();
                    if (null == code || code.isEmpty()) {
                        code = "";
                    }
                    if (null != listener) {
                        listener.onPatternDetected(code);
                    }
                }
                drawing = false;
                postInvalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnLockPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the selected codes once per gesture, on ACTION_UP.
     */
    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    /**
     * Inner class holding one cell's bounds, center, code and selected flag; its setters return
     * the cell, so calls can be chained.
     */
    public class PatternCell {
        public Rect bounds;
        public PointF center;
        public String code = "";
        public boolean selected = false;

        public PointF getCenter() {
            return center;
        }

        public Rect getBounds() {
            return bounds;
        }

        public String getCode() {
            return code;
        }

        public boolean isSelected() {
            return selected;
        }

        public PatternCell setCenter(PointF center) {
            this.center = center;
            return this;
        }

        public PatternCell setBounds(Rect bounds) {
            this.bounds = bounds;
            return this;
        }

        public PatternCell setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public PatternCell setCode(String code) {
            this.code = code;
            return this;
        }
    }

}
