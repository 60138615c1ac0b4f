/*
 * LinearLayout that records the hardware canvas's largest bitmap width and height into
 * TextureLimits on its first draw, then turns its own drawing back off. The constructors enable
 * drawing because LinearLayout otherwise skips onDraw.
 */
package com.mivorio.dev680484.app697808;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	
	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// The limits are read only from a hardware-accelerated canvas on API 14 and up; a software
		// draw leaves TextureLimits unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canvas.isHardwareAccelerated()) {
				TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
				TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
			}
		}
		// Later frames skip onDraw, so the measurement is not repeated, even when this first draw
		// recorded nothing.
		setWillNotDraw(true);
	}
}
