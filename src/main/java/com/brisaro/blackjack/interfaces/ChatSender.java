package com.brisaro.blackjack.interfaces;

/**
 * An interface managing the chat functionality.
 */
public interface ChatSender {

	/**
	 * This method is called when a chat message is to be sent.
	 * 
	 * @param msg The message to send.
	 */
    void send(String msg);

    /**
     * On report player clicked
     */
    void onReportButtonPressed();
}
