/*
 * Downloads the update file over HTTPS into a fixed file name inside a given folder. The
 * constructor refuses any address not starting with the HTTPS prefix and creates the folder if
 * needed. It then makes a first request only to check for a 200 response and read the size.
 * download opens a second connection and streams the body into the file, reporting the running
 * byte count after each chunk. UpdateConfig's finished flag is false while download runs and is
 * set back to true whether it returns or throws.
 */
package com.fenvatro.updateInterface;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级文件，保存为 saveDir/UpdateConfig.getFileName()
 */
public class FileDownloader {
	private String downloadUrl;
	private File saveFile;
	private int fileSize;

	/**
	 * 连接服务器，取得文件大小；只接受HTTPS地址，明文下载的文件可能被篡改
	 * @param threadNum 下载线程数；文件用一个连接顺序下载
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir,
			int threadNum) throws Exception {
		// The check compares the text prefix exactly, so an address with an upper-case scheme is
		// refused as well.
		if (!downloadUrl.startsWith("https://")) {
			throw new IOException("升级文件只经HTTPS下载：" + downloadUrl);
		}
		this.downloadUrl = downloadUrl;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		saveFile = new File(saveDir, UpdateConfig.getFileName());
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(15000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new RuntimeException("服务器响应错误：" + conn.getResponseCode());
		}
		// HttpURLConnection gives -1 here when the server sends no Content-Length header.
		fileSize = conn.getContentLength();
		conn.disconnect();
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 下载文件，每写入一段就报告已下载的字节数
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		UpdateConfig.setIsFinished(false);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(saveFile);
			byte[] b = new byte[8192];
			int downloaded = 0;
			int len;
			try {
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
					// The running total is what the listener receives: for a 20000-byte file read
					// in full 8192-byte chunks, it is called with 8192, 16384, then 20000.
					downloaded += len;
					if (listener != null) {
						listener.onDownloadSize(downloaded);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return downloaded;
		} finally {
			// This runs in a finally block, so the flag becomes true again even when connecting,
			// reading or writing throws.
			UpdateConfig.setIsFinished(true);
		}
	}
}
