/*
 * Sets visibility or a white background on one or several views. The visibility setters call
 * setVisibility only when the state differs. Every method dereferences its views, so a null view
 * or array element throws NullPointerException.
 */
package com.bratatia.mzyx.util;

import android.view.View;

/**
 * View 工具类
 */
public class ViewUtils
{

	public static void hide(View view)
	{
		if (view.getVisibility() != View.GONE)
		{
			view.setVisibility(View.GONE);
		}
	}

	public static void makeInvisible(View view)
	{
		if (view.getVisibility() != View.INVISIBLE)
		{
			view.setVisibility(View.INVISIBLE);
		}
	}

	public static void show(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hideAll(View... views)
	{
		for (View view : views)
		{
			if (view.getVisibility() != View.GONE)
			{
				view.setVisibility(View.GONE);
			}
		}
	}

	public static void showAll(View... views)
	{
		for (View view : views)
		{
			if (view.getVisibility() != View.VISIBLE)
			{
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void showAllIfNotInvisible(View... views)
	{
		for (View view : views)
		{
			// Views that are GONE become VISIBLE, while INVISIBLE ones are left as they are.
			if (view.getVisibility() != View.INVISIBLE)
			{
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void setWhiteBackground(View view)
	{
		// 0xffffffff is opaque white in ARGB.
		view.setBackgroundColor(0xffffffff);
	}

	public static void setWhiteBackgroundAll(View... views)
	{
		for (View view : views)
		{
			view.setBackgroundColor(0xffffffff);
		}
	}

}
