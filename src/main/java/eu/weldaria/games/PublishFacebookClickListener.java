package eu.weldaria.games;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

/** Posts the daily bonus (dialogState 2) or the tournament win (3) through the Facebook app, then continues with command 154. */
public class PublishFacebookClickListener implements View.OnClickListener {
	final Game game;

	public PublishFacebookClickListener(Game game) {
		this.game = game;
	}

	public void onClick(View v) {
		try {
			game.startActivity(post("com.facebook.katana"));
		} catch (ActivityNotFoundException e) {
		}
		published();
	}

	/** The text to share, for the app of that package (null: any). */
	Intent post(String app) {
		Intent post = new Intent(Intent.ACTION_SEND);
		post.setType("text/plain");
		post.setPackage(app);
		post.putExtra(Intent.EXTRA_TEXT, game.getString(game.dialogState == 3 ? R.string.you_won_a_tournament_ : R.string.you_have_earned_daily_bonus_)
				+ " http://market.android.com/details?id=eu.weldaria.games");
		return post;
	}

	/** Hides the publish choice and continues with command 154. */
	void published() {
		game.publishContainer.setVisibility(View.GONE);
		Message msg = game.commandHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", 154);
		msg.setData(bundle);
		game.commandHandler.sendMessage(msg);
	}
}
