package com.lanrarix.nrm.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even spacing for a StaggeredGridLayoutManager grid: the same gap between columns, between rows
 * and at the outer edges.
 */
public class EstacionesHermanasMargin extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final int mSpanCount;

    public EstacionesHermanasMargin(int spacing, int spanCount) {
        mSpacing = spacing;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        // Each column gives up the same width, so the cells stay equal.
        outRect.left = mSpacing - column * mSpacing / mSpanCount;
        outRect.right = (column + 1) * mSpacing / mSpanCount;
        // Only the first row gets a top gap. Lower rows get theirs from the bottom of the row
        // above.
        if (parent.getChildAdapterPosition(view) < mSpanCount) {
            outRect.top = mSpacing;
        }
        outRect.bottom = mSpacing;
    }
}
