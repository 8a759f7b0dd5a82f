/*
 * Runs a foreground service that keeps a small floating view above other apps. The user can drag
 * the view, it snaps to the nearest edge, and a tap frees memory and shows a full-screen overlay
 * with the result. onCreate builds the window parameters from the saved position. Each
 * onStartCommand inflates or reuses the static actionPointView, attaches the touch listener and
 * adds the view to the window manager if it is not shown. A tap switches to the linfeng state and
 * runs clean_myself on a worker thread. After a three-second pause, handler_showText shows the
 * overlay through CustormToastUtils and switches back to xuehua. QuYuMainActivity reads the static
 * view to decide whether to start this service.
 */
package com.belvano.jinangwengongju.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvano.jinangwengongju.util.ActionPointUtils;
import com.belvano.jinangwengongjufour.R;

import java.lang.reflect.Field;

public class ActionPointService extends Service implements OnClickListener,
        View.OnLongClickListener {

    /**
     * getOnTouchView and cleanedMemory toggle linfeng and xuehua in opposite directions, so after
     * either call only one of the two is visible.
     */
    private LinearLayout linfeng;
    private ImageView xuehua;
    /**
     * Static, so it outlives a service instance. A later onStartCommand reuses it instead of
     * inflating again.
     */
    public static View actionPointView;
    private WindowManager mWindowManager;
    private LayoutParams mLayoutParams;
    private CustormToastUtils mCustormToastUtils;
    Context mpthis;

    public ActionPointService() {
        super();
    }

    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Calls startForeground with notification id 64 and an empty Notification.
     */
    private void gainPriority() {
        Notification note = new Notification();
        startForeground(64, note);
    }

    private void showToast(Integer id, String info, long time) {
        mCustormToastUtils.show(id, info, time);
    }

    final int CLEANTASK = 0x1;
    final int CLEANMEMORY = 0x2;
    /**
     * Available memory read before and after freeMemory, in whatever units
     * ActionPointUtils.getAvailMemory returns.
     */
    private long availMemoryBefore = 0;
    private long currentAvailMemory = 0;
    private static String result = "";

    /**
     * Computes available memory before freeMemory minus available memory after it. A difference
     * below 4, including any negative value, becomes "2": 10 and 3 give "7", while 10 and 12 give
     * "2". After three seconds the string goes to handler_showText as CLEANMEMORY. An exception is
     * swallowed, so no overlay appears and the linfeng state stays visible.
     */
    public void clean_myself() {// 清理内存
        new Thread() {
            public void run() {
                try {
                    // 记录加速前可用内存数
                    availMemoryBefore = ActionPointUtils
                            .getAvailMemory(ActionPointService.this);
                    String packageName = ActionPointUtils
                            .getTopActivityPackageName(ActionPointService.this);
                    ActionPointUtils.freeMemory(ActionPointService.this,
                            packageName);
                    currentAvailMemory = ActionPointUtils
                            .getAvailMemory(ActionPointService.this);
                    long temp = availMemoryBefore - currentAvailMemory;
                    if (temp < 4) {
                        result = "2";
                    } else {
                        result = String.valueOf(temp);
                    }
                    Message msg = new Message();
                    msg.what = CLEANMEMORY;
                    msg.obj = result;
                    Thread.sleep(3000);
                    handler_showText.sendMessage(msg);
                } catch (Exception e) {
                }

            }
        }.start();
    }

    /**
     * Built while the service is constructed on the main thread, so the overlay and the view swap
     * in handleMessage run there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler_showText = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CLEANMEMORY) {
                String result = (String) msg.obj;
                showToast(R.drawable.action_point_normal, result,
                        CustormToastUtils.TOAST_SHORT);
                cleanedMemory();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mpthis = this;
        gainPriority();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mCustormToastUtils = new CustormToastUtils(this, mWindowManager);
        SharedPreferences sp = getSharedPreferences("shifou_piaofu",
                MODE_PRIVATE);
        mLayoutParams = new LayoutParams();
        // 恢复上次保存的位置
        mLayoutParams.x = sp.getInt("pos_x", 0);

        mLayoutParams.y = sp.getInt("pos_y", 0);
        // 窗口宽高等于图标的宽和高，需要悬浮窗权限
        mLayoutParams.width = 80;// 不能小于view 的宽度
        mLayoutParams.height = 80;// 不能小于view 的高度
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input going to whatever window is underneath.
        mLayoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;

    }

    public void getOnTouchView() {
        xuehua.setVisibility(View.GONE);
        linfeng.setVisibility(View.VISIBLE);
    }

    public void cleanedMemory() {
        xuehua.setVisibility(View.VISIBLE);
        linfeng.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout into the static actionPointView, caches its two child views and starts
     * the rotation on the infoOperating image. initActionPointView calls it only when no view
     * exists yet.
     */
    public void initPointView() {
        // 风轮旋转动画
        Animation operatingAnim = AnimationUtils.loadAnimation(ActionPointService.this, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
        actionPointView = View.inflate(this,
                R.layout.service_fengshan_imager_layout, null);
        linfeng = (LinearLayout) actionPointView.findViewById(R.id.fenshang_ling_id);
        xuehua = (ImageView) actionPointView.findViewById(R.id.xuehua_id);
        ImageView imgoperat = (ImageView) actionPointView.findViewById(R.id.infoOperating);
        imgoperat.startAnimation(operatingAnim);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initActionPointView();
        showActionPointView();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * When the static view already exists, linfeng and xuehua are re-bound to it and the rotation
     * restarted, because a new service instance starts with these fields unset. In both cases the
     * touch listener is replaced, so it writes to this instance's mLayoutParams and window
     * manager.
     */
    private void initActionPointView() {
        if (actionPointView == null) {
            initPointView();
        } else {
            // 风轮旋转动画
            Animation operatingAnim = AnimationUtils.loadAnimation(
                    ActionPointService.this, R.anim.tip);
            operatingAnim.setInterpolator(new LinearInterpolator());
            linfeng = (LinearLayout) actionPointView
                    .findViewById(R.id.fenshang_ling_id);
            xuehua = (ImageView) actionPointView.findViewById(R.id.xuehua_id);
            ImageView imgoperat = (ImageView) actionPointView
                    .findViewById(R.id.infoOperating);
            imgoperat.startAnimation(operatingAnim);
        }
        actionPointView.setOnTouchListener(new OnTouchListener() {
            // originalX and originalY hold the raw screen position of the last ACTION_DOWN.
            private float originalX;
            private float originalY;
            private int statusBarHeight;

            private boolean isDragging = false;

            // More than 20 pixels on either axis counts as a drag: from (100,100), a move to
            // (121,100) sets isDragging, but (115,115) does not.
            private void checkDrag(int origX, int origY, int newX, int newY) {
                if (Math.abs(origX - newX) > 20 || Math.abs(origY - newY) > 20) {
                    isDragging = true;
                } else {
                    isDragging = false;
                }

            }

            public boolean onTouch(View v, MotionEvent event) {
                // 未拖动且按住超过1秒时忽略事件
                if (!isDragging
                        && (event.getEventTime() - event.getDownTime()) > 1000) {
                    // Because this check comes first, a press held over a second without a drag
                    // also skips ACTION_MOVE and ACTION_UP, so neither a drag nor the tap action
                    // runs. Once a drag has started, the time limit no longer applies.
                    return true;
                }
                int action = event.getAction();
                float x = event.getRawX();
                float y = event.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isDragging = false;
                        originalX = x;
                        originalY = y;
                        try {
                            // 通过反射读取状态栏高度
                            Class<?> c = Class.forName("com.android.internal.R$dimen");
                            Object obj = c.newInstance();
                            Field field = c.getField("status_bar_height");
                            int x1 = Integer.parseInt(field.get(obj).toString());
                            statusBarHeight = getResources().getDimensionPixelSize(x1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // With zero, the vertical position during a drag gets no status-bar
                            // correction.
                            statusBarHeight = 0;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("jkdjfkfj", "move_move_move");
                        if (isDragging) {
                            // 拖动状态，改变浮动窗口的位置
                            mLayoutParams.x = (int) x
                                    - ActionPointService.actionPointView
                                    .getWidth() / 2;
                            mLayoutParams.y = (int) y
                                    - ActionPointService.actionPointView
                                    .getHeight()
                                    / 2
                                    - statusBarHeight;
                            mWindowManager.updateViewLayout(
                                    actionPointView, mLayoutParams);
                        } else {
                            // Until the threshold is passed, moves only re-test the distance from
                            // the down point, so small jitter still ends as a tap on ACTION_UP.
                            checkDrag((int) originalX, (int) originalY, (int) x,
                                    (int) y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.e("jkdjfkfj", "action");
                        if (isDragging) {
                            // 吸附到最近的屏幕边缘并保存位置
                            Display display = mWindowManager
                                    .getDefaultDisplay();
                            final int screenWidth = display.getWidth();
                            final int screenHeight = display.getHeight();
                            // Snaps along the axis whose edge is nearer. On a 1080×1920 screen
                            // with x=900 and y=600, x is past half, so offsetX=180, and y is not,
                            // so offsetY=600. Since 180<600, x becomes bigger=1920, the larger
                            // dimension, which is at least the width in either orientation.
                            boolean xOverHalf = mLayoutParams.x * 2 > screenWidth;
                            boolean yOverHalf = mLayoutParams.y * 2 > screenHeight;
                            int offsetX = xOverHalf ? screenWidth
                                    - mLayoutParams.x : mLayoutParams.x;
                            int offsetY = yOverHalf ? screenHeight
                                    - mLayoutParams.y : mLayoutParams.y;
                            int bigger = screenWidth > screenHeight ? screenWidth
                                    : screenHeight;
                            if (offsetX < offsetY) {
                                mLayoutParams.x = xOverHalf ? bigger : 0;
                            } else {
                                mLayoutParams.y = yOverHalf ? bigger : 0;
                            }
                            mWindowManager.updateViewLayout(actionPointView,
                                    mLayoutParams);
                            // Saved under pos_x and pos_y in the file onCreate reads, so the next
                            // service instance places the view where it was snapped.
                            SharedPreferences sp = getSharedPreferences(
                                    "shifou_piaofu", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("pos_x", mLayoutParams.x);
                            editor.putInt("pos_y", mLayoutParams.y);
                            editor.commit();
                            isDragging = false;
                        } else {
                            // 触摸状态，执行点击事件
                            getOnTouchView();
                            clean_myself();
                        }
                        break;
                }
                return true;
            }

        });
    }

    private void showActionPointView() {
        // The isShown check keeps a repeated onStartCommand from adding the same view again.
        if (actionPointView != null && !actionPointView.isShown()) {
            mWindowManager.addView(actionPointView, mLayoutParams);
        }
    }

    @Override
    public void onDestroy() {
        closeActionPointView();
        super.onDestroy();
    }

    private void closeActionPointView() {
        // The static reference stays set, so a later start reuses this view.
        if (actionPointView != null && actionPointView.isShown()) {
            mWindowManager.removeView(actionPointView);
        }
    }

    @Override
    public void onClick(View arg0) {

    }

}
