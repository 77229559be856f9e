/*
 * Feeds a grid of virtual gift images that seems endless: it reports Integer.MAX_VALUE rows and
 * maps each position back onto the gift list with modulo. setGifts supplies the list and
 * setImageSize the pixel size used in each image request, so both need to be set before rows are
 * bound. getView loads each image asynchronously, with the placeholder bitmap shown until it
 * arrives.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;

import java.util.List;

public class VirtualGiftsAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Raw list of VirtualGiftResponse items; getItem and getItemId take positions modulo its size,
     * so they need a non-empty list.
     */
    public List gifts;
    public Bitmap placeholderBitmap;
    public int imageSize;

    public VirtualGiftsAdapter(Context context, Bitmap placeholderBitmap) {
        this.context = context;
        this.placeholderBitmap = placeholderBitmap;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // endless list, items repeat
        return Integer.MAX_VALUE;
    }

    @Override
    public VirtualGiftResponse getItem(int position) {
        // With 3 gifts, position 7 maps to index 7 % 3 = 1, so the gifts repeat as 0, 1, 2, 0, 1,
        // 2 and so on.
        return (VirtualGiftResponse) gifts.get(position % gifts.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids repeat along with the gifts, so every copy of a gift shares the same id.
        return position % gifts.size();
    }

    public static class ViewHolder {
        public ImageView imageView;
    }

    public void setGifts(List gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void setImageSize(int imageSize) {
        // Doesn't refresh the grid: only rows bound after this call request the new size, and the
        // size is 0 until it is set.
        this.imageSize = imageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.store_gifts_grid_item,
                    parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.store_gifts_grid_item_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(gifts != null) {
            // The position is reduced here and again inside getItem, which gives the same index
            // because taking the modulo twice changes nothing.
            VirtualGiftResponse response = getItem(position % gifts.size());
            int giftId = (int) (long) response.id;
            try {
                AsyncDrawableMechanism.loadUrlWithBitmapPlaceholder(
                        context,
                        holder.imageView,
                        new GetVirtualGiftImageRequest(giftId, imageSize).getImgQuery(),
                        placeholderBitmap
                );
            } catch (OutOfMemoryError e) {
                // If loading runs out of memory, the row shows the placeholder and the grid keeps
                // working.
                holder.imageView.setImageBitmap(placeholderBitmap);
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
