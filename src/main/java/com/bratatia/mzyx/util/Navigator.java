/*
 * Turns tapped model objects into screen changes: each dispatch method reads a type code or an
 * action string, then starts an Activity with extras, opens an item page through PublicFunction,
 * or shows a toast when NetworkUtil reports no network. Product types converge on two ends:
 * openWithTracking for type 3 and openGoodDetail for type 7, each recording an EventTracker event
 * before opening. dispatchItem and dispatchAction share most action strings, for Goods and
 * OrderDetail. Both hand "toGood" to dispatchGood, as dispatchBaseAction does for status 0.
 * Search-style actions all go to SearchResultActivity through buildBundle with the fixed arguments
 * "sales" and "desc".
 */
package com.bratatia.mzyx.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.bratatia.mzyx.activity.AddressManagerActivity;
import com.bratatia.mzyx.activity.CommunityBrandActivity;
import com.bratatia.mzyx.activity.CommunityLrCircleActivity;
import com.bratatia.mzyx.activity.CommunityRanklistActivity;
import com.bratatia.mzyx.activity.SearchResultActivity;
import com.bratatia.mzyx.activity.VipActivity;
import com.bratatia.mzyx.activity.VipGoodDetailActivity;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.NetworkUtil;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.model.BrandProduct;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.Period;
import com.bratatia.mzyx.model.comment.ProductInfo;
import com.bratatia.mzyx.model.goods.StatusInfo;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;

/**
 * 导航管理器
 * 
 */
public class Navigator {
	
	/**
	 * 入口点（版块）<br>
	 * 商品类型：3为单品，7为VIP商品
	 * @param act
	 * @param sec
	 */
	public static void dispatchSection(Activity act, BrandProduct sec){
		if (sec == null || act == null){
			return;
		}
		
		// Only types 3 and 7 lead anywhere; every other goodsType is ignored silently.
		int goodsType = sec.getGoodsType();
		
		if (goodsType == 3){
			String itemid = sec.getItemId();
			String name = sec.getName();
			openWithTracking(act, itemid, name);
		}
		else if (goodsType == 7){
			openGoodDetail(act, sec.getGoodId());
		}
	}
	
	/**
	 * 入口点（卡片）
	 * @param act
	 * @param card
	 */
	public static void dispatchCard(Activity act, ProductInfo card){
		// Only act is checked, so card must be non-null; its status value is read as the goods
		// type.
		if (act == null){
			return;
		}
		
		int goodsType = card.getStatus();
		
		// Type 3 passes the TNumIid as the item code, and type 7 passes the uuid.
		if (goodsType == 3){
			String itemid = card.getTNumIid();
			String name = card.getTitle();
			openWithTracking(act, itemid, name);
		}
		else if (goodsType == 7){
			openGoodDetail(act, card.getUuid());
		}
	}
	
	/**
	 * 入口点（base）<br>
	 * 数据类型：1为期刊链接，0为商品
	 * @param act
	 * @param statusInfo
	 */
	public static void dispatchBaseAction(Activity act, StatusInfo statusInfo){
		// Status 1 means the object is a Period and status 0 a Goods2; the casts throw
		// ClassCastException if the runtime type differs, and other status values do nothing.
		if (statusInfo.getStatus() == 1)
		{
			final Period period = (Period) statusInfo;
			
			// 0: 无网络
			if (NetworkUtil.getNetworkType() == 0)
			{
				// Network type 0 means no connection, so the user gets a short toast and nothing
				// opens.
				Toast.makeText(act, "请打开网络连接", Toast.LENGTH_SHORT).show();
			}
			else
			{

				String url = period.getUrl();
				// act must be a RetrofitBaseActivity for this cast. The event is recorded before
				// the URL check, so it is counted even when nothing opens.
				EventTracker.trackVipArticleProductClick(((RetrofitBaseActivity) act).getMyApplicationContext());
				if (ArrayUtils.isValidString(url))
				{
					// WebActivityJSBridge receives an empty TITLE and the period URL.
					act.startActivity(new Intent(act,
							WebActivityJSBridge.class).putExtra("TITLE",
							"").putExtra("URL", url));
				}
			}
		}
		else if (statusInfo.getStatus() == 0){
			dispatchGood(act, (Goods2) statusInfo);
		}
	}

	/**
	 * 入口点（商品）
	 * @param act
	 * @param order
	 */
	public static void dispatchGood(Activity act, Goods2 order){
		if (order == null || act == null){
			return;
		}
		
		int goodsType = order.getGoodsType();
		
		if (goodsType == 3){
			String itemid = order.getItemId();
			String name = order.getName();
			openWithTracking(act, itemid, name);
		}
		else if (goodsType == 7){
			openGoodDetail(act, order.getGoodId());
		}
	}
	
