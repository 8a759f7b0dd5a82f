/*
 * Mirrors download state in the notification shade. A receiver handles FIRST_RECEIVER_ACTION
 * broadcasts whose int "type" extra picks an action on the BaseItem in "resolve". Type 6 posts a
 * custom notification, 1 cancels it and then opens the finished APK on a separate thread, 4
 * cancels and drops the item's bookkeeping, and 3 and 9 only cancel. Each notification uses
 * item.Pid.hashCode() as its id; builders maps the Notification to its item and views maps the Pid
 * to its RemoteViews. A one-second Timer walks the DownloadManager's downloading tasks, rewrites
 * the size text in each matching RemoteViews and posts the notification again.
 */
package com.qy.guessyoulike.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.qy.guessyoulike.CaiNiXiHuanMainActivity;
import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.cache.ImageLoader;
import com.qy.guessyoulike.util.AddAppBroadcastReceiver;
import com.qy.guessyoulike.util.Contant;
import com.qy.guessyoulike.util.MyUmengEvent;
import com.qy.lick.R;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @TODO 采用自定义的通知栏管理广播接收器一个服务里只实例化一次通知栏
 */
public class DownReceiverService extends Service {
	// 广播标示
	public static final String ACTION = "com.yyxu.download.services.DownReceiverService";
	
	static final String TAG = "DownReceiverService";
	// 计时器、广播和安装线程同时读写，用并发的Map
	public Map<Notification, BaseItem> builders = new ConcurrentHashMap<Notification, BaseItem>();
	/**
	 * Keyed by Pid so the timer can find the RemoteViews to edit for a running task.
	 */
	public Map<String, RemoteViews> views = new ConcurrentHashMap<String, RemoteViews>();
	NotificationManager mNotificationManager;

	
	public DownloadManager downloadManager;
	// 广播接收器
	DownReceiver receiver;
	public ImageLoader imageLoader;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public void showNotify(BaseItem item) {

		// Falls back to the bundled rank_one icon when the loader has no bitmap for this URL.
		Bitmap bp = imageLoader.getIconBitmap(item.Img);

		RemoteViews remoteView = new RemoteViews(getPackageName(),
				R.layout.caini_xihuan_notice);
		if (bp == null) {
			remoteView.setImageViewResource(R.id.custom_icon, R.drawable.rank_one);
		} else {
			remoteView.setImageViewBitmap(R.id.custom_icon, bp);
		}
		remoteView.setTextViewText(R.id.tv_custom_title, item.PName);

		// Max 100, progress 0, indeterminate, so the bar animates instead of showing a percentage.
		remoteView.setProgressBar(R.id.notice_progreBar_id, 100, 0, true);

		// 创建一个类似通知栏应用点击的跳转
		Intent m = new Intent(this, CaiNiXiHuanMainActivity.class);
		m.putExtra("resolve", item);
		m.putExtra("xingji", item.Xingji);
		// Using Pid.hashCode() as the request code keeps each item's PendingIntent distinct;
		// FLAG_CANCEL_CURRENT replaces an earlier one for the same item.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, item.Pid.hashCode(), m,
				PendingIntent.FLAG_CANCEL_CURRENT);

