package com.brisaro.blackjack.interfaces;

/**
 * Background resource and text of one tutorial list item.
 */
public interface TutorialProperties {

    /**
     * @return The resource that indicates the background of each tutorial listView element
     */
    int background();

    /**
     * @return A text message to write on each tutorial listView element
     */
    String text();

}
