/*
 * Event of type INACTIVITY_EVENT that builds the views and layout properties of an inactivity
 * notification, in one of two forms chosen by lost. In the warning form an icon sits left of a
 * warning text in a horizontal strip with a gradient background, at wrap-content height and 15% of
 * the screen height down. In the lost form the text sits above a skull icon in a vertical panel
 * with a solid background that fills the parent height from the top. createViews and
 * createViewProperties are meant to be used together, since the views' margins assume the
 * orientation the properties pick.
 */
package com.brisaro.blackjack.events.ingame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.interfaces.ViewProperties;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;

import eu.weldaria.games.R;

public class InactivityEvent extends GameEvent {

    public final boolean lost;

    public InactivityEvent(final boolean lost) {
        super(EventType.INACTIVITY_EVENT);
        this.lost = lost;
    }

    public boolean isLost() {
        return lost;
    }

    /**
     * Always returns two views, and their order follows the orientation: image then text in the
     * horizontal warning, text then image in the vertical lost panel.
     */
    public View[] createViews(final Context context) {
        View[] views = new View[2];

        if (!isLost()) {
            views[0] = getImageView(context);
            views[1] = getTextView(context, context.getString(R.string.inactivity_warning));
        } else {
            views[0] = getTextView(context, context.getString(R.string.inactivity_lost_message));
            views[1] = getImageView(context);
        }
        return views;
    }

    /**
     * The image view is sized to the drawable's own size, read through BJImage.
     */
    private BitmapScaledImageView getImageView(Context context) {
        BitmapScaledImageView image = new BitmapScaledImageView(context);
        LinearLayout.LayoutParams layoutParams;
        if (!isLost()) {
            image.setBackgroundResource(R.drawable.warning_icon);
            // Each BJImage here is built twice, once for the width and once for the height.
            layoutParams = new LinearLayout.LayoutParams(new BJImage(R.drawable.warning_icon,context).getSize().width, new BJImage(R.drawable.warning_icon,context).getSize().height);
            // The right margin spaces the icon from the text that follows it in the horizontal
            // row.
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.general_dimension);
        } else {
            // lost
            image.setBackgroundResource(R.drawable.crossbones_skull_icon);
            layoutParams = new LinearLayout.LayoutParams(new BJImage(R.drawable.crossbones_skull_icon,context).getSize().width, new BJImage(R.drawable.crossbones_skull_icon,context).getSize().height);
        }
        image.setLayoutParams(layoutParams);
        return image;
    }

    /**
     * White text at the 16 size; only the lost form gets explicit layout params.
     */
    private TextView getTextView(final Context context, String text) {
        TextView textView = new PassionRegularTextView(context, context.getResources().getDimension(R.dimen.font_text_size16));
        textView.setText(text);
        textView.setTextColor(Color.WHITE);

        if (isLost()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin spaces the text from the skull icon below it in the vertical
            // panel.
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.general_dimension);
            textView.setLayoutParams(params);
        }
        return textView;
    }

    /**
     * Returns a fresh anonymous ViewProperties on each call, matching the form createViews uses.
     */
    public ViewProperties createViewProperties(final Context context) {
        ViewProperties properties;
        if (isLost()) {
            properties = new ViewProperties() {
                @Override
                public int orientation() {
                    return LinearLayout.VERTICAL;
                }

                @Override
                public int height() {
                    return ViewGroup.LayoutParams.MATCH_PARENT;
                }

                @Override
                public PointF position() {
                    return new PointF(0, 0);
                }

                @Override
                public int background() {
                    return R.drawable.notification_view_solid_background;
                }
            };
        } else {
            properties = new ViewProperties() {
                @Override
                public int orientation() {
                    return LinearLayout.HORIZONTAL;
                }

                @Override
                public int height() {
                    return ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                @Override
                public PointF position() {
                    // On a 1920-pixel-high screen this places the strip 288 pixels from the top.
                    return new PointF(0, ScreenDimension.getInstance(context).height * 0.15f);
                }

                @Override
                public int background() {
                    return R.drawable.notification_view_gradient_background;
                }
            };
        }
        return properties;
    }
}
