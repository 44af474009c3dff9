/*
 * Groups fixed strings in nested holder classes: the supported payment method name, the ad click
 * target types, a fixed administrative district code, and the action name of the internal login
 * broadcast.
 */
package com.bratatia.mzyx.http;

/**
 * 常量值
 */
public class Constants {

	public static class Payment{
		// 支持的支付方式
		public static final String ALIPAY_MOBILE_APP = "AlipayMobileApp";
	}
	
	public static class AdsTo{
		// 广告点击跳转类型
		public static final String TO_WEB = "ToWeb";
		public static final String TO_GOODS = "ToGoods";
		public static final String TO_GOODS_LIST = "ToGoodsList";
		public static final String TO_NONE = "ToNone";
	}
	
	/**
	 * 地址相关
	 */
	public static class Address{
		public static final String DISTINCT_ID = "330106";// 行政区划代码
	}
	
	/**
	 * 内部广播通信类型
	 */
	public class BroadcastInfliter{
		// 用户登录广播
		public static final String LOGIN = "com.bratatia.pandamakeup.service.LoginBroadcastReceiver";
	}
}
