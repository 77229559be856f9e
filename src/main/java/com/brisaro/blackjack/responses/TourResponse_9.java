/*
 * Groups a tournament listing: the result code, the offers, the count of participants online, and
 * any current participation.
 */
package com.brisaro.blackjack.responses;

import java.util.List;

public class TourResponse_9
{
    public int code;
    /**
     * Set by setTourOptionsResponse even though the field name ends in _9.
     */
    public List<TourOptionResponse_9> tourOptionsResponse_9;
    public long tour_participants_online;
    /**
     * Stays null unless setTourParticipationResponse is called.
     */
    public TourParticipationResponse_9 tour_participation_response_9;

    public TourResponse_9()
    {
    }

    public TourResponse_9(int code)
    {
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTourOptionsResponse(List<TourOptionResponse_9> tourOptionsResponse_9) {
        this.tourOptionsResponse_9 = tourOptionsResponse_9;
    }

    public void setTourParticipantsOnline(long tour_participants_online) {
        this.tour_participants_online = tour_participants_online;
    }

    public void setTourParticipationResponse(TourParticipationResponse_9 tour_participation_response_9) {
        this.tour_participation_response_9 = tour_participation_response_9;
    }
}
