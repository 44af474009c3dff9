/*
 * Static helpers that turn primitives into strings, test strings, arrays, lists and sparse arrays
 * for content, reshape number and text strings, and compare arrays of model objects element by
 * element. The string checks treat the literal text "null" like an empty string, and
 * removeWhitespace, extractDigits and getDisplayLength build on isValidString. areItemsEqual calls
 * areSectionsEqual for each pair of product arrays. Each array comparison has one shape: two
 * non-empty arrays of equal length whose pairs all match give true, two empty arrays give true,
 * and a null array or a length mismatch gives false. The class holds no state.
 */
package com.bratatia.mzyx.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bratatia.mzyx.model.BrandProduct;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.LimitBuyItem;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.model.OrderDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数组操作<br>
 * format相关, 深度比较(equals)相关
 * 
 */
public class ArrayUtils {
	
	//format相关
	
	public static String intToString(int i) {
		return i + "";
	}
	
	public static String floatToString(float f) {
		// String concatenation gives the same text as String.valueOf, for example 3 gives "3" and
		// 1.5f gives "1.5".
		return f + "";
	}
	
	public static String doubleToString(double d) {
		return d + "";
	}
	
	public static String booleanToString(boolean b) {
		return b + "";
	}
	
	public static String nullSafeString(String s) {
		// Null and empty both become "", so callers can append the result without a null check.
		return s != null && !TextUtils.isEmpty(s) ? s + "" : "";
	}
	
	public static String byteToString(byte b){
		return b + "";
	}
	
	public static String charToString(char c){
		return c + "";
	}
	
	public static String charSequenceToString(CharSequence cs){
		return cs.toString();
	}

	public static String formatInt(int i, String format) {
		// format must hold a conversion that accepts an int, such as "%02d", which turns 5 into
		// "05"; an incompatible conversion throws IllegalFormatConversionException.
		return String.format(format, i);
	}

	public static boolean isValidString(String s) {
		// Rejects null, "" and the literal text "null"; whitespace-only strings pass.
		return !TextUtils.isEmpty(s) && !"null".equals(s);
	}

	public static boolean isNonZeroNumber(String s) {
		// Only the exact texts "0", "0.0" and "0.00" count as zero; "0.000" or "00" pass as
		// non-zero, since no numeric parsing is done.
		return isValidString(s) && !"0".equals(s) && !"0.0".equals(s)
				&& !"0.00".equals(s);
	}
	
	/**
	 * 小数点后末尾的0变空白，如 12.10 -> 12.1 <br/>
	 * 如果小数点后全部是0，去掉小数点，如 12.00 -> 12
	 * 
	 * @param str 原始字符串
	 * @return 检查&修正后字符串
	 */
	public static String trimTrailingZeros(String str) {
		// Strings with no dot, or with the dot at index 0 such as ".50", come back unchanged; a
		// null str throws NullPointerException.
		if (!(str.indexOf(".") > 0)) {
			return str;
		}

		// The reluctant 0+? still has to reach the end anchor, so it strips the whole run of
		// trailing zeros, and a dot left at the end is removed next. Trace: "12.10" gives "12.1",
		// and "12.00" gives "12." and then "12".
		return str.replaceAll("0+?$", "").replaceAll("[.]$", "");
	}

	public static boolean hasElements(Object[] objs) {
		return objs != null && objs.length > 0;
	}

	public static String formatDecimal(String format, String str) {
		String output = str;
		try {
			// With format "0.00", "3.1" becomes "3.10". Any failure, whether str is not a number
			// or format is not a valid DecimalFormat pattern, leaves output as the original str,
			// so a null str comes back as null.
			BigDecimal de = new BigDecimal(str);
			DecimalFormat ft = new DecimalFormat(format);
			output = ft.format(de);
		} catch (Exception ex) {
		}
		return output;
	}
	
	/**
	 * 类型无关
	 * @param list
	 * @return
	 */
	public static boolean hasItems(List list){
		// Raw List, so any element type is accepted; null and empty both give false.
		return list != null && list.size() > 0;
	}
	
	public static boolean hasSparseItems(SparseArray sa){
		return sa != null && sa.size() > 0;
	}
	
	public static String firstCsvField(String cvs){
		// The -1 limit keeps empty fields, so ",a" gives "" and text without commas comes back
		// whole; a null argument throws NullPointerException.
		return cvs.split(",", -1)[0];
	}
	
