package com.lanrarix.nrm.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal row of related items: the given space before the first item and after
 * each item.
 */
public class MoreInfoItemDecorator extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public MoreInfoItemDecorator(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first item gets a left space, so between items the gap is one mSpace, not two.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = mSpace;
        }
        // On the last item this becomes the trailing edge.
        outRect.right = mSpace;
    }
}
