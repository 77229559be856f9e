/*
 * Keeps two lists: profiles, the full set given to setProfiles, and shown, which the rows display.
 * setProfiles shows everything; the filter builds a new shown list from profiles and swaps it in
 * when it publishes. Row positions index shown, while getProfiles and getSelectableCount work on
 * the full list. Selection lives on each SendGiftProfile, so it survives filtering.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.util.AsyncDrawableMechanism;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of friends to send gifts or invitations to: picture, name and a check mark for the
 * selection. A tap on a row reports its position; the filter narrows the rows by name.
 */
public class SocialGiftsSendAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final SocialGiftsSendAdapterListener listener;
    /**
     * Kept by reference from setProfiles and returned as is by getProfiles.
     */
    private List<SendGiftProfile> profiles = new ArrayList<>();
    /**
     * Starts as a copy of profiles, and the filter replaces it with a new list.
     */
    private List<SendGiftProfile> shown = new ArrayList<>();

    public SocialGiftsSendAdapter(Context context, SocialGiftsSendAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setProfiles(List<SendGiftProfile> profiles) {
        this.profiles = profiles;
        this.shown = new ArrayList<>(profiles);
        notifyDataSetChanged();
    }

    public List<SendGiftProfile> getProfiles() {
        return profiles;
    }

    /** How many friends can be selected now. */
    public int getSelectableCount() {
        // Counts over the full list, not the filtered rows. A friend counts when getGiftSentTime
        // is 0, the same test that SendGiftProfile.setSelected uses.
        int count = 0;
        for (SendGiftProfile profile : profiles) {
            if (profile.getGiftSentTime() == 0) count++;
        }
        return count;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public SendGiftProfile getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.social_gifts_send_item, parent, false);
        SendGiftProfile profile = getItem(position);
        ((TextView) row.findViewById(R.id.social_gifts_send_item_name)).setText(String.valueOf(profile.getProfile().name));
        CheckBox check = (CheckBox) row.findViewById(R.id.social_gifts_send_item_check);
        // Set from the profile on each bind, so a recycled row does not keep another friend's
        // check mark.
        check.setChecked(profile.isSelected());
        // Disabled for friends whose resend time has not passed.
        check.setEnabled(profile.getGiftSentTime() == 0);
        ImageView avatar = (ImageView) row.findViewById(R.id.social_gifts_send_item_avatar);
        // Profiles with no image request, such as Facebook friends, load no picture.
        if (profile.getImageRequest() != null) {
            AsyncDrawableMechanism.loadImage(context, avatar, profile.getImageRequest());
        }
        // Reports the position within the filtered rows, so the listener must resolve it with
        // getItem, not with an index into getProfiles.
        row.setOnClickListener(v -> listener.onItemClick(position));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<SendGiftProfile> result = new ArrayList<>();
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                for (SendGiftProfile profile : profiles) {
                    if (String.valueOf(profile.getProfile().name).toLowerCase().contains(text)) result.add(profile);
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so shown is only ever swapped there.
                shown = (List<SendGiftProfile>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface SocialGiftsSendAdapterListener {
        void onItemClick(int pos);
    }
}
