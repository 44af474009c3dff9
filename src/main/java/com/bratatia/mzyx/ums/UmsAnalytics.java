/*
 * Reports user interface taps and page visits to the Umeng analytics service through
 * MobclickAgent. Each public reporting method gets a fresh parameter map from getParams, which
 * records the current login state under "auth". Some methods then add an id under a key that names
 * the kind of thing that was tapped. Every reporting method then calls onEvent with a fixed event
 * name and a count of 1, and onEvent adds the "__ct__" entry before forwarding to MobclickAgent.
 * No state is shared between calls and each call builds its own map, so the methods can be called
 * in any order.
 */
package com.bratatia.mzyx.ums;

import android.content.Context;

import com.bratatia.mzyx.helper.Setting;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Holds no fields and only static methods, so any screen can report an event with nothing more
 * than a Context. Each event name string is passed unchanged as the Umeng event id.
 */
public class UmsAnalytics {

    /*首页相关*/

    public static void homePageTopPullClick(Context context) {
        // This event carries only the auth entry, plus the __ct__ entry that onEvent adds.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "HomePage_TopPull_Click", params, 1);
    }

    /**
     * The type string is always stored, and the key for the id depends on it: "Web" gives WebId,
     * "Goods" gives GoodsId and "Goods_List" gives GoodsListId. For example, ("Goods", "42") sends
     * {auth, type=Goods, GoodsId=42, __ct__=1}.
     */
    public static void homePageBannerClick(Context context, String type, String id) {
        HashMap<String, String> params = getParams(context);
        params.put("type", type);
        // Comparing from the literal side means a null type does not throw. Null, or any unmatched
        // type, falls through all three branches, so the id is dropped and only type and auth are
        // sent.
        if ("Web".equals(type)) {
            params.put("WebId", id);
        } else if ("Goods".equals(type)) {
            params.put("GoodsId", id);
        } else if ("Goods_List".equals(type)) {
            params.put("GoodsListId", id);
        }
        // The event name is unrelated to the method name, so renaming the method does not change
        // what is reported.
        onEvent(context, "HomePage_Banner_Click_ID", params, 1);
    }

