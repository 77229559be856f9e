package eu.weldaria.games;

/** The second tips button does the same as the first. */
public class TipsExtraButtonClickListener extends TipsButtonClickListener {
	public TipsExtraButtonClickListener(Tables tables) {
		super(tables);
	}
}
