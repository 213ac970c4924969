/*
 * Asks the server for a file's content length in the background. On the main thread it then
 * creates, prepares and starts a download through DownloadHub.manager with that length. A failed
 * or unknown length starts nothing.
 */
package com.rentenia.tools;

import android.os.AsyncTask;

import com.rentenia.bmhshuihulu.net.DownloadTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class SizeProbeTask extends AsyncTask {
	final String url;
	final String filePath;
	final String fileName;
	final ProgressListener listener;

	SizeProbeTask(String url, String filePath, String fileName) {
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		// The listener is null in every instance, so each download created here has no progress
		// listener.
		listener = null;
	}

	private Integer fetchContentLength() {
		HttpURLConnection urlConnection = null;
		// Stays 0 after any exception, and getContentLength returns -1 when no length is sent;
		// both fail the greater-than-zero check in onPostExecute.
		int length = 0;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(20000);
			urlConnection.connect();
			length = urlConnection.getContentLength();
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return length;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchContentLength();
	}

	@Override
	protected final void onPostExecute(Object result) {
		final Integer contentLength = (Integer) result;
		if (contentLength > 0) {
			final DownloadTask download = DownloadHub.manager.create(url,
					filePath, fileName, contentLength, listener);
			download.prepare();
			download.start();
		}
	}
}
