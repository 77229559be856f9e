package eu.weldaria.games;

/** Removes the shown player from the friends, and swaps the add and remove buttons (see AddFriendClickListener). */
public class RemoveFriendClickListener extends AddFriendClickListener {
	public RemoveFriendClickListener(Ranking ranking) {
		super(ranking, "removeFriend");
	}

	public RemoveFriendClickListener(GameBoard board) {
		super(board, "removeFriend");
	}
}
