/*
 * Exercises the com.qy.guessyoulike store screens: the recommended-app list, downloading from a
 * row, download commands, parsing of the list reply, and opening a newly installed app. Downloads
 * go through DownloadService and DownloadManager, with a progress notification and the installer
 * at the end. The commands pause, continue, remove and close downloads. Downloaded files are
 * compared with the APKs in stubs/server/catalogue. Every broadcast on
 * Contant.FIRST_RECEIVER_ACTION is collected in announced, so each test can check which events the
 * manager sent and in what order.
 */
package com.qy.guessyoulike;

import static com.belvano.jinangwengongju.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.download.DownReceiverService;
import com.qy.guessyoulike.download.DownloadManager;
import com.qy.guessyoulike.download.DownloadService;
import com.qy.guessyoulike.download.StorageUtils;
import com.qy.guessyoulike.util.Contant;
import com.qy.lick.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class GuessYouLikeTest {
    /** The download manager's announcements, as "pid:type". */
    private final List<String> announced = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // Each test is a new process to the app: its DownloadManager starts anew.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        useServer();
        // Registered before anything is downloaded so that no announcement is missed; Robolectric
        // gives each test a new application, so receivers from earlier tests do not add to the
        // list.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // A broadcast without a type extra would be recorded with -1, e.g. "1002:-1".
                announced.add(((BaseItem) i.getParcelableExtra("resolve")).Pid + ":" + i.getIntExtra("type", -1));
            }
        }, new IntentFilter(Contant.FIRST_RECEIVER_ACTION));
    }

    private static ListView openList() throws Exception {
        CaiNiXiHuanMainActivity a = Robolectric.setupActivity(CaiNiXiHuanMainActivity.class);
        return a.findViewById(R.id.listview);
    }

    private static byte[] stubApk(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/catalogue/apks/" + name).toPath());
    }

    private static File apk(BaseItem item) {
        return new File(StorageUtils.FILE_ROOT + "/" + item.PName + "@#@" + item.Version + ".apk");
    }

    @Test
    public void listShowsPageOneOfTheStoreAndStaysEmptyWithoutIt() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // A port bound and then released has nothing listening on it, so requests sent through the
        // proxy are refused and the list should stay empty.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ListView empty = openList();
        // The sleep lets the failed request finish off the main thread; idling the main looper
        // then runs anything it posted before the count is read.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, empty.getAdapter().getCount());
        // The proxy port is restored before the second activity is opened so that its request
        // reaches the server.
        System.setProperty("http.proxyPort", port);

        ListView list = openList();
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("天气预报", text(row, R.id.tv_tips));
        // FileSize is the APK length in MiB with two decimals. For example, 482,000 bytes /
        // 1,048,576 = 0.4597, which shows as 0.46.
        assertEquals("文件大小：0.46MB", text(row, R.id.appsise));
        assertEquals("实时天气与未来七天预报，出门不再淋雨。", text(row, R.id.contentId));
        assertEquals("记账本", text(list.getAdapter().getView(2, null, list), R.id.tv_tips));
        ImageView icon = row.findViewById(R.id.iv_image);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48);

        CaiNiXiHuanMainActivity a = (CaiNiXiHuanMainActivity) list.getContext();
        click(a, R.id.fanHui_textv_id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadFromARowSavesTheApkShowsProgressAndOpensTheInstaller() throws Exception {
        ListView list = openList();
        startRequested(DownReceiverService.class);
        waitFor(() -> list.getAdapter().getCount() == 3);
        BaseItem item = (BaseItem) list.getAdapter().getItem(0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.downly).performClick();
        startRequested(DownloadService.class);

        // The progress notification is looked up under the hash code of the item's Pid.
        int id = item.Pid.hashCode();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // The description reads downloaded/total, e.g. 0.25M/0.46M. The pattern accepts any 0.x
        // value, so progress is caught while the server still sends at its throttled rate.
        waitFor(() -> shadowOf(nm).getNotification(id) != null
                && text(notificationView(id), R.id.lvw_custom_description).matches("0\\.\\d+M/0\\.46M"));
        assertEquals("天气预报", text(notificationView(id), R.id.tv_custom_title));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk(item)), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(stubApk("weather.apk"), Files.readAllBytes(apk(item).toPath()));
        // Once the installer has opened, the progress notification is expected to be gone.
        assertNull(shadowOf(nm).getNotification(id));
    }

    private static BaseItem item(String pid, String name, String version) {
        BaseItem item = new BaseItem();
        item.Pid = pid;
        item.PName = name;
        item.Version = version;
        return item;
    }

    /**
     * Delivers a command straight to onStartCommand: the action is SERVICE_ACTION, the command
     * number goes in type and the item in resolve. By what the steps below expect, 6 adds, 3
     * pauses, 5 continues, 4 removes, 7 closes the manager and 2 starts it again.
     */
    private static void command(DownloadService service, int type, BaseItem item) {
        Intent it = new Intent(app(), DownloadService.class).setAction(Contant.SERVICE_ACTION);
        service.onStartCommand(it.putExtra("type", type).putExtra("resolve", item), 0, 1);
    }

    @Test
    public void commandsPauseContinueRemoveAndCloseDownloads() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadManager manager = DownloadManager.getInstance(app());
        BaseItem torch = item("1002", "手电筒", "1.3");
        command(service, 6, torch);
        // Adding the same item twice must leave a single downloading task.
        command(service, 6, torch);
        assertEquals(1, manager.mDownloadingTasks.size());
        waitFor(() -> torch.downloadSize > 0);
        command(service, 3, torch);
        File part = new File(apk(torch) + ".download");
        // Paused partway, so the .download file holds some but not all bytes. The upper bound only
        // means something because torch.apk is larger than 350000 bytes.
        assertTrue(part.length() > 0 && part.length() < 350000);
        // A paused item leaves mDownloadingTasks but stays known to the manager, and the continue
        // command that follows relies on this.
        assertTrue(manager.mDownloadingTasks.isEmpty() && manager.hasTask(torch));
        command(service, 5, torch);
        waitFor(() -> apk(torch).exists());
        // Byte-for-byte equality with the catalogue APK means the resumed bytes lined up with
        // those saved before the pause.
        assertArrayEquals(stubApk("torch.apk"), Files.readAllBytes(apk(torch).toPath()));

        BaseItem ledger = item("1003", "记账本", "3.0");
        command(service, 6, ledger);
        waitFor(() -> ledger.downloadSize > 0);
        command(service, 4, ledger);
        // Removing deletes both the part file and any finished file and forgets the task.
        assertFalse(new File(apk(ledger) + ".download").exists() || apk(ledger).exists() || manager.hasTask(ledger));
        ShadowLooper.idleMainLooper();
        // Announcements come by broadcast, so the main looper is idled before the list is read.
        // The codes are not the command numbers: pausing (3) announces 4 and removing (4)
        // announces 3. The duplicate add of torch announces nothing.
        assertEquals(List.of("1002:6", "1002:4", "1002:6", "1002:1", "1003:6", "1003:3"), announced);

        // Close and restart take no item, so null is passed.
        command(service, 7, null);
        assertFalse(manager.isRunning());
        command(service, 2, null);
        assertTrue(manager.isRunning());
    }

    @Test
    public void downloadOfAnApkAlreadyThereFails() throws Exception {
        Robolectric.buildService(DownloadService.class).create();
        BaseItem torch = item("1002", "手电筒", "0.9");
        apk(torch).getParentFile().mkdirs();
        // Three bytes are written first so that the check at the end shows the existing file was
        // left untouched.
        Files.write(apk(torch).toPath(), new byte[] {1, 2, 3});
        DownloadManager.getInstance(app()).addTask(torch);
        // 9 is the announcement this test expects for a download that fails.
        waitFor(() -> announced.contains("1002:9"));
        assertEquals(3, apk(torch).length());
    }

    @Test
    public void replyThatIsNoArrayGivesNoItems() {
        // Only an array made up entirely of objects yields items; an object, an array holding a
        // non-object and null each give an empty list, not an exception.
        assertTrue(Jsonarray.getRecommend("{\"Pid\":\"1\"}").isEmpty());
        assertTrue(Jsonarray.getRecommend("[{\"Pid\":\"1\"}, 2]").isEmpty());
        assertTrue(Jsonarray.getRecommend(null).isEmpty());
    }

    @Test
    public void newlyInstalledAppWithALauncherOpens() throws Exception {
        // Threads alive before the service starts, so that only timer threads the service itself
        // started are checked at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<DownReceiverService> service = Robolectric.buildService(DownReceiverService.class).create();
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName main = new ComponentName("com.example.torch", "com.example.torch.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        // com.example.widget has an activity but no launcher filter, so its install must open
        // nothing.
        pm.addActivityIfNotPresent(new ComponentName("com.example.widget", "com.example.widget.Config"));

        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.widget")));
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.torch")));
        ShadowLooper.idleMainLooper();
        // Exactly one activity is started: the torch's launcher activity.
        assertEquals(main, shadowOf(app()).getNextStartedActivity().getComponent());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The notifications' one-second timer ends with the service.
        service.destroy();
        // java.util.Timer names its threads Timer-N; waiting until no such thread started during
        // the test remains shows that the service stopped its timer.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }
}
