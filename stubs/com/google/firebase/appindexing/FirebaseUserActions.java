// Stand-in for Firebase App Indexing's user actions (an indexing service, not rebuilt): it keeps
// the urls of the started actions in memory and reports success through completed tasks.
package com.google.firebase.appindexing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();
    final Set<String> started = new HashSet<>();

    public static FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized Task<Void> start(Action action) {
        started.add(action.getUrl());
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> end(Action action) {
        started.remove(action.getUrl());
        return Tasks.forResult(null);
    }
}
