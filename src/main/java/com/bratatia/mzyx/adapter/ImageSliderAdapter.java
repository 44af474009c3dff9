/*
 * Pager over a fixed number of pages whose views come from an IViewMaker and are recycled. Pages
 * removed in destroyItem go into a pool that instantiateItem draws from before creating new views.
 * A position-to-view map tracks what each page currently shows, so getView can return it or
 * instantiate it on demand.
 */
package com.bratatia.mzyx.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.helper.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片焦点适配器
 */
public class ImageSliderAdapter extends PagerAdapter {

	private static final int LOGLEVEL = Log.INFO;
	private static final String TAG = "ImageSliderAdapter";

	public interface IViewMaker {
		View create();
	}

	private IViewMaker mMaker;
	private int mSize;
	private List<View> mListViews = new ArrayList<View>();
	private HashMap<Integer, View> mMap = new HashMap<Integer, View>();
	private ViewGroup mContainer;

	public ImageSliderAdapter(IViewMaker maker, int size) {
		mMaker = maker;
		mSize = size;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The entry is removed only if it still maps to this view, because the position may
		// already hold a newer view from a later instantiateItem.
		if (mMap.get(position) == view) {
			mMap.remove(position);
		}
		// The destroyed view goes into the pool, so the number of created views stays near the
		// number shown at once.
		mListViews.add(view);

		Logger.info(LOGLEVEL, TAG, "destroyItem %d", position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		if (mListViews.isEmpty()) {
			view = mMaker.create();
			Logger.info(LOGLEVEL, TAG, "instantiateItem %d", position);
		} else {
			// A pooled view is reused as is and keeps the content it last showed.
			view = mListViews.remove(0);
		}

		container.addView(view, 0);

		// Each position keeps the last view instantiated for it. destroyItem removes the
		// entry.
		mMap.put(position, view);
		// The first container is remembered so getView can instantiate pages outside the pager
		// callbacks.
		if (mContainer == null) {
			mContainer = container;
		}

		return view;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	public View getView(int position) {
		View view = mMap.get(position);
		if (view == null) {
			// Called before any instantiateItem, mContainer is still null, and adding the view to
			// it throws.
			instantiateItem(mContainer, position);
		}

		view = mMap.get(position);
		return view;
	}

}
