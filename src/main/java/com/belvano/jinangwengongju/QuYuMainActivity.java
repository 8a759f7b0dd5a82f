/*
 * Shows the battery temperature on the main screen and runs a cooling action that frees memory for
 * the top activity's package, then shows a reading two degrees lower. onCreate registers
 * mBatInfoReceiver, which keeps BatteryT and the temperature label current and rebroadcasts the
 * value under the action wendu_bian_hua. It also starts ActionPointService when its floating view
 * is absent or not on screen, and starts a background check whose reply reaches handler to show or
 * hide the new-content hint. A tap on the start label runs cleanMemory on a worker thread. After a
 * five-second pause that thread posts to MyHandler, which updates the labels and broadcasts the
 * lowered value. BatteryT is written by the receiver and read by both handlers and both broadcast
 * helpers.
 */
package com.belvano.jinangwengongju;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvano.jinangwengongju.service.ActionPointService;
import com.belvano.jinangwengongju.service.RuanJiangengxing;
import com.belvano.jinangwengongju.util.ActionPointUtils;
import com.belvano.jinangwengongju.util.DeviceInfo;
import com.belvano.jinangwengongju.util.HttpGet;
import com.belvano.jinangwengongju.view.SheZhiActivity;
import com.belvano.jinangwengongjufour.R;
import com.qy.guessyoulike.CaiNiXiHuanMainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主界面：显示电池温度并执行降温
 */
public class QuYuMainActivity extends Activity {

