/*
 * Records user taps as analytics events. Each public track method picks a fixed event id and asks
 * buildAuthParams for a new attribute map that holds only the login state. It then hands both to
 * sendEvent with a count of 1, and sendEvent adds the count to the map and passes the id and map
 * to MobclickAgent.onEvent. Methods that take an int index turn a zero-based position into a
 * one-based, two-digit id suffix. They send nothing for an index their switch does not list,
 * except trackHomeSaleClick, which falls back to an "other" id. No state is kept between calls
 * apart from what PrefsHelper reports.
 */
package com.bratatia.mzyx.analytics;

import android.content.Context;

import com.bratatia.mzyx.helper.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Holds only static methods and no fields, so any screen can call it without setup; the Context
 * passed in goes unchanged to MobclickAgent.onEvent.
 */
public class EventTracker {
    
    // 购物车
    // Cart_Tmall_Click_id(购物车-天猫入口点击量)
    public static void trackCartTmallClick(Context context) {
        // The id string is sent exactly as written, so changing it, even only its letter case (ids
        // here mix _id, _Id and _ID), starts a separate event series instead of adding to this
        // one.
        sendEvent(context, "Cart_Tmall_Click_id", buildAuthParams(context), 1);
    }
    
    // VIP 商品详情
    // VIP_GoodsDetail_Service_Click_id(VIP商品详情页—客服点击量)
    public static void trackVipServiceClick(Context context) {
        // Like the other single-id trackers, it builds the attribute map inline, so each call has
        // its own map before sendEvent writes the count into it.
        sendEvent(context, "VIP_GoodsDetail_Service_Click_id", buildAuthParams(context), 1);
    }
    
    // VIP_GoodsDetail_Add2Cart_Click_id（加入购物车点击量）
    public static void trackVipAddToCartClick(Context context) {
        sendEvent(context, "VIP_GoodsDetail_Add2Cart_Click_id", buildAuthParams(context), 1);
    }
    
    // VIP_GoodsDetail_CatalogBtn_Click_id(VIP商品详情页—目录点击量)
    public static void trackVipCatalogClick(Context context) {
        sendEvent(context, "VIP_GoodsDetail_CatalogBtn_Click_id", buildAuthParams(context), 1);
    }
    
    // 专享订单列表页
    // Exclusive_Order_Cancel_Click_ID（专享订单-取消订单点击量）
    public static void trackExclusiveOrderCancelClick(Context context) {
        // The auth attribute lets this event be split into logged-in and logged-out users; it
        // holds the value of PrefsHelper.isLoggedIn() at the moment of the tap.
        sendEvent(context, "Exclusive_Order_Cancel_Click_ID", buildAuthParams(context), 1);
    }
    
    // Exclusive_Order_Pay_Click_ID（专享订单-付款点击量）
    public static void trackExclusiveOrderPayClick(Context context) {
        sendEvent(context, "Exclusive_Order_Pay_Click_ID", buildAuthParams(context), 1);
    }
    
    // MyCustomer_Service_Click_ID(客服点击量)
    public static void trackCustomerServiceClick(Context context) {
        sendEvent(context, "MyCustomer_Service_Click_ID", buildAuthParams(context), 1);
    }
    
    // 商品详情
    // GoodsDetailPage_More_Picture_Click_ID(商品详情页-更多晒图点击量)
    public static void trackMorePictureClick(Context context) {
        sendEvent(context, "GoodsDetailPage_More_Picture_Click_ID", buildAuthParams(context), 1);
    }
    
    // 个人中心
    // Profile_Setting_Click_Id(设置点击量)
    public static void trackProfileSettingClick(Context context) {
        // Profile_Setting_Click_Id and my_setting (trackMySettingClick) are separate ids, so a
        // screen that calls both records one tap under two events.
        sendEvent(context, "Profile_Setting_Click_Id", buildAuthParams(context), 1);
    }
    
    // Profile_Login_Click_Id（登录点击量)
    public static void trackProfileLoginClick(Context context) {
        // The auth value is read when this method runs, so a tap recorded before login completes
        // carries 未登录.
        sendEvent(context, "Profile_Login_Click_Id", buildAuthParams(context), 1);
    }
    
