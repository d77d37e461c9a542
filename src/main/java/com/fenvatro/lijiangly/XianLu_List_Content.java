/*
 * Shows one travel route in detail. onCreate reads the page URL, start and end markers, title and
 * pattern from the launching Intent, shows a progress dialog and fetches the route text on a
 * background thread. On success, r is posted to the main-thread handler to fill in the text and
 * title; it then starts ImageLoader on a thread of its own, which downloads the page again, pulls
 * image paths out of it and appends one downsampled image per path to imageContainer. Any failure
 * shows an alert whose button closes the screen, and the options menu offers points, offers, an
 * update check and closing.
 */
package com.fenvatro.lijiangly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.lijiangly.data.DateSource;
import com.fenvatro.lijiangly.data.GetData;
import com.fenvatro.updateInterface.UpdateCheck;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import lst.resolution.StringResolution;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class XianLu_List_Content extends Activity {
	private String url;
	private TextView tv;
	private String start, end, content, timu;
	private TextView title;
	private ImageView imageView;
	/**
	 * The image container of this screen, set in onCreate.
	 */
	private LinearLayout imageContainer;
	/**
	 * Dismissed from several places: the back key, the worker thread's success and failure
	 * branches, and repeatedly while images are added.
	 */
	private ProgressDialog progressDialog;// 等待进度条
	/**
	 * Created while the activity is constructed on the main thread, so r and the image views,
	 * which are posted here, run on the main thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Prefix joined to every extracted image path in getMoreImage to form the full image URL.
	 */
	private String scenicUrlBase;// 线路图片来源URL
	private String zhengze;// 正则表达式
	private UpdateCheck updateCheck = new UpdateCheck(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_list_content);
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
		// The ad banner is laid over the inflated layout, spanning the width and pinned to the
		// bottom right.
		AdView adView = new AdView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		addContentView(adView, params);

		Intent intent = getIntent();
		scenicUrlBase = getResources().getText(R.string.scenicurl).toString();
		url = intent.getStringExtra("url");
		start = intent.getStringExtra("start");
		end = intent.getStringExtra("end");
		timu = intent.getStringExtra("title");
		// Any extra the caller left out is null and is passed as is to GetData.getXianLuContent.
		zhengze = intent.getStringExtra("zhengze");
		System.out.println("开始标记1：" + start);
		System.out.println("结束标记1：" + end);
		System.out.println("开始标记的排序1：" + zhengze);
		System.out.println("获取网址：" + url);
		// 初始化layout
		tv = (TextView) findViewById(R.id.content_tv);
		title = (TextView) findViewById(R.id.content_title);
		imageContainer = (LinearLayout) findViewById(R.id.linearLayout_img);
		// 返回上一界面
		Button bt = (Button) findViewById(R.id.back);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XianLu_List_Content.this.finish();
			}
		});
		// 退出程序
		Button bt1 = (Button) findViewById(R.id.main_button);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.exit(0);
				XianLu_List_Content.this.finish();
			}
		});
		// 等待进度条
		progressDialog = ProgressDialog.show(XianLu_List_Content.this, "正在加载",
				"请稍候...", true);
		// Back while loading only closes the dialog; returning false leaves the key event to
		// normal handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					Thread.interrupted();// 以查看线程是否已被中断
				}
				return false;
			}
		});
		// Looper.prepare gives this thread a message queue, which the alert dialogs built on it
		// need; Looper.loop at the end keeps the thread running to serve that queue until the
		// alert is closed.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					content = GetData.getXianLuContent(url, start, end, zhengze);

					System.out.println("打印内容" + content.length());
					// A missing or empty result is reported as a network timeout, not as an error.
					if (content == null || content.equals("")) {
						progressDialog.dismiss();
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(
								XianLu_List_Content.this)
								.setTitle("网络超时")
								.setMessage("请重试......")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												XianLu_List_Content.this
														.finish();
											}
										});
						aBuilder.show().setOnDismissListener(dialog -> Looper.myLooper().quit());
					} else {
						// The worker thread does not touch the views itself; r does that on the
						// main thread.
						handler.post(r);
						Looper.myLooper().quit();
						System.out.println("获取数组大小：------>"
								+ content.length());
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(
							XianLu_List_Content.this)
							.setTitle("网络异常")
							.setMessage("请检查网络后重试......")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											XianLu_List_Content.this.finish();
										}
									});
					aBuilder.show().setOnDismissListener(dialog -> Looper.myLooper().quit());
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Fills in the text and title first, then starts the image loading on a thread of its own, so
	 * the text can be drawn before any image request starts and no request runs on the UI thread.
	 */
	final Runnable r = new Runnable() {

		@Override
		public void run() {
			tv.setText(content);
			title.setText(timu);
			new Thread(new ImageLoader(imageContainer)).start();
		}

	};
	/**
	 * The constructor ignores its argument; run always adds images to the field imageContainer.
	 */
	private class ImageLoader implements Runnable {
		public ImageLoader(LinearLayout linearLayout) {

		}

		@Override
		public void run() {
			StringResolution sr = new StringResolution();

			DateSource d = new DateSource();
			// Fetches the page at url a second time, separately from the text already loaded into
			// content.
			String source = d.webPageContent(d.httpRequest(url));
			// Passes a pattern and two literal markers, one a script tag and one an img tag, to
			// StringResolution; every string in every returned array is then treated as an image
			// path.
			List<String[]> l = sr.sourceToList(source,
					"Array.*?\"&need;\".*?;",
					"<script language=Javascript>",
					"<img width=\"510\" height=\"345\" id=\"slidePic\" name=\"slidePic\" src=\"#\" alt=\"\" border=\"0\">");
			for (int i = 0; i < l.size(); i++) {
				for (int j = 0; j < l.get(i).length; j++) {
					System.out.println(l.get(i)[j] + "\t\t\t");
					try {
						// An IOException for one image is only logged and the loop goes on to the
						// next path; other exceptions leave run.
						getMoreImage(imageContainer, l.get(i)[j]);
						progressDialog.dismiss();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				System.out.println();
			}
			progressDialog.dismiss();
		}
	};

	/**
	 * Inflates one item view, joins scenicUrlBase with urlStr and downloads the image with a GET on
	 * the caller's thread, then posts appending the decoded bitmap to ll to the main thread.
	 */
	public void getMoreImage(LinearLayout ll, String urlStr) throws IOException {
		LayoutInflater li = LayoutInflater.from(XianLu_List_Content.this);
		View v = li.inflate(R.layout.view, null);
		// The field is overwritten on each call, so after the loop it refers only to the last
		// image added.
		imageView = (ImageView) v.findViewById(R.id.myimageView1);
		// 测试图片网址
		String s = scenicUrlBase + urlStr;

		System.out.println("urlStr的结果为:" + s);
		// 开始加载图片
		HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(s).openConnection();
		httpUrlConnection.setDoOutput(false);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setUseCaches(false);
		httpUrlConnection.setRequestProperty("Content-type",
				"application/x-java-serialized-object");
		httpUrlConnection.setRequestMethod("GET");
		httpUrlConnection.setConnectTimeout(30000);// （单位：毫秒）
		httpUrlConnection.setReadTimeout(30000); // （单位：毫秒）
		httpUrlConnection.connect();

		InputStream is = httpUrlConnection.getInputStream();
		// 按1/4采样解码图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes every fourth pixel in each direction, so an 800×600 image
		// becomes 200×150 and uses one sixteenth of the memory.
		options.inSampleSize = 4;
		Bitmap originalImage = BitmapFactory.decodeStream(is, null, options);
		is.close();
		// 设置图片显示ImageView
		imageView.setImageBitmap(originalImage);
		handler.post(() -> ll.addView(v));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids Menu.FIRST to Menu.FIRST + 3 must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, 0, R.string.fenvatro_menu_item1);
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.fenvatro_menu_item2);
		menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.fenvatro_menu_item3);
		menu.add(Menu.NONE, Menu.FIRST + 3, 0, R.string.fenvatro_back);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case Menu.FIRST:
			// Queries the user's current points and shows the number in a plain dialog.
			int point = YoumiPointsManager.queryPoints(this);
			showMessageBox("积分墙", "你的积分是：" + point);
			break;

		case Menu.FIRST + 1:
			YoumiOffersManager.showOffers(this, 0);
			break;
		case Menu.FIRST + 2:
			updateCheck.inMenu();
			break;
		case Menu.FIRST + 3:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Exceptions from building or showing the dialog are swallowed, so a failed message box never
	 * ends the activity.
	 */
	private void showMessageBox(String title, String msg) {
		try {
			new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
					.create().show();
		} catch (Exception e) {
		}
	}
}
