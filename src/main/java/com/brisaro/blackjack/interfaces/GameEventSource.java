package com.brisaro.blackjack.interfaces;

/**
 * A registration interface for classes where their registration information is sufficient.
 */
public interface GameEventSource {

    /**
     * This will be called when this class needs to register a listener.
     *
     * @param gameEventListener The listener to register.
     */
    public void register(final GameEventListener gameEventListener);

    /**
     * This will be called when this class needs to unregister a listener.
     *
     * @param gameEventListener The listener to un-register.
     */
    public void unRegister(final GameEventListener gameEventListener);

}
