// Stand-in for the svgandroid library (not served): it hands parsing and drawing on to the served
// AndroidSVG library.
package com.larvalabs.svgandroid;

import android.graphics.RectF;

import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

/**
 * Parses with AndroidSVG into a Picture plus limits (view box, else size from origin); parse
 * errors throw IllegalArgumentException.
 */
public class SVGParser {

    public static SVG getSVGFromString(String svgData) {
        try {
            return toSvg(com.caverock.androidsvg.SVG.getFromString(svgData));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static SVG getSVGFromInputStream(InputStream svgData) {
        try {
            return toSvg(com.caverock.androidsvg.SVG.getFromInputStream(svgData));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static SVG toSvg(com.caverock.androidsvg.SVG document) {
        RectF limits = document.getDocumentViewBox();
        if (limits == null) {
            limits = new RectF(0, 0, document.getDocumentWidth(), document.getDocumentHeight());
        }
        return new SVG(document.renderToPicture(), limits);
    }
}