    private ImageView fengshan;
    private Animation operatingAnim;
    private MyHandler myHandler;
    private static final int JIANGWEN_WANCHENG_STATUS = 1;
    private TextView sheZhi_textVie;//设置
    private TextView dangQian_wenDu_textVie;//当前温度
    private TextView kaiShi_jianWen_textVie;//开始降温
    private TextView xianJian_wenDu_textVie;//降温提示
    private TextView caini_xihuan_textVie;//猜你喜欢
    private TextView tishi_ne_textVie;//有没有新内容提示
    private SharedPreferences sp;
    /**
     * Raw EXTRA_TEMPERATURE value in tenths of a degree Celsius, so 352 means 35.2 °C; it stays 0
     * until the first battery broadcast arrives.
     */
    private double BatteryT;

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // A missing extra gives 0. The cast below truncates, so a raw 352 becomes 35.2 and
                // shows as 35℃.
                BatteryT = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                dangQian_wenDu_textVie.setText("当前温度：" + (int) (BatteryT * 0.1) + "℃");
                // Every battery-change broadcast re-announces the raw temperature, so after
                // cooling the value broadcast by sendCooledWendu can be replaced on the next
                // battery update.
                sendCurrentWendu();
            }
        }
    };

    /**
     * Broadcasts the reading in degrees as a double, e.g. 35.2 for a raw 352; before any battery
     * broadcast it sends 0.0.
     */
    public void sendCurrentWendu() {
        Intent intent = new Intent();
        intent.setAction("wendu_bian_hua");
        intent.putExtra("wendu", BatteryT * 0.1);
        sendBroadcast(intent);
    }

    /**
     * For a raw 352 this sends 33.2; MyHandler calls it once the cooling delay is over.
     */
    public void sendCooledWendu() {
        Intent intent = new Intent();
        intent.setAction("wendu_bian_hua");
        // Same action as sendCurrentWendu but 2 degrees lower, matching the "done" text set
        // in MyHandler.
        intent.putExtra("wendu", BatteryT * 0.1 - 2);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qu_yu_main);
        // ActionPointService opens the same preferences file for the floating view's saved
        // position.
        sp = getSharedPreferences("shifou_piaofu", MODE_PRIVATE);
        // Receiver callbacks run on the main thread, so the first one cannot arrive before
        // initView below has assigned the label it writes; the receiver is removed again in
        // onDestroy.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        initView();
        initPiaoFu();
        checkNewContent();
        new RuanJiangengxing(this);
        MobclickAgent.openActivityDurationTrack(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * Runs the request on a new thread and passes DeviceInfo.getIMEI as a query parameter. A reply
     * of "0" posts code 1 and "1" posts code 2, while any other reply posts nothing and leaves the
     * hint as the layout set it. The view change goes through handler because this thread is not
     * the main thread.
     */
    public void checkNewContent() {
        new Thread() {
            public void run() {
                String status = HttpGet.getResult("http://api.example/API/get/mcasechange.ashx?imei=" + DeviceInfo.getIMEI(QuYuMainActivity.this) + "&td=14&mid=31");
                Log.e("", "http://api.example/API/get/mcasechange.ashx?imei=" + DeviceInfo.getIMEI(QuYuMainActivity.this) + "&td=14&mid=31" + status);
                if ("0".equals(status)) {
                    handler.sendEmptyMessage(1);
                } else if ("1".equals(status)) {
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();

    }

    /**
     * The check reads the static view that ActionPointService shares, so the service is started
     * only when that view is null or not on screen; shiFou_piaoFu is then recorded as true.
     */
    private void initPiaoFu() {
        if (ActionPointService.actionPointView == null || !ActionPointService.actionPointView.isShown()) {
            startPoint();
            sp.edit().putBoolean("shiFou_piaoFu", true).commit();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it takes that thread's
     * looper and can safely change views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 hides the new-content hint, 2 shows it; these codes come from checkNewContent.
            switch (msg.what) {
                case 1:
                    tishi_ne_textVie.setVisibility(View.GONE);
                    break;
                case 2:
                    tishi_ne_textVie.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }


        }
    };

    private void startPoint() {
        this.startService(new Intent(this, ActionPointService.class));
    }

    private void initView() {
        // Must run before any click, because the click handler uses operatingAnim and cleanMemory
        // posts to myHandler.
        getAnimAndHandler();
        sheZhi_textVie = (TextView) findViewById(R.id.quyuMain_shezhi_textv_id);
        // Each label gets its own MyOnListener, but all of them route through the same switch on
        // the view id.
        sheZhi_textVie.setOnClickListener(new MyOnListener());
        fengshan = (ImageView) findViewById(R.id.quyuMain_fengshan_imageve_id);
        dangQian_wenDu_textVie = (TextView) findViewById(R.id.quyuMain_danqian_went_textv_id);
        xianJian_wenDu_textVie = (TextView) findViewById(R.id.quyuMain_xianJian_wenDu_id);
        kaiShi_jianWen_textVie = (TextView) findViewById(R.id.quyuMan_kaiShi_jianWen_id);
        kaiShi_jianWen_textVie.setOnClickListener(new MyOnListener());
        caini_xihuan_textVie = (TextView) findViewById(R.id.quyuMan_cainixihuan_id);
        caini_xihuan_textVie.setOnClickListener(new MyOnListener());
        tishi_ne_textVie = (TextView) findViewById(R.id.quyuMan_youmeiyounew_id);
    }

    /**
     * operatingAnim is loaded once here and reused for every tap on the start label.
     */
    private void getAnimAndHandler() {
        //获得handler
        myHandler = new MyHandler();
        //风轮旋转动画
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Settings opens SheZhiActivity. The start label spins the fan and calls cleanMemory. The
     * recommendation label opens CaiNiXiHuanMainActivity and hides the new-content hint.
     */
    public class MyOnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.quyuMain_shezhi_textv_id:
                    Intent intent = new Intent(QuYuMainActivity.this, SheZhiActivity.class);
                    startActivity(intent);
                    break;
                case R.id.quyuMan_kaiShi_jianWen_id:
                    //显示正在降温
                    fengshan.startAnimation(operatingAnim);
                    // The label keeps this text and colour until MyHandler receives
                    // JIANGWEN_WANCHENG_STATUS.
                    kaiShi_jianWen_textVie.setText("玩命降温中...");
                    kaiShi_jianWen_textVie.setTextColor(0xffcc0033);
                    //进行降温
                    cleanMemory();
                    break;
                case R.id.quyuMan_cainixihuan_id:
                    Intent i = new Intent(QuYuMainActivity.this, CaiNiXiHuanMainActivity.class);
                    startActivity(i);
                    tishi_ne_textVie.setVisibility(View.GONE);
                    break;
            }
        }
    }

    //清理内存
    public void cleanMemory() {
        // Frees memory for the package of the top activity, then waits five seconds before posting
        // completion, so the fan spins for at least that long. An exception from any step is only
        // printed, and no message is posted, so the fan keeps spinning and the label keeps its
        // in-progress text.
        new Thread() {
            @Override
            public void run() {
                try {
                    String packageName = ActionPointUtils.getTopActivityPackageName(QuYuMainActivity.this);
                    ActionPointUtils.freeMemory(QuYuMainActivity.this, packageName);
                    Thread.sleep(5000);
                    myHandler.sendEmptyMessage(JIANGWEN_WANCHENG_STATUS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 降温和温度提示
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JIANGWEN_WANCHENG_STATUS:
                    //显示降温完成
                    fengshan.clearAnimation();
                    xianJian_wenDu_textVie.setText("大幅降温需要时间较长请耐心等待");
                    // Subtracts after truncating, so a raw 352 shows 35 − 2 = 33℃ while
                    // sendCooledWendu sends 33.2.
                    dangQian_wenDu_textVie.setText("当前温度：" + ((int) (BatteryT * 0.1) - 2) + "℃");
                    kaiShi_jianWen_textVie.setText("降温完成");
                    // With clickability off, the start label ignores further taps, so cooling runs
                    // only once per activity instance.
                    kaiShi_jianWen_textVie.setClickable(false);
                    kaiShi_jianWen_textVie.setTextColor(0xff99cc00);
                    sendCooledWendu();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mBatInfoReceiver);
    }
}
