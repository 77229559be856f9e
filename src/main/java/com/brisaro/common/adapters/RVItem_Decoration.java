package com.brisaro.common.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given margins (pixels) around each item of a RecyclerView; with skipFirst the first
 * item gets none, so the margins only separate items.
 */
public class RVItem_Decoration extends RecyclerView.ItemDecoration {
    private final boolean skipFirst;
    private final int left, top, right, bottom;

    public RVItem_Decoration(boolean skipFirst, int left, int top, int right, int bottom) {
        this.skipFirst = skipFirst;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (skipFirst && parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(left, top, right, bottom);
        }
    }
}