    /**
     * Like most methods below, this one takes no id and differs from its neighbours only in the
     * event name string.
     */
    public static void homePageDoubleGoldClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "HomePage_Double_Gold_Click_ID", params, 1);
    }

    public static void homePageTopListClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "HomePage_Top_List_Click_ID", params, 1);
    }

    public static void BrandListClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Brand_List_Click_ID", params, 1);
    }

    public static void exclusiveGoodsDetailsClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Exclusive_Goods_Details_Click_ID", params, 1);
    }

    /**
     * The three category tab events have no parameters of their own. They are told apart only by
     * their event names, not by a shared key.
     */
    public static void categoriesBrandTabClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Categories_Brand_Tab_Click_ID", params, 1);
    }

    public static void categoriesCategoryTabClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Categories_Category_Tab_Click_ID", params, 1);
    }

    public static void categoriesFunctionTabClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Categories_Function_Tab_Click_ID", params, 1);
    }

    public static void customerServicePhoneClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Customer_Service_Phone_Click_ID", params, 1);
    }

    public static void accountCorrelationClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Account_Correlation_Click_ID", params, 1);
    }

    public static void TaobaoAccountUnbundClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Taobao_Account_Unbund_Click_ID", params, 1);
    }

    public static void UseHelpClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Use_Help_Click_ID", params, 1);
    }

    public static void receiveAddressClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Receive_Address_Click_ID", params, 1);
    }

    public static void homePageDownRefreshClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "HomePage_Down_Refresh_Click_ID", params, 1);
    }

    /**
     * The count passed to onEvent is 1 here as everywhere in this class, so each call is one
     * occurrence.
     */
    public static void exclusiveDownRefreshClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Exclusive_Down_Refresh_Click_ID", params, 1);
    }

    public static void exclusiveDirectToCartClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Exclusive_Direct_ToCart_Click_ID", params, 1);
    }

    /**
     * The event name is sent exactly as written and is what reports group by, whatever the method
     * is called.
     */
    public static void taeCoodsListPageCartClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "TaeGoodsListPage_Cart_Click_ID", params, 1);
    }

    /**
     * The bag delete, increment and decrement events carry no goods id, so the reports show how
     * often each control was used but not which item it was used on.
     */
    public static void exclusiveBagDeleteClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Exclusive_Bag_Delete_Click_ID", params, 1);
    }

    public static void exclusiveBagGoodsIncrementClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "ExclusiveBag_Goods_Increment_Click_ID", params, 1);
    }

    public static void exclusiveBagGoodsDecrementClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "ExclusiveBag_Goods_Decrement_Click_ID", params, 1);
    }

    public static void taeGoodsCategoryClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Tae_Goods_Category_Click_ID", params, 1);
    }

    /**
     * The cancel and pay events for orders record only the login state. No order id is attached.
     */
    public static void exclusiveOrderCancelClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Exclusive_Order_Cancel_Click_ID", params, 1);
    }

    public static void exclusiveOrderPayClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Exclusive_Order_Pay_Click_ID", params, 1);
    }

    /**
     * Event names are case-sensitive strings, so they must keep exactly this spelling and
     * capitalization to keep counting under the same id.
     */
    public static void HomePageBrandButtonClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "HomePage_BrandButton_Click_ID", params, 1);
    }

    public static void SearchLBClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "SearchLB_Click_ID", params, 1);
    }

    public static void TaeGoodsShareClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Tae_GoodsShare_Click_ID", params, 1);
    }

    /**
     * The VIP events are all parameterless; each one differs only in its event id.
     */
    public static void VIPBannerClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "VIP_Banner_Click_ID", params, 1);
    }

    public static void TaeGoodskefuClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Tae_Goods_kefu_Click_ID", params, 1);
    }

    public static void VIPSiftGoodsButtonClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "VIP_SiftGoodsButton_Click_ID", params, 1);
    }

    public static void VIPShareGoodsButtonClickID(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "VIP_ShareGoodsButton_Click_ID", params, 1);
    }

    public static void VIPAdsClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "VIP_Ads_Click_ID", params, 1);
    }

    /**
     * The invite events carry no inviter or invitee data, only the auth entry.
     */
    public static void MyInviteClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MyInvite_Click_ID", params, 1);
    }

    public static void MyInviteHandleButtonClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MyInvite_HandleButton_Click_ID", params, 1);
    }

    public static void MyInviteShareButtonClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MyInvite_ShareButton_Click_ID", params, 1);
    }

    public static void ProfileIncomeButtonClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Profile_IncomeButton_Click_ID", params, 1);
    }

    public static void MyCustomerServiceClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MyCustomer_Service_Click_ID", params, 1);
    }

    /**
     * The mapping from type to key repeats homePageBannerClick line for line. A new type added to
     * one method does not reach the other.
     */
    public static void homePageCategoryClick(Context context, String type, String id) {
        HashMap<String, String> params = getParams(context);
        params.put("type", type);
        if ("Web".equals(type)) {
            params.put("WebId", id);
        } else if ("Goods".equals(type)) {
            params.put("GoodsId", id);
        } else if ("Goods_List".equals(type)) {
            params.put("GoodsListId", id);
        }
        onEvent(context, "HomePage_Category_Click_ID", params, 1);
    }

    /**
     * The id is stored without a check, so a null id is sent as a null value under GoodsId instead
     * of being left out.
     */
    public static void homePageRecommendGoodsClick(Context context, String id) {
        HashMap<String, String> params = getParams(context);
        params.put("GoodsId", id);
        onEvent(context, "HomePage_Recommend_Goods_Click_ID", params, 1);
    }

    /**
     * The brand id uses the BrandId key, which the type-based methods above never produce.
     */
    public static void homePageBrandClick(Context context, String id) {
        HashMap<String, String> params = getParams(context);
        params.put("BrandId", id);
        onEvent(context, "HomePage_Brand_Click_ID", params, 1);
    }

    /**
     * The four bottom-tab events are sent on each tab click. Whether reselecting the current tab
     * is counted depends on the caller.
     */
    public static void tabHomePageClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Tab_HomePage_Click_ID", params, 1);
    }

    public static void tabCategoryPageClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Tab_CategoryPage_Click_ID", params, 1);
    }

    public static void tabCartPageClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Tab_CartPage_Click_ID", params, 1);
    }

    public static void tabMinePageClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "Tab_MinePage_Click_ID", params, 1);
    }

    /*分类页相关*/

    public static void categoryPageBannerNameClick(Context context, String id) {
        // The key is BannerId while the event name reads BrandName. Both strings are sent as
        // written, so changing either one separates new reports from the ones already recorded.
        HashMap<String, String> params = getParams(context);
        params.put("BannerId", id);
        onEvent(context, "CategoryPage_BrandName_Click_ID", params, 1);
    }

    public static void categoryPageClassNameClick(Context context, String id) {
        // Each of the three category page methods stores its id under its own key: CategoryId,
        // FunctionId or BannerId.
        HashMap<String, String> params = getParams(context);
        params.put("CategoryId", id);
        onEvent(context, "CategoryPage_ClassName_Click_ID", params, 1);
    }

    public static void categoryPageFunctionNameClick(Context context, String id) {
        HashMap<String, String> params = getParams(context);
        params.put("FunctionId", id);
        onEvent(context, "CategoryPage_FunctionName_Click_ID", params, 1);
    }

    /*商品列表相关*/
    public static void goodsListPageCategoryClick(Context context) {
        // Unlike the category page methods above, these goods list filter events carry no id, so
        // reports cannot tell which filter value was chosen.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "GoodsListPage_Category_Click_ID", params, 1);
    }

    public static void goodsListPageBrandClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "GoodsListPage_Brand_Click_ID", params, 1);
    }

    public static void goodsListPageFunctionClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "GoodsListPage_Function_Click_ID", params, 1);
    }

    public static void goodsListPageGoodsClick(Context context, String id) {
        // This uses the same GoodsId key as the recommendation and detail page events.
        HashMap<String, String> params = getParams(context);
        params.put("GoodsId", id);
        onEvent(context, "GoodsListPage_Goods_Click_ID", params, 1);
    }

    /*商品详情页*/

    public static void goodsDetailPageSkuClick(Context context, String id) {
        // The id passed in is stored under GoodsId, not under a separate SKU key.
        HashMap<String, String> params = getParams(context);
        params.put("GoodsId", id);
        onEvent(context, "GoodsDetailPage_Sku_Click_ID", params, 1);
    }

    public static void goodsDetailPageMorePictureClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "GoodsDetailPage_More_Picture_Click_ID", params, 1);
    }

    public static void goodsDetailPageAnalytics(Context context, String id) {
        // This records a visit to the detail page rather than a tap, but it is still sent with a
        // count of 1 per call.
        HashMap<String, String> params = getParams(context);
        params.put("GoodsId", id);
        onEvent(context, "GoodsDetailPage_ID", params, 1);
    }

    public static void goodsDetailPageIntoCartClick(Context context, String id) {
        // Adding to the cart from the detail page records the goods id. The list page version
        // below does not.
        HashMap<String, String> params = getParams(context);
        params.put("GoodsId", id);
        onEvent(context, "GoodsDetailPage_Into_Cart_Click_ID", params, 1);
    }

    public static void goodsDetailPageCartClick(Context context) {
        // The event name starts with GoodsDetail and not GoodsDetailPage like the other detail
        // events, so a prefix filter on GoodsDetailPage would miss it.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "GoodsDetail_Cart_Click_ID", params, 1);
    }

    public static void goodsDetailPagePriceCoverClient(Context context) {
        // The PriceCover event exists for three pages (detail, home and goods list), and each page
        // has its own event id.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "GoodsDetailPage_PriceCover_Click_ID", params, 1);
    }

    /*商品列表页*/
    public static void goodsListPageIntoCartClick(Context context) {
        // This event records no goods id, unlike goodsDetailPageIntoCartClick.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "GoodsListPage_Into_Cart_Click_ID", params, 1);
    }

    /*购物车页*/
    public static void cartPageGoodsNameClick(Context context) {
        // The cart page events carry no item data. The name and picture taps are counted
        // separately even if both lead to the same place.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "CartPage_Goods_Name_Click_ID", params, 1);
    }

    public static void cartPageGoodsPictureClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "CartPage_Goods_Picture_Click_ID", params, 1);
    }

    public static void cartPageGoodsIncrementClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "CartPage_Goods_Increment_Click_ID", params, 1);
    }

    public static void cartPageGoodsDecrementClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "CartPage_Goods_Decrement_Click_ID", params, 1);
    }

    public static void cartPageGoodsBuyClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "CartPage_Goods_Buy_Click_ID", params, 1);
    }

    /*确认订单页*/
    public static void checkingPageGoodsPayClick(Context context) {
        // The confirm-order pay tap is reported with the CheckingPage prefix, which is separate
        // from the two order list pay events.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "CheckingPage_Pay_Click_ID", params, 1);
    }

    /*订单页*/
    public static void orderListPageItemClick(Context context) {
        // The order list events attach no order id or order status.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "OrderListPage_Item_Click_ID", params, 1);
    }

    public static void orderListPagePayClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "OrderListPage_Pay_Click_ID", params, 1);
    }

    public static void orderListPageConfirmGotClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "OrderListPage_Confirm_Got_Click_ID", params, 1);
    }

    /*我的页面*/
    public static void minePageSettingsClick(Context context) {
        // The mine page events below only count taps, and each one has its own id.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MinePage_Settings_Click_ID", params, 1);
    }

    public static void minePageAboutUsClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MinePage_About_Us_Click_ID", params, 1);
    }

    public static void minePageAboutPrivilegeClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MinePage_About_Privilege_Click_ID", params, 1);
    }

    public static void minePagePendingClick(Context context) {
        // The pending, shipping, receipt and finished entries each report separately, so the
        // reports can compare them.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MinePage_Pending_Click_ID", params, 1);
    }

    public static void minePageShippingClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MinePage_Shipping_Click_ID", params, 1);
    }

    public static void minePageReceiptClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MinePage_Receipt_Click_ID", params, 1);
    }

    public static void minePageFinishedClick(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "MinePage_Finished_Click_ID", params, 1);
    }


    // 商品分类页
    public static void goodsListPageAnalytics(Context context) {
        HashMap<String, String> params = getParams(context);
        // The event name has no underscore before Click, unlike its neighbours.
        onEvent(context, "GoodsListPageClick_ID", params, 1);
    }

    // 登陆页注册按钮点击
    public static void loginPageRegisterClick(Context context) {
        // The register tap on the login page is always reported with auth set to the not-logged-in
        // label unless Setting says otherwise.
        HashMap<String, String> params = getParams(context);
        onEvent(context, "LoginPage_Register_Click_ID", params, 1);
    }

    public static void homePagePriceCoverClient(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "HomePage_PriceCover_Click_ID", params, 1);
    }

    public static void goodsListPagePriceCoverClient(Context context) {
        HashMap<String, String> params = getParams(context);
        onEvent(context, "GoodsListPage_PriceCover_Click_ID", params, 1);
    }


    /**
     * Builds a new map on every call, so entries one method adds never appear in another event.
     * The context argument is not used here.
     */
    private static HashMap<String, String> getParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // Login state is read when the event is reported, so an event sent right after login or
        // logout shows the new state. Only two auth values are possible, logged in or not logged
        // in.
        if (Setting.isLoggined()) {
            params.put("auth", "登录");
        } else {
            params.put("auth", "未登录");
        }
        return params;
    }

    public static void onEvent(Context context, String id, HashMap<String, String> params, long du) {
        // The passed map is changed in place, so a caller that reuses a map will see __ct__ in it
        // afterwards, and any earlier __ct__ value is replaced. The count is written as a decimal
        // string, so du = 1 gives "1".
        params.put("__ct__", String.valueOf(du));
        // Uses the MobclickAgent.onEvent overload that takes a string attribute map. The map holds
        // auth, any id entries and __ct__.
        MobclickAgent.onEvent(context, id, params);
    }
}
