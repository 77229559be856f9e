/*
 * Shows a player's name as a single centered line of white text. The text size is given in raw
 * pixels by the caller, and an ellipsis ends names that are too long. It draws a black drop shadow
 * offset 5 px right and down, and sets its typeface through applyFont from the constructor.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brisaro.blackjack.interfaces.BlackjackCommonFontedTextView;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

public class PlayerNameTextView extends TextView implements BlackjackCommonFontedTextView{

    public PlayerNameTextView(Context context, int textSize) {
        super(context);
        setGravity(Gravity.CENTER);
        this.setTextColor(Color.parseColor("#ffffff"));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setMaxLines(1);
        this.setGravity(Gravity.CENTER);
        // The blur radius comes from a dimension resource, so it scales with the screen, while the
        // 5 px offsets stay fixed.
        float shadowRadius = getResources().getDimension(R.dimen.general_dimension_half);
        float shadowDx = 5;
        float shadowDy = 5;
        int shadowColor = getResources().getColor(R.color.black);
        setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
        this.applyFont(this);
    }

    @Override
    public void applyFont(TextView textView) {
        textView.setTypeface(CommonApplication.getInstance().getRobotoSlabBoldTypeface());
    }
}
