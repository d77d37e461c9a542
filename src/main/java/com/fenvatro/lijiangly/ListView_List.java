/*
 * Shows a list of items taken from a web page and opens a detail screen for the tapped item.
 * onCreate reads the page URL, the template, the start/end markers and their positions from the
 * launching intent. A worker thread then fetches rows through GetData, using GetXianLuList when id
 * is 4 and GetMinZuList otherwise. If rows come back, runnable r is posted to the UI handler to
 * install the adapter and the click listener; an empty result or an exception instead shows an
 * alert whose button closes the activity. The id value also picks the header image and which
 * detail screen, base URL and markers a tap uses.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvatro.lijiangly.adapter.ListAdapter;
import com.fenvatro.lijiangly.adapter.XianLu_ListAdapter;
import com.fenvatro.lijiangly.data.GetData;
import com.fenvatro.updateInterface.UpdateCheck;

import java.util.ArrayList;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class ListView_List extends Activity {
	/**
	 * Rows returned by GetData, one String[] per item, read by index in the click handler: field 0
	 * for ids 3, 5 and 6, and fields 1 and 2 for id 4. The worker thread writes this and r reads
	 * it on the UI thread.
	 */
	private ArrayList<String[]> arrayList;
	private ListView listView;
	private String url;
	private String moban;
	private String start;
	private String end;
	private int start_id;
	private int end_id;
	/**
	 * Base addresses loaded from string resources in onCreate; the click handler puts one of them
	 * in front of a field of the tapped row to build the detail page address.
	 */
	private String minzuUrlBase, youjiUrlBase, scenicUrlBase, lineUrlBase;
	/**
	 * Created when the activity is constructed on the main thread, so r posted through it runs
	 * where views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Section selector: 3, 4, 5 and 6 choose the header image, the detail screen and its markers,
	 * and 4 alone switches the fetch method and the adapter.
	 */
	private int id;
	private UpdateCheck updateCheck = new UpdateCheck(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);// 广告
        AdView adView = new AdView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 将SDK视图设置在屏幕底端
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // addContentView adds the ad view on top of the layout set above rather than replacing it.
        addContentView(adView, layoutParams);
		listView = (ListView) findViewById(R.id.listView1);
		final Intent intent = this.getIntent();
		minzuUrlBase = getResources().getText(R.string.minzuurl).toString();
		youjiUrlBase = getResources().getText(R.string.youjiurl).toString();
		scenicUrlBase = getResources().getText(R.string.scenicurl).toString();
		lineUrlBase = getResources().getText(R.string.line).toString();
		url = intent.getStringExtra("url");
		moban = intent.getStringExtra("moban");
		start = intent.getStringExtra("start");
		end = intent.getStringExtra("end");
		start_id = intent.getIntExtra("start_id", 1);
		end_id = intent.getIntExtra("end_id", 1);
		// All four calls read the same "id" extra, so when it is present each returns it. When it
		// is absent only the last default counts, leaving id at 6.
		id = intent.getIntExtra("id", 3);
		id = intent.getIntExtra("id", 4);//旅游路线
		id = intent.getIntExtra("id", 5);//美食小吃
		id = intent.getIntExtra("id", 6);//游记攻略
		System.out.println("网址：" + url);
		System.out.println("模板1：" + moban);
		System.out.println("开始标记1：" + start);
		System.out.println("结束标记1：" + end);
		System.out.println("开始标记的排序1：" + start_id);
		System.out.println("结束标记的排序1：" + end_id);
		System.out.println(id);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		// An id outside 3 to 6 leaves the image view with no background.
		if (id == 3) {
			imageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.n_03));
		} else if (id == 4) {
			imageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.n_04));
		} else if (id == 5) {
			imageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.n_05));
		} else if (id == 6) {
			imageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.n_06));
		}
		Button bt = (Button) findViewById(R.id.back);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button bt1 = (Button) findViewById(R.id.main_button);
		// Opens the home activity and finishes this one, so it is not left on the back stack.
		bt1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ListView_List.this, Lijiangly.class);
				startActivity(intent);
				finish();

			}
		});
		// Indeterminate loading dialog shown before the worker starts; every path through the
		// worker dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载",
				"请稍候...", true);
		// Back dismisses the dialog by hand; returning false still lets the dialog apply its own
		// key handling.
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
				// The worker builds and shows alert dialogs itself, and Android requires a Looper
				// on the thread that creates them, so one is prepared here first.
				Looper.prepare();
				try {

					if (id == 4) {
						arrayList = GetData.GetXianLuList(url, moban, start,
								start_id, end, end_id);
					} else {
						arrayList = GetData.GetMinZuList(url, moban, start,
								start_id, end, end_id);
					}
					// An empty list is reported as a timeout. A null list makes size() throw and
					// lands in the catch branch instead.
					if (arrayList.size() == 0) {
						progressDialog.dismiss();
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(
								ListView_List.this)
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
					} else {
						// Adapter changes must run on the UI thread, so they are handed to r
						// through the handler created there.
						handler.post(r);
						Looper.myLooper().quit();
						System.out.println("获取数组大小：------>" + arrayList.size());
					}
				} catch (Exception e) {
					// Any exception from the fetch or the size check ends here with the
					// network-error alert; its button also finishes the activity.
					progressDialog.dismiss();
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(
							ListView_List.this)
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
				// Reached on every path, so this call also closes the loading dialog after a
				// successful fetch.
				progressDialog.dismiss();
				// Runs this thread's message loop so alerts shown from it can handle input. It
				// ends when the alert is closed, or at once after a successful fetch.
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Posted only after a non-empty arrayList has been stored, so it always sees filled rows.
	 */
	final Runnable r = new Runnable() {
		public void run() {
			if (id == 4) {
				// XianLu_ListAdapter also receives the ListView itself; the other sections use
				// ListAdapter with only the rows.
				listView.setAdapter(new XianLu_ListAdapter(ListView_List.this,
						arrayList, listView));
				System.out.println("4");
			} else {
				listView.setAdapter(new ListAdapter(ListView_List.this,
						arrayList));
				System.out.println("A");
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click's long id parameter hides the field, which is why the field is
					// reached through ListView_List.this.
					if (ListView_List.this.id == 3) {
						Intent intent = new Intent();
						intent.setClass(ListView_List.this,
								List_Content.class);
						// start and end are HTML markers handed to the detail screen; the link is
						// minzuUrlBase followed by row field 0, so a field of "a.html" gives
						// minzuUrlBase + "a.html".
						intent.putExtra("start", "<div id=\"article\">");
						intent.putExtra("end", "<div id=\"toolbar\">");
						intent.putExtra("zhengze", "");
						intent.putExtra("url", minzuUrlBase
								+ arrayList.get(position)[0]);
						startActivity(intent);
						System.out.println("民族风情");
					} else if (ListView_List.this.id == 4) {
						Intent intent = new Intent();
						intent.setClass(ListView_List.this,
								XianLu_List_Content.class);
						// Route rows keep their link in field 1 and their title in field 2, unlike
						// the other sections, and open XianLu_List_Content.
						intent.putExtra("start", "<td height=\"242\">");
						intent.putExtra("end",
								"<form action=\"Order.asp\" method=\"get\" name=\"LineOrderFrm\" id=\"LineOrderFrm\">");
						intent.putExtra("zhengze", "");
						intent.putExtra("url", lineUrlBase
								+ arrayList.get(position)[1]);
						intent.putExtra("title", arrayList.get(position)[2]);
						startActivity(intent);
						System.out.println("旅游路线");
					} else if (ListView_List.this.id == 5) {
						Intent intent = new Intent();
						intent.setClass(ListView_List.this,
								Food_List_Content.class);
						// Food rows use scenicUrlBase with field 0 as the link and field 1 as the
						// title passed to Food_List_Content.
						intent.putExtra("start",
								"<td align=\"left\" valign=\"top\" style=\"line-height:25px; font-size:14px; padding:15px;\">");
						intent.putExtra("end",
								"<td height=\"30\" bgcolor=\"#F4F7F0\" style=\"padding-left:10px; font-size:14px; font-weight:bold; color:#639805;\">");
						intent.putExtra("zhengze", "");
						intent.putExtra("url", scenicUrlBase
								+ arrayList.get(position)[0]);
						intent.putExtra("title", arrayList.get(position)[1]);
						startActivity(intent);
						System.out.println("美食小吃");
					} else if (ListView_List.this.id == 6) {
						Intent intent = new Intent();
						intent.setClass(ListView_List.this,
								List_Content.class);
						// Travel notes reuse the article markers of id 3 but build the link from
						// youjiUrlBase.
						intent.putExtra("start", "<div id=\"article\">");
						intent.putExtra("end", "<div id=\"toolbar\">");
						intent.putExtra("zhengze", "");
						intent.putExtra("url", youjiUrlBase
								+ arrayList.get(position)[0]);
						startActivity(intent);
						System.out.println("游记攻略");
					}
				}
			});
		}
	};

	/**
	 * Adds four items with consecutive ids from Menu.FIRST; onOptionsItemSelected switches on the
	 * same ids, so the two must change together.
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
			// Passes the request to the UpdateCheck built with this activity when the field was
			// set up.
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
	 * Any failure while building or showing the dialog is caught and ignored, so nothing is shown
	 * and nothing propagates.
	 */
	private void showMessageBox(String title, String msg) {
		try {
			new AlertDialog.Builder(ListView_List.this).setTitle(title)
					.setMessage(msg).create().show();
		} catch (Exception ex) {
		}
	}
}
