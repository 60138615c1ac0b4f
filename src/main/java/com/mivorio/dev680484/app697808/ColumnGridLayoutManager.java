/*
 * Grid layout manager that derives its span count from the width of the attached RecyclerView.
 * setSpanCount records the caller's target in columns. Attaching, and a one-shot global layout
 * listener, then compute the actual span from that target and pass it straight to the superclass
 * setter, so the target stays unchanged. The RecyclerView is held only weakly and cleared on
 * detach.
 */
package com.mivorio.dev680484.app697808;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that adapts its column count to the width of the attached view.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int columns;

    public ColumnGridLayoutManager(Context context, int columns) {
        super(context, columns);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerRef = new WeakReference<>(view);

        final int spanCount = computeSpanCount(columns);
        // The superclass's setter, so the computed count leaves the target columns as they are.
        super.setSpanCount(spanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        // Once cleared, computeSpanCount returns the target unchanged until the next attach.
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        // Update our target columns (for width)
        this.columns = spanCount;
    }

    /**
     * Returns the target unchanged when nothing is attached or adaptive grids are off. While the
     * view still has zero width, it also returns the target and defers the real computation to a
     * SpanCountListener.
     */
    protected final int computeSpanCount(int columns) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) return columns;

        // Wait for layout before measuring
        if (recyclerView.getWidth() == 0) {
            // Each call made while the width is zero adds another listener, and each one removes
            // itself on its first layout callback.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
            return columns;
        }

        Context context = recyclerView.getContext();
        if (ScreenUtils.isAdaptiveGrid(context)) {
            int viewWidth = recyclerView.getWidth();
            int targetCellWidth = ScreenUtils.getTargetGridWidth(context) / columns;
            int optimalColumnCount = columns;
            int previousDelta = Integer.MAX_VALUE;
            int closestDelta = Integer.MAX_VALUE;
            // Tries up to nine counts starting at the target and keeps the one whose cell width is
            // closest to the target cell width. It stops once the delta grows. For example, with
            // target 2, grid width 600 and view width 1000, the target cell is 300: 2 columns give
            // 500 (delta 200), 3 give 333 (delta 33), and 4 give 250 (delta 50, worse), so the
            // result is 3.
            for (int i = 0; i < 9; i++) {
                int testColumns = columns + i;
                int testCellWidth = viewWidth / testColumns;
                int delta = Math.abs(testCellWidth - targetCellWidth);

                // Isolates the best column count by finding when the delta begins to get worse
                if (delta < closestDelta) {
                    closestDelta = delta;
                    optimalColumnCount = testColumns;
                } else if (delta > previousDelta) {
                    break;
                }
                previousDelta = delta;
            }
            return optimalColumnCount;
        } else {
            return columns;
        }
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            final RecyclerView view = recyclerView;
            // removeGlobalOnLayoutListener is the name used before Jelly Bean; removing first
            // makes the listener run only once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            final int spanCount = computeSpanCount(columns);
            // The superclass setter is used here as in onAttachedToWindow, so columns keeps the
            // target.
            ColumnGridLayoutManager.super.setSpanCount(spanCount);
        }
    }
}
