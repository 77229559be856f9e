// Stand-in for Firebase Performance Monitoring (an analytics service, not rebuilt): traces
// measure their time locally and report it nowhere.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
