/*
 * Builds nine-patch stretch data in code rather than from an image's border. Each addXRegion or
 * addYRegion call appends a start and an end offset. completeXRegions and completeYRegions supply
 * the full span for an axis still empty. build packs a header, the offsets and one color entry per
 * patch into a byte chunk for NinePatchDrawable. Each call returns the builder so calls chain;
 * build reads the lists as they stand, so regions added later do not reach a drawable already
 * built.
 */
package com.brisaro.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a NinePatchDrawable from a plain bitmap: the regions added are the stretchable ones.
 */
public class NinePatchBuilder {
    /**
     * Value written into every color slot of the chunk.
     */
    private static final int NO_COLOR = 0x00000001;

    public final Resources resources;
    public final Bitmap bitmap;
    public final int width;
    public final int height;
    /**
     * Offsets in pixels, two per region: start, then start + length. They are written into the
     * chunk in the order they were added.
     */
    private final List<Integer> xDivs = new ArrayList<>();
    private final List<Integer> yDivs = new ArrayList<>();

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * For example, addXRegion(10, 30) appends 10 and 40.
     */
    public NinePatchBuilder addXRegion(int start, int length) {
        xDivs.add(start);
        xDivs.add(start + length);
        return this;
    }

    public NinePatchBuilder addYRegion(int start, int length) {
        yDivs.add(start);
        yDivs.add(start + length);
        return this;
    }

    /**
     * Stretches the whole width when no horizontal region was added.
     */
    public NinePatchBuilder completeXRegions() {
        // Has effect only before any X region is added: once the list holds offsets it does
        // nothing, so call it after the add calls.
        if (xDivs.isEmpty()) {
            addXRegion(0, width);
        }
        return this;
    }

    public NinePatchBuilder completeYRegions() {
        if (yDivs.isEmpty()) {
            addYRegion(0, height);
        }
        return this;
    }

    public NinePatchDrawable build() {
        // One color slot per patch in the grid the offsets cut. One region per axis gives 2
        // offsets each, so (2+1)*(2+1) = 9 slots.
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        // The buffer holds a 32-byte header, then 4 bytes per offset and per color; the example
        // above needs 32 + 4*(2+2+9) = 84 bytes.
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors)).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1);
        chunk.put((byte) xDivs.size());
        chunk.put((byte) yDivs.size());
        chunk.put((byte) colors);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0).putInt(0).putInt(0).putInt(0); // padding
        chunk.putInt(0);
        // The X offsets, then the Y offsets, then the colors follow the header in that order, in
        // the native byte order set on the buffer.
        for (int x : xDivs) chunk.putInt(x);
        for (int y : yDivs) chunk.putInt(y);
        for (int i = 0; i < colors; i++) chunk.putInt(NO_COLOR);
        // An empty Rect gives zero content padding; the chunk is the buffer's whole backing array.
        return new NinePatchDrawable(resources, bitmap, chunk.array(), new Rect(), null);
    }
}
