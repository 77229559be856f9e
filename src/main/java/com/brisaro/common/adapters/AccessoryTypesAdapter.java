package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.AccessoryTypeResponse;

import java.util.List;

/**
 * The Class AccessoryTypesAdapter.
 */
public class AccessoryTypesAdapter extends BaseAdapter {

	public final Context context;
	public LayoutInflater inflater;
	public List items;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	public int selectedPosition;
	
	/**
	 * Instantiates a new accessory types adapter.
	 *
	 * @param context the context
	 */
	public AccessoryTypesAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public AccessoryTypeResponse getItem(int position) {
		return (AccessoryTypeResponse) items.get(position);
	}

	
	/**
	 * Add a new list to the adapter
	 * @param list the new items
	 */
	public void setItems(List list) {
		// The list is kept by reference, so later changes to it need another notifyDataSetChanged.
		items = list;
		notifyDataSetChanged();
	}

	
	/**
	 * Sets the selected position to mark as selected in list.
	 *
	 * @param position the new selected position
	 */
	public void setSelectedPosition(int position) {
			selectedPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // A ViewHolder keeps references to children views to avoid unneccessary calls
	    // to findViewById() on each row.
	    ViewHolder holder;

	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.b, parent, false);

	        // Creates a ViewHolder and store a reference to the child view
	        // we want to bind data to.
	        holder = new ViewHolder();
	        holder.nameView = (TextView) convertView.findViewById(R.id.r);

	        convertView.setTag(holder);
	    }
	    // Each bind forces the row to the parent's current width.
	    convertView.setLayoutParams(
	    		 new AbsListView.LayoutParams(parent.getWidth() , AbsListView.LayoutParams.WRAP_CONTENT));
	    // Bind the data efficiently with the holder.
	    holder = (ViewHolder) convertView.getTag();
	    AccessoryTypeResponse atr = getItem(position);
	    
	    // String.valueOf shows "null" for a missing name instead of throwing.
	    holder.nameView.setText(String.valueOf(atr.name));
	    holder.nameView.setBackgroundResource(selectedPosition == position ?
		   R.drawable.d : R.drawable.c);
	    holder.nameView.setTextColor(selectedPosition == position ? context.getResources().getColor(R.color.d) :
	    							context.getResources().getColor(R.color.c));						

	    return convertView;
	}
	
	/**
	 * Simple view holder is used to avoid unnecessary calls to {@link View#findViewById(int)} on
	 * each row in the ListView.
	 */
	public static class ViewHolder {
	    public TextView nameView;
	}
	
}
