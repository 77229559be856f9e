/*
 * Looks up a card's drawable by name for a chosen deck style, falling back to the default deck's
 * image.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.content.res.Resources;

import com.brisaro.blackjack.enums.DeckStyle;

class ThemedCard {

    final DeckStyle deckStyle;
    final Card card;

    public ThemedCard(Card card, DeckStyle deckStyle) {
        this.deckStyle = deckStyle;
        this.card = card;
    }

    public int cardRes(Context context) {
        Resources resources = context.getResources();
        // getIdentifier yields 0 for an unknown name, which selects the DEFAULT-prefix lookup
        // below; a miss there also returns 0.
        int rawId = resources.getIdentifier(deckStyle.cardPrefix() + card.imageRes, "drawable", context.getPackageName());
        return
                rawId == 0 ? resources.getIdentifier(DeckStyle.DEFAULT.cardPrefix() + card.imageRes, "drawable", context.getPackageName()) : rawId;
    }
}
