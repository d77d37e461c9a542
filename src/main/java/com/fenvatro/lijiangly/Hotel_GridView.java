/*
 * Loads a list of hotels in the background and shows it in a grid; tapping a cell opens the
 * hotel's detail screen. onCreate reads the page address, the template, the marker strings and
 * their positions from the intent, adds an ad banner and shows a spinner. A worker thread with its
 * own Looper calls GetData.GetHotelList. An empty list leads to a timeout alert, and an exception
 * leads to a network alert; both alerts close the activity. Otherwise r is posted to the main
 * thread. r installs the adapter and a click listener, and the listener reads the same arrayList
 * to build the detail intent.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvatro.lijiangly.adapter.GridView_Adapter;
import com.fenvatro.lijiangly.data.GetData;
import com.fenvatro.updateInterface.UpdateCheck;

import java.util.ArrayList;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class Hotel_GridView extends Activity {

	private String end;
	private String start;
	private String moban;
	private String url;
	private int start_id;
	private int end_id;
	private GridView gridView;
	/**
	 * Written once by the worker and then read on the main thread. In each row, index 1 holds the
	 * link and index 2 holds the title.
	 */
	private ArrayList<String[]> arrayList;
	/**
	 * Prefix from resources that is put in front of each row's link.
	 */
	private String hotelUrlBase;
	private Handler handler = new Handler();
	private UpdateCheck updateCheck=new UpdateCheck(Hotel_GridView.this);//自动升级类
	/**
	 * Runs on the main thread only after the worker has received a non-empty list.
	 */
	final Runnable r = new Runnable() {

		@Override
		public void run() {

			// 设置适配器
			gridView.setAdapter(new GridView_Adapter(Hotel_GridView.this,
					arrayList, gridView));
			// The clicked position is used directly as an index into arrayList, which relies on the
			// adapter showing the rows in list order.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(Hotel_GridView.this,
							Hotel_Item_Content.class);
					// The detail address is hotelUrlBase followed directly by row[1]; for example,
					// prefix U and link h?id=5 give Uh?id=5.
					intent.putExtra("url", hotelUrlBase + arrayList.get(position)[1]);
					intent.putExtra("title", arrayList.get(position)[2]);
					// Fixed start and end marker pairs that are passed to the detail screen, which
					// uses them to cut sections out of the hotel page.
					intent.putExtra("start1", "<td height=\"60\" align=\"left\" valign=\"top\" style=\"color:#666666; line-height:20px; font-size:14px;\">");
					intent.putExtra("end1", "<table width=\"100%\" height=\"31\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" background=\"/Skin/images/ynytslinecontent_24.jpg\" style=\"margin-top:9px;\">");
					intent.putExtra("start2", "<div id=\"LineInfoTabcont1\" style=\"display:block;\">");
					intent.putExtra("end2", "<div id=\"LineInfoTabcont4\" style=\"display:block;\">");
					intent.putExtra("start_xuzhi", "<div id=\"LineInfoTabcont5\" style=\"display:block;\">");
					intent.putExtra("end_xuzhi", "<table width=\"950\" height=\"35\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#519F3C\" style=\"margin-top:6px;\">");
					intent.putExtra("start3", "<tr bgcolor=\"#EEEEEE\" style=\"font-weight:bold;\">");
					intent.putExtra("end3", "<div id=\"LineInfoTabcont1\" style=\"display:block;\">");
					intent.putExtra("zhengze", "");
					// This activity is not finished, so Back returns to the grid.
					startActivity(intent);
					

				}

			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		// 广告
		AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
		// The banner is layered at the bottom right on top of the inflated layout.
		AdView adView = new AdView(this);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		addContentView(adView, layout);

		Intent intent = getIntent();
		// Resource prefix that is later combined with each row's link.
		hotelUrlBase = this.getResources().getText(R.string.hotel).toString();
		url = intent.getStringExtra("url");
		// 模板
		moban = intent.getStringExtra("moban");

		// 开始标记
		start = intent.getStringExtra("start");
		// 结束标记
		end = intent.getStringExtra("end");

		// 开始标记的排序
		start_id = intent.getIntExtra("start_id", 1);
		// 结束标记的排序
		end_id = intent.getIntExtra("end_id", 1);
		// start_id comes from the extra key start_id and end_id from end_id, and each defaults to
		// 1 when the key is missing. These prints echo what was received.
		System.out.println("模板1：" + moban);
		System.out.println("开始标记1：" + start);
		System.out.println("结束标记1：" + end);
		System.out.println("开始标记的排序1：" + start_id);
		System.out.println("结束标记的排序1：" + end_id);

		// Header image for this screen.
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.n_02));
		gridView = (GridView) findViewById(R.id.gridView1);

		// 返回前一个界面
		Button bt = (Button) findViewById(R.id.back);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 主菜单
		Button bt1 = (Button) findViewById(R.id.main_button);
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Hotel_GridView.this, Lijiangly.class);
				startActivity(intent);
				finish();
			}
		});
		// The spinner stays up until the worker dismisses it on one of its paths.
		ProgressDialog progressDialog = ProgressDialog.show(
				Hotel_GridView.this, "正在加载", "请稍候...", true);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the spinner. Returning false leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					Thread.interrupted();
				}
				return false;
			}
		});
		new Thread() {
			public void run() {
				// 后台线程中显示对话框需要Looper
				Looper.prepare();
				try {
					// Blocking network call. If it returned null, size() below would throw, and
					// that path ends in the network-error alert.
					arrayList = GetData.GetHotelList(url, moban, start,
							start_id, end, end_id);
					System.out.println("打印内容" + arrayList.size());
					// An empty list is treated as a timeout.
					if (arrayList.size() == 0) {
						progressDialog.dismiss();
						// 提示重试界面
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(
								Hotel_GridView.this)
								.setTitle("网络超时")
								.setMessage("请重试......")
								.setPositiveButton("确定",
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

					} else {
						// Hands the adapter setup to the main thread.
						handler.post(r);
						Looper.myLooper().quit();
						System.out.println("获取数组大小：------>"+arrayList.size());
					}

				} catch (Exception e) {
					// Any failure in fetching or counting the list shows the network-error alert.
					progressDialog.dismiss();
					// 提示重试界面
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(
							Hotel_GridView.this)
							.setTitle("网络异常")
							.setMessage("请检查网络后重试......")
							.setPositiveButton("确定",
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

				// Reached after both branches, so on success the spinner is also closed here.
				progressDialog.dismiss();
				// Runs this thread's message queue for the dialogs created on it, until the alert is
				// closed or, on success, returns at once.
				Looper.loop();// 消息队列
			};
		}.start();

	}


	/** 增加menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids, Menu.FIRST to Menu.FIRST + 3, are what onOptionsItemSelected switches on.
		menu.add(Menu.NONE, Menu.FIRST, 0, R.string.fenvatro_menu_item1);
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.fenvatro_menu_item2);
		menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.fenvatro_menu_item3);
		menu.add(Menu.NONE, Menu.FIRST + 3, 0, R.string.fenvatro_back);
		return super.onCreateOptionsMenu(menu);
	}

	/** menu监听 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The four items show the points balance, open the offers screen, run the update check and
		// close this screen.
		switch (item.getItemId()) {
		case Menu.FIRST:
			int point = YoumiPointsManager.queryPoints(Hotel_GridView.this);
			showMessageBox("积分墙", "你的积分是："+point);
			break;
		case Menu.FIRST + 1:
			YoumiOffersManager.showOffers(Hotel_GridView.this, 0);
			break;
		case Menu.FIRST + 2:
			updateCheck.inMenu();
			break;
		case Menu.FIRST + 3:
			finish();
			break;	
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a dialog with no buttons. Any exception is swallowed, so a dialog that fails to show
	 * never reaches the caller.
	 */
	private void showMessageBox(String title,String msg) {

		try {
			new AlertDialog.Builder(
					Hotel_GridView.this)
					.setTitle(title)
					.setMessage(msg)
					.create().show();

		} catch (Exception e) {
		}
	}
}
