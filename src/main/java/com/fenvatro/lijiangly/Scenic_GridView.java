/*
 * Shows a grid of scenic entries loaded over the network, with an ad bar at the bottom and an
 * options menu. onCreate reads the list URL and the parsing markers from the launching Intent,
 * then starts a background thread that calls GetData.GetScenicList while a progress dialog is
 * shown. If rows come back, the Runnable r is posted through handler to the UI thread, where it
 * binds the adapter and the click listener. Tapping a cell opens Food_List_Content with that
 * row's link and title. If the load is empty or fails, an alert is shown and closing it finishes
 * the activity.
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

import com.fenvatro.lijiangly.adapter.Scenic_GridView_Adapter;
import com.fenvatro.lijiangly.data.GetData;
import com.fenvatro.updateInterface.UpdateCheck;

import java.util.ArrayList;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class Scenic_GridView extends Activity {
	
	private GridView gridView;
	private String url;
	private String scenicUrlBase;
	private String moban;
	private String start;
	private String end;
	private int start_id;
	private int end_id;
	private ArrayList<String []> arrayList;
	/**
	 * The Handler is built while the activity is being constructed on the main thread, so r,
	 * posted from the loader thread, runs on the UI thread where the GridView can be touched.
	 */
	private Handler handler=new Handler();
	/**
	 * Used only by menu item 3, which calls inMenu.
	 */
	private UpdateCheck updateCheck=new UpdateCheck(this);
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		
		// 初始化接口
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
		// 实例化LayoutParams(重要)
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置广告条的悬浮位置

		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT; // 右下角
		// 实例化广告条
		AdView adView = new AdView(this);
		// 调用Activity的addContentView函数
		this.addContentView(adView, layoutParams);


		
		Intent intent=this.getIntent();
		// This base URL is only used to make absolute links when a cell is tapped; the list itself
		// is fetched from the "url" extra.
		scenicUrlBase=getResources().getText(R.string.scenicurl).toString();
		url=intent.getStringExtra("url");
		moban=intent.getStringExtra("moban");
		start=intent.getStringExtra("start");
		end=intent.getStringExtra("end");
		// Both indices fall back to 1 when the launching Intent has no such extra.
		start_id=intent.getIntExtra("start_id", 1);
		end_id=intent.getIntExtra("end_id", 1);
		System.out.println("模板1："+moban);
		System.out.println("开始标记1："+start);
		System.out.println("结束标记1："+end);
		System.out.println("开始标记的排序1："+start_id);
		System.out.println("结束标记的排序1："+end_id);
		
		ImageView imageView=(ImageView) findViewById(R.id.imageView1);	
		imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_01));
		
		gridView=(GridView) findViewById(R.id.gridView1);		
		Button bt=(Button) findViewById(R.id.back);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Scenic_GridView.this.finish();
			}
		});
		
		//返回主页按钮
		Button bt1=(Button)findViewById(R.id.main_button);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Scenic_GridView.this, Lijiangly.class);
				Scenic_GridView.this.startActivity(intent);
				Scenic_GridView.this.finish();
			}
		});
		
		//进度条开始
		final ProgressDialog progressDialog=ProgressDialog.show(this, "正在加载", "请稍候...", true);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){
				if(keyCode==KeyEvent.KEYCODE_BACK){
					progressDialog.dismiss();
					Thread.interrupted();
				}
				return false;
			}
		});
		
		
		new Thread(){
			public void run(){
				// A Looper is prepared here so the AlertDialogs below can be built and shown from
				// this worker thread.
				Looper.prepare();
				try{
					// Each row is a String array; r and the click handler rely on index 1 being a
					// link path and index 2 being a title.
					arrayList=GetData.GetScenicList(url,moban,start,start_id,end,end_id);
					System.out.println("打印内容"+arrayList.size());		
					// An empty result is treated as a timeout rather than an empty grid, so the
					// activity closes once the user confirms.
					if(arrayList.size()==0){
						progressDialog.dismiss();
						AlertDialog.Builder aBuilder=new AlertDialog.Builder(Scenic_GridView.this).setTitle("网络超时")
																					.setMessage("请重试......")
																					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
																						public void onClick(DialogInterface dialog, int which) {
																							dialog.dismiss();//取消弹出框
																							Scenic_GridView.this.finish();
																						}
																					});
							aBuilder.show().setOnDismissListener(dialog -> Looper.myLooper().quit());
					}
					else{
						// The adapter is not set here because this is not the UI thread; r does it
						// after the post.
						handler.post(r);
						Looper.myLooper().quit();
					    System.out.println("获取数组大小：------>"+arrayList.size());
					}
				}
				catch(Exception e){
					progressDialog.dismiss();
					AlertDialog.Builder aBuilder=new AlertDialog.Builder(Scenic_GridView.this).setTitle("网络异常")
							.setMessage("请检查网络后重试......")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();//取消弹出框
									Scenic_GridView.this.finish();
								}
							});
					aBuilder.show().setOnDismissListener(dialog -> Looper.myLooper().quit());
				}
				// This runs after either branch, including the success path, so the progress
				// dialog is closed whether or not a row was found.
				progressDialog.dismiss();
				Looper.loop();
			};
		}.start();	
	}
	final Runnable r=new Runnable() {
		@Override
		public void run() {
			// The adapter gets the same list that the click handler reads, so the clicked position
			// is also the index into arrayList.
			gridView.setAdapter(new Scenic_GridView_Adapter(Scenic_GridView.this,arrayList,gridView));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent();
					intent.setClass(Scenic_GridView.this, Food_List_Content.class);
					// The link is built by concatenation, for example the scenicurl string
					// followed by row[1], with no separator added.
					intent.putExtra("url", scenicUrlBase+arrayList.get(position)[1]);
					intent.putExtra("title", arrayList.get(position)[2]);
					// These start and end markers, together with the empty "zhengze" extra, are
					// handed to the content screen as-is.
					intent.putExtra("start", "<td align=\"left\" valign=\"top\" style=\"line-height:25px; font-size:14px; padding:15px;\">");
					intent.putExtra("end", "<td height=\"30\" bgcolor=\"#F4F7F0\" style=\"padding-left:10px; font-size:14px; font-weight:bold; color:#639805;\">");
					intent.putExtra("zhengze", "");
					Scenic_GridView.this.startActivity(intent);
				}
			});
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids Menu.FIRST to Menu.FIRST + 3 must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, 0, R.string.fenvatro_menu_item1);
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.fenvatro_menu_item2);
		menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.fenvatro_menu_item3);
		menu.add(Menu.NONE, Menu.FIRST + 3, 0, R.string.fenvatro_back);// 退出
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			int totalPoints = YoumiPointsManager.queryPoints(this);
			showMessageBox("积分墙","你的积分是：" + totalPoints);
			break;
		case Menu.FIRST + 1:
			YoumiOffersManager.showOffers(this,0);
			break;
		case Menu.FIRST + 2:
			updateCheck.inMenu();
			break;
		case Menu.FIRST + 3:

			this.finish();
			break;

		default:
			break;
		}	
		return super.onOptionsItemSelected(item);
	}	
	private void showMessageBox(String title, String msg) {
		try{
			// Any exception from building or showing the dialog is swallowed, so a failure shows
			// nothing.
			new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
					.create().show();
		}
		catch (Exception e) {
		}
	}
}
