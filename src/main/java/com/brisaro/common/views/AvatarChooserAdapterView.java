/*
 * Base for adapter-backed ViewGroups with one selection. Subclasses supply the adapter and call
 * selectPosition, which stores the position and notifies the listener. getSelectedItemId asks the
 * adapter for an id only when the position is in range; otherwise it returns INVALID_ROW_ID.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A view of an adapter's items with one selected item, reported to an OnItemSelectedListener.
 */
public abstract class AvatarChooserAdapterView<T extends Adapter> extends ViewGroup {
    /**
     * INVALID_POSITION (nothing selected) until a subclass selects something.
     */
    protected int selectedPosition = AdapterView.INVALID_POSITION;
    private OnItemSelectedListener onItemSelectedListener;

    public AvatarChooserAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public long getSelectedItemId() {
        T adapter = getAdapter();
        return adapter == null || selectedPosition < 0 || selectedPosition >= adapter.getCount()
                ? AdapterView.INVALID_ROW_ID : adapter.getItemId(selectedPosition);
    }

    /** Selects a position and tells the listener (nothing selected for an invalid one). */
    protected void selectPosition(int position) {
        // Stored before the listener runs, so getSelectedItemPosition already returns the new
        // value inside the callback.
        selectedPosition = position;
        // Without a listener the position still changes, silently.
        if (onItemSelectedListener == null) return;
        if (position == AdapterView.INVALID_POSITION) {
            onItemSelectedListener.onNothingSelected(this);
        } else {
            // Treats child index as adapter position and needs the adapter set; getChildAt returns
            // null if no child exists at that index yet.
            onItemSelectedListener.onItemSelected(this, getChildAt(position), position, getAdapter().getItemId(position));
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AvatarChooserAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AvatarChooserAdapterView<?> parent);
    }
}
