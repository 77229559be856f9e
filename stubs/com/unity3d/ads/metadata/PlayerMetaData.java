// Stand-in for the Unity Ads SDK's player metadata (an ad service, not rebuilt).
package com.unity3d.ads.metadata;

import android.content.Context;

public class PlayerMetaData extends MetaData {

    public PlayerMetaData(Context context) {
        super("player");
    }

    public void setServerId(String serverId) {
        set("server_id", serverId);
    }
}
