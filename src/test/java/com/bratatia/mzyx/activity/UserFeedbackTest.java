/*
 * Submits feedback from UserFeedbackActivity. With content and contact filled, submit opens a
 * confirm dialog, and confirming sends both to the server, which stores them as "content |
 * contact" and leads to a thanks toast. With the contact empty, submit is refused with a toast.
 * Every tap goes through click so that the next tap is accepted.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserFeedbackTest extends ShopTestBase {

    /** ButterKnife's debouncing listener takes clicks again only after the main looper ran. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsFeedbackAfterConfirm() throws Exception {
        UserFeedbackActivity screen = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("物流太慢");
        ((EditText) screen.findViewById(R.id.contact_info)).setText("13800000009");
        click(screen.findViewById(R.id.btn_submit));
        // btn_call is the confirm button of the dialog that submit opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_call));
        waitFor(() -> !server.feedback().isEmpty() && "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps each submission as one string joining content and contact with " | ".
        assertEquals("物流太慢 | 13800000009", server.feedback().get(0));
    }

    @Test
    public void emptyContactIsRefused() throws Exception {
        UserFeedbackActivity screen = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("物流太慢");
        click(screen.findViewById(R.id.btn_submit));
        // The refusal is asserted at once, without waiting, so it must happen on the tap itself.
        assertEquals("您输入的信息不完整，请输入反馈内容或者联系方式！", ShadowToast.getTextOfLatestToast());
    }
}
