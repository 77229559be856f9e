/*
 * Runs the buy-chips screen on top of PaymentActivity. A slider picks a price bucket and updates
 * the rate text. Two buttons either call a(double,int) on a new thread, keeping its result as
 * paymentTask, or open the PaypalProcess screen with the purchase details. The overridden a()
 * shows a payment-failed alert; b() credits 10,000 chips, marks the user a gold member and sets
 * paid, which changes what Back does. priceDollars chooses both the displayed price table and the
 * chip count sent by either button, and onDestroy cancels any paymentTask that was stored.
 */
package eu.weldaria.games;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.fortumo.android.PaymentActivity;

import eu.weldaria.games.billing.PaymentTaskHolder;
import eu.weldaria.games.utils.NumberFormatter;

public class GetChips extends PaymentActivity
{
	public SeekBar	chipsSeekBar;
	public TextView	convertPaymentsText;
	public TextView	goldMemberText;
	GameApp			app;
	/**
	 * Chooses the price table shown by the slider and the chip count sent by both payment buttons:
	 * 8,000 for 2 and 11,000 otherwise. Within this file it is only assigned 2, in onCreate.
	 */
	public int		priceDollars;
	/**
	 * Holds the result of the two-argument a call made by the first payment button; onDestroy
	 * cancels it when it is non-null.
	 */
	PaymentTaskHolder paymentTask;
	private float	density;
	private TextView	whyGoldMemberText;
	LinearLayout	whyGoldMemberContainer;
	/**
	 * False on creation and set by b(). Once true, Back finishes the screen without the prompt.
	 */
	boolean	paid;

	/**
	 * Reports failure through showAlert only; paid, chips and membership are left unchanged.
	 */
	@Override
	protected final void a()
	{
		showAlert(getString(R.string.your_payment_has_failed_please_try_again_later_));
	}

	/**
	 * Opens ShowAlert with the text under alert_message and mode set to the string 1, starting it
	 * from the application context rather than from this activity.
	 */
	public final void showAlert(String message)
	{
		Intent alertIntent = new Intent(getApplicationContext(), ShowAlert.class);
		alertIntent.putExtra("alert_message", message);
		alertIntent.putExtra("mode", "1");
		startActivity(alertIntent);
	}

