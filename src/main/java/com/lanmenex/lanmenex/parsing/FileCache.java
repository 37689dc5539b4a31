package com.lanmenex.lanmenex.parsing;

import android.content.Context;

import java.io.File;

/**
 * The folder where downloaded images are kept, one file per address.
 */
public class FileCache {

	private static File cacheDir;

	public static void initFileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public static File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
