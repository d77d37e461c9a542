/*
 * Checks that text typed in the home screen's address box, after its button is pressed, loads in
 * the opened page's WebView.
 */
package com.fenvatro.lijiangly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;

/** The address box: typed text opens in Webpage. */
public class WebpageTest extends AppTest {
	@Test
	public void typedAddressOpensInWebpage() {
		Lijiangly home = home();
		((EditText) home.findViewById(R.id.edt)).setText(" lijiang/news ");
		Activity page = open(home, R.id.btn_zhida);
		WebView web = (WebView) page.findViewById(R.id.web1);
		// The expected address requires the spaces around the typed text to be dropped and the
		// text appended to the portal's base address.
		assertEquals("http://go.portal.example/lijiang/news", shadowOf(web).getLastLoadedUrl());
	}
}
