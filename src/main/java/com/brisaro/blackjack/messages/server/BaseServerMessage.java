/*
 * Base for server messages; it holds only the message timestamp.
 */
package com.brisaro.blackjack.messages.server;

public class BaseServerMessage {
    public long timestamp;
}
