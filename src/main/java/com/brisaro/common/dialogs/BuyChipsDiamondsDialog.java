/*
 * A purchase dialog that lets the user pick a chips or diamonds price point and reports a buy or
 * close to registered listeners. It is opened through showForType, whose show() call runs onCreate
 * to bind views and attach click handlers. After that, selectVirtualGoodType fills the adapter and
 * preselects an item, and startPulseAnimation keeps the price text pulsing. Item clicks and tab
 * clicks route back through updatePricePoint and selectVirtualGoodType. The buy button and close
 * view hand the result to every listener. dismiss stops the pulse and drops the adapter, list and
 * listener set, so later notify, add and remove calls do nothing.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.BuyItemAdapter;
import com.brisaro.common.interfaces.BuyChipsDiamondsDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.SeasonalUtils;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BuyChipsDiamondsDialog extends Dialog
{
	public FrameLayout contentLayout;
	public FrameLayout emptyStateLayout; 
	public FrameLayout chipsTab; 
	public FrameLayout diamondsTab; 
	/**
	 * Raw HashSet of listener objects, so adding the same listener twice keeps one entry and
	 * notification order is unspecified.
	 */
	public Set listeners;
	public ListView itemList;
	public BuyItemAdapter adapter;
	public MyButton buyButton;
	public MyTextView vipText;
	public MyTextView bonusText;
	public MyTextView valueText;
	public ImageView vipImage;
	public ImageView typeImage;
	/**
	 * Tab being shown; it decides which price points the adapter holds and lets tab clicks skip
	 * reloading the current tab.
	 */
	public VirtualGoodType currentType;
	/**
	 * Set to true by onCreate and showForType, and cleared only through setShown.
	 */
	public boolean shown;
	public AnimatorSet pulseAnimator;
	public Context context;
	public FrameLayout currencyLayout;
	public MyButton earnChipsButton;
	
	/**
	 * The context is kept for string and drawable lookups and for building the adapter in
	 * onCreate.
	 */
	public BuyChipsDiamondsDialog(Context context)
	{
		super(context, R.style.c);
		this.context = context;
		listeners = new HashSet();
	}
	
	@Override
	public void dismiss()
	{
		// The window closes before the pulse is cancelled, so the end callback fired by cancel
		// sees isShowing() false and does not restart the pulse.
		super.dismiss();
		
		if (pulseAnimator != null)
		{
			pulseAnimator.cancel();
			pulseAnimator = null;
		}
		
		if (adapter != null)
		{
			adapter = null;
		}
		
		if (itemList != null)
		{
			itemList = null;
		}
		
		if (listeners != null)
		{
			listeners = null;
		}
	}
	
	/**
	 * Once dismiss has nulled the set, this silently ignores new listeners.
	 */
	public void addListener(BuyChipsDiamondsDialogListener listener)
	{
		if (listeners != null)
		{
			listeners.add(listener);
		}		
	}

	/**
	 * Adds rather than replaces: listeners registered earlier still receive events.
	 */
	public void setListener(BuyChipsDiamondsDialogListener listener)
	{
		addListener(listener);
	}

	/**
	 * Chips can be earned from the earn-chips tab outside a purchase, so the balance is refreshed
	 * when the dialog closes on that tab.
	 */
	public boolean shouldRefreshProfile()
	{
		return currentType == VirtualGoodType.EARN_CHIPS;
	}
	
	/**
	 * Called by the buy button with the checked price point and false for the second argument;
	 * each listener gets the same response object.
	 */
	public final void notifyPurchased(CheckoutPricePointResponse result, Boolean isApplePaySelected)
	{
		if (listeners != null)
		{
			Iterator i = listeners.iterator();
			
			while (i.hasNext())
			{
				((BuyChipsDiamondsDialogListener)i.next()).onBuyPricePoint(result, isApplePaySelected);
			}
		}
	}
	
	public final void notifyClosed()
	{
		if (listeners != null)
		{
			Iterator i = listeners.iterator();
			
			while (i.hasNext())
			{
				((BuyChipsDiamondsDialogListener)i.next()).onClose();
			}
		}
	}
	
	public boolean isShown()
	{
		return shown;
	}
	
	public void removeListener(BuyChipsDiamondsDialogListener listener)
	{
		if (listeners != null)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Binds every view and handler on first show, so the fields used by selectVirtualGoodType and
	 * updatePricePoint are null until show() has run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setCancelable(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().windowAnimations = R.style.b;
	    setContentView(R.layout.n);	
	    
	    shown = true;

	    contentLayout = (FrameLayout)findViewById(R.id.s2);
	    emptyStateLayout = (FrameLayout)findViewById(R.id.x2);
        currencyLayout = (FrameLayout)findViewById(R.id.i1);
        buyButton = (MyButton)findViewById(R.id.e1);
        chipsTab = (FrameLayout)findViewById(R.id.Sb);
        diamondsTab = (FrameLayout)findViewById(R.id.Tb);
        itemList = (ListView)findViewById(R.id.u3);
        vipText = (MyTextView)findViewById(R.id.j1);
        bonusText = (MyTextView)findViewById(R.id.k1);
        valueText = (MyTextView)findViewById(R.id.l1);
        vipImage = (ImageView)findViewById(R.id.o1);
        typeImage = (ImageView)findViewById(R.id.h1);
        
        adapter = new BuyItemAdapter(context);
        itemList.setAdapter(adapter); 
        
        emptyStateLayout.setVisibility(View.GONE);
       
        findViewById(R.id.v1).setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v)
        	{
        		notifyClosed();
        	}	        		
        });
       
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int id, long rowId)
			{
                 View normalized = view;
                 normalized.setSelected(true);
                 
                 if (adapter != null)
                 {
					 adapter.setSelectedPosition(id);
					 updatePricePoint(adapter.getItems().get(id));
                 }
			}
			
		});       
		
		buyButton.setOnClickListener(new View.OnClickListener()
      	 {
      		 @Override
      		 public void onClick(View v)
      		 {
      			 final ListView list = itemList;
      		     // When nothing is checked, the adapter's remembered selection is pushed into the
      		     // list. If the list still reports no checked row afterwards, the purchase is
      		     // refused with a toast instead.
      		     if (list.getCheckedItemPosition() == -1)
      		     {
      		    	 itemList.setSelection(adapter.getSelectedPosition());
      			     itemList.setItemChecked(adapter.getSelectedPosition(), true); 
      			 }      			 
      			  
      		     if (list.getCheckedItemPosition() != -1)
      		     {
      	        	 adapter.setSelectedPosition(itemList.getCheckedItemPosition());
      	        	 notifyPurchased(adapter.getItem(itemList.getCheckedItemPosition()), false);      	        	   
	        	 }
      		     else
 	        	 {
      		    	CommonApplication.getInstance().showToastShort(context.getString(R.string.N3), true);
      		     }
      	     }
      	 });
       
		// Clicking the tab already shown does nothing, so the current selection is not reset to
		// the users' choice item.
		chipsTab.setOnClickListener(new View.OnClickListener()
      	{
      		public void onClick(View v)
      		{
      			if (currentType != VirtualGoodType.CHIPS)
      			{
      				selectVirtualGoodType(VirtualGoodType.CHIPS);
      			}
      		}
      	});
    
		diamondsTab.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (currentType != VirtualGoodType.DIAMONDS)
				{
					selectVirtualGoodType(VirtualGoodType.DIAMONDS);
				}
			}
		});

	    // The content starts fully transparent so the post-layout entrance runs on an invisible
	    // view, and the alpha check inside limits the animation to that state.
	    contentLayout.setAlpha(0f);
	    
	    Utilities.postAfterLayout(contentLayout, new Runnable()
	    {
	    	@Override
	    	public void run()
	    	{
	    		if (contentLayout.getAlpha() == 0f)
	    		{    			
	    			// The target scale comes from the laid-out content. The view starts 0.03 below
	    			// it, for example at 0.97 for a scale of 1.0, and grows back over 333 ms while
	    			// fading in, with BACK_OUT giving a slight overshoot.
	    			float scaleFactor = Utilities.calcDialogScale(contentLayout, 0.81f);
	    			
					contentLayout.setScaleX(scaleFactor - 0.03f);
					contentLayout.setScaleY(scaleFactor - 0.03f);
					
					Animator fadeAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f).setDuration(333);
					fadeAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

					Animator scaleXanim = ObjectAnimator.ofFloat(contentLayout, "scaleX", scaleFactor).setDuration(333);			    	
			        scaleXanim.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
			        
					Animator scaleYAnim = 	ObjectAnimator.ofFloat(contentLayout, "scaleY", scaleFactor).setDuration(333);
					scaleYAnim.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
					
			        AnimatorSet set = new AnimatorSet();

			        set.playTogether(fadeAnim, scaleXanim, scaleYAnim);
			        set.start();
	 			}
	    	}
	    }); 
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		CommonApplication.playSound(1);
	}
	
	/**
	 * Swaps tab backgrounds, loads the matching price points into the adapter, and dims the
	 * currency area to half opacity for diamonds. The earn-chips branch keeps whatever items the
	 * adapter already holds.
	 */
	public final void selectVirtualGoodType(VirtualGoodType type)
	{		
		if (type == VirtualGoodType.CHIPS)
		{
			chipsTab.setBackground(context.getResources().getDrawable(R.drawable.J));
			diamondsTab.setBackground(context.getResources().getDrawable(R.drawable.K));
			currentType = VirtualGoodType.CHIPS;
			adapter.setItems(CommonApplication.getInstance().getChipsPricePoints());
			adapter.notifyDataSetChanged();
			typeImage.setImageResource(R.drawable.u);
			currencyLayout.setAlpha(1f);
		}
		else if (type == VirtualGoodType.DIAMONDS)
		{
			chipsTab.setBackground(context.getResources().getDrawable(R.drawable.I));
			diamondsTab.setBackground(context.getResources().getDrawable(R.drawable.L));
			currentType = VirtualGoodType.DIAMONDS;
			adapter.setItems(CommonApplication.getInstance().getDiamondsPricePoints());
			adapter.notifyDataSetChanged();
			typeImage.setImageResource(R.drawable.v);
			currencyLayout.setAlpha(0.5f);
		}
		else if (type == VirtualGoodType.EARN_CHIPS)
		{
			chipsTab.setBackground(context.getResources().getDrawable(R.drawable.I));
			diamondsTab.setBackground(context.getResources().getDrawable(R.drawable.K));
			currentType = VirtualGoodType.EARN_CHIPS;
			// No earn-chips button is bound and this tab loads no items, so the button is pressed
			// only when set, and the loop below counts by getCount, which is 0 without items.
			if (earnChipsButton != null)
			{
				earnChipsButton.setPressed(true);
			}
		}
		
		// Preselects the first item whose users_choice is 1 and refreshes the bonus and price text
		// from it. If no item matches, the previous selection and text stay as they were.
		for (int i=0; i < adapter.getCount(); i++)
		{
			if (adapter.getItems().get(i).users_choice == 1)
			{
				adapter.setSelectedPosition(i);
				updatePricePoint(adapter.getItems().get(i));
				break;
			}
		}
	}
	
	public void setShown(boolean shown)
	{
		this.shown = shown;
	}
	
	/**
	 * Maps 0 to chips, 1 to diamonds and 2 to earn chips; any other value falls back to chips.
	 */
	public void showForType(int type)
	{
		if (type == 0)
		{
			currentType = VirtualGoodType.CHIPS;
		}
		else if (type == 1)
		{
			currentType = VirtualGoodType.DIAMONDS;
		}
		else if (type == 2)
		{
			currentType = VirtualGoodType.EARN_CHIPS;
		}
		else
		{
			currentType = VirtualGoodType.CHIPS;
		}
		
		shown = true;
		// show() has to come first because it triggers onCreate, which binds the views and adapter
		// used by the rest of this method.
		show();
		
		if (CommonApplication.getInstance().getLoyaltyLevelDetails() != null)
		{			
			// The loyalty level id indexes the VIP image array directly, so it must lie within
			// that array's bounds. The text is the level name and a string resource, both
			// upper-cased, on two lines.
			vipImage.setImageResource(Constants.VIP_LEVEL_IMG[CommonApplication.getInstance().getLoyaltyLevelDetails().id]);
			vipText.setText(CommonApplication.getInstance().getLoyaltyLevelDetails().name.toUpperCase() + "\n" + 
					context.getString(R.string.i1).toUpperCase());
		}
		
        Bitmap holidayBackground = SeasonalUtils.getSeasonalBackground();
		
		// The seasonal bitmap is used only when one exists and the stored preference is true; when
		// the preference is unset, a boolean resource supplies the default.
		if (holidayBackground != null &&
				CommonApplication.getInstance().getPreferences().getBoolean(CommonApplication.getInstance().getString(R.string.l4),  						 		 
					CommonApplication.getInstance().getResources().getBoolean(R.bool.h)))
		{	
			contentLayout.setBackground(new BitmapDrawable(holidayBackground));
		}
		else
		{
			contentLayout.setBackgroundResource(R.drawable.p);
		}
		
		selectVirtualGoodType(currentType);
		startPulseAnimation();
	}
	
	/**
	 * Pulses the price text from 1 to 1.2 and back over 999 ms after a 999 ms delay. The end
	 * listener restarts it, giving roughly a two-second cycle for as long as the dialog is
	 * showing.
	 */
	public final void startPulseAnimation()
	{
		// Listeners are removed before cancelling because cancel fires onAnimationEnd, which would
		// otherwise restart the old set alongside the new one.
		if (pulseAnimator != null && 
				pulseAnimator.isStarted())
		{
			pulseAnimator.removeAllListeners();
			pulseAnimator.cancel();
		}
		
		pulseAnimator = new AnimatorSet(); 
		
		Animator scaleXanim = ObjectAnimator.ofFloat(valueText, "scaleX", 1f, 1.2f, 1f).setDuration(999);			    	
        scaleXanim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        scaleXanim.setStartDelay(999);
        
		Animator scaleYAnim = 	ObjectAnimator.ofFloat(valueText, "scaleY", 1f, 1.2f, 1f).setDuration(999);
		scaleYAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		scaleYAnim.setStartDelay(999);
		
		pulseAnimator.playTogether(scaleXanim, scaleYAnim);
		pulseAnimator.addListener(new AnimatorListenerAdapter()
		{	 
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (isShowing())
				{
					// Restarts whatever set the field holds at that moment, which after a later
					// startPulseAnimation call is the replacement set.
					pulseAnimator.start();
				}
			}	
	    });	 
		
		pulseAnimator.start();		
	}

	public final void updatePricePoint(CheckoutPricePointResponse pricePoint)
	{
		// With no positive bonus percentage, the bonus line shows a grey dash instead of the
		// two-colour text.
		if (pricePoint.extra_loyalty_chips_percentage > 0)
		{
			String bonus = String.valueOf(pricePoint.extra_loyalty_chips_percentage) + "%";
			String percent = " " + context.getString(R.string.R0);
			Spannable span = new SpannableString(bonus + percent);
			span.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, bonus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The white span starts one character after the percentage, skipping the separating
			// space. For a bonus of 15, "15%" is yellow at 0 to 3 and the white span runs from 4
			// to the end of the text.
			span.setSpan(new ForegroundColorSpan(Color.WHITE), bonus.length() + 1, bonus.length() + percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
			bonusText.setText(span);
		}
		else
		{		
			bonusText.setTextColor(Color.GRAY);
			bonusText.setText("-");
		}
		
		String priceString = FormatMoney.format(pricePoint.value);

		Spannable span = new SpannableString("" + priceString);
		span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The yellow span covers the whole formatted price string.
		span.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, 0 + priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
		valueText.setText(span);
	}
}
