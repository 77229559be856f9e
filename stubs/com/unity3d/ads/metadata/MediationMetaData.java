// Stand-in for the Unity Ads SDK's mediation metadata (an ad service, not rebuilt).
package com.unity3d.ads.metadata;

import android.content.Context;

public class MediationMetaData extends MetaData {

    public MediationMetaData(Context context) {
        super("mediation");
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setVersion(String version) {
        set("version", version);
    }

    public void setOrdinal(int ordinal) {
        set("ordinal", ordinal);
    }
}
