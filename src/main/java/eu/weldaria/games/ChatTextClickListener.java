package eu.weldaria.games;

/** A tap on the chat text opens the chat input, as ChatTapClickListener. */
public class ChatTextClickListener extends ChatTapClickListener {
	public ChatTextClickListener(GameBoard board) {
		super(board);
	}
}
