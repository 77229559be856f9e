/*
 * Maps eight tournament cities to numeric type ids and to their Android resources: localized
 * names, drawable titles and panel backgrounds, and a ticket color. Lookups go either by constant,
 * through switches on this, or by raw id, through cityWithType and nameForId, which use the same 1
 * to 8 numbering.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.graphics.Color;

import eu.weldaria.games.R;

public enum BJCity {

	ATHENS(1),
	SINGAPORE(2),
	BAHAMAS(3),
	LONDON(4),
	MACAU(5),
	SYDNEY(6),
	LAS_VEGAS(7),
	MONTE_CARLO(8);

	/**
	 * Numeric id of each city; cityWithType, ticketColor and nameForId all depend on these values,
	 * so changing one must be mirrored in their switches.
	 */
	final int type;

    BJCity(int type) { this.type = type; }

	/**
	 * Linear scan over values(); an unknown type returns null, not a default city.
	 */
	public static BJCity cityWithType(int type) {
		for(BJCity city : BJCity.values()) {
			if(city.type == type) return city;
		}
		return null;
	}

    /**
     * Resolves the localized string resource; the trailing empty string is reached only if a
     * constant is added without a case.
     */
    public String name(Context context) {
        switch (this) {
            case ATHENS:
                return context.getResources().getString(R.string.athens);
            case SINGAPORE:
                return context.getResources().getString(R.string.singapore);
            case BAHAMAS:
                return context.getResources().getString(R.string.bahamas);
            case LONDON:
                return context.getResources().getString(R.string.london);
            case MACAU:
                return context.getResources().getString(R.string.macau);
            case SYDNEY:
                return context.getResources().getString(R.string.sydney);
            case LAS_VEGAS:
                return context.getResources().getString(R.string.las_vegas);
            case MONTE_CARLO:
                return context.getResources().getString(R.string.monte_carlo);
        }

        return "";
    }

    /**
     * Returns a drawable resource id; the 0 after the switch is reached only by a constant lacking
     * a case, as in the two methods below.
     */
    public int cityPanelSmallTitle() {
        switch (this) {
            case ATHENS: return R.drawable.tournaments_dialog_city_athens_txt;
            case SINGAPORE: return R.drawable.tournaments_dialog_city_singapore_txt;
            case BAHAMAS: return R.drawable.tournaments_dialog_city_bahamas_txt;
            case LONDON: return R.drawable.tournaments_dialog_city_london_txt;
            case MACAU: return R.drawable.tournaments_dialog_city_macau_txt;
            case SYDNEY: return R.drawable.tournaments_dialog_city_sydney_txt;
            case LAS_VEGAS: return R.drawable.tournaments_dialog_city_lasvegas_txt;
            case MONTE_CARLO: return R.drawable.tournaments_dialog_city_montecarlo_txt;
        }

        return 0;
    }

    public int cityPanelBackground() {
        switch (this) {
            case ATHENS: return R.drawable.tournaments_dialog_city_athens;
            case SINGAPORE: return R.drawable.tournaments_dialog_city_singapore;
            case BAHAMAS: return R.drawable.tournaments_dialog_city_bahamas;
            case LONDON: return R.drawable.tournaments_dialog_city_london;
            case MACAU: return R.drawable.tournaments_dialog_city_macau;
            case SYDNEY: return R.drawable.tournaments_dialog_city_sydney;
            case LAS_VEGAS: return R.drawable.tournaments_dialog_city_lasvegas;
            case MONTE_CARLO: return R.drawable.tournaments_dialog_city_montecarlo;
        }

        return 0;
    }

    public int tournamentCityPanelTitle() {
        switch (this) {
            case ATHENS: return R.drawable.city_athens_panel_title;
            case SINGAPORE: return R.drawable.city_singapore_panel_title;
            case BAHAMAS: return R.drawable.city_bahamas_panel_title;
            case LONDON: return R.drawable.city_london_panel_title;
            case MACAU: return R.drawable.city_macau_panel_title;
            case SYDNEY: return R.drawable.city_sydney_panel_title;
            case LAS_VEGAS: return R.drawable.city_vegas_panel_title;
            case MONTE_CARLO: return R.drawable.city_m_carlo_panel_title;
        }

        return 0;
    }

    /**
     * Switches on the numeric type rather than the constant, so LONDON, with type 4, takes case 4;
     * any type outside 1 to 8 falls through to the final color.
     */
    public int ticketColor() {
		switch(type) {
			case 1: return Color.parseColor("#c95f18");
			case 2: return Color.parseColor("#c6841a");
			case 3: return Color.parseColor("#ffd400");
			case 4: return Color.parseColor("#a6b208");
			case 5: return Color.parseColor("#6aaf09");
			case 6: return Color.parseColor("#1be08b");
			case 7: return Color.parseColor("#00ffff");
			case 8: return Color.parseColor("#009eff");
		}

        return Color.parseColor("#ff00ff");
    }

    /**
     * Static counterpart of name(Context) that takes the raw id, so ids 1 to 8 give the same
     * strings as the matching constants and any other id gives an empty string.
     */
    public static String nameForId(Context context,int id) {
        switch (id) {
            case 1:
                return context.getResources().getString(R.string.athens);
            case 2:
                return context.getResources().getString(R.string.singapore);
            case 3:
                return context.getResources().getString(R.string.bahamas);
            case 4:
                return context.getResources().getString(R.string.london);
            case 5:
                return context.getResources().getString(R.string.macau);
            case 6:
                return context.getResources().getString(R.string.sydney);
            case 7:
                return context.getResources().getString(R.string.las_vegas);
            case 8:
                return context.getResources().getString(R.string.monte_carlo);
        }

        return "";
    }

}
