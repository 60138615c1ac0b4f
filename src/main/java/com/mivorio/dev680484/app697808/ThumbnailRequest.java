package com.mivorio.dev680484.app697808;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for an image. The view's tag names the file it waits for; a view that has been
 * rebound to another file since keeps its image.
 */
public class ThumbnailRequest {
    private final ImageView view;
    private final String fileSrc;

    public ThumbnailRequest(ImageView view, String fileSrc) {
        this.view = view;
        this.fileSrc = fileSrc;
    }

    void onLoaded(BitmapDrawable drawable) {
        if (fileSrc.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
