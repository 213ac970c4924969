package com.rentenia.bmhshuihulu.net;

import com.rentenia.tools.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of a URL into a file, on a thread of its own.
 */
public final class DownloadTask extends Thread {

	private final String url;
	private final File file;
	private final int contentLength;
	final ProgressListener listener;

	public DownloadTask(String url, String filePath, String fileName, int contentLength, ProgressListener listener) {
		this.url = url;
		this.file = new File(filePath, fileName);
		this.contentLength = contentLength;
		this.listener = listener;
	}

	/** Makes the folder and drops what an earlier download left. */
	public void prepare() {
		file.getParentFile().mkdirs();
		file.delete();
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[10240];
			int len, sum = 0;
			while ((len = in.read(buffer)) != -1 && sum < contentLength) {
				out.write(buffer, 0, len);
				sum += len;
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
	}
}
