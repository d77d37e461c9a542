/*
 * Checks a server for a newer build of the installed app, asks the user whether to update, and
 * downloads the package while showing progress in a status-bar notification. Each check runs on a
 * new thread. On that thread, getInfo posts the local package name over HTTPS and stores the first
 * returned record in UpdateConfig's static fields. judgeVersion then compares that record with the
 * installed version code, and getNewApp or notNewApp shows a dialog. Choosing to update calls
 * download, which starts a second thread whose progress callbacks reach the notification only
 * through the handler. The constructor must run first, because it hands UpdateConfig the Context
 * that every later step reads.
 */
package com.fenvatro.updateInterface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvatro.lijiangly.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateCheck {
	private static String TAG = "UpdateCheck";	
	/**
	 * Set by download before its worker thread starts; the handler reads getFileSize from it on
	 * every progress message, so it must stay the same downloader for the whole transfer.
	 */
	private FileDownloader loader;
	
	/**
	 * Static, so all instances share one manager and one notification; download assigns both
	 * before the handler can receive any message that uses them.
	 */
	private static NotificationManager notificationManager;
    private static Notification notification;	
    /**
     * A fixed id means each notify call replaces the same status-bar entry instead of adding a new
     * one, and the failure case cancels that same entry.
     */
    private static final int NOTIFY_ID = 0;
    	
	public UpdateCheck(Context context)
	{
		// Stores the context globally; every UpdateConfig getter that queries the package manager,
		// and every Toast and dialog here, depend on this having run.
		UpdateConfig.setContext(context);
	}
	
	/**
	 * 连接服务器，获取服务器端app信息
	 * @throws Exception
	 */
	private void getInfo() throws Exception
	{
		// 从服务器上得到信息（经HTTPS，升级信息与下载地址不被篡改）
        String result = PostUrl.sendPost("https://interface.appupdate.example/app/IUpdate", "PackageNames="+UpdateConfig.getPackageName());
        // The reply must be a JSON array and only its first element is read; an empty array leaves
        // values from any earlier check unchanged, and a missing key makes getString or getInt
        // throw, which the calling thread catches.
        JSONArray data = new JSONArray(result);
        if (data.length() > 0)
        {
	        JSONObject appInfo = data.getJSONObject(0);
	        
	        // Each value is copied into UpdateConfig, where judgeVersion, getNewApp and the
	        // download steps read it later.
	        UpdateConfig.setNewPackageName(appInfo.getString("PackageNames"));
	        UpdateConfig.setNewVersion(appInfo.getInt("Version"));
	        UpdateConfig.setNewVersionName(appInfo.getString("VersionInformation"));
	        UpdateConfig.setRemarks(appInfo.getString("Remarks"));
	        UpdateConfig.setFileName(appInfo.getString("FileName"));
	        UpdateConfig.setDownloadPath(appInfo.getString("DownloadPath"));	       
        }
	}
	
	/**
	 * 判断版本
	 * @return 本地版本与服务器版本的对比结果
	 */
	private Boolean judgeVersion()
	{	
		System.out.println("本地包名："+UpdateConfig.getPackageName());
		System.out.println("旧版本号："+UpdateConfig.getOldVersion());
		System.out.println("旧版本名："+UpdateConfig.getOldVersionName());

		System.out.println("服务器上的包名："+UpdateConfig.getNewPackageName());
		System.out.println("新版本号："+UpdateConfig.getNewVersion());
		System.out.println("新版本名："+UpdateConfig.getNewVersionName());
		System.out.println("备注信息："+UpdateConfig.getRemarks());
		System.out.println("另存名："+UpdateConfig.getFileName());
		System.out.println("下载地址："+UpdateConfig.getDownloadPath());
		
		Boolean result = false;
		
		// A package name that reads as the text "null" means no update; otherwise an update exists
		// only when the server version code is strictly greater, e.g. 5 against 4 gives true, 4
		// against 4 gives false.
		if (!UpdateConfig.getNewPackageName().equals("null"))
		{
			if (UpdateConfig.getNewVersion() > UpdateConfig.getOldVersion())
			{
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 程序启动时，自动获取升级信息
	 */
	public void inStart()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// Gives this worker thread a Looper so the Toast and AlertDialog created on it
				// have a message queue to post to.
				Looper.prepare();
		        try
		        {
		        	getInfo();
		        	// The automatic check stays silent when there is no newer version; only a
		        	// newer one produces a dialog.
		        	if (judgeVersion())
		            {
		                getNewApp();
		            }
		        }
		        catch (Exception ex)
		        {
	        		// Network, JSON and version errors are only logged, so a failed startup check
	        		// shows the user nothing.
	        		Log.e(TAG, ex.getMessage());
		    	}	        
		        // loop blocks here and keeps the thread processing messages for any dialog it
		        // showed; nothing shown calls quit, so the thread stays alive.
		        Looper.loop();
			}
		}.start();
	}

	/**
	 * 手动更新
	 */
	public void inMenu() 
	{
		// Shown on the calling thread before the worker starts, so the user sees feedback at once.
		Toast.makeText(UpdateConfig.getContext(), "正在检测更新，请稍候……", Toast.LENGTH_SHORT).show();
		new Thread()
		{
			@Override
			public void run()
			{
				Looper.prepare();
		        try
		        {
		        	getInfo();
		        	if (judgeVersion())
		            {
		                getNewApp();
		            }
		            else
		            {
		            	// Unlike inStart, a manual check also tells the user when the installed
		            	// version is already the newest.
		            	notNewApp();
		            }
		        }
		        catch (Exception ex)
		        {
	        		Log.e(TAG, ex.getMessage());
	        		// This Toast can be shown from the worker thread because Looper.prepare ran
	        		// above.
	        		Toast.makeText(UpdateConfig.getContext(), "连接服务器失败，请稍候再试", Toast.LENGTH_SHORT).show();
		    	}	        
		        Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 有新版本时弹出的更新对话框
	 */
	private void getNewApp()
	{
		StringBuffer sb = new StringBuffer();
        sb.append("发现新版本:");
        sb.append(UpdateConfig.getNewVersionName());
        sb.append(", 是否更新?");
        // The title line always carries the server version name; the notes line is added when the
        // remarks string is not empty.
        if (!UpdateConfig.getRemarks().equals("") || UpdateConfig.getRemarks().equals(null))
        {
        	sb.append("\n更新内容：");
            sb.append(UpdateConfig.getRemarks());
        }
        Dialog updateDialog = new AlertDialog.Builder(UpdateConfig.getContext())
                .setTitle("更新提醒")
                .setMessage(sb.toString())
                // 设置内容
                .setPositiveButton("更新",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
            	            	// The shared isFinished flag keeps a second download from
            	            	// starting; it defaults to true in UpdateConfig, and while it is
            	            	// false a tap only shows an in-progress toast.
            	            	if (UpdateConfig.getIsFinished())
            	                {
	            	                dialog.cancel();
	            	                /* 若有SDCard,则自动保存至: 记忆卡/fenvatroDownload/文件名.apk*/
	            	                System.out.println(Environment.getExternalStorageState()+"------"+Environment.MEDIA_MOUNTED);
	            	                // The package is saved only to mounted external storage, under
	            	                // a fenvatroDownload folder; the handler later builds the
	            	                // install path from this same folder and the server file name,
	            	                // so both must change together.
	            	                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
	            	                {
	            	                	File mFilepath = new File(Environment.getExternalStorageDirectory()+"/fenvatroDownload");
	            	                	download(UpdateConfig.getDownloadPath(), mFilepath);
	            	                }
	            	                else 
	            	                {
	            	                	Toast.makeText(UpdateConfig.getContext(),"SDCard不存在或者写保护", Toast.LENGTH_LONG).show();
	            	                }
               	                }
            	                else
            	                {
            	                	Toast.makeText(UpdateConfig.getContext(), "下载正在进行中，请稍后……", Toast.LENGTH_SHORT).show();
            	                }
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        dialog.cancel();
                    }
                }).create();// 创建
        updateDialog.show();
	}
	
	/**
	 * 已经是最新版本的对话框
	 */
	private void notNewApp()
	{
		StringBuffer sb = new StringBuffer();		
        sb.append("当前版本："+UpdateConfig.getOldVersionName());
        sb.append("\n已经是最新版本！");
        Dialog updateDialog = new AlertDialog.Builder(UpdateConfig.getContext())
                .setTitle("温馨提示")
                .setMessage(sb.toString())
                // 设置内容
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })                
                .create();// 创建
        updateDialog.show();
	}
	
	/**
	 * 下载进程的Handler
	 */
	private Handler handler = new Handler() {          
        // Built with the no-argument constructor, so it delivers on the Looper of the thread that
        // constructs UpdateCheck; the download thread posts here so notification updates and
        // Toasts run on that thread. Code -1 means failure, and code 1 carries the current
        // downloaded size in its data bundle.
        @Override          
        public void handleMessage(Message msg) {          
            switch (msg.what) {          
            // On failure, the progress notification is removed entirely before the user is told.
            case -1:
            	notificationManager.cancel(NOTIFY_ID);
                Toast.makeText(UpdateConfig.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                break;          
            case 1:                 
            	// The bar's maximum is the total file size and its value is the size reported so
            	// far.
            	notification.contentView.setProgressBar(R.id.progress, loader.getFileSize(), msg.getData().getInt("size"), false);                 
                // Casting to float before dividing avoids integer division, e.g. 512 of 2048 gives
                // 0.25, shown as 25%, where int division would show 0% until the end.
                float num = (float)msg.getData().getInt("size") / loader.getFileSize();                 
                int result = (int)(num * 100);                 
                notification.contentView.setTextViewText(R.id.rate, result + "%"); 
                // Completion is detected only when the reported size equals the total exactly. The
                // entry then switches to a finished icon and becomes dismissible on tap. Tapping
                // it opens the saved file with the APK MIME type, so the system installer handles
                // it.
                if(msg.getData().getInt("size") == loader.getFileSize()){
                    Toast.makeText(UpdateConfig.getContext(), "下载成功", Toast.LENGTH_LONG).show();
                	notification.icon = android.R.drawable.stat_sys_download_done;
                    notification.tickerText = "下载完成";
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView.setTextViewText(R.id.fileName, UpdateConfig.getFileName()+"（点击安装更新）");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/fenvatroDownload", UpdateConfig.getFileName())), "application/vnd.android.package-archive");
                    PendingIntent contentIntent = PendingIntent.getActivity(UpdateConfig.getContext(), 0, intent, 0);
                    notification.contentIntent = contentIntent;
                }
                // Every progress message re-posts the whole notification under the same id, which
                // is how the RemoteViews changes above become visible.
                notificationManager.notify(NOTIFY_ID, notification);
                break;          
            }          
        };          
    };          
      
   /**
    * 下载程序文件
    */
    private void download(String path, File savedir) {
    	// Builds an ongoing progress notification, creates the downloader, shows the empty bar,
    	// then runs the transfer on a new thread; anything that throws before that thread starts
    	// lands in the catch below.
    	try
    	{
    		String servicename = Context.NOTIFICATION_SERVICE;
            notificationManager = (NotificationManager) UpdateConfig.getContext().getSystemService(servicename);
            int icon = android.R.drawable.stat_sys_download;
            CharSequence tickerText = "开始下载";
            long when = System.currentTimeMillis();
            // The ongoing flag set next keeps the user from swiping the entry away during the
            // transfer; the handler adds FLAG_AUTO_CANCEL only at completion.
            notification = new Notification(icon, tickerText, when);//创建一个Notification
            // 放置在"正在运行"栏目中  
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            

            //为Notification设置远程view
            RemoteViews contentView = new RemoteViews(UpdateConfig.getContext().getPackageName(), R.layout.download_notification_layout);
            contentView.setTextViewText(R.id.fileName, UpdateConfig.getFileName());//替换布局里面标签的内容
            notification.contentView = contentView;
            // An empty intent gives the in-progress notification a click target that opens nothing
            // specific; the handler replaces it with the install intent on completion.
            Intent intent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(UpdateConfig.getContext(), 0, intent, 0);
            notification.contentIntent = contentIntent;                        
            // The downloader is created on the dialog's thread, and its total size is read right
            // away to set the bar's maximum.
            loader = new FileDownloader(UpdateConfig.getContext(), path, savedir, 1);
            
	        notification.contentView.setProgressBar(R.id.progress, loader.getFileSize(), 0, false);
	        notificationManager.notify(NOTIFY_ID, notification);
	        
            new Thread(new Runnable() {   
                @Override   
                public void run() {   
                    try {   
                    	// Each progress callback becomes a new Message with code 1 and the size in
                    	// its bundle; it is sent to the handler instead of touching the
                    	// notification from this thread.
                    	loader.download(new DownloadProgressListener() {   
                            @Override   
                            public void onDownloadSize(int size) {   
                                Message msg = new Message();   
                                msg.what = 1;   
                                msg.getData().putInt("size", size);   
                                handler.sendMessage(msg);
                            }   
                        });                   
                    } catch (Exception e) {   
                        // Any exception during the transfer is reported as code -1, which cancels
                        // the notification.
                        handler.obtainMessage(-1).sendToTarget(); 
                    }   
                }   
            }).start();   
    	}catch (Exception e) 
    	{      
    	     // Failures during setup, such as creating the downloader, are reported as a server
    	     // connection failure.
    	     e.printStackTrace(); 
    	     Toast.makeText(UpdateConfig.getContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
    	}

    } 
}
