package unnamed;

/**
 * Which ads this device may show: enabled for all of them, secondaryEnabled for the banners.
 * GameApp turns them off on models known to misbehave.
 */
public class AdsConfig {
    public static boolean enabled = true;
    public static boolean secondaryEnabled = true;
    public static final boolean IS_OFFLINE_ALWAYS_SHOW_AD_MOB = true;
}
