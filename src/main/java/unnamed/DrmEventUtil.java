/*
 * Offers a static DRM session event dispatch entry point that ignores its listener, event code and
 * period id.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

public abstract class DrmEventUtil {
    public static void dispatchEvent(
            DrmSessionEventListener eventListener, int event, MediaSource.MediaPeriodId mediaPeriodId) {
        // Intentionally empty.
    }
}
