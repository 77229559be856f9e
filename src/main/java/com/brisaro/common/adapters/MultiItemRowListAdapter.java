/*
 * Wraps a ListAdapter and folds its items into rows: row r holds wrapped positions r*itemsPerRow
 * through r*itemsPerRow+itemsPerRow-1. A data set observer forwards each change of the wrapped
 * adapter, so callers only need to notify that adapter.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows another adapter's items several to a row (itemsPerRow side by side, spacing pixels
 * apart). Items keep their own click handling; positions stay those of the wrapped adapter.
 */
public class MultiItemRowListAdapter extends BaseAdapter {
    private final Context context;
    private final ListAdapter adapter;
    private final int itemsPerRow;
    private final int spacing;

    public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int spacing) {
        this.context = context;
        this.adapter = adapter;
        this.itemsPerRow = itemsPerRow;
        this.spacing = spacing;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        // Rounds up, so 7 items at 3 per row give (7+2)/3 = 3 rows. itemsPerRow must be above
        // zero.
        return (adapter.getCount() + itemsPerRow - 1) / itemsPerRow;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < itemsPerRow; i++) {
            int index = position * itemsPerRow + i;
            // A width of 0 with weight 1 gives each cell an equal share of the row's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // Spacing goes only between cells, never before the first one.
            if (i > 0) params.leftMargin = spacing;
            // Past the end of the wrapped data, a blank View fills the cell so the last row's
            // items keep the width of a full row. With 7 items at 3 per row, row 2 holds index 6
            // and two blanks.
            View item = index < adapter.getCount() ? adapter.getView(index, null, row) : new View(context);
            row.addView(item, params);
        }
        return row;
    }
}
