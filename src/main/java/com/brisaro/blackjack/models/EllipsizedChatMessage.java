package com.brisaro.blackjack.models;

/**
 * A chat message cut to fit a seat's speech bubble: longer messages keep their first
 * MAX_LENGTH characters and end with "...".
 */
public class EllipsizedChatMessage {
    public static final int MAX_LENGTH = 40;

    public final String message;

    public EllipsizedChatMessage(String message) {
        this.message = message;
    }

    public String text() {
        return message.length() <= MAX_LENGTH ? message : message.substring(0, MAX_LENGTH).trim() + "...";
    }
}
