/*
 * Checks binding a Taobao account for the logged-in seed user. TaoBaoOauthActivity loads the
 * authorization page. When its WebViewClient is handed the callback URL carrying taobao_user_nick,
 * the screen decodes the nick, saves it on the server and in Setting, then finishes.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaoBaoOauthTest extends ShopTestBase {

    @Test
    public void bindsTheNickTheOauthPageReturns() throws Exception {
        logInSeedUser();
        TaoBaoOauthActivity screen = Robolectric.buildActivity(TaoBaoOauthActivity.class).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://oauth.taobao.com/authorize?"));
        // The OAuth page ends on the callback carrying the nick, URL-encoded ("淘宝+小美").
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://m.shop.example/oauth?taobao_user_nick=%E6%B7%98%E5%AE%9D%2B%E5%B0%8F%E7%BE%8E&taobao_user_id=9");
        waitFor(screen::isFinishing);
        // The "+" in the nick survives only because the callback encodes it as %2B; decoding must
        // not turn it into a space.
        assertEquals("淘宝+小美", server.user("u-1001").getString("taobao_nick"));
        assertEquals("淘宝+小美", Setting.getItem("taobao_name"));
    }
}
