/*
 * Shows the brands as a list sorted with PinyinComparator, grouped under letter headers, with a
 * side bar that jumps to a letter's first brand. A click opens the goods list for the chosen
 * brand. Brands come from TempDataManager when it already holds them; otherwise they are requested
 * through PublicFunction.GetBrandList and read back from TempDataManager in the callback. The
 * adapter is built only once data arrives, so the side bar listener checks it for null.
 */
package com.bratatia.mzyx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.GoodsListActivity;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.TempDataManager;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.Brand;
import com.bratatia.mzyx.ums.UmsAnalytics;
import com.bratatia.mzyx.view.sortlistview.PinyinComparator;
import com.bratatia.mzyx.view.sortlistview.SideBar;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandsListFragment extends BaseProgressFragment {
	public static final String TAG = "BrandsListFragment";
	private BaseActivity mActivity;

	private BrandAdapter mBrandAdapter;
	@InjectView(R.id.sidebar)public SideBar mSideBar;
	@InjectView(R.id.list_view)public ListView mListView;
	@InjectView(R.id.txt_letter)public TextView mLetterTxt;
	PublicLogic mPublicLogic = new PublicLogic();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setContentView(R.layout.fragment_brand_list);

		// Injection must follow setContentView so the views exist before mSideBar and mListView
		// are used below.
		ButterKnife.inject(this, getContentView());
		mActivity = (BaseActivity) getActivity();

		// When brands are not cached this returns before the adapter exists; it is created later
		// in the callback.
		loadBrands();
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if(mBrandAdapter != null){
                    // The touched letter is passed as its char code, e.g. "B" becomes 66, and the
                    // result is the first row whose upper-cased sort letter is 'B', or -1 when no
                    // brand starts with it.
                    int position = mBrandAdapter.getPositionForSection(s.charAt(0));
                    if(position != -1){
                        mListView.setSelection(position);
                    }
                }
            }
        });
		// The side bar writes the touched letter into this text view.
		mSideBar.setTextView(mLetterTxt);
	}
	
	//加载品牌列表数据
	private void loadBrands() {
        Brand[] brands = TempDataManager.getInstance().getBrands();
        if(brands==null){
        	PublicFunction.GetBrandList(new BaseActivity.ICallback() {
				@Override
				public void handle(int optType, boolean isError, JSONObject jso,
						boolean isRestore) throws JSONException {
					try {	
	        			if (!isError){
	        				// On success the list is read again from TempDataManager rather than
	        				// parsed from jso.
	        				Brand[] brands = TempDataManager.getInstance().getBrands();
	        				updateData(brands);
	        			}
					} catch (Exception e) {
						Logger.error(Setting.LOGLEVEL, TAG, e);
					} finally {
						// Kept in finally so the content is shown even when the request fails or
						// updateData throws.
						setContentShown(true);
					}
				}
			});
        }else{
        	updateData(brands);
			setContentShown(true);
        }
	}
	
	private void updateData(Brand[] brands) {
		//排序
		if(brands != null){
			// Sorts the given array in place before the adapter wraps it; a null array leaves the
			// adapter unset.
			Arrays.sort(brands, new PinyinComparator());
	        mBrandAdapter = new BrandAdapter(getActivity(),brands);
	        mListView.setAdapter(mBrandAdapter);
		}
	}

	@OnItemClick(R.id.list_view)
    public void itemSelected(int pos) {
        Brand brand =  (Brand) mBrandAdapter.getItem(pos);
        // The brand id is sent as a string built with "" + id.
        UmsAnalytics.categoryPageBannerNameClick(MyApplication.getInstance(), ""+brand.getId());                                                                              
        // Only the brand's uuid and name vary here; every other bundle argument is the fixed "0"
        // or null.
        startActivity(GoodsListActivity.class, GoodsListFragment.buildBundle("0", null, brand.getBrand_uuid(),brand.getName(), "0", null, null, null, null, null));
	}
	
	/**
	 * Section numbers are char codes of each brand's first sort letter, so a section maps straight
	 * to the letter the side bar reports.
	 */
	class BrandAdapter extends BaseAdapter implements SectionIndexer {

		private Brand[] list = null;
		private Context mContext;

		public BrandAdapter(Context mContext, Brand[] list) {
			this.mContext = mContext;
			this.list = list;
		}

		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 *
		 * @param list
		 */
		public void updateListView(Brand[] list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.list.length;
		}

		public Object getItem(int position) {
			return list[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;			
			final Brand mContent = list[position];
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.list_item_brand, null);
				viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				viewHolder.line = view.findViewById(R.id.view_line);
				// The holder is stored in the tag so a recycled row skips the findViewById
				// lookups.
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// The letter header shows only on the first row of its section, e.g. with sort letters
			// A, A, B, rows 0 and 2 get headers and row 1 does not.
			int section = getSectionForPosition(position);

			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
				viewHolder.line.setVisibility(View.GONE);
			}

			viewHolder.tvTitle.setText(this.list[position].getName());

			return view;

		}

		final class ViewHolder {
			TextView tvLetter;
			TextView tvTitle;
			View line;
		}
		
		public int getSectionForPosition(int position) {
			// Returns the raw char code, e.g. 'A' gives 65.
			return list[position].getSortLetters().charAt(0);
		}

		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list[i].getSortLetters();
				// Each first letter is upper-cased before comparing, and the scan runs in list
				// order, so it returns the earliest match.
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}
	 
}
