package eu.weldaria.games.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One participant of this generation: a user profile, a seat and the dealer's hand at once.
 * Cards are kept as strings of two-character codes "01".."52" (rank = code % 13 + 1, 10 and up
 * count 10, so 13, 26, 39 and 52 are aces). In the offline board `level` holds the experience and
 * `experience` the level (the board builds its hand with the two swapped, and saves them back so).
 */
public class Hand {

	/** Dealer hand, dealt at the table's anchor; the covered second card is counted only once revealed. */
	public static final int DEFAULT_TYPE = 0, STATE_FIRST = 0, ROLE_DEALER = 0;
	public static final int STATE_IDLE = 1;

	/** Results of resolve and rank; any other outcome of resolve is a push (PUSH), -1 no hand. */
	public static final int PUSH = 0, WIN = 1, BUST = 2, BLACKJACK = 3;
	public static final int RESULT_WIN = WIN, RESULT_LOSE = BUST, RESULT_BLACKJACK = BLACKJACK;

	public int status;
	public int state;
	public int seat;
	public int slotIndex;

	// profile (the same person under the names its screens use)
	public long id, userId, personId;
	public String name, userName, fullName, avatarName, personalCode;
	public long chips, score, money, offlineChips, balance;
	public int level, expLevel;
	public int experience;
	public long exp;
	public long levelFloor, levelCeil, levelStartExperience, nextLevelExperience, expLevelStart, expLevelEnd;
	public String chipsText, scoreText;
	public Bitmap picture, thumbnail, smallPicture;

	// cards
	public String codes, splitCodes;
	public ArrayList cards, splitCards, discards;
	public int hardTotal, softTotal;
	public boolean revealed;
	public String displayTotal;
	public long bankedChips;

	// play of a round
	public int round;
	/** 1 while the main hand is played, 2 for the split hand. */
	public int splitAllowed = 1;
	public boolean doubleAllowed;
	public int doubled;
	/** 0 not asked, 1 bought, 2 declined. */
	public int insuranceState;

	// settlement of a round
	public int motherInFlag, motherOutFlag, userInFlag;
	public long motherInValue, motherOutValue, userInValue;
	public int roundCount;
	public long expGain, winTotal;
	public String resultText, splitResultText, insuranceText;
	public int[] userPathX, userPathY, motherPathX, motherPathY, outPathX, outPathY;
	public int levelUp;
	public int motherDelay;

	// the live and tour boards' names (G): seat slot, stake, the two hands' codes and visible hard
	// total (kept by count()), insurance 0/1 bought/2 declined, and the settlement of a round
	public int slot = -1, role = -1, activeHand = 1, insurance, total, resultDelay;
	public long bet, payout, experienceGain, netWin;
	public boolean canSplit;
	public String cardCodes, splitCardCodes, balanceLabel, resultLabel, splitResultLabel, insuranceLabel;
	public int chipsMotherIn, chipsMotherOut, chipsUserIn, chipsUserOut;
	public long chipsMotherInValue, chipsMotherOutValue, chipsUserInValue;
	public int[] userInX, userInY, motherInX, motherInY, motherOutX, motherOutY;

	public void addCard(String code) {
		addCode(code, 1);
	}

	public void addCardToHand(String code, int hand) {
		addCode(code, hand);
	}

	public Hand(int status) {
		this.status = status;
		this.state = status;
		this.cards = new ArrayList();
		this.splitCards = new ArrayList();
		this.discards = new ArrayList();
	}

	public Hand(long id, String name, long score, int level, String fullName, long experience) {
		this.id = this.userId = this.personId = id;
		this.name = this.userName = name;
		this.fullName = this.avatarName = fullName;
		this.chips = this.score = this.money = this.offlineChips = this.balance = score;
		this.level = this.expLevel = level;
		this.experience = (int) experience;
		this.exp = experience;
	}

	/** The dealer's first card; the dealer's totals follow the visible cards. */
	public void setFirstCode(String code) {
		codes = codes == null ? code : codes + code;
		count();
	}

