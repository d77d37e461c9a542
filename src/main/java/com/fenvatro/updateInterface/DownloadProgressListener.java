/*
 * Callback a download uses to report its running downloaded size.
 */
package com.fenvatro.updateInterface;

/**
 * 下载数据
 */
public interface DownloadProgressListener { 
	public void onDownloadSize(int size);
}
