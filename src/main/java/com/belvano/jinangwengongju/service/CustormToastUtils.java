/*
 * Shows a full-screen, non-focusable overlay with a temperature-drop message and removes it after
 * a delay. The view is inflated once in the constructor and reused. show sets the text, then
 * updates the view's layout or adds it to the window manager, and schedules stop on a main-looper
 * Handler. stopToast removes the view only if it is on screen.
 */
package com.belvano.jinangwengongju.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.belvano.jinangwengongjufour.R;

public class CustormToastUtils {

	private WindowManager mWindowManager;
	private View view;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable stop = new Runnable() {
		@Override
		public void run() {
			stopToast();
		}
	};

	/**
	 * Delays in milliseconds, passed as the time argument of show.
	 */
	public static final long TOAST_LONG = 2500;
	public static final long TOAST_SHORT = 2000;
	public static final Integer TOAST_PROCESS_BAR = -1;

	public CustormToastUtils(Context mContext, WindowManager wm) {
		this.mWindowManager = wm;
		view = View.inflate(mContext, R.layout.xianshi_wendu_jiang_layout, null);
	}

	public void show(Integer resourceId, String text, long time) {
		LayoutParams mLayoutParams = new LayoutParams();
		mLayoutParams.x = 0;
		mLayoutParams.y = 0;
		// 全屏显示，需要悬浮窗权限
		mLayoutParams.width = LayoutParams.MATCH_PARENT;
		mLayoutParams.height = LayoutParams.MATCH_PARENT;
		mLayoutParams.gravity = Gravity.CENTER;
		mLayoutParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
		mLayoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		setText(text);
		if (view.isShown()) {
			mWindowManager.updateViewLayout(view, mLayoutParams);
		} else {
			mWindowManager.addView(view, mLayoutParams);
		}
		// A time of 0 or less leaves the overlay up until stopToast is called. The removal runs
		// on the main thread, and one still due from an earlier call no longer cuts this one short.
		handler.removeCallbacks(stop);
		if (time > 0) {
			handler.postDelayed(stop, time);
		}

	}

	public void stopToast() {
		if (view != null && view.isShown()) {
			mWindowManager.removeView(view);
		}
	}

	private void setText(String msg) {
		TextView tv = (TextView) view.findViewById(R.id.custorm_toast_textview);
		// msg is inserted as given; ActionPointService passes its memory difference, such as "7"
		// or "2".
		tv.setText("温度下降：" + msg + "℃\n大幅度的降温还需要耐心等待");
	}
}
