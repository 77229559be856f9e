/*
 * Fires particle bursts from an anchor view with the Leonids library. It builds one particle
 * system per supplied drawable, so four drawables give four overlapping bursts.
 */
package com.brisaro.blackjack.views.ingame.result;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brisaro.blackjack.interfaces.Particles;
import com.brisaro.common.util.Log;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.AlphaModifier;

public class BlackJackParticles implements Particles {

    public final View anchorView;
    public final Context context;
    public final Drawable[] drawables;

    public BlackJackParticles(View anchorView, Drawable[] drawables, Context context) {
        this.anchorView = anchorView;
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public void emmit() {
        Log.log("emiting ", String.valueOf(drawables.length));
        for (Drawable drawable : drawables) {
            // Casting the context to Activity throws ClassCastException for any other context.
            // Each system emits 4 particles once from the anchor view, and each particle lives 750
            // ms.
            new ParticleSystem((Activity) context, 4, drawable, 750L, android.R.id.content, false).setScaleRange(0.3F, 0.55F).addModifier(new AlphaModifier(0, 216, 0L, 750L)).setFadeOut(200L, new LinearInterpolator())
                    .setRotationSpeedRange(300.0F, 500.0F).setSpeedRange(0.05f, 0.13f).oneShot(anchorView, 4);
        }
    }

}
