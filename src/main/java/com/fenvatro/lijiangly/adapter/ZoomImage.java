/*
 * Builds thumbnail-service URLs by passing the source URL as a query parameter, followed by the
 * size values. The list forms overwrite each entry in place and return the same list.
 */
package com.fenvatro.lijiangly.adapter;

import java.util.List;

public class ZoomImage {
	// 将列表中的图片地址替换为缩略图服务地址（原地修改）
	public List<String> imageZoomUrl(List<String> imageUrl, int width,
			int height) {
		for (int i = 0; i < imageUrl.size(); i++) {
			imageUrl.set(i,
					"http://thumbs.example/Image/Thumbnails?url="
							+ imageUrl.get(i) + "&w=" + width + "&h=" + height);
		}
		return imageUrl;
	}

	public List<String> imageZoomUrl(List<String> imageUrl, int width) {
		for (int i = 0; i < imageUrl.size(); i++) {
			imageUrl.set(i,
					"http://thumbs.example/Image/Thumbnails?url="
							+ imageUrl.get(i) + "&w=" + width);
		}
		return imageUrl;
	}

	/**
	 * Single-URL form; for width 100 the result ends in "&w=100".
	 */
	public String imageZoomUrl(String imageUrl, int width) {
		return "http://thumbs.example/Image/Thumbnails?url=" + imageUrl
				+ "&w=" + width;
	}
}
