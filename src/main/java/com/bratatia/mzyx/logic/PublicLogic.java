/*
 * Wraps the shop API endpoints, one method per endpoint, all sharing the fixed base URL set in the
 * constructor. Every method names its endpoint with a trailing "?" and hands it to the inherited
 * getData or postData, together with the caller name and callback id. Calls with simple arguments
 * build a query string and pass it to getData with a refer flag. Calls taking a map pass it to
 * postData. No login state is kept here: token and user id are read from Setting on each call.
 */
package com.bratatia.mzyx.logic;

import com.bratatia.mzyx.base.BaseLogic;
import com.bratatia.mzyx.helper.Setting;

import java.util.Map;

public class PublicLogic extends BaseLogic {

	public PublicLogic() {
		// The base URL is a fixed literal, unlike LoginLogic and UserLogic, which read theirs from
		// Setting.getServer, so changing server settings does not move these endpoints.
		mPrefixUrl = "http://api.shop.example/app/inter/";
	}

	public void GetBrandList(String caller, int callBackId, int pageNum, int pageSize, boolean refer) {
		// String.format with no format specifiers returns its text unchanged. The query is built
		// separately, so pageNum 2 and pageSize 20 give "pageNum=2&pageSize=20".
		String method = String.format("getBrandList.ss?");
		getData(caller, callBackId, method, String.format("pageNum=%d&pageSize=%d", pageNum, pageSize), refer);
	}

	public void GetFilter(String caller, int callBackId, boolean refer) {
		String method = String.format("getFilter.ss?");
		// Token and user id are read from Setting at call time, so the query holds the values
		// stored at that moment; if either item is null, String.format writes the text "null" into
		// the query.
		getData(caller, callBackId, method, String.format("token=%s&uid=%s", Setting.getItem("token"), Setting.getItem("userId")), refer);
	}

	public void GetMoreProductDetail(String caller, int callBackId, String uuid, boolean refer) {
		String method = String.format("getMoreProductDetail.ss?");
		getData(caller, callBackId, method, String.format("uuid=%s", uuid), refer);
	}

	// 用户登录
	public void Login(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("login.ss?");
		// An empty query string is passed, so every login field must travel in mMap; other posts
		// such as PreReg send "_a=0" as the query instead.
		postData(caller, callBackId, method, "", mMap);
	}

