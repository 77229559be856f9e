package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.models.Chip;

import java.util.ArrayList;
import java.util.List;

public interface DrawChips {

    /** Decide which chip image has to be drawn and how many.
     *
     * @param total value
     * @return number of the chips with respect to the corresponding chip image
     */
    List<Chip> calculateChips(long total);


    DrawChips chipsCalculator =  new DrawChipsImplementation();


    class DrawChipsImplementation implements DrawChips {

        @Override
        public List<Chip> calculateChips(long total) {

            int i = 0;
            List<Chip> chips = new ArrayList<Chip>();
            do {
                // A remainder below the second chip's value gets no chip and is dropped, so such
                // totals return an empty list.
                if (total < Chip.values()[1].value()) {
                    return chips;
                }
                // Picks chips greedily from the last enum entry down, so chip values must be
                // declared in ascending order.
                if (Chip.values()[Chip.values().length - i - 1].value() <= total) {
                    total -= Chip.values()[Chip.values().length - i - 1].value ();
                    chips.add(Chip.values()[Chip.values().length - i - 1]);
                } else {
                    i += 1;
                    i %= Chip.values().length;
                }

            } while (total > 0);

            return chips;
        }

    }
}
