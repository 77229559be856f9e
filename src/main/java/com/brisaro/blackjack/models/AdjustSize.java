/*
 * Sizes layout params to the pixel width and height that BJImage reports for the drawable resource
 * given at construction.
 */
package com.brisaro.blackjack.models;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;

/**
 * Adjust the Layout of the View according to actual image's size
 */
public class AdjustSize {

    public final int resId;


    public AdjustSize(int resId) {
        this.resId = resId;
    }

    /**
     * Builds a BJImage twice, once for width and once for height; the overloads below repeat this
     * for LinearLayout and RelativeLayout params, which Java picks over this one for those static
     * types.
     */
    public void adjust(android.view.ViewGroup.LayoutParams params,Context context) {
        params.width = new BJImage(resId,context).getSize().width;
        params.height = new BJImage(resId,context).getSize().height;
    }


    public void adjust(LinearLayout.LayoutParams params, Context context) {
        params.width = new BJImage(resId,context).getSize().width;
        params.height = new BJImage(resId,context).getSize().height;
    }

    public void adjust(RelativeLayout.LayoutParams params, Context context) {
        params.width = new BJImage(resId,context).getSize().width;
        params.height = new BJImage(resId,context).getSize().height;
    }

}
