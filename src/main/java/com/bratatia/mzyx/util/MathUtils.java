/*
 * Does double arithmetic through BigDecimal values built from Double.toString, so each operand
 * enters as its shortest decimal form: add2(0.1, 0.2) returns 0.3, not 0.30000000000000004. NaN or
 * infinite inputs make the BigDecimal constructor throw NumberFormatException.
 */
package com.bratatia.mzyx.util;

import java.math.BigDecimal;

public class MathUtils
{
	public static double add2(double d1, double d2)
	{
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.add(b2).doubleValue();
	}

	public static double subtract2(double d1, double d2)
	{
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.subtract(b2).doubleValue();
	}

	public static double multiply2(double d1, double d2)
	{
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.multiply(b2).doubleValue();
	}

	public static double divide2(double d1, double d2, int scale)
	{
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		// The quotient is rounded half-up to scale decimals. A zero divisor throws
		// ArithmeticException.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double round(double d, int scale)
	{
		BigDecimal b = new BigDecimal(Double.toString(d));
		BigDecimal one = new BigDecimal(1);
		// Dividing by one at the given scale rounds half-up: round(2.345, 2) gives 2.35.
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}
