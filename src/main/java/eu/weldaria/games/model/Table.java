package eu.weldaria.games.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * A table of this generation: its buy-in or tournament terms, the shoe (`code`, a string of
 * two-character card codes, four shuffled decks), the dealer's hand and the board geometry that
 * the boards compute from the screen size.
 */
public class Table {

	public static final int DECKS = 4;

	public long id;
	public int minBuyIn, maxBuyIn;
	public long fee, prize;
	public int rounds, seatsPlaying, seatCount;

	/** The shoe. */
	public String code;
	/** The dealer; GameBoardOffline makes `hand`, the board deals to `dealerHand`. */
	public Hand hand, dealerHand;

	// geometry: GameBoardOffline fills these, the offline board reads them as slots/from/to/scale/anchor
	public int centerX, cardHeight;
	public int[][] cardPoints, middlePoints, exitPoints, slots, from, to;
	public int[] infoPoint, anchor;
	public float[] infoLine;
	public float[][] cardLines, offsetLines, middleLines, scale;

	// the live and tour boards (G): seats by slot ("0".."3") -> Hand, seated users by id, the dealer
	// and the shoe under the names those boards use, and the geometry GameBoard/GameBoardTour compute
	public Hashtable seats = new Hashtable(), seatedPlayers = new Hashtable();
	public HashMap playerCache = new HashMap(), players = new HashMap(), cachedLayouts = new HashMap();
	public Hand dealer;
	public String deck;
	public int activeSlot = -1, seatWidth, seatHeight, boardHeight, controlsTop, seatTagHeight, seatArrowHeight;
	public long blindBase;
	public Object roundData, listener;
	public int[] topCenter, centerPoint, dealerPosition;
	public int[][] seatPositions, chipPositions, labelPositions, betPositions, stackPositions, infoPositions;
	public float[] topCenterLine, centerCurve;
	public float[][] seatLines, seatMidLines, chipLines, chipPaths, seatCurves, seatMidCurves, betCurves;

	public Table(long id, long minBuyIn, long prize, int rounds) {
		this.id = id;
		this.fee = minBuyIn;
		this.minBuyIn = (int) minBuyIn;
		this.prize = prize;
		this.rounds = rounds;
	}

	public Table(long id, int minBuyIn, int maxBuyIn, int seatsPlaying, int seats) {
		this.id = id;
		this.minBuyIn = minBuyIn;
		this.maxBuyIn = maxBuyIn;
		this.seatsPlaying = seatsPlaying;
		this.seatCount = seats;
		this.blindBase = minBuyIn;
	}

	/** A freshly shuffled shoe. */
	public void init() {
		ArrayList<String> shoe = new ArrayList<String>();
		for (int d = 0; d < DECKS; d++) {
			for (int c = 1; c <= 52; c++) {
				shoe.add(c < 10 ? "0" + c : "" + c);
			}
		}
		Collections.shuffle(shoe);
		StringBuilder text = new StringBuilder();
		for (String card : shoe) {
			text.append(card);
		}
		setCode(text.toString());
	}

	public void initialize() {
		init();
	}

	/** The next card of the shoe; the caller drops it with setCode. */
	public String nextCode() {
		return code.substring(0, 2);
	}

	public String drawCard() {
		return nextCode();
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDeck(String code) {
		setCode(code);
		deck = code;
	}
}
