/*
 * Registers a new phone number through the UI, with the verify code filled from an incoming SMS,
 * and checks that a short password is refused. click idles the main looper after each tap, so
 * repeated taps are not dropped. sms builds a received-SMS broadcast the app's receiver can parse.
 * toastText reads the app's own toast view, and ResetPwdTest reuses it.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.MD5Util;
import com.bratatia.mzyx.helper.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

public class RegisterTest extends ShopTestBase {

    /**
     * A number apart from SEED_PHONE, used for the newly registered account.
     */
    static final String PHONE = "13900000002";

    /** ButterKnife's debouncing listener takes clicks again only after the main looper ran. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS as the phone delivers it: a GSM deliver PDU in UCS-2 from 10086. */
    static Intent sms(String text) {
        // UCS-2 text is written as UTF-16BE, two bytes per character: "您的验证码是123456" has 12
        // characters, so 24 bytes, and its length is written as "18".
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The fixed header is followed by the body length in bytes as two hex digits.
        StringBuilder hex = new StringBuilder("000405810180F6000852107141000000").append(String.format("%02X", body.length));
        for (byte b : body) {
            hex.append(String.format("%02X", b));
        }
        // Every byte is two hex digits, so the PDU has half as many bytes as the string has
        // characters, and the loop parses each pair back to a byte.
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // The "format" extra tells the platform to parse the PDU as 3GPP.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
    }

    static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null; // none shown yet: a wait on it goes on
        }
        // The text is read from txt_toast inside the toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText().toString();
    }

    @Test
    public void registersWithTheCodeFromTheSms() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_username)).setText(PHONE);
        click(screen.findViewById(R.id.txt_send));
        // The send button goes disabled once the code is requested, so the server has a code to
        // read.
        waitFor(() -> !screen.findViewById(R.id.txt_send).isEnabled());
        RuntimeEnvironment.getApplication().sendBroadcast(sms("您的验证码是" + server.lastSmsCode(PHONE) + "，请勿告诉他人"));
        // Idles so the receiver handles the broadcast before the code field is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.lastSmsCode(PHONE), ((EditText) screen.findViewById(R.id.edt_mobile_verify_code)).getText().toString());

        ((EditText) screen.findViewById(R.id.edt_password)).setText("abc123");
        ((EditText) screen.findViewById(R.id.edt_invitation_code)).setText("MZ1001");
        // Gives the invitation field focus, as typing into it would.
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.edt_invitation_code));
        click(screen.findViewById(R.id.btn_finish));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The password is stored as its MD5 hash, invitation code MZ1001 links the account to user
        // u-1001, and the new uuid is saved locally as userId.
        assertEquals(MD5Util.getMD5String("abc123"), server.user(PHONE).getString("str_pwd"));
        assertEquals("u-1001", server.user(PHONE).getString("invitedBy"));
        assertEquals(server.user(PHONE).getString("uuid"), Setting.getItem("userId"));

        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming the success dialog goes on to TaoBaoOauthActivity.
        assertEquals(TaoBaoOauthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_username)).setText(PHONE);
        ((EditText) screen.findViewById(R.id.edt_mobile_verify_code)).setText("123456");
        ((EditText) screen.findViewById(R.id.edt_password)).setText("abc12");
        click(screen.findViewById(R.id.btn_finish));
        // Five characters are refused; the toast is checked right after the click, with no wait.
        assertEquals("请填写6位以上的密码!", toastText());
    }
}
