/*
 * Drives the scenic and hotel grids, opened from the home screen, through to their detail screens
 * using the served page files. grid waits for the adapter that the screen's worker sets, then lays
 * the grid out so its cells exist as children. The tests read cell texts, wait for a thumbnail,
 * click a cell, build the screen it starts, and check that screen's title, text and image count.
 */
package com.fenvatro.lijiangly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/** Scenic spots and hotels (home buttons 1, 2): grids and their detail screens. */
public class GridsTest extends AppTest {

	static GridView grid(Activity screen) {
		GridView gridView = (GridView) screen.findViewById(R.id.gridView1);
		waitFor("cells", () -> gridView.getAdapter() != null);
		// Without a measure and layout pass the GridView has no children, and getChildAt would
		// return null.
		gridView.measure(0, 0);
		gridView.layout(0, 0, 480, 800);
		return gridView;
	}

	static String cellText(GridView gridView, int position, int id) {
		return String.valueOf(((TextView) gridView.getChildAt(position).findViewById(id)).getText());
	}

	static void waitForImage(GridView gridView, int position) {
		ImageView image = (ImageView) gridView.getChildAt(position).findViewById(R.id.item_img);
		// The drawable is set only after the loader's callback runs on the main looper, and
		// waitFor is what drives that looper.
		waitFor("cell image", () -> image.getDrawable() != null);
	}

	@Test
	public void scenicGridOpensTheSpotsPage() {
		Activity screen = open(home(), R.id.lijiangly_homepage_btn1);
		GridView cells = grid(screen);
		assertEquals(2, cells.getCount());
		assertEquals("丽江古城", cellText(cells, 1, R.id.item_title));
		waitForImage(cells, 0);
		shadowOf(cells).performItemClick(0);
		// The item click starts the detail screen, and next builds that screen from the started
		// intent.
		Activity spot = next(screen);
		assertEquals(Food_List_Content.class, spot.getClass());
		waitFor("text", () -> text(spot, R.id.content_tv).length() > 0);
		assertEquals("玉龙雪山", text(spot, R.id.content_title));
		assertTrue(text(spot, R.id.content_tv).contains("主峰扇子陡海拔五千五百九十六米"));
		ListsTest.assertImages(spot, 2);
	}

	@Test
	public void hotelGridOpensTheHotelsDetails() {
		Activity screen = open(home(), R.id.lijiangly_homepage_btn2);
		GridView cells = grid(screen);
		assertEquals("花间堂客栈", cellText(cells, 0, R.id.item_title));
		assertEquals("￥360", cellText(cells, 1, R.id.item_price));
		waitForImage(cells, 1);
		shadowOf(cells).performItemClick(0);
		Activity hotel = next(screen);
		waitFor("details", () -> text(hotel, R.id.content_jiben).length() > 0);
		assertEquals("花间堂客栈", text(hotel, R.id.content_title));
		assertEquals("\n地址：丽江古城五一街\n电话：0888 5100001\n星级：四星\n", text(hotel, R.id.content_jiben));
		assertTrue(text(hotel, R.id.content_price).contains("标准间 | 双床 |  ￥680 | ￥480"));
		assertTrue(text(hotel, R.id.content_jieshao).contains("纳西老宅"));
		assertTrue(text(hotel, R.id.content_xuzhi).contains("入住时间14:00以后"));
		assertEquals("酒店图片", text(hotel, R.id.content_imgtitle));
		ListsTest.assertImages(hotel, 1);
	}
}
