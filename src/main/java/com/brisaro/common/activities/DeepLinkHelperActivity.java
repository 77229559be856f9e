/*
 * Routes incoming deep links. Promotion and action values are read either from a Branch session
 * payload or from the link's URI query and written to the application's preferences. The user is
 * then forwarded to the login, main menu or splash screen activity. onCreate forwards notification
 * launches at once and passes intents with data to onNewIntent, which parses the URI. onStart
 * builds a Branch session whose callback, processBranchResult, parses the Branch payload and
 * always ends in gotoNextActivity, which always finishes this activity.
 */
package com.brisaro.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.util.DeepLinkGoogle;
import com.brisaro.common.util.Log;
import com.google.gson.JsonSyntaxException;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

public class DeepLinkHelperActivity extends Activity {

    /**
     * A payload is handled once per click. Mode "local", the default, stores a positive popup id.
     * Mode "remote" stores a positive om_action and a non-empty class name. A pals token is
     * checked in any mode. On error or a null object nothing is stored, but forwarding still
     * happens.
     */
    private void processBranchResult(BranchUniversalObject referringBranchUniversalObject, LinkProperties linkProperties, BranchError error) {
        if (error == null && referringBranchUniversalObject != null) {
            logDebug("onStart branch.io proccess Deep Link");
            JSONObject sessionParams = referringBranchUniversalObject.convertToJson();
            long prevProccessedItemTimeStamp = CommonApplication.getInstance().getPreferences().getLong("branchPrevProccessedItemTimestamp", 0);
            // Three checks: a non-empty payload, a real link click, and a click timestamp that
            // differs from the saved one. Example: saved 0 and click 1700 means the payload is
            // handled and 1700 is saved, so a repeated callback carrying 1700 is skipped. A
            // missing timestamp reads as 0, which matches the default on first use, so that
            // payload is skipped.
            if (sessionParams.length() > 0 && sessionParams.optBoolean("+clicked_branch_link", false) && sessionParams.optLong("+click_timestamp") != prevProccessedItemTimeStamp) {
                // Saved before any parsing, so the same click is not handled again even when
                // nothing below gets stored.
                CommonApplication.getInstance().putLong("branchPrevProccessedItemTimestamp", sessionParams.optLong("+click_timestamp"));

                String mode = sessionParams.optString("mode", "local");

                if (mode.equals("local")) {
                    // A missing popupId gives -1. Only positive ids are stored, so 0 and negatives
                    // leave the promo preference unchanged.
                    int popupToShowIndex = sessionParams.optInt("popupId", -1);
                    if (popupToShowIndex > 0) {
                        logDebug("parseBranchIoParams Branch.io ------------> " + sessionParams.optBoolean("+is_first_session") + " || " + sessionParams.optBoolean("+clicked_branch_link"));
                        logDebug("parseBranchIoParams Branch.io onInitFinished (local) promo: " + popupToShowIndex);
                        CommonApplication.getInstance().putInt(DeepLinkHelperActivity.this.getString(R.string.pref_promo), popupToShowIndex);
                        // Only popup id 23 also reads a coupon, which is stored as the promo
                        // extra.
                        if (popupToShowIndex == 23) {
                            String coupon = sessionParams.optString("coupon");
                            if (coupon != null) {
                                CommonApplication.getInstance().putString(DeepLinkHelperActivity.this.getString(R.string.pref_promo_extra), coupon);
                                logDebug("parseBranchIoParams Branch.io received -> coupon: " + coupon);
                            }
                        }
                        // Reported to Branch only when a positive popup id was stored.
                        Branch.getInstance().userCompletedAction("processed");
                    }

                } else if (mode.equals("remote")) {
                    // optLong with default -1 is boxed into a Long, and only a positive value is
                    // written.
                    Long omAction = sessionParams.optLong("om_action", -1);
                    if (omAction != null && omAction > 0) {
                        CommonApplication.getInstance().putLong(DeepLinkHelperActivity.this.getString(R.string.pref_om_action), omAction);
                        logDebug("parseBranchIoParams Branch.io received -> om_action: " + omAction);
                    }

                    String omActionCls = sessionParams.optString("om_action_cls");
                    // An empty class name is not stored.
                    if (omActionCls != null && omActionCls.length() > 0) {
                        CommonApplication.getInstance().putString(DeepLinkHelperActivity.this.getString(R.string.pref_om_action_cls), omActionCls);
                        logDebug("parseBranchIoParams Branch.io received -> om_action_cls: " + omActionCls);
                    }
                    logDebug("parseBranchIoParams Branch.io onInitFinished (remote) | om_action: " + omAction + " | om_actions_cls: " + omActionCls);
                    // In remote mode the action is reported to Branch whether or not either value
                    // was stored.
                    Branch.getInstance().userCompletedAction("processed");
                }

                // Checked after either mode, including an unknown mode. pals_ref is stored
                // together with the token even when it is empty.
                String palsToken = sessionParams.optString("pals_token");
                if (palsToken != null && palsToken.length() > 0) {
                    String palsRef = sessionParams.optString("pals_ref");
                    logDebug("palsToken: " + palsToken + " -- palsRef: " + palsRef);
                    CommonApplication.getInstance().putString(DeepLinkHelperActivity.this.getString(R.string.pref_pals_token), palsToken);
                    CommonApplication.getInstance().putString(DeepLinkHelperActivity.this.getString(R.string.pref_pals_ref), palsRef);

                }
            }
        } else {
            new StringBuilder().append("Branch.io error: ").append(error);
        }
        // Reached on success, on error and for skipped payloads alike, so the activity always
        // moves on.
        gotoNextActivity();
    }

