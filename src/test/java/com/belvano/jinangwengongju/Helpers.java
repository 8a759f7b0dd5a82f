package com.belvano.jinangwengongju;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.ReplacementServer;

/** Shared steps of the tests: the host's part that Robolectric leaves to them. */
public final class Helpers {
    private static ReplacementServer server;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The replacement server, as the http proxy, and mounted external storage. */
    public static void useServer() throws Exception {
        // Started once and reused on later calls, while storage is set to mounted on every call.
        if (server == null) {
            server = ReplacementServer.startAsProxy();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The looper runs before each check, so posted work counts. 10 s in 20 ms steps is about
        // 500 checks.
        for (ShadowLooper.idleMainLooper(); !done.getAsBoolean(); ShadowLooper.idleMainLooper()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted before returning.
        ShadowLooper.idleMainLooper();
    }

    /** Creates and starts the service the app asked for last, as the system would. */
    public static <T extends Service> T startRequested(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedService();
        // Fails, naming the intent, when the next requested service is of another type.
        assertTrue(String.valueOf(intent), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** The content view of notification id as the status bar would show it. */
    public static View notificationView(int id) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the notification's RemoteViews into a view tree so its texts can be read.
        return shadowOf(nm).getNotification(id).contentView.apply(app(), null);
    }
}
