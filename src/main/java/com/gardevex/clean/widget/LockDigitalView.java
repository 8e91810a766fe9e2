/*
 * Draws a four-digit PIN pad: a row of four slots above a three-by-four grid of keys, where a slot
 * shows a dash when empty and a filled circle when a digit is entered. initView prepares the
 * paint, the bitmaps and the empty lists. onLayoutReady sizes everything from the measured width
 * and height and fills the dot and key lists, so touches before layout hit nothing. onTouchEvent
 * passes the down and up positions to isTouchOnKey, which highlights a key or appends or deletes
 * in inputBuffer; each completed tap that leaves four characters hands them to the
 * PasswordListener. In the grid, index 9 is an unused blank cell, index 10 is the digit 0 and
 * index 11 is the delete key.
 */
package com.gardevex.clean.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.BaseView;
import com.gardevex.clean.R;

import base.frame.core.util.DensityUtils;

import java.util.ArrayList;

public class LockDigitalView extends BaseView {

    /**
     * Four slots laid out in onLayoutReady; a slot is drawn filled when its index is below the
     * buffer length.
     */
    public ArrayList<DotItem> dots;
    /**
     * Twelve grid cells in row-major order: indices 0 to 8 are labelled 1 to 9, 9 is unused, 10 is
     * labelled 0 and 11 is the delete key.
     */
    public ArrayList<KeyItem> keys;
    /**
     * Entered digits, capped at four by isTouchOnKey.
     */
    public StringBuilder inputBuffer;

    public Paint textPaint;
    public Paint.FontMetricsInt fontMetrics;
    /**
     * This default is replaced by 16 dp in onLayoutReady.
     */
    public int margin = 10;
    public int keySize = 0;
    public int dotSize = 0;
    /**
     * Set when a down lands on a key and cleared on up; onDraw draws the highlight bitmap over
     * pressedRect only while it is set.
     */
    public boolean pressed = false;
    public Bitmap pressedBitmap, deleteBitmap;
    /**
     * bitmapBounds is the full source rectangle of the highlight bitmap, set in initView;
     * pressedRect holds the bounds of the key last pressed down.
     */
    public Rect bitmapBounds, pressedRect = new Rect();

    public PasswordListener listener;

    public LockDigitalView(Context context) {
        super(context);
    }

