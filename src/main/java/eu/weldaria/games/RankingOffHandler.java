package eu.weldaria.games;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** The offline ranking's worker results: a page of the ranking, or null when the server was not reached. */
public class RankingOffHandler extends Handler {
	private final RankingOff rankingOff;

	public RankingOffHandler(RankingOff rankingOff) {
		this.rankingOff = rankingOff;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj == null) {
			rankingOff.showMessage("Connection error.");
		} else {
			rankingOff.scoreContainer.setVisibility(View.VISIBLE);
			rankingOff.profileOptionsName.setVisibility(View.GONE);
			RankingOff.populateList(rankingOff, (String) msg.obj);
		}
	}
}
