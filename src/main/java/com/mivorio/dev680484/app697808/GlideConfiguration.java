/*
 * Glide module that makes decoded bitmaps prefer the 32-bit ARGB_8888 format; it registers no
 * extra components.
 */
package com.mivorio.dev680484.app697808;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
	@Override
	public final void applyOptions(Context context, GlideBuilder glideBuilder) {
		glideBuilder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