	public static String removeWhitespace(String s){
		if (ArrayUtils.isValidString(s)) {
			// The \s* alternative matches every whitespace run, so all spaces, tabs and line
			// breaks are removed, and the empty matches it also produces replace nothing. Null, ""
			// and "null" give "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(s);
			String after = m.replaceAll("");
			return after;
		} else {
			return "";
		}
	}
	
	/**
	 * 按可见长度计数：中文字符为1, 其他字符为0.5<br>
	 * 累计长度超过maxCount时返回当前累计长度（取整），否则返回字符串长度
	 * @param s
	 * @param maxCount
	 * @return
	 */
	public static int getDisplayLength(String s, int maxCount){
		if (!isValidString(s)){
			return 0;
		}
		
		double length = 0.0;
		// Each UTF-16 unit is weighed on its own: 1 for a character in the isChineseChar range,
		// 0.5 for anything else.
		for (int i = 0; i < s.length(); i++) {
			String str = s.substring(i, i+1);
			
			if (isChineseChar(str)){
				length += 1;
			}
			else {
				length += 0.5;
			}
			
			// Trace with "abcdef" and maxCount 2: after five letters the length is 2.5, which
			// exceeds 2, so 2 is returned. With maxCount 10 the loop ends and the plain character
			// count 6 is returned, not the weighted sum.
			if (length > maxCount){
				return (int) length;
			}
			
		}
		
		return s.length();
	}
	
	/**
	 * 判断是否是单个汉字
	 * @param s
	 * @return
	 */
	public static boolean isChineseChar(String s){
		// matches() requires the whole string to be one character between U+4E00 and U+9FA5, so
		// input of several characters gives false.
		Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher matcher = pattern.matcher(s);
		return matcher.matches();
	}
	
	/**
	 * 手机号等纯数字
	 * @param s
	 * @return
	 */
	public static String extractDigits(String s){
		if (ArrayUtils.isValidString(s)) {
			// Every character outside ASCII 0-9 is dropped, so "+86 12-34" gives "861234"; null,
			// "" and "null" give "".
			Pattern p = Pattern.compile("[^0-9]");
			Matcher m = p.matcher(s);
			String after = m.replaceAll("");
			return after;
		} else {
			return "";
		}
	}

	
	//深度比较（equals）相关
	
	/**
	 * 比较两个Item是否相同
	 * @param channel
	 * @param compareChannel
	 * @return
	 */
	public static boolean isSameChannel(Item channel, Item compareChannel){
		// Reference equality first lets two nulls compare equal; a null channel with a non-null
		// compareChannel throws NullPointerException.
		return channel == compareChannel || channel.equals(compareChannel);
	}
	
	/**
	 * 比较对象数组
	 * @param specs
	 * @param compareSpecs
	 * @return
	 */
	public static boolean areSpecsEqual(LimitBuyItem[] specs, LimitBuyItem[] compareSpecs){
		boolean result = false;
		
		try {
			// Elements are paired by index, so the same items in another order count as different.
			if (hasElements(specs) && hasElements(compareSpecs) && specs.length == compareSpecs.length) {
				for (int i = 0, n = specs.length; i < n; i++) {
					LimitBuyItem spec1 = specs[i];
					LimitBuyItem spec2 = compareSpecs[i];
					// The identity test makes two null elements at the same index equal; a null
					// only in specs throws, and the catch turns that into false.
					if (spec1 != spec2 && !spec1.equals(spec2)) {
						return false;
					}
				}
				
				return true;
			}else if (specs != null && compareSpecs != null && specs.length == 0 && compareSpecs.length == 0) {
				return true;
			}
		}catch (Exception e){
		}
		
		return result;
	}
	
	/**
	 * 比较
	 * @param actions
	 * @param compareActions
	 * @return
	 */
	public static boolean areActionsEqual(OrderDetail[] actions, OrderDetail[] compareActions){
		boolean result = false;
		
		try {
			if (hasElements(actions) && hasElements(compareActions) && actions.length == compareActions.length) {
				for (int i = 0, n = actions.length; i < n; i++) {
					// Without an identity test, a null element in actions throws and the catch
					// returns false, even when both elements are null.
					if (!actions[i].equals(compareActions[i])){
						return false;
					}
				}
				
				return true;
			}else if (actions != null && compareActions != null && actions.length == 0 && compareActions.length == 0) {
				return true;
			}
		}catch (Exception e){
		}
		
		return result;
	}
	
