/*
 * Runs on the main looper, so the offline board's threads can post bundles that change its
 * buttons, the exit button, the level-up stars and the stake popup. Button changes only set
 * ButtonControl fields under each button's own lock. The exit button and the stars are Android
 * views and are changed directly.
 */
package eu.weldaria.games.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import eu.weldaria.games.ButtonControl;
import eu.weldaria.games.GameApp;
import eu.weldaria.games.GameBoardOffline;
import eu.weldaria.games.R;
import eu.weldaria.games.utils.NumberFormatter;

/**
 * Carries the offline board's requests to the UI thread:
 * 114 {view, visibility}: 0 the exit button, 1 clear, 2 deal, 3-5 the chips, 6 hit, 7 stand,
 * 8 double, 9 split, 10/11 insurance yes/no, 12 the level-up stars;
 * 133 {view 20 double | 21 split, state 1 or 10}; 111 {min_diff}: the chips just staked, shown as a popup.
 */
public class ViewHandler extends Handler {

	private final GameBoardViewOffline view;
	private final Context context;

	public ViewHandler(GameBoardViewOffline view, Context context) {
		// Bound to the main looper whichever thread builds it, so handleMessage always runs on the
		// UI thread.
		super(Looper.getMainLooper());
		this.view = view;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		// Read for every command; a bundle without it gives 0.
		int index = data.getInt("view");
		switch (data.getInt("cmd")) {
			case 114:
				int visibility = data.getInt("visibility");
				ButtonControl button = button(index);
				// button() returns null for 0 and 12, so those fall through to the real views
				// below, and only when the context is a GameBoardOffline; any other index is
				// ignored.
				if (button != null) {
					synchronized (button.lock) {
						button.visibility = visibility;
					}
				}
				else if (context instanceof GameBoardOffline && index == 0) {
					((GameBoardOffline) context).exitButton.setVisibility(visibility);
				}
				else if (context instanceof GameBoardOffline && index == 12) {
					showStars((GameBoardOffline) context, visibility);
				}
				break;
			case 133:
				// Any view value other than 20 goes to the split button.
				ButtonControl target = index == 20 ? view.doubleTouch : view.splitTouch;
				synchronized (target.lock) {
					target.state = data.getInt("state");
				}
				break;
			case 111:
				synchronized (view.app.popupLock) {
					// Replaces any popup still showing; the text is a minus sign followed by the
					// formatted amount staked.
					view.popupMessage = new Popup(view, "-" + NumberFormatter.format(data.getLong("min_diff")), view.popupHeight);
				}
				break;
		}
	}

	private ButtonControl button(int index) {
		switch (index) {
			case 1: return view.clearTouch;
			case 2: return view.dealTouch;
			case 3: return view.chipSmallTouch;
			case 4: return view.chipMediumTouch;
			case 5: return view.chipLargeTouch;
			case 6: return view.hitTouch;
			case 7: return view.standTouch;
			case 8: return view.doubleTouch;
			case 9: return view.splitTouch;
			case 10: return view.insYesTouch;
			case 11: return view.insNoTouch;
			default: return null;
		}
	}

	/** The stars of the level reached (the offline board keeps the level in gameHand.experience). */
	private void showStars(GameBoardOffline board, int visibility) {
		if (visibility == View.VISIBLE) {
			int level = view.gameHand.experience;
			// For example, level 9 gives iron, 10 to 27 bronze, 28 to 117 silver, 118 to 297 gold,
			// and 298 and above platinum.
			board.starsImage.setImageResource(level < 10 ? R.drawable.star_iron : level < 28 ? R.drawable.star_bronze
					: level < 118 ? R.drawable.star_silver : level < 298 ? R.drawable.star_gold : R.drawable.star_platinum);
			if (view.app.soundsEnabled) {
				view.app.playSound(GameApp.soundStars);
			}
		}
		// Visibility is set on every call; the image and the sound change only when the stars are
		// shown.
		board.starsImage.setVisibility(visibility);
	}
}
