/*
 * Carries one event: a code and an event id plus optional parts, namely chat messages, a virtual
 * gift and game info. Each part is set through its own setter and stays null if never set.
 */
package com.brisaro.blackjack.responses;

import java.util.List;

public class EventResponse
{
    public int code;
    public int event_id;
    public List<CMessage> cMessages;
    public VirtualGiftEventResponse virtualGiftEventResponse;
    public GameInfoEventResponse gameInfoEventResponse;

    /**
     * Leaves code and event_id at 0 and every part null, so readers must check each part before
     * use.
     */
    public EventResponse()
    {

    }

    public EventResponse(int code, int event_id)
    {
        this.code = code;
        this.event_id = event_id;
    }

    public void setCMessages(List<CMessage> cMessages)
    {
        this.cMessages = cMessages;
    }

    public void setVirtualGiftEventResponse(VirtualGiftEventResponse virtualGiftEventResponse)
    {
        this.virtualGiftEventResponse = virtualGiftEventResponse;
    }

    public void setGameInfoEventResponse(GameInfoEventResponse gameInfoEventResponse)
    {
        this.gameInfoEventResponse = gameInfoEventResponse;
    }
}
