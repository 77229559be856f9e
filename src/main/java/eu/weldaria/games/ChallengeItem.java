package eu.weldaria.games;

/**
 * One challenge of the tournaments list: its id, the player who made it and the one it was made to, the
 * maker's level, the entrance fee and the prize, the rounds, and its status for this player (1 sent and
 * waiting, 2 waiting for this player to play, 3 played out, 4 rejected).
 */
public class ChallengeItem {
	public long id, userId, opponentId, fee, prize;
	public int level, rounds, status;

	public ChallengeItem(Tournaments tournaments, Long id, Long userId, Long opponentId, Integer level, Long fee, Long prize,
			Integer rounds, Integer status) {
		this.id = id;
		this.userId = userId;
		this.opponentId = opponentId;
		this.level = level;
		this.fee = fee;
		this.prize = prize;
		this.rounds = rounds;
		this.status = status;
	}

	/** The player on the other side of the challenge, seen from the user with this id. */
	public long otherThan(long me) {
		return userId == me ? opponentId : userId;
	}
}
