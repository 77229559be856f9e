/*
 * Single callback carrying a rating, reason, comment and positive flag.
 */
package com.brisaro.common.interfaces;

public interface ReviewGameListener {
    void onReviewResult(int rating, String reason, String comment, boolean positive);
}
