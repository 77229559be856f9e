// Stand-in for Firebase Cloud Messaging (a push service, not rebuilt): it makes a registration
// token once per process and hands it out through a completed task, so the token callback runs.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = "stand-in-" + UUID.randomUUID();
        }
        return Tasks.forResult(token);
    }
}
