/*
 * Shows a timed bundle purchase offer built from one BundlePricePointResponse, with chips,
 * diamonds, spins, scratches, VIP points and price, and reports buy clicks and dismissal to an
 * IListener_BundleOfferDialog. onCreate binds the views first, then hooks dismissal, then
 * populates, because every setter writes into views found by __bindViews. The CompositeDisposable
 * holds the countdown subscription. startCountdown adds to it, stopCountdownTimer clears it so it
 * can be reused, and dismissal disposes it for good. When the countdown reaches zero the dialog
 * dismisses itself.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BundleOfferDialog extends SquareDialog{
	protected Context wInj_context = null;
	private BundlePricePointResponse wInj_bundlePricePointResponse = null;
	private IListener_BundleOfferDialog wInj_IListener_bundleOfferDialog = null;

	/**
	 * Only BLUE exists and it is the default, so setBundleImages always takes its BLUE branch
	 * unless this field is changed.
	 */
	private ENUM_TYPES_OF_BUNDLE_OFFER wInj_Enum_TypeOfBundleOffer = ENUM_TYPES_OF_BUNDLE_OFFER.BLUE;

	ImageView wIV_title = null;
	ImageView wIV_bundleWord = null;
	ImageView wIV_chips = null;
	MyTextView wTV_chipsValue = null;
	ImageView wIV_diamonds = null;
	MyTextView wTV_diamondsValue = null;
	ImageView wIV_bonusPerksBackground = null;
	MyTextView wTV_expiresIn = null;
	Button wBTN_buyBundleOffer = null;
	MyTextView wTV_VIPPointsValue = null;
	MyTextView wTV_VIPPointsWord = null;
	ImageView wIV_currentVIPStatus = null;

	protected FrameLayout wContainer_LuckyWheel = null;
	protected MyTextView wTV_luckyWheelValue = null;
	protected FrameLayout wContainer_Scratches = null;
	protected MyTextView wTV_scratchValue = null;
	protected FrameLayout wContainer_TicketBouquet = null;
	protected ImageView wIV_ticketBouquet = null;
	protected MyTextView wTV_ticketBouquetValue = null;
	protected ViewGroup wContainer_TicketsPerCityPopup = null;
	protected Button wBTN_closeTicketsPerCityMiniDialog = null;

	/**
	 * Created in the constructor so startCountdown can add to it before any dismissal disposes it.
	 */
	private CompositeDisposable wCompositeDisposable = null;


	public BundleOfferDialog(Context pContext, BundlePricePointResponse bundlePricePointResponse, IListener_BundleOfferDialog IListener_bundleOfferDialog){
		// The layout resource is handed to SquareDialog, which makes it available to the
		// findViewById calls in __bindViews.
		super(pContext, true, R.layout.m);
		wInj_context = pContext;
		wInj_bundlePricePointResponse = bundlePricePointResponse;
		wInj_IListener_bundleOfferDialog = IListener_bundleOfferDialog;
		wCompositeDisposable = new CompositeDisposable();
	}

	private void onBuyButtonClicked(View v){
		wInj_IListener_bundleOfferDialog.onBuy();
	}

	/**
	 * Must run after super.onCreate has set the layout. Otherwise findViewById finds nothing, and
	 * later setters either dismiss on null views or fail.
	 */
	public final void __bindViews(){
		wIV_title = findViewById(R.id.V0);
		wIV_bundleWord = findViewById(R.id.Q0);
		wIV_chips = findViewById(R.id.R0);
		wTV_chipsValue = findViewById(R.id.W0);
		wIV_diamonds = findViewById(R.id.T0);
		wTV_diamondsValue = findViewById(R.id.X0);

		wIV_bonusPerksBackground = findViewById(R.id.P0);
		wContainer_LuckyWheel = findViewById(R.id.J0);
		wTV_luckyWheelValue = findViewById(R.id.Z0);

		wContainer_Scratches = findViewById(R.id.K0);
		wTV_scratchValue = findViewById(R.id.a1);

		wTV_expiresIn = findViewById(R.id.Y0);
		wBTN_buyBundleOffer = findViewById(R.id.N0);
		wTV_VIPPointsValue = findViewById(R.id.d1);
		wTV_VIPPointsWord = findViewById(R.id.c1);
		wIV_currentVIPStatus = findViewById(R.id.S0);
		wContainer_TicketBouquet = findViewById(R.id.L0);
		wIV_ticketBouquet = findViewById(R.id.U0);
		wTV_ticketBouquetValue = findViewById(R.id.b1);
		wContainer_TicketsPerCityPopup = findViewById(R.id.M0);
		wBTN_closeTicketsPerCityMiniDialog = findViewById(R.id.O0);

		wBTN_buyBundleOffer.setOnClickListener(v -> {
			onBuyButtonClicked(v);
		});
	}

	public BundlePricePointResponse getInj_bundlePricePointResponse()
	{
		return wInj_bundlePricePointResponse;
	}

	/**
	 * Returns the same response as getInj_bundlePricePointResponse. The bundle itself is the item
	 * to buy.
	 */
	public BundlePricePointResponse getItemToBuy()
	{
		return wInj_bundlePricePointResponse;
	}


	public final void updateBuyButtonText(){
		// Prefixes the price's string form with a dollar sign, so a price of 4.99 displays as
		// "$4.99".
		wBTN_buyBundleOffer.setText("$"+wInj_bundlePricePointResponse.parentPricePoint.price);
	}

	public final void setBundleImages(){
		// Each case swaps the bundle word, chip, diamond, perk background and button art. The
		// default case leaves the layout's own images in place.
		switch(wInj_Enum_TypeOfBundleOffer){

			case BLUE:
				wIV_bundleWord.setImageDrawable(wContext.getResources().getDrawable(R.drawable.i));
				wIV_chips.setImageDrawable(wContext.getResources().getDrawable(R.drawable.j));
				wIV_diamonds.setImageDrawable(wContext.getResources().getDrawable(R.drawable.l));
				wIV_bonusPerksBackground.setImageDrawable(wContext.getResources().getDrawable(R.drawable.h));
				wBTN_buyBundleOffer.setBackgroundResource(R.drawable.k);
				break;

			default:
				break;
		}
	}





	public final void setChipsValue(){
		CheckoutPricePointResponse chipsPricePoint = wInj_bundlePricePointResponse.chipsPricePoint;
		// A missing price point or view closes the dialog rather than showing an empty value.
		if(chipsPricePoint == null || wTV_chipsValue ==null){
			dismiss();
			return;
		}
		wTV_chipsValue.setText(FormatMoney.format(chipsPricePoint.value));
	}

	public final void setVipStatusImage(){
		// loyaltyLevel is used directly as an index into VIP_LEVEL_IMG, so it must lie within that
		// array's bounds.
		int wIndex_VIPLevel = CommonApplication.getInstance().getMainResponse().loyaltyLevel;
		wIV_currentVIPStatus.setImageResource(Constants.VIP_LEVEL_IMG[wIndex_VIPLevel]);
	}

	public final void setDiamondsValue(){
		CheckoutPricePointResponse diamondsPricePoint = wInj_bundlePricePointResponse.diamondsPricePoint;

		if(diamondsPricePoint == null || wTV_diamondsValue ==null){
			dismiss();
			return;
		}
		wTV_diamondsValue.setText(FormatMoney.format(diamondsPricePoint.value));
	}

	public final void setTitleImage(){
		// Prices under 2 get the first title image. For example, 1.99 selects R.drawable.m, while
		// 2 or more selects R.drawable.n.
		if(wInj_bundlePricePointResponse.parentPricePoint.price<2){
			wIV_title.setImageResource(R.drawable.m);
		}else{
			wIV_title.setImageResource(R.drawable.n);
		}
	}

	public final void setSpinsAndScratches(){
		Integer spins = wInj_bundlePricePointResponse.luckyWheelSpins;

		// Spins and every view touched below must be present. Any null closes the dialog before
		// text is set.
		if(spins == null || wTV_luckyWheelValue ==null || wTV_scratchValue ==null || wContainer_TicketBouquet ==null || wContainer_TicketsPerCityPopup ==null){
			dismiss();
			return;
		}

		// Only counts above one are plural, so 1 shows "1 Spin" and 0 also shows the singular "0
		// Spin".
		if(spins>1)
		{
			wTV_luckyWheelValue.setText(wInj_bundlePricePointResponse.luckyWheelSpins+" Spins");
		}
		else{
			wTV_luckyWheelValue.setText(wInj_bundlePricePointResponse.luckyWheelSpins+" Spin");
		}

		// Follows the same plural rule as spins: 3 shows "3 Scratches", while 1 or 0 uses
		// "Scratch".
		if(wInj_bundlePricePointResponse.scratches.intValue()>1)
		{
			wTV_scratchValue.setText(wInj_bundlePricePointResponse.scratches+" Scratches");
		}
		else
		{
			wTV_scratchValue.setText(wInj_bundlePricePointResponse.scratches+" Scratch");
		}

		//We hide this element
		wContainer_TicketBouquet.setVisibility(View.GONE);

		//We hide this element
		wContainer_TicketsPerCityPopup.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		__bindViews();
		// Routes every dismissal, including the one the countdown triggers on completion, through
		// onDismissMyDialog.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissMyDialog();
			}

		});

		populateViews();
	}


	public void onDismissMyDialog(){
		{//RX Cleanup
			// Disposal is final. After it, stopCountdownTimer skips its clear because isDisposed
			// is true.
			if(wCompositeDisposable !=null && !wCompositeDisposable.isDisposed()){
				wCompositeDisposable.clear();
				wCompositeDisposable.dispose();
			}
		}

		// Removing the listener and nulling the callback make sure onDismissed fires at most once.
		this.setOnDismissListener(null);
		if(wInj_IListener_bundleOfferDialog !=null){
			wInj_IListener_bundleOfferDialog.onDismissed();
			wInj_IListener_bundleOfferDialog = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the ticking when the dialog stops, so no more text updates arrive. The composite
		// stays usable for resetCounter.
		stopCountdownTimer();
	}

	public final void populateViews(){
		// Without a response there is nothing to show, so the dialog closes before any setter
		// reads it.
		if(wInj_bundlePricePointResponse == null){
			dismiss();
			return;
		}
		setTitleImage();
		setVipStatusImage();
		setChipsValue();
		setDiamondsValue();
		setSpinsAndScratches();
		setBundleImages();
		// expires_in is treated as the milliseconds remaining from now, not as a point in time.
		startCountdown(wInj_bundlePricePointResponse.parentPricePoint.expires_in);
		updateBuyButtonText();
		wTV_VIPPointsValue.setText("+"+wInj_bundlePricePointResponse.parentPricePoint.loyalty_points);
		setShadow(wTV_expiresIn,//
				wTV_VIPPointsValue,//
				wTV_VIPPointsWord);

		setShadow(wBTN_buyBundleOffer);
	}

	/**
	 * Ticks start at once and then come every second on the computation scheduler, each mapped to
	 * remaining = start − tick×1000. For a start of 3000, the emitted values are 3000, 2000 and
	 * 1000. The next value, 0, fails takeWhile, so the stream completes on the main thread and
	 * doOnComplete dismisses the dialog.
	 */
	public final void startCountdown(long endOfCounterInMillis){
		wCompositeDisposable.add(
				Observable.interval(0,1, TimeUnit.SECONDS)//
				.subscribeOn(Schedulers.computation())//
				.map(tick -> endOfCounterInMillis - tick*1000)//
				.takeWhile(tick -> tick > 0l)//
						.observeOn(AndroidSchedulers.mainThread())//
						.doOnComplete(() -> dismiss())//
						.subscribeWith(new DisposableObserver<Long>(){

							@Override
							public void onNext(Long millisLeft) {
								// Math.max keeps the formatted value from going negative, although
								// takeWhile already passes only positive values.
								String timeLeftAsString = Utilities.formatDuration(Math.max(0, millisLeft));

								Spannable styledString = new SpannableString("Expires in:\n"+timeLeftAsString);
								// "Expires in:\n" has 12 characters, so offsets 0 to 12 style the
								// label and its newline, and 12 onward styles the time.
								styledString.setSpan(new RelativeSizeSpan(1.1f), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//Bigger "expires in"
								styledString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), R.color.h, null)), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								styledString.setSpan(new RelativeSizeSpan(1.1f), 12,timeLeftAsString.length()+12,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//Bigger time
								styledString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), R.color.e, null)), 12,timeLeftAsString.length()+12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								wTV_expiresIn.setLineSpacing(0f, 1.15f);
								wTV_expiresIn.setText(styledString);
							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onComplete() {

							}

						}));
	}

	/**
	 * Any running countdown is cleared first so two timers never update the label at once. A new
	 * one starts only when a purchase is still offered.
	 */
	public void resetCounter(long endOfCounterEpochMillis, boolean pHasPurchaseOption)
	{
		stopCountdownTimer();
		if (pHasPurchaseOption)
		{
			startCountdown(endOfCounterEpochMillis);
		}

	}

	public void setShadow(MyTextView... textViews)
	{
		for(android.widget.TextView tv : textViews)
		{
			// Shadow radius and both offsets are 7% of the text size, truncated to an int. For
			// example, 40 px text gives 2.8, which becomes 2.
			tv.setShadowLayer((int)(tv.getTextSize() * 0.07f), (int)(tv.getTextSize() * 0.07f), (int)(tv.getTextSize() * 0.07f), ResourcesCompat.getColor(wContext.getResources(), R.color.f, null));
		}
	}

	public void stopCountdownTimer(){
		if(wCompositeDisposable != null && !wCompositeDisposable.isDisposed()){
			// clear rather than dispose, so that startCountdown can still add a new subscription
			// later.
			wCompositeDisposable.clear();
		}
	}

	public void setShadow(Button... buttons){
		for(android.widget.Button btn : buttons){
			btn.setShadowLayer((int)(btn.getTextSize() * 0.07f), (int)(btn.getTextSize() * 0.07f), (int)(btn.getTextSize() * 0.07f), ResourcesCompat.getColor(wContext.getResources(), R.color.f, null));
		}
	}

	/**
	 * onBuy is called from the buy button. onDismissed is called once, from onDismissMyDialog.
	 */
	public interface IListener_BundleOfferDialog{
		void onBuy();
		void onDismissed();
	}

	public enum ENUM_TYPES_OF_BUNDLE_OFFER{
		BLUE;

		/**
		 * Returns a new array on each call, so callers may change it without affecting other
		 * callers.
		 */
		public static ENUM_TYPES_OF_BUNDLE_OFFER[] allTypes()
		{
			return new ENUM_TYPES_OF_BUNDLE_OFFER[]{//
					BLUE};
		}
	}

}
