package com.fenvatro.lijiangly;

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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.WebStandIn;

/** Runs the app under Robolectric with the web stand-in as this JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static WebStandIn web;

	@Before
	public void useWebStandIn() throws IOException {
		if (web == null) {
			web = new WebStandIn(new File("stubs/web"), 0);
		}
		web.useAsProxy();
	}

	/** Ends the Looper threads the screens and the update check left running. */
	@After
	public void endLooperThreads() throws InterruptedException {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				looper.quitSafely();
				looper.getThread().join(5000);
			}
		}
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
