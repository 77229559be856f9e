package eu.weldaria.games;

/** Sorts the tables list by column 3 (see Title1ClickListener). */
public class Title3ClickListener extends Title1ClickListener {
	public Title3ClickListener(Tables tables) {
		super(tables, 3);
	}
}