	/**
	 * 比较
	 * @param items
	 * @param compareItems
	 * @return
	 */
	public static boolean areItemsEqual(Goods[] items, Goods[] compareItems){
		boolean result = false;
		
		try {
			// Pairs are compared by index. Any exception, including one thrown by
			// areSectionsEqual, is caught and yields false.
			if (hasElements(items) && hasElements(compareItems) && items.length == compareItems.length) {
				for (int i = 0, n = items.length; i < n; i++) {
					Goods item = items[i];
					Goods compareItem = compareItems[i];
					// Every String field must be non-null on both sides, or the
					// NullPointerException is caught and the arrays count as different. The
					// url, productNum and uuid are compared only when the brand references
					// differ.
					if(item.getJokeClickNum() != compareItem.getJokeClickNum()
							|| item.getRecommend() != compareItem.getRecommend()
							|| !item.getValue().equals(compareItem.getValue())
							|| !item.getDescription().equals(compareItem.getDescription())
							|| !item.getBrandUuid().equals(compareItem.getBrandUuid())
							|| !item.getAction().equals(compareItem.getAction())
							|| !item.getAction().equals(compareItem.getAction())
							|| !item.getTitle().equals(compareItem.getTitle())
							|| item.getShowType() != compareItem.getShowType()
							|| item.getShowType() != compareItem.getShowType()
							|| !item.getChannelUrl().equals(compareItem.getChannelUrl())
							|| !item.getUrl().equals(compareItem.getUrl())
							|| !areSectionsEqual(item.getProducts(), compareItem.getProducts())
							|| (item.getGoods() != compareItem.getGoods() && !item.getGoods().equals(compareItem.getGoods()))
							|| (item.getCatalog() != compareItem.getCatalog() && !item.getCatalog().equals(compareItem.getCatalog()))
							|| (item.getChannelUrl() != compareItem.getChannelUrl() && !item.getChannelUrl().equals(compareItem.getChannelUrl()))
							|| (item.getBrand() != compareItem.getBrand() && (
									!item.getBrand().equals(compareItem.getBrand())
									|| !item.getUrl().equals(compareItem.getUrl())
									|| !item.getUrl().equals(compareItem.getUrl())
									|| item.getProductNum() != compareItem.getProductNum()
									|| !item.getUuid().equals(compareItem.getUuid())
									))
							){
						return false;
					}
				}
				
				return true;
			}else if (items != null && compareItems != null && items.length == 0 && compareItems.length == 0) {
				return true;
			}
		}catch (Exception e){
		}
		
		return result;
	}

	/**
	 * 比较
	 * @param sections
	 * @param compareSections
	 * @return
	 * @throws Exception
	 */
	public static boolean areSectionsEqual(BrandProduct[] sections, BrandProduct[] compareSections)
			throws Exception {
		boolean result = false;

		// Nothing is caught here, so a null element or a null String field such as goodId, itemId,
		// image, title or name throws to the caller; areItemsEqual catches it.
		if (hasElements(sections) && hasElements(compareSections)
				&& sections.length == compareSections.length) {
			for (int i = 0, n = sections.length; i < n; i++) {
				BrandProduct sec1 = sections[i];
				BrandProduct sec2 = compareSections[i];
				// Only the listed fields count: string fields through equals and numeric ones by
				// value. The first difference ends the method with false.
				if (!sec1.getGoodId().equals(sec2.getGoodId()) 
						|| sec1.getStockCount() != sec2.getStockCount()
						|| sec1.getStockCount() != sec2.getStockCount() 
						|| !sec1.getItemId().equals(sec2.getItemId())
						|| sec1.getStockCount() != sec2.getStockCount()
						|| !sec1.getImage().equals(sec2.getImage()) 
						|| sec1.getPoint() != sec2.getPoint()
						|| !sec1.getTitle().equals(sec2.getTitle())
						|| sec1.getGoodsType() != sec2.getGoodsType() 
						|| sec1.getBuyMode() != sec2.getBuyMode()
						|| !sec1.getName().equals(sec2.getName())) {
					return false;
				}
			}

			return true;
		} else if (sections != null && compareSections != null
				&& sections.length == 0 && compareSections.length == 0) {
			return true;
		}

		return result;
	}

	
}
