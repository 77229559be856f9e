package unnamed;

import android.app.Activity;
import android.widget.CompoundButton;

import eu.weldaria.games.R;

/**
 * The table screen's radio switch (the radio_toggle of its layout): checked opens the radio
 * panel; its text tells whether the radio is playing.
 */
public class FeedFmRadioView {
    private final CompoundButton toggle;

    public FeedFmRadioView(Activity activity) {
        toggle = (CompoundButton) activity.findViewById(R.id.radio_toggle);
    }

    public CompoundButton getToggle() {
        return toggle;
    }

    public void setPlaying(boolean playing) {
        toggle.setText(playing ? "Radio \u266B" : "Radio");
    }
}
