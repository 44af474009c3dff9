/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation at runtime from
 * the annotations. Every method returns an RxJava Observable<String> carrying the raw response
 * body, so any parsing happens in the subscriber. Each call is cold: no request is sent until that
 * Observable is subscribed. Paths are resolved against the Retrofit base URL, except where a @Url
 * parameter supplies the address. Form posts use @Field or @FieldMap, GETs use @Query or
 * @QueryMap, and the upload uses multipart parts.
 */
package com.bratatia.mzyx.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface LrlzappManagerService {
    //上传图片
    @Multipart
    @POST("uploadedPic.hh")
    Observable<String> uploadImage(@Part("uuid") RequestBody uuid,
                                   @Part("imageFileName") RequestBody imageFileName,
                                   @Part MultipartBody.Part imageFile);

    @POST("sign/findCheckStatus.hh")
    @FormUrlEncoded
    Observable<String> findCheckStatus(@Field("userUuid") String userUuid);

    /**
     * Takes no parameters, so every subscription issues the same GET.
     */
    @GET("getAppWelcomePage.hh")
    Observable<String> getAppWelcomePage();






    //保存用户授权信息
    @POST("saveUserAuth.hh")
    @FormUrlEncoded
    Observable<String> saveUserAuth(@FieldMap Map<String, String> params);

    /**
     * Each map entry becomes one form field. Retrofit throws IllegalArgumentException for a null
     * map, a null key or a null value instead of sending the request, so callers must filter nulls
     * out first.
     */
    @POST("signOrder.hh")
    @FormUrlEncoded
    Observable<String> signOrder(@FieldMap Map<String, String> params);

    //查询用户授权信息
    @POST("queryUserAuth.hh")
    @FormUrlEncoded
    Observable<String> queryUserAuth(@FieldMap Map<String, String> params);

    /**
     * If keyWord is null, Retrofit drops the parameter from the URL instead of sending an empty
     * value.
     */
    @GET("findSearchType.hh")
    Observable<String> findSearchType(@Query("keyWord") String keyWord);
    @POST("preReg.hh")
    @FormUrlEncoded
    Observable<String> preReg(@FieldMap Map<String, String> params);

    @GET("sp/findKeyWords.hh")
    Observable<String> findKeyWords(@Query("keyWord") String keyWord);
    @GET("hot_search_words.hh")
    Observable<String> hotSearchWords();







    @GET("goToGetSkuInfo.hh")
    Observable<String> goToGetSkuInfo(@Query("product_uuid") String product_uuid);
    /**
     * Both values are sent as query parameters; a null user_uuid is omitted, leaving only
     * product_uuid in the URL.
     */
    @GET("getProDetail.hh")
    Observable<String> getProDetail(@Query("product_uuid") String product_uuid, @Query("user_uuid") String user_uuid);
    @GET("getMoreProductDetail.hh")
    Observable<String> getMoreProductDetail(@Query("uuid") String uuid);
    @GET("getProductCommentList.hh")
    Observable<String> getProductCommentList(@Query("_page") String _page, @Query("_limit") String _limit, @Query("product_uuid") String product_uuid);
    /**
     * Paging is typed int here but String in getProductCommentList. Retrofit turns either into
     * text, so _page 2 and _limit 10 become _page=2&_limit=10 in both cases.
     */
    @GET("getProductRateList.hh")
    Observable<String> getProductRateList(@Query("product_uuid") String product_uuid, @Query("_page") int _page, @Query("_limit") int _limit);
    @GET("ac/ac_list.hh")
    Observable<String> getAcColumnList(@Query("type") String type);
    /**
     * Each map entry is appended as an encoded name=value pair; a null key or value makes Retrofit
     * throw, as with FieldMap.
     */
    @GET("ac/ac_item_list.hh")
    Observable<String> getMoreDetailAcItemList(@QueryMap Map<String,String> params);

    @GET("ac/ac_activity_list.hh")
    Observable<String> getSimpleAcItemList(@Query("type") String type);
    //获取用户详细信息
    @POST("getUserInfo.hh")
    @FormUrlEncoded
    Observable<String> getUserInfo(@Field("uuid") String uuid, @Field("token") String token);

    /**
     * All five fields are strings, so the caller converts paging numbers itself, for example page
     * 1 passed as "1".
     */
    @POST("searchMyPreferentialList.hh")
    @FormUrlEncoded
    Observable<String> searchMyPreferentialList(@Field("user_uuid") String user_uuid,
                                                @Field("token") String token,
                                                @Field("type") String type,
                                                @Field("_page") String _page,
                                                @Field("_limit") String _limit
    );
    @POST("getPreferentialCount.hh")
    @FormUrlEncoded
    Observable<String> getPreferentialCount(@FieldMap Map<String,String> params);
  //获取用户地址信息
    @GET("getUserAddressList.hh")
    Observable<String> getUserAddressList(@Query("isDefault") String isDefault, @Query("token") String current_user_token, @Query("user_label") String label);
    //删除当前用户地址
    @POST("deleteUserAddress.hh")
    @FormUrlEncoded
    Observable<String> deleteUserAddress(@Field("receiver_uuid") String receiver_uuid,@Field("token") String current_user_token);


    @GET
    Observable<String> getOrderCount(@Url String jfUrl, @Query("method") String method, @Query("user_uuid") String user_uuid);
    //根据省id获取市和区信息
    @GET
    Observable<String> getProvincialCityInfo(@Url String provincial_url, @Query("method") String method, @Query("pid") String cityid);
    @POST("saveUserAddress.hh")
    @FormUrlEncoded
    Observable<String> saveUserAddress(@FieldMap Map<String, String> params);

    //创建订单
    @POST("createOrder_promotion.hh")
    @FormUrlEncoded
    Observable<String> createOrderPromotion(@FieldMap Map<String, String> params);
    @POST("bindUser.hh")
    @FormUrlEncoded
    Observable<String> bindUser(@FieldMap Map<String, String> params);

    @POST("smsLogin.hh")
    @FormUrlEncoded
    Observable<String> smsLogin(@FieldMap Map<String, String> params);

    @POST("saveUserRegisterMonitor.hh")
    @FormUrlEncoded
    Observable<String> saveUserRegisterMonitor(@FieldMap Map<String, String> params);

    @GET
    Observable<String> getServerTime(@Url String order_timeUrl, @Query("mytime") String mytime);


    /**
     * Relative path with a leading segment and no leading slash, so it resolves under the base
     * URL's path.
     */
    @GET("user/getRebates.hh")
    Observable<String> getTmallRebates();
    /**
     * Like getOrderCount, the address comes from tmallUrl, with action and user_uuid appended as
     * query parameters.
     */
    @GET
    Observable<String> getTmallOrderNum(@Url String tmallUrl, @Query("action") String action, @Query("user_uuid") String user_uuid);

    /**
     * Each map entry becomes one query parameter; entry order in the map sets their order in the
     * URL.
     */
    @GET("search.hh")
    Observable<String> search(@QueryMap Map<String,String> params);
    @POST("createOrder_zhuanxiang.hh")
    @FormUrlEncoded
    Observable<String> createVipOrder(@FieldMap Map<String, String> params);


    //查询订单
    @POST("queryOrder_zhuanxiang.hh")
    @FormUrlEncoded
    Observable<String> queryOrderZhuanxiang(@Field("token") String current_user_token,
                                            @Field("user_label") String userLable,
                                            @Field("orderNo") String orderNo,
                                            @Field("status") int status
    );

    @POST("deleteOrder.hh")
    @FormUrlEncoded
    Observable<String> deleteOrder(@FieldMap Map<String, String> params);
    @POST("canel_confirmOrder.hh")
    @FormUrlEncoded
    Observable<String> canelConfirmOrder(@FieldMap Map<String, String> params);
    @POST("modifyNick.hh")
    @FormUrlEncoded
    Observable<String> modifyNick(@FieldMap Map<String, String> params);


    //添加购物车的数量和添加购物车选中状态
    @POST("shopping/addCart.hh")
    @FormUrlEncoded
    Observable<String> addCart(@FieldMap Map<String, String> params);
    /**
     * status is an int sent as its decimal text, so 1 becomes status=1, while ids is one string
     * field sent as given.
     */
    @POST("shopping/addCheck.hh")
    @FormUrlEncoded
    Observable<String> addCheck(@Field("ids") String ids,@Field("status") int status);

    //购物车总数量
    @POST("shopping/shoppingNum.hh")
    @FormUrlEncoded
    Observable<String> shoppingNum(@Field("userUuid") String ids);

    //购物车总列表
    @POST("shopping/myCart.hh")
    @FormUrlEncoded
    Observable<String> myCart(@Field("userUuid") String uuid);

    //更新购物车商品数量
    @POST("shopping/updateCount.hh")
    @FormUrlEncoded
    Observable<String> updateCount(@Field("id") String id,@Field("count") String count,@Field("cur_price") String cur_price);
    //根据用户id和商品id查询关注和购物车总数量
    @POST("shopping/favorAndShoppingNum.hh")
    @FormUrlEncoded
    Observable<String> favorAndShoppingNum(@Field("productUuid") String productUuid,@Field("userUuid") String userUuid);
    //还原购物车数量
    @POST("shopping/restoreCart.hh")
    @FormUrlEncoded
    Observable<String> restoreCart(@Field("orderNo") String orderNo);
    //执行商品关注的方法
    @POST("favor/add.hh")
    @FormUrlEncoded
    Observable<String> addOrDelFavor(@FieldMap Map<String, String> params);
    //删除购物车的方法
    @POST("shopping/delCart.hh")
    @FormUrlEncoded
    Observable<String> delCart(@Field("id") String id);
    @POST("getExpressInfo.hh")
    @FormUrlEncoded
    Observable<String> getExpressInfo(@Field("token") String current_user_token,@Field("app_order_uuid") String app_order_uuid);

    @POST("shake.hh")
    @FormUrlEncoded
    Observable<String> shake(@FieldMap Map<String, String> params);
    @POST
    @FormUrlEncoded
    Observable<String> authorizedLogin(@Url String authorizedLogin,@FieldMap Map<String, String> params);

    //检测版本升级
    @GET
    Observable<String> checkAppVersion(@Url String checkVersionUrl);

    @GET("panicBuying/search.hh")
    Observable<String> panicBuying(@Query("type") String type);

    @POST("hbCode/findHbyRule.hh")
    @FormUrlEncoded
    Observable<String> findHbyRule(@Field("userUuid") String userUuid,@Field("startDate") String startDate);
    /**
     * Three separate form fields, each sent under the name given in its annotation.
     */
    @POST("hbCode/getHbPrice.hh")
    @FormUrlEncoded
    Observable<String> getHbPrice(@Field("number") String number,@Field("userUuid") String userUuid,@Field("acUuid") String acUuid);



    //金币领取的方法
    @POST("lot/returnGold.hh")
    @FormUrlEncoded
    Observable<String> returnGold(@FieldMap Map<String, String> params);







/*
* 品牌相关的方法
* */
@GET("brand/findBrandsByType.hh")
Observable<String> findBrandsByType(@Query("brandType") String brandType);//brandType为类型

    /**
     * The Java parameter uuid is sent under the form name groupUuid; the annotation sets the key,
     * not the parameter name.
     */
    @POST("group/findOrderDetail.hh")
    @FormUrlEncoded
    Observable<String> findGroupOrderDetail(@Field("groupUuid") String uuid);


}
