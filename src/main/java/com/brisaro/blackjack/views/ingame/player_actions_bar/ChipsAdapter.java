/*
 * Supplies chip cells to a RecyclerView. Each cell is inflated from a layout, given the glow
 * image's width as its minimum width, and bound to the chip at its position, which sets its
 * background and layout. Enabled chips report their position to the click listener; disabled chips
 * get no listener.
 */
package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.interfaces.ChipClickListener;
import com.brisaro.blackjack.models.RecyclerChip;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;

import eu.weldaria.games.R;

import java.util.List;

public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ViewHolder> {
    /**
     * Raw list; every access casts the element to RecyclerChip, which matches the constructor's
     * parameter type.
     */
    public final List chips;
    public final ChipClickListener clickListener;
    public final Context context;

    public ChipsAdapter(Context context, List<RecyclerChip> chips, ChipClickListener clickListener) {
        this.context = context;
        this.chips = chips;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.chip_cell, parent, false);
        // The minimum width keeps each cell at least as wide as the glow image, matching the
        // spacing used for chips elsewhere in the bar.
        v.setMinimumWidth(new BJImage(R.drawable.betting_chip_glow, context).getSize().width);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public BitmapScaledButton chipButton;

        public ViewHolder(View itemView) {
            super(itemView);
            chipButton = itemView.findViewById(R.id.b_chip);
        }
    }

    @Override
    public int getItemCount() {
        return this.chips.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.chipButton.setBackgroundResource(((RecyclerChip) chips.get(position)).chipResource(), new FrameLayout.LayoutParams(0, 0));
        ((RecyclerChip) chips.get(position)).layout(holder.chipButton);

        // Holders are recycled, so each bind must either set a new listener or clear the one left
        // from an earlier position.
        if(((RecyclerChip) chips.get(position)).isEnabled) {
            holder.chipButton.setOnClickListener(new View.OnClickListener() { //disable a listener if chip isn't enabled
                @Override
                public void onClick(View view) {
                    // Reports the position captured when this holder was last bound.
                    clickListener.onChipClicked(position);
                }
            });
        } else {
            holder.chipButton.setOnClickListener(null);
        }
    }
}
