/*
 * Shows a grid of photos bundled as app assets and lets the user open one, set it as wallpaper, or
 * share it. Taps on a thumbnail go to a separate content activity, which is looked up by name. A
 * long press opens a context menu, which is handled by onContextItemSelected. The wallpaper route
 * may first ask for storage write permission. It then copies the asset into the public Pictures
 * folder, finds or creates a MediaStore entry for the copy, and offers an ATTACH_DATA chooser. If
 * no app can take that, it sets the wallpaper directly with WallpaperManager. The pendingPosition
 * field carries the chosen item across the permission request. The wallpaperSetPending field links
 * a direct wallpaper change to the receiver that reports success.
 */
package com.mivorio.dev680484.app697808;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery112381 extends MivorioActivity implements IntListener {

    /**
     * This flag is read once, when the class loads. It gates the wallpaper menu entry, the
     * wallpaper branch of onContextItemSelected, and both wallpaper methods. It is static so the
     * static nested ThumbnailHolder can read it without an activity instance.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * Nothing in this class changes this flag, so the share entry and the share intent stay
     * available.
     */
    private static boolean shareEnabled = true;

    private static MivorioActivity.ConfigHolder configHelper = new MivorioActivity.ConfigHolder();

    PhotoAdapter adapter;
    /**
     * Set to 2 before a permission request. The rationale dialog's listener reads it later, when
     * the user taps OK.
     */
    int permissionRequestCode;
    /**
     * Holds the item position while the asynchronous permission request is open, so
     * onRequestPermissionsResult can act on the same photo.
     */
    private int pendingPosition;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * The value -1 means not yet initialised. onCreate fills it from MenuActionHandler only in
     * that case.
     */
    int currentIndex = -1;
    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and reset to false if that
     * call fails. The receiver shows the success toast only while this is true.
     */
    private boolean wallpaperSetPending = false;
    /**
     * An inner, non-static receiver, so it can read and clear wallpaperSetPending. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * The value 1 selects a grid layout with spacing. The value 0, or any other value, selects a
     * single-column list.
     */
    private int layoutMode = 1;

    private Uri prepareWallpaperFile(int position, boolean forWallpaperUse) {
        String fileSrc = assetPath(position);
        if (fileSrc == "") return null;
        Uri uri = Uri.parse(fileSrc);
        if (uri == null) return null;
        String fileName = uri.getLastPathSegment();
        // For the last segment "photo.jpg", this gives ".jpg".
        String ext = fileName.substring(fileName.lastIndexOf(".")); // extension including the dot
        boolean noName = false;
        if (forWallpaperUse) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                ext = ".jpg";
            }
            else {
                ext = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                noName = true;
            }
        }
        if (noName) {
            fileName = "image";
            ext = ".jpg";
        }
        File outputDir = null;
        // getExternalStoragePublicDirectory exists from API 8 (FROYO). On older builds the same
        // Pictures path is built by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rock Wallpaper");
        } else {
            outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rock Wallpaper");
        }

        // mkdirs also creates any missing parent folders, so the copy below has a directory to
        // write into.
        if(!outputDir.exists()){
            outputDir.mkdirs();
        }
        Uri destPath = null;
        String path = outputDir.getAbsolutePath();
        if (path != null) {
            path = uniqueFilePath(path, fileName, ext);
        }
        File out = null;
        if (path != null) {
            destPath = Uri.parse(path);
            if (destPath != null) {
                out = new File(destPath.getPath());
            }
        }
        if (out != null) {
            try {
                // Any IOException from opening or copying the asset ends in the catch below.
                AssetFileDescriptor assetFd = getResources().getAssets().openFd(fileSrc);
                copyAsset(assetFd, out);
                // Asks the media scanner to index the new file, so it can appear in MediaStore and
                // in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destPath));
            } catch (IOException e) {
                // A failed copy is logged and its partial file removed, and no path is returned.
                e.printStackTrace();
                out.delete();
                return null;
            }
        }
        return destPath;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content Uri. For example, row id 42 gives EXTERNAL_CONTENT_URI followed by
     * "/42". If there is no row but the file exists, it inserts a row holding just the path and
     * returns the inserted Uri. It returns null when neither applies. The scan requested in
     * prepareWallpaperFile runs asynchronously, so the row may not exist yet when this runs.
     */
    private static Uri findMediaStoreUri(Context context, File imageFile) {
        Uri contentUri = null;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath},
                null
        );
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            contentUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
            );
        }
        // The cursor is closed on both the found and the not-found paths.
        if (cursor != null) {
            cursor.close();
        }
        return contentUri;
    }

    private static String uniqueFilePath(String baseDir, String name, String ext) {
        String fullName = name + ext;
        File f = new File(baseDir, fullName);
        int i = 0;
        while (f.exists()) {
            i += 1;
            fullName = name + i + ext;
            f = new File(baseDir, fullName);
        }
        return "file://" + baseDir + File.separator + fullName;
    }

    /**
     * Streams the asset into the output file in 8 KB chunks. Errors are logged and rethrown, so
     * the caller can delete the partial file. Closing the buffered output writes out its last
     * chunk, and an error from that close is also rethrown.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File output) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        byte[] buf = new byte[8192];
        int len;
        try {
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a list position to an asset path such as "Gallery112381/gallery_0/<entry>". An empty
     * array entry gives "", which callers treat as no file. The position must be within the
     * photo_files array. Positions come from the adapter, which lists photo_index_files, so both
     * arrays must keep their entries in the same order.
     */
    private String assetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery112381_photo_files);
        String path = "";
        if (!path.equals(photoFiles[position])) {
            path = "Gallery112381" + "/gallery_0" + "/" + photoFiles[position];
        }
        return path;
    }

    /**
     * Copies the photo and resolves its MediaStore Uri. It then opens a "set as" chooser with read
     * and write grants, so the chosen app can open the MediaStore item. If no activity can be
     * started, it uses WallpaperHelper's fallback when one is available. Otherwise it sets the
     * wallpaper directly from the asset stream. If no content Uri can be obtained, it does nothing
     * and shows no message.
     */
    private void launchSetAsWallpaper(int position) {
        if (!wallpaperEnabled) return;
        String fileSrc = assetPath(position);
        if (fileSrc == "") return;
        // wallpaperEnabled is true at this point, so the copy is saved under the name "wallpaper".
        Uri prepareUri = prepareWallpaperFile(position, wallpaperEnabled);
        if (prepareUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File imageFile = new File(prepareUri.getPath());
        Uri contentUri = findMediaStoreUri(this, imageFile);

        if (contentUri != null) {
            Intent intent;
            intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
                if (WallpaperHelper.isFallbackAvailable()) {
                    WallpaperHelper.openFallback(this);
                } else {
                    // No app handles ATTACH_DATA: set the asset directly as wallpaper
                    try {
                        // The flag is raised before setStream, so the WALLPAPER_CHANGED broadcast
                        // that follows produces the success toast. It is lowered again on an
                        // IOException.
                        wallpaperSetPending = true;
                        try (InputStream imageStream = getResources().getAssets().open(fileSrc)) {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } catch (IOException ioe) {
                            wallpaperSetPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException npe) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Takes the chooser route on Gingerbread and later, or whenever WallpaperHelper reports
     * support. Only the remaining case streams the asset straight into WallpaperManager, with the
     * same pending-flag handling as the direct path in launchSetAsWallpaper.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSupported()) {
            launchSetAsWallpaper(position);
            return;
        }
        String fileSrc = assetPath(position);
        if (fileSrc != "") {
            wallpaperSetPending = true;
            try (InputStream imageStream = getResources().getAssets().open(fileSrc)) {
                WallpaperManager.getInstance(this).setStream(imageStream);
            } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the content activity class by name at runtime and passes the tapped position in the
     * "index_position" extra. If the class cannot be found, the tap is ignored. The position may
     * be RecyclerView.NO_POSITION (-1) if the holder is unbound, and it is passed on unchanged.
     */
    @Override
    public void onItemClick(int position) {
        try {
            Class<?> contentClass = Class.forName("com.mivorio.dev680484.app697808.Gallery112381_Content");
            Intent newIntent = new Intent(this, contentClass);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.putExtra("index_position", position);
            Navigator.navigate(this, newIntent);
        } catch (ClassNotFoundException e) {
            //does nothing
        }
    }

    @Override
    protected boolean hasAds() {
        return false;
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getTitleText() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery112381_activity_title);
    }

    @Override
    protected boolean isBannerEnabled() {
        return configHelper.getBannerSetting(this, "none");
    }

    @Override
    protected void setupLayout() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public void loadAds() {
        super.loadAds();
        // Attaches the banner after the superclass has done its own ad loading.
        AdCoordinator.attachBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position set in onCreateContextMenu, and the group id
     * picks the action. Group 1 sets the wallpaper and group 3 shares. Group 2 is consumed without
     * doing anything. Items whose id is NO_POSITION are left to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // Request code 2 ties this request to the matching branch in
                    // onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = itemId;
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog comes first when the system suggests explaining the
                        // request. Only the OK button goes on to request the permission; Cancel
                        // ends the flow.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationaleText = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery112381.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(rationaleText)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // When the permission is already held, the wallpaper is set at once, with
                        // no callback round trip.
                        setAsWallpaper(pendingPosition);
                    }
                }
                return true;
            }
            case 2: {
                return true;
            }
            case 3: {
                if (shareEnabled) {
                    Intent shareIntent = getShareIntent(itemId);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content Uri on the app's FileAssetProvider
     * authority followed by the asset path, for example
     * ".../FileAssetProvider/Gallery112381/gallery_0/x.jpg". The MIME type is fixed at image/jpeg.
     * It returns null when sharing is off or the entry is empty.
     */
    private Intent getShareIntent(int position) {
        Intent intent = null;
        if (shareEnabled) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/jpeg");
            String fileSrc = assetPath(position);
            if (fileSrc != "") {
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev680484.app697808.provider.FileAssetProvider/" + fileSrc));
                intent = Intent.createChooser(i, getString(R.string.share_using));
            }
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered before any wallpaper action can start, so a direct set made
        // from this screen can always be reported.
        registerReceiver(wallpaperReceiver, filter);

        if (currentIndex == -1) {
            currentIndex = MenuActionHandler.getInitialIndex(this);
        }
        initializeState();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Makes each column at most a third of the shorter screen side, then rounds the column
            // count up so the columns fill the full width. On a 1000x1600 display: min(333, 533) =
            // 333, 1000/333 = 3, and 3 < 3.003, so 4 columns of 1000/4 = 250. On a 1080x1920
            // display this gives 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / (double) columnWidth) {
                spanCount += 1;
            }
            columnWidth = display.getWidth() / spanCount;
            // Adapter changes never resize the RecyclerView itself, so it can skip relayout of its
            // own bounds.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager manager = null;
            switch (layoutMode) {
                case 0:
                    manager = new LinearLayoutManager(this);
                    break;
                case 1:
                    manager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    manager = new LinearLayoutManager(this);
                    break;
            }
            layoutManager = manager;
            recyclerView.setLayoutManager(layoutManager);

            // The final column width becomes the side of each square thumbnail. This activity is
            // the click listener.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                SpacingDecoration padding = new SpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(padding);
            }
            recyclerView.setAdapter(adapter);
        }
        AdCoordinator.attachBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the system would report a leaked
        // receiver when the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A grant for request code 2 sets the wallpaper for the remembered position. A denial ends the
     * flow silently. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A static adapter, so it holds no reference to the activity. Its item list is the
     * photo_index_files array, and thumbnails come from the shared ImageCache instance.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache thumbnailCache = null;

        private final LayoutInflater inflater;
        private int thumbSize;
        private IntListener clickListener;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery112381_photo_index_files;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbSize, IntListener clickListener) {
            inflater = LayoutInflater.from(context);
            thumbnailCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        /**
         * Tags the ImageView with its asset path before asking the cache. On a hit, the drawable
         * is applied at once and the tag is cleared. On a miss, the tag keeps the path, and the
         * request handed to the cache carries the view and the path.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) viewHolder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                String fileSrc = "Gallery112381" + "/gallery_0" + "/" + photoFiles[position];
                ThumbnailRequest request = new ThumbnailRequest(thumbHolder.thumbnail, fileSrc);
                thumbHolder.thumbnail.setTag(fileSrc);
                BitmapDrawable cachedThumb = thumbnailCache.getThumbnail(fileSrc, request);
                if (cachedThumb != null) {
                    thumbHolder.thumbnail.setImageDrawable(cachedThumb);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count is the number of entries in the index array, including any empty
            // ones.
            return photoFiles.length;
        }

        /**
         * Each holder forwards taps to the listener. It registers for context menus only when
         * wallpaper or share is enabled, and it sizes the thumbnail as a thumbSize square.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private IntListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int thumbSize, IntListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    int pos = getAdapterPosition();
                    clickListener.onItemClick(pos);
                }
            }

            /**
             * Each entry uses the adapter position as its item id and a group id for its action: 1
             * for wallpaper and 3 for share. onContextItemSelected reads both back.
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Reacts to WALLPAPER_CHANGED broadcasts. The toast appears only while a direct set from this
     * screen is pending, so wallpaper changes made elsewhere stay silent. Clearing the flag limits
     * it to one toast per attempt.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
