/*
 * Runs one linear ValueAnimator over the whole list, from 0 to the number of apps. Each time the
 * animated value crosses the next whole number, the next app is closed and its successor's icon
 * loaded. released counts the apps closed and is shared by the update and end callbacks. fraction
 * is the part of the current app's slot already elapsed, and onDraw turns it into size and alpha.
 */
package com.gardevex.clean.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gardevex.clean.R;

import app.clean.util.PackageUtil;
import app.util.AppListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Releases the given apps one after another: each one's background processes are closed while its
 * icon shrinks and fades in the middle of the view. The listener hears the count closed after each
 * app and the end of the whole list; with intercept set it hears nothing.
 */
public class SpeedReleaseView extends View {

    public interface OnAnimationListener {
        void onComplete();

        void onProgress(int number);
    }

    /** Time each app's icon is shown. */
    public static final long ITEM_DURATION = 400;

    private final ArrayList<String> items = new ArrayList<>();
    private OnAnimationListener listener;
    private ValueAnimator animator;
    private Drawable icon;
    private float fraction;
    private int released;
    private boolean intercept;

    public SpeedReleaseView(Context context) {
        super(context);
    }

    public SpeedReleaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedReleaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.listener = listener;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * Starts over with the given packages; an empty list completes at once.
     */
    public void startRelease(List<String> packages) {
        // Cancels any earlier run first, because its callbacks read the same items and released
        // fields and would otherwise keep closing apps from the new list.
        stopRelease();
        items.clear();
        if (packages != null) {
            items.addAll(packages);
        }
        released = 0;
        fraction = 0;
        if (items.isEmpty()) {
            if (!intercept && listener != null) {
                listener.onComplete();
            }
            return;
        }
        showIcon(0);
        // With 3 apps the value runs 0 to 3 over 1200 ms, so the first app is closed at 400 ms,
        // the second at 800 ms and the third at the end.
        final ValueAnimator anim = ValueAnimator.ofFloat(0, items.size());
        anim.setDuration(ITEM_DURATION * items.size());
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float value = (float) a.getAnimatedValue();
                // A loop rather than an if, so a late frame that jumps over several whole numbers
                // still closes every app it passed, in order.
                while (released < items.size() && value >= released + 1) {
                    closeNext();
                }
                // Lies in the range 0 to 1 within one app's slot: with the value at 1.5 and one
                // app closed, fraction is 0.5.
                fraction = value - released;
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel as well. Without this
            // flag, stopRelease would close the remaining apps and report completion.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Closes any app the last update frame did not reach, so a run that is not
                // cancelled always closes the whole list.
                while (released < items.size()) {
                    closeNext();
                }
                // Cleared before onComplete so that onDraw stops drawing. A listener that calls
                // startRelease from onComplete then does not cancel the run that has just
                // finished.
                animator = null;
                if (!intercept && listener != null) {
                    listener.onComplete();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void closeNext() {
        // Uses the index before the increment, so items are closed strictly in list order and
        // onProgress reports 1, 2, … up to the list size.
        AppListUtil.killBackgroundApp(items.get(released));
        released++;
        if (!intercept && listener != null) {
            listener.onProgress(released);
        }
        // Past the last app no icon is loaded; the last one stays set but is not drawn once
        // animator is cleared.
        if (released < items.size()) {
            showIcon(released);
        }
    }

    private void showIcon(int index) {
        icon = PackageUtil.getIconFromPkg(getContext(), items.get(index));
        // Falls back to the bundled img_apk drawable when no icon comes back for the package.
        if (icon == null) {
            icon = getContext().getResources().getDrawable(R.drawable.img_apk);
        }
    }

    /**
     * Stops where it is; the apps not yet reached stay open and no completion is reported.
     */
    public void stopRelease() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRelease();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing before a run starts or after it ends or is stopped.
        if (icon == null || animator == null) {
            return;
        }
        // Math.min returns an int, so the division by 4 is an integer division. In a 400×300 view
        // the base half-size is 75, and at fraction 0.5 it becomes 75 × 0.7 = 52.5, cast to 52.
        // The icon therefore shrinks to 40% of its size across each slot.
        int half = (int) (Math.min(getWidth(), getHeight()) / 4 * (1 - fraction * 0.6f));
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        icon.setBounds(cx - half, cy - half, cx + half, cy + half);
        // Alpha runs from 255 down toward 0: at fraction 0.5 it is 127.
        icon.setAlpha((int) (255 * (1 - fraction)));
        icon.draw(canvas);
    }
}
