/*
 * Home screen whose seven buttons each open a web, grid or list screen, passing the page address
 * and a scraping rule as intent extras. A rule consists of a capture template, start and end
 * markers bounding the region, start and end numbers and a category id. Back exits only when
 * pressed twice within about two seconds; the static flags isExit and hasTask and one reset task,
 * posted anew after each first press, track that window. The options menu shows points, the offers
 * wall and an update check, or confirms exit by going to the launcher and ending the process.
 */
package com.fenvatro.lijiangly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvatro.updateInterface.UpdateCheck;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class Lijiangly extends Activity implements View.OnClickListener{

     /**
      * Static, so it outlives this instance for as long as the process runs; true means back was
      * pressed once and the next press exits.
      */
     private static Boolean isExit = false;

     /**
      * True while a reset task is waiting to run, so that only one is posted at a time.
      */
     private static Boolean hasTask = false;

    /**
     * Filled by findButton; onClick compares the clicked view by identity with these slots, so the
     * slot order decides which screen opens.
     */
    private Button bt[]=new Button[7];// 首页按钮

    private UpdateCheck updateCheck = new UpdateCheck(Lijiangly.this);

    private String trueurl;// 左上角编辑框的穿透

    private EditText et;// 顶部编辑框

     /**
      * Runs the reset task on the main thread; a Runnable can be posted again after it has run.
      */
     Handler tExit = new Handler();

     /**
      * Runs two seconds after each first back press and closes the exit window by resetting
      * isExit.
      */
     Runnable task = new Runnable() {

          @Override
          public void run() {

               Lijiangly.isExit = false;

               // The next first press posts the task again.
               Lijiangly.hasTask = false;

          }

     };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        et = (EditText) findViewById(R.id.edt);// 初始化左上角编辑框
        // Must run before setOnClick, which uses every slot of bt.
        findButton();// 初始化按钮
        setOnClick();// 绑定监听器
        // Starts the automatic update check each time the home screen is created.
        updateCheck.inStart();// 自动更新检查
        
        //添加积分墙
        YoumiOffersManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET");
    }

    /**
     * 绑定监听器
     */

    private void setOnClick() {
        // Every slot must be filled; a layout missing one of the ids leaves a null slot, and this
        // loop then throws a NullPointerException.
        for (int i = 0; i < bt.length; i++) {
            bt[i].setOnClickListener(this);
        }
    }

    /**
     * 初始化按钮
     */
    private void findButton() {
        // Slot 0 opens the address typed in et; slots 1 to 6 are the six categories, whose ids 1
        // to 6 follow the same order.
        bt[0] = (Button) findViewById(R.id.btn_zhida);//编辑框-网址
        bt[1] = (Button) findViewById(R.id.lijiangly_homepage_btn1);//丽江景点
        bt[2] = (Button) findViewById(R.id.lijiangly_homepage_btn2);//酒店预订     
        bt[3] = (Button) findViewById(R.id.lijiangly_homepage_btn3);//民族风情
        bt[4] = (Button) findViewById(R.id.lijiangly_homepage_btn4);//旅游线路
        bt[5] = (Button) findViewById(R.id.lijiangly_homepage_btn5);//美食小吃
        bt[6] = (Button) findViewById(R.id.lijiangly_homepage_btn6);//游记
    }

    @Override
    public void onClick(View v) {
        // One intent is built, and each branch sets its target and extras; all seven slots have a
        // branch.
        Intent i = new Intent();
        if (v == bt[0]) {// 编辑框
            i.setClass(Lijiangly.this, Webpage.class);
            // The trimmed text of the edit box is appended to a fixed prefix as typed, with no
            // encoding, and Webpage receives the result as "url".
            trueurl = "http://go.portal.example/"
                    + et.getText().toString().trim();
            i.putExtra("url", trueurl);
            System.out.println(" Webpage页面");
        } else if (v == bt[1]) {// 丽江景点
            // Each category passes the same extra keys: url, the template moban, start and end
            // markers, start_id and end_id (1 in every branch) and id; only the values differ.
            i.setClass(Lijiangly.this, Scenic_GridView.class);
          
            //规则==>丽江景点
            i.putExtra("url", "http://www.uyn99.com/scenery/ShowClass.asp?ClassID=113");
            //模板
            i.putExtra("moban","<img class='pic3' src='&need;'  width='130' height='90' border='0'></a><br><a class=\"\" href=\"&need;\" title=\".*?\" target=\"_blank\">&need;</a></td>");
            //开始标识
            i.putExtra("start","<td class=\"index_34\"><table width='100%' cellpadding='0' cellspacing='5' border='0' align='center'><tr valign='top'>");
            //结束标识
            i.putExtra("end","<td height=\"40\" align=\"center\" style=\"font-size:13px;\">");
            //开始标号
            i.putExtra("start_id",1);
            //结束标号
            i.putExtra("end_id",1);
            //景点标志
            i.putExtra("id",1);
            
            System.out.println(" 丽江景点----");
        } else if (v == bt[2]) {// 酒店预订
            // Hotels open their own grid screen; the template spans several cells, with ".*?" gaps
            // between the parts it captures.
            i.setClass(Lijiangly.this, Hotel_GridView.class);
           
            //规则==>酒店预订
            i.putExtra("url", "http://www.uyn99.com/hotel/ShowClass.asp?ClassID=52");
            //模板
            i.putExtra("moban","<img src=\"&need;\" width=\"160\" height=\"100\" border=\"0\" />.*?<a href=\"&need;\" target=\"_blank\">&need;</a>.*?<td height=\"25\" align=\"center\" style=\"font-size:14px; color:#EE7700;\">&need;</td>");
            //开始标识
            i.putExtra("start", "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"index_22\" style=\"margin-top:10px;\">");
            //结束标识
            i.putExtra("end", "<form method=\"post\" name=\"PageFrm\" id=\"PageFrm\" style=\"margin:0; padding:0;\">");
            //开始标号
            i.putExtra("start_id", 1);
            //结束标号
            i.putExtra("end_id", 1);
            //酒店预订标志
            i.putExtra("id", 2);
            
            System.out.println(" 酒店预订----");
        } else if (v == bt[3]) {// 民族风情
            // Categories 3 and 6 share the same template and end marker and differ only in url,
            // start marker and id.
            i.setClass(Lijiangly.this, ListView_List.class);
            
            //规则==>民族风情
            i.putExtra("url", "http://news.lijiang.cn/culture/minority.htm");
            //模板
            i.putExtra("moban","<a href=\"&need;\" target=\"_blank\">&need;</a><em>&need;</em>");
            //开始标识
            i.putExtra("start", "<div id=\"container\">");
            //结束标识
            i.putExtra("end", "<div id=\"right\">");
            //开始标号
            i.putExtra("start_id", 1);
            //结束标号
            i.putExtra("end_id", 1);
            //民族风情标志
            i.putExtra("id", 3);
            
            System.out.println(" 民族风情----");
         } else if (v == bt[4]) {// 旅游线路
             // Categories 4 to 6 and 3 all open ListView_List, so the extras alone decide what
             // that screen scrapes.
             i.setClass(Lijiangly.this, ListView_List.class);
            
             //规则==>旅游线路
             i.putExtra("url", "http://www.uyn99.com/lines/ShowClass.asp?ClassID=4");
             //模板
             i.putExtra("moban","<img src=\"&need;\" width=\"130\" height=\"130\" border=\"0\" />.*?<a href=\"&need;\" target=\"_blank\">&need;<span style=\"font-size:12px; font-weight:100;\">.*?<td width=\"60\" style=\"font-weight:bold; font-size:18px; font-family: 'Georgia'; color:#FF7C00;\">&need;</td>.*?<span style=\"color:#FE7E03;\">&need;</td>.*? <td height=\"30\">&need;</span>&need;</span>.*?<span style=\"color:#157FD3;\">.*?</span>&need;</span>.*?<span style=\"color:#157FD3;\">.*?</span>&need;</span></td>");
             //开始标识
             i.putExtra("start", "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"index_22\" style=\"margin-top:10px;\">");
             //结束标识
             i.putExtra("end", "<td height=\"35\" align=\"center\" style=\"font-size:13px; padding-right:10px;\">");
             //开始标号
             i.putExtra("start_id", 1);
             //结束标号
             i.putExtra("end_id", 1);
             //旅游线路标志
             i.putExtra("id", 4);
             
             System.out.println(" 旅游线路----");
         } else if (v == bt[5]) {// 美食小吃
             i.setClass(Lijiangly.this, ListView_List.class);
            
             //规则==>美食小吃
             i.putExtra("url", "http://www.uyn99.com/travel/ShowClass.asp?ClassID=25");
             //模板
             i.putExtra("moban","<a class=\"\" href=\"&need;\" title=\".*?\" target=\"_blank\">&need;</a>&need;</div>");
             //开始标识
             i.putExtra("start", "<table cellSpacing=0 cellPadding=0 width=\"95%\" align=center border=0>");
             //结束标识
             i.putExtra("end", "<div class=\"show_page\">");
             //开始标号
             i.putExtra("start_id", 1);
             //结束标号
             i.putExtra("end_id", 1);
             //美食小吃标志
             i.putExtra("id", 5);
             
             System.out.println(" 美食小吃---");
         } else if (v == bt[6]) {// 游记攻略
             i.setClass(Lijiangly.this, ListView_List.class);
            
             //规则==>游记攻略
             i.putExtra("url", "http://news.lijiang.cn/travel/taste_travels.htm");
             //模板
             i.putExtra("moban","<a href=\"&need;\" target=\"_blank\">&need;</a><em>&need;</em>");
             //开始标识
             i.putExtra("start", "<div class=\"title2\">");
             //结束标识
             i.putExtra("end", "<div id=\"right\">");
             //开始标号
             i.putExtra("start_id", 1);
             //结束标号
             i.putExtra("end_id", 1);
             //游记攻略标志
             i.putExtra("id", 6);
             
             System.out.println(" 游记攻略----");
        }
        // Reached for every click, including the address button, since every slot has a branch.
        startActivity(i);// 启动下一个页面
    }

    @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕获退出事件

          System.out.println("TabHost_Index.java onKeyDown");

          // First press at 0 ms sets isExit and schedules the reset for 2000 ms; a second press at
          // 1500 ms finds isExit true and exits; a press at 2500 ms finds it reset and shows the
          // toast again.
          if (keyCode == KeyEvent.KEYCODE_BACK) {

               if (!isExit) {

                    isExit = true;

                    Toast.makeText(Lijiangly.this, "再按一次后退键退出应用程序",

                    Toast.LENGTH_SHORT).show();

                    if (!hasTask) {

                         hasTask = true;
                         tExit.postDelayed(task, 2000);

                    }

               } else {
                    // System.exit(0) after finish ends the whole process, including any other
                    // activities of the app still in the stack.
                    finish();

                    System.exit(0);

               }

          }
          // The menu key opens the menu here, and the method returns true for it.
          if (keyCode == KeyEvent.KEYCODE_MENU) {

               openOptionsMenu();

          }

          // Back and menu are consumed, so back never finishes this screen except through the
          // code above; other keys, such as volume, go to the default handling.
          return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
                    || super.onKeyDown(keyCode, event);

     }

     @Override
     public boolean onCreateOptionsMenu(Menu menu) {

          // Same ids as on the detail page, but the fourth item here asks to exit the app instead
          // of closing one screen.
          menu.add(Menu.NONE, Menu.FIRST + 0, 0, R.string.fenvatro_menu_item1);

          menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.fenvatro_menu_item2);

          menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.fenvatro_menu_item3);

          menu.add(Menu.NONE, Menu.FIRST + 3, 0, R.string.fenvatro_exit);

          return super.onCreateOptionsMenu(menu);

     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {

          switch (item.getItemId()) {

               // 显示积分

          case Menu.FIRST + 0:

               int pointTotal = YoumiPointsManager
                         .queryPoints(Lijiangly.this);

               showMessageBox("积分墙", "你的积分是：" + pointTotal);

               break;

               // 显示积分墙

          case Menu.FIRST + 1:

               YoumiOffersManager.showOffers(Lijiangly.this, 0);

               break;

          case Menu.FIRST + 2:

               updateCheck.inMenu();

               break;

          case Menu.FIRST + 3:

               // The exit item always asks for confirmation before anything ends.
               AlertDialog.Builder alertDialog = new AlertDialog.Builder(

               this);

               alertDialog.setTitle(R.string.fenvatro_dialog_title);

               alertDialog.setMessage(R.string.fenvatro_menu_exit_messege);

               alertDialog.setPositiveButton(R.string.fenvatro_yes,

               new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                         // Brings the home screen forward in a new task, then ends the process
                         // with System.exit(0), so no activity of the app is left.
                         Intent startMain = new Intent(Intent.ACTION_MAIN);
                         startMain.addCategory(Intent.CATEGORY_HOME);
                         startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         startActivity(startMain);
                         System.exit(0);// 结束程序

                    }

               });

               // Cancel only closes the dialog and leaves the app as it was.
               alertDialog.setNegativeButton(R.string.fenvatro_cancel,

               new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                         dialog.dismiss();

                    }

               });

               alertDialog.show();

               break;
          }
          return super.onOptionsItemSelected(item);
     }

    /**
     * 弹出提示框,用于各种提示
     */
    private void showMessageBox(final String title, final String message) {
         // Any exception while building or showing the dialog is swallowed, so a failure simply
         // shows nothing.
         try {

              AlertDialog.Builder builder = new AlertDialog.Builder(this);

              builder.setTitle(title);

              builder.setMessage(message);

              builder.create().show();

         } catch (Exception e) {

         }

    }
}
