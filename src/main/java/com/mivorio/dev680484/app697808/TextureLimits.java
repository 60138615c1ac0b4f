package com.mivorio.dev680484.app697808;

/**
 * The largest bitmap the GPU draws, as recorded by MaxTextureSizeLinearLayout; 0 until recorded.
 */
public final class TextureLimits {
    static int maxBitmapWidth;
    static int maxBitmapHeight;
}
