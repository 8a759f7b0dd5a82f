/*
 * Launches the app under Robolectric the way a device would. It starts ReplacementServer as the
 * http proxy, grants the requested permissions, mounts external storage and sets a device id. It
 * then builds the launcher activity, gives it a battery reading and starts every service it asks
 * for. After waiting for the new-content hint, it prints the visible texts and saves a picture of
 * the screen.
 */
package com.belvano.jinangwengongju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvano.jinangwengongjufour.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.ReplacementServer;

/**
 * Starts the app in its host, Robolectric, as a user's launcher would: mvn -q test -Dtest=AppStart
 * (not part of the test run). Prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ReplacementServer.startAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        // At target 19 the manifest's permissions are granted at install.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the telephony service a fixed device id for DeviceInfo.getIMEI to return.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent instead of being named here,
        // and setup takes it through create, start, resume and visible.
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The broadcast is sticky, so a receiver registered later still gets it. The reading is in
        // tenths of a degree: 372 means 37.2 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 372));
        // Robolectric only records start requests, so each service is built and started here.
        // Services they start in turn are picked up by the same loop until none are left.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                    .create().startCommand(0, 1);
        }
        View hint = main.findViewById(R.id.quyuMan_youmeiyounew_id);
        // Waits up to 50 × 100 ms = 5 s, running the main looper each time. If the hint never
        // shows, the screen is captured anyway.
        for (int i = 0; i < 50 && hint.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        // Draws the whole window at its laid-out size; the class's NATIVE graphics mode makes this
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/main-screen.png");
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and other TextView subclasses are printed here too.
            System.out.println("main screen: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
