/*
 * Holds in static fields the Context and the update details last fetched from the server. The
 * installed app's package name, version code and version name are read fresh from the package
 * manager on each call. setContext must be called before any of those reads, since each one
 * dereferences the stored context. Server values stay null or zero until a setter fills them,
 * which UpdateCheck.getInfo does. The isFinished flag starts true, so the first update request may
 * download.
 */
package com.fenvatro.updateInterface;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 程序升级默认配置类，可以在主程序中对默认配置进行修改
 */
public class UpdateConfig {
	//新的版本信息
	private static String newPackageName;
	/**
	 * Stays 0 until set; judgeVersion compares it with the installed version code.
	 */
	private static int newVersion;
	private static String newVersionName;
	private static String remarks;
	private static String fileName;
	private static String downloadPath;
	//下载是否完成
	private static Boolean isFinished = true; 
	//上下文参数
	private static Context context;
	
	private static String TAG = "UpdateConfig";

	public static void setContext(Context context)
	{
		UpdateConfig.context = context;
	}
	
	public static Context getContext()
	{
		return context;
	}

	/**
	 * 获得本机包名
	 * @return 本机的包名
	 */
	public static String getPackageName()
	{
		// If the package manager does not know the package, the error is logged and the empty
		// string is returned.
		String result = "";
		try
		{
			result = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException ex)
		{
			Log.e(TAG, ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 获得本机的版本号
	 * @return 本机版本号
	 */
	public static int getOldVersion()
	{
		// Starts at -1, so a failed lookup yields a version below any non-negative server version
		// code, and judgeVersion would then treat it as an update.
		int result = -1;
		try
		{
			result = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException ex)
		{
			Log.e(TAG, ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 获得本机的版本名
	 * @return 本机版本名
	 */
	public static String getOldVersionName()
	{
		// On lookup failure the empty string is returned, and notNewApp displays it as the current
		// version.
		String result = "";
		try
		{
			result = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex)
		{
			Log.e(TAG, ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 获得服务器上的包名
	 * @return 服务器上的包名
	 */
	public static String getNewPackageName() {
		return newPackageName;
	}

	/**
	 * 设置服务器上的包名
	 * @param newPackageName 服务器上的包名
	 */
	public static void setNewPackageName(String newPackageName) {
		UpdateConfig.newPackageName = newPackageName;
	}

	/**
	 * 获得服务器上的版本号
	 * @return 服务器上的版本号
	 */
	public static int getNewVersion() {
		return newVersion;
	}

	/**
	 * 设置服务器上的版本号
	 * @param newVersion 服务器上的版本号
	 */
	public static void setNewVersion(int newVersion) {
		UpdateConfig.newVersion = newVersion;
	}

	/**
	 * 获得服务器上的版本名
	 * @return 服务器上的版本名
	 */
	public static String getNewVersionName() {
		return newVersionName;
	}

	/**
	 * 设置服务器的的版本名
	 * @param newVersionName 服务器的的版本名
	 */
	public static void setNewVersionName(String newVersionName) {
		UpdateConfig.newVersionName = newVersionName;
	}
	
	/**
	 * 获得备注信息
	 * @return 服务器上的备注信息
	 */
	public static String getRemarks() {
		return remarks;
	}

	/**
	 * 设置备注信息
	 * @param remarks 服务器上的备注信息
	 */
	public static void setRemarks(String remarks) {
		UpdateConfig.remarks = remarks;
	}

	/**
	 * 获得另存名
	 * @return 服务器上的另存名
	 */
	public static String getFileName() {
		return fileName;
	}

	/**
	 * 设置服务器上的另存名
	 * @param fileName 服务器上的另存名
	 */
	public static void setFileName(String fileName) {
		UpdateConfig.fileName = fileName;
	}

	/**
	 * 获得服务器上的下载路径
	 * @return 服务器上的下载路径
	 */
	public static String getDownloadPath() {
		return downloadPath;
	}

	/**
	 * 设置下载路径
	 * @param downloadPath 服务器上的下载路径
	 */
	public static void setDownloadPath(String downloadPath) {
		UpdateConfig.downloadPath = downloadPath;
	}

	/**
	 * 获得下载是否完成
	 * @return 下载是否完成
	 */
	public static Boolean getIsFinished() {
		// Read by the update dialog's positive button; while it is false, a new download is
		// refused.
		return isFinished;
	}

	/**
	 * 设置下载完成标记
	 * @param isFinished 下载完成标记
	 */
	public static void setIsFinished(Boolean isFinished) {
		// Setting this to false keeps the update button from starting a download until it is set
		// back to true.
		UpdateConfig.isFinished = isFinished;
	}

}
