/*
 * Shows game tables as RecyclerView rows, each with the table id, its stake range, how many seats
 * are taken, and a side-bet icon. setTables replaces the list and refreshes the view.
 * selectPosition stores one highlighted row, and onBindViewHolder reads it on every bind. A row
 * click goes through notifyItemClicked to the registered listener, which gets the adapter
 * position.
 */
package com.brisaro.blackjack.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.responses.TableResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

public class ExploreTablesAdapter extends RecyclerView.Adapter<ExploreTablesAdapter.MyViewHolder> {

    /**
     * Callback for row taps. It receives the position captured when the row was last bound.
     */
    public interface ExploreTablesAdapterListener
    {
        void onTableClicked (int position);
    }

    public ExploreTablesAdapterListener listener                = null;
    /**
     * Raw list. getTable casts every element to TableResponse_9, so anything else fails at bind
     * time.
     */
    public List tables                                      = new ArrayList();
    /**
     * -1 means no selection. In that state onBindViewHolder never touches row backgrounds.
     */
    public int selectedPosition                                 = -1;

    public void setListener (ExploreTablesAdapterListener listener)
    {
        this.listener = listener;
    }

    private void notifyItemClicked (int position, View view)
    {
        // With no listener set, taps are dropped.
        if (null!=this.listener)
            this.listener.onTableClicked(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout                          = null;
        public MyTextView tableName                     = null;
        public MyTextView stakes                        = null;
        public MyTextView players                       = null;
        public ImageView sidebetImage                   = null;
        private Drawable defaultSidebetDrawable         = null;



        public MyViewHolder(View view) {
            super(view);

            this.itemLayout = view.findViewById(R.id.itemlv);
            this.tableName = (MyTextView)view.findViewById(R.id.table);
            this.stakes = (MyTextView)view.findViewById(R.id.stakes);
            this.players = (MyTextView)view.findViewById(R.id.players);
            this.sidebetImage = view.findViewById(R.id.table_sidebetImg);
            // Keeps the layout's own icon so a recycled row that showed the seasonal icon can be
            // switched back.
            this.defaultSidebetDrawable = this.sidebetImage.getDrawable();
        }
    }


    public ExploreTablesAdapter() {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_citytables, parent, false);

        return new MyViewHolder(itemView);
    }

    public void setTables (List topPlayers)
    {
        // The list is stored even when null; getItemCount then returns 0 and getTable returns
        // null.
        this.tables = topPlayers;

        if (null!=this.tables)
            notifyDataSetChanged();
    }

    // returns true if this adapter did change it's internal state and had to be notified.
    public boolean selectPosition (int position)
    {
        // Re-selecting the current row returns false and triggers no redraw.
        if (this.selectedPosition==position)
            return false;

        this.selectedPosition = position;

        // The whole list is refreshed because both the old and the new selected rows need new
        // backgrounds.
        notifyDataSetChanged();

        return true;
    }


    public int getItemCount() {
        return (null==this.tables ? 0 : this.tables.size());
    }

    public long getItemId(int position)
    {
        return position;
    }

    public TableResponse_9 getTable (int position)
    {
        if (null==this.tables)
            return null;

        // Position must be within the list; each element is cast to TableResponse_9 here.
        return (TableResponse_9)this.tables.get(position);
    }

    @Override
    public void onBindViewHolder(final ExploreTablesAdapter.MyViewHolder holder, final int position) {
        final TableResponse_9 table =  getTable(position);

        if (null==table)
            return;

        holder.tableName.setText(String.valueOf(table.id));

        // INVISIBLE rather than GONE keeps the icon's space, so the other columns stay aligned.
        int sidebetImageVisibility = (null==table.sidebet ? View.INVISIBLE : View.VISIBLE);

        holder.sidebetImage.setVisibility(sidebetImageVisibility);

        // The seasonal icon needs both a side bet and the Boolean flag set to true; a null flag
        // counts as false.
        if (null!=table.sidebet && null!=table.xmasSideBetMode && table.xmasSideBetMode)
            holder.sidebetImage.setImageResource(R.drawable.sidebets_mm_xmas_small_icon);
        else
            holder.sidebetImage.setImageDrawable(holder.defaultSidebetDrawable);


        // tables with this max bet or higher are shown as "free caps"
        if(table.maxBet >= 1000000000L)
            holder.stakes.setText(FormatMoney.format(table.minBet) + " / " + CommonApplication.getInstance().getString(R.string.free_caps));
        else
            holder.stakes.setText(FormatMoney.format(table.minBet) + " - " + FormatMoney.format(table.maxBet));

        // For example, 3 playing at a 7-seat table shows "3/7".
        holder.players.setText(
                String.valueOf(table.seatsPlaying)+"/"+String.valueOf(table.seats)
        );

        // With no selection the background is left as it is, including on recycled holders.
        if (this.selectedPosition>=0) {
            if (position==this.selectedPosition)
                holder.itemLayout.setBackgroundResource(R.drawable.ex_tables_table_list_panel_select);
            else
                holder.itemLayout.setBackgroundResource(0);
        }

        // The lambda keeps the position from bind time, so the listener receives that value.
        holder.itemLayout.setOnClickListener (
          (View view) -> {

            notifyItemClicked(position, view);
          }
        );

    }





}