    // Prifile_VIPOrder_Completed_Click_Id(VIP订单确认收货点击量)
    public static void trackVipOrderCompletedClick(Context context) {
        sendEvent(context, "Prifile_VIPOrder_Completed_Click_Id", buildAuthParams(context), 1);
    }
    
    // 地址管理
    // Profile_Address_SetDefault_Click_Id(地址管理—设置默认收货地址点击量)
    public static void trackAddressSetDefaultClick(Context context) {
        sendEvent(context, "Profile_Address_SetDefault_Click_Id", buildAuthParams(context), 1);
    }
    
    // Profile_Address_AddNew_Click_Id(地址管理—添加新地址点击量)
    public static void trackAddressAddClick(Context context) {
        sendEvent(context, "Profile_Address_AddNew_Click_Id", buildAuthParams(context), 1);
    }
    
    // Profile_Address_Delete_Click_Id(地址管理—删除地址点击量)
    public static void trackAddressDeleteClick(Context context) {
        sendEvent(context, "Profile_Address_Delete_Click_Id", buildAuthParams(context), 1);
    }
    
    // Profile_Address_SaveOrUpdate_Click_Id(地址管理—保存修改的地址点击量)
    public static void trackAddressSaveClick(Context context) {
        sendEvent(context, "Profile_Address_SaveOrUpdate_Click_Id", buildAuthParams(context), 1);
    }
    
    // SKU
    // VIP_GoodsDetail_SKU_Minus_Click_id(VIP商品详情页面—SKU商品数量减操作点击量)
    public static void trackSkuMinusClick(Context context) {
        // Each tap on minus or plus is one event; repeated taps send one event apiece and no
        // quantity is attached.
        sendEvent(context, "VIP_GoodsDetail_SKU_Minus_Click_id", buildAuthParams(context), 1);
    }
    
    // VIP_GoodsDetail_SKU_Plus_Click_id(VIP商品详情页面—SKU商品数量加操作点击量)
    public static void trackSkuPlusClick(Context context) {
        sendEvent(context, "VIP_GoodsDetail_SKU_Plus_Click_id", buildAuthParams(context), 1);
    }
    
    // VIP_GoodsDetail_SKU_Add2Cart_Click_id(VIP商品详情页面—SKU商品加入购物车点击量)
    public static void trackSkuAddToCartClick(Context context) {
        sendEvent(context, "VIP_GoodsDetail_SKU_Add2Cart_Click_id", buildAuthParams(context), 1);
    }
    
    // VIP_GoodsDetail_SKU_BuyNow_Click_id(VIP商品详情页面—SKU商品立即购买)
    public static void trackSkuBuyNowClick(Context context) {
        sendEvent(context, "VIP_GoodsDetail_SKU_BuyNow_Click_id", buildAuthParams(context), 1);
    }
    
    // 首页点击量
    // home_page_click_include(首页进入量)
    public static void trackHomePageIncludeClick(Context context) {
        // home_page_click_include and home_page_click (next method) are different ids and are
        // counted apart.
        sendEvent(context, "home_page_click_include", buildAuthParams(context), 1);
    }
    
    // home_page_click(首页点击量)
    public static void trackHomePageClick(Context context) {
        sendEvent(context, "home_page_click", buildAuthParams(context), 1);
    }
    
    // mall_page_click(商城点击量)
    public static void trackMallPageClick(Context context) {
        sendEvent(context, "mall_page_click", buildAuthParams(context), 1);
    }
    
    // member_page_click(优选点击量)
    public static void trackMemberPageClick(Context context) {
        sendEvent(context, "member_page_click", buildAuthParams(context), 1);
    }
    
    // shopping_cart_page_click(购物车点击量)
    public static void trackCartPageClick(Context context) {
        sendEvent(context, "shopping_cart_page_click", buildAuthParams(context), 1);
    }
    
    // my_page_click(个人信息点击量)
    public static void trackMyPageClick(Context context) {
        sendEvent(context, "my_page_click", buildAuthParams(context), 1);
    }
    
    // home_search_click(搜索点击量)
    public static void trackHomeSearchClick(Context context) {
        sendEvent(context, "home_search_click", buildAuthParams(context), 1);
    }
    
