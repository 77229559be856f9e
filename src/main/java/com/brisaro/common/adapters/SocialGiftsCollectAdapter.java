/*
 * Keeps the gift list of the last SocialGiftsResponse and builds one row per gift, reusing
 * recycled rows. Each bind uses the gift and the current clock to decide whether the collect
 * button is enabled. A tap passes that gift to the listener, and getTotalAmount adds up amount
 * over the same list.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;
import com.brisaro.common.util.FormatMoney;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of gifts friends sent: sender, amount and a collect button, enabled once the gift can be
 * collected (ready, or its collect date has passed).
 */
public class SocialGiftsCollectAdapter extends BaseAdapter {
    private final Context context;
    private final SocialGiftsAdapterListener listener;
    private List<SocialGiftResponse> gifts = new ArrayList<>();

    public SocialGiftsCollectAdapter(Context context, SocialGiftsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSocialGiftsResponse(SocialGiftsResponse response) {
        // A null response, or a response with no list, leaves an empty list, so getCount gives 0.
        gifts = response != null && response.socialGiftsResponse != null ? response.socialGiftsResponse : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** The sum of all listed gifts. */
    public long getTotalAmount() {
        long total = 0;
        // Counts every listed gift, whether or not it can be collected yet, and sums into a long.
        for (SocialGiftResponse gift : gifts) total += gift.amount;
        return total;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public SocialGiftResponse getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.social_gifts_collect_item, parent, false);
        final SocialGiftResponse gift = getItem(position);
        ((TextView) row.findViewById(R.id.social_gifts_collect_item_name)).setText(String.valueOf(gift.sender_name));
        ((TextView) row.findViewById(R.id.social_gifts_collect_item_amount)).setText(FormatMoney.format(gift.amount));
        Button collect = (Button) row.findViewById(R.id.social_gifts_collect_item_button);
        // Enabled when the server flag is 1, or when a collect date exists and the device clock is
        // past it; with the flag at 0 and no date, it stays disabled. The check runs only when the
        // row is bound again, so a date passing while the row is on screen does not enable the
        // button.
        collect.setEnabled(gift.is_ready_to_collect == 1 || (gift.date_to_collect != null && System.currentTimeMillis() > gift.date_to_collect.getTime()));
        // A disabled button receives no clicks, so only collectible gifts reach onCollectGift.
        collect.setOnClickListener(v -> listener.onCollectGift(gift));
        return row;
    }

    public interface SocialGiftsAdapterListener {
        void onCollectGift(SocialGiftResponse socialGiftResponse);
    }
}
