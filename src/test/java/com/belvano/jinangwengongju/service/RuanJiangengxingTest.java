/*
 * Drives the companion-app update flow in Robolectric. A fake installed package with a chosen
 * versionCode is registered, then the main activity is started, and the test checks whether an
 * update dialog appears. Pressing the dialog's positive button starts DownService, whose recorded
 * intent is then run by hand until the package installer opens. The same intent is reused with an
 * unknown package, and a bare start with no intent, to cover the failure toast and the
 * system-restart case.
 */
package com.belvano.jinangwengongju.service;

import static com.belvano.jinangwengongju.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.belvano.jinangwengongju.QuYuMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RuanJiangengxingTest {

    /**
     * Each call installs the package again under the same name with the given versionCode,
     * replacing the previous entry, and then creates a new main activity; the second call in the
     * test therefore changes the version from 5 to 3.
     */
    private static void launchWithCompanion(int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.quyugong.shouyouzhushou";
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app().getPackageManager()).installPackage(pi);
        Robolectric.setupActivity(QuYuMainActivity.class);
    }

    @Test
    public void onlyAnOlderCompanionIsOfferedTheUpdateWhichDownServiceInstalls() throws Exception {
        useServer();
        launchWithCompanion(5);
        // One entry under the log tag result is taken as the first check being answered; the sleep
        // then leaves time for a dialog to appear before asserting that none did.
        waitFor(() -> ShadowLog.getLogsForTag("result").size() == 1);
        Thread.sleep(300);
        assertNull(ShadowDialog.getLatestDialog());

        launchWithCompanion(3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null);
        assertEquals("软件有更新", shadowOf(dialog).getTitle().toString());
        // Cleared so that the next started service examined is the one the click starts, not one
        // started earlier in the test.
        shadowOf(app()).clearStartedServices();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent update = shadowOf(app()).getNextStartedService();
        assertEquals(DownService.class.getName(), update.getComponent().getClassName());

        // Robolectric only records startService calls without running the service, so the recorded
        // intent is pushed through a service lifecycle by hand.
        Robolectric.buildService(DownService.class, update).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Kept where other apps can't replace it before it is installed.
        assertEquals(app().getFilesDir(), new File(installer.getData().getPath()).getParentFile());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/catalogue/apks/shouyouzhushou.apk").toPath()),
                Files.readAllBytes(new File(installer.getData().getPath()).toPath()));

        // The url names a package the update table is not expected to list, so the replacement
        // server answers 404 and the download should end in the failure toast.
        Intent broken = new Intent(update).putExtra("url", "http://update.example/download.ashx?package=none");
        Robolectric.buildService(DownService.class, broken).create().startCommand(0, 2);
        waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));

        // A sticky service the system starts again is given no intent.
        Robolectric.buildService(DownService.class).create().get().onStartCommand(null, 0, 3);
    }
}
