/*
 * Builds one shared Retrofit client whose OkHttp stack adds common query parameters to every
 * request, logs full traffic only in debuggable builds, and reads only from the disk cache when
 * the device is offline. The first getInstance call runs the private constructor with its Context,
 * and every later call returns that same object. Each public method forwards its arguments
 * unchanged to the proxy Retrofit generates from LrlzappManagerService and returns the resulting
 * Observable, whose String payload comes from the scalars converter. A few wrappers put a fixed
 * absolute address, and for some also a method name, ahead of the caller's arguments.
 */
package com.bratatia.mzyx.retrofit;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.retrofit.util.NetworkUtils;
import com.bratatia.mzyx.util.ArrayUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;

/**
 * <p>
 *   网络请求
 * </p>
 */

public class ApiClient {

    /**
     * Both are set once in the constructor and never reassigned; retrofit is used only to create
     * service.
     */
    private Retrofit retrofit;
    private LrlzappManagerService service;

    /**
     * Relative endpoint paths resolve against this, and Retrofit rejects a base URL that does not
     * end in a slash, so keep the trailing one.
     */
    public  static final  String BASE_URL="http://app.shop.example/app/inter/";
    // 用户授权接口地址
    public static final String BASE_CRM_URL = "http://crm-api.shop.example/api_app/api_main.py";
    // 获取app版本信息的接口
    public static final String UPDATE_URL = "http://m.shop.example/h5/update/shop_app";

    /**
     * Sent as the appVer query parameter on every request; it is a fixed literal, not read from
     * the installed package, so changing the reported version means editing it here.
     */
    private String appVersion = "3.4.1";

    /**
     * Both values are in seconds, and READ_TIMEOUT also sets the write timeout.
     */
    private static final int READ_TIMEOUT = 20;
    private static final int CONNECT_TIMEOUT = 6;

    /** 公共请求参数名 */
    public static final String APP_VER_KEY = "appVer";
    /** 公共请求参数名 */
    public static final String PLATFORM_KEY = "platform";
    /** 公共请求参数名 */
    public static final String SEQ_KEY = "seq";
    /** 公共请求参数名 */
    public static final String APP_KEY_PARAM = "appKey";
    /** 公共请求参数名 */
    public static final String APP_UX_KEY = "appUX";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed client
     * to other threads.
     */
    private static volatile ApiClient instance = null;

    private ApiClient(Context ctx) {
        // A final local so the anonymous interceptor can capture it; the captured context stays
        // referenced for as long as the singleton lives.
        final Context context = ctx;
        // The HTTP cache built next lives in this directory and is capped at 1024 * 1024 * 30 =
        // 31,457,280 bytes.
        File file = NetworkUtils.getAppCacheDir(context);

        /** 设置缓存路径*/
        Cache cache = new Cache(file, 1024 * 1024 * 30);

        // 日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Tests the FLAG_DEBUGGABLE bit: debuggable builds log headers and bodies, all other
        // builds log nothing.
        loggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);



        /** 设置缓存*/
        Interceptor mInterceptor = new Interceptor() {
            // Runs as an application interceptor, above OkHttp's cache, once per call: it rewrites
            // the URL, chooses network or cache by connectivity, then replaces the response's
            // Cache-Control header.
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // addQueryParameter appends rather than replaces, so a name already in the
                // endpoint URL is sent twice. seq is regenerated on each request, and appUX falls
                // back to an empty string when the stored userId fails ArrayUtils.isValidString.
                // Setting scheme and host to their current values leaves them unchanged.
                Response response = null;
                // 在请求地址上追加公共参数
                okhttp3.HttpUrl.Builder commonParamsUrlBuilder = request.url().newBuilder()
                        .scheme(request.url().scheme())
                        .host(request.url().host())
                        .addQueryParameter(APP_VER_KEY, appVersion)
                        .addQueryParameter(PLATFORM_KEY, "android")
                        .addQueryParameter(SEQ_KEY, NetworkUtils.generateTimeToken(context))
                        .addQueryParameter(APP_KEY_PARAM, "YOUR_APP_KEY")
                        .addQueryParameter(APP_UX_KEY, ArrayUtils.isValidString(PrefsHelper.getValue("userId"))? PrefsHelper.getValue("userId") : "");
                // Both branches keep the original method and body and use the augmented URL;
                // offline, FORCE_CACHE makes OkHttp answer only from the cache and return a 504
                // response when nothing is stored, without touching the network.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    request = request.newBuilder()
                            .method(request.method(), request.body())
                            .url(commonParamsUrlBuilder.build())
                            .build();
                    response = chain.proceed(request);
                } else {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .method(request.method(), request.body())
                            .url(commonParamsUrlBuilder.build())
                            .build();
                    response = chain.proceed(request);
                }

