/*
 * Downloads a URL to a file on its own thread and reports through a Handler. After each chunk is
 * written it sends a message whose arg1 is the bytes so far, arg2 the server's content length and
 * obj the file path. On a malformed URL or an I/O error it sends an empty MSG_DOWNLOAD_FAILED
 * message instead. The finally block closes the file stream, if opened, and drops the connection.
 */
package com.rentenia.tools;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadThread extends Thread {
	final String url;
	final String filePath;
	final Handler handler;

	DownloadThread(String url, String file, Handler handler) {
		this.url = url;
		this.filePath = file;
		this.handler = handler;
	}

	@Override
	public final void run() {
		final URL url;
		HttpURLConnection urlConnection = null;
		FileOutputStream fileOutputStream = null;
		InputStream input = null;
		try {
			url = new URL(this.url);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(20000);
			input = urlConnection.getInputStream();
			urlConnection.connect();
			// getContentLength returns -1 when the server sends no length, so arg2 can be -1 in
			// every progress message.
			final int total = urlConnection.getContentLength();
			File file = new File(filePath);
			fileOutputStream = new FileOutputStream(file);
			// Reads in 10 KB chunks, so a 25000-byte body gives three messages with arg1 10240,
			// 20480 and 25000.
			byte[] buffer = new byte[1024 * 10];
			int sum = 0;
			int len;
			// Report progress (bytes so far, total bytes, file path) after each chunk
			while ((len = input.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
				sum += len;
				final Message msg = new Message();
				msg.arg1 = sum;
				msg.arg2 = total;
				msg.obj = file.getPath();
				handler.sendMessage(msg);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DownloadHub.MSG_DOWNLOAD_FAILED);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DownloadHub.MSG_DOWNLOAD_FAILED);
		} finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
				if (urlConnection != null)
					urlConnection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
