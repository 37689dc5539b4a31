package com.lanmenex.lanmenex.parsing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the main thread into the FileCache and shows them on the main thread. An
 * address already in the cache is read from there.
 */
public class ImageLoader {

	private ExecutorService executor = Executors.newFixedThreadPool(3);

	public void displayImage(final ImageView imageView, final String url) {
		// The view remembers its latest address, so an older download does not replace it.
		imageView.setTag(url);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = FileCache.getFile(url);
		try {
			if (!file.exists()) {
				File part = new File(file.getPath() + ".part");
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				part.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.d("LanmenexImageLoader", url + ": " + e);
			return null;
		}
	}
}
