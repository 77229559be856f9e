/*
 * Supplies a VipTableFixHeaders table. Subclasses give sizes, texts, images and layouts by row and
 * column, and getView inflates and fills one cell from them. The table registers a rebuild through
 * setOnChanged, so notifyDataSetChanged makes it ask for every cell again.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.R;

/**
 * Cells of a VipTableFixHeaders table. Row -1 is the header row and column -1 the title column;
 * each cell is the layout getLayoutResource names, showing getText and the image getImageResource
 * gives (0 or -1 for none). Cells of the selected column are highlighted.
 */
public abstract class VipTableAdapter {
    public final Context context;
    /**
     * -1 highlights no body column, because the title column is -1 and is coloured before the
     * selection is checked.
     */
    public int selectedColumn = -1;
    /**
     * Set only by the table in this package; while it is null, notifyDataSetChanged does nothing.
     */
    private Runnable onChanged;

    public VipTableAdapter(Context context) {
        this.context = context;
    }

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getLayoutResource(int row, int column);

    public abstract int getViewTypeCount();

    public abstract String getText(int row, int column);

    public abstract int getImageResource(int row, int column);

    public void setSelectedColumn(int selectedColumn) {
        // Only stores the column; cells already built keep their colour until notifyDataSetChanged
        // rebuilds them.
        this.selectedColumn = selectedColumn;
    }

    public void notifyDataSetChanged() {
        if (onChanged != null) onChanged.run();
    }

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public View getView(int row, int column, ViewGroup parent) {
        // The cell is inflated with the parent for its layout params but not attached, because the
        // table adds it itself.
        View cell = LayoutInflater.from(context).inflate(getLayoutResource(row, column), parent, false);
        ((TextView) cell.findViewById(R.id.vip_table_cell_text)).setText(getText(row, column));
        ImageView image = (ImageView) cell.findViewById(R.id.vip_table_cell_image);
        int imageResource = getImageResource(row, column);
        // 0xffffffff is the int -1.
        if (imageResource == 0 || imageResource == 0xffffffff) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageResource(imageResource);
        }
        // Example: with selectedColumn 2, column -1 is dark grey, column 2 brown-gold and every
        // other column black; header-row cells follow the same rule by their column.
        cell.setBackgroundColor(column == -1 ? Color.DKGRAY : column == selectedColumn ? Color.rgb(120, 90, 0) : Color.BLACK);
        return cell;
    }
}
