/*
 * Stand-in for the offers-wall SDK's manager (an outside ad service, not rebuilt here). The wall
 * it would open has no offers here, so showOffers only says so.
 */
package net.youmi.android.appoffers;

import android.content.Context;
import android.widget.Toast;

public class YoumiOffersManager {
	public static void init(Context context, String appId, String appSecret) {
	}

	public static void showOffers(Context context, int type) {
		Toast.makeText(context, "积分墙：暂无任务", Toast.LENGTH_SHORT).show();
	}
}
