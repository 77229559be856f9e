package eu.weldaria.games;

/** Checks for a completed offer of the offer wall. The offer service is not part of the game; no offer is completed, and a tap closes it. */
public class CheckOffer extends ShowOffers {

	public CheckOffer() {
		message = "No completed offer was found.";
	}
}
