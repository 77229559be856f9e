package eu.weldaria.games;

/** Sorts the tables list by column 2 (see Title1ClickListener). */
public class Title2ClickListener extends Title1ClickListener {
	public Title2ClickListener(Tables tables) {
		super(tables, 2);
	}
}
