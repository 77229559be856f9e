/*
 * Checks hand scoring and showdown results. Hands are built from card codes through Card.card and
 * scored, while PlayerState is parsed from JSON by Gson and asked to fill a three-slot result
 * array that starts as NOT_RESULTED.
 */
package com.brisaro.blackjack.models;

import com.brisaro.blackjack.enums.RoundResult;
import com.brisaro.blackjack.messages.server.PlayerState;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.MainResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The hand rules the table shows: a hand's value with soft aces and the result of a showdown. */
@RunWith(RobolectricTestRunner.class)
public class HandRulesTest {

    @Test
    public void handValueCountsOneAceSoft() {
        // Ace plus six counts 7 hard or 17 soft, so stringScore shows both values.
        assertEquals(17, hand("1S", "6D").score());
        assertEquals("7/17", hand("1S", "6D").stringScore());
        // Adding a king makes the ace count 1: 1 + 6 + 10 = 17.
        assertEquals(17, hand("1S", "6D", "KC").score());
        // Only one ace is counted soft: 1 + 1 + 10 = 12.
        assertEquals(12, hand("1S", "1D").score());
        assertEquals(21, hand("1S", "1D", "9C").score());
        assertEquals(20, hand("TS", "QD").score());
    }

    @Test
    public void showdownResultsAsTheServerSendsThem() {
        CommonApplication.getInstance().setMainResponse(new MainResponse());
        RoundResult[] none = {RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED};
        assertEquals(RoundResult.BLACKJACK, results("[2]", "[{cards:['1S','KD'],bet:10}]", "[15]")[0]);
        assertEquals(RoundResult.WIN, results("[2]", "[{cards:['7S','4D','KD'],bet:10}]", "[10]")[0]);
        // Two hands fill the first two slots, and the third keeps the value passed in.
        assertArrayEquals(new RoundResult[]{RoundResult.WIN, RoundResult.LOSE, RoundResult.NOT_RESULTED},
                results("[2,0]", "[{cards:['1S','KD'],bet:10},{cards:['1C','7D'],bet:10}]", "[10,-10]"));
        assertEquals(RoundResult.BUST, results("[0]", "[{cards:['TS','6D','9C'],bet:10}]", "[-10]")[0]);
        assertEquals(RoundResult.LOSE, results("[0]", "[{cards:['TS','8D'],bet:10}]", "[-10]")[0]);
        assertEquals(RoundResult.PUSH, results("[1]", "[{cards:['TS','8D'],bet:10}]", "[0]")[0]);
        // With null roundResult and handDelta, every slot stays NOT_RESULTED.
        assertArrayEquals(none, results(null, "[{cards:['TS','8D'],bet:10}]", null));
    }

    private static RoundResult[] results(String roundResult, String hands, String handDelta) {
        // Gson's default lenient reading accepts the unquoted keys and single-quoted strings.
        PlayerState p = new Gson().fromJson("{roundResult:" + roundResult + ",hands:" + hands + ",handDelta:" + handDelta + "}", PlayerState.class);
        return p.getRoundResults(new RoundResult[]{RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED, RoundResult.NOT_RESULTED});
    }

    private static Hand hand(String... cards) {
        List<Card> list = new ArrayList<>();
        for (String c : cards) list.add(Card.card(c));
        return new Hand(list);
    }
}
