/*
 * Shows a bundle offer dialog with an added popup that lists tournament tickets per city. onCreate
 * binds eight count labels and icons from the popup container into holder objects, dismisses the
 * dialog if the injected price-point response or its ticket list is null, and then wires the click
 * listeners and fills the labels. Each ticket entry picks a holder by its tournamentTypeId, shows
 * its count and undims that icon, and the summed count fills the bouquet label. Tapping the
 * bouquet container plays a scale-and-fade-in of the popup, and the close button plays the
 * reverse, which hides the popup when it ends. onDismissMyDialog strips the listeners and cancels
 * both animator sets before the base dismissal runs.
 */
package com.brisaro.blackjack.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;

import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.module_specific.BlackjackTournamentTicketProduct;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

public final class BundleOfferDialog_9
extends BundleOfferDialog 
{
	/**
	 * Copy of the response's tournamentTickets taken in onCreate once the null checks pass;
	 * setupTicketsPerCity reads the response list itself, not this copy.
	 */
	List<BlackjackTournamentTicketProduct> wList_blackjackTicketsPerCity;
	/**
	 * Holders in the declaration order of enumNamesOfCities, so list index equals tournamentTypeId
	 * minus one.
	 */
	private List<TournamentForBundleOfferTickets> wList_TournamentsForBundleOfferTickets;
	/**
	 * Both sets start non-null and unstarted, so the first show or hide passes its guard; each
	 * play replaces the field with a fresh set.
	 */
	AnimatorSet wAnimatorSet_showContainer_ticketsPerCityPopup = new AnimatorSet();
	AnimatorSet wAnimatorSet_hideContainer_ticketsPerCityPopup = new AnimatorSet();
	
	//LEVEL 2 POPUP

	MyTextView wTV_AmountTicketsAthens, 
	           wTV_AmountTicketsSingapore, 
	           wTV_AmountTicketsBahamas, 
	           wTV_AmountTicketsLondon, 
	           wTV_AmountTicketsMacau, 
	           wTV_AmountTicketsSydney, 
	           wTV_AmountTicketsLasVegas, 
	           wTV_AmountTicketsMonteCarlo;
	ImageView wIV_ticketsAthens, 
	          wIV_ticketsSingapore, 
	          wIV_ticketsBahamas, 
	          wIV_ticketsLondon, 
	          wIV_ticketsMacau, 
	          wIV_ticketsSydney, 
	          wIV_ticketsLasVegas, 
	          wIV_ticketsMonteCarlo;
	          
	/**
	 * Only forwards to the base class; views are looked up later in onCreate, once the base has
	 * built the dialog.
	 */
	public BundleOfferDialog_9(Context context, BundlePricePointResponse bundlePricePointResponse, IListener_BundleOfferDialog listener_BundleOfferDialog) 
	{
		super(context, bundlePricePointResponse, listener_BundleOfferDialog);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The base call must come first, since every lookup below goes through
		// wContainer_TicketsPerCityPopup.
		super.onCreate(savedInstanceState);
		
		//LEVEL 2 POPUP
		{
			wTV_AmountTicketsAthens = (MyTextView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_tvAmountTicketsAthens);
			wTV_AmountTicketsSingapore = (MyTextView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_tvAmountTicketsSingapore);
			wTV_AmountTicketsBahamas = (MyTextView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_tvAmountTicketsBahamas);
			wTV_AmountTicketsLondon = (MyTextView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_tvAmountTicketsLondon);
			wTV_AmountTicketsMacau = (MyTextView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_tvAmountTicketsMacau);
			wTV_AmountTicketsSydney = (MyTextView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_tvAmountTicketsSydney);
			wTV_AmountTicketsLasVegas = (MyTextView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_tvAmountTicketsLasVegas);
			wTV_AmountTicketsMonteCarlo = (MyTextView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_tvAmountTicketsMonteCarlo);
			
			wIV_ticketsAthens = (ImageView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_ivTicketsAthens);
			wIV_ticketsSingapore = (ImageView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_ivTicketsSingapore);
			wIV_ticketsBahamas = (ImageView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_ivTicketsBahamas);
			wIV_ticketsLondon = (ImageView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_ivTicketsLondon);
			wIV_ticketsMacau = (ImageView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_ivTicketsMacau);
			wIV_ticketsSydney = (ImageView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_ivTicketsSydney);
			wIV_ticketsLasVegas = (ImageView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_ivTicketsLasVegas);
			wIV_ticketsMonteCarlo = (ImageView) wContainer_TicketsPerCityPopup.findViewById(R.id.bundleOfferDialog_ivTicketsMonteCarlo);
			
			
			
			wList_TournamentsForBundleOfferTickets = new ArrayList<BundleOfferDialog_9.TournamentForBundleOfferTickets>();
			// Each holder's constructor writes the bare city name into its label and dims its
			// icon, so a city with no ticket entry stays a faded name.
			wList_TournamentsForBundleOfferTickets.add(new TournamentForBundleOfferTickets(enumNamesOfCities.Athens.toString(), wTV_AmountTicketsAthens, wIV_ticketsAthens));
			wList_TournamentsForBundleOfferTickets.add(new TournamentForBundleOfferTickets(enumNamesOfCities.Singapore.toString(), wTV_AmountTicketsSingapore, wIV_ticketsSingapore));
			wList_TournamentsForBundleOfferTickets.add(new TournamentForBundleOfferTickets(enumNamesOfCities.Bahamas.toString(), wTV_AmountTicketsBahamas, wIV_ticketsBahamas));
			wList_TournamentsForBundleOfferTickets.add(new TournamentForBundleOfferTickets(enumNamesOfCities.London.toString(), wTV_AmountTicketsLondon, wIV_ticketsLondon));
			wList_TournamentsForBundleOfferTickets.add(new TournamentForBundleOfferTickets(enumNamesOfCities.Macau.toString(), wTV_AmountTicketsMacau, wIV_ticketsMacau));
			wList_TournamentsForBundleOfferTickets.add(new TournamentForBundleOfferTickets(enumNamesOfCities.Sydney.toString(), wTV_AmountTicketsSydney, wIV_ticketsSydney));
			wList_TournamentsForBundleOfferTickets.add(new TournamentForBundleOfferTickets(enumNamesOfCities.Vegas.toString(), wTV_AmountTicketsLasVegas, wIV_ticketsLasVegas));
			wList_TournamentsForBundleOfferTickets.add(new TournamentForBundleOfferTickets(enumNamesOfCities.MCarlo.toString(), wTV_AmountTicketsMonteCarlo, wIV_ticketsMonteCarlo));
			
		}
		
		// A null response or a null ticket list dismisses the dialog and returns before any
		// listener or label is set up; the holders built above still exist.
		if (getInj_bundlePricePointResponse() == null)
		{
			dismiss();
			return;
		} 
		
		else if (getInj_bundlePricePointResponse().tournamentTickets == null)
		{
			dismiss();
			return;
		} 
		else
		{
			// Reached only when both checks pass, so the copy is never made from null.
			wList_blackjackTicketsPerCity = new ArrayList<BlackjackTournamentTicketProduct>(getInj_bundlePricePointResponse().tournamentTickets);
		}
		
		setupOnClickListeners_2();
		setupXMLs_onCreate_bundleOfferDialog_9();
	}
	
	
	/**
	 * Removing listeners before cancel matters: AnimatorSet.cancel also fires onAnimationEnd,
	 * which would otherwise run the hide set's GONE callback during dismissal. Any exception is
	 * only logged, and the finally block makes sure the base dismissal always runs.
	 */
	@Override
	public void onDismissMyDialog()
	{
		try
		{
			if (wContainer_TicketBouquet.hasOnClickListeners())
			{
				wContainer_TicketBouquet.setOnClickListener(null);
			}
			if (wBTN_closeTicketsPerCityMiniDialog.hasOnClickListeners())
			{
				wBTN_closeTicketsPerCityMiniDialog.setOnClickListener(null);
			}
			if (wAnimatorSet_showContainer_ticketsPerCityPopup != null)
			{
				wAnimatorSet_showContainer_ticketsPerCityPopup.removeAllListeners();
				wAnimatorSet_showContainer_ticketsPerCityPopup.cancel();
			}
			if (wAnimatorSet_hideContainer_ticketsPerCityPopup != null)
			{
				wAnimatorSet_hideContainer_ticketsPerCityPopup.removeAllListeners();
				wAnimatorSet_hideContainer_ticketsPerCityPopup.cancel();
			}
		}
		catch (Exception e)
		{
			Log.error("BundleOfferDialog", "Error while dismissing dialog.");
		}
		finally
		{
			super.onDismissMyDialog();
		}
	}
	
  
	private void setupOnClickListeners_2 ()
	{
		// The hasOnClickListeners guards keep an existing listener from being replaced if this
		// setup runs again.
		if (!wContainer_TicketBouquet.hasOnClickListeners())
		{
			wContainer_TicketBouquet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playAnimation_showContainer_TicketsPerCityMiniDialog();
					// The analytics event is sent on every bouquet tap, even when the show
					// animation is skipped because one is already running.
					AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.BUNDLE_OFFER_SHOW_TICKETS);
				}
			});
		}
		
		
		if (!wBTN_closeTicketsPerCityMiniDialog.hasOnClickListeners())
		{
			wBTN_closeTicketsPerCityMiniDialog.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playAnimation_hideContainer_TicketsPerCityMiniDialog();
					
				}
			});
		}
		
	}
	
	
	
	/**
	 * Does nothing while the current show set is started, so repeated taps don't restart it.
	 */
	private void playAnimation_showContainer_TicketsPerCityMiniDialog ()
	{  
		if (wAnimatorSet_showContainer_ticketsPerCityPopup != null && !wAnimatorSet_showContainer_ticketsPerCityPopup.isStarted())
		{
			if (wContainer_TicketsPerCityPopup != null)
			{
				// The popup grows from 0.8 to 1 over 316 ms with BACK_OUT overshoot, while alpha
				// rises from 0.01 to 1 over 300 ms.
				Animator anim0 = ObjectAnimator.ofFloat(wContainer_TicketsPerCityPopup, "scaleX", 0.8F, 1).setDuration(316);
				anim0.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
				
				Animator anim1 = ObjectAnimator.ofFloat(wContainer_TicketsPerCityPopup, "scaleY", 0.8F, 1).setDuration(316);
				anim1.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
				
				Animator anim2 = ObjectAnimator.ofFloat(wContainer_TicketsPerCityPopup, "alpha", 0.01F, 1).setDuration(300);
				anim2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				// Cancelling the hide set fires its end callback, which sets GONE; the show set
				// starts after that, so its onAnimationStart can make the popup VISIBLE again and
				// the two don't fight.
				if (wAnimatorSet_hideContainer_ticketsPerCityPopup != null)
				{
					wAnimatorSet_hideContainer_ticketsPerCityPopup.cancel();
				}
				wAnimatorSet_showContainer_ticketsPerCityPopup = new AnimatorSet();
				wAnimatorSet_showContainer_ticketsPerCityPopup.playTogether(anim0, anim1, anim2);
				wAnimatorSet_showContainer_ticketsPerCityPopup.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// VISIBLE is needed because a finished hide left the popup GONE; the 0
						// scale holds only until the animators write their first value of 0.8.
						wContainer_TicketsPerCityPopup.setVisibility(View.VISIBLE);
						wContainer_TicketsPerCityPopup.setScaleX(0.0F);
						wContainer_TicketsPerCityPopup.setScaleY(0.0F);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
				});
				wAnimatorSet_showContainer_ticketsPerCityPopup.start();
			}
		}
	}
	
	
	
	  
	/**
	 * Does nothing while the current hide set is started; it does not cancel a running show set.
	 */
	private void playAnimation_hideContainer_TicketsPerCityMiniDialog ()
	{
		if (wAnimatorSet_hideContainer_ticketsPerCityPopup != null && !wAnimatorSet_hideContainer_ticketsPerCityPopup.isStarted())
		{
			if (wContainer_TicketsPerCityPopup != null)
			{
				// Starting from the current scale and alpha lets a hide during a half-played show
				// continue from where the popup is, with no jump; all three animations run 200 ms
				// down to scale 0.8 and alpha 0.
				Animator animator0 = ObjectAnimator.ofFloat(wContainer_TicketsPerCityPopup, "scaleX", wContainer_TicketsPerCityPopup.getScaleX(), 0.8F).setDuration(200);
				animator0.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
				
				Animator animator1 = ObjectAnimator.ofFloat(wContainer_TicketsPerCityPopup, "scaleY", wContainer_TicketsPerCityPopup.getScaleY(), 0.8F).setDuration(200);
				animator1.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
				
				Animator animator2 = ObjectAnimator.ofFloat(wContainer_TicketsPerCityPopup, "alpha", wContainer_TicketsPerCityPopup.getAlpha(), 0F).setDuration(200);
				animator2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				
				wAnimatorSet_hideContainer_ticketsPerCityPopup = new AnimatorSet();
				wAnimatorSet_hideContainer_ticketsPerCityPopup.playTogether(animator0,animator1,animator2);
				wAnimatorSet_hideContainer_ticketsPerCityPopup.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// GONE is set only at the end, so the popup stays visible while it fades;
						// a cancel of this set also lands here.
						if (wContainer_TicketsPerCityPopup != null)
						{
							wContainer_TicketsPerCityPopup.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				wAnimatorSet_hideContainer_ticketsPerCityPopup.start();
			}
		}
	}
	
	
	/**
	 * Makes the bouquet container visible and gives it its selector drawable, fills the city
	 * labels and total, then applies setShadow to all eight count labels.
	 */
	private void setupXMLs_onCreate_bundleOfferDialog_9 ()
	{
		
		wContainer_TicketBouquet.setVisibility(View.VISIBLE);
		
		wIV_ticketBouquet.setImageDrawable(wInj_context.getResources().getDrawable(R.drawable.bundle_dialogue_ticketsicon_selector));
		
		setupTicketsPerCity();
		
		
		setShadow( wTV_AmountTicketsAthens,
                   wTV_AmountTicketsSingapore,
                   wTV_AmountTicketsBahamas,
                   wTV_AmountTicketsLondon,
                   wTV_AmountTicketsMacau,
                   wTV_AmountTicketsSydney,
                   wTV_AmountTicketsLasVegas,
                   wTV_AmountTicketsMonteCarlo);
	 
	}
	
	/**
	 * Each entry's tournamentTypeId from 1 to 8 selects holder index 0 to 7; an id outside that
	 * range throws IndexOutOfBoundsException. For example, entries (id 3, 2 tickets) and (id 7, 5
	 * tickets) show "2x Bahamas" and "5x Vegas" and a total of 7. With a duplicate id, the later
	 * entry overwrites the label but both are added to the total.
	 */
	private void setupTicketsPerCity ()
	{
		int tickets = 0; 
		List<BlackjackTournamentTicketProduct> tickets_city = getInj_bundlePricePointResponse().tournamentTickets;
		
		int cityTicketsPerGame, 
			cityId;
		
		// A null or empty list leaves every city dimmed and the total at 0.
		if (tickets_city != null && !tickets_city.isEmpty())
		{
			for (int k = 0; k<tickets_city.size(); k++)
			{
				cityId = tickets_city.get(k).tournamentTypeId;
				cityTicketsPerGame = tickets_city.get(k).numOfTickets;
				tickets += cityTicketsPerGame;
				wList_TournamentsForBundleOfferTickets.get(cityId-1).showTicketCount(cityTicketsPerGame);
			}
		}
		
		// Only a total above one gets the plural, so both 0 and 1 read "Ticket".
		if (tickets > 1)
			wTV_ticketBouquetValue.setText(tickets + " Tickets");
		else
			wTV_ticketBouquetValue.setText(tickets + " Ticket");
	}
	
	
	
	
	
	
	/**
	 * Binds one city name to its count label and icon; the icon is dimmed at construction and
	 * brought to full alpha once a count is shown.
	 */
	public class TournamentForBundleOfferTickets 
	{
		public String cityName;
		public MyTextView amountView;
		public ImageView iconView;
		public final float dimmedAlpha;
		public final float fullAlpha;
		
		public TournamentForBundleOfferTickets (String name, MyTextView textView, ImageView imageView) 
		{
			dimmedAlpha = 0.2F;
			fullAlpha = 1.0F;
			
			cityName = name;
			amountView = textView;
			iconView = imageView;
			
			amountView.setText(cityName);
			dimIcon();
		}
		
		public final void dimIcon () 
		{
			iconView.setAlpha(dimmedAlpha);
		}
		
		/**
		 * For x = 3, amount is "3x " of length 3; the 1.5 size span covers indices 0 to 2, which
		 * is "3x" without the trailing space, and the 1.0 span starts at 3 and covers the city
		 * name.
		 */
		public void showTicketCount (int x) 
		{
			String amount = x+"x ";
			String name = this.cityName;
			
			SpannableString finalText = new SpannableString(amount + name);
			RelativeSizeSpan amountSize = new RelativeSizeSpan(1.5F);
			RelativeSizeSpan nameSize = new RelativeSizeSpan(1.0F);
			
			finalText.setSpan(amountSize, 0, amount.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			finalText.setSpan(nameSize, amount.length(), amount.length()+name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			amountView.setText(finalText);
			
			iconView.setAlpha(fullAlpha);
		}
	}
	
	/**
	 * The declaration order here fixes the holder order in onCreate and so the tournamentTypeId
	 * mapping; reordering the constants would shift which city each id reaches.
	 */
	public enum enumNamesOfCities
	{
		Athens,
		Singapore,
		Bahamas,
		London,
		Macau,
		Sydney,
		Vegas,
		MCarlo;
		
		/**
		 * Returns a new array on each call, with the constants in declaration order.
		 */
		public static enumNamesOfCities[] allCities() 
		{
		    return new enumNamesOfCities[] { enumNamesOfCities.Athens, 
					                         enumNamesOfCities.Singapore, 
					                         enumNamesOfCities.Bahamas, 
					                         enumNamesOfCities.London, 
					                         enumNamesOfCities.Macau, 
					                         enumNamesOfCities.Sydney, 
					                         enumNamesOfCities.Vegas,
					                         enumNamesOfCities.MCarlo };
		}
	}
}