	// 准备注册：发送验证码并绑定手机号
	public void PreReg(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("preReg.ss?");
		// The query is the fixed "_a=0", and every registration field comes only from mMap.
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 校验验证码并注册
	public void DoneReg(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("doneReg.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 给手机号设置支付密码
	public void PreSetPwd(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("preSetStrPwd.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 设置好密码之后进行提交
	public void DoneSetPwd(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("doneSetStrPwd.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 微信登录时修改昵称
	public void ModifyNick(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("modifyNick.ss?");
		postData(caller, callBackId, method, "", mMap);
	}

	// 根据购买方式与商品类型获取可购买的商品列表
	public void SelectProductList(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("selectProductList.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 可购买金币首页
	public void PointIndex(String caller, int callBackId, boolean refer) {
		String method = String.format("pointIndex.ss?");
		// This request carries no query parameters, not even the stored token or user id.
		getData(caller, callBackId, method, "", refer);
	}

	// 获取某一状态（包括取消、待确认、待发货、已发货）的所有订单列表
	public void GetOrderList(String caller, int callBackId, int status, boolean refer) {
		String method = String.format("getOrderList.ss?");
		// The query is built by concatenation rather than format: with userId "u1" and status 3 it
		// is "user_label=u1&status=3", with the int status written in decimal.
		getData(caller, callBackId, method, "user_label=" + Setting.getItem("userId") + "&status=" + status, refer);
	}

	// 用户绑定淘宝账号
	public void BoundTaoBaoAccount(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("boundTaoBaoAccount.ss?");
		postData(caller, callBackId, method, "", mMap);
	}

	// 淘宝用户识别上传完毕确认
	public void UploadedPic(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("uploadedPic.ss?");
		postData(caller, callBackId, method, "", mMap);
	}

	// 获取用户个人资料信息
	public void GetUserInfo(String caller, int callBackId, boolean refer) {
		String method = String.format("getUserInfo.ss?");
		// Here the stored user id is sent under the name uuid, while other endpoints send the same
		// value as user_label or user_uuid, so each parameter name must match its endpoint.
		getData(caller, callBackId, method, "uuid=" + Setting.getItem("userId") + "&token=" + Setting.getItem("token"), refer);
	}

	// 用户解除绑定淘宝账号
	public void UnboundTaoBaoAccount(String caller, int callBackId, boolean refer) {
		String method = String.format("unboundTaoBaoAccount.ss?");
		// Unbinding goes through getData with user_label and token in the query, whereas binding
		// posts a map.
		getData(caller, callBackId, method, String.format("user_label=%s&token=%s", Setting.getItem("userId"), Setting.getItem("token")), refer);
	}

	// 格式化好 SKU 信息
	public void GoToGetSkuInfo(String caller, int callBackId, String product_uuid, boolean refer) {
		String method = String.format("goToGetSkuInfo.ss?");
		// product_uuid is appended as given, so a null argument produces "product_uuid=null".
		getData(caller, callBackId, method, "product_uuid=" + product_uuid, refer);
	}

	// 根据用户passport 进行换钞票
	public void Order(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("order.ss?");
		postData(caller, callBackId, method, "", mMap);
	}

	// 获取APP启动页图片
	public void GetAppWelcomePage(String caller, int callBackId, boolean refer) {
		String method = String.format("getAppWelcomePage.ss?");
		// The query is empty, so the request depends only on the endpoint name and the refer flag.
		getData(caller, callBackId, method, "", refer);
	}

	// 获取管家客服 400 电话号码
	public void GetHotline(String caller, int callBackId, boolean refer) {
		String method = String.format("getHotline.ss?");
		getData(caller, callBackId, method, "", refer);
	}

	// 查看产品评论列表
	public void GetProductCommentList(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("getProductCommentList.ss?");
		postData(caller, callBackId, method, "", mMap);
	}

	// 取消订单
	public void CanelOrConfirmOrder(String caller, int callBackId, String order_no, boolean refer) {
		String method = String.format("canelOrConfirmOrder.ss?");
		// The type parameter is fixed to cancel, so this method can only send type=cancel; it
		// pairs the stored user id with the given order number.
		getData(caller, callBackId, method, String.format("type=cancel&user_label=%s&order_no=%s", Setting.getItem("userId"), order_no), refer);
	}

	// 获取快递运输信息
	public void GetExpressInfo(String caller, int callBackId, String app_order_uuid, String express_no, boolean refer) {
		String method = String.format("getExpressInfo.ss?");
		// The token comes from Setting, while the order uuid and express number come from the
		// caller; token t, uuid a1 and number 9 give "token=t&app_order_uuid=a1&express_no=9".
		getData(caller, callBackId, method, String.format("token=%s&app_order_uuid=%s&express_no=%s", Setting.getItem("token"), app_order_uuid, express_no), refer);
	}

	// 获取活动列表
	public void GetActivityList(String caller, int callBackId, String type, int isShowContent, boolean refer) {
		String method = String.format("getActivityList.ss?");
		// This mixes format and concatenation: type "x" with isShowContent 1 yields
		// "type=x&isShowContent=1".
		getData(caller, callBackId, method, String.format("type=%s", type) + "&isShowContent=" + isShowContent, refer);
	}

	// 跳转单品列表，换钞票搜索产品，换点券搜索产品，个人优惠券搜索产品 ,私有
	public void SearchProductList(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("searchProductList.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 其他 获取首页热卖
	public void GetHotSalesList(String caller, int callBackId, boolean refer) {
		String method = String.format("getHotSalesList.ss?");
		getData(caller, callBackId, method, "", refer);
	}

	// 获取换钞票换点券列表
	public void GetPointProductList(String caller, int callBackId, int buyMode, int productType, boolean refer) {
		String method = String.format("getPointProductList.ss?");
		// Both codes are ints formatted with %d, so buyMode 1 and productType 2 give
		// "buy_mode=1&product_type=2".
		getData(caller, callBackId, method, String.format("buy_mode=%d&product_type=%d", buyMode, productType), refer);
	}

	// 其他 获取商品详情
	public void GetProDetail(String caller, int callBackId, String uuid, boolean refer) {
		String method = String.format("getProDetail.ss?");
		getData(caller, callBackId, method, String.format("product_uuid=%s", uuid), refer);
	}

	// 新增用户收货地址
	public void SaveUserAddress(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("saveUserAddress.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 获取用户收货地址列表
	public void GetUserAddressList(String caller, int callBackId, int isDefault, boolean refer) {
		String method = String.format("getUserAddressList.ss?");
		// isDefault is appended after the formatted token and user_label, so with isDefault 1 the
		// query ends in "&isDefault=1".
		getData(caller, callBackId, method, String.format("token=%s&user_label=%s", Setting.getItem("token"), Setting.getItem("userId")) + "&isDefault=" + isDefault, refer);
	}

	// 删除用户收货地址
	public void DeleteUserAddress(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("deleteUserAddress.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 创建兑换单 转赠
	public void CreateOrderZhuanxiang(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("createOrder_zhuanxiang.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 查询 兑换单 转赠
	public void QueryOrderZhuanxiang(String caller, int callBackId, int status, boolean refer) {
		String method = String.format("queryOrder_zhuanxiang.ss?");
		// This uses the same token and user_label prefix as the address list, followed by the
		// numeric status filter.
		getData(caller, callBackId, method, String.format("token=%s&user_label=%s", Setting.getItem("token"), Setting.getItem("userId")) + "&status=" + status, refer);
	}

	// 发送或者重发验证码
	public void SendValidateCode(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("sendValidateCode.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 完成注册
	public void DoneRegister(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("doneRegister.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 根据用户的Token去获取 用户的专属邀请码
	public void QueryPromoCode(String caller, int callBackId, boolean refer) {
		String method = String.format("queryPromoCode.ss?");
		// The stored user id goes out as user_uuid here, not as user_label.
		getData(caller, callBackId, method, String.format("user_uuid=%s&token=%s", Setting.getItem("userId"), Setting.getItem("token")), refer);
	}

	// 完成注册之后进行输入邀请码
	public void InputPromoCode(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("inputPromoCode.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 取消或号确认订单
	public void Canel_confirmOrder(String caller, int callBackId, Map<String,String> mMap) {
		String method = String.format("canel_confirmOrder.ss?");
		// Unlike CanelOrConfirmOrder, which fixes type=cancel in a getData query, this posts
		// whatever fields mMap holds, so the action depends on the map's contents.
		postData(caller, callBackId, method, "_a=0", mMap);
	}

	// 查看活动详情
	public void GetActivityDetail(String caller, int callBackId, String activityUuid, boolean refer) {
		String method = String.format("getActivityDetail.ss?");
		// Three values are formatted in order: the stored user id, the stored token, then the
		// given activity uuid.
		getData(caller, callBackId, method, String.format("user_uuid=%s&token=%s&activity_uuid=%s", Setting.getItem("userId"), Setting.getItem("token"), activityUuid), refer);
	}
	
	// 对某一订单进去确认其中的骚宝
	public void AddGoldCoin(String caller, int callBackId,Map<String,String> mMap) {	
		String method = String.format("addGoldCoin.ss?");
		// The query is "_a=0", so every order and coin detail must be supplied in mMap.
		postData(caller, callBackId, method, "_a=0", mMap);
	}
	
	//获取用户某一状态的优惠券列表
	public void SearchMyPreferentialList(String caller,int callBackId,Map<String,String> mMap){
		String method = String.format("searchMyPreferentialList.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}
	//确认签收某一个订单号
	public void SignOrder(String caller,int callBackId,Map<String,String> mMap){
		String method = String.format("signOrder.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}
	//分享接口，获取红包列表。
	public void GetShareRedPaperList(String caller,int callBackId,Map<String,String> mMap){
		String method = String.format("getShareRedPaperList.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}
	//分享接口，发送红包。
	public void CreateShareRedPaperByUser(String caller,int callBackId,Map<String,String> mMap){
		String method = String.format("createShareRedPaperByUser.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}
	//送红包给被邀请用户
	public void BindUser(String caller,int callBackId,Map<String,String> mMap){
		String method = String.format("bindUser.ss?");
		postData(caller, callBackId, method, "_a=0", mMap);
	}
	
}
