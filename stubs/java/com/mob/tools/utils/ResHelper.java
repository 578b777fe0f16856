/*
 * Stand-in for the tool library's (com.mob) resource and file helper: finds the app's resources
 * by name, gives cache folders and a few number, text and time conversions.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class ResHelper {

	private static int getResId(Context context, String type, String name) {
		if (context == null || name == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStringRes(Context context, String name) {
		return getResId(context, "string", name);
	}

	/** A drawable of that name, else a mipmap of it. */
	public static int getBitmapRes(Context context, String name) {
		int id = getResId(context, "drawable", name);
		return id != 0 ? id : getResId(context, "mipmap", name);
	}

	public static int getPluralsRes(Context context, String name) {
		return getResId(context, "plurals", name);
	}

	public static int getStyleRes(Context context, String name) {
		return getResId(context, "style", name);
	}

	/** The cache folder (or its sub-folder when given), made if missing, ending with a separator. */
	public static String getCachePath(Context context, String folder) {
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = folder == null ? root : new File(root, folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getImageCachePath(Context context) {
		return getCachePath(context, "images");
	}

	/** The file path behind a file or content Uri, null when the content has none. */
	public static String contentUriToPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Deletes everything inside the folder, keeping the folder itself. */
	public static void deleteFilesInFolder(File folder) {
		File[] files = folder == null ? null : folder.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFilesInFolder(f);
			}
			f.delete();
		}
	}

	/** The size in bytes of a file, or of all files below a folder. */
	public static long getFileSize(String path) {
		return sizeOf(new File(path));
	}

	private static long sizeOf(File f) {
		if (!f.isDirectory()) {
			return f.length();
		}
		long size = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * How long ago a time in milliseconds was: {count, unit}, unit 0 under a minute, 1 minutes,
	 * 2 hours, 3 days, 4 months, 5 years.
	 */
	public static int[] covertTimeInYears(long time) {
		long seconds = Math.max(0, (System.currentTimeMillis() - time) / 1000);
		long[] unitSeconds = {60L * 60 * 24 * 365, 60L * 60 * 24 * 30, 60L * 60 * 24, 60L * 60, 60};
		for (int i = 0; i < unitSeconds.length; i++) {
			if (seconds >= unitSeconds[i]) {
				return new int[] {(int) (seconds / unitSeconds[i]), 5 - i};
			}
		}
		return new int[] {0, 0};
	}

	/** The length of a text in word units: a character outside ASCII counts two, others one. */
	public static int getTextLengthInWord(String text) {
		int len = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			len += text.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}

	/** The number in the text, 0 when it holds none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Throwable t) {
			return 0;
		}
	}

	public static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Throwable t) {
			return 0;
		}
	}
}
