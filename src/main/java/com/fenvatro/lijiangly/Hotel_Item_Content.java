/*
 * Shows one hotel's detail page from the page address, title, marker pairs and pattern passed in
 * the launching intent. A worker thread asks GetData for four text sections, strips their HTML and
 * stores them in shared fields, then posts r through the shared handler only when the first
 * section is non-empty. r fills the text views on the UI thread and then starts ImageLoader on a
 * thread of its own, which fetches the page again, extracts image paths from one block and posts
 * one inflated image view per path to the UI thread. A progress dialog covers the load, and every
 * failure ends in an alert whose button closes the activity.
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

import com.fenvatro.lijiangly.data.GetData;
import com.fenvatro.updateInterface.UpdateCheck;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import lst.resolution.GetSource;
import lst.resolution.StringResolution;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class Hotel_Item_Content extends Activity {
	/**
	 * Created on the main thread while the activity is constructed, so anything posted through it,
	 * r and then each image view, runs on the UI thread.
	 */
	private Handler handler = new Handler();

	// 题目,基本信息,价格,介绍,注意事项
	private String timu, content1, content2, content3, content_xuzhi;// 定义内容
	/**
	 * The start and end pairs and zhengze come from the intent and go to GetData unchanged;
	 * scenicUrlBase is a base prefix from resources that getMoreImage puts before every image path.
	 */
	private String start1, end1, url, start2, end2, start3, end3,
			start_xuzhi, end_xuzhi,zhengze,scenicUrlBase;// 定义

	private TextView jiben, jieshao, price, xuzhi, title,imgtext;
	private LinearLayout ll; 
	/**
	 * Reassigned for each image inflated, so after loading it holds only the last one.
	 */
	private ImageView imageView;//图片
	private UpdateCheck updateCheck = new UpdateCheck(Hotel_Item_Content.this);

	/**
	 * Runs only after the worker has stored all four sections, and starts the image loading last,
	 * off the UI thread, so the text is already on screen while images are fetched.
	 */
	final Runnable r = new Runnable() {
		@Override
		public void run() {
			title.setText(timu);
			jiben.setText(content1);
			jieshao.setText(content2);
			price.setText(content3);
			xuzhi.setText(content_xuzhi);
			imgtext.setText("酒店图片");
			// The constructor ignores its argument; ImageLoader adds images to the outer ll field.
			new Thread(new ImageLoader(ll)).start();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.hotel_list_content);
		
		// 初始化广告条
		AdManager.init(this, "YOUR_YOUMI_APP_ID",
				"YOUR_YOUMI_APP_SECRET", 30, false);
		// 广告条接口调用
		AdView adView = new AdView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// Pins the banner to the bottom right edge of the window.
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		// addContentView layers the banner over the layout set above instead of replacing it.
		this.addContentView(adView, params);
		
		Intent i = getIntent();
		
		// Read before the worker starts, so getMoreImage always has the base prefix.
		scenicUrlBase = Hotel_Item_Content.this.getResources().getText(R.string.scenicurl).toString();

		// 本区的网址, 标题,标记
		url = i.getStringExtra("url");
		timu = i.getStringExtra("title");
		start1 = i.getStringExtra("start1");
		end1 = i.getStringExtra("end1");
		start2 = i.getStringExtra("start2");
		end2 = i.getStringExtra("end2");
		start3 = i.getStringExtra("start3");
		end3 = i.getStringExtra("end3");
		start_xuzhi = i.getStringExtra("start_xuzhi");
		end_xuzhi = i.getStringExtra("end_xuzhi");
		zhengze = i.getStringExtra("zhengze");
		System.out.println("网址：" + url);
		System.out.println("开始标记1：" + start1);
		System.out.println("结束标记1：" + end1);
		System.out.println("开始标记2：" + start_xuzhi);
		System.out.println("结束标记2：" + end_xuzhi);

		jiben = (TextView) this.findViewById(R.id.content_jiben);
		price = (TextView) this.findViewById(R.id.content_price);
		jieshao = (TextView) this.findViewById(R.id.content_jieshao);
		xuzhi = (TextView) this.findViewById(R.id.content_xuzhi);
		title = (TextView) this.findViewById(R.id.content_title);
		imgtext= (TextView) this.findViewById(R.id.content_imgtitle);
		ll = (LinearLayout) this.findViewById(R.id.linearLayout_img);
		
		// 返回按钮
		Button bt = (Button) findViewById(R.id.back);
		bt.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 回到首页
		Button bt1 = (Button) findViewById(R.id.main_button);
				bt1.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(Hotel_Item_Content.this, Lijiangly.class);
						
						startActivity(i);
						finish();
					}
				});

		// The key listener below lets the back key dismiss this spinner; dismissing it does not
		// stop the worker thread, which still posts r when it finishes.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "正在加载",
				"请稍候...", true);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					progressDialog.dismiss();
					Thread.interrupted();
					break;
				default:
					break;
				}
				// Returning false lets the dialog also handle the key in its usual way.
				return false;
			}
		});
		new Thread() {
			public void run() {
				// Gives the worker thread a message queue, which the alert dialogs built in the
				// failure branches below need; Looper.loop at the end keeps the thread alive to
				// serve them until the alert is closed.
				Looper.prepare();
				// Any exception from the four GetData calls goes to the network-error branch
				// below, including a NullPointerException when a call returns null and replaceAll
				// is called on it.
				try {
					// The two regexes drop every tag, even ones spanning lines, and fold each run
					// of two or more whitespace characters into one newline: "<p>Room</p>\n
					// <b>A</b>" becomes "Room\n  A", then "Room\nA". The price section instead
					// turns the literal column boundaries into " | " before the catch-all tag
					// removal, since that removal would erase them; each pattern matches one exact
					// cell markup. Runs of four or more whitespace characters become a blank line.
					content1 = GetData.getScenicContent(url, start1, end1,zhengze)
							.replaceAll("<[\\s\\S]*?>", "")
							.replaceAll("\\s{2,}", "\n");
					// 去掉多余的标签

					
					content_xuzhi = GetData
							.getScenicContent(url, start_xuzhi, end_xuzhi,zhengze)
							.replaceAll("<[\\s\\S]*?>", "")
							.replaceAll("\\s{2,}", "\n");
					// 去掉多余的标签

					content2 = GetData.getScenicContent(url, start2, end2,zhengze)
							.replaceAll("<[\\s\\S]*?>", "")
							.replaceAll("\\s{2,}", "\n");
					// 去掉多余的标签

					content3 = GetData.getHotelContent(url, start3, end3,zhengze)
							.replaceAll("</td>\\s*?<td align=\"left\" style=\"padding-left:10px;\">"," | ")//轮转顺序有影响
							.replaceAll("</td>\\s*?<td width=\"100\" align=\"left\" style=\"padding-left:10px;\">"," | ")
							.replaceAll("</td>\\s*?<td width=\"120\" align=\"left\" style=\"padding-left:10px;\">","  |  ")
							.replaceAll("<s>"," ")
							.replaceAll("</s></td>\\s*?<td align=\"left\" style=\"padding-left:10px; color:#FF6600; font-size:14px;\">"," | ")
							
							.replaceAll("&nbsp;", "")
							.replaceAll("<.*?>", "")
							.replaceAll("\\s{4,}", "\n\n");

					// Only the first section decides success; the other three are shown even when
					// empty.
					if (content1 != null && !content1.equals("")) {
						handler.post(r);
						Looper.myLooper().quit();
					} else {
						progressDialog.dismiss();
						// Built on the worker thread, which works because of the looper prepared
						// above; pressing the button also closes the activity.
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(
								Hotel_Item_Content.this).setTitle("网络超时")
								.setMessage("请重试......").setPositiveButton("确定",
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
					// Same alert as the empty case but with the network-error text, so either
					// failure leads back to the previous screen.
					progressDialog.dismiss();
					AlertDialog.Builder aBuilder = new AlertDialog.Builder(
							Hotel_Item_Content.this).setTitle("网络异常")
							.setMessage("请检查网络后重试......").setPositiveButton("确定",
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
				
				// Reached on every path; after a successful post this hides the spinner as soon as
				// the text is queued, before the images load.
				progressDialog.dismiss();
				Looper.loop();
			}
		}.start();

	}
	
	 /**
     * 初始化菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Ids FIRST+0 to FIRST+3 are the cases matched in onOptionsItemSelected; the fourth only
        // finishes this page.
        menu.add(Menu.NONE, Menu.FIRST + 0, 0, R.string.fenvatro_menu_item1);
        menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.fenvatro_menu_item2);
        menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.fenvatro_menu_item3);
        menu.add(Menu.NONE, Menu.FIRST + 3, 0, R.string.fenvatro_back);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 处理菜单选择事件
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // 显示积分
            case Menu.FIRST + 0:
                // Queries the current points total and shows it in a plain message box.
                int pointTotal = YoumiPointsManager.queryPoints(this);
                showMessageBox("积分墙", "你的积分是：" + pointTotal);
                break;
            // 显示积分墙
            case Menu.FIRST + 1:
                YoumiOffersManager.showOffers(this, 0);
                break;
            // 检测更新
            case Menu.FIRST + 2:
                updateCheck.inMenu();
                break;
            // 返回
            case Menu.FIRST + 3:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 弹出提示框,用于各种提示
     */
    private void showMessageBox(final String title, final String message) {
        // Any exception while building or showing the dialog is swallowed, so the call then shows
        // nothing.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.create().show();
        } catch (Exception e) {

        }
    }
	
	private class ImageLoader implements Runnable{
		public ImageLoader(LinearLayout linearLayout){
		}
		
		@Override
		public void run(){
			
			
			// Each element is one match holding the captured pieces; every piece is passed to
			// getMoreImage, so each must be a relative image path.
			List<String[]> l;//用来存放匹配结果的string数组的集合
			StringResolution sr = new StringResolution();
			String source;
			GetSource gs = new GetSource();
			// The page is fetched again here as UTF-8, on the image thread.
			source=gs.getSource(url, "utf-8",10);
			// The image pattern is searched only in the block between the two div markers that
			// follow it.
			l=sr.sourceToList(source,"<IMG.*?src=\"&need;\".*?>",
					"<div id=\"LineInfoTabcont4\" style=\"display:block;\">",
					"<div id=\"LineInfoTabcont5\" style=\"display:block;\">");
			for(int i=0;i<l.size();i++){
				for(int j=0;j<l.get(i).length;j++){
					System.out.println(l.get(i)[j]+"\t\t\t");
					
					try {
						// An IOException for one image is printed and the loop goes on, so one bad
						// path does not stop the rest.
						getMoreImage(ll, l.get(i)[j]);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println();
			}
		}
		
		
		/**
		 * 
		 * @param ll
		 * @param urlStr
		 * @throws IOException
		 *             根据链接地址,显示对应的图片
		 */
		
		public void getMoreImage(LinearLayout ll, String urlStr)
				throws IOException {

			Bitmap originalImage;
			LayoutInflater li = LayoutInflater.from(Hotel_Item_Content.this);
			View v = li.inflate(R.layout.view, null);
			imageView = (ImageView) v.findViewById(R.id.myimageView1);

			
        
			// Plain concatenation with no separator added: base "B/" and path "img/a.jpg" give
			// "B/img/a.jpg", so the base must end where the paths begin.
			urlStr = scenicUrlBase + urlStr;

			System.out.println("urlStr的结果为:" + urlStr);
			
			
			HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(urlStr).openConnection();

			httpUrlConnection.setDoOutput(false);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setRequestProperty("Content-type",
					"application/x-java-serialized-object");

			httpUrlConnection.setRequestMethod("GET");
			// 设置连接超时和读取超时时间
			httpUrlConnection.setConnectTimeout(30000);
			httpUrlConnection.setReadTimeout(30000);
			httpUrlConnection.connect();
			InputStream is = httpUrlConnection.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// A sample size of 1 decodes the image at full resolution.
			options.inSampleSize = 1;
			// decodeStream yields null for data that is not an image, leaving that view empty.
			originalImage = BitmapFactory.decodeStream(is, null, options);
			is.close();

			imageView.setImageBitmap(originalImage);
			// Views are appended in match order, on the UI thread, so images appear in the order
			// they occur on the page.
			handler.post(() -> ll.addView(v));
		}
	}
}
