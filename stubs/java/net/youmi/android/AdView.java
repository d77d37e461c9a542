/*
 * Stand-in for the ad SDK's banner: a plain coloured strip with the word 广告 that the screens lay
 * over their content. It loads no ads.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF455A64);
		setPadding(0, 12, 0, 12);
	}
}
