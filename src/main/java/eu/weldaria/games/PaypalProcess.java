package eu.weldaria.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The PayPal purchase of the chips named by the extras (productTitle, priceDollars, chipsRewarded). PayPal
 * is not part of the game: the payment is never completed, so the player hears that it failed.
 */
public class PaypalProcess extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent alert = new Intent(getApplicationContext(), ShowAlert.class);
		alert.putExtra("alert_message", getString(R.string.your_payment_has_failed_please_try_again_later_));
		alert.putExtra("mode", "1");
		startActivity(alert);
		setResult(RESULT_CANCELED);
		finish();
	}
}