	/**
	 * paid is set here, so any later Back press finishes at once. The two gold views are hidden
	 * just as onCreate hides them for existing gold members.
	 */
	@Override
	protected final void b()
	{
		// A fixed 10,000 chips are added whatever the slider shows, so 2,500 becomes 12,500, and
		// chipsText is reformatted to match.
		app.getCurrentUser().offlineChips = app.getCurrentUser().offlineChips + 10000;
		app.getCurrentUser().chipsText = NumberFormatter.format(app.getCurrentUser().offlineChips);
		paid = true;
		app.goldMember = true;
		// Gold status goes both into app.goldMember and into saved storage under gold_member.
		// GameOff's onCreate reads app.goldMember and skips the ad request when it is true.
		app.saveBoolean("gold_member", true);
		goldMemberText.setVisibility(View.GONE);
		whyGoldMemberContainer.setVisibility(View.GONE);
		showAlert(getString(R.string.your_payment_has_been_completed_succesfully_your_chips_balanced_is_updated_10_000_chips_congratulations_now_you_are_a_gold_member_));
	}
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// Window features come after super.onCreate but before setContentView, which Android
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app = (GameApp) getApplication();
		setContentView(R.layout.get_chips);
		paid = false;
		density = this.getResources().getDisplayMetrics().density;
		boolean isOffline = false;
		// Missing extras leave isOffline false, so the gold-member offer is shown unless the user
		// is already a member.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			isOffline = extras.getBoolean("offline", false);
		}
		chipsSeekBar = (SeekBar) findViewById(R.id.seekbar);
		convertPaymentsText = (TextView) findViewById(R.id.convert_payments);
		goldMemberText = (TextView) findViewById(R.id.gold_member_text);
		whyGoldMemberText = (TextView) findViewById(R.id.why_gold_member_text);
		whyGoldMemberContainer = (LinearLayout) findViewById(R.id.why_gold_member_container);
		chipsSeekBar.setOnSeekBarChangeListener(seekBarListener);
		// Starting text shown before the slider is moved. The first progress change replaces it
		// with a row from the tables in seekBarListener.
		convertPaymentsText.setText("2.0 $ / 11,000 " + getString(R.string.chips));
		goldMemberText.setText("+6 " + getString(R.string.months_gold_membership));
		priceDollars = 2;
		// Gold members, and callers that pass offline=true, get neither the gold line nor the
		// benefits link.
		if(app.goldMember || isOffline){
			goldMemberText.setVisibility(View.GONE);
			whyGoldMemberContainer.setVisibility(View.GONE);
		} else {
			SpannableString spannableString = new SpannableString(getString(R.string.gold_member_benefits));
			// The underline span covers the whole benefits string, from index 0 to its length.
			spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
			whyGoldMemberText.setText(spannableString);
			whyGoldMemberText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view)
				{
					showAlert(getString(R.string.gold_member_benefits_info));
				}
				
			});
		}

		((Button) findViewById(R.id.Fortumo_Option)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The new thread starts ShowBackImage with request 7. It then calls a with 200.0
				// and 8,000 chips when priceDollars is 2, otherwise 11,000, and stores the result
				// for onDestroy.
				new Thread()
				{
					public void run()
					{
						Intent finishIntent = new Intent(getApplicationContext(), ShowBackImage.class);
						startActivityForResult(finishIntent, 7);
						if (GetChips.this.priceDollars == 2)
						{
							paymentTask = GetChips.this.a(200.0D, 8000);
						}
						else
						{
							paymentTask = GetChips.this.a(200.0D, 11000);
						}
					}
				}.start();
			}
		});
		((Button) findViewById(R.id.Paypal)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The PaypalProcess intent carries the chips to award, chosen by priceDollars the
				// same way as the other button, plus the product title, description and price.
				Intent pIntent3 = new Intent();
				if (GetChips.this.priceDollars == 2)
				{
					pIntent3.putExtra("chipsRewarded", 8000);
				}
				else
				{
					pIntent3.putExtra("chipsRewarded", 11000);
				}
				// total_chips is the current user's offlineChips, read at click time.
				pIntent3.putExtra("total_chips", GetChips.this.app.getCurrentUser().offlineChips);
				pIntent3.putExtra("rewardName", "10$ amazon gift card");
				 pIntent3.putExtra("pf_trade", "eu.weldaria.games.com_pp_201008030006_xml");
				// Html.fromHtml styles app_name, and concatenation keeps only its characters,
				// followed by ' chips'.
				String productTitle = Html.fromHtml(getString(R.string.app_name)) + " chips";
				pIntent3.putExtra("productTitle", productTitle);
				pIntent3.putExtra("productDescription", productTitle);
				// The price travels as text, so 2 becomes the string '2'.
				pIntent3.putExtra("priceDollars", String.valueOf(GetChips.this.priceDollars));
				pIntent3.setClass(getApplicationContext(), PaypalProcess.class);
				startActivity(pIntent3);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the payment task, if the first button created one, before the activity goes
		// away.
		if (paymentTask != null)
		{
			paymentTask.cancel();
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Yes closes the screen and No keeps it open; both dismiss the dialog.
	 */
	private DialogInterface.OnClickListener	dialogClickListener	= new DialogInterface.OnClickListener()
																{
																	@Override
																	public void onClick(DialogInterface dialog, int which)
																	{
																		switch (which)
																		{
																		case DialogInterface.BUTTON_POSITIVE:
																			finish();
																			break;
																		case DialogInterface.BUTTON_NEGATIVE:
																			break;
																		}
																	}
																};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The prompt appears only for a first, non-repeating Back press made before paid is set.
		// Every other key event finishes the screen at once: a repeated Back, Back after b() set
		// paid, or any other key. false is returned in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !paid)
		{
			new AlertDialog.Builder(this)
			.setMessage(R.string.there_is_a_new_safe_and_easy_way_to_get_more_chips_by_charging_your_mobile_bill_not_credit_card_or_paypal_is_required_would_you_like_to_try_it_now_)
					.setPositiveButton(R.string.yes, dialogClickListener).setNegativeButton(R.string.no, dialogClickListener).show();
		}
		else
		{
			finish();
		}

		return false;
	}

	/**
	 * Maps the slider position to price text in steps of ten. progress / 10 gives a bucket, and
	 * priceDollars picks which of the tables below supplies the row.
	 */
	private OnSeekBarChangeListener	seekBarListener	= new OnSeekBarChangeListener()
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Integer division buckets positions: 0 to 9 give 0, 57 gives 5, and 100 gives 10.
			// With priceDollars 2, position 57 shows '4.0 $ / 16,000' credits.
			progress = progress / 10;
			if (GetChips.this.priceDollars == 0)
			{
				// A bucket above 10 matches no case, so the previous text stays.
				switch (progress)
				{
				case 0:
					convertPaymentsText.setText("0.9 $ / 5,000 " + getString(R.string.chips));
					break;
				case 1:
					convertPaymentsText.setText("1.5 $ / 8,000 " + getString(R.string.chips));
					break;
				case 2:
					convertPaymentsText.setText("2.0 $ / 11,000 " + getString(R.string.chips));
					break;
				case 3:
					convertPaymentsText.setText("2.5 $ / 14,000 " + getString(R.string.chips));
					break;
				case 4:
					convertPaymentsText.setText("3.0 $ / 16,000 " + getString(R.string.chips));
					break;
				case 5:
					convertPaymentsText.setText("4.0 $ / 21,500 " + getString(R.string.chips));
					break;
				case 6:
					convertPaymentsText.setText("5.0 $ / 27,000 " + getString(R.string.chips));
					break;
				case 7:
					convertPaymentsText.setText("7.5 $ / 40,500 " + getString(R.string.chips));
					break;
				case 8:
					convertPaymentsText.setText("10.0 $ / 54,000 " + getString(R.string.chips));
					break;
				case 9:
					convertPaymentsText.setText("15.0 $ / 81,000 " + getString(R.string.chips));
					break;
				case 10:
					convertPaymentsText.setText("25.0 $ / 135,000 " + getString(R.string.chips));
					break;
				}
			}
			else if (GetChips.this.priceDollars == 1e-004D)
			{
				switch (progress)
				{
				case 0:
					convertPaymentsText.setText("1 " + getString(R.string.cents) + " / 3 " + getString(R.string.chips));
					break;
				case 1:
					convertPaymentsText.setText("10 " + getString(R.string.cents) + " / 24 " + getString(R.string.chips));
					break;
				case 2:
					convertPaymentsText.setText("25 " + getString(R.string.cents) + " / 98 " + getString(R.string.chips));
					break;
				case 3:
					convertPaymentsText.setText("50 " + getString(R.string.cents) + " / 192 " + getString(R.string.chips));
					break;
				case 4:
					convertPaymentsText.setText("75 " + getString(R.string.cents) + " / 288 " + getString(R.string.chips));
					break;
				case 5:
					convertPaymentsText.setText("100 " + getString(R.string.cents) + " / 384 " + getString(R.string.chips));
					break;
				case 6:
					convertPaymentsText.setText("250 " + getString(R.string.cents) + " / 960 " + getString(R.string.chips));
					break;
				case 7:
					convertPaymentsText.setText("500 " + getString(R.string.cents) + " / 1,920 " + getString(R.string.chips));
					break;
				case 8:
					convertPaymentsText.setText("750 " + getString(R.string.cents) + " / 2,880 " + getString(R.string.chips));
					break;
				case 9:
					convertPaymentsText.setText("900 " + getString(R.string.cents) + " / 3,456 " + getString(R.string.chips));
					break;
				case 10:
					convertPaymentsText.setText("1000 " + getString(R.string.cents) + " / 3,840 " + getString(R.string.chips));
					break;
				}
			}
			else if (GetChips.this.priceDollars == 2)
			{
				// For priceDollars 2 the rows are in credits. Only bucket 2, the 2.0 $ row, shows
				// the gold-membership line; every other bucket blanks it.
				switch (progress)
				{
				case 0:
					convertPaymentsText.setText("0.9 $ / 3,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 1:
					convertPaymentsText.setText("1.5 $ / 5,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 2:
					convertPaymentsText.setText("2.0 $ / 8,000 " + getString(R.string.credits));
					goldMemberText.setText("+6 " + getString(R.string.months_gold_membership));
					break;
				case 3:
					convertPaymentsText.setText("2.5 $ / 10,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 4:
					convertPaymentsText.setText("3.0 $ / 12,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 5:
					convertPaymentsText.setText("4.0 $ / 16,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 6:
					convertPaymentsText.setText("5.0 $ / 20,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 7:
					convertPaymentsText.setText("7.5 $ / 30,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 8:
					convertPaymentsText.setText("10.0 $ / 40,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 9:
					convertPaymentsText.setText("15.0 $ / 60,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				case 10:
					convertPaymentsText.setText("25.0 $ / 100,000 " + getString(R.string.credits));
					goldMemberText.setText("");
					break;
				}
			}
			else if (GetChips.this.priceDollars == 3)
			{
				// The rows for 3 match the rows for 0 one for one, and goldMemberText is left
				// untouched.
				switch (progress)
				{
				case 0:
					convertPaymentsText.setText("0.9 $ / 5,000 " + getString(R.string.chips));
					break;
				case 1:
					convertPaymentsText.setText("1.5 $ / 8,000 " + getString(R.string.chips));
					break;
				case 2:
					convertPaymentsText.setText("2.0 $ / 11,000 " + getString(R.string.chips));
					break;
				case 3:
					convertPaymentsText.setText("2.5 $ / 14,000 " + getString(R.string.chips));
					break;
				case 4:
					convertPaymentsText.setText("3.0 $ / 16,000 " + getString(R.string.chips));
					break;
				case 5:
					convertPaymentsText.setText("4.0 $ / 21,500 " + getString(R.string.chips));
					break;
				case 6:
					convertPaymentsText.setText("5.0 $ / 27,000 " + getString(R.string.chips));
					break;
				case 7:
					convertPaymentsText.setText("7.5 $ / 40,500 " + getString(R.string.chips));
					break;
				case 8:
					convertPaymentsText.setText("10.0 $ / 54,000 " + getString(R.string.chips));
					break;
				case 9:
					convertPaymentsText.setText("15.0 $ / 81,000 " + getString(R.string.chips));
					break;
				case 10:
					convertPaymentsText.setText("25.0 $ / 135,000 " + getString(R.string.chips));
					break;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		// When the finger lifts, the slider snaps down to the bucket's multiple of ten and the
		// matching text is set again.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Example: a release at 57 gives bucket 5, so the bar moves to 50 and, with
			// priceDollars 2, shows '4.0 $ / 16,000' credits with the gold line blanked.
			int progress = seekBar.getProgress() / 10;
			switch (progress)
			{
			case 0:
				// setProgress reports the snapped value to onProgressChanged with fromUser false,
				// and the same row is then written a second time below.
				seekBar.setProgress(0 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("0.9 $ / 5,000 " + getString(R.string.chips));
					// Unlike onProgressChanged, the 0 table here also blanks goldMemberText.
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("1 " + getString(R.string.cents) + " / 3 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("0.9 $ / 3,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("0.9 $ / 5,000 " + getString(R.string.chips));
				}
				break;

			case 1:
				seekBar.setProgress(1 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("1.5 $ / 8,000 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("10 " + getString(R.string.cents) + " / 24 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("1.5 $ / 5,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("1.5 $ / 8,000 " + getString(R.string.chips));
				}
				break;
			case 2:
				seekBar.setProgress(2 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("2.0 $ / 11,000 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("25 " + getString(R.string.cents) + " / 98 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("2.0 $ / 8,000 " + getString(R.string.credits));
					// This is the only snap position that restores the gold-membership line,
					// matching onProgressChanged for bucket 2.
					goldMemberText.setText("+6 " + getString(R.string.months_gold_membership));
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("2.0 $ / 11,000 " + getString(R.string.chips));
				}
				break;

			case 3:
				seekBar.setProgress(3 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("2.5 $ / 14,000 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("50 " + getString(R.string.cents) + " / 192 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("2.5 $ / 10,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("2.5 $ / 14,000 " + getString(R.string.chips));
				}
				break;
			case 4:
				seekBar.setProgress(4 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("3.0 $ / 16,000 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("75 " + getString(R.string.cents) + " / 288 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("3.0 $ / 12,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("3.0 $ / 16,000 " + getString(R.string.chips));
				}
				break;
			case 5:
				seekBar.setProgress(5 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("4.0 $ / 21,500 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("100 " + getString(R.string.cents) + " / 384 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("4.0 $ / 16,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("4.0 $ / 21,500 " + getString(R.string.chips));
				}
				break;
			case 6:
				seekBar.setProgress(6 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("5.0 $ / 27,000 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("250 " + getString(R.string.cents) + " / 960 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("5.0 $ / 20,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("5.0 $ / 27,000 " + getString(R.string.chips));
				}
				break;
			case 7:
				seekBar.setProgress(7 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("7.5 $ / 40,500 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("500 " + getString(R.string.cents) + " / 1,920 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("7.5 $ / 30,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("7.5 $ / 40,500 " + getString(R.string.chips));
				}
				break;
			case 8:
				seekBar.setProgress(8 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("10.0 $ / 54,000 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("750 " + getString(R.string.cents) + " / 2,880 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("10.0 $ / 40,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("10.0 $ / 54,000 " + getString(R.string.chips));
				}
				break;
			case 9:
				seekBar.setProgress(9 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("15.0 $ / 81,000 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("900 " + getString(R.string.cents) + " / 3,456 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("15.0 $ / 60,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("15.0 $ / 81,000 " + getString(R.string.chips));
				}
				break;
			case 10:
				// The top bucket snaps to 100. A release past 109 would match no case, leaving the
				// slider unsnapped and the text unchanged.
				seekBar.setProgress(10 * 10);
				if (GetChips.this.priceDollars == 0)
				{
					convertPaymentsText.setText("25.0 $ / 135,000 " + getString(R.string.chips));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 1e-004D)
				{
					convertPaymentsText.setText("1000 " + getString(R.string.cents) + " / 3,840 " + getString(R.string.chips));
				}
				else if (GetChips.this.priceDollars == 2)
				{
					convertPaymentsText.setText("25.0 $ / 100,000 " + getString(R.string.credits));
					goldMemberText.setText("");
				}
				else if (GetChips.this.priceDollars == 3)
				{
					convertPaymentsText.setText("25.0 $ / 135,000 " + getString(R.string.chips));
				}
				break;
			}
		}

	};
}
