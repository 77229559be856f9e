package eu.weldaria.games;

/** One row of the online ranking. */
public class RankingItem {
	public long id;
	public int rank;
	public String picture;
	public String name;
	public long score;
	public int level;
	public long experience;
	public int gold;
	public long wins;
	public long losses;

	public RankingItem(Long id, int rank, String picture, String name, Long score, Integer level, Long experience,
			Integer gold, Long wins, Long losses) {
		this.id = id;
		this.rank = rank;
		this.picture = picture;
		this.name = name;
		this.score = score;
		this.level = level;
		this.experience = experience;
		this.gold = gold;
		this.wins = wins;
		this.losses = losses;
	}

	@Override
	public String toString() {
		return rank + ". " + name;
	}
}
