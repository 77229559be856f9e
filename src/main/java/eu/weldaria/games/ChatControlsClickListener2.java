package eu.weldaria.games;

/** A tap on the chat text opens the chat input, as ChatTapClickListener. */
public class ChatControlsClickListener2 extends ChatTapClickListener {
	public ChatControlsClickListener2(GameBoard board) {
		super(board);
	}
}
