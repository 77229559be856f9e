package eu.weldaria.games.views;

/**
 * A short text over the offline board, drawn by DrawThread for `frames` frames at `height` pixels
 * from the top of the screen.
 */
public class Popup {

	public static final int FRAMES = 60;

	public final GameBoardViewOffline view;
	public final String text;
	public final int height;
	public int frames = FRAMES;

	public Popup(GameBoardViewOffline view, String text, int height) {
		this.view = view;
		this.text = text;
		this.height = height;
	}

	/** Counts one frame down; false once the popup has had its time. */
	public boolean tick() {
		return --frames > 0;
	}
}
