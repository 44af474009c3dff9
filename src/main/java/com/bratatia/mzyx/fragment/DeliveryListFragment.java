/*
 * Lists the user's delivery addresses and lets the user add, edit, make default or delete them.
 * onActivityCreated creates commonModel, then initView installs the adapter, then
 * getUserAddressList fills it; this order matters because the callback writes into
 * mDeliveryAdapter. Adding and editing are not done here: the fragment posts IntPair or
 * EditDeliveryEvent on RxBus. Setting a default sends the address with isDefault "1" and reloads
 * the list on success. Deleting goes through a confirmation dialog or the long-press menu and
 * removes the row locally at once. The shared mListener handles the title bar, the add button and
 * each row's default toggle, and a row's position travels in the view tags set during update.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.model.Settings;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.EditDeliveryEvent;
import com.bratatia.mzyx.retrofit.event.IntPair;
import com.bratatia.mzyx.util.DialogUtils;
import com.drarobex.SingleTypeAdapter;

import java.util.Map;

import org.json.JSONObject;

public class DeliveryListFragment extends RetrofitBaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final String TAG = "DeliveryListFragment";

    /**
     * Created in onActivityCreated; the list, save and delete requests all go through it.
     */
    GeneralApi commonModel;

    private View mLayout;
    private ListView mListView;
    /**
     * Kept in fields so the dialogs' own button listeners can dismiss them and clear the
     * reference.
     */
    Dialog mActionDialog, mRemoveAlertDialog;

    DeliveryAdapter mDeliveryAdapter;

    /**
     * The last parsed address array; the same array is handed to the adapter.
     */
    Settings[] deliveries;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so root layout attributes that need a parent are not
        // applied.
        mLayout = inflater.inflate(R.layout.deliverylist, null);
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        commonModel = new GeneralApi(getMyApplicationContext());
        initView();
        // initView must come first, because getAddressCallback writes into mDeliveryAdapter.
        getUserAddressList();
    }

    private void initView() {
        TextView txtBarTitle = (TextView) mLayout.findViewById(R.id.txtBarTitle);
        txtBarTitle.setText("我的收货地址");

        TextView txtBarBack = (TextView) mLayout.findViewById(R.id.txtBarBack);
        txtBarBack.setOnClickListener(mListener);
        ((ImageView) mLayout.findViewById(R.id.imgBarBack)).setOnClickListener(mListener);

        TextView addDeliveryTxt = (TextView) mLayout.findViewById(R.id.actionbar_menu);
        addDeliveryTxt.setText("新增");
        addDeliveryTxt.setVisibility(View.VISIBLE);
        addDeliveryTxt.setOnClickListener(mListener);

        mListView = (ListView) mLayout.findViewById(R.id.myList);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mDeliveryAdapter = new DeliveryAdapter(getActivity(), R.layout.list_item_delivery);
        mListView.setAdapter(mDeliveryAdapter);
    }

    private void getUserAddressList() {
        showDialog();
        // Sends "2" together with the stored token and userId; the result goes to
        // getAddressCallback.
        commonModel.requestWithTriple( "2",
                PrefsHelper.getValue("token"),
                PrefsHelper.getValue("userId"),
                getAddressCallback);
    }

    LrlzApiCallback getAddressCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject data, boolean success) {
            if (success) {
                // Replaces the adapter's items with the freshly parsed array rather than merging.
                // An unsuccessful response leaves the current list as it is.
                deliveries = ModelParser.parseAddresses(data, "data");
                mDeliveryAdapter.setItems(deliveries);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            dismissDialog();
        }
    };

    /***
     * listener
     *
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_menu:
                    EventTracker.trackAddressAddClick(getContext());
                    // Example: with no addresses listed, deliveryType is 1 and IntPair(1, 2) is
                    // posted; with any address listed it is IntPair(0, 2).
                    int deliveryType = mDeliveryAdapter.getCount() > 0 ? 0 : 1;
                    RxBus.getInstance().post(new IntPair(deliveryType, 2));
                    break;
                case R.id.ck_txt_default:
                    // The tag holds the adapter position set in update(). Only a non-default
                    // address (isDefault 0) is sent, so tapping the current default does nothing.
                    Settings deliveryBean = mDeliveryAdapter.getItem((Integer) v.getTag());
                    if (deliveryBean.getIsDefault() == 0) {
                        // Copies every receiver field from the row unchanged and forces isDefault
                        // to "1", so the server gets the full address back with only the default
                        // flag changed.
                        Map<String, String> params = new ArrayMap<>();
                        params.put("receiver_uuid", deliveryBean.getReceiverUuid());
                        params.put("receiver_name", deliveryBean.getReceiverName());
                        params.put("receiver_state", deliveryBean.getReceiverState());
                        params.put("receiver_city", deliveryBean.getReceiverCity());
                        params.put("receiver_district", deliveryBean.getReceiverDistrict());
                        params.put("receiver_address", deliveryBean.getReceiverAddress());
                        params.put("receiver_mobile", deliveryBean.getReceiverMobile());
                        params.put("user_label", PrefsHelper.getValue("userId"));
                        params.put("isDefault", "1");
                        showDialog();
                        commonModel.requestWithBody(params, saveAddressCallback);
                    }
                    break;
                case R.id.imgBarBack:
                case R.id.txtBarBack:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    LrlzApiCallback saveAddressCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject data, boolean success) {
            if (success) {
                EventTracker.trackAddressSetDefaultClick(getContext());
                // Reloads the list so every row's default flag comes from the server and not from
                // local edits.
                getUserAddressList();
            } else {
                // On an unsuccessful response, the server's "msg" text is shown.
                String msg = data.optString("msg");
                toastInfo(msg);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            // A failed save only closes the progress dialog; unlike the other callbacks, it shows
            // no toast.
            dismissDialog();
        }
    };

    LrlzApiCallback delAddressCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject data, boolean success) {
            if (success) {
                // The row has already been removed locally by removeAddress; this callback only
                // reports the outcome and closes the dialog.
                EventTracker.trackAddressDeleteClick(getContext());
                toastInfo("删除成功!");
            } else {
                String msg = data.optString("msg");
                toastInfo(msg);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            dismissDialog();
        }
    };

    /**
     * The indices used in update follow getChildViewIds: 0 name and mobile, 1 state/city/district,
     * 2 street address, 3 default toggle, 4 remove icon.
     */
    class DeliveryAdapter extends SingleTypeAdapter<Settings> {

        public DeliveryAdapter(Activity activity, int resId) {
            super(activity, resId);
        }

        @Override
        protected int[] getChildViewIds() {
            return new int[] {
                    R.id.txt_consignee,
                    R.id.txt_division,
                    R.id.txt_address,
                    R.id.ck_txt_default,
                    R.id.img_remove
            };
        }

        @Override
        protected void update(int position, final Settings item) {
            setText(0, item.getReceiverName() + " " + item.getReceiverMobile());
            setText(1, item.getReceiverState() + " " + item.getReceiverCity() + " " + item.getReceiverDistrict());
            setText(2, item.getReceiverAddress());
            // The toggle is checked exactly when isDefault is 1, so a recycled row never keeps the
            // previous item's state.
            if (item.getIsDefault() == 1) {
                ((CheckedTextView) view(3)).setChecked(true);
            } else {
                ((CheckedTextView) view(3)).setChecked(false);
            }
            // Tags are reset on every bind because rows are recycled; mListener reads the tag at
            // click time to find the current item.
            view(3).setTag(position);
            view(3).setOnClickListener(mListener);
            final View clickedView = view(4);
            clickedView.setTag(position);
            // A new listener is attached on each bind. Only the confirm button removes, and it
            // reads the tag when confirmed, not when bound. Cancel just closes the dialog.
            clickedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRemoveAlertDialog = DialogUtils.showAlertDialog(getContext(),
                            "确定要删除该地址?", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mRemoveAlertDialog.dismiss();
                                    mRemoveAlertDialog = null;
                                    removeAddress((int) clickedView.getTag());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mRemoveAlertDialog.dismiss();
                                    mRemoveAlertDialog = null;
                                }
                            }, null);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends every field of the tapped address, followed by the constant 1.
        RxBus.getInstance().post(
                new EditDeliveryEvent(mDeliveryAdapter.getItem(position).getReceiverDistrict(),
                        mDeliveryAdapter.getItem(position).getIsDefault(),
                        mDeliveryAdapter.getItem(position).getReceiverCity(),
                        mDeliveryAdapter.getItem(position).getCreateTime(),
                        mDeliveryAdapter.getItem(position).getReceiverAddress(),
                        mDeliveryAdapter.getItem(position).getUserLabel(),
                        mDeliveryAdapter.getItem(position).getReceiverUuid(),
                        mDeliveryAdapter.getItem(position).getReceiverMobile(),
                        mDeliveryAdapter.getItem(position).getReceiverState(),
                        mDeliveryAdapter.getItem(position).getReceiverName(),
                        mDeliveryAdapter.getItem(position).getFreePostage(),
                        mDeliveryAdapter.getItem(position).getPostFee(), 1));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The menu entries come from R.array.addressArray: entry 0 posts the same edit event as a
        // tap, and any other entry deletes at once with no confirmation.
        mActionDialog = DialogUtils.showActionListDialog(getContext(), "我的收货地址", R.array.addressArray,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        mActionDialog.dismiss();
                        if (which == 0) {
                            RxBus.getInstance()
                                    .post(new EditDeliveryEvent(
                                            mDeliveryAdapter.getItem(position).getReceiverDistrict(),
                                            mDeliveryAdapter.getItem(position).getIsDefault(),
                                            mDeliveryAdapter.getItem(position).getReceiverCity(),
                                            mDeliveryAdapter.getItem(position).getCreateTime(),
                                            mDeliveryAdapter.getItem(position).getReceiverAddress(),
                                            mDeliveryAdapter.getItem(position).getUserLabel(),
                                            mDeliveryAdapter.getItem(position).getReceiverUuid(),
                                            mDeliveryAdapter.getItem(position).getReceiverMobile(),
                                            mDeliveryAdapter.getItem(position).getReceiverState(),
                                            mDeliveryAdapter.getItem(position).getReceiverName(),
                                            mDeliveryAdapter.getItem(position).getFreePostage(),
                                            mDeliveryAdapter.getItem(position).getPostFee(), 1));
                        } else {
                            removeAddress(position);
                        }
                    }

                });
        // Returning true consumes the long press, so onItemClick is not also fired for it.
        return true;
    }

    /**
     * The uuid is read before removeElements runs; in the other order, positions would shift and a
     * different address could be sent. The row leaves the adapter as soon as the request is sent,
     * and delAddressCallback does not put it back.
     */
    private void removeAddress(final int position) {
        showDialog();
        commonModel.requestWithFilter( mDeliveryAdapter.getItem(position).getReceiverUuid(),
                PrefsHelper.getValue("token"),
                delAddressCallback);
        mDeliveryAdapter.removeElements(position);
        mDeliveryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
