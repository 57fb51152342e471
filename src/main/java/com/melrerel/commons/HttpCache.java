/*
 * Downloads text by HTTP POST and caches the response body in a file under the app's files
 * directory, reusing that file while it is younger than maxAge. readCachedText fills in a 10000 ms
 * timeout and UTF-8, then reads the stream from fetchToCache with readText. fetchToCache calls
 * openPostStream only when the cache is stale, copying into a .part file that is then renamed over
 * the cache file. openPostStream rethrows failures through sneakyThrow, so checked exceptions
 * reach callers undeclared.
 */
package com.melrerel.commons;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpCache {

	/**
	 * Decodes with the given charset and rebuilds the text, ending every line with \n, so "a\r\nb"
	 * becomes "a\nb\n". Closing the reader also closes the stream.
	 */
	private String readText(InputStream inStream, String charsetName) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, charsetName));

		StringBuilder builder = new StringBuilder();
		for (String line; (line = reader.readLine()) != null;) {
			builder.append(line).append("\n");
		}

		reader.close();

		return builder.toString();
	}

	/**
	 * Same chunked copy as CommonUtils.copyStream but without counting bytes; neither stream is
	 * closed.
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		final int bufferSize = 10240;
		byte[] bytes = new byte[bufferSize];
		for (;;) {
			int count = is.read(bytes, 0, bufferSize);

			if (count == -1) {
				break;
			}

			os.write(bytes, 0, count);
		}

		os.flush();
	}

	/*
	 * determine whether cache is fresh or expired
	 */
	private boolean isCacheFresh(File cacheFile, long maxAge) {
		boolean result = false;
		if (cacheFile.exists()) {
			long lastModified = cacheFile.lastModified();
			long now = System.currentTimeMillis();
			// Math.abs makes a future timestamp count as fresh too. With maxAge 60000, a file
			// modified 30 s ago or dated 30 s ahead is fresh, and one 90 s old is not. An empty
			// file is never fresh, so it is fetched again.
			long diff = Math.abs(now - lastModified);

			result = diff <= maxAge && cacheFile.length() != 0;
		}

		return result;
	}

	/**
	 * Uses the timeout, in milliseconds, both for connecting and for socket reads, and returns the
	 * body, unzipped when the server answers with gzip. A null map sends no body. Otherwise File
	 * values become file parts and other values UTF-8 text parts, so a null value fails on
	 * toString. The caller must close the returned stream.
	 */
	public InputStream openPostStream(String apiUrl, HashMap<String, Object> post, int timeout) {
		try {
			InputStream inStream = null;

			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(apiUrl);

			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost.getParams().setBooleanParameter("http.protocol.expect-continue", true);

			if (post != null) {
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				for (Map.Entry<String, Object> entry : post.entrySet()) {
					if (entry.getValue() instanceof File) {
						entity.addPart(entry.getKey(), new FileBody((File) entry.getValue()));
					} else {
						String value = entry.getValue().toString();
						entity.addPart(entry.getKey(), new StringBody(value, "text/plain", Charset.forName("UTF-8")));
					}
				}

				httpPost.setEntity(entity);
			}

			HttpResponse httpResp = httpClient.execute(httpPost);

			int statusCode = httpResp.getStatusLine().getStatusCode();
			// Error statuses release the client's connections before throwing, since no stream is
			// handed back for the caller to close.
			if (statusCode >= 400) {
				String msg = String.format(Locale.US, "StatusCode: %d, URL: %s", statusCode, apiUrl);
				httpClient.getConnectionManager().shutdown();
				throw new HttpException(msg);
			}

			inStream = httpResp.getEntity().getContent();

			// if gzip compressed
			Header contentEncoding = httpResp.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inStream = new GZIPInputStream(inStream);
			}

			return inStream;
		} catch (Throwable t) {
			throw HttpCache.<RuntimeException>sneakyThrow(t);
		}
	}

	public String readCachedText(Context context, String cacheFileName, long maxAge, String postUrl) throws IOException {
		return readCachedText(context, cacheFileName, maxAge, postUrl, 10000);
	}

	public String readCachedText(Context context, String cacheFileName, long maxAge, String postUrl, int timeout) throws IOException {
		final String defaultCharset = "UTF-8";
		return readCachedText(context, cacheFileName, maxAge, postUrl, timeout, defaultCharset);
	}

	/**
	 * readText reads the cached or downloaded stream to the end and closes it.
	 */
	public String readCachedText(Context context, String cacheFileName, long maxAge, String postUrl, int timeout, String charsetName) throws IOException {

		return readText(fetchToCache(context, cacheFileName, maxAge, postUrl, timeout), charsetName);
	}

	/**
	 * Removes only the cache file and leaves any .part file alone.
	 */
	public void deleteCache(Context context, String cacheFileName) {
		new File(context.getFilesDir(), cacheFileName).delete();
	}

	/**
	 * The download goes to a ".part" file that replaces the cache file only once it is complete. A
	 * failed download is logged and the cache file is still opened, returning what it held before.
	 * FileNotFoundException follows only if no file exists.
	 */
	public InputStream fetchToCache(Context context, String cacheFileName, long maxAge, String postUrl, int timeout) throws FileNotFoundException {
		File cacheFile = new File(context.getFilesDir(), cacheFileName);

		if (!isCacheFresh(cacheFile, maxAge)) {
			BufferedInputStream inStream = null;
			FileOutputStream outStream = null;
			File partFile = new File(cacheFile.getPath() + ".part");

			try {
				// Exceptions that openPostStream throws undeclared are still Exceptions, so the
				// catch below handles them and the old cache stays.
				inStream = new BufferedInputStream(openPostStream(postUrl, null, timeout), 30720);
				outStream = new FileOutputStream(partFile);

				copyStream(inStream, outStream);
				// Closed before the rename so all bytes are written out first; closing again in
				// finally has no effect.
				outStream.close();
				partFile.renameTo(cacheFile);

			} catch (Exception e) {
				Log.e(toString(), "INTENTIONAL CODE", e);
				partFile.delete();
			} finally {
				// If openPostStream failed, both streams are still null; the resulting
				// NullPointerException is caught and ignored.
				try {
					outStream.close();
				} catch (Exception ignored) {
				}

				try {
					inStream.close();
				} catch (Exception ignored) {
				}
			}

		}

		return new FileInputStream(cacheFile);
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler accepts the throw.
		// The erased cast leaves the original exception unchanged, and the caller's throw of the
		// return value is never reached.
		throw (T) thrown;
	}
}
