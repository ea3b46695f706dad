package com.talrivo.airrel.utils;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivo.airrel.R;

public class UtilFunctions {

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/**
	 * True when the running services include the given class.
	 */
	public static boolean isServiceRunning(String className, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The album's cover, or null when the album has none.
	 */
	public static Bitmap getAlbumart(Context context, long albumId) {
		try {
			ParcelFileDescriptor pfd = context.getContentResolver()
					.openFileDescriptor(ContentUris.withAppendedId(ALBUM_ART_URI, albumId), "r");
			if (pfd != null) {
				Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
				pfd.close();
				return bitmap;
			}
		} catch (Exception e) {
			// no cover for this album
		}
		return null;
	}

	/**
	 * Shows the album's cover through ImageLoader, or the default cover when it has none.
	 */
	public static void setAlbumArt(long albumId, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.music_default_custom)
				.showImageOnFail(R.mipmap.music_default_custom)
				.cacheInMemory(true)
				.build();
		ImageLoader.getInstance().displayImage(ContentUris.withAppendedId(ALBUM_ART_URI, albumId).toString(), imageView, options);
	}
}
