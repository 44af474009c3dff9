/*
 * Edits the nickname starting from the profile screen. A tap on the name row starts the editor,
 * and that intent is used to build ProfileEditeActivity. Saving from the action bar finishes the
 * editor, and the new nick reaches both the server and PrefsHelper. The profile's controller is
 * kept so that pausing and resuming it can show that the profile picks up the new name.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NicknameTest extends ShopTestBase {

    @Test
    public void savedNickShowsOnProfile() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        ActivityController<UpdateUserInfoActivity> profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup();
        profile.get().findViewById(R.id.layout_username).performClick();
        Intent edit = shadowOf(profile.get()).getNextStartedActivity();
        final ProfileEditeActivity editor = Robolectric.buildActivity(ProfileEditeActivity.class, edit).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.edt_name);
        // The editor opens prefilled with the seed user's current nick.
        assertEquals("小美", name.getText().toString());
        name.setText("美美");
        editor.findViewById(R.id.actionbar_menu).performClick();
        waitFor(editor::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("美美", server.user(uuid).getString("nick"));
        // Pausing and resuming runs the profile's onResume, where it has to show the stored nick.
        profile.pause().resume();
        assertEquals("美美", ((TextView) profile.get().findViewById(R.id.txt_name)).getText().toString());
        assertEquals("美美", PrefsHelper.getValue("nick"));
    }
}
