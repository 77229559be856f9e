/*
 * Shows a full-screen rules dialog that fades its content in on show() and fades it out before
 * dismissing. The constructor's mode picks the buttons: mode 0 hides exit and increments a stored
 * view count, mode 1 hides continue, and any other value shows both. onCreate inflates the layout,
 * binds the views, colors the first letter of three text blocks and, through a callback on the
 * content block, scales that block and gives the continue label a shadow. Continue, exit and back
 * all end in fadeOutAndDismiss, which calls the listener's onCloseMe when the fade finishes;
 * continue calls onContinue before that.
 */
package com.brisaro.blackjack.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;

public class RulesDialog extends Dialog {

    /**
     * Used only to check that the activity is still present and not finishing before dismiss(), so
     * the dialog keeps no strong reference to it.
     */
    public final WeakReference activityRef;
    /**
     * May be null. It is set to null at the end of the first completed fade-out, so a second fade
     * started by a repeated tap or back press finds nothing to notify.
     */
    public RulesDialogInterface listener;
    /**
     * 0 hides the exit button and counts the view, 1 hides the continue button; it is read in the
     * constructor and in onCreate.
     */
    public final int mode;

    public RulesDialog(final Activity activity, final int mode){
        super(activity, R.style.FullScreenDialogTheme);
        activityRef = new WeakReference<>(activity);
        this.mode = mode;
        // Mode 0 counts how many times the rules have been shown
        if(mode == 0){
            incrementViewCount();
        }
    }

    public FrameLayout rulesParent;
    public MyTextView continueButton;
    public ImageButton exitButton;
    public LinearLayout rulesElements;
    public MyTextView rulesText1;
    public MyTextView rulesText2;
    public MyTextView rulesText3;

    public View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener != null){
                // Runs before the fade starts, so the listener always gets onContinue before
                // onCloseMe.
                listener.onContinue();
            }
            fadeOutAndDismiss();
        }
    };

    public View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fadeOutAndDismiss();
        }
    };

    /**
     * findViewById only finds these after setContentView, so this must follow it in onCreate.
     */
    public final void bindViews(){
        rulesParent = findViewById(R.id.rules_parent);
        continueButton = findViewById(R.id.rules_continue);
        exitButton = findViewById(R.id.rules_exitButton);
        rulesElements = findViewById(R.id.rules_elements);

        rulesText1 = findViewById(R.id.rules_txt1);
        rulesText2 = findViewById(R.id.rules_txt2);
        rulesText3 = findViewById(R.id.rules_txt3);
    }

    public final void fadeOutAndDismiss(){
        // Animates from the current alpha to 0 over 399 ms; rulesParent is bound in onCreate, so
        // this relies on the dialog having been created.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rulesParent, "alpha", 0f).setDuration(399);
        animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(listener != null){
                    listener.onCloseMe();
                }
                listener = null;
                // The dialog is dismissed only while the activity is still referenced and not
                // finishing.
                if(activityRef.get() != null && !((Activity)activityRef.get()).isFinishing()){
                    dismiss();
                }
            }
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        fadeOutAndDismiss();
    }

    public void setListener(RulesDialogInterface listener) {
        this.listener = listener;
    }

    public static interface RulesDialogInterface{
         public void onContinue();
         public void onCloseMe();
    }

    /**
     * Reads the stored int under the rules key, defaulting to 0, and writes it back plus one, so
     * the first mode-0 dialog stores 1 and the third stores 3.
     */
    public final void incrementViewCount(){
        CommonApplication.getInstance().putInt(getContext().getString(R.string.rules_dialog_prefs_key), CommonApplication.getInstance().getPreferences().getInt(getContext().getString(R.string.rules_dialog_prefs_key), 0)+1);
    }

    /**
     * The text needs at least one character, because the spans over 0..1 must lie inside it; the
     * first character becomes 1.33 times larger and green, the rest white.
     */
    public final void highlightFirstLetter(MyTextView textView){
        Spannable yourText = new SpannableString(textView.getText());
        yourText.setSpan(new RelativeSizeSpan(1.33f), 0, 1, 0);
        yourText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        yourText.setSpan(new ForegroundColorSpan(Color.WHITE), 1, textView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(yourText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own content visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.rules_dialog_layout);

        bindViews();
        // Starts invisible so that show() can fade it up to alpha 1.
        rulesParent.setAlpha(0f);

        // Exit is gone only in mode 0 and continue is gone only in mode 1.
        exitButton.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        continueButton.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);

        continueButton.setOnClickListener(continueClickListener);
        exitButton.setOnClickListener(exitClickListener);

        highlightFirstLetter(rulesText1);
        highlightFirstLetter(rulesText2);
        highlightFirstLetter(rulesText3);

        // Scale and shadow are applied in a callback on rulesElements, so calcDialogScale can use
        // its laid-out size.
        Utilities.postAfterLayout(rulesElements, () -> {
            float scale = Utilities.calcDialogScale(rulesElements, 0.91f);
            rulesElements.setScaleX(scale);
            rulesElements.setScaleY(scale);

            // Radius and both offsets are 7 percent of the text size cast to int, e.g. 40 px text
            // gives 2; the shadow color is white with alpha 0x96.
            continueButton.setShadowLayer(
                    (int) (continueButton.getTextSize() * 0.07f),
                    (int) (continueButton.getTextSize() * 0.07f),
                    (int) (continueButton.getTextSize() * 0.07f),
                    0x96FFFFFF);

        });

    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so rulesParent is bound before the
        // fade-in below uses it.
        super.show();

        ObjectAnimator animator = ObjectAnimator.ofFloat(rulesParent, "alpha", 1f).setDuration(399);
        animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animator.start();
    }
}
