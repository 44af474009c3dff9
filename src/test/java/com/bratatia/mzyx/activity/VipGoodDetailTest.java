/*
 * Checks the goods detail screen against the shop server. It covers title, price, tip, the
 * off-shelf label, similar goods, comments with their dates, the picture pager and the rich-text
 * page. A missing goodId closes the screen. Favouriting toggles on the server for a logged-in user
 * and prompts for login otherwise, and sharing sends the product link through ShareAction. open is
 * public and static so other tests can start a loaded detail screen.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipGoodDetailTest extends ShopTestBase {

    /**
     * Builds the screen with or without the goodId extra. With an id it waits until the bottom bar
     * is shown and the collect button has a top drawable before returning. With null it returns at
     * once, because that screen closes itself.
     */
    public static VipGoodDetailActivity open(String goodId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipGoodDetailActivity.class);
        final VipGoodDetailActivity a = Robolectric.buildActivity(VipGoodDetailActivity.class,
                goodId == null ? intent : intent.putExtra("goodId", goodId)).setup().get();
        if (goodId != null) {
            // 商品详情到了，收藏与购物车数量也已显示
            waitFor(() -> a.findViewById(R.id.lay_bottom).isShown()
                    && ((TextView) a.findViewById(R.id.txt_to_collection)).getCompoundDrawables()[1] != null);
        }
        return a;
    }

    public static String text(Activity a, int id) {
        // Casts the found view to TextView, so an id that is missing or not a TextView throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsGoodsDetail() throws Exception {
        VipGoodDetailActivity a = open("g-cream");
        assertEquals("玫瑰保湿面霜", text(a, R.id.txt_good_title));
        assertEquals("￥99", text(a, R.id.txt_curprice));
        assertEquals("下单后48小时内发货", text(a, R.id.txt_tip_message));
        assertFalse(a.findViewById(R.id.txt_offshell_label).isShown());
        // 同类在售的两件商品、两条评价；评价页列出全部评价
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.lay_similar_goods_in)).getChildCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.lay_comments)).getChildCount());
        final RecyclerView all = (RecyclerView) a.findViewById(R.id.rv_comments);
        // The comment page's adapter fills after a reply, so its count is awaited, while the
        // detail's two comment rows are checked at once.
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        // comment dates read as dates, on the detail and on the comment page
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L));
        View first = ((ViewGroup) a.findViewById(R.id.lay_comments)).getChildAt(0);
        assertEquals(date, ((TextView) first.findViewById(R.id.txt_comment_date)).getText().toString());
        // The row is created and bound by hand so its date can be read without laying out the
        // list.
        RecyclerView.ViewHolder row = all.getAdapter().createViewHolder(all, all.getAdapter().getItemViewType(0));
        all.getAdapter().onBindViewHolder(row, 0);
        assertEquals(date, ((TextView) row.itemView.findViewById(R.id.txt_comment_date)).getText().toString());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_good_detail_pic)).getAdapter().getCount());
        // 图文详情页
        a.findViewById(R.id.txt_select_detail).performClick();
        // The rich-text page is the pager's child at index 1, and its HTML arrives through
        // loadDataWithBaseURL, which is what is awaited.
        final WebView web = (WebView) ((ViewPager) a.findViewById(R.id.vp_goods_detail_more)).getChildAt(1);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>深层补水，长效保湿</p><img"));
        ((ViewGroup) a.findViewById(R.id.lay_similar_goods_in)).getChildAt(0).findViewById(R.id.lay_similar_goods_all).performClick();
        assertEquals("g-mask", shadowOf(a).getNextStartedActivity().getStringExtra("goodId"));
        // g-old is a good whose detail shows the off-shelf label, unlike g-cream above.
        assertTrue(open("g-old").findViewById(R.id.txt_offshell_label).isShown());
    }

    @Test
    public void noGoodIdClosesTheScreen() throws Exception {
        VipGoodDetailActivity a = open(null);
        assertEquals("找不到商品详情", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void favouriteAndTakeBack() throws Exception {
        // logInSeedUser returns the user record, and its uuid keys that user's favourites on the
        // server.
        final String uuid = logInSeedUser().getString("uuid");
        final VipGoodDetailActivity a = open("g-cream");
        assertEquals("收藏", text(a, R.id.txt_to_collection));
        a.findViewById(R.id.txt_to_collection).performClick();
        waitFor(() -> "已收藏".equals(text(a, R.id.txt_to_collection)));
        // Each tap goes to the server and back, so the button's text is awaited before the
        // server's list is read.
        assertTrue(server.favourites(uuid).toString().contains("g-cream"));
        a.findViewById(R.id.txt_to_collection).performClick();
        waitFor(() -> "收藏".equals(text(a, R.id.txt_to_collection)));
        assertFalse(server.favourites(uuid).toString().contains("g-cream"));
    }

    @Test
    public void favouriteLoggedOutAsksToLogIn() throws Exception {
        VipGoodDetailActivity a = open("g-cream");
        a.findViewById(R.id.txt_to_collection).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您当前还未登录，无法收藏商品! ", ((TextView) d.findViewById(R.id.txt_content)).getText().toString());
        // Tapped while logged out, nothing is stored for the seed user u-1001.
        assertFalse(server.favourites("u-1001").toString().contains("g-cream"));
        // each of the prompt's buttons closes it; 登录 opens the log-in screen
        for (int button : new int[] {R.id.btn_code, R.id.img_close, R.id.btn_login}) {
            // The prompt is opened again for each button, because the previous button closed it.
            a.findViewById(R.id.txt_to_collection).performClick();
            d = ShadowDialog.getLatestDialog();
            d.findViewById(button).performClick();
            assertFalse(d.isShowing());
        }
        // getNextStartedActivity returns the earliest start, so a start from btn_code or img_close
        // would make this check fail.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheProductLink() throws Exception {
        // lastShared is cleared first so a share from an earlier test cannot satisfy the checks.
        ShareAction.lastShared = null;
        VipGoodDetailActivity a = open("g-cream");
        a.findViewById(R.id.imgAlphaBarAction).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView_sharesdk_ui);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 of the four share cells is the WeChat target, per the assertion below, and
        // sharing closes the dialog.
        grid.performItemClick(null, 1, 1);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.getPlatform());
        assertEquals("玫瑰保湿面霜", ShareAction.lastShared.getText());
        assertEquals("http://m.shop.example/h5/xinwx/product.html?proID=g-cream", ShareAction.lastShared.getTargetUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
