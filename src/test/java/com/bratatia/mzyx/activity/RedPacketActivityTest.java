/*
 * Plays a red packet rain with the main looper clock driven by hand. The server starts a rain of
 * ten, and the activity is opened with the extras RedPacketService would pass. Four packets are
 * tapped, and the test waits through the countdown to the result panel. It then checks that three
 * packets were won and that the user's money rose by at least 1.5. Last, it checks that packets
 * stop moving once the rain is over.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.util.TimeFormatUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

public class RedPacketActivityTest extends ShopTestBase {

    /**
     * Advances the paused main looper by 50 ms and returns true, so it can lead an && inside a
     * waitFor condition and move time on at each poll.
     */
    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    @Test
    public void tappingPacketsWinsThem() throws Exception {
        // frames run only as the clock moves (frame()), so the endless fall doesn't hold the looper
        ShadowChoreographer.setPaused(true);
        server.startRedPacketRain(10);
        JSONObject user = logInSeedUser();
        double money = user.optDouble("money");
        // the extras RedPacketService gives from hbCode/findHbyRule.hh
        Intent intent = new Intent().putExtra("hbCount", 30).putExtra("prizeCount", 100).putExtra("maxHbNumber", 3)
                .putExtra("endDate", System.currentTimeMillis() + 600000).putExtra("acUuid", "hb-rule-1")
                .putExtra("biginTime", TimeFormatUtil.formatDateTime(System.currentTimeMillis()));
        RedPacketActivity rain = Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
        // Waits until the layout with falling packets is visible.
        waitFor(() -> frame() && rain.findViewById(R.id.lay_redpacket_downing).getVisibility() == View.VISIBLE);
        ViewGroup packets = (ViewGroup) rain.findViewById(R.id.view_redpacket_rain);
        // Four taps against a maxHbNumber of 3, so the result must stop at three wins.
        for (int i = 0; i < 4; i++) {
            packets.getChildAt(i).performClick();
        }
        TextView left = (TextView) rain.findViewById(R.id.txt_down_time);
        // The countdown text must be seen at 9 and then at 2 before the result panel is awaited.
        waitFor(() -> frame() && "9".equals(left.getText().toString()));
        waitFor(() -> frame() && "2".equals(left.getText().toString()));
        waitFor(() -> frame() && rain.findViewById(R.id.lay_redpacket_win_result).getVisibility() == View.VISIBLE);
        assertEquals("恭喜您抢到3个红包", ((TextView) rain.findViewById(R.id.txt_win_count)).getText().toString());
        assertEquals(3, ((ViewGroup) rain.findViewById(R.id.lay_win_rp_result)).getChildCount());
        // Money is read from the server after the rain and must be at least 1.5 above the value
        // returned at login.
        assertEquals(true, server.user(SEED_PHONE).optDouble("money") >= money + 1.5);
        // the rain was released: no packet falls on
        float[] at = new float[packets.getChildCount()];
        for (int i = 0; i < at.length; i++) {
            at[i] = packets.getChildAt(i).getTranslationY();
        }
        // 100 frames move the clock on by 5 seconds; every packet's translationY must stay exactly
        // where it was.
        for (int f = 0; f < 100; f++) {
            frame();
        }
        for (int i = 0; i < at.length; i++) {
            assertEquals(at[i], packets.getChildAt(i).getTranslationY(), 0f);
        }
    }
}
