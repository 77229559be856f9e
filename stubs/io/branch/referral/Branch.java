// Stand-in for the Branch deep-link SDK (an attribution service, not rebuilt): a session made
// from a link reads the link's query parameters as the referring parameters, marks them as a
// click at this moment and hands them to the callback on the main thread; with no link, the
// parameters say that no link was clicked.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

public class Branch {
    private static Branch instance;
    private static boolean loggingEnabled;
    final List<String> completedActions = new ArrayList<>();

    public static synchronized Branch getInstance() {
        return instance;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public synchronized void userCompletedAction(String action) {
        completedActions.add(action);
    }

    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    public static class InitSessionBuilder {
        private BranchUniversalReferralInitListener callback;
        private Uri data;

        public InitSessionBuilder withCallback(BranchUniversalReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            final JSONObject params = new JSONObject();
            try {
                boolean clicked = data != null && !data.getQueryParameterNames().isEmpty();
                params.put("+clicked_branch_link", clicked);
                if (clicked) {
                    params.put("+click_timestamp", System.currentTimeMillis() / 1000);
                    for (String name : data.getQueryParameterNames()) {
                        params.put(name, data.getQueryParameter(name));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (callback != null) {
                final BranchUniversalReferralInitListener listener = callback;
                new Handler(Looper.getMainLooper()).post(() ->
                        listener.onInitFinished(new BranchUniversalObject(params), new LinkProperties(), null));
            }
        }
    }
}
