/*
 * One pager page: newInstance puts path, title, caption and the captions setting into the
 * arguments, and onCreateView builds the page from them. The image cache sits only in a field, so
 * a page the system recreates fetches it again from ImageCache.getInstance. The photo view is
 * tagged with its asset path before the lookup, and ThumbnailRequest fills it only while that tag
 * still matches, whether the image comes from the cache at once or from a later background load.
 */
package com.mivorio.dev680484.app697808;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption. The captions setting lives
 * in the arguments, so it holds before the view exists and across recreation.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Not in the bundle, so it is lost when the fragment is recreated.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View page = inflater.inflate(R.layout.photo_page, container, false);
        final Bundle args = getArguments();
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        caption = page.findViewById(R.id.caption);
        caption.setText(args.getString(CAPTION));
        // No fade when the page is first built; the caption just takes its saved state.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);

        final ImageView photo = page.findViewById(R.id.photo);
        final String path = args.getString(PATH);
        if (imageCache == null) {
            // A page restored by the pager was not made by newInstance.
            imageCache = ImageCache.getInstance(getActivity());
        }
        // Tag before the lookup: onLoaded below and the later load both compare it with the path,
        // and clear it once the image is set.
        photo.setTag(path);
        final ThumbnailRequest request = new ThumbnailRequest(photo, path);
        final BitmapDrawable cached = imageCache.getThumbnail(path, request);
        if (cached != null) {
            request.onLoaded(cached);
        }
        // The long-press menu is the activity's.
        registerForContextMenu(photo);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view lets setCaptionsVisible run while the page has no view; it then only
        // updates the arguments.
        caption = null;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (caption == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the caption's space in the layout.
        caption.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            final AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            caption.startAnimation(fade);
        }
    }
}
