// Stand-in for the old Fortumo payment SDK's activity (a billing service, not rebuilt): it
// answers unpaid. A payment request ends, on the main thread, in the failed-payment hook a(); the
// completed-payment hook b() is never called by it. Names are the ones the app's code uses.
package com.fortumo.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import eu.weldaria.games.billing.PaymentTaskHolder;

public class PaymentActivity extends Activity {

    /** Called when a payment failed or was refused. */
    protected void a() {
    }

    /** Called when a payment completed. */
    protected void b() {
    }

    /** Requests a payment of the price for the amount; the returned task can be cancelled. */
    public final PaymentTaskHolder a(double price, int amount) {
        PaymentTaskHolder task = new PaymentTaskHolder(new Handler(Looper.getMainLooper()), this::a);
        task.start();
        return task;
    }
}
