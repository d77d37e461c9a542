/*
 * Follows home button 4 to the route list and checks the texts of its rows. It waits for one row's
 * thumbnail, then opens a route and checks its title, text and two images. It uses ListsTest's
 * helpers to populate, read and tap the rows.
 */
package com.fenvatro.lijiangly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

/** Travel routes (home button 4): the list with thumbnails and the route screen. */
public class RoutesTest extends AppTest {
	@Test
	public void routeListShowsRowsWithThumbnailsAndOpensTheRoute() {
		Activity screen = open(home(), R.id.lijiangly_homepage_btn4);
		ListView rows = ListsTest.list(screen);
		assertEquals(2, rows.getCount());
		assertEquals("丽江古城玉龙雪山二日游", ListsTest.rowText(rows, 0, R.id.item_title));
		assertEquals("￥680", ListsTest.rowText(rows, 0, R.id.item_price));
		assertEquals("\n人均花销 ￥350", ListsTest.rowText(rows, 0, R.id.item_about));
		assertEquals("最佳时间： 四月至十月", ListsTest.rowText(rows, 0, R.id.item_bianhao));
		assertEquals("86", ListsTest.rowText(rows, 1, R.id.item_liulan));
		View row = rows.getChildAt(1);
		// The row view is captured once, and its drawable appears when the image callback finds
		// that view by its tag.
		waitFor("thumbnail", () -> ((ImageView) row.findViewById(R.id.item_img)).getDrawable() != null);
		// The tag is the thumbnail address, and its ending fixes the width and height the route
		// list asks for.
		assertTrue(String.valueOf(row.findViewById(R.id.item_img).getTag()).endsWith("&w=100&h=60"));

		Activity route = ListsTest.tap(screen, rows, 0);
		assertEquals(XianLu_List_Content.class, route.getClass());
		assertEquals("丽江古城玉龙雪山二日游", text(route, R.id.content_title));
		assertTrue(text(route, R.id.content_tv).contains("第二天乘索道登玉龙雪山"));
		ListsTest.assertImages(route, 2);
	}
}
