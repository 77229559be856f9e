/*
 * A Button whose background comes from drawable resources through Image.Loader when the resource
 * decodes as a bitmap, and through the framework otherwise. Overloads that also take layout params
 * set the background, let AdjustSize change the params for that resource, and then apply the
 * params. The alpha field carries an opacity set through setAlpha over to backgrounds that arrive
 * later, whether a single bitmap or a state list built by ViewStateList.
 */
package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.interfaces.StateListCallback;
import com.brisaro.blackjack.models.AdjustSize;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.models.ViewStateList;

import java.util.List;

public class BitmapScaledButton extends Button {

    /**
     * Opacity from 0 to 1 last given to setAlpha; -1 means setAlpha has not been called, so new
     * backgrounds keep their own alpha.
     */
    public float alpha = -1;

    public BitmapScaledButton(Context context) {
        super(context);
    }

    public BitmapScaledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapScaledButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the loaded bitmap as the background and reapplies any stored opacity, because a fresh
     * BitmapDrawable starts fully opaque.
     */
    private void applyBitmapBackground(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        if (alpha != -1) {
            getBackground().setAlpha((int) (alpha * 255));
        }
    }

    @Override
    @Keep
    public void setAlpha(float alpha) {
        getBackground().setAlpha((int) (alpha * 255));
        this.alpha = alpha;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Decodes only the image bounds, so no pixels are allocated; a resource BitmapFactory
        // cannot read as a bitmap, such as a color, leaves outHeight not positive.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resid, options);
        if (options.outHeight > 0) {
            // Clears the old background while the bitmap loads; this call re-enters this override
            // and takes the framework branch, since a color does not decode as a bitmap.
            setBackgroundResource(android.R.color.transparent);
            Image.Loader.getInstance().load(resid, getContext(), bitmap -> {
                applyBitmapBackground(bitmap);
            });
        } else {
            super.setBackgroundResource(resid);
        }
    }

    /**
     * Clears the background, then installs the StateListDrawable that ViewStateList hands back,
     * reapplying any stored opacity.
     */
    public void setBackgroundResourcesForStates(List<ViewState> viewStates) {
        setBackgroundResource(android.R.color.transparent);
        new ViewStateList(viewStates, getContext()).load(new StateListCallback() {
            @Override
            public void onListCreated(StateListDrawable stateListDrawable) {
                setBackgroundDrawable(stateListDrawable);
                if (alpha != -1)
                    getBackground().setAlpha((int) (alpha * 255));
            }
        });
    }

    /**
     * Each layout-param overload sets the background, sizes the params from the same resource
     * through AdjustSize, then applies them.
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

    /**
     * The first ViewState's resource sizes the params, so viewStates must not be empty.
     */
    public void setBackgroundResource(List<ViewState> viewStates, RelativeLayout.LayoutParams layoutParams) {
        setBackgroundResourcesForStates(viewStates);
        new AdjustSize(viewStates.get(0).resource).adjust(layoutParams, getContext());
        setLayoutParams(layoutParams);
    }

    public void setBackgroundResource(List<ViewState> viewStates, LinearLayout.LayoutParams layoutParams) {
        setBackgroundResourcesForStates(viewStates);
        new AdjustSize(viewStates.get(0).resource).adjust(layoutParams, getContext());
        setLayoutParams(layoutParams);
    }

    public void setBackgroundResource(List<ViewState> viewStates, ViewGroup.LayoutParams layoutParams) {
        setBackgroundResourcesForStates(viewStates);
        new AdjustSize(viewStates.get(0).resource).adjust(layoutParams, getContext());
        setLayoutParams(layoutParams);
    }

}
