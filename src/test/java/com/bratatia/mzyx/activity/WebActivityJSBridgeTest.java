/*
 * Drives WebActivityJSBridge under Robolectric by building it from a TITLE/URL intent, taking the
 * BridgeWebView and its WebViewClient from the shadow, and then acting as the web page by passing
 * URLs straight to shouldOverrideUrlLoading. pageCalls imitates the bridge script's reply to a
 * queue fetch, so a handler the activity registered runs as if the page had called it. The effects
 * are read back from the shadow's last evaluated JavaScript, the activities started, the latest
 * dialog and ShareAction.lastShared. The tests cover the login and share handlers, back through
 * history and close, empty-valued item links, and which hosts get the user parameters added to the
 * URL.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

public class WebActivityJSBridgeTest extends ShopTestBase {

    /** The page's script answers _fetchQueue with its queued messages, as the bridge script does. */
    private static void pageCalls(BridgeWebView web, WebViewClient client, String handler, JSONObject data) throws Exception {
        web.flushMessageQueue();
        // The queue is a JSON array holding one message whose data is itself a JSON string, nested
        // inside the message; callbackId cb_1 gives the handler an id to answer to.
        String queue = "[" + new JSONObject().put("handlerName", handler).put("data", data.toString())
                .put("callbackId", "cb_1").toString() + "]";
        // URLEncoder writes a space as '+', so each '+' is turned into %20, the same form a page's
        // encodeURIComponent would produce.
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
    }

    @Test
    public void pageAsksLoginAndShareThenBackAndClose() throws Exception {
        // With no login stored, the ux and token parameters added to the page URL are empty, as
        // the next assertions expect with "ux=&token=".
        PrefsHelper.clearLoginInfo();
        Intent intent = new Intent().putExtra("TITLE", "福利社").putExtra("URL", "http://m.shop.example/h5/fulishe.html");
        // setup() runs the activity through create, start and resume, so the first page has
        // already been handed to the view.
        WebActivityJSBridge web = Robolectric.buildActivity(WebActivityJSBridge.class, intent).setup().get();
        BridgeWebView view = (BridgeWebView) web.findViewById(R.id.JsBridgeWebView);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The activity appends the user, token, app version, platform and identifier parameters to
        // the URL it was given; with no login, ux and token stay empty.
        assertTrue(loaded, loaded.startsWith("http://m.shop.example/h5/fulishe.html?ux=&token=&appVer=3.4.1&platform=android&identifier="));
        assertTrue(loaded.endsWith("&appKey=YOUR_APP_KEY"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand
        // before the page's calls are played.
        client.onPageFinished(view, loaded);

        // logged out: the page asks for a login, the app opens LoginActivity and tells the page the user
        pageCalls(view, client, "bridge_login_with_callback", new JSONObject().put("ux", ""));
        // getNextStartedActivity also removes the intent from the shadow's queue, and the same
        // intent is used below to deliver the login result.
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The seed user is logged in before RESULT_OK comes back, so when the activity handles the
        // result it has a uuid to pass to the page through bridge_login_callback.
        JSONObject user = logInSeedUser();
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("bridge_login_callback") && js.contains(user.getString("uuid")));

        // share: the share panel, then WeChat friends
        pageCalls(view, client, "bridge_share_with_callback", new JSONObject().put("title", "福利社")
                .put("content", "每日签到").put("imageUrl", "http://m.shop.example/img/sign.png").put("url", "http://m.shop.example/h5/fulishe.html"));
        // The share handler opens the share panel as a dialog, which is the latest one shown.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView_sharesdk_ui);
        // performItemClick with position and id 1 runs the grid's item listener as a tap on the
        // second cell would.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // ShareAction.lastShared holds what the panel handed on, so title and target URL are
        // checked against the page's share data.
        assertEquals("福利社", ShareAction.lastShared.getTitle());
        assertEquals("http://m.shop.example/h5/fulishe.html", ShareAction.lastShared.getTargetUrl());

        // a link inside the page, then back walks the history and restores the title
        client.shouldOverrideUrlLoading(view, "http://m.shop.example/h5/rule.html");
        // Robolectric's WebView keeps no history of its own, so the first page and the rule page
        // just loaded are pushed to give back a page to return to.
        shadowOf(view).pushEntryToHistory(loaded);
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
        ((TextView) web.findViewById(R.id.txtBarTitle)).setText("规则");
        web.findViewById(R.id.imgBarBack).performClick();
        assertEquals("福利社", ((TextView) web.findViewById(R.id.txtBarTitle)).getText().toString());
        // Back took exactly one step in the history and left the activity open.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(!web.isFinishing());
        // The bar's action button finishes the activity even though history remains.
        web.findViewById(R.id.imgBarAction).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void itemLinksWithEmptyValueOpenNothing() throws Exception {
        // The title is empty here; only the link handling is under test.
        Intent intent = new Intent().putExtra("TITLE", "").putExtra("URL", "http://m.shop.example/h5/fulishe.html");
        WebActivityJSBridge web = Robolectric.buildActivity(WebActivityJSBridge.class, intent).setup().get();
        BridgeWebView view = (BridgeWebView) web.findViewById(R.id.JsBridgeWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Drains any activity started during setup, so the final check sees only what the four
        // links start.
        shadowOf(web).getNextStartedActivity();
        // a parameter present with an empty value: the link is taken, nothing opens, no crash
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.shop.example/h5/item.html?lrlz_uuid="));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.shop.example/h5/vip.html?lrlz_vip_uuid="));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.shop.example/h5/search.html?lrlz_skey="));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.shop.example/h5/brand.html?lrlz_brand_uuid="));
        // None of the four links with an empty parameter value started an activity.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void userParametersGoOnlyToThePagesOwnSite() throws Exception {
        // Logged in before the activity is built, so the stored token is known when the URLs are
        // built.
        logInSeedUser();
        Intent intent = new Intent().putExtra("TITLE", "").putExtra("URL", "http://m.shop.example/h5/fulishe.html");
        WebActivityJSBridge web = Robolectric.buildActivity(WebActivityJSBridge.class, intent).setup().get();
        BridgeWebView view = (BridgeWebView) web.findViewById(R.id.JsBridgeWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A link on the page's own host is loaded again with the user parameters; the token is
        // matched between '&' signs so it must be a whole parameter.
        client.shouldOverrideUrlLoading(view, "http://m.shop.example/h5/rule.html");
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("&token=" + PrefsHelper.getValue("token") + "&"));
        // A link to another host is loaded exactly as given, with nothing appended.
        client.shouldOverrideUrlLoading(view, "http://news.other.example/story.html?id=7");
        assertEquals("http://news.other.example/story.html?id=7", shadowOf(view).getLastLoadedUrl());
    }
}