	/**
	 * 入口点（商品项）
	 * @param act
	 * @param item
	 * @param source
	 */
	public static void dispatchItem(Activity act, Goods item, Item source){
		if (item == null || act == null){
			return;
		}
		
		// action picks the branch; an unknown or null action does nothing.
		String action = item.getAction();
		
		if ("toSpecific".equals(action)) {
			if (NetworkUtil.getNetworkType() == 0){
				Toast.makeText(act, "请打开网络连接", Toast.LENGTH_SHORT).show();
			}
			else {
				String url = item.getUrl();
				// startsWith("http") already covers "https"; other values fall through to the URL
				// built from source.
				if (ArrayUtils.isValidString(url) && (url.startsWith("http") || url.startsWith("https"))){
					act.startActivity(new Intent(act, WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", url));
				}
				else {
					if (source != null){
						// Trace: a source URL of "a/b" and a channelUrl of "c" give
						// "a/b?action=c"; without a source nothing opens.
						act.startActivity(new Intent(act, WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", source.getUrl()+"?action="+item.getChannelUrl()));
					}
				}
			}
		}
		else if ("toHTML5_URL".equals(action)) {
			
			// These value keywords open local screens and are checked before the network test, so
			// they work offline; only the final URL path needs a connection.
			if ("vipEnjoy".equals(item.getValue())) {
				// vipEnjoy不跳转
			}
			else if("profileAddress".equals(item.getValue())){
				
				AddressManagerActivity.startActivity(act, true,false);
				
			}
			else if("profileService".equals(item.getValue())){
				
				EventTracker.trackCustomerServiceClick(act);
				PublicFunction.openImChat(act);				
				
			}
			else if("vipCatalog".equals(item.getValue())){
				
				act.startActivity(new Intent(act,VipActivity.class));
			
			}
			else if("toLrCommunity".equals(item.getValue())){
				
				act.startActivity(new Intent(act,CommunityLrCircleActivity.class));
				
			}
			else if("toBrandCommunity".equals(item.getValue())){
				
				act.startActivity(new Intent(act,CommunityBrandActivity.class));
				
			}
			else if("toTopCommunity".equals(item.getValue())){
				
				act.startActivity(new Intent(act,CommunityRanklistActivity.class));
					
			}
			else if (NetworkUtil.getNetworkType() == 0){
				Toast.makeText(act, "请打开网络连接", Toast.LENGTH_SHORT).show();
			}
			else {
				
				String url = item.getValue();
				// Taobao and Tmall links go to PublicFunction.openTaobaoLink; other values open in
				// WebActivityJSBridge titled with the item title.
				boolean onTmall = isTaobaoOrTmallLink(url);
				if (onTmall) {
					PublicFunction.openTaobaoLink(act, url);
				} 
				else {
					act.startActivity(new Intent(act, WebActivityJSBridge.class).putExtra("TITLE", item.getTitle()).putExtra("URL", url));
				}
			}
		}
		else if ("toPeriodical".equals(action)){
			if (NetworkUtil.getNetworkType() == 0){
				Toast.makeText(act, "请打开网络连接", Toast.LENGTH_SHORT).show();
			}
			else {
				if (ArrayUtils.isValidString(item.getUrl())){
					act.startActivity(new Intent(act, WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", item.getUrl()));
				}
			}
		}
		else if ("toBrand".equals(action)){
			Intent intent = new Intent(act, SearchResultActivity.class);
			// buildBundle takes the value in a different slot for each action: second for toBrand,
			// fourth for toFunc and third for toCatalog. The title fills both the first and the
			// last argument.
			intent.putExtras(SearchResultActivity.buildBundle(item.getTitle(), item.getValue(), "", "", "sales", "desc", "", true, item.getTitle()));
			act.startActivity(intent);
		}
		else if ("toFunc".equals(action)){
			
			Intent intent = new Intent(act, SearchResultActivity.class);
			intent.putExtras(SearchResultActivity.buildBundle(item.getTitle(), "", "", item.getValue(), "sales", "desc", "", true, item.getTitle()));
			act.startActivity(intent);
			
		}
		else if ("toCatalog".equals(action)){
			
			Intent intent = new Intent(act, SearchResultActivity.class);
			intent.putExtras(SearchResultActivity.buildBundle(item.getTitle(), "", item.getValue(), "", "sales", "desc", "", true, item.getTitle()));
			act.startActivity(intent);
			
		}
		else if ("toGood".equals(action)){
			// A missing goods object ends the tap silently; otherwise dispatchGood routes by goods
			// type.
			Goods2 order = item.getGoods();
			if (order != null){
				dispatchGood(act, order);
			}
		}
		else if ("keyword".equals(action)){
			Intent intent = new Intent(act, SearchResultActivity.class);
			// Keyword search passes the value as the first argument, false for the flag and an
			// empty last argument.
			intent.putExtras(SearchResultActivity.buildBundle(item.getValue(), "", "", "", "sales", "desc", "", false, ""));
			act.startActivity(intent);
		}
	}
	
	/**
	 * 按action类型跳转
	 * @param act
	 * @param order
	 * @param source
	 */
	public static void dispatchAction(Activity act, OrderDetail order, Item source){
		if (order == null || act == null){
			return;
		}
		
		String action = order.getAction();
		
		// The routing matches dispatchItem, except that the web title comes from getName and
		// "none" and "toGoodList" are explicit no-ops.
		if ("toHTML5_URL".equals(action)) {
			if ("vipEnjoy".equals(order.getValue())) {
				// vipEnjoy不跳转
			}
			else if("profileAddress".equals(order.getValue())){
				
				AddressManagerActivity.startActivity(act, true,false);
				
			}
			else if("profileService".equals(order.getValue())){
				
				EventTracker.trackCustomerServiceClick(act);

				PublicFunction.openImChat(act);
				
			}
			else if("vipCatalog".equals(order.getValue())){
				
				act.startActivity(new Intent(act,VipActivity.class));
			
			}
			else if("toLrCommunity".equals(order.getValue())){
				
				act.startActivity(new Intent(act,CommunityLrCircleActivity.class));
				
			}
			else if("toBrandCommunity".equals(order.getValue())){
				
				act.startActivity(new Intent(act,CommunityBrandActivity.class));
				
			}
			else if("toTopCommunity".equals(order.getValue())){
				
				act.startActivity(new Intent(act,CommunityRanklistActivity.class));
					
			}
			else {
				// The network check sits inside the final branch, so the local-screen keywords
				// above open without a connection.
				if (NetworkUtil.getNetworkType() == 0){
					Toast.makeText(act, "请打开网络连接", Toast.LENGTH_SHORT).show();
				}
				else {
					String url = order.getValue();
					boolean onTmall = isTaobaoOrTmallLink(url);
					if (onTmall){
						PublicFunction.openTaobaoLink(act, url);
					}
					else {
						act.startActivity(new Intent(act, WebActivityJSBridge.class).putExtra("TITLE", order.getName()).putExtra("URL", url));
					}
				}
			}
		}
		else if ("toPeriodical".equals(action)){
			if (NetworkUtil.getNetworkType() == 0){
				Toast.makeText(act, "请打开网络连接", Toast.LENGTH_SHORT).show();
			}
			else {

				if (ArrayUtils.isValidString(order.getUrl())){
					act.startActivity(new Intent(act, WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", order.getUrl()));
				}
			}
		}
		else if ("toCatalog".equals(action)){
			Intent intent = new Intent(act, SearchResultActivity.class);
			intent.putExtras(SearchResultActivity.buildBundle(order.getName(), "", order.getValue(), "", "sales", "desc", "", true, order.getName()));
			act.startActivity(intent);
		}
		else if ("none".equals(action) || "toGoodList".equals(action)){
			// 不跳转
		}
		else if ("toBrand".equals(action)){
			Intent intent = new Intent(act, SearchResultActivity.class);
			intent.putExtras(SearchResultActivity.buildBundle(order.getName(), order.getValue(), "", "", "sales", "desc", "", true, order.getName()));
			act.startActivity(intent);
		}
		else if ("toFunc".equals(action)){
			Intent intent = new Intent(act, SearchResultActivity.class);
			intent.putExtras(SearchResultActivity.buildBundle(order.getName(), "", "", order.getValue(), "sales", "desc", "", true, order.getName()));
			act.startActivity(intent);
		}
		else if ("toSpecific".equals(action)){
			
			if (NetworkUtil.getNetworkType() == 0){
				Toast.makeText(act, "请打开网络连接", Toast.LENGTH_SHORT).show();
			}
			else {
				String url = order.getUrl();
				if (ArrayUtils.isValidString(url) && (url.startsWith("http") || url.startsWith("https"))){
					act.startActivity(new Intent(act, WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", url));
				}
				else {
					if (source != null){
						act.startActivity(new Intent(act, WebActivityJSBridge.class).putExtra("TITLE", "").putExtra("URL", source.getUrl()+"?action="+order.getChannelUrl()));
					}
				}
			}
			
		}
		else if ("toGood".equals(action)){
			Goods2 item = order.getGoods();
			if (item != null){
				dispatchGood(act, item);
			}
		}
		else if ("keyword".equals(action)){
			Intent intent = new Intent(act, SearchResultActivity.class);
			intent.putExtras(SearchResultActivity.buildBundle(order.getValue(), "", "", "", "sales", "desc", "", false, ""));
			act.startActivity(intent);
		}
	}
	
	/**
	 * 根据code打开
	 * @param act
	 * @param code
	 * @param goodType
	 */
	public static void dispatchByCode(Activity act, String code, int goodType){
		// code must be non-empty and not "null". goodType selects the same two targets as the
		// goods dispatchers, with an empty name for type 3.
		if (act == null || !ArrayUtils.isValidString(code)){
			return;
		}
		
		if (goodType == 3){
			openWithTracking(act, code, "");
		}
		else if (goodType == 7){
			openGoodDetail(act, code);
		}
	}
	
	/**
	 * 按brand打开搜索列表
	 * @param act
	 * @param brand
	 * @param query
	 */
	public static void openSearchByBrand(Activity act, String brand, String query){
		if (act == null){
			return;
		}		
		Intent intent = new Intent(act, SearchResultActivity.class);
		// query fills both the first and the last argument, and brand takes the second slot; the
		// two methods below put catalog third and func fourth.
		intent.putExtras(SearchResultActivity.buildBundle(query, brand, "", "", "sales", "desc", "", true, query));
		act.startActivity(intent);
	}
	
	/**
	 * 按catalog打开搜索列表
	 * @param act
	 * @param catalog
	 * @param query
	 */
	public static void openSearchByCatalog(Activity act, String catalog, String query){
		if (act == null){
			return;
		}
		Intent intent = new Intent(act, SearchResultActivity.class);
		intent.putExtras(SearchResultActivity.buildBundle(query, "", catalog, "", "sales", "desc", "", true, query));
		act.startActivity(intent);
	}
	
	/**
	 * 按func打开搜索列表
	 * @param act
	 * @param func
	 * @param query
	 */
	public static void openSearchByFunc(Activity act, String func, String query){
		if (act == null){
			return;
		}
		Intent intent = new Intent(act, SearchResultActivity.class);
		intent.putExtras(SearchResultActivity.buildBundle(query, "", "", func, "sales", "desc", "", true, query));
		act.startActivity(intent);
	}
	
	/**
	 * 记录事件后打开单品详情
	 * @param act
	 * @param code
	 * @param name
	 */
	public static void openWithTracking(Activity act, String code, String name){
		if (act == null){
			return;
		}
		
		EventTracker.trackTaeToDetailClick(act);
		// The event is recorded first, then PublicFunction.openItemDetail opens the item with code
		// and name.
		PublicFunction.openItemDetail(act, code, name);
	}
	
	/**
	 * 单纯的vip商品
	 * @param act
	 * @param code
	 */
	public static void openGoodDetail(Activity act, String code){
		if (act == null){
			return;
		}
		
		EventTracker.trackVipToDetailClick(act);
		// The code travels in the "goodId" extra.
		act.startActivity(new Intent(act, VipGoodDetailActivity.class).putExtra("goodId", code));
	}

	/**
	 * 判断URL是否跳转taobao、tmall
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isTaobaoOrTmallLink(String str)
	{
		boolean onTmall = false;
		String refStr = "?";
		String taobaoStr = "taobao";
		String tmallStr = "tmall";
		// The search is a plain, case-sensitive substring search: "taobao" or "tmall" must appear
		// somewhere, and a null str throws NullPointerException.
		int refIndex = str.indexOf(refStr);
		int taobaoIndex = str.indexOf(taobaoStr);
		int tmallIndex = str.indexOf(tmallStr);
		if ((taobaoIndex >= 0)
				|| (tmallIndex >= 0))
		{
			if (refIndex < 0)
			{
				// Without a "?" in the URL, a found word is enough.
				onTmall = true;
			}
			else
			{
				// A missing word has index -1, so when only one word occurs and a "?" exists this
				// test is true; false comes only when both words occur after the "?". Trace:
				// "tmall/x?id=1" has "?" at 7 and tmall at 0, so true; "a/?t=tmall&s=taobao" has
				// "?" at 2, tmall at 5 and taobao at 13, so false.
				if ((refIndex > taobaoIndex)
						|| (refIndex > tmallIndex))
				{
					onTmall = true;
				}
			}
		}
		return onTmall;
	}

}
