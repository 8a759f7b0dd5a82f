/*
 * A settings screen with switches for two background services: a floating window service
 * (ActionPointService) and a notification service (WenDuTiXinService). Each switch state is saved
 * in the private "shifou_piaofu" preferences under the keys "shiFou_piaoFu" and "notice". onCreate
 * opens the preferences, then initView wires the views and calls initPiaoFu, which sets each
 * switch image from the stored value. The floating-window switch also checks whether
 * ActionPointService's static view is currently shown. The notification switch relies only on the
 * noti field. The screen can also open the cooling-tips activity and reports resume and pause to
 * MobclickAgent.
 */
package com.belvano.jinangwengongju.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvano.jinangwengongju.service.ActionPointService;
import com.belvano.jinangwengongju.service.WenDuTiXinService;
import com.belvano.jinangwengongjufour.R;
import com.umeng.analytics.MobclickAgent;

public class SheZhiActivity extends Activity {
	// 返回
	private TextView fanHui_textVie;
	// 飘浮窗口开关
	private TextView shiFou_piaoFu_textVie;
	// 小技巧
	private TextView xiaoJiQiao_textVie;
	// 显示通知栏
	private TextView tonzhi_lan_textVie;

    //控制通知栏的开光
	private boolean noti = false;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_she_zhi);
		// sp must be set before initView runs, because initPiaoFu reads it at the end of initView.
		sp = getSharedPreferences("shifou_piaofu", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {

		fanHui_textVie = (TextView) findViewById(R.id.sheZhi_fanHui_textv_id);
		fanHui_textVie.setOnClickListener(new MyOnListener());

		shiFou_piaoFu_textVie = (TextView) findViewById(R.id.sheZhi_shiFou_piaoFu_textVie_id);
		shiFou_piaoFu_textVie.setOnClickListener(new MyOnListener());

		xiaoJiQiao_textVie = (TextView) findViewById(R.id.sheZhi_xiaoJiQiao_textVie_id);
		xiaoJiQiao_textVie.setOnClickListener(new MyOnListener());

		tonzhi_lan_textVie = (TextView) findViewById(R.id.sheZhi_tizhilan_textVie_id);
		tonzhi_lan_textVie.setOnClickListener(new MyOnListener());

        //初始化
		initPiaoFu();
	}

	/**
	 * One shared click handler routes by view id; the instances hold no state, so giving each view
	 * its own instance changes nothing.
	 */
	private class MyOnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.sheZhi_fanHui_textv_id:
				finish();
				break;

			case R.id.sheZhi_shiFou_piaoFu_textVie_id:
				// 判断服务是否开启 ;
                //如果是悬浮窗口打开状态
				if (ActionPointService.actionPointView != null
						&& ActionPointService.actionPointView.isShown()) {
					// The branch follows the live view rather than the stored flag, so a tap
					// switches whatever state the window is actually in.
					stopPoint();
					shiFou_piaoFu_textVie
							.setBackgroundResource(R.drawable.setting_notice_switch_off);
					// 表示为 false ； 关闭悬浮窗口；
					sp.edit().putBoolean("shiFou_piaoFu", false).commit();
				} else {
					// 打开服务并开启悬浮窗口；
					startPoint();
					shiFou_piaoFu_textVie
							.setBackgroundResource(R.drawable.setting_notice_switch_on);

					sp.edit().putBoolean("shiFou_piaoFu", true).commit();
				}

				break;
			case R.id.sheZhi_tizhilan_textVie_id:
                //通知栏开关，通过判断noti的值来确定通知栏的开关
				if (!noti) {
					// Starting and stopping here depend only on noti, which mirrors the stored
					// "notice" value.
					startNotice();
					tonzhi_lan_textVie
							.setBackgroundResource(R.drawable.setting_notice_switch_on);
					sp.edit().putBoolean("notice", true).commit();

					noti = true;
				} else {
					stopNotice();
					tonzhi_lan_textVie
							.setBackgroundResource(R.drawable.setting_notice_switch_off);
					sp.edit().putBoolean("notice", false).commit();

					noti = false;
				}
				break;

			case R.id.sheZhi_xiaoJiQiao_textVie_id:
				// 打开降温小技巧页面
				Intent intent = new Intent(SheZhiActivity.this,
						JiangWenJiQiaoActivity.class);
				startActivity(intent);
				
				break;


			default:
				break;
			}

		}
	}

	private void initPiaoFu() {
		// 判断当前的悬浮窗口状态 boolin false 表示关闭 ； true 表示打开
		boolean shiFou_piaoFu = sp.getBoolean("shiFou_piaoFu", false);
		if (shiFou_piaoFu) {
			shiFou_piaoFu_textVie
					.setBackgroundResource(R.drawable.setting_notice_switch_on);

			// The stored flag says on, so the service is started only when no window is visible,
			// for example after it was stopped outside this screen.
			if (ActionPointService.actionPointView == null
					|| !ActionPointService.actionPointView.isShown()) {

				startPoint();
			}

		} else {
			// 表示悬浮窗口已经处于开启状态 ，并保持 值在 "shiFou_piaoFu" sp 中
			if (ActionPointService.actionPointView != null
					&& ActionPointService.actionPointView.isShown()) {
				// The stored flag says off but a window is showing, so the flag is rewritten to
				// true and the preference follows the running window.
				shiFou_piaoFu_textVie
						.setBackgroundResource(R.drawable.setting_notice_switch_on);

				sp.edit().putBoolean("shiFou_piaoFu", true).commit();
			} else {
				shiFou_piaoFu_textVie
						.setBackgroundResource(R.drawable.setting_notice_switch_off);
			}

		}

		// This only sets the switch image; it does not start or stop the notification service.
		noti = sp.getBoolean("notice", false);
		if (noti) {
			tonzhi_lan_textVie
					.setBackgroundResource(R.drawable.setting_notice_switch_on);
		} else {
			tonzhi_lan_textVie
					.setBackgroundResource(R.drawable.setting_notice_switch_off);
		}

	}

	private void startPoint() {
		Intent service = new Intent(SheZhiActivity.this,
				ActionPointService.class);
		startService(service);
	}

	private void stopPoint() {
		Intent service = new Intent(SheZhiActivity.this,
				ActionPointService.class);
		stopService(service);

	}

	private void startNotice() {
		Intent notice = new Intent(SheZhiActivity.this,
				WenDuTiXinService.class);
		startService(notice);

	}

	private void stopNotice() {
		Intent notice = new Intent(SheZhiActivity.this,
				WenDuTiXinService.class);
		stopService(notice);

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.she_zhi, menu);
		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Paired with the onResume call so that MobclickAgent can close the timed session for this
		// screen.
		MobclickAgent.onPause(this);
	}
}
