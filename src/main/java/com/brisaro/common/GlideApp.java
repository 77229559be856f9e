/*
 * Returns Glide's request manager for a context, cast to GlideRequests so chained calls stay
 * typed.
 */
package com.brisaro.common;

import android.content.Context;

import com.bumptech.glide.Glide;

public abstract class GlideApp {

	public static GlideRequests with(Context context) {
		return (GlideRequests) Glide.with(context);
	}
}
