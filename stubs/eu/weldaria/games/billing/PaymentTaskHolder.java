// Part of the stand-in for the old Fortumo payment SDK (a billing service, not rebuilt): the
// payment task that PaymentActivity.a(double, int) returns, under the name the app's code uses.
// It delivers the payment's outcome on its handler unless it is cancelled first.
package eu.weldaria.games.billing;

import android.os.Handler;

public class PaymentTaskHolder {
    private final Handler handler;
    private final Runnable outcome;

    public PaymentTaskHolder(Handler handler, Runnable outcome) {
        this.handler = handler;
        this.outcome = outcome;
    }

    public void start() {
        handler.post(outcome);
    }

    public void cancel() {
        handler.removeCallbacks(outcome);
    }
}
