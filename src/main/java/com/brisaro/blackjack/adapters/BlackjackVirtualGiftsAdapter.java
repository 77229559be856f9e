/*
 * Adapter that shows one image per virtual gift and fetches each picture asynchronously by gift id
 * and the current imageType. A placeholder bitmap is shown while an image loads and again if
 * decoding runs out of memory. setGifts replaces the list and refreshes every row. setImageType
 * only affects rows bound after the change.
 */
package com.brisaro.blackjack.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;

import eu.weldaria.games.R;

import java.util.List;

public class BlackjackVirtualGiftsAdapter extends BaseAdapter {
   public final Context context;
   public List<VirtualGiftResponse> gifts;
   public int imageType;
   public final LayoutInflater inflater;
   public final Bitmap placeholderBitmap;

   public BlackjackVirtualGiftsAdapter(Context context, Bitmap placeholderBitmap) {
      this.context = context;
      this.placeholderBitmap = placeholderBitmap;
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }

   @Override
   public int getCount() {
      int count;
      // A list that has not been set yet counts as zero rows instead of failing.
      if(this.gifts == null) {
         count = 0;
      } else {
         count = this.gifts.size();
      }

      return count;
   }

   @Override
   public VirtualGiftResponse getItem(int position) {
      return this.gifts.get(position);
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      BlackjackVirtualGiftsAdapter.ViewHolder holder;
      // Recycled rows take their ViewHolder from the view tag, which avoids another inflate and
      // findViewById.
      if(view == null) {
         view = this.inflater.inflate(R.layout.gift_layout, parent, false);
         holder = new BlackjackVirtualGiftsAdapter.ViewHolder();
         holder.image = (ImageView)view.findViewById(R.id.image);
         view.setTag(holder);
      } else {
         holder = (BlackjackVirtualGiftsAdapter.ViewHolder)view.getTag();
      }

      VirtualGiftResponse gift = this.getItem(position);

      // If loading exhausts memory, the row falls back to the placeholder and still returns its
      // view instead of crashing the list.
      try {
         AsyncDrawableMechanism.loadBitmapImage(this.context, holder.image, new GetVirtualGiftImageRequest(gift.id, this.imageType), this.placeholderBitmap);
         return view;
      } catch (OutOfMemoryError error) {
         holder.image.setImageBitmap(this.placeholderBitmap);
         error.printStackTrace();
         return view;
      }
   }

   public void setGifts(List<VirtualGiftResponse> gifts) {
      this.gifts = gifts;
      this.notifyDataSetChanged();
   }

   /**
    * notifyDataSetChanged is not called here, so only later getView calls use the new type.
    */
   public void setImageType(int imageType) {
      this.imageType = imageType;
   }

   public static class ViewHolder {
      public ImageView image;
   }
}
