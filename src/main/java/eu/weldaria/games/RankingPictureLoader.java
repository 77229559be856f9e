package eu.weldaria.games;

import android.graphics.drawable.Drawable;
import android.os.Handler;

/** Loads the ranked players' pictures for the ranking's rows. */
public class RankingPictureLoader extends AvatarPictureLoader {

	public RankingPictureLoader(Ranking ranking, Handler handler, Drawable background, int width) {
		super(ranking, handler, background, width);
	}
}
