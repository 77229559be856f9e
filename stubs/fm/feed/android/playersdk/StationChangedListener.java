// Stand-in for the Feed.fm player SDK's StationChangedListener (a music streaming service, not rebuilt).
package fm.feed.android.playersdk;

import fm.feed.android.playersdk.models.Station;

public interface StationChangedListener {
    void onStationChanged(Station station);
}
