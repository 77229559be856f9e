/*
 * Binds each avatar of the current list to a Holder: price text, selected state, and a picture
 * loaded by avatar id at the screen density. Selection is kept as one position index. When
 * selection is enabled, a tap stores the holder's current position, redraws every item so only
 * that one shows as selected, and passes the avatar to the listener. getSelectedAvatar and
 * resetSelection read and clear that index.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetPersonalizedAvatarImageRequest;
import com.brisaro.common.platform.responses.RealisticAvatarResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of ready-made avatars, each with its picture and its diamond price (empty once bought).
 * With selection enabled a tap marks the avatar and reports it to the listener.
 */
public class RVA_RealisticAvatarsAdapter extends RecyclerView.Adapter<RVA_RealisticAvatarsAdapter.Holder> {
    private final Context context;
    /**
     * Never null, because setAvatars swaps a null list for an empty one.
     */
    private List<RealisticAvatarResponse> avatars = new ArrayList<>();
    private boolean selectionEnabled;
    /**
     * Index into avatars, or NO_POSITION when nothing is selected; only resetSelection sets it
     * back to NO_POSITION.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private RealisticAvatarsAdapterListener listener;

    public RVA_RealisticAvatarsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Off by default; while it is off, taps on items are ignored.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setAvatars(List<RealisticAvatarResponse> avatars) {
        this.avatars = avatars != null ? avatars : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setListener(RealisticAvatarsAdapterListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void resetSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public RealisticAvatarResponse getSelectedAvatar() {
        // Null when nothing is selected, otherwise the avatar at the stored index.
        return selectedPosition == RecyclerView.NO_POSITION ? null : avatars.get(selectedPosition);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_realistic_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        RealisticAvatarResponse avatar = avatars.get(position);
        // Bought avatars show an empty price; the others show diamondsPrice.
        holder.price.setText(avatar.purchased ? "" : String.valueOf(avatar.diamondsPrice));
        // Drives the item's selected drawable state; it is set on each bind so a reused holder
        // does not keep an earlier selection.
        holder.itemView.setSelected(position == selectedPosition);
        AsyncDrawableMechanism.loadImage(context, holder.image, new GetPersonalizedAvatarImageRequest(avatar.id, context.getResources().getDisplayMetrics().densityDpi));
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time rather than the bound position, which may have
            // shifted since binding; NO_POSITION means the item is being removed, and the tap is
            // dropped.
            int adapterPosition = holder.getAdapterPosition();
            if (!selectionEnabled || adapterPosition == RecyclerView.NO_POSITION) return;
            selectedPosition = adapterPosition;
            // A full redraw clears the mark on the previously selected item.
            notifyDataSetChanged();
            if (listener != null) listener.onAvatarSelected(avatars.get(selectedPosition));
        });
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_realistic_avatar_image);
            price = itemView.findViewById(R.id.item_realistic_avatar_price);
        }
    }

    public interface RealisticAvatarsAdapterListener {
        void onAvatarSelected(RealisticAvatarResponse avatar);
    }
}