		@SuppressWarnings("deprecation")
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this).setContent(remoteView)
			    .setWhen(System.currentTimeMillis())
			    .setTicker(item.PName)
			    .setPriority(Notification.PRIORITY_DEFAULT)
			    .setAutoCancel(true)
				.setTicker(item.PName)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentIntent(pendingIntent);
		 Notification	notify1 = mBuilder.build();
		// Ongoing and no-clear keep the notification from being swiped away while the download
		// runs.
		notify1.flags |= Notification.FLAG_ONGOING_EVENT;
		notify1.flags |= Notification.FLAG_NO_CLEAR;
		// The timer edits this same RemoteViews instance through views and posts nt again, so the
		// edits show up.
		notify1.contentView = remoteView;

		// Same id that the cancel calls and the timer's notify use.
		mNotificationManager.notify(item.Pid.hashCode(), notify1);
		builders.put(notify1, item);
		views.put(item.Pid, remoteView);
	}
	
	  /**
	   * Decodes a file at reduced size: the first decode reads only the bounds, then inSampleSize
	   * = height / 50 clamped to 1..3, e.g. 30px gives 1, 120px gives 2, 400px gives 3.
	   */
	  public static Bitmap getBitMap(String bitmapPath)
	    {
	        BitmapFactory.Options opt = new BitmapFactory.Options();
	        opt.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(bitmapPath, opt);
	        
	        int height = opt.outHeight;
	             // 设置显示图片的大小为 50*50        
	        height = height / 50 ;               
	        // opt.inSampleSize 是缩略图大小，应该是2的倍数
	        if(height <= 0)
	        	height = 1;
	        else if(height > 3)
	        	height = 3;
	        opt.inSampleSize = height;    //这里一定要将其设置回false
	        opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(bitmapPath, opt);
	        
	    }

	/**
	 * 封装的获取默认pendIntent的方法
	 * 
	 */
	public PendingIntent getDefaultIntent(int flags) {
		// Request code 1 with an empty intent, so it opens nothing specific.
		return PendingIntent.getActivity(this, 1,
				new Intent(), flags);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化通知栏管理器
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 初始化receiver
		receiver = new DownReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Contant.FIRST_RECEIVER_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		// 初始化下载管理
		downloadManager = DownloadManager.getInstance(this);
		imageLoader = new ImageLoader(this);
		fangWenThread();
		registerAddReceiver();
	}
	
	
	public void registerAddReceiver(){
		addReceiver = new AddAppBroadcastReceiver();
		IntentFilter ofilter = new IntentFilter();
		ofilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a package: data URI, so the filter needs this scheme to
		// match them.
		ofilter.addDataScheme("package");
		registerReceiver(addReceiver, ofilter);
	}

	private AddAppBroadcastReceiver addReceiver;

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Both receivers registered in onCreate are released, and the timer is stopped so no
		// updates post after the service ends.
		unregisterReceiver(receiver);
		unregisterReceiver(addReceiver);
		timer.cancel();
	}

	/**
	 * @TODO action 定义 数字不能变 当单个task状态更改时通过此通知栏刷新
	 */
	private class DownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			
			// Only FIRST_RECEIVER_ACTION is acted on; each case below dereferences item.Pid.
			if (intent != null && intent.getAction().equals(Contant.FIRST_RECEIVER_ACTION)) {
				// 获取Extra信息
				int type = intent.getIntExtra("type", -1);
				BaseItem item = intent.getParcelableExtra("resolve");
				switch (type) {
				// notify可以根据id更新
				case 1:
					// 此时表明已经下载完毕--安装
					mNotificationManager.cancel(item.Pid.hashCode());
					// Records a downloaded event for the item before its notification bookkeeping
					// is dropped.
					MyUmengEvent.downloaded(DownReceiverService.this, item);
					deleNotification(item);
					break;
				case 3:
					mNotificationManager.cancel(item.Pid.hashCode());
					break;
				case 4:
					// 暂停状态---移除通知栏
					try {
						// Removing entries of a ConcurrentHashMap while iterating its key set does
						// not throw ConcurrentModificationException.
						Iterator<Notification> it = builders.keySet()
								.iterator();
						while (it.hasNext()) {
							Notification nt = it.next();
							BaseItem baseItem = builders.get(nt);
							if (baseItem.Pid.equals(item.Pid)) {
								builders.remove(nt);
								views.remove(item.Pid);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mNotificationManager.cancel(item.Pid.hashCode());
					break;
				case 6:
					// 开始下载，显示通知栏
					MyUmengEvent.download(DownReceiverService.this, item);
					showNotify(item);
					break;
				case 9:
					mNotificationManager.cancel(item.Pid.hashCode());
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * NEW_TASK is needed because the activity is started from a Service context; the APK MIME type
	 * routes the file to the package installer.
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 文件file的MIME类型
		String type = "application/vnd.android.package-archive";
		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file), type);
		// 跳转
		startActivity(intent);

	}
	/**
	 * Runs on a new thread: builds FILE_ROOT/<PName>@#@<Version>.apk, opens it only if its
	 * canonical path lies under FILE_ROOT, then removes the item from builders and views.
	 */
	public void deleNotification(BaseItem item) {
		new Thread() {
			public void run() {
				super.run();
				try {
					File root = new File(StorageUtils.FILE_ROOT + "/");
					File file = new File(StorageUtils.FILE_ROOT + "/" + item.PName + "@#@"
							+ item.Version + ".apk");
					if (isInsideFolder(root, file)) {
						openFile(file);
					}
					Iterator<Notification> it = builders.keySet().iterator();
					while (it.hasNext()) {
						Notification nt = it.next();
						BaseItem baseItem = builders.get(nt);
						if (baseItem.Pid.equals(item.Pid)) {
							builders.remove(nt);
							views.remove(item.Pid);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Canonical paths resolve ".." and links; appending the separator keeps /root2/x from matching
	 * /root. For example, a PName of ../x resolves outside the root and is not opened.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	private Timer timer;

	/**
	 * Starts the progress refresher; runs at once, then every 1000 ms on the Timer's own thread.
	 */
	public void fangWenThread() {
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				try {
					List<DownloadTask> list=downloadManager.mDownloadingTasks ;
					for (int i = 0; i < list.size(); i++) {
						BaseItem item = list.get(i).getBaseItem();
					
						Iterator<Notification> it = builders.keySet()
								.iterator();
						while (it.hasNext()) {
							Notification nt = it.next();
							BaseItem baseItem = builders.get(nt);
							if (baseItem.Pid.equals(item.Pid)) {
								// Bytes to MiB, e.g. 1,572,864 bytes gives 1.5, so with FileSize
								// "12.3" the text reads 1.5M/12.3M.
								double ds = item.downloadSize / (1024.0 * 1024.0);
								
								String	s=  format1.format(ds);
										// showNotify puts into builders and views together, so a
										// Pid found in builders has a RemoteViews here.
										RemoteViews remot = views.get(item.Pid);
										remot.setTextViewText(
										// id为自定义文件描述
												R.id.lvw_custom_description,
												// 显示已下载大小/总大小
												s + "M/" + item.FileSize+"M");
										mNotificationManager.notify(item.Pid.hashCode(),
												nt);
							}
						}
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	/**
	 * A field initializer, so it exists before onCreate starts the timer that uses it.
	 */
	private NumberFormat format1 =  NumberFormat.getNumberInstance();

}
