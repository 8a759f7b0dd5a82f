/*
 * Drives the cooling app's main screen under Robolectric through its main paths. These are the
 * battery temperature shown and broadcast, one cooling run, the settings and guess-you-like
 * buttons, the once-per-device new-content hint, and the floating window's drag and tap. Each test
 * builds its own activity and takes its shared steps from Helpers. The static floating view is
 * reset after each test.
 */
package com.belvano.jinangwengongju;

import static com.belvano.jinangwengongju.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvano.jinangwengongju.service.ActionPointService;
import com.belvano.jinangwengongju.view.SheZhiActivity;
import com.belvano.jinangwengongjufour.R;
import com.qy.guessyoulike.CaiNiXiHuanMainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Idling the looper delivers the sticky battery broadcast before the activity is returned.
     */
    private QuYuMainActivity launch(int batteryReading) {
        QuYuMainActivity a = Robolectric.buildActivity(QuYuMainActivity.class).setup().get();
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", batteryReading));
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Returns the wendu extra of the newest "wendu_bian_hua" broadcast, or -1 when that broadcast
     * lacks it. With no such broadcast, get throws.
     */
    private static double lastWendu() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        sent.removeIf(i -> !"wendu_bian_hua".equals(i.getAction()));
        return sent.get(sent.size() - 1).getDoubleExtra("wendu", -1);
    }

    @After
    public void closeFloatingWindow() {
        // The static field outlives the test, so it is cleared before the next test reads it.
        ActionPointService.actionPointView = null;
    }

    @Test
    public void showsBatteryTemperatureAndBroadcastsIt() throws Exception {
        QuYuMainActivity a = launch(372);
        // A reading of 372 tenths shows as whole degrees, 37, while the broadcast carries 37.2.
        assertEquals("当前温度：37℃", text(a.getWindow().getDecorView(), R.id.quyuMain_danqian_went_textv_id));
        assertEquals(37.2, lastWendu(), 1e-9);
    }

    @Test
    public void coolingKillsOtherBackgroundAppsAndLowersTheTemperature() throws Exception {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo top = new RunningTaskInfo();
        top.topActivity = new ComponentName("com.other.video", "com.other.video.Player");
        shadowOf(am).setTasks(Arrays.asList(top));
        // Of these four, only the game should be killed. Music's foreground-service importance is
        // at or below IMPORTANCE_SERVICE, video owns the top task, and the last process is the app
        // itself.
        shadowOf(am).setProcesses(Arrays.asList(process("com.other.game", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.other.music", RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE),
                process("com.other.video", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(app().getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED)));
        QuYuMainActivity a = launch(372);
        View root = a.getWindow().getDecorView();

        click(a, R.id.quyuMan_kaiShi_jianWen_id);
        assertEquals("玩命降温中...", text(root, R.id.quyuMan_kaiShi_jianWen_id));
        assertNotNull(a.findViewById(R.id.quyuMain_fengshan_imageve_id).getAnimation());
        // Cooling completes later, so waitFor keeps running the main looper for up to 10 s until
        // the button reports completion.
        waitFor(() -> text(root, R.id.quyuMan_kaiShi_jianWen_id).equals("降温完成"));

        // Each kill overwrites the last one recorded: any other package killed after the game shows.
        assertEquals("com.other.game", shadowOf(am).getBackgroundPackage());
        // Cooling lowers the figure by 2 degrees: 37.2 becomes 35.2, which is shown as 35.
        assertEquals("当前温度：35℃", text(root, R.id.quyuMain_danqian_went_textv_id));
        assertEquals("大幅降温需要时间较长请耐心等待", text(root, R.id.quyuMain_xianJian_wenDu_id));
        assertFalse(a.findViewById(R.id.quyuMan_kaiShi_jianWen_id).isClickable());
        assertNull(a.findViewById(R.id.quyuMain_fengshan_imageve_id).getAnimation());
        assertEquals(35.2, lastWendu(), 1e-9);
    }

    private static RunningAppProcessInfo process(String pkg, int importance) {
        // The process name also serves as its only package.
        RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        p.importance = importance;
        return p;
    }

    @Test
    public void buttonsOpenSettingsAndGuessYouLike() throws Exception {
        QuYuMainActivity a = launch(300);
        click(a, R.id.quyuMain_shezhi_textv_id);
        assertEquals(SheZhiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        View hint = a.findViewById(R.id.quyuMan_youmeiyounew_id);
        // The hint is made visible by hand so the next click can be checked to hide it.
        hint.setVisibility(View.VISIBLE);
        click(a, R.id.quyuMan_cainixihuan_id);
        assertEquals(CaiNiXiHuanMainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void newContentHintShowsOnceForADevice() throws Exception {
        useServer();
        // Granted so the telephony service hands over the device id set below.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000042");
        View first = Robolectric.setupActivity(QuYuMainActivity.class).findViewById(R.id.quyuMan_youmeiyounew_id);
        // The first launch for this device id must end with the hint shown.
        waitFor(() -> first.getVisibility() == View.VISIBLE);

        View again = Robolectric.setupActivity(QuYuMainActivity.class).findViewById(R.id.quyuMan_youmeiyounew_id);
        // The second launch has been answered once two lines are logged under the empty tag, the
        // second ending in mid=310. Only then can the hidden hint be checked.
        waitFor(() -> ShadowLog.getLogsForTag("").size() == 2);
        assertTrue(ShadowLog.getLogsForTag("").get(1).msg.endsWith("mid=310"));
        // Runs whatever the reply posted to the main thread before the hint's state is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, again.getVisibility());
    }

    @Test
    public void floatingWindowDragsToTheNearerEdgeAndFreesMemoryOnTap() throws Exception {
        launch(300);
        ActionPointService service = startRequested(ActionPointService.class);
        View point = ActionPointService.actionPointView;
        // Waits until the service's floating view is attached and visible.
        waitFor(point::isShown);
        assertEquals(View.VISIBLE, point.findViewById(R.id.xuehua_id).getVisibility());

        long t = SystemClock.uptimeMillis();
        // A press at (100, 100), two moves ending at (300, 200), then a release there. Since the
        // point moves, this is a drag.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100, 100}, {MotionEvent.ACTION_MOVE, 150, 150},
                {MotionEvent.ACTION_MOVE, 300, 200}, {MotionEvent.ACTION_UP, 300, 200}}) {
            point.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], e[2], 0));
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) point.getLayoutParams();
        android.view.Display display = ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // 300 is nearer the right edge than 200 is to the top or bottom edge.
        assertEquals(Math.max(display.getWidth(), display.getHeight()), params.x);
        // The preferences file holds the same snapped position the layout params show.
        SharedPreferences sp = app().getSharedPreferences("shifou_piaofu", Context.MODE_PRIVATE);
        assertEquals(params.x, sp.getInt("pos_x", -1));
        assertEquals(params.y, sp.getInt("pos_y", -1));

        // A press and release at one point with no move count as a tap, which frees memory.
        point.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        point.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, point.findViewById(R.id.fenshang_ling_id).getVisibility());
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Counted before waiting, so the message is the first view added after the tap, at index
        // shown.
        int shown = wm.getViews().size();
        waitFor(() -> wm.getViews().size() == shown + 1);
        View message = wm.getViews().get(shown);
        // The message reports a 2-degree drop, and the snowflake is visible again afterwards.
        assertTrue(text(message, R.id.custorm_toast_textview).startsWith("温度下降：2℃"));
        assertEquals(View.VISIBLE, point.findViewById(R.id.xuehua_id).getVisibility());
        // The message goes after 2 s, by the main thread and not by a thread of its own.
        Thread.sleep(2500);
        // Real time has passed, but the paused main looper has not run, so the message is still
        // attached.
        assertTrue(wm.getViews().contains(message));
        // Advancing the looper clock by 2 s runs the delayed removal.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(wm.getViews().contains(message));
    }
}
