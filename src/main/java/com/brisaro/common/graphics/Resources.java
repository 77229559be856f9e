package com.brisaro.common.graphics;

/**
 * A game's resource loader: runs once on its own thread. loadedCount is the number of resources
 * loaded so far; threads that need them wait on loadLock and are woken when loading is done.
 */
public abstract class Resources extends Thread {
    public static volatile int loadedCount;
    public static final Object loadLock = new Object();

    public Resources() {
        super("Resources");
    }
}
