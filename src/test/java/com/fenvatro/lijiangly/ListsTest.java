/*
 * Checks the list screens behind three home buttons, their header buttons, and the timeout dialog
 * shown when a list or article cannot be fetched. The helpers follow one sequence: wait for the
 * adapter set by the screen's worker thread, populate the rows so they exist as children, tap a
 * row, build the started screen, and wait for its text. RoutesTest reuses list, rowText, tap and
 * assertImages, and GridsTest reuses assertImages.
 */
package com.fenvatro.lijiangly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.youmi.android.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Ethnic customs, food and travel notes (home buttons 3, 5, 6) and load failures. */
public class ListsTest extends AppTest {

	/** Opens the list behind a home button and waits for its rows. */
	static ListView list(Activity screen) {
		ListView listView = (ListView) screen.findViewById(R.id.listView1);
		waitFor("rows", () -> listView.getAdapter() != null);
		// A ListView has no child rows until it is populated, so getChildAt in rowText depends on
		// this call.
		shadowOf(listView).populateItems();
		return listView;
	}

	static String rowText(ListView listView, int position, int id) {
		return String.valueOf(((TextView) listView.getChildAt(position).findViewById(id)).getText());
	}

	/** Taps a row and waits until the detail screen shows its text. */
	static Activity tap(Activity listScreen, ListView listView, int position) {
		shadowOf(listView).performItemClick(position);
		Activity detail = next(listScreen);
		waitFor("text", () -> text(detail, R.id.content_tv).length() > 0);
		return detail;
	}

	@Test
	public void customsListOpensAnArticle() {
		Activity screen = open(home(), R.id.lijiangly_homepage_btn3);
		ListView rows = list(screen);
		assertEquals(2, rows.getCount());
		assertEquals("纳西古乐", rowText(rows, 0, R.id.item_title));
		assertEquals("2012-04-20", rowText(rows, 1, R.id.item_time));
		Activity article = tap(screen, rows, 0);
		assertEquals(List_Content.class, article.getClass());
		assertTrue(text(article, R.id.content_tv).contains("纳西古乐由白沙细乐、洞经音乐和皇经音乐组成"));
		assertTrue(adBannerShows(article));
	}

	@Test
	public void foodListOpensTitleTextAndImages() {
		Activity screen = open(home(), R.id.lijiangly_homepage_btn5);
		ListView rows = list(screen);
		assertEquals("丽江粑粑", rowText(rows, 1, R.id.item_title));
		Activity food = tap(screen, rows, 0);
		assertEquals(Food_List_Content.class, food.getClass());
		assertEquals("鸡豆凉粉", text(food, R.id.content_title));
		assertTrue(text(food, R.id.content_tv).contains("鸡豆凉粉是丽江的特色小吃"));
		assertImages(food, 2);
	}

	@Test
	public void travelNotesListOpensAnArticle() {
		Activity screen = open(home(), R.id.lijiangly_homepage_btn6);
		ListView rows = list(screen);
		assertEquals("漫步丽江古城", rowText(rows, 1, R.id.item_title));
		Activity article = tap(screen, rows, 1);
		assertTrue(text(article, R.id.content_tv).contains("从四方街出发"));
	}

	@Test
	public void headerButtonsGoBackOrHome() {
		Activity screen = open(home(), R.id.lijiangly_homepage_btn3);
		list(screen);
		// main_button starts the home screen and also finishes this one; back, pressed below, only
		// finishes.
		screen.findViewById(R.id.main_button).performClick();
		assertEquals(Lijiangly.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		Activity other = open(home(), R.id.lijiangly_homepage_btn6);
		list(other);
		other.findViewById(R.id.back).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void missingListOrUnreachableArticleShowsTimeoutAndCloses() {
		// These extras have the shape a home button passes, but the address is not among the
		// served pages. The list therefore cannot be filled, and the screen shows the timeout
		// dialog.
		Intent missing = new Intent().putExtra("url", "http://news.lijiang.cn/culture/gone.htm")
				.putExtra("moban", "<a href=\"&need;\" target=\"_blank\">&need;</a><em>&need;</em>")
				.putExtra("start", "<div id=\"container\">").putExtra("end", "<div id=\"right\">")
				.putExtra("id", 3);
		Activity screen = Robolectric.buildActivity(ListView_List.class, missing).setup().get();
		closesOnTimeout(screen);

		// From here on HTTP goes through proxy port 1. The test expects that connection to fail,
		// so the article load ends in the same dialog.
		System.setProperty("http.proxyPort", "1");
		Intent unreachable = new Intent().putExtra("url", "http://news.lijiang.cn/culture/naxi_music.htm")
				.putExtra("start", "<div id=\"article\">").putExtra("end", "<div id=\"toolbar\">")
				.putExtra("zhengze", "");
		closesOnTimeout(Robolectric.buildActivity(List_Content.class, unreachable).setup().get());
	}

	static void closesOnTimeout(Activity screen) {
		AlertDialog alert = dialog("网络超时");
		assertEquals("请重试......", message(alert));
		// The screen must stay open until the dialog's button is pressed.
		assertFalse(screen.isFinishing());
		press(alert, AlertDialog.BUTTON_POSITIVE);
		// The positive button's listener finishes the screen. press only idles the loopers, so the
		// test waits until the finish is visible.
		waitFor("screen closes", () -> screen.isFinishing());
	}

	/** Each image the page names is downloaded into its own view under linearLayout_img. */
	static void assertImages(Activity screen, int count) {
		LinearLayout images = (LinearLayout) screen.findViewById(R.id.linearLayout_img);
		// Images arrive one at a time as their downloads finish, so the test waits for the full
		// count before checking each view.
		waitFor("images", () -> images.getChildCount() == count);
		for (int i = 0; i < count; i++) {
			assertNotNull(((ImageView) images.getChildAt(i).findViewById(R.id.myimageView1)).getDrawable());
		}
	}

	static boolean adBannerShows(Activity screen) {
		// android.R.id.content holds the activity's root views, and the banner is looked for only
		// among its direct children.
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				return true;
			}
		}
		return false;
	}
}
