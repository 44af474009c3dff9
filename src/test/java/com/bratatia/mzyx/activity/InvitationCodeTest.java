/*
 * Checks the invitation-code screen for a logged-in user. The code tab shows the user's own code
 * and earnings as fetched from the server, and sharing through the first grid item of the share
 * dialog produces a link that carries the code. An entered code is sent and rejected by the
 * server, while a blank one is refused with a toast and no wait. Toast text is read through
 * RegisterTest.toastText.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InvitationCodeTest extends ShopTestBase {

    @Test
    public void showsAndSharesMyCodeAndSendsAnEnteredOne() throws Exception {
        logInSeedUser();
        InvitationCodeActivity screen = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        // Tapping the discount-code tab shows the user's code, which the server fills in later,
        // hence the wait.
        screen.findViewById(R.id.txtDiscountCode).performClick();
        TextView code = (TextView) screen.findViewById(R.id.txtmy_real_invitationcode);
        waitFor(() -> "MZ1001".equals(code.getText().toString()));
        assertEquals("50", ((TextView) screen.findViewById(R.id.txt_have_earned)).getText().toString());
        screen.findViewById(R.id.btn_share_invitationcode).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView_sharesdk_ui)).performItemClick(null, 0, 0);
        // ShareAction.lastShared holds the most recent share; its target link has to end with the
        // user's code.
        assertEquals("http://m.shop.example/h5/?code=MZ1001", ShareAction.lastShared.getTargetUrl());

        screen.findViewById(R.id.txtInputInvitationCode).performClick();
        ((EditText) screen.findViewById(R.id.edt_input_invitationcode)).setText(" MZ 1001 ");
        // The entered code has spaces around and inside it; the invalid-code reply comes back
        // asynchronously, so the toast is waited for.
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "邀请码无效".equals(RegisterTest.toastText()));
    }

    @Test
    public void emptyCodeIsRefused() throws Exception {
        logInSeedUser();
        InvitationCodeActivity screen = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_input_invitationcode)).setText("  ");
        screen.findViewById(R.id.btn_ok).performClick();
        // Whitespace-only input counts as empty. The toast is checked right after the click, with
        // no wait, so the refusal happens before any request is made.
        assertEquals("请填写邀请码!", RegisterTest.toastText());
    }
}
