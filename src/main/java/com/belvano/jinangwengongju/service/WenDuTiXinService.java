/*
 * Keeps an ongoing notification that shows a temperature with a three-level status label. onCreate
 * posts it under id 0 first, so view_custom and notify exist before either receiver is registered.
 * The battery receiver uses the system battery temperature, and MyReceiver uses a value from the
 * app broadcast "wendu_bian_hua". Both edit the same RemoteViews and repost notify under id 0.
 * onDestroy removes the notification and unregisters both receivers.
 */
package com.belvano.jinangwengongju.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belvano.jinangwengongju.QuYuMainActivity;
import com.belvano.jinangwengongjufour.R;

public class WenDuTiXinService extends Service {

	private NotificationManager mNotificationManager;
	private RemoteViews view_custom;
	/**
	 * Raw battery temperature in tenths of a degree; 0 until the first battery broadcast arrives.
	 */
	private double BatteryT = 0;
	private MyReceiver myReceiver;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		showNotify();
		myReceiver = new MyReceiver();
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current value at once and
		// replaces the initial reading right after creation.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(myReceiver, new IntentFilter("wendu_bian_hua"));
	}

	public void showNotify() {
		view_custom = new RemoteViews(getPackageName(), R.layout.view_custom);
		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.fengshang);
		// Before any reading this shows "0.0℃" because a double is concatenated, whereas the
		// receivers print a truncated int.
		view_custom.setTextViewText(R.id.wenDu_xian_textv_id, BatteryT * 0.1 + "℃");
		view_custom.setTextViewText(R.id.wenDu_tishi_textv_id, "温度正常");
		view_custom.setTextColor(R.id.wenDu_tishi_textv_id, 0xff99cc00);

		Intent intent = new Intent(this, QuYuMainActivity.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContent(view_custom).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true).setTicker("").setSmallIcon(R.drawable.fengshang).setContentIntent(pi);

		notify = mBuilder.build();
		// Assigning flags drops the auto-cancel flag the builder set, leaving the notification
		// ongoing and not clearable.
		notify.flags = Notification.FLAG_ONGOING_EVENT;
		notify.flags |= Notification.FLAG_NO_CLEAR;
		// Keeping view_custom as contentView means later edits to it appear whenever notify is
		// reposted.
		notify.contentView = view_custom;
		mNotificationManager.notify(0, notify);
	}

	private Notification notify;

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNotificationManager.cancel(0);
		unregisterReceiver(mBatInfoReceiver);
		unregisterReceiver(myReceiver);
	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// 电池温度以0.1℃为单位
				BatteryT = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				view_custom.setTextViewText(R.id.wenDu_xian_textv_id, (int) (BatteryT * 0.1) + "℃");
				// A raw value of 315 becomes 31.5℃, shown as "31℃" in the 30 to 45 band; exactly
				// 30.0 still counts as normal.
				if (BatteryT * 0.1 <= 30) {
					view_custom.setTextViewText(R.id.wenDu_tishi_textv_id, "温度正常");
					view_custom.setTextColor(R.id.wenDu_tishi_textv_id, 0xff99cc00);
				}
				else if (BatteryT * 0.1 > 30 && BatteryT * 0.1 <= 45) {
					view_custom.setTextViewText(R.id.wenDu_tishi_textv_id, "温度偏高");
					view_custom.setTextColor(R.id.wenDu_tishi_textv_id, 0xffffff00);
				}
				else if (BatteryT * 0.1 > 45) {
					view_custom.setTextViewText(R.id.wenDu_tishi_textv_id, "温度过高");
					view_custom.setTextColor(R.id.wenDu_tishi_textv_id, 0xffff0033);
				}
				mNotificationManager.notify(0, notify);
			}
		}

	};

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("wendu_bian_hua")) {
				// The broadcast value is already in degrees. Without a "wendu" extra it falls back
				// to the battery reading minus 2, e.g. 31.5 - 2 = 29.5, shown as "29℃" and normal.
				double wendu = intent.getDoubleExtra("wendu", BatteryT * 0.1 - 2);
				view_custom.setTextViewText(R.id.wenDu_xian_textv_id, (int) (wendu) + "℃");
				if (wendu <= 30) {
					view_custom.setTextViewText(R.id.wenDu_tishi_textv_id, "温度正常");
					view_custom.setTextColor(R.id.wenDu_tishi_textv_id, 0xff99cc00);
				}
				else if (wendu > 30 && wendu <= 45) {
					view_custom.setTextViewText(R.id.wenDu_tishi_textv_id, "温度偏高");
					view_custom.setTextColor(R.id.wenDu_tishi_textv_id, 0xffffff00);
				}
				else if (wendu > 45) {
					view_custom.setTextViewText(R.id.wenDu_tishi_textv_id, "温度过高");
					view_custom.setTextColor(R.id.wenDu_tishi_textv_id, 0xffff0033);
				}
				mNotificationManager.notify(0, notify);
			}
		}
	}
}
