/*
 * Combines an image and a mask resource into a new ARGB_8888 bitmap, drawing the mask over the
 * image with a caller-supplied color filter and Porter-Duff mode.
 */
package com.brisaro.blackjack.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

/**
 * Helper class to create Masked Bitmaps
 */
public class DrawableMasker {

	public Context context;

	public DrawableMasker(Context context) {
		this.context = context;
	}

	public Bitmap createMaskedBitmap(int imageResId, int maskResId, boolean resizeToMask,
			PorterDuffColorFilter colorFilter, PorterDuffXfermode xfermode) {
		Bitmap bMap = BitmapFactory.decodeResource(context.getResources(), imageResId);
		Bitmap bMapMask = BitmapFactory.decodeResource(context.getResources(), maskResId);

		Bitmap bMapResult;

		// The result takes the mask's size or the image's; both are drawn from the origin, so the
		// larger one is clipped at the right and bottom edges.
		if (resizeToMask) {
			bMapResult = Bitmap.createBitmap(bMapMask.getWidth(), bMapMask.getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			bMapResult = Bitmap.createBitmap(bMap.getWidth(), bMap.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bMapResult);
		canvas.drawBitmap(bMap, 0, 0, null);

		Paint paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintMask.setColorFilter(colorFilter);
		paintMask.setXfermode(xfermode);

		canvas.drawBitmap(bMapMask, 0, 0, paintMask);

		paintMask.setXfermode(null);

		// Both decoded sources are recycled before returning, so only the returned bitmap remains
		// usable.
		bMap.recycle();
		bMapMask.recycle();
		System.gc();

		return bMapResult;
	}
}
