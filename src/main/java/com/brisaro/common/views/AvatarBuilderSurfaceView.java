package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.Pair;
import android.view.View;

import com.brisaro.common.activities.AvatarBuilderActivity;
import com.brisaro.common.activities.AvatarBuilderActivity.ZoomStateListener;

import java.util.List;
import java.util.Map;

/**
 * Draws the avatar being built: the loaded picture of each displayed accessory, in list order
 * (the activity keeps it sorted by z_order), all fitted together into the view and centred, times
 * the zoom factor (1 to 3). It redraws every frame while attached, so list and picture changes
 * show without further calls.
 */
public class AvatarBuilderSurfaceView extends View {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;
    private static final long FRAME_MILLIS = 33;

    private final List<?> accessories;
    private final Map<?, Pair<Picture, AvatarBuilderActivity.Rectangle>> images;
    private float zoom = MIN_ZOOM;
    private ZoomStateListener zoomStateListener;

    public AvatarBuilderSurfaceView(Context context, List<?> accessories, Map<?, Pair<Picture, AvatarBuilderActivity.Rectangle>> images) {
        super(context);
        this.accessories = accessories;
        this.images = images;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setZoomStateListener(ZoomStateListener zoomStateListener) {
        this.zoomStateListener = zoomStateListener;
    }

    /**
     * Multiplies the zoom by factor, kept within the limits. Returns false when the zoom is at the
     * limit in that direction, so nothing changed.
     */
    public boolean zoom(float factor) {
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        if (newZoom == zoom) return false;
        zoom = newZoom;
        if (zoomStateListener != null) {
            zoomStateListener.onZoomStateChanged(zoom >= MAX_ZOOM ? ZoomStateListener.ZoomState.MAXIMUM_REACHED
                    : zoom <= MIN_ZOOM ? ZoomStateListener.ZoomState.MINIMUM_REACHED : ZoomStateListener.ZoomState.NORMAL);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Object accessory : accessories.toArray()) {
            Pair<Picture, AvatarBuilderActivity.Rectangle> image = images.get(accessory);
            if (image == null || image.first == null || image.first.getWidth() <= 0 || image.first.getHeight() <= 0) continue;
            Picture picture = image.first;
            float scale = Math.min(getWidth() / (float) picture.getWidth(), getHeight() / (float) picture.getHeight()) * zoom;
            canvas.save();
            canvas.translate((getWidth() - picture.getWidth() * scale) / 2f, (getHeight() - picture.getHeight() * scale) / 2f);
            canvas.scale(scale, scale);
            canvas.drawPicture(picture);
            canvas.restore();
        }
        postInvalidateDelayed(FRAME_MILLIS);
    }
}
