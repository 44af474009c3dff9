/*
 * Validates strings against regular expressions and converts ISO-style date-time strings, which
 * have a 'T' between date and time, into display text and millisecond values. Every validator
 * matches the whole input and throws NullPointerException on null. Most date helpers return an
 * empty string for null or for input shorter than two characters. They turn 'T' into a space
 * through normalizeDateSeparator, then either cut with substring or parse with SimpleDateFormat.
 * Parse failures propagate from the methods declaring ParseException, while formatDateTimeMinutes,
 * parseTimeMillis and daysBetween catch them.
 */
package com.bratatia.mzyx.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用正则表达式的工具类
 *
 */
public class RegexUtils
{
	private static final String TAG = "RegexUtils";
	private static final int LOG_LEVEL = 4;

	/**
	 * 是否邮箱
	 */
	public static boolean isEmail(String str)
	{
		String reg = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return Pattern.compile(reg).matcher(str).matches();
	}

	/**
	 * 是否身份证号码
	 */
	public static boolean isIdCard(String str)
	{
		// 末位可以是数字或字母
		String reg = "[1-9]\\d{13,16}[a-zA-Z0-9]{1}";
		// Total length is 15 to 18: a non-zero first digit, 13 to 16 digits, then one letter or
		// digit.
		return Pattern.compile(reg).matcher(str).matches();
	}

