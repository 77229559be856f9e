package eu.weldaria.games;

/** One row of the online ranking: an offline ranking row with the player's id, picture, gold and record. */
public class RankingItem extends RankingOffItem {
	public long id;
	public String picture;
	public int gold;
	public long wins;
	public long losses;

	public RankingItem(Long id, int rank, String picture, String name, Long score, Integer level, Long experience,
			Integer gold, Long wins, Long losses) {
		super(null, rank, name, score, level, experience);
		this.id = id;
		this.picture = picture;
		this.gold = gold;
		this.wins = wins;
		this.losses = losses;
	}
}
