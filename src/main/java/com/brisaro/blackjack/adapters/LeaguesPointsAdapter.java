/*
 * Feeds a RecyclerView with one row per league scoring action, each row showing an action label
 * and the points it is worth. The constructor fills the backing list from the stats response
 * through populatePoints. Each bound holder then reads one label and points pair from that list by
 * position, picks the singular or plural unit and applies text shadows. Rows are only ever added;
 * nothing in the adapter removes them.
 */
package com.brisaro.blackjack.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.responses.LeagueStatsResponse;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing the league point actions together with the points each one
 * is worth.
 */
public class LeaguesPointsAdapter extends
		RecyclerView.Adapter<LeaguesPointsAdapter.ViewHolder_leaguePoints> {

	public Context context;
	/**
	 * Raw list of androidx Pair objects, each holding a String label first and an Integer point
	 * value second; onBindViewHolder and bind cast to those types, so any other element type fails
	 * with a ClassCastException.
	 */
	public List items;

	public LeaguesPointsAdapter(Context context,
			LeagueStatsResponse playerStats) {
		this.context = context;
		items = new ArrayList();
		// Runs while the adapter is being built, so the list already holds every row before the
		// RecyclerView first asks for getItemCount.
		populatePoints(playerStats, true, true);

	}

	public class ViewHolder_leaguePoints extends RecyclerView.ViewHolder {

		// UI Elements
		public MyTextView goalNameView;
		public MyTextView goalPointsView;

		public ViewHolder_leaguePoints(View itemView) {
			super(itemView);
			bindViews(itemView);
		}

		public final void bindViews(View itemView) {
			goalNameView = (MyTextView) itemView
					.findViewById(R.id.leaguePointsItem_tvGoalName);
			goalPointsView = (MyTextView) itemView
					.findViewById(R.id.leaguePointsItem_tvGoalPoints);

		}

		/**
		 * Only exactly 1 gets the singular unit: 0 shows as "0 pts", 1 as "1 pt" and 5 as "5 pts".
		 * The second value must be a non-null Integer for the unboxing cast to succeed.
		 */
		public void bind(Pair pair) {
			String goalName = (String) pair.first;
			int goalPoints = (int) pair.second;
			goalNameView.setText(goalName);
			if (goalPoints != 1) {
				goalPointsView.setText(goalPoints + " " + "pts");
			} else {
				goalPointsView.setText(goalPoints + " " + "pt");
			}

			Utilities.applyTextShadows(context, goalNameView, goalPointsView);
		}
	}

	@Override
	public ViewHolder_leaguePoints onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.leagues_points_item, parent, false);
		return new ViewHolder_leaguePoints(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder_leaguePoints holder, int position) {
		Pair currentItem = (Pair) items.get(position);
		holder.bind(currentItem);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Appends fifteen rows in a fixed display order without clearing the list, so each further
	 * call duplicates every row. The values come straight from playerStats.achievementsPoints,
	 * which must be non-null. When animate is true, the whole list is redrawn through
	 * notifyDataSetChanged.
	 */
	public void populatePoints(LeagueStatsResponse playerStats,
			boolean actuallyAdd, boolean animate) {

		items.add(new Pair("Win", playerStats.achievementsPoints.regularWin));
		items.add(new Pair("Insurance bet win",
				playerStats.achievementsPoints.gotInsuranceAndWonTheInsurance));
		items.add(new Pair(
				"Win after hitting 15 or higher",
				playerStats.achievementsPoints.handWonWhenHittingFor15OrHigher));
		items.add(new Pair("3 wins in a row",
				playerStats.achievementsPoints.n3WinsInARow));
		items.add(new Pair("Win after split",
				playerStats.achievementsPoints.splitHandWon));
		items.add(new Pair("4 wins in a row",
				playerStats.achievementsPoints.n4WinsInARow));
		items.add(new Pair("Win with 21 after split",
				playerStats.achievementsPoints.n21AfterSplitAndWin));
		items.add(new Pair("Winning streak",
				playerStats.achievementsPoints.winningStreak));
		items.add(new Pair("Win after double-down",
				playerStats.achievementsPoints.doubleDownHandWon));
		items.add(new Pair("Tournament win (Game 1)",
				playerStats.achievementsPoints.tournamentWinGame1));
		items.add(new Pair("Win with 21 after double-down",
				playerStats.achievementsPoints.n21AfterDoubleDownAndWin));
		items.add(new Pair("Tournament win (Game 2)",
				playerStats.achievementsPoints.tournamentWinGame2));
		items.add(new Pair("Blackjack",
				playerStats.achievementsPoints.blackjack));
		items.add(new Pair("Tournament win (Final)",
				playerStats.achievementsPoints.tournamentWinFinal));
		items.add(new Pair("Push", playerStats.achievementsPoints.push));

		if (animate) {
			notifyDataSetChanged();
		}

	}

}
