/*
 * Snapshot of one user's view of a league ladder: ranked entries, promotion and demotion
 * thresholds, the user's own position, prize info and a status. The constructor fills the ladder
 * shape; prizeInfo, status, myTimeStamp and expirationTimeMillis stay unset until assigned
 * directly, and uiHasBeenUpdated starts false.
 */
package com.brisaro.blackjack.responses;

import java.util.List;

public class LadderUserState {
    public Long myTimeStamp;
    /**
     * Boxed Boolean with an explicit false, so it is not null after construction.
     */
    public Boolean uiHasBeenUpdated = false;
    public long expirationTimeMillis;

    /**
     * Static nested, so entries can be built without a LadderUserState.
     */
    public static class LadderUserEntry {
        public long guid;
        public String name;
        public int rank;
        public long points;

        public PrizeInfo prizeInfo;

        public Integer tableId;
        public int picVersion;
        public Boolean isPrivate;

        @Override
        public String toString() {
            return "LadderUserEntry{" +
                    "guid=" + guid +
                    ", name='" + name + '\'' +
                    ", rank=" + rank +
                    ", points=" + points +
                    ", tableId=" + tableId +
                    ", picVersion=" + picVersion +
                    ", prizeInfo=" + prizeInfo +
                    '}';
        }

        /**
         * Leaves tableId and isPrivate null and picVersion 0.
         */
        public LadderUserEntry(PrizeInfo prizeInfo, int rank, long points, long guid, String name) {
            this.prizeInfo = prizeInfo;
            this.rank = rank;
            this.points = points;
            this.guid = guid;
            this.name = name;
        }
    }

    public PrizeInfo prizeInfo;

    public int numOfPromotedUsers;
    public int startingDemotionRank;

    public int leagueId;
    public List<LadderUserEntry> entries;
    public int ladderSize;
    /**
     * Boxed, so it may be null; the constructor stores whatever is passed.
     */
    public Integer position;


    /**
     * Non-static inner class, so an instance needs an enclosing LadderUserState, unlike
     * LadderUserEntry.
     */
    public class PrizeInfo {
        public int currentPrize;
        public int maxPrize;
        public int incDelaySecs;
        public float incStep;
    }

    public enum Status {
        OK,
        UNAVAILABLE,
        DAILY_PROCESSING_ACTIVE,
        NOT_YET_AVAILALBE,
        DAILY_PROCESSING_IMMINENT,
        NOT_ELIGIBLE_FOR_USER_LEVEL,
        ;

        /**
         * Returns a fresh array in declaration order on each call.
         */
        public static Status[] getAll() {
            Status[] statuses = {
                    OK,
                    UNAVAILABLE,
                    DAILY_PROCESSING_ACTIVE,
                    NOT_YET_AVAILALBE,
                    DAILY_PROCESSING_IMMINENT,
                    NOT_ELIGIBLE_FOR_USER_LEVEL
            };
            return statuses;
        }
    }

    public Status status;

    /**
     * Mind the argument order: entries, then promoted count, ladder size, position, demotion rank,
     * league id; swapping two int arguments still compiles.
     */
    public LadderUserState(List<LadderUserEntry> entries, int numOfPromotedUsers, int ladderSize, Integer position, int startingDemotionRank, int leagueId) {
        this.numOfPromotedUsers = numOfPromotedUsers;
        this.entries = entries;
        this.ladderSize = ladderSize;
        this.position = position;


        this.startingDemotionRank = startingDemotionRank;
        this.leagueId = leagueId;

    }

    @Override
    public String toString() {
        // Prints every field; entries goes through the list's own toString, which prints each
        // LadderUserEntry.
        return "LadderUserState{" +
                "myTimeStamp=" + myTimeStamp +
                ", uiHasBeenUpdated=" + uiHasBeenUpdated +
                ", expirationTimeMillis=" + expirationTimeMillis +
                ", prizeInfo=" + prizeInfo +
                ", status=" + status +
                ", numOfPromotedUsers=" + numOfPromotedUsers +
                ", entries=" + entries +
                ", ladderSize=" + ladderSize +
                ", position=" + position +
                ", startingDemotionRank=" + startingDemotionRank +
                ", leagueId=" + leagueId +
                '}';
    }
}
