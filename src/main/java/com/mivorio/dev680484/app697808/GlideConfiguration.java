package com.mivorio.dev680484.app697808;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
	@Override
	public final void a(f_2 glideBuilder) {
		// Prefers 32-bit ARGB_8888 decoding, keeping alpha and full colour at four bytes per
		// pixel.
		glideBuilder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
