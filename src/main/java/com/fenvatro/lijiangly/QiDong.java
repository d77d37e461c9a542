/*
 * Splash screen that fills a progress bar from a background thread, then opens the home activity
 * and closes itself, unless the user has already left it.
 */
package com.fenvatro.lijiangly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

public class QiDong extends Activity {
	private ProgressBar progressBar;
	private int icount;
	private Thread thread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qidong);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int i = 0;
				while (i < 10) {
					try {
						// Ten steps of 400 ms each: progress goes 5, 10, up to 50 over about four
						// seconds.
						icount = (i + 1) * 5;
						Thread.sleep(400);
						progressBar.setProgress(icount);
						i++;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				// Left with back before the bar filled: the home screen is not opened.
				if (isFinishing()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(QiDong.this, Lijiangly.class);
				startActivity(intent);
				finish();

			}
		});
		thread.start();
	}
}
