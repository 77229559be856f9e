/*
 * Base preference screen that owns a small background executor and four dialogs, and forwards
 * lifecycle events to Adjust, FlurryTracker and, when the build's sub-id is PLAYPHONE, a shared
 * PlayPhone session. onCreate builds the executor and dialogs. onDestroy hides, cancels and nulls
 * each dialog and shuts the executor down. The exposed Runnables read the dialog fields when they
 * run, so they do nothing after destruction. Subclasses set retryTask, which the network dialog's
 * retry button resubmits to the executor.
 */
package com.brisaro.common.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.CustomProgressDialog;
import com.brisaro.common.dialogs.MessageDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.adjust.sdk.Adjust;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.FlurryTracker;
import unnamed.NetworkDialog;
import unnamed.NetworkDialogListener;

public class BasePreferenceActivity extends PreferenceActivity {
    /**
     * Package-private so subclasses in this package can submit work directly.
     */
    ExecutorService executor;
    private CustomProgressDialog progressDialog;
    protected CustomProgressDialog loadingDialog;
    protected MessageDialog noticeDialog;
    private NetworkDialog networkDialog;
    /**
     * Work that the network dialog's retry button reruns; left null, retry does nothing.
     */
    protected Runnable retryTask;

    private boolean active = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With core size 0 and an unbounded queue, the pool never grows past one worker, because
        // extra threads are only added when the queue refuses a task. So tasks run one at a time
        // in submission order, and an idle worker exits after 5 seconds. DiscardPolicy silently
        // drops tasks submitted after shutdown.
        executor = new ThreadPoolExecutor(0, 4, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());

        progressDialog = new CustomProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(true);
        loadingDialog = new CustomProgressDialog(this);
        noticeDialog = new MessageDialog(this);
        networkDialog = new NetworkDialog(this);

        networkDialog.setListener(new NetworkDialogListener() {
            @Override
            public void onSettings() {
                // Opens the system wireless settings screen so the user can turn on a connection.
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }

            @Override
            public void onRetry() {
                if (retryTask != null) {
                    // Runs the retry off the UI thread on the shared executor; after onDestroy the
                    // submission is discarded.
                    executor.submit(retryTask);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        Adjust.onPause();

        // The PlayPhone session is paused and resumed only for that sub-id; other builds never
        // touch it.
        if (Constants.GAME_SUB_ID == GameSubId.PLAYPHONE) {
            CommonApplication.playPhoneSession.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Adjust.onResume();

        if (Constants.GAME_SUB_ID == GameSubId.PLAYPHONE) {
            CommonApplication.playPhoneSession.onResume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryTracker.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryTracker.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        {
            // Each dialog is hidden, cancelled and then its field is nulled, so the Runnables
            // below find null and skip any later show or dismiss.
            Dialog dialog = progressDialog;
            if (dialog != null) {
                dialog.hide();
                dialog.cancel();
                progressDialog = null;
            }
        }
        {
            Dialog dialog = networkDialog;
            if (dialog != null) {
                dialog.hide();
                dialog.cancel();
                networkDialog = null;
            }
        }
        {
            Dialog dialog = loadingDialog;
            if (dialog != null) {
                dialog.hide();
                dialog.cancel();
                loadingDialog = null;
            }
        }
        {
            Dialog dialog = noticeDialog;
            if (dialog != null) {
                dialog.hide();
                dialog.cancel();
                noticeDialog = null;
            }
        }
        if (executor != null) {
            // shutdown lets queued tasks finish, but anything submitted afterwards is dropped by
            // the DiscardPolicy.
            executor.shutdown();
        }
    }

    /**
     * The field is copied to a local before the null check, so a concurrent null from onDestroy
     * cannot slip between the check and show().
     */
    protected Runnable showNetworkDialogTask = new Runnable() {
        @Override
        public void run() {
            Dialog dialog = networkDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    };

    /**
     * The progress Runnables check the field each run, so posting them after onDestroy is
     * harmless.
     */
    protected Runnable showProgressTask = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    };

    protected Runnable dismissProgressTask = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
}
