/*
 * Callback that receives both ticket halves from SlicedTicket once each has loaded.
 */
package com.brisaro.blackjack.dynamic_image_cache.tickets;

public interface SlicedTicketLoad {

    void onElementsLoaded(SlicedTicketElements elements);
}
