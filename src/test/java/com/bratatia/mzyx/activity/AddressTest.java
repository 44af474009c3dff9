/*
 * End-to-end address tests run against the test server, with the seeded user logged in. The first
 * test reaches the address manager through the Me tab's first grid cell. It adds an address
 * through the form, makes it the default, edits it and deletes the other address, checking both
 * the list and the server's stored addresses. The second test checks the form's error toasts field
 * by field. The third picks an address from the delivery list screen. Every started screen is
 * recorded so it can be torn down after the test.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.fragment.AddDeliveryAddressFromServerFragment;
import com.bratatia.mzyx.fragment.DeliveryListFragment;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.model.Settings;
import com.bratatia.mzyx.model.StringPair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends ShopTestBase {

    /** Started screens, closed after each test so that none stays subscribed to the RxBus. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        // Replies still in flight are delivered first, while their screens are alive. Each screen
        // then goes through pause, stop and destroy in lifecycle order.
        letRepliesLand();
        for (ActivityController<?> screen : started) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before
        // the controller is recorded for teardown.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    private static ListView list(FragmentActivity activity) {
        // Returns the list of the first DeliveryListFragment that has a view, or null while none
        // has one, so the waits can keep polling it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeliveryListFragment && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.myList);
            }
        }
        return null;
    }

    private static void listed(FragmentActivity activity, int n) throws Exception {
        // The list counts as settled only once it has exactly n rows and the latest dialog, the
        // loading one, has closed.
        waitFor(() -> list(activity) != null && list(activity).getAdapter().getCount() == n
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The address form once its region pickers are filled down to the district. */
    private static AddDeliveryAddressFromServerFragment form(FragmentActivity activity) throws Exception {
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // District entries are the last level of the pickers to be filled, and the loading
                // dialog must also be closed.
                if (f instanceof AddDeliveryAddressFromServerFragment && ((AddDeliveryAddressFromServerFragment) f).mDistrict.getCount() > 0) {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            }
            return false;
        });
        // the pickers' own selections ask for their lists again; let those replies land too
        letRepliesLand();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddDeliveryAddressFromServerFragment) {
                return (AddDeliveryAddressFromServerFragment) f;
            }
        }
        return null;
    }

    private AddressManagerActivity openFromMeTab() throws Exception {
        PrefsHelper.putValue("versionCode", "50");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.lay_menu_personal).performClick();
        waitFor(() -> main.findViewById(R.id.grid_personal_func) != null
                && ((GridView) main.findViewById(R.id.grid_personal_func)).getAdapter() != null);
        GridView grid = (GridView) main.findViewById(R.id.grid_personal_func);
        // The first cell of the Me tab's function grid opens the address manager. Its intent is
        // taken from the started-activity queue and used to start that screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.layPersonalFunc).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return start(AddressManagerActivity.class, next);
    }

    @Test
    public void addDefaultEditAndDelete() throws Exception {
        // The server keeps addresses under the user's uuid, so the same uuid is used to read them
        // back.
        String uuid = logInSeedUser().getString("uuid");
        AddressManagerActivity manager = openFromMeTab();
        // The seeded user starts with one address.
        listed(manager, 1);
        // The list fragment's action bar button opens the add form.
        manager.getSupportFragmentManager().findFragmentByTag("address_list").getView().findViewById(R.id.actionbar_menu).performClick();
        AddDeliveryAddressFromServerFragment add = form(manager);
        add.mDelivery.setText("李四");
        add.mMobile.setText("13900000002");
        add.mAddress.setText("长安街1号");
        // Focus is placed on the address field, as if the user had just typed there before saving.
        shadowOf(manager).setCurrentFocus(add.mAddress);
        add.getView().findViewById(R.id.actionbar_menu).performClick();
        listed(manager, 2);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // The new address is second on the server, after the seeded one. It carries the pickers'
        // first region down to the district, followed by the street.
        JSONObject added = server.addresses(uuid).getJSONObject(1);
        assertEquals("北京市 北京市 东城区 长安街1号", added.getString("receiver_state") + " " + added.getString("receiver_city")
                + " " + added.getString("receiver_district") + " " + added.getString("receiver_address"));

        // 设为默认
        ListView rows = list(manager);
        // Row 1 is the new address; clicking its default checkbox asks the server to make it the
        // default.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ck_txt_default).performClick();
        // The list puts the default address first, so the new name appearing in row 0 shows that
        // the change came back.
        waitFor(() -> "李四".equals(((Settings) list(manager).getAdapter().getItem(0)).getReceiverName())
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.addresses(uuid).getJSONObject(1).getInt("isDefault"));

        // 编辑默认地址（列表里默认的排在前面）
        list(manager).performItemClick(null, 0, 0);
        AddDeliveryAddressFromServerFragment edit = form(manager);
        assertEquals("李四", edit.mDelivery.getText().toString());
        assertEquals("东城区", ((StringPair) edit.mDistrict.getSelectedItem()).getValue());
        edit.mAddress.setText("长安街2号");
        edit.getView().findViewById(R.id.actionbar_menu).performClick();
        // Editing changes the stored address in place: it stays at index 1 and keeps its default
        // flag.
        waitFor(() -> "长安街2号".equals(server.addresses(uuid).getJSONObject(1).getString("receiver_address")));
        assertEquals(1, server.addresses(uuid).getJSONObject(1).getInt("isDefault"));
        listed(manager, 2);

        // 长按 → 删除
        list(manager).getOnItemLongClickListener().onItemLongClick(list(manager), null, 1, 1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray left = server.addresses(uuid);
        // Only the edited address is left, which shows the delete removed the seeded one.
        assertEquals(1, left.length());
        assertEquals("长安街2号", left.getJSONObject(0).getString("receiver_address"));
    }

    @Test
    public void formChecksEachField() throws Exception {
        logInSeedUser();
        AddressManagerActivity manager = openFromMeTab();
        listed(manager, 1);
        manager.getSupportFragmentManager().findFragmentByTag("address_list").getView().findViewById(R.id.actionbar_menu).performClick();
        AddDeliveryAddressFromServerFragment add = form(manager);
        // Each step gives the name, mobile, address and the toast expected on save. The steps fill
        // one more field each time, so saving fails on the next check in turn: empty name, empty
        // mobile, a mobile that isn't a phone number, then empty address.
        String[][] steps = {{"", "", "", "收件人不能为空!"}, {"张三", "", "", "四大皆空，手机号不能为空!"},
                {"张三", "12345", "", "这不是手机号..吧!"}, {"张三", "13900000003", "", "城市很大，不写地址，快递小哥会累疯的..."}};
        for (String[] step : steps) {
            add.mDelivery.setText(step[0]);
            add.mMobile.setText(step[1]);
            add.mAddress.setText(step[2]);
            add.getView().findViewById(R.id.actionbar_menu).performClick();
            // Each save click must show that step's error toast instead of saving.
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void orderPicksAnAddress() throws Exception {
        logInSeedUser();
        // The picker is opened directly, with no intent, as an order would open it to choose an
        // address.
        DeliveryListActivity picker = start(DeliveryListActivity.class, null);
        listed(picker, 1);
        list(picker).performItemClick(null, 0, 0);
        // Picking row 0 finishes with RESULT_OK and returns the seeded address's uuid.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("addr-1", shadowOf(picker).getResultIntent().getStringExtra("receiver_uuid"));
    }
}
