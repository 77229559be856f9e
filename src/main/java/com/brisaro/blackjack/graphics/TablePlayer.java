/*
 * Holds one seat's state at a blackjack table (identity, bet, balance, level, tournament data,
 * chip-animation fields and up to two card hands) and builds it from a comma-separated packet, a
 * JSON object, an online-friend profile or a tour opponent. Each hand is a string of two-digit
 * card codes. Parsing rebuilds the hard totals (h1, h2) and soft totals (h1A, h2A) from those
 * strings through calculateValues or calculateMotherValues, while inCardHand and inCardMother
 * update them one card at a time. getGameResult scores a hand against the totals of a mother
 * object passed in. getPlayerNewState and getNextPlayerSeat scan later seats for the next one in
 * PLAYER status.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;

import com.brisaro.blackjack.responses.GeneralUserProfile_9_Response;
import com.brisaro.blackjack.responses.TourChallengeResponse_9;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.enumerations.GameMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LevelCalculator;
import com.brisaro.common.util.UserName;
import com.brisaro.common.util.FormatMoney;

public class TablePlayer {

    /**
     * Values held in status; the packet parsers set PLAYER before any "su" field overrides it, and
     * the seat scans look only for PLAYER.
     */
    public static int MOTHER = 0, SEAT = 1, BET = 2, PLAYER = 3, PLAYER_FINISHED = 4 , BET_DONE = 5;

    /**
     * Outcome codes returned by getGameResult and getMotherGameInsuranceResult, which return -1
     * when no case matches.
     */
    public static int TIE = 0;
    public static int WIN = 1;
    public static int LOOSE = 2;
    public static int BLACKJACK = 3;
    public static int BUST = 4;

    public int status;

    /**
     * Concatenated two-character card codes, so length 4 means exactly two cards; the scoring
     * methods rely on this.
     */
    public String hand1;
    public String hand2;
    /**
     * Hard totals with every ace counted as 1 and ranks 10 and above counted as 10.
     */
    public int h1;
    /**
     * Soft totals with the first ace counted as 11: 0 means no ace has been counted yet, and -1
     * means the soft total went over 21 or, for the mother, was folded into h1.
     */
    public int h1A;
    public int h2;
    public int h2A;

    public String hand1_score;
    public String hand2_score;
    public String ins_score;

    public long user_id;
    public String full_name;
    public String name;
    public long score;
    public String score_rounded;

    public long experience;

    public int delay;
    public long progress_time;

    public long bet;
    public String bet_rounded;
    public int table_seats;
    public int table_min_buy_in;
    public long table_id;
    public int seat;
    public long abzorba_currency;
    public Bitmap profile_picture;
    public ArrayList<VirtualGift> gifts;
    public long total_chips;
    public long balance;
    public String balance_rounded;
    public GameServerResponse gameServerResponse;

    public int insurance;
    public int is_double;
    public int hand_playing;

    public boolean canSplit;
    public int level;
    public long prev_level_experience;
    public long next_level_experience;
    public int is_level_up;
    public int level_up_started;

    public int[] steps_x_chips_animate_mother_in_coord;
    public int[] steps_y_chips_animate_mother_in_coord;
    public int[] steps_x_chips_animate_user_in_coord;
    public int[] steps_y_chips_animate_user_in_coord;
    public int[] steps_x_chips_animate_mother_out_coord;
    public int[] steps_y_chips_animate_mother_out_coord;

    public int chips_animate_mother_in;
    public long chips_animate_mother_in_value;
    public String chips_animate_mother_in_value_str;
    public int chips_animate_mother_out;
    public long chips_animate_mother_out_value;
    public String chips_animate_mother_out_value_str;
    public int chips_animate_user_in;
    public long chips_animate_user_in_value;
    public String chips_animate_user_in_value_str;
    public int chips_animate_start;

    /**
     * Incremented by every inCardHand and inCardMother call, and reset to 0 only by the status
     * constructor.
     */
    public int counter_cards;

    public long challenge_table_id;
    public long challenge_tour_id;
    public long tour_fee;
    public long tour_prize;
    public int tour_rounds;
    public long tour_won;
    public long tour_total;

    public GameMode online_friends_mode;
    public int online_friends_table_zone;
    public long online_friends_table_id;
    public long delay_extra_offline;

    public long experience_to_increase;
    public long score_to_increase;

    public List<Card> cards1;
    public List<Card> cards2;
    public int splitIndex;

    /**
     * Resets hand totals, split flag, insurance, double and all chip-animation counters, and
     * creates empty card lists; the parse methods start from this constructor.
     */
    public TablePlayer(int status)
    {
        this.status = status;

        this.h1 = 0;
        this.h1A = 0;
        this.h2 = 0;
        this.canSplit = false;
        this.counter_cards = 0;
        // Hands are numbered 1 and 2, as in getGameResult and calculateValues, so playing starts
        // on the first hand.
        this.hand_playing = 1;
        this.insurance = 0;
        this.is_double = 0;
        this.is_level_up = 0;
        this.level_up_started = 0;
        this.chips_animate_mother_in = 0;
        this.chips_animate_mother_in_value = 0;
        this.chips_animate_mother_in_value_str = null;
        this.chips_animate_mother_out = 0;
        this.chips_animate_mother_out_value = 0;
        this.chips_animate_mother_out_value_str = null;
        this.chips_animate_user_in = 0;
        this.chips_animate_user_in_value = 0;
        this.chips_animate_user_in_value_str = null;
        this.chips_animate_start = 0;
        this.cards1 = new ArrayList<>();
        this.cards2 = new ArrayList<>();
    }

    /**
     * Fills only identity and progress fields; unlike the status constructor it leaves cards1 and
     * cards2 null, hand_playing at 0 and status at 0.
     */
    public TablePlayer(long user_id, String name, long score, int level, String full_name, long experience)
    {
        this.user_id = user_id;
        this.name = name;
        this.score = score;
        this.level = level;
        this.full_name = full_name;
        this.experience = experience;
    }

    /**
     * Returns null for a null packet or an empty split. A malformed number throws
     * NumberFormatException out of this method, unlike the JSON version, which returns null.
     */
    public static TablePlayer parse(String packet)
    {
        TablePlayer tablePlayer = null;

        if (packet != null)
        {
            // Each comma-separated token is a two-letter key, one separator character, then the
            // value starting at index 3.
            Vector<String> values = LevelCalculator.split(packet, ",");

            if (values!=null && values.size() > 0)
            {
                tablePlayer = new TablePlayer(PLAYER);

                // Tokens are applied in packet order: a repeated key overwrites the earlier value,
                // and unknown keys are ignored.
                for (int i=0; i<values.size(); i++)
                {
                    if (values.elementAt(i).startsWith("id"))
                    {
                        // For example, a token with key "id", any separator and "42" sets user_id
                        // to 42.
                        tablePlayer.user_id = Long.parseLong(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                    else if (values.elementAt(i).startsWith("st"))
                    {
                        tablePlayer.seat = Integer.parseInt(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                    else if (values.elementAt(i).startsWith("su"))
                    {
                        tablePlayer.status = Integer.parseInt(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                    else if (values.elementAt(i).startsWith("bt"))
                    {
                        tablePlayer.bet = Long.parseLong(values.elementAt(i).substring(3, values.elementAt(i).length()));
                        // The display string is recomputed here because bet_rounded is not derived
                        // anywhere else.
                        tablePlayer.bet_rounded = FormatMoney.convert(tablePlayer.bet);
                    }
                    else if (values.elementAt(i).startsWith("ex"))
                    {
                        tablePlayer.experience = Long.parseLong(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                    else if (values.elementAt(i).startsWith("tc"))
                    {
                        tablePlayer.total_chips = Long.parseLong(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                    else if (values.elementAt(i).startsWith("bl"))
                    {
                        tablePlayer.balance = Long.parseLong(values.elementAt(i).substring(3, values.elementAt(i).length()));
                        tablePlayer.balance_rounded = FormatMoney.convert(tablePlayer.balance);
                    }
                    else if (values.elementAt(i).startsWith("in"))
                    {
                        tablePlayer.insurance = Integer.parseInt(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                    else if (values.elementAt(i).startsWith("db"))
                    {
                        tablePlayer.is_double = Integer.parseInt(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                    else if (values.elementAt(i).startsWith("lv"))
                    {
                        tablePlayer.level = Integer.parseInt(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                    else if (values.elementAt(i).startsWith("h1"))
                    {
                        tablePlayer.hand1 = values.elementAt(i).substring(3, values.elementAt(i).length());

                        // Seat -1 selects mother scoring, but only if the "st" token came earlier
                        // in the packet; otherwise seat is still 0 and the hand is scored as a
                        // player's.
                        if (tablePlayer.seat==-1)
                        { tablePlayer.calculateMotherValues(false); }
                        else
                        { tablePlayer.calculateValues(1); }
                    }
                    else if (values.elementAt(i).startsWith("h2"))
                    {
                        tablePlayer.hand2 = values.elementAt(i).substring(3, values.elementAt(i).length());
                        tablePlayer.calculateValues(2);
                    }
                    else if (values.elementAt(i).startsWith("nm"))
                    {
                        tablePlayer.name = values.elementAt(i).substring(3, values.elementAt(i).length());
                    }
                    else if (values.elementAt(i).startsWith("hp"))
                    {
                        tablePlayer.hand_playing = Integer.parseInt(values.elementAt(i).substring(3, values.elementAt(i).length()));
                    }
                }
                // Clears per-round display and timing fields, which are not carried in the packet.
                tablePlayer.hand1_score=null;
                tablePlayer.hand2_score=null;
                tablePlayer.ins_score=null;
                tablePlayer.delay=0;
                tablePlayer.progress_time=0;
            }
        }
        return tablePlayer;
    }

    /**
     * Same keys as the string parser (without "ex" and "tc"), read in a fixed order, so "st" is
     * always applied before "h1" whatever the JSON key order. Any NumberFormatException or
     * JSONException discards the partial player and returns null.
     */
    public static TablePlayer parse(JSONObject playerJson){
        TablePlayer tablePlayer = null;

        if (playerJson != null) {
            tablePlayer = new TablePlayer(PLAYER);
            try {

                // optString with a null fallback tests whether the key is present before getString
                // is called.
                if (playerJson.optString("id",null) != null){
                    tablePlayer.user_id = Long.parseLong(playerJson.getString("id"));
                }
                if (playerJson.optString("st",null) != null){
                    tablePlayer.seat = Integer.parseInt(playerJson.getString("st"));
                }
                if (playerJson.optString("su",null) != null){
                    tablePlayer.status = Integer.parseInt(playerJson.getString("su"));
                }
                if (playerJson.optString("bt",null) != null){
                    tablePlayer.bet = Long.parseLong(playerJson.getString("bt"));
                    tablePlayer.bet_rounded = FormatMoney.convert(tablePlayer.bet);
                }
                if (playerJson.optString("bl",null) != null){
                    tablePlayer.balance = Long.parseLong(playerJson.getString("bl"));
                    tablePlayer.balance_rounded = FormatMoney.convert(tablePlayer.balance);
                }
                if (playerJson.optString("in", null) != null){
                    tablePlayer.insurance = Integer.parseInt(playerJson.getString("in"));
                }
                if (playerJson.optString("lv", null) != null) {
                    tablePlayer.level = Integer.parseInt(playerJson.getString("lv"));
                }
                if (playerJson.optString("db", null) != null) {
                    tablePlayer.is_double = Integer.parseInt(playerJson.getString("db"));
                }
                if (playerJson.optString("h1", null) != null) {
                    tablePlayer.hand1 = playerJson.getString("h1");
                    // Seat -1 gets mother scoring, which counts only the first card while the hand
                    // holds two or fewer.
                    if (tablePlayer.seat == -1) {
                        tablePlayer.calculateMotherValues(false);
                    } else {
                        tablePlayer.calculateValues(1);
                    }
                }
                if (playerJson.optString("h2", null) != null) {
                    tablePlayer.hand2 = playerJson.getString("h2");
                    tablePlayer.calculateValues(2);
                }
                if (playerJson.optString("nm", null) != null) {
                    tablePlayer.name = playerJson.getString("nm");
                }
                if (playerJson.optString("hp", null) != null) {
                    tablePlayer.hand_playing = Integer.parseInt(playerJson.getString("hp"));
                }
            } catch (NumberFormatException n) {
                n.printStackTrace();
                tablePlayer = null;
            } catch (JSONException j){
                j.printStackTrace();
                tablePlayer = null;
            }

            // Skipped when parsing failed, so a null result is never touched.
            if (tablePlayer != null) {
                tablePlayer.hand1_score = null;
                tablePlayer.hand2_score = null;
                tablePlayer.ins_score = null;
                tablePlayer.delay = 0;
                tablePlayer.progress_time = 0;
            }
        }
        return tablePlayer;
    }

    /**
     * Returns null when the profile is null or when any nested field access throws, since the
     * catch covers every exception.
     */
    public static TablePlayer parseOnlineFriend(GeneralUserProfile_9_Response onlineUserInfo){
        TablePlayer tablePlayer = null;
        if (onlineUserInfo != null){
            tablePlayer = new TablePlayer(PLAYER);
            try{
                // Reads generalUserLightResponse before the null checks below, so a missing light
                // response ends in the catch and returns null.
                tablePlayer.user_id = onlineUserInfo.generalUserLightResponse.id;
                tablePlayer.level = onlineUserInfo.statisticsResponse.level;
                String name = null;
                // Prefers the in-app name, otherwise joins first and last name with a space; the
                // result is then passed through UserName.formatName.
                if (onlineUserInfo.generalUserLightResponse != null && onlineUserInfo.generalUserLightResponse.inapp_name != null){
                    name = onlineUserInfo.generalUserLightResponse.inapp_name;
                } else if (onlineUserInfo.generalUserLightResponse != null){
                    name = onlineUserInfo.generalUserLightResponse.fname + " " + onlineUserInfo.generalUserLightResponse.lname;
                }
                if (name != null) {
                    tablePlayer.name = name;
                    tablePlayer.name = UserName.formatName(tablePlayer.name);
                }
                tablePlayer.score = onlineUserInfo.statisticsResponse.chips;
                tablePlayer.experience = onlineUserInfo.statisticsResponse.experience;
                tablePlayer.table_seats = onlineUserInfo.onlineUserInfoResponse.seats;
                // The minimum buy-in is narrowed to int by this cast.
                tablePlayer.table_min_buy_in = (int)onlineUserInfo.onlineUserInfoResponse.minBuyIn;
                tablePlayer.online_friends_mode = onlineUserInfo.onlineUserInfoResponse.gameMode;
                tablePlayer.online_friends_table_id = onlineUserInfo.onlineUserInfoResponse.table_id;
                tablePlayer.online_friends_table_zone = onlineUserInfo.onlineUserInfoResponse.zone;
                tablePlayer.gameServerResponse = onlineUserInfo.onlineUserInfoResponse.gameServerResponse;
            } catch (Exception e){
                e.printStackTrace();
                tablePlayer = null;
            }
        }
        return tablePlayer;
    }

    /**
     * Needs a non-null opponent, since its fields are read without a check; it copies profile and
     * tournament fields into a PLAYER-status object.
     */
    public static TablePlayer parseOpponent(TourChallengeResponse_9 opponent)
    {
        TablePlayer tablePlayer = new TablePlayer(PLAYER);
        tablePlayer.user_id = opponent.general_uid;
        tablePlayer.level = opponent.level;
        tablePlayer.name = UserName.formatName(opponent.name);
        tablePlayer.score = opponent.chips;
        tablePlayer.experience = opponent.experience;

        tablePlayer.challenge_table_id = opponent.table_tour_id;
        tablePlayer.challenge_tour_id = opponent.tour_id;
        tablePlayer.tour_fee = opponent.fee;
        tablePlayer.tour_prize = opponent.prize;
        tablePlayer.tour_rounds = opponent.rounds;
        tablePlayer.tour_won = opponent.tour_won;
        tablePlayer.tour_total = opponent.tour_total;

        return tablePlayer;
    }

    /**
     * Appends one card to hand 1 or 2 and updates the totals. For example, 10 then ace gives h1 11
     * and h1A 21; a further 5 gives h1 16 and h1A 26, which becomes -1.
     */
    public void inCardHand(String card, int hand)
    {
        // The code modulo 13 plus 1 gives ranks 1 to 13; ranks 10 to 13 all count 10.
        int value = Integer.parseInt(card) % 13 + 1;
        if (value >= 10) { value = 10; }
        counter_cards++;

        if (hand == 1)
        {
            if (this.hand1 == null) { this.hand1 = card; }
            else { this.hand1 += card; }

            h1 += value;
            // Only the first ace starts a soft total: once h1A is -1 it stays -1, and later aces
            // add 1 to h1 only.
            if (value == 1 && h1A == 0)
            {
                h1A = h1 + 10;
            }
            else if (h1A != 0 && h1A != -1)
            {
                h1A += value;
            }
            // A soft total over 21 is dropped, leaving only the hard total.
            if (h1A > 21) { h1A = -1; }
        }
        else
        {
            hand2 += card;
            h2 += value;

            if (value == 1 && h2A == 0)
            {
                h2A = h2 + 10;
            }
            else if (h2A != 0 && h2A != -1)
            {
                h2A += value;
            }
            if (h2A > 21) { h2A = -1; }
        }
    }

    /**
     * Appends a card to the mother hand. When the soft total lands in 17 to 21 it becomes the hard
     * total and the soft total is retired, so ace and 6 gives h1 17 and h1A -1.
     */
    public void inCardMother(String card)
    {
        int value = Integer.parseInt(card) % 13 + 1;
        if (value >= 10) { value = 10; }
        counter_cards++;
        hand1 += card;
        h1 += value;
        if (value == 1 && h1A == 0)
        {
            h1A = h1 + 10;
        }
        else if (h1A != 0 && h1A != -1)
        {
            h1A += value;
        }
        if (h1A > 21) { h1A = -1; }
        if (h1A>=17 && h1A<=21)
        {
            h1 = h1A;
            h1A = -1;
        }
    }

    /**
     * Rebuilds the mother totals from hand1. With add false and at most two cards, only the first
     * card is counted, so a two-card hand shows the value of its first card alone.
     */
    public void calculateMotherValues(boolean add) {
        if (hand1 != null) {
            String cardsAvailable = hand1;
            this.h1 = 0;
            this.h1A = 0;

            if (cardsAvailable.length() > 4) { add = true; } // find best value for mother with more then 2 cards

            String card;
            int value;

            // Reads two characters per card and ignores a trailing odd character.
            while (cardsAvailable.length() >= 2) {
                card = cardsAvailable.substring(0, 2);
                cardsAvailable = cardsAvailable.substring(2, cardsAvailable.length());

                value = Integer.parseInt(card) % 13 + 1;
                if (value >= 10) {
                    value = 10;
                }

                h1 += value;
                if (value == 1 && h1A == 0) {
                    h1A = h1 + 10;
                } else if (h1A > 0) {
                    h1A += value;
                }
                if (h1A > 21) {
                    h1A = -1;
                }
                if (h1A >= 17 && h1A <= 21)
                {
                    h1 = h1A;
                    h1A = -1;
                }

                // The early return makes the loop stop after the first card unless add is true.
                if (!add) {
                    return;
                }
            }
        }
    }

    /**
     * Recomputes the full mother hand into locals, leaving h1 and h1A unchanged, and applies the
     * same rule that fixes a soft 17 to 21 into the hard total.
     */
    public boolean hasMother21() {
        if (hand1 != null) {
            String cardsAvailable = hand1;
            int hand1Total = 0, hand1Soft = 0;

            String card;
            int value;

            while (cardsAvailable.length() >= 2) {
                card = cardsAvailable.substring(0, 2);
                cardsAvailable = cardsAvailable.substring(2, cardsAvailable.length());

                value = Integer.parseInt(card) % 13 + 1;
                if (value >= 10) {
                    value = 10;
                }

                hand1Total += value;
                if (value == 1 && hand1Soft == 0) {
                    hand1Soft = hand1Total + 10;
                } else if (hand1Soft > 0) {
                    hand1Soft += value;
                }
                if (hand1Soft > 21) {
                    hand1Soft = -1;
                }
                if (hand1Soft >= 17 && hand1Soft <= 21)
                {
                    hand1Total = hand1Soft;
                    hand1Soft = -1;
                }
            }

            // A soft 21 is caught by the hard-total test because the conversion above copies it
            // into hand1Total.
            if (hand1Total==21 || hand1Soft==21) { return true; }
        }
        return false;
    }

    /**
     * Recomputes the hard and soft totals of hand 1 or 2 from its string, so it can be called
     * repeatedly; a null hand string leaves the old totals in place.
     */
    public void calculateValues(int hand)
    {
        String cardsAvailable = (hand == 1) ? this.hand1 : hand2;
        if (cardsAvailable != null)
        {
            if (hand == 1) { this.h1 = 0; this.h1A = 0; }
            else { this.h2 = 0; this.h2A = 0; }
            String card;
            int value;

            while (cardsAvailable.length() >= 2)
            {
                card = cardsAvailable.substring(0, 2);
                cardsAvailable = cardsAvailable.substring(2, cardsAvailable.length());

                value = Integer.parseInt(card) % 13 + 1;
                if (value >= 10) { value = 10; }

                if (hand == 1)
                {
                    // Matches only when hand 1 holds exactly two cards and the loop is on the
                    // second one, where h1 still holds the first card's value; both cards must
                    // also share a rank modulo 13, so 10 and king do not qualify. This only ever
                    // sets canSplit to true.
                    if (this.hand1.length() == 4 && value==h1 &&
                            Integer.parseInt(this.hand1.substring(0, 2)) % 13 == Integer.parseInt(this.hand1.substring(2, 4)) % 13)
                    { canSplit = true; }
                    h1 += value;
                    if (value == 1 && h1A == 0)
                    {
                        h1A = h1 + 10;
                    }
                    else if (h1A > 0)
                    {
                        h1A += value;
                    }
                    if (h1A > 21) { h1A = -1; }

                }
                else
                {
                    h2 += value;
                    if (value == 1 && h2A == 0) { h2A = h2 + 10; }
                    else if (h2A > 0) { h2A += value; }
                    if (h2A > 21) { h2A = -1; }
                }
            }
        }
    }

    public int getSplit()
    {
        if (cards2.size()>0)
        {

        }
        else
        { return 0; }
        return 0;
    }

    /**
     * Uses the soft total when it is between 1 and 21; returns BLACKJACK only for a two-card
     * mother 21, and -1 otherwise.
     */
    public int getMotherGameInsuranceResult(TablePlayer mother)
    {
        int motherTotal = (mother.h1A>0 && mother.h1A<=21) ? mother.h1A : mother.h1;

        if (motherTotal == 21 && mother.hand1.length() == 4) { return BLACKJACK; }
        return -1;
    }

    /**
     * Player totals prefer the soft value when it is between 1 and 21. For example, hand 1 of 10
     * and ace (h1 11, h1A 21, no hand2) against a mother on 17 returns BLACKJACK.
     */
    public int getGameResult(int hand, TablePlayer mother) {

        int motherTotal = (mother.h1A>0 && mother.h1A<=21) ? mother.h1A : mother.h1;

        if (hand == 1) {

            int playerTotal = (this.h1A>0 && this.h1A<=21) ? this.h1A : this.h1;

            // A player over 21 busts whatever the mother holds.
            if (playerTotal > 21 && motherTotal <= 21)
            {return BUST; }
            if (playerTotal>21 && motherTotal>21)
            { return BUST; }

            // Below 21 a higher total wins, and a lower total loses only against a mother still at
            // 21 or under. For example, 18 against a mother on 24 passes the first two checks and
            // wins on the third.
            if (playerTotal < 21) {
                if (playerTotal > motherTotal) { return WIN; }
                if (motherTotal <= 21 && playerTotal < motherTotal) { return LOOSE; }
                if (playerTotal < 21 && motherTotal > 21) {
                    return WIN;}
                if (playerTotal == motherTotal) { return TIE; }
            }
            else {
                // Hand 1 at 21 has three outcomes: three or more cards (or an existing hand2) wins
                // against any mother total but 21; a two-card 21 with no hand2 is BLACKJACK unless
                // the mother also has 21; and two-card 21 against two-card 21 ties.
                if (playerTotal == 21)
                {
                    if (motherTotal < 21 || motherTotal > 21) {
                        if (this.hand1.length() > 4 || (this.hand2 != null)) { return WIN; }
                    }

                    // A mother blackjack beats a player's multi-card or split-hand 21.
                    if (motherTotal == 21 && mother.hand1.length() == 4) {
                        if (this.hand1.length() > 4 || (this.hand2 != null)) { return LOOSE; }
                    }

                    // two-card 21 without a split hand is a blackjack
                    if (this.hand1.length() == 4 && this.hand2 == null) {
                        if (motherTotal != 21 || (mother.h1 == 21 && mother.hand1.length() > 4)) {
                            return BLACKJACK;
                        }
                    }

                    // Both sides hold a two-card 21.
                    if (motherTotal == 21 && mother.hand1.length() == 4) {
                        if (this.hand1.length() == 4 && this.hand2 == null) return TIE;
                    }
                    // A multi-card mother 21 ties a multi-card or split-hand 21 from the player. A
                    // two-card player 21 against it has already returned BLACKJACK above when
                    // mother.h1 holds 21.
                    if (motherTotal == 21 && mother.hand1.length() > 4) {
                        if (this.hand1.length() > 4 || this.hand2 != null) return TIE;
                    }
                }
            }
        }
        else {
            // Hand 2 follows the same rules, but its 21 is never BLACKJACK: it wins against any
            // mother total except 21, loses to a two-card mother 21 and ties a longer one.
            int playerTotal = (this.h2A>0 && this.h2A<=21) ? this.h2A : this.h2;

            if (playerTotal > 21 && motherTotal <= 21)
            { return BUST; }
            if (playerTotal>21 && motherTotal>21)
            { return BUST; }

            if (playerTotal < 21) {
                if (playerTotal > motherTotal) { return WIN; }
                if (motherTotal <= 21 && playerTotal < motherTotal) { return LOOSE; }
                if (playerTotal < 21 && motherTotal > 21) {
                    return WIN;}
                if (playerTotal == motherTotal) { return TIE; }
            }
            else {
                if (playerTotal == 21)
                {
                    if (motherTotal != 21) { return WIN;}
                    if (motherTotal==21 && mother.hand1.length()==4) { return LOOSE;}
                    if (motherTotal==21 && mother.hand1.length()!=4) { return TIE;}
                }
            }
        }
        // Reached when no case matches, for example hand 1 at 21 with two cards and a hand2,
        // against a two-card mother hand that is not 21.
        return -1;
    }

    /**
     * Returns 8 when any higher seat holds a player in PLAYER status, otherwise 9; the last seat
     * returns 9 without scanning.
     */
    public int getPlayerNewState(Table table)
    {
        if (this.seat != table.seats - 1)
        {
            for (int i=this.seat+1; i< table.seats; i++)
            {
                // table.players is keyed by the seat number as a string, and empty seats have no
                // entry.
                if (table.players.get(""+i) != null && table.players.get(""+i).status == PLAYER)
                {
                    return 8;
                }
            }
            return 9;
        }
        else
        {
            return 9;
        }
    }

    /**
     * Same upward scan as getPlayerNewState, but it returns the first later seat in PLAYER status,
     * or -1 when there is none or this is the last seat.
     */
    public int getNextPlayerSeat(Table table)
    {
        if (this.seat != table.seats - 1)
        {
            for (int i=this.seat+1; i< table.seats; i++)
            {
                if (table.players.get(""+i) != null && table.players.get(""+i).status == PLAYER)
                {
                    return i;
                }
            }
            return -1;
        }
        else
        {
            return -1;
        }
    }
}
