/*
 * Builds a join-confirmation button sized to the join_tourn_confirm bitmap. It shows the caller's
 * text in white, swaps images when pressed and runs the given click listener. Its layout params
 * suit a LinearLayout parent.
 */
package com.brisaro.blackjack.views.ingame.table;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.views.ingame.BitmapScaledButton;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

import java.util.Arrays;

public class JoinNowButton extends BitmapScaledButton
{
    public JoinNowButton(Context context, View.OnClickListener listener, String textToShow)
    {
        super(context);
        // LinearLayout params, so leftMargin only takes effect inside a LinearLayout.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(new BJImage(R.drawable.join_tourn_confirm, context).getSize().width,
                                 new BJImage(R.drawable.join_tourn_confirm, context).getSize().height);
        setText(textToShow);
        // The text is 0.63 of the bitmap height in pixels. Example: 60 px gives 37.8 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    new BJImage(R.drawable.join_tourn_confirm, context).getSize().height * 0.63f);
        setBackgroundResourcesForStates(Arrays.asList(
                new ViewState(new int[]{}, R.drawable.join_tourn_confirm),
                new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.join_tourn_confirm_pressed)));
        params.leftMargin = (int) getResources().getDimension(R.dimen.join_now_btn_left_margin);
        setLayoutParams(params);
        setOnClickListener(listener);
        setTextColor(Color.WHITE);
        // Zero padding leaves the whole bitmap area for the text.
        setPadding(0, 0, 0, 0);
        setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
    }
}