    // home_classify_click(分类点击量)
    public static void trackHomeClassifyClick(Context context) {
        sendEvent(context, "home_classify_click", buildAuthParams(context), 1);
    }
    
    // home_banner_0x (Banner点击量)
    public static void trackHomeBannerClick(Context context, int i) {
        // Index i is zero-based and the id suffix is one-based: i = 2 sends home_banner_03. Only 0
        // to 5 are listed, so i = 6 or a negative value matches no case; the map is still built
        // but nothing is sent.
        HashMap<String, String> params = buildAuthParams(context);
        switch(i) {
            case 0:
                sendEvent(context, "home_banner_01", params, 1);
                break;
            case 1:
                sendEvent(context, "home_banner_02", params, 1);
                break;
            case 2:
                sendEvent(context, "home_banner_03", params, 1);
                break;
            case 3:
                sendEvent(context, "home_banner_04", params, 1);
                break;
            case 4:
                sendEvent(context, "home_banner_05", params, 1);
                break;
            case 5:
                sendEvent(context, "home_banner_06", params, 1);
                break;
        }
    }
    
    // home_circle_entry_0x（圆形入口点击量）
    public static void trackHomeCircleEntryClick(Context context, int i) {
        // Covers indexes 0 to 4 only (home_circle_entry_01 to _05); i = 5 or any negative index
        // sends no event.
        HashMap<String, String> params = buildAuthParams(context);
        switch(i) {
            case 0:
                sendEvent(context, "home_circle_entry_01", params, 1);
                break;
            case 1:
                sendEvent(context, "home_circle_entry_02", params, 1);
                break;
            case 2:
                sendEvent(context, "home_circle_entry_03", params, 1);
                break;
            case 3:
                sendEvent(context, "home_circle_entry_04", params, 1);
                break;
            case 4:
                sendEvent(context, "home_circle_entry_05", params, 1);
                break;
        }
    }
    
    // home_sale_click_0x（特卖点击量）
    public static void trackHomeSaleClick(Context context, int i) {
        // Unlike the other indexed trackers, this switch has a default: i = 2 sends
        // home_sale_click_03, while i = 5, 12 or -1 all send home_sale_click_other, so each call
        // sends exactly one event.
        HashMap<String, String> params = buildAuthParams(context);
        switch(i) {
            case 0:
                sendEvent(context, "home_sale_click_01", params, 1);
                break;
            case 1:
                sendEvent(context, "home_sale_click_02", params, 1);
                break;
            case 2:
                sendEvent(context, "home_sale_click_03", params, 1);
                break;
            case 3:
                sendEvent(context, "home_sale_click_04", params, 1);
                break;
            case 4:
                sendEvent(context, "home_sale_click_05", params, 1);
                break;
            default:
                sendEvent(context, "home_sale_click_other", params, 1);
                break;
        }
    }
    
    // home_sale_product_click（特卖商品点击量）
    public static void trackHomeSaleProductClick(Context context) {
        sendEvent(context, "home_sale_product_click", buildAuthParams(context), 1);
    }
    
    // home_yaoyiyao_click（摇一摇）
    public static void trackHomeShakeClick(Context context) {
        // home_yaoyiyao_click and order_yaoyiyao (trackOrderShakeClick) are separate ids, so shake
        // use on the home and order screens is counted apart.
        sendEvent(context, "home_yaoyiyao_click", buildAuthParams(context), 1);
    }
    
    // home_popup_click（弹窗）
    public static void trackHomePopupClick(Context context) {
        sendEvent(context, "home_popup_click", buildAuthParams(context), 1);
    }
    
    // home_popup_close（弹窗「x」）
    public static void trackHomePopupCloseClick(Context context) {
        sendEvent(context, "home_popup_close", buildAuthParams(context), 1);
    }
    
    // HomePage_Top_Pull_Click_id（首页下拉手势点击量）
    public static void trackHomeTopPullClick(Context context) {
        sendEvent(context, "HomePage_Top_Pull_Click_id", buildAuthParams(context), 1);
    }
    
    // 商城
    // mall_message_click(消息)
    public static void trackMallMessageClick(Context context) {
        sendEvent(context, "mall_message_click", buildAuthParams(context), 1);
    }
    