    /**
     * If getGameActivityWeakReference is set, this only finishes. Otherwise, with no access code and
     * a live login activity reference, that activity is brought forward. Failing that, the main
     * menu activity is used when a main response exists, and the splash screen in a new task when
     * it does not.
     */
    public final void gotoNextActivity() {
        logDebug("gotoActivity mainResponse: " + CommonApplication.getInstance().getMainResponse());
        logDebug("gotoActivity access_code: " + CommonApplication.getInstance().getPreferences().getString(getString(R.string.pref_access_code), null));
        logDebug("gotoActivity loginActivityWeakReference: " + CommonApplication.getInstance().getLoginActivityWeakReference());

        // An open game takes priority: the values from the link stay in preferences, but no other
        // screen is started.
        if (CommonApplication.getInstance().getGameActivityWeakReference() != null) {
            logDebug("gotoActivity user is In Game! wont do anything!");
            finish();
        } else if (CommonApplication.getInstance().getMainResponse() != null) {
            // Same login test as in the no-response branch below: no stored access code and a live
            // login activity reference.
            if (CommonApplication.getInstance().getPreferences().getString(getString(R.string.pref_access_code), null) == null && CommonApplication.getInstance().getLoginActivityWeakReference() != null) {
                logDebug("gotoActivity: I ll bring to front LoginActivity cause it exists");
                Intent intent = new Intent(this.getApplicationContext(), CommonApplication.getLoginActivityClass());
                // REORDER_TO_FRONT brings an existing instance in the task to the front instead of
                // creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                logDebug("gotoActivity: User is connected, to to MainMenu activity");
                Intent intent = new Intent(this.getApplicationContext(), CommonApplication.getMainMenuActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            finish();
        } else {
            if (CommonApplication.getInstance().getPreferences().getString(getString(R.string.pref_access_code), null) == null && CommonApplication.getInstance().getLoginActivityWeakReference() != null) {
                logDebug("gotoActivity: I ll bring to front LoginActivity cause it exists");
                Intent intent = new Intent(this.getApplicationContext(), CommonApplication.getLoginActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                logDebug("gotoActivity: app is closed go to SplashScreen ");
                Intent intent = new Intent(this.getApplicationContext(), CommonApplication.getSplashScreenActivityClass());
                // NEW_TASK lets the splash screen start a task when no app activity is running.
                // CLEAR_TOP removes activities above an existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Tags each message with this class's simple name, and logs only while the application's
     * debuggable flag is set.
     */
    public final void logDebug(String msg) {
        if (CommonApplication.getInstance().debuggable)
            Log.debug(DeepLinkHelperActivity.class.getSimpleName(), msg);
    }

    /**
     * Activity.getReferrer exists from API 22. Older versions fall back to the DeepLinkGoogle
     * lookup for this activity.
     */
    @Override
    public Uri getReferrer() {
        if (Build.VERSION.SDK_INT >= 22) {
            return super.getReferrer();
        }
        return DeepLinkGoogle.getReferrerUri(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean fromNotification = getIntent().getBooleanExtra("notification_parameter", false);
        if (fromNotification) {
            logDebug("onCreate deep_link_activity_notification_parameter start game");
            gotoNextActivity();
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.getDataString() != null) {
                logDebug("onCreate proccess deepLink intent");
                // Uses the same parsing for the launch intent as for later links. If no positive
                // promo results, forwarding is left to the Branch callback started in onStart.
                onNewIntent(intent);
            } else {
                if (intent == null || intent.getDataString() == null || !intent.getDataString().contains("://open")) {
                    logDebug("onCreate deepLing not proccessed, call finish() ");
                    finish();
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Parses a VIEW intent's URI and writes each value to preferences: om_action (or omaction) as
     * a long, promo as an int, and promoExtra (or promoextra) as a string. Without a numeric
     * promo, the last path segment is looked up by name. Only a positive promo starts indexing and
     * forwards the user.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent, which onStart reads for the Branch session data, then returns this link.
        setIntent(intent);

        if (intent != null) {
            // Extra read by the Branch SDK so that this link starts a new session instead of
            // reusing the current one.
            intent.putExtra("branch_force_new_session", true);
        }

        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            try {
                Uri uri = intent.getData();
                try {
                    String omActionParam = uri.getQueryParameter("om_action");
                    // The underscore spelling wins, and omaction is read only when om_action is
                    // absent.
                    if (uri.getQueryParameter("om_action") == null) {
                        omActionParam = uri.getQueryParameter("omaction");
                    }
                    long omAction;
                    if (omActionParam != null) {
                        // Example: om_action=42 stores 42, om_action=abc throws and stores -1, and
                        // no parameter stores nothing.
                        omAction = Long.valueOf(omActionParam);
                        CommonApplication.getInstance().putLong(getString(R.string.pref_om_action), omAction);
                    } else {
                        omAction = -1;
                    }
                    logDebug("onNewIntent received -> om_action: " + omAction);
                } catch (NumberFormatException e) {
                    CommonApplication.getInstance().putLong(getString(R.string.pref_om_action), -1);
                }

                int promo = -1;
                try {
                    // Integer.parseInt(null) also throws NumberFormatException. A missing promo
                    // therefore stores -1 like a non-numeric one and leaves promo at -1 for the
                    // path lookup below.
                    promo = Integer.parseInt(uri.getQueryParameter("promo"));
                    CommonApplication.getInstance().putInt(getString(R.string.pref_promo), promo);
                    logDebug("onNewIntent received -> promo : " + promo);
                } catch (NumberFormatException e) {
                    CommonApplication.getInstance().putInt(getString(R.string.pref_promo), -1);
                }

                try {
                    String promoExtra = uri.getQueryParameter("promoExtra");
                    if (uri.getQueryParameter("promoExtra") == null) {
                        promoExtra = uri.getQueryParameter("promoextra");
                    }
                    if (promoExtra != null) {
                        CommonApplication.getInstance().putString(getString(R.string.pref_promo_extra), promoExtra);
                    }
                    logDebug("onNewIntent received -> promoExtra : " + promoExtra);

                } catch (Exception e) {
                    CommonApplication.getInstance().putString(getString(R.string.pref_promo_extra), "");
                }

                // Fallback lookup: the last path segment names the popup.
                if (promo == -1) {
                    try {
                        // Example: a data string ending in /bonus/ loses the trailing slash and
                        // gives bonus, and one ending in /bonus?x=1 splits on the question mark
                        // and gives bonus. A segment with two question marks, or one ending in a
                        // question mark, is kept whole.
                        if (data.endsWith("/")) data = data.substring(0, data.length() - 1);
                        String promoNameStr = data.substring(data.lastIndexOf("/") + 1);
                        if (promoNameStr.contains("?") && (promoNameStr.split("\\?").length == 2)) {
                            promoNameStr = promoNameStr.split("\\?")[0];
                        }
                        // Whatever number Popup.getFromString returns is stored, and any exception
                        // stores -1 instead.
                        promo = Popup.getFromString(promoNameStr);
                        logDebug("onNewIntent received -> *promo : " + promo);
                        CommonApplication.getInstance().putInt(getString(R.string.pref_promo), promo);

                    } catch (Exception ee) {
                        CommonApplication.getInstance().putInt(getString(R.string.pref_promo), -1);

                    }
                }
                // A zero or negative promo neither starts indexing nor forwards here.
                if (promo > 0) {
                    DeepLinkGoogle.startIndexing(promo, DeepLinkHelperActivity.this.getReferrer(), DeepLinkHelperActivity.this.getString(R.string.deep_link_indexing_text));
                    gotoNextActivity();
                }
            } catch (JsonSyntaxException | IllegalStateException ex) {
                Log.printError("onNewIntent ex: " + ex);
                CommonApplication.getInstance().logException(ex);
            }
        }
    }

    /**
     * Initializes Branch through the application when no instance exists yet. A session is built
     * only if an instance exists afterwards, with processBranchResult as its callback and this
     * intent's data URI.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Branch.getInstance() == null) {
            CommonApplication.getInstance().initBranchSession();
        }
        if (Branch.getInstance() != null) {
            Branch.sessionBuilder(this).withCallback(this::processBranchResult).withData(getIntent().getData()).init();
        }
    }

    @Override
    public void onStop() {
        // Ends the app indexing that onNewIntent may have started, before the activity stops.
        DeepLinkGoogle.stopIndexing();
        super.onStop();
    }
}
