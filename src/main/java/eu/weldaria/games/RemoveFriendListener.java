package eu.weldaria.games;

/** Removes the player whose profile is shown from the friends (see AddFriendListener). */
public class RemoveFriendListener extends AddFriendListener {
	public RemoveFriendListener(GameBoardTour tour) {
		super(tour, "removeFriend");
	}
}