    public LockDigitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockDigitalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        try {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(DensityUtils.dpToPx(BaseApplication.getContext(), 20f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStrokeWidth(DensityUtils.dpToPx(BaseApplication.getContext(), 1f));
            // Cached metrics that onDraw uses to centre each label vertically in its key.
            fontMetrics = textPaint.getFontMetricsInt();
            keys = new ArrayList<>();
            dots = new ArrayList<>();
            inputBuffer = new StringBuilder();
            pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digital_bm);
            deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_del);
            bitmapBounds = new Rect();
            // If the highlight image fails to decode, bitmapBounds stays empty.
            if (null != pressedBitmap)
                bitmapBounds.set(0, 0, pressedBitmap.getWidth(), pressedBitmap.getHeight());
        } catch (Exception e) {
            Log.d("LockDigitalView", "initData: " + e.getMessage());
        }
    }

    @Override
    public void onLayoutReady() {
        try {
            keySize = DensityUtils.dpToPx(BaseApplication.getContext(), 48f);
            margin = DensityUtils.dpToPx(BaseApplication.getContext(), 16f);
            dotSize = DensityUtils.dpToPx(BaseApplication.getContext(), 20f);
            // Worked example with width 1080, height 1200 and 3 px per dp: key 144, margin 48 and
            // dot 60. The key column gap is (1080 - 96 - 144) / 2 = 420 and the dot gap is 840 / 3
            // = 280, so key centres sit at x 120, 540 and 960.
            int horizontalKeySpace = (int) ((measuredWidth - margin * 2 - keySize) * 1f / 2);
            if (horizontalKeySpace < 0) horizontalKeySpace = 0;
            int horizontalDotSpace = (int) ((measuredWidth - margin * 2 - keySize) * 1f / 3);
            if (horizontalDotSpace < 0) horizontalDotSpace = 0;
            // The height left after both margins, half a key and half a dot is split into four row
            // steps: (1200 - 96 - 72 - 30) / 4 = 250.5, truncated to 250, which gives row centres
            // at y 328, 578, 828 and 1078.
            int verticalKeySpace = (int) ((measuredHeight - margin * 2 - keySize / 2f - dotSize / 2f) * 1f / 4);
            if (verticalKeySpace < 0) verticalKeySpace = 0;
            int dotX, dotY;
            for (int i = 0; i < 4; i++) {
                // Slot centres lie at margin + keySize/2 + dotSize/2 + gap × i, here 150, 430, 710
                // and 990. onDraw shifts each one left by half a slot to 120, 400, 680 and 960, so
                // the first and last slots line up with the outer key columns.
                dotX = (int) (margin + keySize / 2f + dotSize / 2f + horizontalDotSpace * i);
                dotY = (int) (margin + dotSize / 2f);
                DotItem item = new DotItem();
                item.setHint("")
                        .setBounds(new Rect((int) (dotX - dotSize / 2f), (int) (dotY - dotSize / 2f),
                                (int) (dotX + dotSize / 2f), (int) (dotY + dotSize / 2f)));
                if (null == dots)
                    continue;
                dots.add(item);
            }

            // The grid origin is the centre of the top-left key, one row step below the centre of
            // the slot row.
            int originKeyX = (int) (margin + keySize / 2f), originKeyY = (int) (margin + dotSize / 2f + verticalKeySpace);

            for (int index = 0; index < 12; index++) {
                // bounds for every key
                Rect rect = new Rect();
                int column = index % 3; // the position to make sure in x-axis
                int row = index / 3; //the position to make sure in y-axis
                int center_x = originKeyX + horizontalKeySpace * column, center_y = originKeyY + verticalKeySpace * row;
                rect.set(center_x - keySize / 2, center_y - keySize / 2, center_x + keySize / 2, center_y + keySize / 2);

                KeyItem item = new KeyItem();
                // Labels default to index + 1, so index 9 gets "10" and index 11 gets "12", and
                // neither is ever drawn; index 10 is relabelled 0 just below.
                item.setLabel(String.valueOf(index + 1)).setBounds(rect).setCenter(new Point(center_x, center_y));
                if (index == 10)
                    item.setLabel(String.valueOf(0));
                keys.add(item);
            }
            // Safe to call from any thread; the first frame with the filled lists follows.
            postInvalidate();
        } catch (Exception e) {
            Log.d("LockDigitalView", "onGlobalViewLayout: " + e.getMessage());
        }
    }

    /**
     * clear input password buffer
     */
    public void clearInput() {
        // Emptying the buffer makes every slot draw as a dash on the next frame.
        if (null != inputBuffer)
            inputBuffer.delete(0, inputBuffer.length());
        postInvalidate();
    }

    /**
     * check current state is touched in valid bounds
     *
     * @param x      touch position
     * @param y      touch position
     * @param action touch action
     * @return true if parameters valid
     */
    public final boolean isTouchOnKey(float x, float y, String action) {
        try {
            if (null == keys || keys.size() <= 0)
                return false;
            for (int i = 0; i < keys.size(); i++) {
                // Index 9 is skipped, so a tap on the blank cell returns false; bounds are
                // inclusive and the first matching key wins.
                if (i != 9) {
                    KeyItem item = keys.get(i);
                    Rect rect = item.getBounds();
                    if (x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top) {
                        // A down only records the key for the highlight; an up edits the buffer.
                        if (action.equals("down")) {
                            pressedRect.set(rect);
                        } else if (action.equals("up")) {
                            // Delete removes the last character and does nothing on an empty
                            // buffer.
                            if (i == 11) {
                                if (null != inputBuffer) {
                                    int len = inputBuffer.length();
                                    if (len > 0) {
                                        inputBuffer.delete(len - 1, len);
                                    }
                                }
                            } else {
                                // A fifth digit is ignored, yet the method still returns true, so
                                // onTouchEvent fires the listener again with the same four digits.
                                if (null != inputBuffer && inputBuffer.length() < 4) {
                                    inputBuffer.append(item.getLabel());
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("LockDigitalView", "downEnable: " + e.getMessage());
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        if (null != dots && dots.size() > 0) {
            Rect bounds;
            for (int i = 0; i < dots.size(); i++) {
                bounds = dots.get(i).getBounds();
                // Slots at or beyond the buffer length draw a dash, and earlier ones a filled
                // circle of radius dotSize / 2; both are shifted left by half a slot width.
                if (i >= inputBuffer.length()) {
                    if (null != bounds)
                        canvas.drawLine(bounds.left - bounds.width() / 2f, (bounds.bottom + bounds.top) / 2f,
                                bounds.right - bounds.width() / 2f, (bounds.bottom + bounds.top) / 2f, textPaint);
                } else {
                    if (null != bounds)
                        canvas.drawCircle((bounds.left + bounds.right) / 2f - bounds.width() / 2f, (bounds.bottom + bounds.top) / 2f, dotSize / 2f, textPaint);
                }
            }
        }

        if (null != keys && keys.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                if (i == 9) continue;
                KeyItem item = keys.get(i);
                if (i == 11) {
                    // The delete image is stretched into the key bounds, with bitmapBounds as its
                    // source rectangle.
                    canvas.drawBitmap(deleteBitmap, bitmapBounds, item.getBounds(), null);
                } else {
                    // The baseline (top + bottom - metrics.bottom - metrics.top) / 2 puts the
                    // middle of the glyph box at the middle of the key, because metrics.top is
                    // negative and metrics.bottom is positive.
                    int baseline = (item.getBounds().bottom + item.getBounds().top - fontMetrics.bottom - fontMetrics.top) / 2;
                    canvas.drawText(item.getLabel(), item.getCenter().x, baseline, textPaint);
                }
            }
        }

        if (pressed)
            canvas.drawBitmap(pressedBitmap, bitmapBounds, pressedRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isTouchOnKey(x, y, "down"))
                    pressed = true;
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // An up counts only when the down landed on a key; the key that gets edited is the
                // one under the up position, which may differ from the pressed one.
                if (pressed && isTouchOnKey(x, y, "up")) {
                    if (null != inputBuffer) {
                        String password = inputBuffer.toString();
                        // Fires on every counted up while four characters are held; after a delete
                        // the length drops to three and nothing fires.
                        if (password.length() >= 4 && null != listener) {
                            listener.onPasswordEntered(password);
                        }
                    }
                }
                pressed = false;
                // The redraw that drops the highlight and shows the edited slots is posted 100 ms
                // later, so the pressed key stays highlighted briefly.
                postInvalidateDelayed(100);
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * the listener that send touched password code
     */
    public interface PasswordListener {
        void onPasswordEntered(String password);
    }

    /**
     * listener notify
     *
     * @param listener PasswordListener
     */
    public void setOnLockDigitalListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Layout record for one grid cell: its bounds for hit tests and drawing, its centre for the
     * label's x position, and its label.
     */
    public class KeyItem {
        public Rect bounds;
        public Point center;
        public String label = "";

        public Point getCenter() {
            return center;
        }

        public Rect getBounds() {
            return bounds;
        }

        public String getLabel() {
            return label;
        }

        public KeyItem setCenter(Point center) {
            this.center = center;
            return this;
        }

        public KeyItem setBounds(Rect bounds) {
            this.bounds = bounds;
            return this;
        }

        public KeyItem setLabel(String label) {
            this.label = label;
            return this;
        }
    }

    public class DotItem {
        public Rect bounds;

        public Rect getBounds() {
            return bounds;
        }

        /**
         * Ignores its argument and only returns this for chaining.
         */
        public DotItem setHint(String hint) {
            return this;
        }

        public DotItem setBounds(Rect bounds) {
            this.bounds = bounds;
            return this;
        }
    }
}