                if (NetworkUtils.isNetworkAvailable(context)){
                    // max-age=0 marks the returned response as stale at once.
                    int maxAge = 0; // 有网络时 缓存立即过期
                    response = response.newBuilder().removeHeader("Pragma")
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .build();
                }else {
                    // 60 * 60 * 24 * 7 = 604,800 seconds, written into the max-stale directive.
                    int maxStale = 60 * 60 * 24 * 7; // 无网络时，设置超时为1周
                    response = response.newBuilder().removeHeader("Pragma")
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .build();
                }
                return response;
            }
        };

        // Application interceptors run in the order added, so the logger sees the request after
        // mInterceptor has appended the common parameters and any FORCE_CACHE directive, and sees
        // the response before its Cache-Control is replaced. retryOnConnectionFailure lets OkHttp
        // retry a failed connection without reporting it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(mInterceptor)
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

        // The scalars converter delivers each body as a String, and the RxJava adapter turns each
        // call into an rx.Observable, which is why every wrapper returns Observable<String>.
        // create() runs a call on the subscribing thread, so callers pick the thread with
        // subscribeOn.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // The proxy every wrapper delegates to; a request is sent only when the returned
        // Observable is subscribed.
        service = retrofit.create(LrlzappManagerService.class);
    }

    /**
     * The unsynchronised first check keeps later calls lock-free, and the second check inside the
     * lock stops two threads that both saw null from building two clients. ctx is used only on the
     * very first call, and later arguments are ignored.
     */
    public static  ApiClient getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(ctx);
                }
            }
        }

        return instance;
    }

/************************************ DAO层接口调用 ***********************************************************/
    // 今日活动分类列表
    public Observable<String> getAcColumnList( String channelClass) {
        return service.getAcColumnList(channelClass);
    }
    // 今日活动商品列表(简单版)
    public Observable<String> getSimpleAcItemList(String acId) {
        return service.getSimpleAcItemList(acId);
    }
    //今日活动商品列表(详细版)
    public Observable<String> getMoreDetailAcItemList(Map<String,String> map) {
        return service.getMoreDetailAcItemList(map);
    }
    //品牌馆列表
    public Observable<String> getTmallRebates() {
        return service.getTmallRebates();
    }
    //搜索关键字查询商品
    public Observable<String> search(Map<String, String> params){
        return service.search(params);
    }
    //抢购
    public Observable<String> panicBuying(String productId){
        return service.panicBuying(productId);
    }
    public Observable<String> findCheckStatus(String userId){
        return service.findCheckStatus(userId);
    }
/************************************ Utils层接口调用 ***********************************************************/
    public Observable<String> getAppWelcomePage() {
        return service.getAppWelcomePage();
    }
    public Observable<String> getServerTime(String sign, String apikey) {
        return service.getServerTime(sign, apikey);
    }
    // 检测app版本号
    public Observable<String> checkAppVersion() {
        // The version check passes the fixed UPDATE_URL as the service's first argument, not an
        // address from the caller.
        return service.checkAppVersion(UPDATE_URL);
    }
