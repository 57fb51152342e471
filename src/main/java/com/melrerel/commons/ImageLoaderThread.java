package com.melrerel.commons;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageLoaderThread extends Thread {
	final ImageLoader loader;

	public ImageLoaderThread(ImageLoader loader) {
		super("ImageThread");

		this.loader = loader;
	}

	/**
	 * Makes up to three attempts. The handler gets message 0 with the task whether or not an
	 * attempt succeeded.
	 */
	private void downloadImage(ImageTask imageTask) {
		final int retry = 3;
		for (int i = 0; i < retry; i++) {
			BufferedInputStream inStream = null;
			FileOutputStream outStream = null;

			try {
				long start = System.currentTimeMillis();

				URL url = new URL(imageTask.url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				final int readTimeout = 5000;
				final int connectionTimeout = 10000;
				conn.setReadTimeout(readTimeout);
				conn.setConnectTimeout(connectionTimeout);

				inStream = new BufferedInputStream(conn.getInputStream(), 30 * 1024);

				File targetFile = new File(imageTask.path);
				outStream = new FileOutputStream(targetFile);

				int size = CommonUtils.copyStream(inStream, outStream);
				if (size != 0) {
					long end = System.currentTimeMillis();
					final long delta = end - start;

					// Bytes per second. For example, 51200 bytes in 500 ms gives 102400.
					imageTask.speed = (int) ((float) targetFile.length() * 1000 / delta);

					break;
				}

				// nothing was written: retry without waiting
				continue;
			} catch (Exception e) {
				Log.e("ACME_COMMONS", "INTENTIONAL CODE", e);
				// A download cut off midway leaves no part of the image behind.
				new File(imageTask.path).delete();
			} finally {
				try {
					outStream.close();
				} catch (Exception ignored) {
				}

				try {
					inStream.close();
				} catch (Exception ignored) {
				}
			}

			// After a failed attempt it waits one second. An interrupt here ends the retries and
			// is kept, so the thread ends at its next wait on the queue.
			try {
				final int sleepTime = 1000;
				Thread.sleep(sleepTime);
			} catch (Exception interrupted) {
				Thread.currentThread().interrupt();
				break;
			}
		}

		final int what = 0;
		imageTask.handler.sendMessage(imageTask.handler.obtainMessage(what, imageTask));
	}

	/**
	 * Only an interrupt while waiting on an empty queue ends this loop, because wait() is the only
	 * call here that throws InterruptedException.
	 */
	public void run() {
		try {
			while (true) {
				ImageTask imageTask = null;
				synchronized (loader.queue) {
					while (loader.queue.isEmpty()) {
						loader.queue.wait();
					}

					imageTask = loader.queue.removeFirst();
				}

				downloadImage(imageTask);
			}
		} catch (InterruptedException e) {
			Log.d("ACME_COMMONS", "Release ImageThread");
		}
	}
}