	/** Adds a card code to hand 1 (main) or 2 (split) and recounts. */
	public void addCode(String code, int hand) {
		if (hand == 1) {
			codes = codes == null ? code : codes + code;
		}
		else {
			splitCodes = splitCodes == null ? code : splitCodes + code;
		}
		count();
	}

	/** Shows (true) or keeps covered (false) the dealer's second card; the totals follow. */
	public void reveal(boolean show) {
		revealed = show;
		if (show) {
			for (int i = 0; cards != null && i < cards.size() && codes != null && 2 * i + 2 <= codes.length(); i++) {
				Card card = (Card) cards.get(i);
				if ("-1".equals(card.code)) {
					card.code = codes.substring(2 * i, 2 * i + 2);
					card.resId = null;
				}
			}
		}
		count();
	}

	public void setRevealed(boolean show) {
		reveal(show);
	}

	/** Lays the cards of hand 1 or 2 out again, side by side, the two hands apart after a split. */
	public void arrange(int hand) {
		ArrayList list = hand == 1 ? cards : splitCards;
		for (int i = 0; list != null && i < list.size(); i++) {
			((Card) list.get(i)).place(splitCodes != null ? hand : 0);
		}
	}

	private void count() {
		String visible = (state == STATE_FIRST && !revealed && codes != null && codes.length() > 2) ? codes.substring(0, 2) : codes;
		hardTotal = hard(visible);
		softTotal = soft(visible);
		displayTotal = String.valueOf(softTotal > 0 ? softTotal : hardTotal);
		total = hardTotal;
		cardCodes = codes;
		splitCardCodes = splitCodes;
		canSplit = codes != null && codes.length() == 4 && Math.min(10, Integer.parseInt(codes.substring(0, 2)) % 13 + 1) == Math.min(10, Integer.parseInt(codes.substring(2)) % 13 + 1);
	}

	/** Sum of the cards with each ace as 1. */
	public static int hard(String codes) {
		int total = 0;
		for (int i = 0; codes != null && i + 2 <= codes.length(); i += 2) {
			int value = Integer.parseInt(codes.substring(i, i + 2)) % 13 + 1;
			total += value >= 10 ? 10 : value;
		}
		return total;
	}

	/** The total with one ace as 11 when that stays within 21, else 0. */
	public static int soft(String codes) {
		for (int i = 0; codes != null && i + 2 <= codes.length(); i += 2) {
			if (Integer.parseInt(codes.substring(i, i + 2)) % 13 == 0) {
				int total = hard(codes) + 10;
				return total <= 21 ? total : 0;
			}
		}
		return 0;
	}

	/** Best total of a string of codes. */
	public static int total(String codes) {
		int soft = soft(codes);
		return soft > 0 ? soft : hard(codes);
	}

	/** BLACKJACK for two cards making 21, BUST over 21, else PUSH. */
	public static int rank(Hand hand) {
		if (hand.codes != null && hand.codes.length() == 4 && hand.splitCodes == null && total(hand.codes) == 21) {
			return BLACKJACK;
		}
		return total(hand.codes) > 21 ? BUST : PUSH;
	}

	public static int resultOf(Hand hand) {
		return rank(hand);
	}

	/**
	 * Outcome of hand 1 or 2 against the dealer: BLACKJACK (3:2), WIN, BUST (lost), PUSH, or -1 when
	 * that hand holds no card. Only the unsplit main hand can be a blackjack.
	 */
	public int resolve(int hand, Hand dealer) {
		String own = hand == 1 ? codes : splitCodes;
		if (own == null) {
			return -1;
		}
		int player = total(own);
		int mother = total(dealer.codes);
		boolean playerBlackjack = hand == 1 && rank(this) == BLACKJACK;
		boolean motherBlackjack = rank(dealer) == BLACKJACK;
		if (player > 21) {
			return BUST;
		}
		if (playerBlackjack) {
			return motherBlackjack ? PUSH : BLACKJACK;
		}
		if (motherBlackjack) {
			return BUST;
		}
		if (mother > 21 || player > mother) {
			return WIN;
		}
		return player == mother ? PUSH : BUST;
	}

	public int compareWith(int hand, Hand dealer) {
		return resolve(hand, dealer);
	}
}
