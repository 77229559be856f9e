/*
 * Places two overlay TextViews from the activity layout: a table-number label centred above the
 * table's deal button, and a label centred above the clear button that shows either the minimum
 * bet or a prize. Each setter sets the text and typeface, measures the view, then turns the
 * measured size times scale into FrameLayout margins and applies the same scale with a top-left
 * pivot. scale defaults to 0, so setScale must run before the setters.
 */
package com.brisaro.blackjack.graphics;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.common.CommonApplication;

import com.nineoldandroids.view.ViewHelper;
import com.brisaro.common.util.FormatMoney;

public class TableInfoView {
	
	TextView tableLabel;
	TextView minPrizeLabel;
	
	private long tableId;
	private long minBet;
	
	
	public long getId() {
		return tableId;
	}
	
	public void setId(long tableId) {
		this.tableId = tableId;
		
		tableLabel.setText("Table " + String.valueOf(tableId));
		tableLabel.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		
		// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth and getMeasuredHeight report
		// the text's natural size.
		tableLabel.measure(0, 0);
		
		// The cast requires the label's parent to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tableLabel.getLayoutParams();
		
		TouchButton deal = ((GameApp) CommonApplication.getInstance()).table.deal_t;
		// The left margin centres the scaled label on the deal button, and the top margin puts the
		// label's bottom edge at the button's top. For example, deal.x 100, width 80, measured
		// width 60 and scale 0.5 give a left margin of 100 + 40 - 15 = 125.
		params.setMargins(
				Math.round(deal.x + deal.width * 0.5f - tableLabel.getMeasuredWidth() * 0.5f * scale),
				(int) (Math.round(deal.y) - tableLabel.getMeasuredHeight() * scale), 
				0, 0);
		
		// A pivot at 0,0 scales the label from its top-left corner, so margins computed with the
		// scaled size mark where it appears.
		ViewHelper.setPivotX(tableLabel, 0);
		ViewHelper.setPivotY(tableLabel, 0);
		ViewHelper.setScaleX(tableLabel, scale);
		ViewHelper.setScaleY(tableLabel, scale);
		
		
		
		tableLabel.setLayoutParams(params);
		tableLabel.setVisibility(View.VISIBLE);
	}
	
	public void setMin(long minBet) {
		this.minBet = minBet;
		
		minPrizeLabel.setText("Min " + FormatMoney.format(minBet));
		minPrizeLabel.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		
		minPrizeLabel.measure(0, 0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) minPrizeLabel.getLayoutParams();
		
		TouchButton clear = ((GameApp) CommonApplication.getInstance()).table.clear_t;
		// This uses the same centring as setId, but against the clear button.
		params.setMargins(
				Math.round(clear.x + clear.width * 0.5f - minPrizeLabel.getMeasuredWidth() * 0.5f * scale),
				(int)(Math.round(clear.y) - minPrizeLabel.getMeasuredHeight() * scale), 
				0, 0);
		
		ViewHelper.setPivotX(minPrizeLabel, 0);
		ViewHelper.setPivotY(minPrizeLabel, 0);
		ViewHelper.setScaleX(minPrizeLabel, scale);
		ViewHelper.setScaleY(minPrizeLabel, scale);
		
		minPrizeLabel.setLayoutParams(params);
		minPrizeLabel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shares minPrizeLabel with setMin, so whichever runs last decides its text; minBet is left
	 * unchanged.
	 */
	public void setPrize(long winPrize) {
		
		minPrizeLabel.setText("Prize: " + FormatMoney.format(winPrize));
		minPrizeLabel.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		
		minPrizeLabel.measure(0, 0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) minPrizeLabel.getLayoutParams();
		
		TouchButton clear = ((GameApp) CommonApplication.getInstance()).table.clear_t;
		params.setMargins(
				Math.round(clear.x + clear.width * 0.5f - minPrizeLabel.getMeasuredWidth() * 0.5f * scale),
				(int)(Math.round(clear.y) - minPrizeLabel.getMeasuredHeight() * scale), 
				0, 0);
		
		ViewHelper.setPivotX(minPrizeLabel, 0);
		ViewHelper.setPivotY(minPrizeLabel, 0);
		ViewHelper.setScaleX(minPrizeLabel, scale);
		ViewHelper.setScaleY(minPrizeLabel, scale);

		minPrizeLabel.setLayoutParams(params);
		minPrizeLabel.setVisibility(View.VISIBLE);
	}
	
	public TableInfoView(Activity activity) {
		this.tableLabel = (TextView) ((GameBoard) activity).findViewById(R.id.table_textline_t);
		this.minPrizeLabel = (TextView) ((GameBoard) activity).findViewById(R.id.min_textline_t);
	}
	
	public void show() {
		tableLabel.setVisibility(View.VISIBLE);
		minPrizeLabel.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		// INVISIBLE, not GONE, keeps the labels' layout space and margins.
		tableLabel.setVisibility(View.INVISIBLE);
		minPrizeLabel.setVisibility(View.INVISIBLE);
	}
	
	private float scale;
	
	public void setScale(float scale) {
		this.scale = scale;
	}


}
