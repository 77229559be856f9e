/*
 * Holds one parsed offline ranking row; toString gives its "rank. name" label.
 */
package eu.weldaria.games;

/** One row of the offline ranking. */
public class RankingOffItem {
	public int rank;
	public String name;
	public long score;
	public int level;
	public long experience;

	public RankingOffItem(RankingOff rankingOff, int rank, String name, Long score, Integer level, Long experience) {
		this.rank = rank;
		this.name = name;
		// A null score, level or experience throws NullPointerException on unboxing.
		this.score = score;
		this.level = level;
		this.experience = experience;
	}

	@Override
	public String toString() {
		return rank + ". " + name;
	}
}
