/*
 * Wraps an Android sound resource id and measures its playback length once, at construction, by
 * briefly opening a MediaPlayer on the application context and releasing it. The private
 * constructor accepts a name, an id or both. The only public constructor passes an id with no
 * name, so instances built from outside are of type ID and carry a measured duration.
 */
package com.brisaro.blackjack.sounds;

import android.media.MediaPlayer;

import com.brisaro.common.CommonApplication;

public class SoundResource {
    public enum CommonSoundResourceType {
        ID,
        STRING
    }

    private final String resourceName;
    private final int resourceId;
    private final CommonSoundResourceType resourceType;
    private long duration;

    /**
     * Gives the duration in milliseconds, or 0 when MediaPlayer.create cannot build a player, so a
     * bad resource yields zero rather than an exception.
     */
    private long readDuration(final int resourceId) {
        final MediaPlayer mediaPlayer = MediaPlayer.create(CommonApplication.getInstance(), resourceId);
        if (mediaPlayer != null) {
            final long playerDuration = mediaPlayer.getDuration();
            mediaPlayer.release();
            return playerDuration;
        }
        return 0;
    }

    private SoundResource(final String resourceName, final Integer resourceId) {
        // Only the case where both are null is rejected; either one alone is enough.
        if (resourceName == null && resourceId == null) {
            throw new IllegalArgumentException();
        }
        this.resourceName = resourceName;
        // Without an id, duration keeps its default of 0 and resourceId is stored as 0.
        if (resourceId != null) {
            duration = readDuration(resourceId);
            this.resourceId = resourceId;
        } else {
            this.resourceId = 0;
        }
        // The name takes precedence: if both are given, the type is STRING even though the id and
        // duration are also filled in.
        if (resourceName != null) {
            resourceType = CommonSoundResourceType.STRING;
        } else {
            resourceType = CommonSoundResourceType.ID;
        }
    }

    public SoundResource(final int resourceId) {
        this(null, resourceId);
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceId() {
        return resourceId;
    }

    public CommonSoundResourceType getResourceType() {
        return resourceType;
    }

    public long getDuration() {
        return duration;
    }
}
