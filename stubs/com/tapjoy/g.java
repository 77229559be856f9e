// Stand-in for the old Tapjoy SDK's connection (an ad and offer-wall service, not rebuilt), under
// the obfuscated name the app's code uses: it remembers the pay-per-action events it is told of
// and sends nothing.
package com.tapjoy;

import java.util.HashSet;
import java.util.Set;

public final class g {
    private static g instance;
    private final Set<String> completedActions = new HashSet<>();

    private g() {
    }

    /** The connection, made on first use. */
    public static synchronized g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /** Marks the pay-per-action event as completed. */
    public static synchronized void b(String actionId) {
        a().completedActions.add(actionId);
    }
}
