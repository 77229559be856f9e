package eu.weldaria.games;

/** The highlighted balloon opens the chat, as ChatBalloonClickListener2. */
public class ChatBalloonHighlightClickListener2 extends ChatBalloonClickListener2 {
	public ChatBalloonHighlightClickListener2(GameBoard board) {
		super(board);
	}
}
