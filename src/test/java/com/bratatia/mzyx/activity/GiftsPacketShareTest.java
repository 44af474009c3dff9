/*
 * Opens GiftsPacketShareActivity for red packet 1 as the seed user and taps share. It then picks
 * the second platform cell and checks the share went to SHARE_MEDIA.WEIXIN with a URL carrying the
 * user id and packet id.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GiftsPacketShareTest extends ShopTestBase {

    @Test
    public void sharesTheRedPacketToWeChat() throws Exception {
        logInSeedUser();
        Intent intent = new Intent().putExtra("red_paper_id", 1);
        GiftsPacketShareActivity screen = Robolectric.buildActivity(GiftsPacketShareActivity.class, intent).setup().get();
        screen.findViewById(R.id.txt_gift_share).performClick();
        GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView_sharesdk_ui);
        // Grid position 1 is the second cell; in CouponsTest position 2 gives QQ.
        platforms.performItemClick(null, 1, 1);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.getPlatform());
        // The URL joins userId u-1001 with redPaperId 1, the red_paper_id extra passed at launch.
        assertEquals("http://m.shop.example/h5/?userId=u-1001&redPaperId=1", ShareAction.lastShared.getTargetUrl());
    }
}
