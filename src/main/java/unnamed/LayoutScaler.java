/*
 * Multiplies layout sizes, margins or padding by a scale factor, truncating each result to an int.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Scales a view laid out for a reference screen: its size and margins, or its padding.
 */
public class LayoutScaler {

    public static void scaleLayout(View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only positive sizes are scaled. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and
        // pass through unchanged; for example, a width of 100 at scale 1.5 becomes 150.
        if (params.width > 0) params.width = (int) (params.width * scale);
        if (params.height > 0) params.height = (int) (params.height * scale);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
                    (int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
        }
        // The params are set back so the view requests a new layout with the changed values.
        view.setLayoutParams(params);
    }

    public static void scalePadding(View view, float scale) {
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
    }
}
