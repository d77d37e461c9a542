/*
 * Shows one article: a background thread downloads its text, then the text and the article's
 * images are added to the screen on the main thread. onCreate reads the page address, the two
 * marker strings and zhengze from the intent and shows a spinner. A worker thread with its own
 * Looper calls GetData.getMinZuContent and stores the result in content. If the result is empty or
 * the call throws, the worker shows an alert whose button closes the activity. Otherwise it posts
 * r to the main-thread handler. r fills in the title and text, then starts ImageLoader on a
 * thread of its own. ImageLoader fetches the page again, extracts image paths and calls
 * getMoreImage for each one. getMoreImage downloads and decodes each image there and posts
 * appending it to ll.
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

public class Food_List_Content extends Activity {
	/**
	 * Created while the activity is being constructed on the main thread, so runnables the worker
	 * posts here run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Runs on the main thread after the worker has stored a non-empty content. Image loading then
	 * starts on a thread of its own, so the text is set first and no download runs on the UI thread.
	 */
	final Runnable r = new Runnable() {
		@Override
		public void run() {
			// 文本加载
			timu.setText(title);
			tv.setText("    " + content);
			// 图片加载
			new Thread(new ImageLoader(ll)).start();

		}
	};
	/**
	 * The image container of this screen, set in onCreate.
	 */
	private LinearLayout ll ;
	/**
	 * Reassigned for every downloaded image, so it only refers to the last view that was inflated.
	 */
	private ImageView imageView;
	private TextView tv;
	private TextView timu;
	private String url;
	/**
	 * Prefix that getMoreImage puts in front of every extracted image path.
	 */
	private String scenicUrlBase;
	private String content;
	private String start;
	private String end;
	private String zhengze;
	private String title;
	//自动升级类
	private UpdateCheck updateCheck = new UpdateCheck(Food_List_Content.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_list_content);
		
		// 网络路径
		scenicUrlBase = this.getResources().getText(R.string.scenicurl).toString();

		// 接受到上次传递的内容
		Intent intent = getIntent();
		// Also read by ImageLoader, which downloads this same page a second time to find the images.
		url = intent.getStringExtra("url");
		// 开始标记和结束标记
		start = intent.getStringExtra("start");
		end = intent.getStringExtra("end");
		zhengze = intent.getStringExtra("zhengze");

		title = intent.getStringExtra("title");
		// 广告
		AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
		// The banner is added with addContentView, so it sits on top of the inflated layout
		// instead of replacing it.
		AdView adView = new AdView(this);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		addContentView(adView, layout);

		// Debug output of the extras that were received.
		System.out.println("开始标记1：" + start);
		System.out.println("结束标记1：" + end);
		System.out.println("开始标记的排序1：" + zhengze);
		System.out.println("获取网址：" + url);

		tv = (TextView) findViewById(R.id.content_tv);
		timu = (TextView) findViewById(R.id.content_title);
		// Has to be assigned before r can run, because ImageLoader and getMoreImage add their
		// views to this container.
		ll = (LinearLayout) findViewById(R.id.linearLayout_img);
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
				intent.setClass(Food_List_Content.this, Lijiangly.class);
				startActivity(intent);
				// Finishes this screen after starting the main screen, so it does not stay on the
				// back stack.
				finish();
			}
		});
		// Indeterminate spinner shown before the worker starts. The worker dismisses it on every
		// path.
		ProgressDialog progressDialog = ProgressDialog.show(Food_List_Content.this,
				"正在加载", "请稍候...", true);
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
					// Blocking network call. A null or empty result is treated as a timeout.
					content = GetData.getMinZuContent(url, start, end, zhengze);
					// The null test comes first, so equals is never called on null.
					if (content == null || content.equals("")) {
						progressDialog.dismiss();
						// 提示重试界面
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(
								Food_List_Content.this)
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
						// The dialog is built on the worker thread, so it relies on this thread's
						// Looper.loop below to process its events.
						aBuilder.show().setOnDismissListener(dialog -> Looper.myLooper().quit());
					} else {
						// Success path: the UI updates are handed to the main thread through the
						// handler.
						handler.post(r);
						Looper.myLooper().quit();
					}

				} catch (Exception e) {
					// Any exception from the fetch ends up here and shows the network-error alert
					// instead of the timeout alert.
					progressDialog.dismiss();
					// 提示重试界面
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(
							Food_List_Content.this)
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

	/**
	 * Runs on a thread of its own. The constructor argument is ignored, and run works with the
	 * field ll.
	 */
	private class ImageLoader implements Runnable{
		
		public ImageLoader(LinearLayout linearLayout) {
		}

		@Override
		public void run() {
			StringResolution sr=new StringResolution();//解析网页的类
			DateSource d=new DateSource();
			//获取内容
			String source=d.webPageContent(d.httpRequest(url));
			// Each element of every returned array is used as a relative image path below.
			List<String[]> l=sr.sourceToList(source,"<IMG .*? src=\"&need;\" .*?>" ,"<td align=\"left\" valign=\"top\" style=\"line-height:25px; font-size:14px; padding:15px;\">","<td height=\"30\" bgcolor=\"#F4F7F0\" style=\"padding-left:10px; font-size:14px; font-weight:bold; color:#639805;\">");
			for(int i=0;i<l.size();i++){
				for(int j=0;j<l.get(i).length;j++){
					System.out.println(l.get(i)[j]+"			");
					try {
						// An IOException only skips the current image, and the loop continues with
						// the next path.
						getMoreImage(ll,l.get(i)[j]);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println();
			}
		}
		
	}

	/**
	 * Each call inflates one image view, downloads the image from scenicUrlBase plus urlStr, and
	 * posts appending the view to the given layout to the main thread.
	 */
	public void getMoreImage( LinearLayout ll, String urlStr) throws IOException {

		// 加载图片布局文件
		LayoutInflater li = LayoutInflater.from(this);
		View view = li.inflate(R.layout.view, null);
		// 获取图片控件
		imageView = (ImageView) view.findViewById(R.id.myimageView1);
		// 获取网页内容的地址
		urlStr = scenicUrlBase + urlStr;
		System.out.println("urlStr的结果为:" + urlStr);
		// The cast expects an http or https address. Any other scheme throws ClassCastException,
		// which the IOException handler in ImageLoader does not catch.
		HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(urlStr).openConnection();
		httpUrlConnection.setDoOutput(false); 
        httpUrlConnection.setDoInput(true); 
        httpUrlConnection.setUseCaches(false); 
        httpUrlConnection.setRequestProperty("Content-type","application/x-java-serialized-object"); 
        httpUrlConnection.setRequestMethod("GET"); 
		httpUrlConnection.setConnectTimeout(30000);
		httpUrlConnection.setReadTimeout(30000);
        httpUrlConnection.connect();

		InputStream is = httpUrlConnection.getInputStream();
		BitmapFactory.Options options = new BitmapFactory.Options();

		// Asks the decoder to subsample by 3 in each dimension, which keeps fewer pixels in memory
		// than a full decode would.
		options.inSampleSize = 3;
		// If the stream cannot be decoded the result is null, and the image view is left empty.
		Bitmap originalImage = BitmapFactory.decodeStream(is, null, options);
		is.close();

		imageView.setImageBitmap(originalImage);

		// Views are appended in the order of the paths, so the images appear in the same order as
		// in the page.
		handler.post(() -> ll.addView(view));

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
			int point = YoumiPointsManager.queryPoints(Food_List_Content.this);
			showMessageBox("积分墙", "你的积分是：" + point);
			break;
		case Menu.FIRST + 1:
			YoumiOffersManager.showOffers(Food_List_Content.this, 0);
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
	 * Shows a title and message without buttons. Any exception thrown while building or showing
	 * the dialog is swallowed, so it never reaches the caller.
	 */
	private void showMessageBox(String title, String msg) {

		try {
			new AlertDialog.Builder(
					Food_List_Content.this).setTitle(title).setMessage(msg)
					.create().show();

		} catch (Exception e) {
		}
	}
}
