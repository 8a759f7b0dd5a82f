/*
 * Checks the ongoing notification of WenDuTiXinService. After the service is created, the test
 * sends two kinds of broadcast: battery broadcasts, carrying temperature in tenths of a degree,
 * and the app's wendu_bian_hua broadcasts, carrying degrees as a double. Each kind steps through
 * the three bands, and the test checks the notification's text and colour for each band.
 */
package com.belvano.jinangwengongju.service;

import static com.belvano.jinangwengongju.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvano.jinangwengongju.QuYuMainActivity;
import com.belvano.jinangwengongjufour.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WenDuTiXinServiceTest {
    /**
     * BANDS and COLOURS share one index, the band number from 0 to 2 that each reading below is
     * expected to fall in.
     */
    private static final String[] BANDS = {"温度正常", "温度偏高", "温度过高"};
    private static final int[] COLOURS = {0xff99cc00, 0xffffff00, 0xffff0033};

    /**
     * Reads the layout of notification 0 and checks the shown degrees, the band text and that
     * text's colour.
     */
    private static void assertShows(String degrees, int band) {
        View v = notificationView(0);
        assertEquals(degrees, text(v, R.id.wenDu_xian_textv_id));
        assertEquals(BANDS[band], text(v, R.id.wenDu_tishi_textv_id));
        assertEquals(COLOURS[band], ((TextView) v.findViewById(R.id.wenDu_tishi_textv_id)).getCurrentTextColor());
    }

    @Test
    public void notificationShowsTemperatureBandsFromBatteryAndAppBroadcasts() throws Exception {
        Robolectric.buildService(WenDuTiXinService.class).create();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, n.flags);

        // Battery readings are tenths of a degree, so 300, 450 and 460 must show 30, 45 and 46℃.
        // Integer division drops the fraction, so 455 would also show 45.
        int[] readings = {300, 450, 460};
        for (int band = 0; band < 3; band++) {
            app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", readings[band]));
            waitFor(() -> true);
            assertShows(readings[band] / 10 + "℃", band);
        }
        double[] degrees = {30.0, 45.0, 48.0};
        for (int band = 0; band < 3; band++) {
            app().sendBroadcast(new Intent("wendu_bian_hua").putExtra("wendu", degrees[band]));
            waitFor(() -> true);
            // The cast truncates, so 48.0 shows as 48℃.
            assertShows((int) degrees[band] + "℃", band);
        }

        // Firing the notification's content intent is expected to open the main activity.
        n.contentIntent.send();
        assertEquals(QuYuMainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
