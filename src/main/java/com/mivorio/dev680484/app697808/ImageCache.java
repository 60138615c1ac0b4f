package com.mivorio.dev680484.app697808;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * The image cache: photos from the assets, decoded through Glide and kept by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(Context context) {
        this.context = context;
        this.cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image, or null after starting a background load that caches it and hands
     * it to the request. Decoded images stay within the texture limits once those are known.
     */
    public BitmapDrawable getThumbnail(final String assetPath, final ThumbnailRequest request) {
        final BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        final int width = TextureLimits.maxBitmapWidth > 0 ? TextureLimits.maxBitmapWidth : Target.SIZE_ORIGINAL;
        final int height = TextureLimits.maxBitmapHeight > 0 ? TextureLimits.maxBitmapHeight : Target.SIZE_ORIGINAL;
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().atMost()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetPath, drawable);
                        request.onLoaded(drawable);
                    }
                });
        return null;
    }
}
