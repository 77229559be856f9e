package eu.weldaria.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

/** Tweets the daily bonus (dialogState 2) or the tournament win (3) through a Twitter app, then continues with command 154. */
public class PublishTwitterClickListener implements View.OnClickListener {
	private final Game game;

	public PublishTwitterClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		Intent post = new Intent(Intent.ACTION_SEND);
		post.setType("text/plain");
		post.setPackage(null);
		post.putExtra(Intent.EXTRA_TEXT, game.getString(game.dialogState == 3 ? R.string.you_won_a_tournament_ : R.string.you_have_earned_daily_bonus_)
				+ " http://market.android.com/details?id=eu.weldaria.games");
		game.startActivity(Intent.createChooser(post, "Twitter"));
		game.publishContainer.setVisibility(View.GONE);
		Message msg = game.commandHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", 154);
		msg.setData(bundle);
		game.commandHandler.sendMessage(msg);
	}
}
