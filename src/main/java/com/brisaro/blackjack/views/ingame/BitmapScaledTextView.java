/*
 * A TextView whose background is loaded as a bitmap through Image.Loader when the resource decodes
 * as one, and set through the framework otherwise. The layout-param overloads set that background,
 * have AdjustSize change the params for the same resource, and then apply them.
 */
package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.models.AdjustSize;

public class BitmapScaledTextView extends TextView {

    public BitmapScaledTextView(Context context) {
        super(context);
    }

    /**
     * Wraps the loaded bitmap in a BitmapDrawable tied to this view's resources so it uses the
     * right density.
     */
    private void applyBitmapBackground(Bitmap bitmap){
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }


    @Override
    public void setBackgroundResource(int resid) {
        // Reads only the image bounds; a positive outHeight marks a bitmap resource that goes to
        // the loader, and anything else falls back to the framework.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resid, options);
        if (options.outHeight > 0) {
            // Unlike the button, the old background stays in place until the loader's callback
            // replaces it.
            Image.Loader.getInstance().load(resid, getContext(), this::applyBitmapBackground);
        } else {
            super.setBackgroundResource(resid);
        }
    }

    /**
     * The background is requested before the params are sized and applied, all for the same
     * resource.
     */
    public void setBackgroundResource(@DrawableRes int resId, RelativeLayout.LayoutParams layoutParams) {
        setBackgroundResource(resId);
        new AdjustSize(resId).adjust(layoutParams, getContext());
        setLayoutParams(layoutParams);
    }

    public void setBackgroundResource(@DrawableRes int resId, LinearLayout.LayoutParams layoutParams) {
        setBackgroundResource(resId);
        new AdjustSize(resId).adjust(layoutParams, getContext());
        setLayoutParams(layoutParams);
    }

    public void setBackgroundResource(@DrawableRes int resId, ViewGroup.LayoutParams layoutParams) {
        setBackgroundResource(resId);
        new AdjustSize(resId).adjust(layoutParams, getContext());
        setLayoutParams(layoutParams);
    }

}
