/*
 * Shows the address typed on the home screen. Lijiangly passes the full address as the extra
 * "url", and the WebView of layout threeweb loads it.
 */
package com.fenvatro.lijiangly;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Webpage extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threeweb);
		WebView webView = (WebView) findViewById(R.id.web1);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