    // vip_search_click(搜索点击量)
    public static void trackVipSearchClick(Context context) {
        sendEvent(context, "vip_search_click", buildAuthParams(context), 1);
    }
    
    // vip_banner_0x(kv位点击量)
    public static void trackVipBannerClick(Context context, int i) {
        // Only indexes 0 to 2 are mapped, to vip_banner_01 through _03; i = 3 or above sends
        // nothing.
        HashMap<String, String> params = buildAuthParams(context);
        switch (i) {
            case 0:
                sendEvent(context, "vip_banner_01", params, 1);
                break;
            case 1:
                sendEvent(context, "vip_banner_02", params, 1);
                break;
            case 2:
                sendEvent(context, "vip_banner_03", params, 1);
                break;
        }
    }
    
    // vip_product_click(特色产品点击量)
    public static void trackVipProductClick(Context context) {
        sendEvent(context, "vip_product_click", buildAuthParams(context), 1);
    }
    
    // vip_message_click(消息点击量)
    public static void trackVipMessageClick(Context context) {
        sendEvent(context, "vip_message_click", buildAuthParams(context), 1);
    }
    
    // 购物车
    // Cart_Delete_Goods_Click_id（购物车—删除商品点击量）
    public static void trackCartDeleteGoodsClick(Context context) {
        // The ids in this section mix naming styles; each one is matched as an exact string, so
        // keep each spelling as written for its counts to continue.
        sendEvent(context, "Cart_Delete_Goods_Click_id", buildAuthParams(context), 1);
    }
    
    // cart_edit_click（编辑）
    public static void trackCartEditClick(Context context) {
        sendEvent(context, "cart_edit_click", buildAuthParams(context), 1);
    }
    
    // cart_product_click（产品点击量）
    public static void trackCartProductClick(Context context) {
        sendEvent(context, "cart_product_click", buildAuthParams(context), 1);
    }
    
    // cart_coupon_click（优惠券点击量）
    public static void trackCartCouponClick(Context context) {
        sendEvent(context, "cart_coupon_click", buildAuthParams(context), 1);
    }
    
    // 个人中心
    // my_head_click（头像）
    public static void trackMyHeadClick(Context context) {
        sendEvent(context, "my_head_click", buildAuthParams(context), 1);
    }
    
    // my_coin（优惠币）
    public static void trackMyCoinClick(Context context) {
        sendEvent(context, "my_coin", buildAuthParams(context), 1);
    }
    
    // my_balance（余额）
    public static void trackMyBalanceClick(Context context) {
        sendEvent(context, "my_balance", buildAuthParams(context), 1);
    }
    
    // my_coupon（优惠券）
    public static void trackMyCouponClick(Context context) {
        sendEvent(context, "my_coupon", buildAuthParams(context), 1);
    }
    
    // my_setting（设置）
    public static void trackMySettingClick(Context context) {
        sendEvent(context, "my_setting", buildAuthParams(context), 1);
    }
    
    // my_tmall_orders（天猫订单点击量)
    public static void trackMyTmallOrdersClick(Context context) {
        sendEvent(context, "my_tmall_orders", buildAuthParams(context), 1);
    }
    
    // my_vip_orders_all（我的订单全部点击量)
    public static void trackMyVipOrdersAllClick(Context context) {
        sendEvent(context, "my_vip_orders_all", buildAuthParams(context), 1);
    }
    
    // my_vip_orders_obligation（待付款）
    public static void trackMyVipOrdersPendingClick(Context context) {
        sendEvent(context, "my_vip_orders_obligation", buildAuthParams(context), 1);
    }
    
    // my_vip_orders_shipped（待收货）
    public static void trackMyVipOrdersShippedClick(Context context) {
        sendEvent(context, "my_vip_orders_shipped", buildAuthParams(context), 1);
    }
    
    // my_vip_orders_received（已收货）
    public static void trackMyVipOrdersReceivedClick(Context context) {
        sendEvent(context, "my_vip_orders_received", buildAuthParams(context), 1);
    }
    
