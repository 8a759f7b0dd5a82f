/*
 * Checks a remote update interface and, when it reports an update, asks the user whether to
 * download it. The constructor starts GengXing, which reads the installed version code on a new
 * thread and builds the request URL with getUrl. It then calls setJson, which parses the reply
 * and, for state "1", stores the download URL. setJson then shows the dialog on that same worker
 * thread, and choosing to update starts DownService with the stored URL.
 */
package com.belvano.jinangwengongju.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.belvano.jinangwengongju.util.HttpGet;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class RuanJiangengxing {
	private Context context;
	private static String SFGX = "";
	private String url;

	public RuanJiangengxing(Context context) {
		this.context = context;
		GengXing();
	}

	/**
	 * 拼接请求更新接口的地址
	 */
	public String getUrl(String tid, int versioncode) {
		// The tid argument is not used; the channel text comes from getChannel again.
		return "http://update.example/UpdateInterface.ashx?json={\"packagename\":\"com.quyugong.shouyouzhushou\",\"versioncode\":\""
				+ versioncode + "\",\"tid\":\"" + getChannel(context) + "\"}";
	}

	/**
	 * 判断是否更新
	 */
	public void GengXing() {
		new Thread() {
			public void run() {
				super.run();
				try {
					Log.e("进入ruanjian", "kfjlkajkj");
					// If that package is not installed, NameNotFoundException ends the check with
					// only a stack trace.
					int versioncode = context.getPackageManager()
							.getPackageInfo("com.quyugong.shouyouzhushou", 0).versionCode;
					SFGX = getUrl(getChannel(context), versioncode);
					setJson();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			};
		}.start();
	};

	/**
	 * 更新提示
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件有更新");
		builder.setMessage("检测到版本有更新，立即更新吗");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, DownService.class);
				intent.putExtra("url", RuanJiangengxing.this.url);
				context.startService(intent);
				dialog.dismiss();
				// 对话框关闭后结束该线程的消息循环
				Looper.myLooper().quit();
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 对话框关闭后结束该线程的消息循环
				Looper.myLooper().quit();
			}
		});
		// This runs on the GengXing worker thread, which has no looper; prepare and loop give the
		// dialog one and block here until a button quits it. Only those buttons can quit it,
		// because the dialog is not cancelable.
		Looper.prepare();
		Dialog noticeDialog = builder.create();
		noticeDialog.setCancelable(false);
		noticeDialog.show();
		Looper.loop();
	}

	public void setJson() {
		try {
			String result = HttpGet.getResult(SFGX);
			Log.e("result", "result1111111===" + result);
			// A reply of "0" means nothing to do. Any other reply must be JSON with "cstate" and
			// "url", or the exception is only printed.
			if (!("0".equals(result))) {
				JSONObject dataJson = new JSONObject(result);
				String status = dataJson.getString("cstate");
				String url = dataJson.getString("url");

				if ("1".equals(status)) {
					setUrl(url);
					showNoticeDialog();
				} else if ("2".equals(status)) {

				} else if ("".equals(status)) {
					Log.e("更新", "kdfjlksajf");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存下载地址
	 */
	public void setUrl(String str) {
		this.url = str;
	}

	/**
	 * @return 推广码
	 */
	public static String getChannel(Context context) {
		try {
			// 读取channel.txt的全部内容
			InputStream is = context.getAssets().open("channel.txt");
			// available() is taken as the whole asset size, so the text is read in one call; an
			// IOException becomes a RuntimeException.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer, "UTF-8");
			return text;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
