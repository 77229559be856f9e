/*
 * Holds one chat message: the sender's uid, seat, name and text. WriterDaemon.sendChatMessage
 * serializes it with Gson into the chat command line.
 */
package com.brisaro.blackjack.responses;

public class CMessage
{
    public long sender_general_uid;
    public int sender_seat;
    public String sender_name;
    public String message;

    /**
     * Leaves sender_seat at 0 because this form takes no seat.
     */
    public CMessage(long sender_uid, String sender_name, String text)
    {
        this.sender_general_uid = sender_uid;
        this.sender_name = sender_name;
        this.message = text;
    }
    public CMessage(long sender_uid, int sender_seat, String sender_name, String text)
    {
        this.sender_general_uid = sender_uid;
        this.sender_seat = sender_seat;
        this.sender_name = sender_name;
        this.message = text;
    }
    public CMessage()
    {

    }
}
