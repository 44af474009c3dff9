/*
 * Covers third-party sign-in on the login screen through UMShareAPI's static signInData. With none
 * set, sign-in fails with a toast. With a QQ profile set, the new user is sent to
 * OtherLoginUserAuthActivity to bind a phone by SMS code. signInData is reset after every test so
 * a profile cannot carry into the next one. Both screens show a dialog while starting, and
 * registered waits for it to close before any tap.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class SocialLoginTest extends ShopTestBase {

    @After
    public void signInFailsAgain() {
        UMShareAPI.signInData = null;
    }

    private static void registered() throws Exception {
        // Waits until the dialog the screen most recently showed is no longer showing.
        // getLatestDialog must not be null here, so the screen must have shown a dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedSignInIsToasted() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        registered();
        login.findViewById(R.id.lay_login_weibo).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("授权登陆失败，请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newQqUserBindsPhone() throws Exception {
        // The map's openid ends up in the user's auth record and screen_name as the stored nick,
        // as the last assertions check.
        UMShareAPI.signInData = new HashMap<>();
        UMShareAPI.signInData.put("openid", "qq-open-1");
        UMShareAPI.signInData.put("screen_name", "小Q");
        UMShareAPI.signInData.put("profile_image_url", "http://img.shop.example/q.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        registered();
        login.findViewById(R.id.lay_login_qq).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(OtherLoginUserAuthActivity.class.getName(), bind.getComponent().getClassName());

        final OtherLoginUserAuthActivity auth = Robolectric.buildActivity(OtherLoginUserAuthActivity.class, bind).setup().get();
        registered();
        ((EditText) auth.findViewById(R.id.edit_username)).setText("13900000077");
        auth.findViewById(R.id.txt_send_code).performClick();
        // The send button turns disabled once the code has been requested, and the test waits for
        // that before entering the code.
        waitFor(() -> !auth.findViewById(R.id.txt_send_code).isEnabled());
        EditText code = (EditText) auth.findViewById(R.id.edit_verification_code);
        shadowOf(auth).setCurrentFocus(code);
        // The code typed is the one the server recorded for that number.
        code.setText(server.lastSmsCode("13900000077"));
        auth.findViewById(R.id.btn_login).performClick();
        waitFor(auth::isFinishing);
        // The auth record is keyed by the loginType extra the login screen passed, so the key is
        // taken from the intent rather than written out.
        assertEquals("qq-open-1", server.user("13900000077").getJSONObject("auth").getString(bind.getStringExtra("loginType")));
        assertEquals("小Q", PrefsHelper.getValue("nick"));
        assertEquals("true", PrefsHelper.getValue("isOtherLogin"));
    }
}