	/**
	 * 是否手机号
	 */
	public static boolean isMobile(String str)
	{
		// 可选国家(地区)代码，后11位以1开头，第二位为3、4、5、7、8
		String reg = "(\\+\\d+)?1[34578]\\d{9}$";
		// Because the whole input must match, the core is exactly 11 digits, optionally preceded
		// by '+' and digits. Spaces or dashes make it fail.
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否电话号
	 */
	public static boolean isPhone(String str)
	{
		// 可选国家(地区)代码和3-4位区号，号码7-8位
		String reg = "(\\+\\d+)?(\\d{3,4}\\-?)?\\d{7,8}$";
		// Area code and dash are optional, so a bare 7- or 8-digit number matches. A dash is
		// accepted only right after a 3- or 4-digit area code.
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否整数，可有正负号
	 */
	public static boolean isInteger(String str)
	{
		String reg = "\\-?\\d+";
		// A leading '-' is allowed but '+' is not, and an empty string fails.
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否浮点数，可有正负号
	 */
	public static boolean isDecimal(String str)
	{
		String reg = "\\-?\\d+(\\.\\d+)?";
		// Digits are required on both sides of a dot: "1.5" matches, while "1." and ".5" do not.
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否由至少一个空格构成
	 */
	public static boolean isBlank(String str)
	{
		String reg = "\\s+";
		// An empty string returns false, since at least one whitespace character is required.
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否汉字
	 */
	public static boolean isChinese(String str)
	{
		String reg = "^[\u4e00-\u9fa5]+$";
		// Only characters from U+4E00 to U+9FA5 count, so punctuation or a mixed string fails.
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否日期(年-月-日)
	 */
	public static boolean isDate(String str)
	{
		// \\1指代的是上一次捕获的内容，相当于([-./])
		String reg = "[1-9]\\d{3}([-./])\\d{1,2}\\1\\d{1,2}";
		// Both separators must be the same: "2014-9-24" matches and "2014-9/24" does not. Month
		// and day are checked only as one or two digits.
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否URL地址
	 */
	public static boolean isUrl(String str)
	{
		// 端口号：(:\\d{1,5})?
		// 请求的路径和参数：(/\\w*)*(\\??(.+=.*)?(&.+=.*)?)
		String reg = "(https?://(w{3}\\.)?)?\\w+\\.\\w+(\\.[a-zA-Z]+)*(:\\d{1,5})?(/\\w*)*(\\??(.+=.*)?(&.+=.*)?)?";
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否用户账号
	 */
	public static boolean isAccount(String str)
	{
		// 长度4-20，字母开头，仅含字母数字下划线
		String reg = "^[a-zA-Z]\\w{3,19}$";
		return Pattern.matches(reg, str);
	}

	/**
	 * 是否符合密码长度
	 */
	public static boolean isPasswordLength(String str)
	{
		// 长度限制(限制6到20位任意字符) 
		String reg = ".{6,20}$";
		// '.' does not match line terminators, so a string containing a newline fails even at a
		// valid length.
		return Pattern.matches(reg, str);
	}

	/**
	 * 获取一个字符串的实际长度，匹配 [\u0391-\uffe5] 的字符算2个长度，其余字符算1个长度
	 * @param str 字符串
	 * @return 字符串实际长度
	 */
	public static int getStringLength(String str)
	{
		int strlength = 0;
		for (int i = 0; i < str.length(); i++)
		{
			// Each UTF-16 unit is checked on its own: "ab中" counts 1 + 1 + 2 = 4.
			if (str.substring(i, i + 1).matches("[\u0391-\uffe5]"))
			{
				strlength = strlength + 2;
			}
			else
			{
				strlength = strlength + 1;
			}
		}
		return strlength;
	}

	/**
	 * 检查邮政编码
	 */
	public static boolean isZipCode(String str)
	{
		String reg = "[1-9]\\d{5}";
		// Exactly six digits, with a non-zero first digit.
		return Pattern.matches(reg, str);
	}

	/**
	 * 格式化字符串,替换T
	 */
	private static String normalizeDateSeparator(String dateTime)
	{
		// Replaces every 'T' in the string, not only the one between date and time.
		return dateTime.replace('T', ' ');
	}

	public static String getDatePart(String dateStr)
	{
		if (dateStr == null || dateStr.length() < 2) return "";
		// Returns the text before the first 'T'. A string of two or more characters without a 'T'
		// makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		return dateStr.substring(0, dateStr.indexOf('T'));
	}

	/**
	 * 去掉"+08"及其后的内容，并将T替换为空格
	 */
	public static String formatDateCst(String dateStr)
	{
		if (dateStr == null || dateStr.length() < 2) return "";
		// Example: "2014-09-24T20:29:00+08:00" gives "2014-09-24 20:29:00". Input without "+08"
		// throws StringIndexOutOfBoundsException.
		return dateStr.substring(0, dateStr.indexOf("+08")).replace("T", " ");
	}

	/**
	 * 将T替换为空格，并去掉".000"
	 */
	public static String formatDateTimeNoMillis(String dateStr)
	{
		if (dateStr == null || dateStr.length() < 2) return "";
		// Example: "2014-09-24T20:29:00.000" gives "2014-09-24 20:29:00".
		return normalizeDateSeparator(dateStr).replace(".000","");
	}

	public static String formatTimeHourMinute(String dateStr)
	{
		String dateTime = formatDateCst(dateStr);
		// Drops the last three characters, the seconds: "2014-09-24 20:29:00" becomes "2014-09-24
		// 20:29". A result of three characters or fewer becomes an empty string.
		return dateTime.length() > 3 ? dateTime.substring(0, dateTime.length() - 3) : "";
	}

	public static String formatMonthDay(String dateStr) throws ParseException
	{
		if (dateStr == null || dateStr.length() < 2) return "";
		dateStr = normalizeDateSeparator(dateStr);
		// The pattern expects seconds followed by a zone offset such as "+0800". The deprecated
		// Date getters then read the parsed instant in the default time zone, so
		// "2014-09-24T20:29:00+0800" gives "9月24日" there.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ssZ");
		Date date = format.parse(dateStr);
		// 月份从0开始
		return String.format("%d月%d日", date.getMonth() + 1, date.getDate());
	}

	public static String formatDateDashed(String dateStr) throws ParseException
	{
		if (dateStr == null || dateStr.length() < 2) return "";
		dateStr = normalizeDateSeparator(dateStr);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ssZ");
		Date date = format.parse(dateStr);
		// 月份从0开始
		return String.format("%d-%d-%d", date.getYear() > 1700 ? date.getYear() : date.getYear()
				+ 1900, date.getMonth() + 1, date.getDate());
	}

	public static String formatDateDotted(String dateStr) throws ParseException
	{
		if (dateStr == null || dateStr.length() < 2) return "";
		dateStr = normalizeDateSeparator(dateStr);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Only the leading yyyy-MM-dd is parsed and the rest of the text is ignored, so no time or
		// offset is required.
		Date date = format.parse(dateStr);
		// 月份从0开始
		return String.format("%d.%d.%d", date.getYear() > 1700 ? date.getYear() : date.getYear()
				+ 1900, date.getMonth() + 1, date.getDate());
	}

	/**
	 * return format 11-12 3:00
	 */
	public static String formatMonthDayTime(String dateStr) throws ParseException
	{
		if (dateStr == null || dateStr.length() < 2) return "";
		dateStr = normalizeDateSeparator(dateStr);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ssZ");
		Date date = format.parse(dateStr);
		// 月份从0开始
		int m = date.getMinutes();
		// Minutes are padded to two digits (5 becomes "05"), but month, day and hour are not,
		// giving for example "11-12 3:05".
		return String.format("%d-%d %d:%s", date.getMonth() + 1, date.getDate(), date
				.getHours(), String.valueOf(m > 9 ? m : "0" + m));
	}

	/**
	 * format date to 2014-9-24 20:29
	 */
	public static String formatDateTimeMinutes(String dateStr)
	{
		try
		{
			if (dateStr == null || dateStr.length() < 2) return "";
			dateStr = normalizeDateSeparator(dateStr);
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			Date date = format.parse(dateStr);
			int m = date.getMinutes();
			// getYear() counts from 1900, hence the added 1900. Minutes are padded as in
			// formatMonthDayTime.
			return String.format("%d-%d-%d %d:%s", date.getYear() + 1900, date.getMonth() + 1,
					date.getDate(), date.getHours(), String.valueOf(m > 9 ? m : "0" + m));
		}
		catch (Exception e)
		{
			// dateStr was reassigned above, so a parse failure returns the input with each 'T'
			// already replaced by a space.
			return dateStr;
		}
	}

	public static long parseTimeMillis(String dateStr, String dateFormat)
	{
		try
		{
			// dateFormat is the caller's SimpleDateFormat pattern, applied after 'T' is replaced.
			// Null, short or unparseable input returns 0, and an invalid pattern is caught here
			// too and also returns 0.
			if (dateStr == null || dateStr.length() < 2) return 0;
			dateStr = normalizeDateSeparator(dateStr);
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);
			Date date = format.parse(dateStr);
			long millis = date.getTime();
			return millis;
		}
		catch (Exception ex)
		{
			return 0;
		}

	}

	/**
	 * 计算两个yyyy-MM-dd日期相差的天数
	 */
	public static int daysBetween(String smdate, String bdate)
	{
		if (bdate == null) return 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long between_days = 0;
		try
		{
			long smtime = smdate == null ? (new Date()).getTime() : sdf.parse(normalizeDateSeparator(smdate)).getTime();
			long bgtime = sdf.parse(normalizeDateSeparator(bdate)).getTime();
			// A null smdate means now. The result is the whole days from smdate to bdate, or 0
			// when bdate is not later or parsing fails: "2014-09-20" to "2014-09-24" gives 4.
			between_days = (bgtime - smtime) > 0 ? ((bgtime - smtime) / (1000 * 60 * 60 * 24)) : 0;
		}
		catch (Exception ex)
		{

		}

		return (int) between_days;
	}

	/**
	 * 取距离今日numDays的日期，返回yyyy-MM-dd的格式
	 */
	public static String getDateAfterDays(int numDays)
	{
		String str = "未知";
		try
		{
			// 获取当前日期
			Calendar time = Calendar.getInstance();
			// The lenient Calendar rolls an out-of-range day into the next or previous month:
			// January 30 plus 5 days gives February 4, printed with zero-padded "02-04". Negative
			// numDays go backward.
			time.set(Calendar.DATE, time.get(Calendar.DATE) + numDays);
			int y = time.get(Calendar.YEAR);
			int m = time.get(Calendar.MONTH) + 1;
			int d = time.get(Calendar.DATE);
			str = String.format("%d-%s-%s", y, m > 9 ? m + "" : "0" + m, d > 9 ? d + "" : "0" + d);
		}
		catch (Exception ex)
		{
		}
		return str;
	}

	public static String replaceImageSize(String path, String size)
	{
		// Each match is an underscore, one digit, an underscore, 1 to 4 digits, any number of 'x'
		// and up to 4 more digits, and the whole match is replaced, leading underscore included.
		// With "2_30x30", "sdf_1_248x248" gives "sdf2_30x30", while "3_0x0" has no leading
		// underscore and stays unchanged. size is a replacement string, so '$' and '\' in it are
		// interpreted.
		Pattern pattern = Pattern.compile("_\\d{1}_\\d{1,4}x*\\d{0,4}");
		Matcher m = pattern.matcher(path);
		return m.replaceAll(size);
	}

	public static void testImageSizeReplace(String[] args)
	{
		String tmp = "3_0x0";
		String ret = replaceImageSize(tmp, "2_30x30");

		tmp = "sdf_1_248x";
		String ret2 = replaceImageSize(tmp, "2_30x30");

		tmp = "sdf_1_248x248";
		String ret3 = replaceImageSize(tmp, "2_30x30");

		tmp = "sdf3_1_248x248";
		String ret4 = replaceImageSize(tmp, "2_30x30");
	}
}
