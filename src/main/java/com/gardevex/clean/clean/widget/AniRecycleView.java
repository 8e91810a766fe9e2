/*
 * A RecyclerView that accepts only a GridLayoutManager and gives each child grid layout-animation
 * parameters (row, column, row and column counts), so a GridLayoutAnimationController can stagger
 * item animations by grid position. The ViewGroup calls attachLayoutAnimationParameters for each
 * child when a layout animation runs.
 */
package com.gardevex.clean.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 布局动画相关
 */
public class AniRecycleView extends RecyclerView {

    public AniRecycleView(Context context) {
        super(context);
    }

    public AniRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AniRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 布局动画
     * @param child
     * @param params
     * @param index
     * @param count
     */
    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // Without an adapter or a grid manager, the default list-style parameters from the
        // superclass are used instead.
        if (getAdapter() != null && (getLayoutManager() instanceof GridLayoutManager)) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            // An existing parameters object on the child is reused; a new one is created and
            // stored only the first time.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Integer division, so a partial last row is not counted: 10 items in 3 columns gives
            // 3 rows.
            animationParams.rowsCount = count / columns;
            // Positions are counted back from the last item, so the last child always lands in the
            // last row and column. With 6 items in 3 columns, index 4 gives invertedIndex 1,
            // column 3-1-1=1 and row 2-1-0=1.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    /**
     * 只允许使用GridLayoutManager
     * @param layout
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any other manager, including null (instanceof is false for null), throws instead of
        // being set.
        if(!(layout instanceof GridLayoutManager)){
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
        }else{
            super.setLayoutManager(layout);
        }

    }

}
