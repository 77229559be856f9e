/*
 * Holds a list of challenges with a result code and a separate challenge count.
 */
package com.brisaro.blackjack.responses;

import java.util.List;

public class TourChallengesResponse_9
{
    public int code;
    /**
     * Set independently of the list, so it can differ from the list's size.
     */
    public long tourChallengesNumber;
    public List<TourChallengeResponse_9> tourChallengesResponse;

    /**
     * Leaves the list null until its setter runs.
     */
    public TourChallengesResponse_9()
    {
    }

    public TourChallengesResponse_9(int code)
    {
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTourChallengesResponse(List<TourChallengeResponse_9> tourChallengesResponse) {
        this.tourChallengesResponse = tourChallengesResponse;
    }

    public void setTourChallengesNumber(long tourChallengesNumber)
    {
        this.tourChallengesNumber = tourChallengesNumber;
    }
}
