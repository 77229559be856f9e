/*
 * Extends TextView so text shrinks until it fits the view's inner box, and is optionally cut and
 * ended with "..." when even the smallest size overflows. Text changes and size changes only raise
 * needsResize, and text changes also restore the base size. The fitting itself happens in
 * onLayout, which calls resizeText with the width and height inside the compound padding.
 * resizeText measures candidate sizes with off-screen StaticLayouts built from the view's own
 * paint and the cached line spacing, then writes the chosen size straight into that paint.
 * baseTextSize, recorded by both setTextSize overrides, is where each fitting pass starts.
 */
package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    /**
     * When false, resizeText returns at once, so the text keeps whatever size it has.
     */
    public boolean autoSize = true;

    /**
     * Pixel size each fitting pass starts from; it is 0 until the three-argument constructor
     * records it, and resizeText does nothing while it is 0.
     */
    public float baseTextSize;
    /**
     * Set by text and size changes and cleared only at the end of a resizeText pass that got past
     * its early returns.
     */
    public boolean needsResize = false;

    /**
     * Optional pixel cap on the starting size, where 0 or less means no cap; resetTextSize
     * overwrites it with baseTextSize.
     */
    public float maxTextSize = 0;
    /**
     * Pixel floor for the shrink loop, and the size at which ellipsizing is considered.
     */
    public float minTextSize = 4;

    /**
     * Cached copies of the spacing given to setLineSpacing, so the off-screen layouts wrap with
     * the same spacing as the view.
     */
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingAdd = 0.0f;

    public boolean addEllipsis = true;

    /**
     * Ends with the Aleo Bold face, replacing the face that readAttributes chose from the default
     * code.
     */
    public MyTextView(Context context) {
        this(context, null);

        if (isInEditMode()) return;
        setTypeface(CommonApplication.getInstance().getAleoBoldTypeface());
    }

    public MyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        if (isInEditMode()) return;
        readAttributes(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Captures the pixel size set from XML or the theme; until this line baseTextSize is 0,
        // which resetTextSize and resizeText treat as not yet known.
        this.baseTextSize = this.getTextSize();

        if (isInEditMode()) return;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        // A missing typeFace attribute gives 1, which has no case in setTypeFace and so takes its
        // default branch.
        int font = a.getInt(R.styleable.MyTextView_typeFace, 1);
        setTypeFace(font);
        a.recycle();
    }

    /**
     * Returns the pixel height of the text wrapped at targetWidth. It changes the passed paint's
     * size as a side effect, so with the view's own paint the last size measured stays in effect.
     */
    public final int measureHeight(CharSequence source, TextPaint paint, int targetWidth, float textSize) {
        paint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(source, paint, targetWidth, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier,
                this.lineSpacingAdd, true);
        return staticLayout.getHeight();
    }

    /**
     * Goes through super so baseTextSize is not rewritten, and sets the cap equal to the base so
     * the next pass starts from full size.
     */
    public void resetTextSize() {
        if (baseTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            maxTextSize = baseTextSize;
        }
    }

    /**
     * width and height are the space inside the compound padding, in pixels.
     */
    public void resizeText(int width, int height) {
        if (!this.autoSize) return;

        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no text
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || baseTextSize == 0) {
            return;
        }

        // Set the text size of the text paint object and use a static layout to render text off screen before measuring
        TextPaint textPaint = this.getPaint();

        // Store the current text size
        float oldTextSize = textPaint.getTextSize();

        // If there is a max text size set, use the lesser of that and the default text size
        float targetTextSize = maxTextSize > 0 ? Math.min(baseTextSize, maxTextSize) : baseTextSize;

        // Get the required text height
        int textHeight = measureHeight(text, textPaint, width, targetTextSize);

        // Until we either fit within our text view or we had reached our min text size, incrementally try smaller sizes
        while (((textHeight > height) && (targetTextSize > minTextSize))) {
            // Steps down 2 px at a time but never below the floor; with base 9 and floor 4 the
            // sizes tried are 9, 7, 5 and then 4.
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            textHeight = measureHeight(text, textPaint, width, targetTextSize);
        }

        // If we had reached our minimum text size and still don't fit, append an ellipsis
        if (addEllipsis && (targetTextSize == minTextSize) && (textHeight > height)) {
            // Lay out the text off screen to find the last visible line
            StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier,
                    this.lineSpacingAdd, false);
            // The paint still holds minTextSize from the last measureHeight call, so this layout
            // wraps as the final text will; font padding is off here, unlike in measureHeight.
            int lineCount = staticLayout.getLineCount();
            if (lineCount > 0 ) {
                // getLineForVertical gives the line that crosses the bottom edge, and the line
                // before it is the last one kept; below 0 means not one line fits, so the text is
                // cleared.
                int lastLine = staticLayout.getLineForVertical(height) - 1;
                if (lastLine < 0) setText("");
                else {
                    int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText("...");

                    if (!isInEditMode ()) {
                        // Drops one character at a time from the end of that line and remeasures
                        // it until the line plus the width of "..." fits in width.
                        while (width < lineWidth + ellipseWidth) {
                            if (--end < 0) {
                                end = 0;
                                break;
                            }
                            lineWidth = textPaint.measureText(text.subSequence(start, end).toString());
                        }
                    }
                    // setText fires onTextChanged, which flags a new resize and restores the base
                    // size.
                    setText(text.subSequence(0, end) + "...");
                }
            }
        }

        // Apply the fitted size and reapply the current line spacing
        textPaint.setTextSize(targetTextSize);
        setLineSpacing(this.lineSpacingAdd, this.lineSpacingMultiplier);

        needsResize = false;
    }

    public boolean getAddEllipsis() {
        return addEllipsis;
    }

    public float getMaxTextSize() {
        return this.maxTextSize;
    }

    public float getMinTextSize() {
        return this.minTextSize;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Reads as changed || (needsResize && autoSize); for example, a 200 px wide view with 10
        // px compound padding on each side is fitted to 180 px.
        if (changed || needsResize && autoSize) {
            resizeText((right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight(), (bottom - top) - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only flags the change; the fitting waits for the next onLayout.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        // New text must be fitted from the full base size, not from the size left by the previous
        // fit.
        needsResize = true;
        resetTextSize();
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingAdd = add;
    }

    /**
     * Neither setter sets needsResize, so onLayout refits only if the bounds changed or a resize
     * was already pending.
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels, so the base is stored in px whatever unit the caller used.
        this.baseTextSize = getTextSize();
    }

    public void setTypeFace(int fontCode) {
        // Code 1 and any unlisted code give Roboto Slab Black; an exception while fetching or
        // applying a face is caught and ignored, which leaves the current face.
        try {
            switch (fontCode) {
                default:
                    setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
                    break;
                case 0:
                    setTypeface(CommonApplication.getInstance().getAleoBoldTypeface());
                    break;
                case 6:
                    setTypeface(CommonApplication.getInstance().getRobotoSlabBoldTypeface());
                    break;
                case 5:
                    setTypeface(CommonApplication.getInstance().getJosefinSansSemiBoldTypeface());
                    break;
                case 4:
                    setTypeface(CommonApplication.getInstance().getJosefinSansTypeface());
                    break;
                case 3:
                    setTypeface(CommonApplication.getInstance().getPassionOneTypeface());
                    break;
                case 2:
                    setTypeface(CommonApplication.getInstance().getLeagueSpartanTypeface());
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.baseTextSize = getTextSize();
    }

    public void setOnResizeListener(OnTextResizeListener onResizeListener) {
    }


    public interface OnTextResizeListener {}
}
