// Stand-in for the Unity Ads SDK's metadata (an ad service, not rebuilt): values are collected
// and a commit keeps them in memory.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> entries = new HashMap<>();
    private final String category;

    public MetaData(Context context) {
        this((String) null);
    }

    MetaData(String category) {
        this.category = category;
    }

    public boolean set(String key, Object value) {
        entries.put(category == null ? key : category + "." + key, value);
        return true;
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(entries);
        }
    }
}
