/*
 * Receives sound loading progress from the sound manager, stores it in the shared
 * Resources.loadedCount and passes it to the owner. When the reported count equals targetId, it
 * wakes every thread waiting on Resources.loadLock.
 */
package com.brisaro.blackjack.dynamic_image_cache;

import com.brisaro.common.graphics.Resources;
import com.brisaro.common.sounds.CommonSoundManager;

class ResourceLoadListener implements CommonSoundManager.ResourcesListener {
    public ResourceLoadListener(BlackJackResources owner, int targetId) {
        this.owner = owner;
        this.targetId = targetId;
    }

    public final BlackJackResources owner;
    public final int targetId;

    @Override
    public void onSoundLoaded(int res) {
        // The shared counter is overwritten with the reported count, not incremented.
        Resources.loadedCount = res;
        owner.onLoadProgress(Resources.loadedCount);
        // Wake up threads waiting for the target count to be reached
        if(res == targetId) {
            // notifyAll needs the monitor of loadLock, so it is held here.
            synchronized (Resources.loadLock) {
                Resources.loadLock.notifyAll();
            }
        }
    }
}