/************************************ ShoppingCart层接口调用 ***********************************************************/
    //获取用户信息
    public Observable<String> getUserInfo(String userId, String productId) {
        return service.getUserInfo(userId, productId);
    }
    //购物车数量
    public Observable<String> getShoppingNum(String userId){
        // The wrapper and service names differ here (getShoppingNum calls shoppingNum), as they do
        // for getMyCart and myCart.
        return service.shoppingNum(userId);
    }
    //红包规则
    public Observable<String> findHbyRule(String userId,String orderId){
        return service.findHbyRule(userId,orderId);
    }
    //普通红包使用
    public Observable<String> getHbPrice(String userId,String orderID,String redBackId){
        return service.getHbPrice(userId,orderID,redBackId);
    }
    //品牌折
    public Observable<String> findBrandsByType(String brandName){
        return service.findBrandsByType(brandName);
    }
    //查询购物车列表
    public Observable<String> getMyCart(String userId){
        return service.myCart(userId);
    }
    //批量删除购物车中商品
    public Observable<String> delCart(String shoppingid){
        return service.delCart(shoppingid);
    }
    //更新购物车商品个数
    public Observable<String> updateCount(String shoppingId,String num,String userId){
        return service.updateCount(shoppingId,num,userId);
    }
    //我的特权
    public Observable<String> searchMyPreferentialList(String userId,String type,String pageNo,String pageSize,String appUX){
        return service.searchMyPreferentialList(userId,type,pageNo,pageSize,appUX);
    }
    //获取省份城市列表
    public Observable<String> getProvincialCityInfo(String userId){
        // Supplies a fixed absolute address and a method name ahead of userId; the two other calls
        // to the same address below follow this three-argument pattern with other method names.
        return service.getProvincialCityInfo("http://z.shop.example/api_app/api_main_app.py","api.app.address.list",userId);
    }
    //新增地址
    public Observable<String> saveUserAddress(Map<String, String> map) {
        return service.saveUserAddress(map);
    }

    //地址列表
    public Observable<String> getUserAddressList(String userId, String pageNo, String pageSize){
        return service.getUserAddressList(userId,pageNo,pageSize);
    }
    //删除地址
    public Observable<String> deleteUserAddress(String userId,String addressId){
        return service.deleteUserAddress(userId,addressId);
    }
    //淘宝订单数量
    public Observable<String> getTmallOrderNum(String userId){
        return service.getTmallOrderNum("http://z.shop.example/api_app/api_main_app.py","api.app.baichuan.count",userId);
    }

    //获取我的特权数量
    public Observable<String> getPreferentialCount(Map<String,String> map){
        return service.getPreferentialCount(map);
    }

/************************************ ShoppingCart层接口调用 ***********************************************************/

    public Observable<String> getOrderCount(String userId){
        return service.getOrderCount("http://z.shop.example/api_app/api_main_app.py","api.app.order.summary",userId);
    }
/************************************ Product层接口调用 ***********************************************************/
    // 热门搜索关键字
    public Observable<String> hotSearchWords() {
        return service.hotSearchWords();
    }
    //查询sku
    public Observable<String> goToGetSkuInfo(String productId){
        return service.goToGetSkuInfo(productId);
    }
    //添加到购物车
    public Observable<String> addCart(Map<String, String> map) {
        return service.addCart(map);
    }


    // 获取商品详情
    public Observable<String> getProDetail(String productId, String userId) {
        return service.getProDetail(productId, userId);
    }
    // 获取商品详情的数量
    public Observable<String> favorAndShoppingNum(String productId, String userId) {
        return service.favorAndShoppingNum(productId, userId);
    }

    // 添加或删除收藏接口
    public Observable<String> addOrDelFavor(Map<String, String> map){
        return service.addOrDelFavor(map);
    }
    //获取商品的在售信息
    public Observable<String> getMoreProductDetail( String productId){
        return  service.getMoreProductDetail(productId);
    }
    //获取商品的评论
    public Observable<String> getProductCommentList(String productId,String pageNum,String pageSize){
        return service.getProductCommentList(productId,pageNum,pageSize);
    }

