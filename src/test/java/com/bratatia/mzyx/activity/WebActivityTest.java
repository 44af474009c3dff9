package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebActivityTest extends ShopTestBase {

    @Test
    public void loadsThePageWithTheUserAndOpensGoodsLinks() throws Exception {
        logInSeedUser();
        Intent intent = new Intent().putExtra("TITLE", "活动").putExtra("URL", "http://m.shop.example/h5/act.html");
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals("活动", ((TextView) screen.findViewById(R.id.txtBarTitle)).getText().toString());
        // The seed user's token, tk-u-1001, is part of the loaded URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("token=tk-u-1001"));

        // The JSON after '?' is written unencoded, with a literal brace, which is the form that
        // opens a screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lrlzpanda://goods_detail?{\"goods_id\":\"g-cream\"}");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g-cream", next.getStringExtra("ID"));
    }

    @Test
    public void appLinksWithoutBraceAreIgnored() throws Exception {
        Intent intent = new Intent().putExtra("TITLE", "活动").putExtra("URL", "http://m.shop.example/h5/act.html");
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webView);
        // Here the brace is percent-encoded as %7B, so there is no literal '{'; like the other
        // two, the link returns true and is not loaded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lrlzpanda://cart?%7B%22goods_id%22:%2212%22%7D"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lrlzpanda://goods_detail?goods_id=g-cream"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lrlzpanda://webview"));
    }
}
