package com.brisaro.common.graphics;

/**
 * A game's resource loader: runs once on its own thread. loadedCount is the number of resources
 * loaded so far; threads that need them wait on loadLock and are woken when loading is done.
 * A loader that keeps the default run() does its work in specificLoad(), reports its percentage
 * through publishProgress, and sets loaded when it is done.
 */
public abstract class Resources extends Thread {
    public static volatile int loadedCount;
    public static final Object loadLock = new Object();
    public static volatile boolean loaded;
    public volatile int progress;

    public Resources() {
        super("Resources");
    }

    public void specificLoad() {
    }

    public void publishProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        specificLoad();
        loaded = true;
        synchronized (loadLock) {
            loadLock.notifyAll();
        }
    }
}
