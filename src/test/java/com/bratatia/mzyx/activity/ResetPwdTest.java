/*
 * Resets the seed user's password with the SMS code and checks that a mismatched confirmation is
 * refused. type holds the step both tests share: it fills code, new password and confirmation,
 * gives the last field focus and taps finish.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResetPwdTest extends ShopTestBase {

    static void type(ResetPwdActivity screen, String code, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.edt_mobile_verify_code)).setText(code);
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText(pwd);
        ((EditText) screen.findViewById(R.id.edt_confirm_new_password)).setText(confirm);
        // The field typed in last holds the focus (Robolectric keeps it apart from the views').
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.edt_confirm_new_password));
        screen.findViewById(R.id.btn_finish).performClick();
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        ResetPwdActivity screen = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_username)).setText(SEED_PHONE);
        screen.findViewById(R.id.txt_send).performClick();
        // Waiting for the send button to disable ensures the code was requested before it is read
        // from the server.
        waitFor(() -> !screen.findViewById(R.id.txt_send).isEnabled());
        type(screen, server.lastSmsCode(SEED_PHONE), "secret1", "secret1");
        // Success closes the screen; the toast and the stored MD5 hash are checked only after
        // that.
        waitFor(screen::isFinishing);
        assertEquals("重置密码成功!", RegisterTest.toastText());
        assertEquals(MD5Util.getMD5String("secret1"), server.user(SEED_PHONE).getString("str_pwd"));
    }

    @Test
    public void confirmMustMatch() throws Exception {
        ResetPwdActivity screen = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_username)).setText(SEED_PHONE);
        // No code was requested here; the mismatch toast is checked right after the click, with no
        // wait.
        type(screen, "123456", "secret1", "secret2");
        assertEquals("确认密码不一致!", RegisterTest.toastText());
    }
}
