/*
 * Lays out a grid of cells made by a VipTableAdapter. Rows stack from the header row down and the
 * title column sits at x 0. Body columns start after the title column's width, shifted left by
 * scrollTo. Each cell carries its {row, column} as its tag, which measuring, layout and drawing
 * read back. Touches go to a gesture detector whose only action is to turn a mostly sideways fling
 * into a page request.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A table whose header row and title column stay in place while the other columns scroll
 * sideways (setScrollTo, in pixels). A sideways fling asks the listener for the next or previous
 * page; the caller does the scrolling.
 */
public class VipTableFixHeaders extends ViewGroup {
    private VipTableAdapter adapter;
    /**
     * Horizontal offset in pixels of the body columns; the title column ignores it.
     */
    private int scrollTo;
    private TableFixHeadersListener listener;
    private final GestureDetector gestureDetector;

    public VipTableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, so a
                // fling can be recognised.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With no listener, or a fling that is more vertical than horizontal, the gesture
                // is left unhandled.
                if (listener == null || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                // A leftward fling, with negative velocity, asks for the next page; a rightward
                // one asks for the previous page.
                if (velocityX < 0) listener.onNextPage();
                else listener.onPreviousPage();
                return true;
            }
        });
    }

    public void setAdapter(VipTableAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null. From now on the adapter's change notice rebuilds every
        // cell, and the first build happens at once.
        adapter.setOnChanged(this::rebuild);
        rebuild();
    }

    public void setTableFixHeadersListener(TableFixHeadersListener listener) {
        this.listener = listener;
    }

    public void setScrollTo(int scrollTo) {
        this.scrollTo = scrollTo;
        // Positions depend on scrollTo, so a new layout pass is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    private void rebuild() {
        removeAllViews();
        // Body cells first, so the fixed title column is drawn over them.
        for (int row = -1; row < adapter.getRowCount(); row++) {
            // Rows start at -1 so the header row is built too. Columns start at 0, which leaves
            // the title column to the second loop.
            for (int column = 0; column < adapter.getColumnCount(); column++) {
                addCell(row, column);
            }
        }
        for (int row = -1; row < adapter.getRowCount(); row++) {
            // The title cells are added last, the corner cell (row -1, column -1) included.
            addCell(row, -1);
        }
        requestLayout();
    }

    private void addCell(int row, int column) {
        View cell = adapter.getView(row, column, this);
        // The tag is the only record of where the cell sits; onMeasure, onLayout and drawChild all
        // cast it back to int[].
        cell.setTag(new int[]{row, column});
        addView(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The table takes its own size from the parent's spec. Each cell is then measured to
        // exactly the adapter's width for its column and height for its row.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int[] position = (int[]) cell.getTag();
            cell.measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(position[1]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(adapter.getHeight(position[0]), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without an adapter there are no sizes to place cells by.
        if (adapter == null) return;
        int titleWidth = adapter.getWidth(-1);
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int[] position = (int[]) cell.getTag();
            int y = 0;
            // y is the sum of the heights of all rows above, counting from -1. Example: with every
            // row 40 high, row 1 sits at y 80 and the header row at 0.
            for (int row = -1; row < position[0]; row++) y += adapter.getHeight(row);
            int x = 0;
            if (position[1] >= 0) {
                // Example: with a title width of 100, column widths of 80 and scrollTo 50, column
                // 0 lands at x 50 and column 2 at 210; title cells keep x 0.
                x = titleWidth - scrollTo;
                for (int column = 0; column < position[1]; column++) x += adapter.getWidth(column);
            }
            cell.layout(x, y, x + cell.getMeasuredWidth(), y + cell.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Scrolled cells are hidden where they pass under the title column.
        if (((int[]) child.getTag())[1] < 0) return super.drawChild(canvas, child, drawingTime);
        canvas.save();
        // Title cells, in column -1, draw unclipped. Every other cell is clipped to the strip from
        // the title width to the table's right edge, inside save and restore so the clip does not
        // carry over to the next child.
        canvas.clipRect(adapter.getWidth(-1), 0, getWidth(), getHeight());
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    public interface TableFixHeadersListener {
        void onPreviousPage();

        void onNextPage();
    }
}
