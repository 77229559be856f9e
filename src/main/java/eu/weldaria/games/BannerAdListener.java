package eu.weldaria.games;

import android.view.View;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/** Shows the banner's close button once an ad has arrived. */
public class BannerAdListener implements AdListener {
	private final Game game;

	public BannerAdListener(Game game) {
		this.game = game;
	}

	private GameBoard board;

	/** At a live table: the ad and its close button show while the chat input is closed. */
	public BannerAdListener(GameBoard board) {
		this.game = null;
		this.board = board;
	}

	public void onReceiveAd(Ad ad) {
		if (board != null) {
			board.adShown = true;
			board.adView.setVisibility(View.VISIBLE);
			board.adCloseButton.setVisibility(View.VISIBLE);
			return;
		}
		game.closeAdButton.setVisibility(View.VISIBLE);
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	public void onPresentScreen(Ad ad) {
	}

	public void onDismissScreen(Ad ad) {
	}

	public void onLeaveApplication(Ad ad) {
	}
}
