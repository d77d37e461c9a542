/*
 * Tests the update flow reached from the home menu. It covers the offer, the apk download into
 * external storage, the warning when storage is missing, the latest-version reply, and an
 * unreachable server. checkFromMenu clicks Menu.FIRST + 2, checks the waiting toast and waits for
 * the titled dialog. notificationText builds the download notification's custom view to read its
 * texts.
 */
package com.fenvatro.lijiangly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.fenvatro.updateInterface.FileDownloader;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check from a menu, and the apk download it offers, both over HTTPS. */
public class UpdateTest extends AppTest {

	static AlertDialog checkFromMenu(Lijiangly home, String title) {
		shadowOf(home).clickMenuItem(Menu.FIRST + 2);
		assertEquals("正在检测更新，请稍候……", ShadowToast.getTextOfLatestToast());
		return dialog(title);
	}

	static String notificationText(Context context, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is always looked up with id 0, while the id argument names the TextView
		// read inside it. Without a notification the result is an empty string.
		Notification notification = shadowOf(manager).getNotification(0);
		if (notification == null) {
			return "";
		}
		// contentView is a RemoteViews, and applying it builds a real view whose TextViews can be
		// read.
		View view = notification.contentView.apply(context, null);
		return String.valueOf(((TextView) view.findViewById(id)).getText());
	}

	@Test
	public void updateDownloadsTheApkIntoExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Lijiangly home = home();
		AlertDialog offer = checkFromMenu(home, "更新提醒");
		assertEquals("发现新版本:1.1, 是否更新?\n更新内容：新增泸沽湖线路，修正景点图片", message(offer));
		press(offer, AlertDialog.BUTTON_POSITIVE);
		// The file name text gains its install suffix only when the download completes, so that
		// text is the signal to stop waiting.
		waitFor("download", () -> notificationText(home, R.id.fileName).endsWith("（点击安装更新）"));
		assertEquals("Lijiangly_1.1.apk（点击安装更新）", notificationText(home, R.id.fileName));
		assertEquals("100%", notificationText(home, R.id.rate));
		File saved = new File(Environment.getExternalStorageDirectory(), "fenvatroDownload/Lijiangly_1.1.apk");
		// Byte-for-byte equality with the served file shows that the whole body was written.
		assertArrayEquals(Files.readAllBytes(new File(
				"stubs/web/interface.appupdate.example/download/Lijiangly_1.1.apk").toPath()),
				Files.readAllBytes(saved.toPath()));
		// The constructor refuses a plain http address with IOException before it opens any
		// connection.
		assertThrows(IOException.class, () -> new FileDownloader(home,
				"http://www.travelsite.example/UploadFiles/hotel/shuhe.png", saved.getParentFile(), 1));
	}

	@Test
	public void updateWithoutStorageOnlyWarns() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Lijiangly home = home();
		press(checkFromMenu(home, "更新提醒"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("SDCard不存在或者写保护", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sameVersionIsLatestAndNoServerFails() {
		Lijiangly home = home();
		// Raising the installed version code to 2 makes the check answer with the latest-version
		// dialog instead of an offer.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 2;
		assertTrue(message(checkFromMenu(home, "温馨提示")).endsWith("已经是最新版本！"));

		// From here on HTTPS goes through proxy port 1. The next check's connection then fails and
		// shows the failure toast instead of a dialog.
		System.setProperty("https.proxyPort", "1");
		shadowOf(home).clickMenuItem(Menu.FIRST + 2);
		waitFor("failure toast", () -> "连接服务器失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
