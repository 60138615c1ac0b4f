/*
 * Shows the gallery's bundled photo assets in a swipeable pager, one PhotoViewerFragment per entry
 * of the photo_files array, and offers share, set-as-wallpaper and caption toggling from the
 * options and context menus. Sharing copies the asset into app storage and hands out a provider
 * Uri. Setting a wallpaper first passes a storage-permission check, then either copies the asset
 * into the public Pictures folder and offers an attach-data chooser, or streams it straight into
 * WallpaperManager. captionsVisible is saved under "CaptionState" and pushed to live fragments
 * through the adapter's weak-reference map. wallpaperPending links a direct wallpaper set to the
 * receiver's success toast; that receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev680484.app697808;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112381_Content extends MivorioActivity
		implements ViewPager.OnPageChangeListener {
	private static ConfigHolder adPolicy = new ConfigHolder();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int pendingIndex = -1;
	/**
	 * Set to 2 by ensureStoragePermission; onRequestPermissionsResult matches the literal 2, so
	 * the two values must stay equal.
	 */
	private int permissionRequestCode;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra instead of page 0.
	 */
	private boolean restoreIndexFromIntent = true;
	/**
	 * Gates the wallpaper menu item, the wallpaper context item and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsDefault = false;
	private final BroadcastReceiver wallpaperReceiver =
			new WallpaperSetReceiver();
	/**
	 * Raised just before a direct WallpaperManager.setStream and lowered on failure or by
	 * WallpaperSetReceiver, so the success toast only follows a change this activity started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsDefault; onCreate and onRestoreInstanceState then replace it with the
	 * saved value, which reads as true when the key is absent.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Handed to every fragment that getItem creates.
	 */
	private ImageCache imageCache = null;

	private Uri saveImageToGallery(int position, boolean isSaveAs) {
		String filePath = this.getPhotoPath(position);
		Uri photoUri;
		if ((filePath != "") && ((photoUri = Uri.parse(filePath)) != null)) {
			String fileName = photoUri.getLastPathSegment();
			String nameBase = fileName;
			// The extension keeps its dot, e.g. ".png" from "sea.png".
			String curExtension = fileName.substring(
					fileName.lastIndexOf("."));
			if (isSaveAs) {
				if ((fileName == null) || ("".equals(fileName))) {
					nameBase = "wallpaper";
					curExtension = ".jpg";
				} else {
					nameBase = "wallpaper";
					curExtension = fileName.substring(
							fileName.lastIndexOf("."));
				}
			} else {
				if ((fileName == null) || ("".equals(fileName))) {
					nameBase = "image";
					curExtension = ".jpg";
				}
			}

			final String GALLERY_SUBDIR = File.separator + "Rock Wallpaper";
			File galleryFolder;
			// From API 8 the public Pictures directory is asked for directly; earlier builds
			// assemble the same path by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				galleryFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), GALLERY_SUBDIR);
			} else {
				galleryFolder = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + GALLERY_SUBDIR);
			}
			if (!galleryFolder.exists()) {
				galleryFolder.mkdirs();
			}

			String savePath = galleryFolder.getAbsolutePath();
			if (savePath != null) {
				savePath = buildUniqueFileUri(savePath, nameBase, curExtension);
			}

			Uri savedUri;
			if (savePath != null) {
				savedUri = Uri.parse(savePath);
			} else {
				savedUri = null;
			}

			File saveFile = null;
			if (savedUri != null) {
				saveFile = new File(savedUri.getPath());
			}
			if (saveFile != null) {
				try {
					// AssetManager.openFd only opens assets stored uncompressed in the package;
					// any other asset throws here and the method returns null.
					copyAssetToFile(this.getResources().getAssets()
							.openFd(filePath), saveFile);
					// The scan gets the new file into MediaStore, where getMediaStoreUri looks it
					// up by path.
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
					sendBroadcast(mediaScanIntent);
				} catch (IOException e) {
					// The partial copy is removed, and no Uri is returned for it.
					e.printStackTrace();
					saveFile.delete();
					return null;
				}
			}
			return savedUri;
		}
		return null;
	}

	/**
	 * Finds the MediaStore row whose _data equals the file's absolute path and returns its content
	 * Uri, e.g. id 42 gives ".../images/media/42". A file that exists but is not indexed yet gets
	 * a new row holding only its path; a missing file gives null. try-with-resources closes the
	 * cursor on every return.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile) {
		final ContentResolver resolver = context.getContentResolver();
		final String filePath = imageFile.getAbsolutePath();
		try (Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
				"_data=? ",
				new String[]{filePath}, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				final int idxId = cursor.getColumnIndex("_id");
				final int id = cursor.getInt(idxId);
				return Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (imageFile.exists()) {
				final ContentValues values = new ContentValues();
				values.put("_data", filePath);
				return resolver.insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private static String buildUniqueFileUri(String folderPath,
	                                         String nameBase,
	                                         String curExtension) {
		int iteration = 0;
		String fileName = nameBase + curExtension;
		File candidate = new File(folderPath, fileName);
		while (candidate.exists()) {
			iteration++;
			fileName = nameBase + iteration + curExtension;
			candidate = new File(folderPath, fileName);
		}
		return "file://" + folderPath + File.separator + fileName;
	}

	@Override
	public final void onPageSelected(int position) {
		// Clears the pager's activeView, then applies the current caption state to the newly
		// selected page without animation.
		this.pager.activeView = null;
		this.updateFragmentCaptions(position, this.captionsVisible, false);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag both the page at position and the next one are visible, so both get the
		// caption state; position + 1 past the last page fails the bounds check and is ignored.
		this.updateFragmentCaptions(position, this.captionsVisible, false);
		this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
	}

	@Override
	protected final boolean isDetailEnabled() {
		return true;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * Out-of-range positions are ignored. instantiateItem returns the fragment the adapter already
	 * holds for pos, or creates one through getItem.
	 */
	private void updateFragmentCaptions(int pos, boolean visible, boolean animate) {
		if ((pos >= 0) && (pos < pagerAdapter.getCount())) {
			PhotoViewerFragment curFragment =
					(PhotoViewerFragment) pagerAdapter.instantiateItem(pager, pos);
			if (curFragment != null) {
				curFragment.setCaptionsVisible(visible, animate);
			}
		}
	}

	/**
	 * Copies the asset through an 8 KB buffer. A read, write or close failure is printed and
	 * rethrown, so saveImageToGallery can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File file)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * OK and Cancel share one callback, which tells them apart by its which argument.
	 */
	private void showMessageDialog(String message, DialogInterface.OnClickListener callback) {
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, callback)
				.setNegativeButton(android.R.string.cancel, callback)
				.create()
				.show();
	}
	/**
	 * Copies the asset into getFilesDir() as "<current millis><ext>", e.g. "<millis>.jpg", then
	 * wraps it in a provider Uri with authority packageName + ".provider" and grants read access.
	 * Sharing disabled, no photo at position, or any exception all give null.
	 */
	private Intent createShareIntent(int position) {
		if (shareEnabled) {
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/*");

			final String path = this.getPhotoPath(position);
			if (path != "") {
				String ext = path.substring(path.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + ext;
				File file = new File(getFilesDir(), fileName);
				try {
					// Copy the asset into app storage so it can be shared through the provider
					try (InputStream inputStream = getAssets().open(path);
							FileOutputStream fileOutputStream = new FileOutputStream(file)) {
						byte[] buffer = new byte[1024];
						int count;
						// read returns -1 at end of stream, so the loop stops once nothing more is
						// read.
						while ((count = inputStream.read(buffer, 0, 1024)) > 0) {
							fileOutputStream.write(buffer, 0, count);
						}
					}

					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
							getPackageName() + ".provider", file);

					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return sendIntent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * Wraps the share intent in a chooser titled share_using; a null intent gives null, and
	 * callers then skip startActivity.
	 */
	private Intent createShareChooser(int index) {
		if (shareEnabled) {
			Intent intent = createShareIntent(index);
			if (intent != null) {
				return Intent.createChooser(intent,
						getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Maps a page index to "Gallery112381/gallery_0/<entry>" in the assets. It returns "" for an
	 * index outside the array or a blank entry, and callers treat "" as no photo.
	 */
	private String getPhotoPath(int currentItem) {
		String[] photos =
				getResources().getStringArray(R.array.Gallery112381_photo_files);
		String subfolder = "gallery_0";
		if ((currentItem >= 0) && (currentItem < photos.length)
				&& !"".equals(photos[currentItem])) {
			return "Gallery112381/" + subfolder + "/" + photos[currentItem];
		} else {
			return "";
		}
	}

	/**
	 * On API 9 and up, or whenever WallpaperHelper reports support, this takes the save-and-attach
	 * route; otherwise it streams the asset into WallpaperManager. wallpaperPending is raised
	 * first so the change broadcast shows the success toast, and an IOException lowers it again.
	 */
	private void setWallpaper(int currentItem) {
		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isSupported())) {
				launchSetAsIntent(currentItem);
			} else {
				String assetPath = this.getPhotoPath(currentItem);
				if (assetPath != "") {
					wallpaperPending = true;
					try (InputStream stream =
								this.getResources().getAssets().open(assetPath)) {
						WallpaperManager wallpaperManager =
								WallpaperManager.getInstance(this);
						wallpaperManager.setStream(stream);
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(
								this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void launchSetAsIntent(int currentItem) {
		if (wallpaperEnabled) {
			String path = this.getPhotoPath(currentItem);
			if (path != "") {
				Uri photoUri = saveImageToGallery(currentItem, wallpaperEnabled);
				if (photoUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				Uri mediaStoreUri = getMediaStoreUri(this, new File(
						photoUri.getPath()));
				if (mediaStoreUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(mediaStoreUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser =
							Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK starts the chooser in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// With no activity to handle the chooser, it uses WallpaperHelper's
						// fallback if one is available, or else the direct WallpaperManager route
						// with the same pending-flag handling as setWallpaper.
						if (WallpaperHelper.isFallbackAvailable()) {
							WallpaperHelper.openFallback(this);
						} else {
							try {
								if (path != "") {
									wallpaperPending = true;
									try (InputStream stream =
												this.getResources().getAssets().open(path)) {
										WallpaperManager wallpaperManager =
												WallpaperManager.getInstance(this);
										wallpaperManager.setStream(stream);
									} catch (IOException ioException) {
										wallpaperPending = false;
										Toast.makeText(
												this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException nullException) {
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final String[] getActivityClassNames() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery112381_activity_title);
	}

	@Override
	protected final boolean shouldShowAd() {
		return adPolicy.shouldShow(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		this.setContentView(R.layout.photo_main);
	}

	/**
	 * Swaps the two unpinned detail overlays for their pinned counterparts, e.g. UnpinnedNoImage
	 * becomes PinnedNoImage; any other theme passes through unchanged.
	 */
	@Override
	public final int getThemeResId() {
		int currentOverlay = super.getThemeResId();
		if (currentOverlay == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return  R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (currentOverlay ==
				R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		} else {
			return currentOverlay;
		}
	}

	/**
	 * After the base refresh, reloads the content banner into contentAdLayout, the same load
	 * onCreate performs at its end.
	 */
	@Override
	public final void refreshAds() {
		super.refreshAds();
		AdCoordinator.loadBanner(this,
				findViewById(R.id.contentAdLayout),
				AdConfig.AdSlots.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initContent runs before any view lookup below.
		initContent();

		captionsVisible = captionsDefault;
		if (savedInstanceState != null) {
			// A bundle without "CaptionState" turns captions on.
			captionsVisible =
					savedInstanceState.getBoolean("CaptionState", true);
		}

		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// Converts 16 dp to pixels and truncates, e.g. density 1.5 gives 24 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restoreIndexFromIntent) {
			int index = -1;
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			// -1 marks a missing extra. Other values jump straight to that page without a scroll
			// animation.
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}
		AdCoordinator.loadBanner(this,
				findViewById(R.id.contentAdLayout),
				AdConfig.AdSlots.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back by both onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Drops the captions item when captionsDefault is false, which it is here, and the wallpaper
	 * item when wallpapers are disabled. When sharing is enabled, it adds Share as an
	 * always-visible action with an icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE,
					R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Set-as-wallpaper goes through the permission flow. Share opens the chooser for the
		// current page. Captions flips the flag, animates the current page and then updates the
		// other live pages.
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				return true;
			case R.id.share:
				Intent shareIntent = createShareChooser(pager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			case R.id.captions:
				captionsVisible = !captionsVisible;
				final int curItem = pager.getCurrentItem();
				updateFragmentCaptions(curItem, captionsVisible, true);
				// Fragments reached through the weak map are not created anew. Cleared or
				// collected references give null and are skipped, and the current page is skipped
				// because it was already animated.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment stored = null;
					WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
					if (ref != null) {
						stored = ref.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) stored;
					if ((fragment != null) && (i != curItem)) {
						fragment.setCaptionsVisible(captionsVisible, false);
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * With the permission already granted, it sets the wallpaper right away. Otherwise it requests
	 * the permission, showing a rationale dialog first when the system asks for one; only OK in
	 * that dialog leads to the request. The answer arrives in onRequestPermissionsResult.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		int permission = android.support.v4.content.ContextCompat.checkSelfPermission(
				this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showMessageDialog(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(
											Gallery112381_Content.this,
											new String[]{
													android.Manifest
															.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						});

			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {

		// Other request codes are left to the base class.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// Check if the only required permission has been granted
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Each item has id 0, so onContextItemSelected tells them apart by group: 1 for wallpaper and
	 * 3 for share.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int currentIndex = pager.getCurrentItem();
		if (currentIndex != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						ensureStoragePermission();
					}
					return true;
				case 2:
					// Group 2 is consumed with no action.
					return true;
				case 3:
					if (shareEnabled) {
						Intent shareIntent = createShareChooser(currentIndex);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Creates one PhotoViewerFragment per photo entry. It records a weak reference per position so
	 * the activity can reach live fragments without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter
			extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments;

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public int getCount() {
			// The page count is the length of photo_files, read again on each call.
			return getResources().getStringArray(R.array.Gallery112381_photo_files).length;
		}

		/**
		 * The photo, title and caption arrays are indexed by the same position, so titles and
		 * captions need an entry for every photo. New pages start with the current captionsVisible
		 * value.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Resources res = getResources();
			if (res != null) {
				String[] photos =
						res.getStringArray(R.array.Gallery112381_photo_files);
				String[] captionTitles =
						res.getStringArray(R.array.Gallery112381_photo_titles);
				String[] captions =
						res.getStringArray(R.array.Gallery112381_photo_captions);
				if ((photos != null) && (captionTitles != null)
						&& (captions != null)) {
					String subfolder = "gallery_0";
					fragment = PhotoViewerFragment.newInstance("Gallery112381/" + subfolder
							+ "/" + photos[position], captionTitles[position],
							captions[position], captionsVisible, imageCache);
				}
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The previous reference for this position is cleared and replaced, so the map always
			// holds the latest fragment for it.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) obj;
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(f));
			}
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key stays in the map with an empty reference, which the caption loop reads as
			// null.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}

	/**
	 * Receives ACTION_WALLPAPER_CHANGED. It shows the success toast only while wallpaperPending is
	 * set, and lowering the flag limits the toast to one per set. The chooser route never raises
	 * the flag.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(
						context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
