/*
 * Stand-in for the ad SDK's AdManager (the real SDK is an outside ad service, not rebuilt here).
 * There is no ad server to register with, so init does nothing.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret,
			int refreshSeconds, boolean testMode) {
	}
}
