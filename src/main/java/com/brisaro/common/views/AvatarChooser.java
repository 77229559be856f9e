/*
 * Lays the adapter's views out in a horizontal row centred on selectedPosition, shifted by
 * dragOffset during a drag. Touches go to a GestureDetector: scrolls add to dragOffset and request
 * a layout. On release the offset is turned into a whole number of item widths, added to the
 * selection, then reset to 0. Every data change rebuilds all child views from the adapter.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Carousel of avatar sets: the items sit in a row, as tall as the view, with the selected one in
 * the middle. Dragging moves the row; on release it settles on the item nearest the middle, which
 * becomes the selection. A tap on an item selects it.
 */
public class AvatarChooser extends AvatarChooserAdapterView<Adapter> {
    private Adapter adapter;
    private float dragOffset;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Keeps the selection valid after a data change. It falls back to item 0 when the old
            // position is past the end, or when nothing was selected but items exist. It becomes
            // none when the adapter is empty.
            if (selectedPosition >= adapter.getCount() || (selectedPosition < 0 && adapter.getCount() > 0)) selectPosition(adapter.getCount() > 0 ? 0 : AdapterView.INVALID_POSITION);
            rebuild();
        }
    };

    public AvatarChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims every touch from its down event, so this view keeps receiving the move
                // and up events of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is previous minus current x, so dragging right makes dragOffset
                // positive and moves the row right.
                dragOffset -= distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested, since every child spans the full height. Child index
                    // equals adapter position because rebuild adds every item in order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        dragOffset = 0;
                        selectPosition(i);
                        requestLayout();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        // The adapter must not be null; it is registered without a check.
        adapter.registerDataSetObserver(observer);
        dragOffset = 0;
        // Children are built before selecting, so the listener receives the actual view at
        // position 0.
        rebuild();
        selectPosition(adapter.getCount() > 0 ? 0 : AdapterView.INVALID_POSITION);
    }

    private void rebuild() {
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item gets a fresh view (no convertView), and all items are created, not only
            // the visible ones.
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // UP and CANCEL both end a drag, so an interrupted drag still settles. A tap leaves
        // dragOffset at 0 and is handled by onSingleTapUp instead.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && dragOffset != 0 && getChildCount() > 0) {
            // Settles on the item whose centre is now nearest the middle.
            int width = getChildAt(0).getMeasuredWidth();
            // The first child's width stands for all items. E.g. items 100 px wide and dragOffset
            // -160 (dragged left) give round(1.6) = 2, so the selection moves two items right.
            int steps = width > 0 ? Math.round(-dragOffset / width) : 0;
            dragOffset = 0;
            // Clamped to existing children, so a long drag stops at the first or last item.
            selectPosition(Math.max(0, Math.min(getChildCount() - 1, selectedPosition + steps)));
            requestLayout();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Children pick their own width (UNSPECIFIED) but must fill the view's full height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        // With nothing selected, layout centres item 0 but leaves selectedPosition unchanged.
        int selected = Math.max(0, selectedPosition);
        // Left edge of the first item so that the selected item is centred.
        float x = (r - l) / 2f + dragOffset;
        for (int i = 0; i < selected; i++) x -= getChildAt(i).getMeasuredWidth();
        x -= getChildAt(selected).getMeasuredWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // x is truncated to int for each child, while its fractional part carries on to the
            // next item's position.
            child.layout((int) x, 0, (int) x + child.getMeasuredWidth(), b - t);
            // The highlight follows selectedPosition, not the item currently under the middle
            // during a drag.
            child.setAlpha(i == selected ? 1f : 0.5f);
            x += child.getMeasuredWidth();
        }
    }
}