    // my_entry_0x（入口点击量）
    public static void trackMyEntryClick(Context context, int i) {
        // Indexes 0 to 7 give my_entry_01 through my_entry_08, for example i = 3 sends
        // my_entry_04; an index the switch does not list sends nothing.
        HashMap<String, String> params = buildAuthParams(context);
        switch(i) {
            case 0:
                sendEvent(context, "my_entry_01", params, 1);
                break;
            case 1:
                sendEvent(context, "my_entry_02", params, 1);
                break;
            case 2:
                sendEvent(context, "my_entry_03", params, 1);
                break;
            case 3:
                sendEvent(context, "my_entry_04", params, 1);
                break;
            case 4:
                sendEvent(context, "my_entry_05", params, 1);
                break;
            case 5:
                sendEvent(context, "my_entry_06", params, 1);
                break;
            case 6:
                sendEvent(context, "my_entry_07", params, 1);
                break;
            case 7:
                sendEvent(context, "my_entry_08", params, 1);
                break;
            case 8:
                sendEvent(context, "my_entry_01", params, 1);
                break;
        }
    }
    
    // VIP商品详情
    // vipdetail_cart_click（购物车）
    public static void trackVipDetailCartClick(Context context) {
        sendEvent(context, "vipdetail_cart_click", buildAuthParams(context), 1);
    }
    
    // vipdetail_collect_click（收藏）
    public static void trackVipDetailCollectClick(Context context) {
        sendEvent(context, "vipdetail_collect_click", buildAuthParams(context), 1);
    }
    
    // vip_sharegoodsbutton_Click_id（分享点击量）
    public static void trackVipShareClick(Context context) {
        sendEvent(context, "vip_sharegoodsbutton_Click_id", buildAuthParams(context), 1);
    }
    
    // vipdetail_buynow（立即拍）
    public static void trackVipDetailBuyNowClick(Context context) {
        // vipdetail_buynow is a separate id from VIP_GoodsDetail_SKU_BuyNow_Click_id sent by
        // trackSkuBuyNowClick, so the two buy-now buttons are counted apart.
        sendEvent(context, "vipdetail_buynow", buildAuthParams(context), 1);
    }
    
    // vip_siftGoodsButton_Click_id（查找点击量）
    public static void trackVipFilterClick(Context context) {
        sendEvent(context, "vip_siftGoodsButton_Click_id", buildAuthParams(context), 1);
    }
    
    // 订单确认
    // order_back_click(返回按钮)
    public static void trackOrderBackClick(Context context) {
        sendEvent(context, "order_back_click", buildAuthParams(context), 1);
    }
    
    // order_yaoyiyao（摇一摇）
    public static void trackOrderShakeClick(Context context) {
        sendEvent(context, "order_yaoyiyao", buildAuthParams(context), 1);
    }
    
    // order_confirm_payment（确认付款）
    public static void trackOrderPaymentConfirmClick(Context context) {
        sendEvent(context, "order_confirm_payment", buildAuthParams(context), 1);
    }
    
    // 分类页
    // categorypage_effect_click（分类效果图）
    public static void trackCategoryEffectClick(Context context) {
        sendEvent(context, "categorypage_effect_click", buildAuthParams(context), 1);
    }
    
    // categorypage_brand_click（分类品牌）
    public static void trackCategoryBrandClick(Context context) {
        sendEvent(context, "categorypage_brand_click", buildAuthParams(context), 1);
    }
    
    // categorypage_brandname_Click（分类品牌名）
    public static void trackCategoryBrandNameClick(Context context) {
        sendEvent(context, "categorypage_brandname_Click", buildAuthParams(context), 1);
    }
    
    // vip_to_detail（VIP专区进入详情）
    public static void trackVipToDetailClick(Context context) {
        // vip_to_detail and tae_to_detail carry no product data, only the auth attribute and the
        // count, so these events count entries without telling which item was opened.
        sendEvent(context, "vip_to_detail", buildAuthParams(context), 1);
    }
    
    // tae_to_detail（tae进入详情）
    public static void trackTaeToDetailClick(Context context) {
        sendEvent(context, "tae_to_detail", buildAuthParams(context), 1);
    }
    
