/*
 * Shows accessory sets as cards built in code: a title, a preview image, and a price row with a
 * coin icon. Every size is a fraction of parentView's height, read when a row view is first
 * created, so recycled rows keep the sizes they were built with. Binding sets the title and price
 * and starts an asynchronous preview load through AsyncDrawableMechanism, using a request built
 * from the set's id and previewUrl.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetAvatarSetPreviewImageRequest;
import com.brisaro.common.platform.responses.AccessorySetResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.views.MyTextView;

import java.util.List;

/**
 * The Class AvatarSetsChooserAdapter.
 */
public class AvatarSetsChooserAdapter extends BaseAdapter {

	public Context context;
	public List sets;
	public View parentView;
	public String previewUrl;
	
	/**
	 * Decoded once, in the constructor, from drawable W.
	 */
	public Bitmap placeholderBitmap;
	
	/**
	 * Instantiates a new avatar sets adapter.
	 * @param context
	 * @param parentView
	 * @param previewUrl passed to the preview image requests.
	 */
	public AvatarSetsChooserAdapter(Context context, View parentView, String previewUrl) {
		super();
		this.context = context;
		this.parentView = parentView;
		this.previewUrl = previewUrl;
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.W, new BitmapFactory.Options());
	}

	@Override
	public AccessorySetResponse getItem(int position) {
		return (AccessorySetResponse) sets.get(position);
	}

	
	/**
	 * Gets the sets.
	 *
	 * @return the sets
	 */
	public List getSets() {
		return sets;
	}
	
	/**
	 * Sets the new list that will be displayed in this adapter.
	 *
	 * @param list the new sets
	 */
	public void setSets(List list) {
		// Replaces the list reference; a null list makes getCount return 0.
		sets = list;
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return sets == null ? 0 : sets.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Without parentView no row can be sized, so null is returned.
		if (parentView == null)
			return null;
		
	    // A ViewHolder keeps references to children views to avoid unneccessary calls
	    // to findViewById() on each row.
	    ViewHolder holder;

	    if (convertView == null) {
	    	convertView = new LinearLayout(context);
	    	((LinearLayout)convertView).setOrientation(LinearLayout.VERTICAL);
	    	
	    	// A height of 0, as before the parent is laid out, makes every size and text size
	    	// derived below 0.
	    	int parentHeight = parentView.getHeight();
	    	
	    	// Creates a ViewHolder and store references to the children views
	        // we want to bind data to.
	        holder = new ViewHolder();
	        holder.titleView = new MyTextView(context);
	        holder.imageFrame = new FrameLayout(context);
	        holder.imageView = new ImageView(context);
	        holder.rowLayout = new LinearLayout(context);
	        holder.sumView = new MyTextView(context);
	        holder.iconView = new ImageView(context);
	        
	        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        tParams.gravity = Gravity.CENTER;
	        // A one-dp bottom margin under the title: at density 2.0 that is 2 px, truncated to an
	        // int.
	        tParams.setMargins(0, 0, 0, (int)(1.0f * CommonApplication.getInstance().getDisplayMetrics().density));
	        holder.titleView.setLayoutParams(tParams);
	        holder.titleView.setGravity(Gravity.CENTER);
	        holder.titleView.setTextColor(Color.WHITE);
	        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentHeight * 0.065f);
	        
	        // The image is 63% of the parent height wide and 83% tall. For a 500 px parent that is
	        // 315 × 415 px, with title text of 32.5 px.
	        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams((int)(parentHeight * 0.630f), (int)(parentHeight * 0.830f) );
	        ivParams.gravity = Gravity.CENTER;
	        holder.imageView.setLayoutParams(ivParams);
	        holder.imageView.setScaleType(ScaleType.FIT_XY);
	        holder.imageView.setAdjustViewBounds(true);
	        
	        // The frame shares the image's params object, so both get the same size.
	        holder.imageFrame.setLayoutParams(ivParams);
	        holder.imageFrame.addView(holder.imageView);
	        
	        // For a 500 px parent: row height 45 px, top margin 12 px (12.5 truncated), coin icon
	        // 38 × 38 px and sum text 37.5 px.
	        LinearLayout.LayoutParams moneyRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(parentHeight * 0.090f));
	        moneyRowParams.gravity = Gravity.CENTER;
	        moneyRowParams.setMargins(0, (int)(parentHeight * 0.025), 0, 0);
	        
	        LinearLayout.LayoutParams coinsLayoutParams = new LinearLayout.LayoutParams((int)(parentHeight * 0.076f), (int)(parentHeight * 0.076f));
	        coinsLayoutParams.gravity = Gravity.CENTER;
	        LinearLayout.LayoutParams sumViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        sumViewParams.gravity = Gravity.CENTER;
	        
	        holder.iconView.setLayoutParams(coinsLayoutParams);
	        holder.iconView.setImageResource(R.drawable.A0);
	        holder.iconView.setScaleType(ScaleType.FIT_CENTER);
	        
	        holder.sumView.setGravity(Gravity.CENTER);
	        holder.sumView.setTextColor(Color.WHITE);
	        holder.sumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentHeight * 0.075f);
	        holder.sumView.setLayoutParams(sumViewParams);
	        
	        holder.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
	        holder.rowLayout.setBackgroundResource(R.drawable.m1);
	        holder.rowLayout.setGravity(Gravity.CENTER);
	        holder.rowLayout.addView(holder.iconView);
	        holder.rowLayout.addView(holder.sumView);
	        holder.rowLayout.setLayoutParams(moneyRowParams);
	        
	        ((LinearLayout)convertView).addView(holder.titleView);
	        ((LinearLayout)convertView).addView(holder.imageFrame);
	        ((LinearLayout)convertView).addView(holder.rowLayout);
	        
	        // Recycled views read this holder back in the else branch instead of rebuilding
	        // children.
	        convertView.setTag(holder);
	    }
	    else {
	    	// Bind the data efficiently with the holder.
		    holder = (ViewHolder) convertView.getTag();
	    }
	    
	    AccessorySetResponse asr = getItem(position);
	    
	    
	    holder.titleView.setText(asr.name);
	    // A sum of 0 shows the free label and hides the coin. A positive sum shows the number with
	    // the coin; a negative sum shows the number without it.
	    holder.sumView.setText(asr.sum == 0 ? context.getString(R.string.a1) : String.valueOf(asr.sum));
	    holder.iconView.setVisibility(asr.sum > 0 ? View.VISIBLE : View.GONE);
	    
	    // A preview load starts on every bind, recycled views included, carrying the set id and
	    // previewUrl.
	    AsyncDrawableMechanism.loadAvatarPreview(context,
				holder.imageView, new GetAvatarSetPreviewImageRequest(asr.id, previewUrl));
	    
	    return convertView;
	}
	
	/**
	 * Simple view holder is used to avoid unnecessary calls to {@link View#findViewById(int)} on
	 * each row in the ListView.
	 */
	public class ViewHolder { 
	    public MyTextView titleView;
	    public FrameLayout imageFrame;
	    public ImageView imageView;
	    public LinearLayout rowLayout;
	    public MyTextView sumView;
	    public ImageView iconView;
	}
	
}
