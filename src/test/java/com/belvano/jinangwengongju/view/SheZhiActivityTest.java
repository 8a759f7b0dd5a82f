/*
 * Tests the settings screen. The sheZhi_shiFou_piaoFu and sheZhi_tizhilan switches start and stop
 * ActionPointService and WenDuTiXinService. Their on or off state is read back by each new
 * instance of the activity. The back control finishes the screen, and the sheZhi_xiaoJiQiao entry
 * opens JiangWenJiQiaoActivity, which closes with its own back control.
 */
package com.belvano.jinangwengongju.view;

import static com.belvano.jinangwengongju.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belvano.jinangwengongju.service.ActionPointService;
import com.belvano.jinangwengongju.service.WenDuTiXinService;
import com.belvano.jinangwengongjufour.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheZhiActivityTest {

    /**
     * actionPointView is static, so without this reset it would carry over from one test into the
     * next in the same JVM.
     */
    @After
    public void closeFloatingWindow() {
        ActionPointService.actionPointView = null;
    }

    /**
     * A switch's state is judged by the drawable resource its background was created from:
     * setting_notice_switch_on or setting_notice_switch_off.
     */
    private static int switchImage(SheZhiActivity a, int id) {
        return shadowOf(((TextView) a.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesStartAndStopServicesAndAreRestoredOnReopening() {
        SheZhiActivity a = Robolectric.setupActivity(SheZhiActivity.class);
        assertEquals(R.drawable.setting_notice_switch_off, switchImage(a, R.id.sheZhi_shiFou_piaoFu_textVie_id));
        assertEquals(R.drawable.setting_notice_switch_off, switchImage(a, R.id.sheZhi_tizhilan_textVie_id));

        click(a, R.id.sheZhi_shiFou_piaoFu_textVie_id);
        startRequested(ActionPointService.class);
        assertEquals(R.drawable.setting_notice_switch_on, switchImage(a, R.id.sheZhi_shiFou_piaoFu_textVie_id));
        click(a, R.id.sheZhi_tizhilan_textVie_id);
        assertEquals(WenDuTiXinService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());

        // A fresh instance shows both switches on, so their state must outlive the first instance.
        SheZhiActivity reopened = Robolectric.setupActivity(SheZhiActivity.class);
        assertEquals(R.drawable.setting_notice_switch_on, switchImage(reopened, R.id.sheZhi_shiFou_piaoFu_textVie_id));
        assertEquals(R.drawable.setting_notice_switch_on, switchImage(reopened, R.id.sheZhi_tizhilan_textVie_id));
        // The switches are turned off in the reverse order, so the stopped services are expected
        // to come out as WenDuTiXinService first, then ActionPointService.
        click(reopened, R.id.sheZhi_tizhilan_textVie_id);
        click(reopened, R.id.sheZhi_shiFou_piaoFu_textVie_id);
        assertEquals(WenDuTiXinService.class.getName(),
                shadowOf(reopened).getNextStoppedService().getComponent().getClassName());
        assertEquals(ActionPointService.class.getName(),
                shadowOf(reopened).getNextStoppedService().getComponent().getClassName());

        SheZhiActivity third = Robolectric.setupActivity(SheZhiActivity.class);
        assertEquals(R.drawable.setting_notice_switch_off, switchImage(third, R.id.sheZhi_tizhilan_textVie_id));
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu, which must return
        // true and add the action_settings item.
        Menu menu = new PopupMenu(third, third.findViewById(R.id.sheZhi_fanHui_textv_id)).getMenu();
        assertTrue(third.onCreateOptionsMenu(menu));
        assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
        click(third, R.id.sheZhi_fanHui_textv_id);
        assertTrue(third.isFinishing());
    }

    @Test
    public void coolingTipsOpenFromSettingsAndCloseWithBack() {
        SheZhiActivity a = Robolectric.setupActivity(SheZhiActivity.class);
        click(a, R.id.sheZhi_xiaoJiQiao_textVie_id);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(JiangWenJiQiaoActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the tips activity is
        // built from that intent by hand.
        JiangWenJiQiaoActivity tips = Robolectric.buildActivity(JiangWenJiQiaoActivity.class, opened).setup().get();
        assertTrue(shadowOf(tips.getWindow().getDecorView()).innerText().contains("充电时尽量不要玩游戏"));
        click(tips, R.id.jiangWen_fanHui_textVie_id);
        assertTrue(tips.isFinishing());
    }
}
