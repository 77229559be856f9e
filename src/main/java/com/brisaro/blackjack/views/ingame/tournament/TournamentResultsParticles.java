/*
 * Plays a particle burst for tournament results. For each drawable it builds one ParticleSystem
 * and fires a one-shot emission at a random point around the anchor view's centre.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.brisaro.blackjack.interfaces.Particles;
import com.plattysoft.leonids.ParticleSystem;

import eu.weldaria.games.R;

import java.util.Random;

public class TournamentResultsParticles implements Particles {

    public final Drawable[] drawables;
    public final Context context;
    public final View anchorView;

    public TournamentResultsParticles(Context context, View anchorView, Drawable[] drawables) {
        this.drawables = drawables;
        this.context = context;
        this.anchorView = anchorView;
    }

    @Override
    public void emmit() {

        Random random = new Random();

        for (int i = 0; i < drawables.length; i++) {

            // The context is cast to Activity, so it must be one, and the particle parent id is
            // read from the tournament_panel_id integer resource.
            ParticleSystem ps = new ParticleSystem((Activity) context, 4, drawables[i], 800, context.getResources().getInteger(R.integer.tournament_panel_id), false);
            // Emission point is the anchor's centre plus a random offset within plus or minus half
            // the anchor's width on both axes; the Y offset also uses the width. For example, an
            // anchor at x=100 that is 200 wide emits at an x between 100 and 300.
            ps.setFadeOut(300,new LinearInterpolator())
                    .setScaleRange(0.8f, 1.0f)
                    .setSpeedRange(0.1f, 0.2f)
                    .oneShot(4, new DecelerateInterpolator(), (int) ((anchorView.getX() + anchorView.getWidth()/2) + (random.nextFloat() * 2.0f - 1.0f) * anchorView.getWidth()/2), (int) ((anchorView.getY() + anchorView.getHeight()/2) + (random.nextFloat() * 2.0f - 1.0f) * anchorView.getWidth()/2));

        }

    }
}
