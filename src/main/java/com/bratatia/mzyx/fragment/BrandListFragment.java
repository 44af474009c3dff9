/*
 * Loads three brand lists with one request each and shows them together in one recycler list once
 * all three requests have finished. initData fires the three requests through ProductApi, each
 * with its own BrandListCallback tagged by list type. Each callback stores the parsed array, or
 * null on failure, in that type's field, sets that type's done flag and posts a message to the
 * showAllBrand handler. The handler hands all three arrays to the adapter only when every flag is
 * set, then clears the flags. Clicking a brand cell finds its uuid in the stored arrays and opens
 * the brand page in a web activity.
 */
package com.bratatia.mzyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.adapter.BrandListAdapter;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Shipment;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.personal.ProductApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.ui.recyclerviewDecoration.TopDecoration;
import com.bratatia.mzyx.util.ArrayUtils;

import org.json.JSONObject;

public class BrandListFragment extends RetrofitBaseFragment {
    public static final String TAG = "BrandListFragment";
    /**
     * List type codes. The same value picks the callback slot, is sent in string form as the
     * request argument, and is read back from a clicked cell's brandType tag.
     */
    public static final int EA_BRAND_LIST = 1;
    public static final int JS_BRAND_LIST = 2;
    public static final int C_BRAND_LIST = 3;
    ProductApi brandListModel;
    BrandListCallback cBrandListCallback;
    BrandListCallback jsBrandListCallback;
    BrandListCallback eaBrandListCallback;
    /**
     * Done flags, one per list type. They are set whether the request succeeded or failed, and all
     * three are cleared together after each publish.
     */
    private boolean hasGetEABrand = false;
    private boolean hasGetJSBrand = false;
    private boolean hasGetCBrand = false;
    private RecyclerView mRecyclerBrandLsit;
    private BrandListAdapter mBrandLsitAdapter;
    private LinearLayoutManager mBrandLsitLayoutMananger;
    /**
     * Latest parsed array per type; null until its request returns and again after a failed
     * request.
     */
    private Shipment[] eABrandList;
    private Shipment[] jSBrandList;
    private Shipment[] cBrandList;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Several messages arrive, but only the one sent after the last of the three
     * results finds all flags true. Example: EA succeeds, JS fails and C succeeds, in any order;
     * the third message publishes eABrandList, a null jSBrandList and cBrandList.
     */
    private final Handler showAllBrand = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hasGetCBrand && hasGetEABrand && hasGetJSBrand) {
                // The flags are cleared before publishing so a later message cannot publish the
                // same set twice.
                hasGetCBrand = false;
                hasGetEABrand = false;
                hasGetJSBrand = false;
                 mBrandLsitAdapter.addOrChangeItems(eABrandList, jSBrandList, cBrandList);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built before initData so the adapter exists by the time the first result
        // message is handled.
        mLayout = inflater.inflate(R.layout.fragment_brand_list, container, false);
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        mRecyclerBrandLsit = (RecyclerView) mLayout.findViewById(R.id.recycler_brand_lsit);
        mBrandLsitLayoutMananger = new LinearLayoutManager(getContext());
        mRecyclerBrandLsit.setLayoutManager(mBrandLsitLayoutMananger);
        mRecyclerBrandLsit.addItemDecoration(new TopDecoration(getResources().getDimension(R.dimen.brand_list_margin_16)));
        // All three arrays are still null here; the adapter only gets data later through
        // addOrChangeItems.
        mBrandLsitAdapter = new BrandListAdapter(getContext(), 3, eABrandList, jSBrandList, cBrandList, mListener);
        mRecyclerBrandLsit.setAdapter(mBrandLsitAdapter);
        mRecyclerBrandLsit.setHasFixedSize(true);
        // The list does not take part in nested scrolling with its parents.
        mRecyclerBrandLsit.setNestedScrollingEnabled(false);
    }

    private void initData() {
        brandListModel = new ProductApi(getMyApplicationContext());
        // Three independent requests, one per type. They may complete in any order, which is why
        // results are joined through the flags.
        getAllBrandList(1);
        getAllBrandList(2);
        getAllBrandList(3);
    }

    private void initEvent() {

    }
    /**
     * 获取指定列表数据数据
     */
    public void getAllBrandList(int requestType) {
        // Shows the progress dialog once per request, and each callback dismisses it once. An
        // unknown type still shows the dialog but sends nothing.
        showDialog();
        switch (requestType){
            case EA_BRAND_LIST :
                eaBrandListCallback = new BrandListCallback(requestType);
                // The type number is sent as its decimal string, so 1 becomes "1". Keeping the
                // callback in a field lets onDestroy release it.
                brandListModel.getProductDetail(""+requestType, eaBrandListCallback);
                break;
            case JS_BRAND_LIST :
                jsBrandListCallback = new BrandListCallback(requestType);
                brandListModel.getProductDetail(""+requestType,jsBrandListCallback);
                break;
            case C_BRAND_LIST :
                cBrandListCallback = new BrandListCallback(requestType);
                brandListModel.getProductDetail(""+requestType,cBrandListCallback);
                break;
            default:
                break;
        }

    }
    /**
     * Callback bound to one list type, so the shared methods below know which field and flag to
     * update.
     */
    class BrandListCallback implements LrlzApiCallback {
        private int brandType;
        public BrandListCallback(int type){
            brandType = type;
        }
        @Override
        public void onSuccess(JSONObject obj, boolean isSuccess) {
            if (isSuccess){
                // While the fragment is being removed it returns here, before recording a result
                // or dismissing the dialog, so this type's flag stays unset and nothing is
                // published.
                if (isRemoving()) return;
                getCorrectBrandListData(brandType, obj);
            }else {
                // A response with isSuccess false counts as a failed list: the array becomes null,
                // but the type still counts as done.
                setErrorBrandListData(brandType);
            }
            setBrandListDataGetResult(brandType);
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            // On a request failure the error text is shown, then the type is marked done with a
            // null list so the other two lists can still be published.
            toastInfo(error);
            dismissDialog();
            setErrorBrandListData(brandType);
            setBrandListDataGetResult(brandType);
        }
    }
    public void getCorrectBrandListData(int brandType, JSONObject obj) {
        switch (brandType){
            case EA_BRAND_LIST:
                // Parses the response's list entry into brands and replaces any earlier array for
                // this type.
                eABrandList = ModelParser.parseBrands(obj, "list");
                break;
            case JS_BRAND_LIST:
                jSBrandList = ModelParser.parseBrands(obj, "list");
                break;
            case C_BRAND_LIST:
                cBrandList=ModelParser.parseBrands(obj, "list");
                break;
            default:
                break;
        }
    }

    public void setBrandListDataGetResult(int brandType) {
        switch (brandType){
            case EA_BRAND_LIST:
                hasGetEABrand = true ;
                break;
            case JS_BRAND_LIST:
                hasGetJSBrand = true ;
                break;
            case C_BRAND_LIST:
                hasGetCBrand=true ;
                break;
            default:
                break;
        }
        // Posted after every result; the handler decides whether all three are in.
        showAllBrand.sendEmptyMessage(0);
    }

    public void setErrorBrandListData(int brandType) {
        switch (brandType){
            case EA_BRAND_LIST:
                eABrandList = null;
                break;
            case JS_BRAND_LIST:
                jSBrandList = null;
                break;
            case C_BRAND_LIST:
                cBrandList = null;
                break;
            default:
                break;
        }
    }
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks on a brand grid cell are handled; the cell carries its list type and
            // index as view tags.
            if (v.getId() == R.id.grid_brand_list_item) {
                String brandUuid = "";
                // Tags are read as text and parsed, so a missing tag or non-numeric text throws
                // instead of being skipped.
                int brandType = Integer.parseInt(v.getTag(R.id.brandType).toString());
                int brandPosition = Integer.parseInt(v.getTag(R.id.brandPosition).toString());
                switch (brandType) {
                    case EA_BRAND_LIST:
                        // The null and bounds checks keep a stale position from indexing past an
                        // array that a newer response replaced.
                        if (eABrandList!=null&&eABrandList.length>brandPosition){
                            brandUuid = eABrandList[brandPosition].getUuid();
                        }
                        break;
                    case JS_BRAND_LIST:
                        if (jSBrandList!=null&&jSBrandList.length>brandPosition) {
                            brandUuid = jSBrandList[brandPosition].getUuid();
                        }
                        break;
                    case C_BRAND_LIST:
                        if (cBrandList!=null&&cBrandList.length>brandPosition) {
                            brandUuid = cBrandList[brandPosition].getUuid();
                        }
                        break;
                    default:
                        break;
                }
                // An empty brand uuid does nothing, not even tracking. This happens with an
                // unknown type, an index out of range or a null list.
                if(ArrayUtils.isValidString(brandUuid)){
                    // Tracking runs before the network check, so a click made without network is
                    // still counted.
                    EventTracker.trackCategoryBrandNameClick(getContext());
                    if(hasNetWork()){
                        // Opens the brand page in the web activity with an empty title. The
                        // brand uuid is appended as the branduuid query value.
                        startActivity(new Intent(getContext(),WebActivityJSBridge.class)
                                .putExtra("TITLE","")
                                .putExtra("URL","https://m.shop.example/h5/app_web/version_1_3/requirebands/activitydetails.html?branduuid="+brandUuid));
                    }else {

                        toastInfo(getResources().getString(R.string.network_unavailable));
                    }
                }
            }
        }
    };

    private void releaseBrands(Shipment[]... arrBrands) {
        for (Shipment[] brands : arrBrands) {
        }
    }

    @Override
    public void onDestroy() {
        releaseBrands(eABrandList, jSBrandList,cBrandList);
        releaseClickListener(mListener);
        releaseLrlzApiCallback(cBrandListCallback,eaBrandListCallback,jsBrandListCallback);
        releaseModel(brandListModel);
        if (mBrandLsitAdapter != null) mBrandLsitAdapter.removeItems();
        // Drops any pending result messages so the handler cannot reach the adapter after
        // teardown.
        showAllBrand.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
