/*
 * RecyclerView adapter that lists private tables with their id, stakes, seats, owner and
 * availability, and reports row taps to a listener by position. A table that is unavailable, not
 * playable and owned by another user gets a per-second countdown to its estimated release. The
 * countdown is driven by an RxJava interval held in the row's CompositeDisposable. The holder
 * remembers which table it counts for, so the attach listener stops the timer when the row leaves
 * the window and restarts it when the row comes back.
 */
package com.brisaro.blackjack.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.responses.BjPrivateTableResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.CircleImageView;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExplorePrivateTablesAdapter extends RecyclerView.Adapter<ExplorePrivateTablesAdapter.MyViewHolder> {
   public Context context;
   public ExplorePrivateTablesAdapter.ExplorePrivateTablesAdapterListener listener;
   /**
    * Index of the highlighted row; a negative value leaves row backgrounds untouched during
    * binding.
    */
   public int selectedPosition = -1;
   public List<BjPrivateTableResponse> tables = new ArrayList<>();

   private void onItemClicked(int position, View view) {
      if(this.listener != null) {
         this.listener.onItemSelected(position);
      }

   }

   @Override
   public ExplorePrivateTablesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_privatetables, parent, false);
      // The context is captured from the parent here, and onBindViewHolder uses it for the owner
      // avatar request.
      this.context = parent.getContext();
      return new ExplorePrivateTablesAdapter.MyViewHolder(view);
   }

   /**
    * Stops at the first table with a matching id. An unavailable table is reported to the listener
    * by its index, while an available one only shows the expired-invitation toast. With no
    * listener or no match, nothing happens. Example: table ids [5, 8] with 8 unavailable gives
    * onItemSelected(1).
    */
   public void selectTableById(int tableId) {
      int index = 0;

      while(index < this.tables.size()) {
         if(this.tables.get(index).tableId == tableId) {
            if(this.listener != null && !this.tables.get(index).available) {
               this.listener.onItemSelected(index);
               return;
            }

            if(this.listener != null && this.tables.get(index).available) {
               CommonApplication.getInstance().showToastShort("Error! Probably your invitation\nhas been expired.", true);
               return;
            }

            return;
         }

         ++index;
      }

   }

   public void setListener(ExplorePrivateTablesAdapter.ExplorePrivateTablesAdapterListener listener) {
      this.listener = listener;
   }

   /**
    * A null list is stored without a refresh; getItemCount then reports 0 and getTable returns
    * null.
    */
   public void setTables(List<BjPrivateTableResponse> tables) {
      this.tables = tables;
      if(tables != null) {
         this.notifyDataSetChanged();
      }

   }

   @Override
   public int getItemCount() {
      int count;
      if(this.tables == null) {
         count = 0;
      } else {
         count = this.tables.size();
      }

      return count;
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   public BjPrivateTableResponse getTable(int position) {
      BjPrivateTableResponse table;
      if(this.tables == null) {
         table = null;
      } else {
         table = this.tables.get(position);
      }

      return table;
   }

   @Override
   public void onBindViewHolder(final ExplorePrivateTablesAdapter.MyViewHolder holder, int position) {
      final BjPrivateTableResponse table = this.getTable(position);
      if(table != null) {
         holder.table.setText(String.valueOf(table.tableId));
         // 4 is INVISIBLE and 0 is VISIBLE, so the icon keeps its space in the layout either way.
         holder.sidebetImage.setVisibility(table.sidebet == null ? 4 : 0);
         // a maximum buy-in this high is shown as free
         if(table.maxBuyIn >= 1000000000L) {
            // Below the threshold the row shows a "min - max" range; at or above it, the min is
            // followed by the free label.
            holder.stakes.setText(FormatMoney.format(table.minBuyIn) + " / " + CommonApplication.getInstance().getString(R.string.free_caps));
         } else {
            holder.stakes.setText(FormatMoney.format(table.minBuyIn) + " - " + FormatMoney.format(table.maxBuyIn));
         }

         holder.players.setText(table.seatsPlaying + "/" + table.maxNumberOfSeats);
         // Backgrounds change only while a row is selected; otherwise a recycled row keeps its
         // previous background.
         if(this.selectedPosition >= 0) {
            if(position == this.selectedPosition) {
               holder.itemLayout.setBackgroundResource(R.drawable.ex_tables_table_list_panel_select);
            } else {
               holder.itemLayout.setBackgroundResource(0);
            }
         }

         // The lambda captures the position at bind time, which is the index the listener
         // receives.
         holder.itemLayout.setOnClickListener(view -> this.onItemClicked(position, view));
         // Stops any countdown left from this holder's previous table. Clearing countdownTable
         // keeps the attach listener from restarting a timer for a table the row no longer shows.
         if(holder.disposable != null && !holder.disposable.isDisposed()) {
            holder.disposable.clear();
         }
         holder.countdownTable = null;

         // Unavailable but playable shows "ACTIVE!" in white with no lock. Available shows
         // "AVAILABLE" in green (ARGB 0xFF00FF00) without the lock (8 is GONE). Any other table
         // shows blank text and the lock icon.
         if(!table.available && table.canPlay) {
            holder.availability.setText("ACTIVE!");
            holder.availability.setTextColor(-1);
            holder.lockIcon.setVisibility(View.GONE);
         } else {
            holder.availability.setText(table.available ? "AVAILABLE" : "");
            holder.availability.setTextColor(table.available ? -16711936 : -1);
            holder.lockIcon.setVisibility(!table.available ? 0 : 8);
            // The disposable is created on first need and then reused; clear() keeps it open for
            // new subscriptions, unlike dispose().
            if(holder.disposable == null) {
               holder.disposable = new CompositeDisposable();
            } else {
               holder.disposable.clear();
            }

            // count down until the reserved table is released
            if(!table.available && table.ownerGuid != CommonApplication.getInstance().getUserProfile().general_uid) {
               // Recording the table lets the attach listener restart this countdown after the row
               // has been detached.
               holder.countdownTable = table;
               this.startCountdown(holder, table);
            }
         }

         TextView ownerView = holder.owner;
         String ownerName = table.ownerName;
         // A missing owner name shows a dash.
         ownerView.setText(ownerName == null ? "-" : ownerName);
         if(table.ownerGuid > 0L) {
            holder.avatar.setVisibility(View.VISIBLE);
            Context context = this.context;
            CircleImageView avatar = holder.avatar;
            // The width is 0 before the first layout pass, so 60 pixels are requested in that
            // case.
            AsyncDrawableMechanism.loadImageWithPlaceholder(context, avatar, new GetGeneralUserProfileImageRequest(table.ownerGuid, avatar.getWidth() > 0 ? holder.avatar.getWidth() : 60), true);
         } else {
            holder.avatar.setVisibility(View.INVISIBLE);
         }
      }

   }

   /**
    * The interval emits every second, starting after one second, on the computation scheduler.
    * Each tick is delivered on the main thread so the TextView can be updated there. Each tick
    * shows the time left until estimatedReleaseTimestamp; for example, a release 90000 ms away
    * shows formatDuration(90000). The subscription belongs to the holder's disposable, so clearing
    * that disposable ends the ticks.
    */
   private void startCountdown(final ExplorePrivateTablesAdapter.MyViewHolder holder, final BjPrivateTableResponse table) {
      holder.disposable.add((Disposable)Observable.interval(1L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
         @Override
         public void onComplete() {
         }

         @Override
         public void onError(Throwable error) {
         }

         @Override
         public void onNext(Long tick) {
            holder.availability.setText(Utilities.formatDuration(table.estimatedReleaseTimestamp - System.currentTimeMillis()));
         }
      }));
   }

   public interface ExplorePrivateTablesAdapterListener {
      void onItemSelected(int position);
   }

   public class MyViewHolder extends RecyclerView.ViewHolder {
      public CircleImageView avatar;
      public MyTextView availability;
      public CompositeDisposable disposable;
      private BjPrivateTableResponse countdownTable;
      public MyTextView stakes;
      public MyTextView owner;
      public MyTextView players;
      public View itemLayout;
      public ImageView lockIcon;
      public MyTextView table;
      public ImageView sidebetImage;

      public MyViewHolder(View view) {
         super(view);
         this.itemLayout = view.findViewById(R.id.itemlv);
         this.table = (MyTextView)view.findViewById(R.id.table);
         this.stakes = (MyTextView)view.findViewById(R.id.stakes);
         this.players = (MyTextView)view.findViewById(R.id.players);
         this.sidebetImage = (ImageView)view.findViewById(R.id.table_sidebetImg);
         this.lockIcon = (ImageView)view.findViewById(R.id.lockIcon);
         this.avatar = (CircleImageView)view.findViewById(R.id.avatar);
         this.availability = (MyTextView)view.findViewById(R.id.avail);
         this.owner = (MyTextView)view.findViewById(R.id.owner);
         view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
               // Restarts only when a countdown table is recorded and no subscription is live
               // (size 0 after clear), so reattaching never runs two timers.
               if(MyViewHolder.this.countdownTable != null && MyViewHolder.this.disposable != null && MyViewHolder.this.disposable.size() == 0) {
                  ExplorePrivateTablesAdapter.this.startCountdown(MyViewHolder.this, MyViewHolder.this.countdownTable);
               }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
               // Stops the ticks while the row is off screen; countdownTable stays set so the
               // countdown can resume on reattach.
               if(MyViewHolder.this.disposable != null) {
                  MyViewHolder.this.disposable.clear();
               }
            }
         });
      }
   }
}
