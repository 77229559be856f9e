/*
 * Converts the game's map of sound keys to SoundResources into CommonSoundResources by raw
 * resource id, and passes the result, together with the volume, to CommonSoundManager.
 */
package unnamed;

import com.brisaro.blackjack.sounds.SoundResource;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;

import java.util.HashMap;
import java.util.Map;

/**
 * The table's voice and result sounds: a CommonSoundManager over the raw resources that the game's
 * SoundResources name.
 */
public class SoundManager extends CommonSoundManager {

    public SoundManager(Map<Integer, SoundResource> sounds, float volume) {
        super(toCommonResources(sounds), volume);
    }

    /**
     * The helper is static because its result is needed in the super(...) call, before the object
     * exists. Keys are kept as they are, and the map it returns is a new one built here.
     */
    private static Map<Integer, CommonSoundResource> toCommonResources(Map<Integer, SoundResource> sounds) {
        Map<Integer, CommonSoundResource> resources = new HashMap<Integer, CommonSoundResource>();
        for (Map.Entry<Integer, SoundResource> sound : sounds.entrySet()) {
            resources.put(sound.getKey(), new CommonSoundResource(sound.getValue().getResourceId()));
        }
        return resources;
    }
}
