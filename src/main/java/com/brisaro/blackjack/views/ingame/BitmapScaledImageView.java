/*
 * An ImageView that shows drawable resources as its image content, loading bitmap resources
 * through Image.Loader and passing other resources to the framework as a background. State lists
 * from ViewStateList also become the image drawable. Overloads that take layout params resize them
 * through AdjustSize for the given resource, or for the first state's resource, and then apply
 * them.
 */
package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.interfaces.StateListCallback;
import com.brisaro.blackjack.models.AdjustSize;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.models.ViewStateList;

import java.util.List;

public class BitmapScaledImageView extends ImageView {

    public BitmapScaledImageView(Context context) {
        super(context);
    }

    public BitmapScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapScaledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only delegates to the framework measurement.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Despite the name, a decodable bitmap ends up as the image content through setImageBitmap,
     * while the background stays unchanged.
     */
    @Override
    public void setBackgroundResource(int resId) {
        // Bounds-only decode: no pixels are allocated, and outHeight stays not positive for
        // resources that are not bitmaps, such as colors or XML drawables.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        if (options.outHeight > 0) {
            Image.Loader.getInstance().load(resId, getContext(),
                    new Image.LoadCallback() {
                        @Override
                        public void onImage(Bitmap bitmap) {
                            setImageBitmap(bitmap);
                        }
                    });
        } else {
            // Non-bitmap resources keep the framework behaviour and become the background.
            super.setBackgroundResource(resId);
        }
    }

    /**
     * The built StateListDrawable is set as the image drawable, not the background, so the image
     * follows the view's pressed or enabled state.
     */
    public void setBackgroundResourcesForStates(List<ViewState> viewStates) {
        new ViewStateList(viewStates, getContext()).load(new StateListCallback() {
            @Override
            public void onListCreated(StateListDrawable stateListDrawable) {
                setImageDrawable(stateListDrawable);
            }
        });
    }

    /**
     * Sets the image first, then lets AdjustSize size the params for that resource before they are
     * applied.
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
     * Sizing uses only viewStates.get(0), so an empty list throws IndexOutOfBoundsException before
     * any params change.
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