/************************************ Order层接口调用 ***********************************************************/
    //获取订单
    public Observable<String> queryOrderZhuanxiang(String userId,String orderId,String orderType ,int orderFrom){
        return service.queryOrderZhuanxiang(userId,orderId,orderType,orderFrom);
    }
    //签收订单
    public Observable<String> signOrder(Map<String,String> map){
        return service.signOrder(map);
    }
    //退货
    public Observable<String> returnGold(Map<String,String> map){
        return service.returnGold(map);
    }
    //查询物流详情:
    public Observable<String> getExpressInfo(String orderId,String logisticCode){
        return service.getExpressInfo(orderId,logisticCode);
    }

/************************************ User层接口调用 ***********************************************************/
    //注册
    public Observable<String> saveUserRegisterMonitor(Map<String,String> map){
        return service.saveUserRegisterMonitor(map);
    }

    public Observable<String> preReg(Map<String,String> map){
        return service.preReg(map);
    }

  //登录
  public Observable<String> smsLogin(Map<String,String> map){
      return service.smsLogin(map);
  }
    //查询暗号
    public Observable<String> queryUserAuth(Map<String, String> map) {
        return service.queryUserAuth(map);
    }
    //保存授权
    public Observable<String> saveUserAuth(Map<String, String> map) {
        return service.saveUserAuth(map);
    }

/************************************ 六人拼团层接口调用 ***********************************************************/

    public Observable<String> modifyNick(Map<String, String> map) {
        return service.modifyNick(map);
    }
    public Observable<String> findGroupOrderDetail(String orderId) {
        return service.findGroupOrderDetail(orderId);
    }
    public Observable<String> createOrderPromotion(Map<String, String> map) {
        return service.createOrderPromotion(map);
    }
    public Observable<String> cancelConfirmOrder(Map<String, String> map) {
        // Delegates to the service method spelled canelConfirmOrder, so search for that name when
        // tracing this call.
        return service.canelConfirmOrder(map);
    }
    public Observable<String> deleteOrder(Map<String, String> map) {
        return service.deleteOrder(map);
    }

    public Observable<String> createVipOrder(Map<String, String> map) {
        return  service.createVipOrder(map);
    }
/************************************用户转让层接口调用 ***********************************************************/
    public Observable<String> shake(Map<String, String> map){
        return service.shake(map);
    }

    /************************************绑定接口层接口调用 ***********************************************************/
    public Observable<String> bindUser(Map<String,String>map){
        return service.bindUser(map);
    }
    public Observable<String> authorizedLogin(Map<String,String>map){
        // Sends map to BASE_CRM_URL, a different host from BASE_URL, but still through the same
        // interceptors, so the common parameters are appended there too.
        return service.authorizedLogin(BASE_CRM_URL,map);
    }
/**************************************上传图片************************************************/

    public Observable<String> uploadImage(RequestBody bar, RequestBody time, MultipartBody.Part file){
      // The parts are forwarded exactly as the caller built them; no part name or content type is
      // set here.
      return service.uploadImage(bar,time,file);
    }
/**************************************查找关键字************************************************/
    public Observable<String> findKeyWords(String searchKey){
      return service.findKeyWords(searchKey);
      }
/**************************************恢复购物车中商品************************************************/
    public Observable<String> restoreCart(String shoppingId){
      return service.restoreCart(shoppingId);
      }
/**************************************提交申请审核************************************************/
    public Observable<String> addCheck(String userId,int status){
      // status is an int here, as are pageNum and pageSize below, unlike the String paging
      // arguments of getProductCommentList.
      return service.addCheck(userId, status);
      }
/**************************************获取商品评论列表************************************************/
    public Observable<String> getProductRateList(String productId,int pageNum,int pageSize){
      return service.getProductRateList(productId, pageNum, pageSize);
      }
/**************************************搜索关键字商品************************************************/
    public Observable<String> findSearchType(String newKeyWord){
      return service.findSearchType(newKeyWord);
      }
}
