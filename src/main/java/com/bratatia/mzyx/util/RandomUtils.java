/*
 * Generates random strings of letters and digits, and an encoded form of a user id and name.
 * encode appends randomDigits output, so the same input gives a different result on each call.
 */
package com.bratatia.mzyx.util;

import java.util.Random;

public class RandomUtils
{
	public static String randomMixed(int length)
	{
		StringBuffer sb = new StringBuffer();
		Random rand = new Random(System.currentTimeMillis());
		String[] strArr = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
				"p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
		for (int i = 0; i < length; i++)
		{
			// Each position is a digit or a letter with equal chance, and a letter is upper or
			// lower case with equal chance. Only these choices use the time-seeded generator.
			if (rand.nextBoolean())
			{
				int k = (int) (Math.random() * strArr.length);
				if (rand.nextBoolean())
				{
					sb.append(strArr[k].toUpperCase());
				}
				else
				{
					sb.append(strArr[k]);
				}
			}
			else
			{
				sb.append((int) (Math.random() * 10));
			}
		}
		return sb.toString();
	}

	public static String randomDigits(int length)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			int num = (int) (Math.random() * 10);
			// A leading 0 is bumped to 1, so the result never starts with zero. A length of 0
			// gives an empty string.
			if (i == 0 && num == 0) ++num;
			sb.append(num);
		}
		return sb.toString();
	}

	public static String encode(String uid, String userName)
	{
		String encode = uid + userName + RandomUtils.randomDigits(4);

		if (encode != null)
		{
			// 反转后，偶数位字符加1
			StringBuilder sb = new StringBuilder(encode).reverse();
			// Characters at indices 0, 2, 4 and so on get their code plus one: "7ab1234" reverses
			// to "4321ba7" and becomes "5331ca8". A null uid or name is concatenated as "null".
			for (int i = 0; i < sb.length(); i += 2)
			{
				char c = sb.charAt(i);
				System.out.println((int) c);
				System.out.println((char) c);
				System.out.println(String.valueOf((char) (c + 1)));
				sb.replace(i, i + 1, String.valueOf((char) (c + 1)));
			}
			return sb.toString();
		}

		return encode;
	}

}
