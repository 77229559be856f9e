/*
 * Loads a table base and two mask images and reports them together through one TableImageLoaded
 * listener. load starts all three BJImage loads one after another. Each callback replaces elements
 * with a new TableImageElements that takes its own bitmap, keeps the other two, and calls the
 * listener once the set is complete. The shared elements field is what lets the three callbacks
 * combine their results in whatever order they arrive.
 */
package com.brisaro.blackjack.dynamic_image_cache.tables;

import android.content.Context;
import android.graphics.Bitmap;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.interfaces.TableImageLoaded;

public class TableImages {

    public final Context context;
    public final BJImage tableImage;
    public final BJImage bigMaskImage;
    public final BJImage smallMaskImage;
    public TableImageElements elements;

    public TableImages(Context context, BJImage tableImage, BJImage bigMaskImage, BJImage smallMaskImage) {
        this.context = context;
        this.tableImage = tableImage;
        this.bigMaskImage = bigMaskImage;
        this.smallMaskImage = smallMaskImage;
        elements = new TableImageElements();
    }

    /**
     * If any source delivers a null bitmap, isComplete stays false and the listener is never
     * called.
     */
    public void load(final TableImageLoaded listener) {
        tableImage.load(new Image.LoadCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                elements = new TableImageElements(bitmap, elements.getBigMask(), elements.getSmallMask());
                if (elements.isComplete())
                    listener.onTableImagesLoadedFinished(elements);
            }
        });

        bigMaskImage.load(new Image.LoadCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                elements = new TableImageElements(elements.getTable(), bitmap, elements.getSmallMask());
                if (elements.isComplete())
                    listener.onTableImagesLoadedFinished(elements);
            }
        });

        smallMaskImage.load(new Image.LoadCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                elements = new TableImageElements(elements.getTable(), elements.getBigMask(), bitmap);
                if (elements.isComplete())
                    listener.onTableImagesLoadedFinished(elements);
            }
        });
    }


}
