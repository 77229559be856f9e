/*
 * A sound identified by soundId and played through the shared sound player from
 * BlackJackResources. Its KIND decides which quick-settings toggle allows it to play. A soundId of
 * 0 means silent.
 */
package com.brisaro.blackjack.sounds;

import com.brisaro.blackjack.dynamic_image_cache.BlackJackResources;
import com.brisaro.blackjack.interfaces.Audio;
import com.brisaro.blackjack.settings.QuickSettingsPrefs;

public class BJSound implements Audio {

    public final int soundId;
    public final KIND kind;

    /**
     * Copies the id under a different kind. SoundScore uses this to retag clips as VOICE_OVER.
     */
    public BJSound(final BJSound baseSound, KIND kind) {
        this(baseSound.soundId, kind);
    }

    public BJSound(int soundId) {
        this(soundId, KIND.SOUND_EFFECT);
    }

    public BJSound(){
        this(0, KIND.SOUND_EFFECT);
    }

    public BJSound(int soundId, KIND kind) {
        this.soundId = soundId;
        this.kind = kind;
    }

    public boolean isSilent() {
        return this.soundId == 0;
    }

    @Override
    public void play() {
        // Example trace: when panel sounds and sounds are both on, a PANEL_SOUND plays, but a
        // SOUND_EFFECT fails the second test because PANEL_SOUND is enabled. When panel sounds are
        // off, a PANEL_SOUND never plays and other kinds follow their own toggle.
        if(this.soundId != 0  && BlackJackResources.getSoundPlayer() != null){
            // While panel sounds are enabled, only panel sounds are played
            if(this.kind == KIND.PANEL_SOUND && kind.isEnabled()) {
                BlackJackResources.getSoundPlayer().play(this.soundId);
            } else if(!KIND.PANEL_SOUND.isEnabled() && kind.isEnabled()) {
                BlackJackResources.getSoundPlayer().play(this.soundId);
            }
        }
    }

    @Override
    public void playContinuously() {
        //do nothing
    }

    /**
     * Passes the id to the player even when it is 0.
     */
    @Override
    public void stop() {
        if(BlackJackResources.getSoundPlayer() != null) {
            BlackJackResources.getSoundPlayer().stop(this.soundId);
        }
    }

    public enum KIND {
        VOICE_OVER,
        SOUND_EFFECT,
        PANEL_SOUND;

        public static KIND[] allKinds() {
            return new KIND[] { VOICE_OVER, SOUND_EFFECT, PANEL_SOUND };
        }

        /**
         * PANEL_SOUND needs both the panel and general sounds toggles. VOICE_OVER depends only on
         * the dealer voice toggle.
         */
        public boolean isEnabled(){
            switch (this){
                case SOUND_EFFECT: return QuickSettingsPrefs.isSoundsEnabled();
                case VOICE_OVER: return QuickSettingsPrefs.isDealerVoiceEnabled();
                case PANEL_SOUND: return QuickSettingsPrefs.isPanelSoundsEnabled() && QuickSettingsPrefs.isSoundsEnabled();
            }

            // Needed because the switch has no default branch.
            return false;
        }
    }
}
