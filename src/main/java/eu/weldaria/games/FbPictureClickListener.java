package eu.weldaria.games;

/** Takes the Facebook account's picture as the player's picture (updateUserInfo, fb_picture). */
public class FbPictureClickListener extends FbNameClickListener {
	public FbPictureClickListener(Settings settings) {
		super(settings, "fb_picture");
	}
}
