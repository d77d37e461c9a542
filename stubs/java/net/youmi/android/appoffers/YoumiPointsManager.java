/*
 * Stand-in for the offers-wall SDK's points account: no offers can be completed here, so the
 * balance is always 0.
 */
package net.youmi.android.appoffers;

import android.content.Context;

public class YoumiPointsManager {
	public static int queryPoints(Context context) {
		return 0;
	}
}
