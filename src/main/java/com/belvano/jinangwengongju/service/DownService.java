/*
 * Downloads an update package in the background and hands it to the system installer. Each start
 * intent carries a "url" extra, and onStartCommand wraps it in a Down task on a one-thread
 * executor. Down asks getContentLength for the size, then streams the body into a file under
 * getFilesDir(). While it does so it broadcasts the byte count and updates a progress notification
 * keyed by the URL's hash. Completion or failure goes through Downhandler back to the thread that
 * built the task, which opens the installer or shows a toast and removes the notification.
 */
package com.belvano.jinangwengongju.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.belvano.jinangwengongju.util.HttpGet;
import com.belvano.jinangwengongjufour.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 后台下载更新安装包
 */
public class DownService extends Service {

	/**
	 * Message codes sent from the download thread to Downhandler; handleMessage reacts only to
	 * DOWN_COMPLETE and DOWN_ERROR.
	 */
	static final int DOWN_PROGRESS = 1;
	static final int DOWN_COMPLETE = 2;
	static final int DOWN_ERROR = 3;
	static final int SDCARD_NO = 4;

	NotificationManager updateNotificationMgr;

	File path;
	ThreadPoolExecutor executor;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The app's own folder, which other apps can read from but not write to.
		path = getFilesDir();
		// A single worker means a second request waits until the running download ends.
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		updateNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can pass a null intent when it restarts the service; there is no URL then, so
		// nothing is queued.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		String url = intent.getStringExtra("url");
		try {
			executor.submit(new Down(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Forwards each message to its Down. Down is built inside onStartCommand, so this handler uses
	 * the main thread's looper, and the toast and startActivity run there.
	 */
	static class Downhandler extends Handler {

		Down reference;

		Downhandler(Down d) {
			reference = d;
		}

		@Override
		public void handleMessage(Message msg) {
			reference.handleMessage(msg);
		}

	}

	class Down implements Runnable {
		String urlStr;
		Downhandler downhandler = new Downhandler(this);
		File apkFile;
		int contentLength;
		int count = 0;
		NotificationCompat.Builder builder;

		Down(String url) {
			this.urlStr = url;
			if (!path.exists()) {
				path.mkdirs();
			}
			// The file name is fixed, so each new task deletes the previous package before
			// downloading.
			apkFile = new File(path, "手游助手.apk");
			if (apkFile.exists()) {
				apkFile.delete();
			}
			builder = new NotificationCompat.Builder(
					DownService.this)
					.setSmallIcon(R.drawable.action_point_normal)
					.setWhen(System.currentTimeMillis()).setContentTitle("正在更新下载")
					.setProgress(100, 0, true).setAutoCancel(false)
					.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
			// The URL's hashCode is the notification id, reused by updateData and cancel so they
			// act on this same notification.
			updateNotificationMgr.notify(urlStr.hashCode(), builder.build());

		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_COMPLETE:
				openFile(apkFile);
				updateNotificationMgr.cancel(urlStr.hashCode());

				break;
			case DOWN_ERROR:
				updateNotificationMgr.cancel(urlStr.hashCode());
				Toast.makeText(DownService.this, "更新失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

		/*
		 * 打开文件
		 */
		private void openFile(File f) {
			Intent intent = new Intent();
			// 设置intent的Action属性
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// 设置intent的data和Type属性。
			String str = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(f), str);
			// 跳转
			startActivity(intent);

		}

		private void updateData() {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				// The long arithmetic keeps count*100 from overflowing int; for example, 6,000 of
				// 12,000 bytes gives 50.
				builder.setProgress(100, (int) (count * 100L / contentLength), false);
				builder.setContentText((count * 100L / contentLength) + "%");
				updateNotificationMgr.notify(urlStr.hashCode(), builder.build());
			}
		}

		@Override
		public void run() {
			try {
				Log.e("downservice", urlStr);
				contentLength = getContentLength(urlStr);
				// HttpURLConnection reports -1 when the server sends no size, so the task ends
				// with DOWN_ERROR before any data is read.
				if (contentLength < 0) {
					downhandler.sendEmptyMessage(DOWN_ERROR);
				} else {

					InputStream st = HttpGet.getStreamFromNetwork(urlStr);
					if (st == null) {
						downhandler.sendEmptyMessage(DOWN_ERROR);
					} else {
						byte buf[] = new byte[1024 * 12];
						int p = 0;
						FileOutputStream os = new FileOutputStream(apkFile);
						Intent intent;
						count = 0;
						int percent = 0;
						while ((p = st.read(buf)) != -1) {
							os.write(buf, 0, p);
							count = count + p;

							// Every chunk broadcasts the running byte total under "resolve",
							// whatever the notification throttle below decides.
							intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("resolve", count);

							// 设置Broadcast对应的Action
							intent.setAction("android.progress.xiazai");

							// 发送Broadcast
							sendBroadcast(intent);

							int current = (int) (count * 100L / contentLength);

							// 进度每前进3%以上才刷新一次通知
							if (percent == 0 || current - 3 > percent) {
								percent += 3;
								updateData();
							}
						}
						os.close();
						st.close();
						// World-readable so the installer started by openFile can read a file kept
						// in app-private storage.
						apkFile.setReadable(true, false);
						// A final refresh so the notification shows the last percentage even if
						// the throttle skipped it.
						updateData();
						downhandler.sendEmptyMessage(DOWN_COMPLETE);
					}
				}
			} catch (Exception e) {
				downhandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	}

	private int getContentLength(String url) throws MalformedURLException,
			IOException {
		HttpURLConnection conn;
		// A URL that already has a query string gets "&do=getfilesize" for the size request only;
		// the download itself uses the plain URL.
		if (url.contains("?")) {
			conn = (HttpURLConnection) new URL(url + "&do=getfilesize")
					.openConnection();
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
		}
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(30000);
		conn.connect();
		int totalSize = conn.getContentLength();
		conn.disconnect();
		return totalSize;
	}
}
