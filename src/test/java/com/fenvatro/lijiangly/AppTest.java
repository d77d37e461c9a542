package com.fenvatro.lijiangly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.WebStandIn;

/**
 * Runs the app under Robolectric with the web stand-in as this JVM's HTTP and HTTPS proxy; HTTPS
 * runs on the JDK's own TLS, which Conscrypt's EC parameters would break.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
	static WebStandIn web;
	/** The addresses that were requested from the main (UI) thread. */
	static final List<URI> mainThreadRequests = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void useWebStandIn() throws IOException {
		if (web == null) {
			web = new WebStandIn(new File("stubs/web"), 0);
			ProxySelector proxies = ProxySelector.getDefault();
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
						mainThreadRequests.add(uri);
					}
					return proxies.select(uri);
				}

				@Override
				public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
					proxies.connectFailed(uri, sa, ioe);
				}
			});
		}
		mainThreadRequests.clear();
		web.useAsProxy();
	}

	/**
	 * Checks that no page or image was fetched on the UI thread and that each screen's worker
	 * thread ended by itself, then ends the Looper threads the update check left running.
	 */
	@After
	public void endLooperThreads() throws InterruptedException {
		List<String> running = new ArrayList<>();
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				Thread thread = looper.getThread();
				if (thread.getClass().getName().startsWith("com.fenvatro.lijiangly.")) {
					thread.join(5000);
					if (thread.isAlive()) {
						running.add(thread.getClass().getName());
					}
				}
				looper.quitSafely();
				thread.join(5000);
			}
		}
		assertEquals("screen workers still running", List.of(), running);
		assertEquals("fetched on the UI thread", List.of(), mainThreadRequests);
	}

	/** Runs the main looper until cond holds: worker threads post their results there. */
	static void waitFor(String what, BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The newest dialog once it shows with this title, also when a worker thread showed it. */
	static AlertDialog dialog(String title) {
		waitFor("dialog " + title, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Presses a dialog button; its listener runs on the thread that showed the dialog. */
	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().isAlive()) {
				shadowOf(looper).idle();
			}
		}
	}

	/** The home screen, once its automatic update check has offered the new version. */
	static Lijiangly home() {
		Lijiangly home = Robolectric.buildActivity(Lijiangly.class).setup().get();
		AlertDialog update = dialog("更新提醒");
		assertTrue(message(update).startsWith("发现新版本:1.1"));
		press(update, AlertDialog.BUTTON_NEGATIVE);
		return home;
	}

	/** Clicks view id of screen from and starts the screen it asks for, as Android would. */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return next(from);
	}

	@SuppressWarnings("unchecked")
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
					intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity screen, int id) {
		return String.valueOf(((TextView) screen.findViewById(id)).getText());
	}
}
