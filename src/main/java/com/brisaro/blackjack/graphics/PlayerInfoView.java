/*
 * Wraps the chips, level, star, XP and progress-bar views looked up by id in an Activity, and
 * animates their changes. setLevel shakes the star on every call after the first. setProgress
 * animates the bar only when the value rises. show, hide and setScale act on the enclosing layout.
 */
package com.brisaro.blackjack.graphics;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.brisaro.blackjack.R;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MagicTextView;
import com.brisaro.common.views.MyTextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class PlayerInfoView {
    public ImageView barView;
    public MyTextView chipsView;
    public ViewGroup layout;
    public MyTextView levelView;
    /**
     * -1 until the first setLevel, which then skips the star shake.
     */
    int level;
    float progress;
    public ImageView starView;
    public MagicTextView xpView;

    public PlayerInfoView(Activity activity) {
        this.chipsView = (MyTextView) activity.findViewById(R.id.chips_textview);
        this.levelView = (MyTextView) activity.findViewById(R.id.level_textview);
        this.barView = (ImageView) activity.findViewById(R.id.progress_bar);
        this.starView = (ImageView) activity.findViewById(R.id.star);
        this.layout = (ViewGroup) activity.findViewById(R.id.content_linearlayout);
        this.xpView = (MagicTextView) activity.findViewById(R.id.xp_textview);
        // The XP view may be absent from the layout, so it is styled only when found; setProgress
        // checks for it again.
        if (this.xpView != null) {
            this.xpView.setTextColor(-16711936);
            this.xpView.setTypeface(CommonApplication.getInstance().josefinSansTypeface);
            this.xpView.setTextSize(8.0f);
        }
        this.level = -1;
    }

    public void setScale(float scale) {
        // A top-left pivot keeps that corner fixed while the panel grows right and down.
        ViewHelper.setPivotX(this.layout, 0.0f);
        ViewHelper.setPivotY(this.layout, 0.0f);
        ViewHelper.setScaleX(this.layout, scale);
        ViewHelper.setScaleY(this.layout, scale);
        this.layout.requestLayout();
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.levelView.setText("Level " + String.valueOf(level));
        if (this.level != -1) {
            // The star moves 0 to 2 pixels through seven cycles in 500 ms, and a repeat count of 3
            // makes four runs.
            TranslateAnimation animation = new TranslateAnimation(0.0f, 2.0f, 0.0f, 0.0f);
            animation.setInterpolator(new CycleInterpolator(7.0f));
            animation.setRepeatCount(3);
            animation.setDuration(500);
            this.starView.startAnimation(animation);
        }
        this.level = level;
    }

    public void setChips(String chips) {
        this.chipsView.setText(chips);
    }

    public float getProgress() {
        return this.progress;
    }

    public void setProgress(float p, String xpS) {
        // Drawable levels run 0 to 10000, so a p of 0.35 becomes 3500. On a rise the bar is reset
        // to the old level and animates over 2000 ms; otherwise it jumps.
        if (p > this.progress) {
            this.barView.getDrawable().setLevel((int) (this.progress * 10000.0f));
            ObjectAnimator.ofInt(this.barView.getDrawable(), "level", new int[]{(int) (10000.0f * p)}).setDuration(2000).start();
        } else {
            this.barView.getDrawable().setLevel((int) (p * 10000.0f));
        }
        AnimatorSet set = new AnimatorSet();
        if (!(xpS == null || this.xpView == null)) {
            this.xpView.setText("+" + xpS + " XP");
            ObjectAnimator xaV = ObjectAnimator.ofFloat(this.xpView, "scaleX", new float[]{0.0f, 1.5f}).setDuration(1000);
            ObjectAnimator yaV = ObjectAnimator.ofFloat(this.xpView, "scaleY", new float[]{0.0f, 1.5f}).setDuration(1000);
            ObjectAnimator fiA = ObjectAnimator.ofFloat(this.xpView, "alpha", new float[]{0.0f, 1.0f}).setDuration(1000);
            ObjectAnimator foA = ObjectAnimator.ofFloat(this.xpView, "alpha", new float[]{1.0f, 0.0f}).setDuration(1000);
            xaV.setInterpolator(new OvershootInterpolator());
            yaV.setInterpolator(new OvershootInterpolator());
            // Scale and fade-in run together for 1000 ms, then fade-out takes another 1000 ms.
            set.play(xaV).with(yaV).with(fiA).before(foA);
            set.start();
        }
        this.progress = p;
    }

    public void setZoneImage(Drawable d) {
        this.starView.setImageDrawable(d);
    }

    public void hide() {
        // 8 is View.GONE, so the panel takes no layout space; show uses 0, View.VISIBLE.
        this.layout.setVisibility(8);
    }

    public void show() {
        this.layout.setVisibility(0);
    }
}