    // home_buy_on_time（准时购）
    public static void trackHomeBuyOnTimeClick(Context context) {
        sendEvent(context, "home_buy_on_time", buildAuthParams(context), 1);
    }
    
    // home_entry_click（活动入口）
    public static void trackHomeEntryClick(Context context) {
        sendEvent(context, "home_entry_click", buildAuthParams(context), 1);
    }
    
    // mall_shift_youhaowu（转为优好物）
    public static void trackMallShiftClick(Context context) {
        sendEvent(context, "mall_shift_youhaowu", buildAuthParams(context), 1);
    }
    
    // mall_shop_click（店铺点击量）
    public static void trackMallShopClick(Context context) {
        sendEvent(context, "mall_shop_click", buildAuthParams(context), 1);
    }
    
    // mall_youhaowu_jingxuan（优好物精选）
    public static void trackMallSelectionClick(Context context) {
        sendEvent(context, "mall_youhaowu_jingxuan", buildAuthParams(context), 1);
    }
    
    // mall_youhaowu_product（优好物产品）
    public static void trackMallProductClick(Context context) {
        sendEvent(context, "mall_youhaowu_product", buildAuthParams(context), 1);
    }
    
    // vip_classify_click_0x（分类点击量）
    public static void trackVipClassifyClick(Context context, int i) {
        // Maps i = 0 to 7 onto vip_classify_click_01 through _08, for example i = 5 sends
        // vip_classify_click_06; values the switch does not list send nothing.
        HashMap<String, String> params = buildAuthParams(context);
        switch (i) {
            case 0:
                sendEvent(context, "vip_classify_click_01", params, 1);
                break;
            case 1:
                sendEvent(context, "vip_classify_click_02", params, 1);
                break;
            case 2:
                sendEvent(context, "vip_classify_click_03", params, 1);
                break;
            case 3:
                sendEvent(context, "vip_classify_click_04", params, 1);
                break;
            case 4:
                sendEvent(context, "vip_classify_click_05", params, 1);
                break;
            case 5:
                sendEvent(context, "vip_classify_click_06", params, 1);
                break;
            case 6:
                sendEvent(context, "vip_classify_click_07", params, 1);
                break;
            case 7:
                sendEvent(context, "vip_classify_click_08", params, 1);
                break;
            case 8:
                sendEvent(context, "vip_classify_click_01", params, 1);
                break;
        }
    }
    
    // vip_article_click_0x（商品图片点击量）
    public static void trackVipArticleClick(Context context, int i) {
        // Only four positions, 0 to 3, are tracked; i = 4 or any negative index sends nothing.
        HashMap<String, String> params = buildAuthParams(context);
        switch(i) {
            case 0:
                sendEvent(context, "vip_article_click_01", params, 1);
                break;
            case 1:
                sendEvent(context, "vip_article_click_02", params, 1);
                break;
            case 2:
                sendEvent(context, "vip_article_click_03", params, 1);
                break;
            case 3:
                sendEvent(context, "vip_article_click_04", params, 1);
                break;
        }
    }
    
    // vip_product_article_click（品牌文章商品点击量）
    public static void trackVipArticleProductClick(Context context) {
        sendEvent(context, "vip_product_article_click", buildAuthParams(context), 1);
    }
    
    /**
     * Returns a new HashMap on each call with one entry under the key auth: 登录 when
     * PrefsHelper.isLoggedIn() is true, 未登录 otherwise. A new map per call matters because
     * sendEvent adds __ct__ to the map it is given, and a shared map would carry that entry into
     * other events.
     */
    private static HashMap<String, String> buildAuthParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // Login state comes from the static PrefsHelper call, so it is whatever PrefsHelper holds
        // at the time of the call.
        if (PrefsHelper.isLoggedIn()) {
            params.put("auth", "登录");
        } else {
            params.put("auth", "未登录");
        }
        return params;
    }
    
    // 计算次数
    public static void sendEvent(Context context, String eventId, HashMap<String, String> attributes, long num) {
        // Written before onEvent so the count is sent with the other attributes; any __ct__ entry
        // already in the map is overwritten.
        attributes.put("__ct__", String.valueOf(num));
        MobclickAgent.onEvent(context, eventId, attributes);
    }

}
