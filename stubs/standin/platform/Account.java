/*
 * Stand-in platform (not the product's platform, which is not rebuilt): one user account as the
 * stand-in platform server keeps it in memory. See PlatformServer.
 */
package standin.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Account {

    /** user_type_int of the client's UserType: 0 username, 1 Facebook, 2 guest. */
    static final int USERNAME = 0;
    static final int FACEBOOK = 1;
    static final int GUEST = 2;

    final long id;
    int type;
    String name;
    String username;
    String password;
    String email;
    String udid;
    String facebookToken;

    long chips = PlatformServer.START_CHIPS;
    long diamonds = PlatformServer.START_DIAMONDS;
    /** Free lucky wheel spins left. */
    int luckyWheelFreeSpins;
    int level = 1;
    long leaguePoints;
    /** The Feed.fm radio: offered to the account, and played with its credits (the operator's grant). */
    boolean radioEnabled = true;
    boolean radioPrivilege = true;

    long nextHourlyBonus;
    int hourlyRowClaims;
    long nextDailyBonus;
    /** When the product bundle on offer to the account ends (0 until its first main response). */
    long bundleOfferEnds;
    /** The day of the row of daily claims last claimed (1 to the number of daily bonuses). */
    int dailyDay;

    boolean acceptedGtc;
    boolean acceptedProfiling;
    boolean pushNotifications = true;
    boolean unsubscribedFromEmails;
    long accountTerminationOn;

    final Set<Long> friends = new LinkedHashSet<>();
    final Set<Long> favorites = new HashSet<>();
    final Set<Long> muted = new HashSet<>();
    final Set<String> usedCoupons = new HashSet<>();
    final Set<Long> accessoriesBought = new HashSet<>();
    final List<Long> accessoriesSaved = new ArrayList<>();
    /** Unscratched tickets: id to the chips it wins. */
    final Map<Long, Long> scratchTickets = new HashMap<>();
    /** Tournament tickets per tournament type. */
    final Map<Integer, Integer> tickets = new HashMap<>();
    int pendingVideoRewards;
    /** Chips gifts from friends: {gift id, sender id, amount, time it can be collected}. */
    final List<long[]> socialGifts = new ArrayList<>();

    Account(long id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    int ticketsFor(int tournamentType) {
        return tickets.getOrDefault(tournamentType, 0);
    }

    int allTickets() {
        int sum = 0;
        for (int n : tickets.values())
            sum += n;
        return sum;
    }
}
