/*
 * Loads one article page and shows its text. onCreate takes the page URL, the start and end
 * markers and the zhengze value from the intent. A worker thread then calls
 * GetData.getMinZuContent and stores the result in content. Non-empty text is set on the TextView
 * by r through the UI handler; empty text or any exception shows an alert whose button closes the
 * activity. The options menu matches the list screen's.
 */
package com.fenvatro.lijiangly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvatro.lijiangly.data.GetData;
import com.fenvatro.updateInterface.UpdateCheck;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class List_Content extends Activity {
	private String url;
	private String start;
	private String end;
	private String zhengze;
	/**
	 * Written by the worker thread and read by r on the UI thread once it is posted.
	 */
	private String content;
	private TextView tv;
	/**
	 * Created when the activity is constructed on the main thread, so r runs where the TextView
	 * may be updated.
	 */
	private Handler handler = new Handler();
	private UpdateCheck updateCheck = new UpdateCheck(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_content);
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);// 广告
        AdView adView = new AdView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 将SDK视图设置在屏幕底端
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addContentView(adView, layoutParams);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		start = intent.getStringExtra("start");
		end = intent.getStringExtra("end");
		// The list screen always sends an empty string for this extra.
		zhengze = intent.getStringExtra("zhengze");
		System.out.println("开始标记1：" + this.start);
		System.out.println("结束标记1：" + this.end);
		System.out.println("开始标记的排序1：" + this.zhengze);
		System.out.println("获取网址：" + url);
		tv = (TextView) findViewById(R.id.content_tv);
		Button bt = (Button) findViewById(R.id.back);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button bt1 = (Button) findViewById(R.id.main_button);
		bt1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(List_Content.this, Lijiangly.class);
				startActivity(intent);
				finish();

			}
		});
		// Indeterminate loading dialog; every path of the worker dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载",
				"请稍候...", true);
		// Back closes the dialog; returning false leaves the dialog's own key handling in place.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					Thread.interrupted();
				}
				return false;
			}
		});
		new Thread() {
			@Override
			public void run() {
				// The worker creates alert dialogs itself, which needs a Looper on this thread.
				Looper.prepare();
				try {
					// Fetching and cutting between the markers happen in GetData; this thread only
					// checks what comes back.
					content = GetData.getMinZuContent(url, start, end, zhengze);
					// If content is null this call throws, so a null result gets the network-error
					// alert rather than the timeout one.
					System.out.println("打印内容"+content.length());
					// Empty text counts as a timeout, and the retry alert's button finishes the
					// activity.
					if (content != null && !content.equals("")) {
						// TextView updates must run on the UI thread, so r is posted through the
						// handler created there.
						handler.post(r);
						Looper.myLooper().quit();
						System.out.println("获取数组大小：------>" + content.length());
					} else {
						progressDialog.dismiss();
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(
								List_Content.this)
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
												finish();
											}
										});
						aBuilder.show().setOnDismissListener(dialog -> Looper.myLooper().quit());
					}
				} catch (Exception e) {
					// Catches any failure of the fetch or the length call; the alert button closes
					// the activity.
					progressDialog.dismiss();
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(
							List_Content.this)
							.setTitle("网络异常")
							.setMessage("请检查网络后重试......")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();

										}
									});
					aBuilder.show().setOnDismissListener(dialog -> Looper.myLooper().quit());
				}
				// Reached on every path, so this also closes the loading dialog after success.
				progressDialog.dismiss();
				// Keeps this thread processing messages so alerts shown from it work, until the
				// alert is closed; after success it returns at once.
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Runs only after content was checked as non-null and non-empty.
	 */
	final Runnable r = new Runnable() {
		public void run() {
			tv.setText(content);
			System.out.println("ok------------------");
		}
	};

	/**
	 * Item ids run from Menu.FIRST to Menu.FIRST + 3 and must match the cases in
	 * onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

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
			int pointTotal = YoumiPointsManager.queryPoints(this);// 显示积分墙余额
			showMessageBox("积分墙", "你的积分是：" + pointTotal);
			break;
		case Menu.FIRST + 1:
			YoumiOffersManager.showOffers(this, 0);
			break;
		case Menu.FIRST + 2:
			updateCheck.inMenu();
			break;
		case Menu.FIRST + 3:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Errors while showing the dialog are caught and ignored.
	 */
	private void showMessageBox(String title, String msg) {
		try {
			new AlertDialog.Builder(List_Content.this).setTitle(title)
					.setMessage(msg).create().show();
		} catch (Exception ex) {
		}
	}
}
