package eu.weldaria.games;

import android.content.Intent;
import android.view.View;

/** Tweets the daily bonus (dialogState 2) or the tournament win (3) through a Twitter app, then continues with command 154. */
public class PublishTwitterClickListener extends PublishFacebookClickListener {

	public PublishTwitterClickListener(Game game) {
		super(game);
	}

	public void onClick(View v) {
		game.startActivity(Intent.createChooser(post(null), "Twitter"));
		published();
	}
}
