/*
 * Exercises the SMS-code login screen. open builds the screen and waits for the dialog it shows at
 * start-up to close, and each test then types into the phone and code fields. The first test sends
 * a code, checks the countdown, fails once with a wrong code, and then uses the code the test
 * server recorded. It expects the screen to finish with RESULT_OK and the login to be stored in
 * PrefsHelper. The second test checks the toasts for an empty and for a malformed phone number.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShopTestBase {

    private LoginActivity open() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tests start only once the latest dialog, shown while the screen starts, has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    @Test
    public void smsCodeLogsInNewUser() throws Exception {
        final LoginActivity login = open();
        ((EditText) login.findViewById(R.id.edit_username)).setText("13900000009");
        final TextView send = (TextView) login.findViewById(R.id.txt_send_code);
        send.performClick();
        // Sending disables the button and turns its text into a countdown ending in "s".
        waitFor(() -> !send.isEnabled());
        assertTrue(send.getText().toString().endsWith("s"));
        ((EditText) login.findViewById(R.id.edit_verification_code)).setText("000000".equals(server.lastSmsCode("13900000009")) ? "x" : "000000");
        // The first attempt always uses a code different from the one sent: "000000", or "x" if
        // the server happened to send "000000". The error toast is therefore certain.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_verification_code)).setText(server.lastSmsCode("13900000009"));
        // The second attempt uses the code the server recorded for this number.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
        assertEquals(server.user("13900000009").getString("uuid"), PrefsHelper.getValue("userId"));
        // A new user's nick is the phone number with its middle four digits masked: 13900000009
        // becomes 139****0009.
        assertEquals("139****0009", PrefsHelper.getValue("nick"));
        assertTrue(PrefsHelper.isLoggedIn());
    }

    @Test
    public void phoneMistakesAreToasted() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.txt_send_code).performClick();
        // The phone field is still empty here, so the empty-number toast shows; "12345" then fails
        // the phone-number check.
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_username)).setText("12345");
        login.findViewById(R.id.txt_send_code).performClick();
        assertEquals("这不是手机号..吧!", ShadowToast.getTextOfLatestToast());
    }
}
