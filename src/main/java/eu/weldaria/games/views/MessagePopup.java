package eu.weldaria.games.views;

/** A message over a table, shown for `frames` frames of the draw thread. */
public class MessagePopup {
	public final String text;
	public int frames;

	public MessagePopup(GameBoardViewTour view, String text, int frames) {
		this.text = text;
		this.frames = frames;
	}
}
