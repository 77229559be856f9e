/*
 * Callback that receives the table image elements once their loading finishes.
 */
package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.dynamic_image_cache.tables.TableImageElements;

public interface TableImageLoaded {

    void onTableImagesLoadedFinished(final TableImageElements tableImageElements);
}
