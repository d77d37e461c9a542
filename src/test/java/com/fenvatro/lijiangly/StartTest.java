/*
 * Covers the splash screen, the home screen's buttons, its menu and its back-key handling. The
 * splash test waits until the splash finishes with a full progress bar, then builds the screen it
 * started. It prints the home screen's texts and the update check's message. The other tests start
 * from home(), which has already dismissed the automatic update offer.
 */
package com.fenvatro.lijiangly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
	/** README's start command runs this: the splash opens home, and it prints what home shows. */
	@Test
	public void splashFillsItsBarThenOpensHome() {
		QiDong splash = Robolectric.buildActivity(QiDong.class).setup().get();
		ProgressBar bar = (ProgressBar) splash.findViewById(R.id.progressBar1);
		// Finishing shows that the splash's timer has run, so the bar is checked only after that.
		waitFor("splash", () -> splash.isFinishing());
		assertEquals(bar.getMax(), bar.getProgress());
		Lijiangly home = (Lijiangly) next(splash);
		assertNotNull(home.findViewById(R.id.edt));
		StringBuilder shown = new StringBuilder("home screen: [" + text(home, R.id.edt) + "] ["
				+ text(home, R.id.btn_zhida) + "]");
		int[] buttons = { R.id.lijiangly_homepage_btn1, R.id.lijiangly_homepage_btn2,
				R.id.lijiangly_homepage_btn3, R.id.lijiangly_homepage_btn4,
				R.id.lijiangly_homepage_btn5, R.id.lijiangly_homepage_btn6 };
		for (int id : buttons) {
			shown.append(" [").append(((Button) home.findViewById(id)).getText()).append("]");
		}
		assertEquals("home screen: [] [直达] [丽江景点] [酒店预订] [民族风情] [旅游线路] [美食小吃] [游记攻略]",
				shown.toString());
		System.out.println(shown);
		AlertDialog update = dialog("更新提醒");
		System.out.println("update check: " + message(update));
	}

	@Test
	public void homeMenuShowsPointsAndAsksBeforeExit() {
		Lijiangly home = home();
		// Menu items are reached only by their ids: Menu.FIRST opens the points dialog and
		// Menu.FIRST + 3 the exit prompt.
		shadowOf(home).clickMenuItem(Menu.FIRST);
		assertEquals("你的积分是：0", message(dialog("积分墙")));
		shadowOf(home).clickMenuItem(Menu.FIRST + 3);
		AlertDialog exit = dialog("提示");
		assertEquals("确定要退出程序吗？", message(exit));
		// The negative button keeps the app running, with no finish and no new screen started.
		press(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
		assertTrue(shadowOf(home).getNextStartedActivity() == null);
	}

	/** Each back press more than two seconds after the last only warns; volume keys pass on. */
	@Test
	public void backPressesApartOnlyWarnAndOtherKeysPassOn() {
		Lijiangly home = home();
		for (int press = 1; press <= 3; press++) {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(press, ShadowToast.shownToastCount());
			assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
			// Advancing the clock 2.5 seconds puts the next press outside the two-second window.
			// Each of the three presses then counts as a first press, shows one more toast, and
			// does not exit.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		}
		// onKeyDown returns false for a key it does not handle, which leaves the key to the
		// system.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
