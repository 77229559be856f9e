/*
 * A full-size dimmed overlay holding one bubble. show builds and measures the bubble, then places
 * it beside the anchor by gravity and clamps it inside the parent. It then adds the overlay to the
 * parent. onClick removes the overlay and passes the id to the listener. setIsLastItem must be
 * called before show, because the text is set there.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tip of a tutorial: a text bubble placed beside an anchor view (on the side the gravity
 * names) over a dimmed parent. A tap anywhere closes it and reports its id, so the caller can show
 * the next one. All but the last tip end with " »".
 */
public class FaqHelperView extends FrameLayout implements View.OnClickListener {
    private final int id;
    private final String text;
    private final View anchor;
    private final int gravity;
    private final FaqHelperInterface listener;
    private final ViewGroup parent;
    private final float scale;
    private boolean isLastItem;

    public FaqHelperView(int id, String text, View anchor, int gravity, FaqHelperInterface listener, Context context, ViewGroup parent, float scale) {
        super(context);
        this.id = id;
        this.text = text;
        this.anchor = anchor;
        this.gravity = gravity;
        this.listener = listener;
        this.parent = parent;
        this.scale = scale;
        // Semi-transparent black over the parent; the overlay itself is the click target, so a tap
        // anywhere closes it.
        setBackgroundColor(0x99000000);
        setOnClickListener(this);
    }

    public void setIsLastItem() {
        isLastItem = true;
    }

    public void show() {
        TextView bubble = new TextView(getContext());
        bubble.setText(isLastItem ? text : text + " \u00bb");
        bubble.setTextColor(Color.BLACK);
        // setTextSize takes sp, so the text is 14 sp times scale.
        bubble.setTextSize(14 * scale);
        // 12 dp times scale, in pixels; the same value is used for the corner radius.
        int pad = (int) (12 * scale * getResources().getDisplayMetrics().density);
        bubble.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(pad);
        bubble.setBackground(background);
        // Reads the parent's laid-out width, so show must run after the parent has been laid out.
        bubble.setMaxWidth(parent.getWidth() / 2);
        // Measured unconstrained, within its max width, so w and h are known for placement before
        // the bubble is added.
        bubble.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        // Anchor position relative to the parent.
        int[] a = new int[2], p = new int[2];
        anchor.getLocationInWindow(a);
        parent.getLocationInWindow(p);
        // Both window positions are subtracted to get the anchor's offset inside the parent, where
        // the overlay's margins are measured from, since the overlay fills the parent.
        int x = a[0] - p[0], y = a[1] - p[1];
        int w = bubble.getMeasuredWidth(), h = bubble.getMeasuredHeight();
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            // TOP puts the bubble's bottom edge at the anchor's top, BOTTOM puts it below the
            // anchor, and anything else centres it vertically on the anchor.
            case Gravity.TOP: y -= h; break;
            case Gravity.BOTTOM: y += anchor.getHeight(); break;
            default: y += (anchor.getHeight() - h) / 2;
        }
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: x -= w; break;
            case Gravity.RIGHT: x += anchor.getWidth(); break;
            default: x += (anchor.getWidth() - w) / 2;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Clamped so the bubble stays inside the parent; e.g. parent 1000 wide and bubble 300 turn
        // x 800 into 700 and x -20 into 0.
        params.leftMargin = Math.max(0, Math.min(x, parent.getWidth() - w));
        params.topMargin = Math.max(0, Math.min(y, parent.getHeight() - h));
        addView(bubble, params);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Removed before the listener runs, so the next tip the listener shows is not covered by
        // this overlay.
        parent.removeView(this);
        listener.onHelperClosed(id);
    }

    public interface FaqHelperInterface {
        void onHelperClosed(int id);
    }
}
