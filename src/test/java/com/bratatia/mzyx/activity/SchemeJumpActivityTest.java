package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SchemeJumpActivityTest extends ShopTestBase {

    private static Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        SchemeJumpActivity jump = Robolectric.buildActivity(SchemeJumpActivity.class, view).setup().get();
        assertEquals(true, jump.isFinishing());
        // The intent the jump screen started during setup names the target screen and carries the
        // extras checked below.
        return shadowOf(jump).getNextStartedActivity();
    }

    @Test
    public void linksOpenGoodsGroupBuyOrMain() throws Exception {
        // A product link with productId opens the goods detail and passes the id on as "goodId".
        Intent goods = open("lrlzpanda://product?productId=g-cream");
        assertEquals(VipGoodDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g-cream", goods.getStringExtra("goodId"));

        // Both group buy parameters are passed on under their own names.
        Intent group = open("lrlzpanda://groupbuyOrder?groupUuid=grp-1&buyUuid=buy-1");
        assertEquals(VipGroupBuyOrderCommitActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("grp-1", group.getStringExtra("groupUuid"));
        assertEquals("buy-1", group.getStringExtra("buyUuid"));

        // A product link without an id and a link with an unhandled host both fall back to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), open("lrlzpanda://product").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), open("lrlzpanda://coupon?id=1").getComponent().getClassName());
    }
}
