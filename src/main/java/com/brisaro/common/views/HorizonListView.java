/*
 * Rebuilds its children on every layout: it drops them all, clamps scrollOffset to the scrollable
 * range, and creates views only for the items that fit in the width, starting at firstPosition.
 * Drags change scrollOffset and request a layout. Taps map a child back to its adapter position
 * through firstPosition. Data changes and a new adapter only request a layout.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row list: the adapter's items side by side, as tall as the view, scrolled sideways by
 * dragging. A tap on an item reports it to the item click listener, with its adapter position.
 */
public class HorizonListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int scrollOffset;
    private int firstPosition;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is previous minus current x, so dragging left increases the offset and
                // reveals later items.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    // getHitRect gives the child's bounds in this view's coordinates, the same
                    // space as the event's x and y.
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        // Child i was laid out for position firstPosition + i.
                        performItemClick(child, firstPosition + i, adapter.getItemId(firstPosition + i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // Scrolls back to the start; firstPosition is recomputed by the next layout.
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection is kept: getSelectedView returns null and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets each event first; only events it does not consume reach AdapterView's
        // default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All children are dropped, and each layout asks the adapter for fresh views with no
        // convertView.
        removeAllViewsInLayout();
        firstPosition = 0;
        if (adapter == null || adapter.getCount() == 0) return;
        int width = right - left, height = bottom - top;
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Items are taken as all as wide as the first one, so only the visible ones are made
        // (the adapter may be endless).
        View first = adapter.getView(0, null, this);
        first.measure(childWidthSpec, childHeightSpec);
        int itemWidth = Math.max(1, first.getMeasuredWidth());
        // Computed as long so count times width cannot overflow for large counts.
        long total = (long) adapter.getCount() * itemWidth;
        // Clamps the scroll to [0, total - width], capped at Integer.MAX_VALUE. When all items
        // together are narrower than the view, total - width is negative and the result is 0.
        scrollOffset = (int) Math.max(0, Math.min(scrollOffset, Math.min(Integer.MAX_VALUE, total - width)));
        // E.g. itemWidth 100 and scrollOffset 250 give firstPosition 2, and x starts at -50, so
        // item 2 is half hidden on the left.
        firstPosition = scrollOffset / itemWidth;
        int x = firstPosition * itemWidth - scrollOffset;
        // Stops after the last item or when the next item would start at or past the right edge.
        for (int position = firstPosition; position < adapter.getCount() && x < width; position++) {
            // Position 0 reuses the view already measured above instead of asking the adapter
            // again.
            View child = position == 0 ? first : adapter.getView(position, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, params, true);
            // Every item is forced to the first item's width, whatever width it would choose
            // itself.
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), childHeightSpec);
            child.layout(x, 0, x + itemWidth, height);
            x += itemWidth;
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        // Reflects the most recent layout.
        return firstPosition;
    }
}
