/*
 * Sends a form-encoded POST and returns the whole response body decoded as UTF-8. params is
 * written exactly as given, so the caller must encode it beforehand. When the server answers with
 * an error status, getInputStream throws, and that exception reaches the caller.
 */
package com.fenvatro.updateInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以POST方式提交表单参数
 */
public class PostUrl {
	/**
	 * @param url 服务器地址
	 * @param params 表单参数，如 PackageNames=com.example
	 * @return 服务器返回的内容
	 */
	public static String sendPost(String url, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(params.getBytes("utf-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole body is buffered before decoding, so a multi-byte character split across two
		// reads still decodes correctly.
		byte[] b = new byte[1024];
		int len;
		while ((len = in.read(b)) != -1) {
			baos.write(b, 0, len);
		}
		in.close();
		conn.disconnect();
		return baos.toString("utf-8");
	}
}
