/*
 * Shows a list of sort options read from a string-array resource, marks the one matching the
 * "sort_by"/"sort_type" arguments with a hook and red text, and sets the bar icon to match. Each
 * option is a map holding its label under "name" and a Boolean under "isChoosed", and the inner
 * adapter draws from the same list object the fragment edits. A tap rewrites every map so only the
 * tapped row is chosen, refreshes the adapter, and passes a bundle describing the chosen sort to
 * the host activity through OnViewSelected. The host must implement that interface, and the
 * fragment must be given arguments before its view is built.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.OnViewSelected;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortSelectItemFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	public View mLayout;
	public ImageView imgBarSort,imgBarBack;
	public static final String TAG = "SortSelectItemFragment";
	SortSelectItemAdapter sortItemAdapter;
	public ListView sortItemList;
	String sortBy;
	String sortType;
    List<HashMap<String, Object>> sortlist;
    private OnViewSelected _OnViewSelected;
    String[] sortarr;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws a ClassCastException if the host activity does not implement
		// OnViewSelected; the reference is used later to report the tapped sort.
		_OnViewSelected = (OnViewSelected) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
  	
  	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
  		mLayout = inflater.inflate(R.layout.fragment_sort_list,container, false);
  		imgBarSort = (ImageView)mLayout.findViewById(R.id.imgBarSort);
  		imgBarBack = (ImageView)mLayout.findViewById(R.id.imgSearchBarBack);
  		imgBarSort.setVisibility(View.VISIBLE);
        imgBarBack.setVisibility(View.VISIBLE);
  		// Default icon; it is replaced below only when the arguments match one of the three labels
  		// tested in the loop.
  		imgBarSort.setImageResource(R.drawable.list_default_sort);
  		// The label array is loaded only once per instance, so a re-created view reuses the labels
  		// already held.
  		if(null == sortarr || sortarr.length <= 0){
  			sortarr = getResources().getStringArray(R.array.sort_item);
  		}
  		
        // getArguments() must be non-null here, otherwise the getString calls throw.
        Bundle data = getArguments();
        sortBy = data.getString("sort_by");
        sortType = data.getString("sort_type");
        
        sortlist = new ArrayList<HashMap<String,Object>>();
        
        // Every branch adds exactly one map per label, so sortlist keeps the same length and order
        // as sortarr, which onItemClick relies on when it indexes sortarr with list positions.
        for (int i = 0; i < sortarr.length; i++) {
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	// For example sort_by "sales" marks only the entry equal to the sales label; every
        	// other entry falls to the final else and is left unchosen.
        	if("sales".equals(sortBy) && "销量从高到低".equals(sortarr[i])){
        		imgBarSort.setImageResource(R.drawable.list_sales);
        		map.put("name", sortarr[i]);
        		map.put("isChoosed", true);
                sortlist.add(map);
        	}else if("price".equals(sortBy)){
        		if("asc".equals(sortType) && "价格从低到高".equals(sortarr[i])){
        			imgBarSort.setImageResource(R.drawable.list_price_up);
        			map.put("name", sortarr[i]);
            		map.put("isChoosed", true);
                    sortlist.add(map);
        		}else if("desc".equals(sortType) && "价格从高到低".equals(sortarr[i])){
        			imgBarSort.setImageResource(R.drawable.list_price_down);
        			map.put("name", sortarr[i]);
            		map.put("isChoosed", true);
                    sortlist.add(map);
        		}else{
        			map.put("name", sortarr[i]);
            		map.put("isChoosed", false);
                    sortlist.add(map);
        		}
        	}else{
        		map.put("name", sortarr[i]);
        		map.put("isChoosed", false);
                sortlist.add(map);
        	}
        }
        
        sortItemAdapter = new SortSelectItemAdapter(sortlist, getActivity());
        sortItemList = (ListView)mLayout.findViewById(R.id.sort_list);
        sortItemList.setAdapter(sortItemAdapter);
        sortItemList.setOnItemClickListener(this);
        return mLayout;
    }
  	
  	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
  		if(null == sortarr || sortarr.length <= 0){
  			sortarr = getResources().getStringArray(R.array.sort_item);
  		}
  		Bundle bundle = new Bundle();
  		// Every bundle sent to the host carries "name" = "sort"; the sales entry adds only
  		// "sort_by", while the price entries add "sort_by" = "price" and "sort_type" = "asc" or
  		// "desc". A label matching none of the three leaves both keys out.
  		bundle.putString("name", "sort");
  		
		for (int i = 0; i < sortlist.size(); i++) {
			// Fresh maps replace the old ones at each index, so exactly one row, the tapped one,
			// ends up with isChoosed true.
			HashMap<String, Object> map = new HashMap<String, Object>();
			if(i == position){
				if("销量从高到低".equals(sortarr[i])){
					imgBarSort.setImageResource(R.drawable.list_sales);
					bundle.putString("sort_by", "sales");
				}else if("价格从低到高".equals(sortarr[i])){
					imgBarSort.setImageResource(R.drawable.list_price_up);
					bundle.putString("sort_by", "price");
					bundle.putString("sort_type", "asc");
				}else if("价格从高到低".equals(sortarr[i])){
					imgBarSort.setImageResource(R.drawable.list_price_down);
					bundle.putString("sort_by", "price");
					bundle.putString("sort_type", "desc");
				}
				
				map.put("name", sortarr[i]);
        		map.put("isChoosed", true);
                sortlist.set(i,map);
			}else {
				map.put("name", sortarr[i]);
        		map.put("isChoosed", false);
                sortlist.set(i,map);
        	}
		}
		// The adapter holds this same list object, so notifying it is enough to redraw the hook
		// and text colours.
		sortItemAdapter.notifyDataSetChanged();
		// The host receives the id of the row's text view together with the bundle built above.
		_OnViewSelected.onViewSelected(R.id.txt_sort_name, bundle);
	}
  	
  	
  	@Override
    public void onResume(){
    	super.onResume();
    }
  	
  	@Override
    public void onDetach(){
    	super.onDetach();
    }
  	
  	/**
  	 * Adapter over the fragment's list of option maps, drawing each as a label plus a hook image
  	 * shown only for the chosen entry.
  	 */
  	class SortSelectItemAdapter extends BaseAdapter{

  		private static final String TAG = "SortSelectItemAdapter";
  		List<HashMap<String, Object>> sortlist;
  		private final Context mContext;
  		private LayoutInflater mInflater;
  		View.OnClickListener mListener;
  		
  		public SortSelectItemAdapter(List<HashMap<String, Object>> list,
  				Context context) {
  			sortlist = list;
  			mContext = context;
  			mInflater = LayoutInflater.from(mContext);
  		}
  		
  		@Override
  		public int getCount() {
  			// A null list shows as empty instead of failing.
  			return (null == sortlist ? 0 : sortlist.size());
  		}

  		@Override
  		public Object getItem(int position) {
  			try {
  				// Positions past the end return null rather than throwing; a negative position
  				// throws inside the try, is logged, and also yields null.
  				if (sortlist.size() > position) {
  					return sortlist.get(position);
  				}
  			} catch (Exception e) {
  				Logger.error(Setting.LOGLEVEL, TAG, e);
  			}
  			return null;
  		}

  		@Override
  		public long getItemId(int position) {
  			return position;
  		}

  		@Override
  		public View getView(int position, View convertView, ViewGroup parent) {
  			ViewHolder viewHolder;
  			if (convertView == null) {

  				viewHolder = new ViewHolder();
  				// Rows are inflated with a null parent and reused through the ViewHolder stored as
  				// the view's tag, so findViewById runs once per inflated row.
  				convertView = LayoutInflater.from(getActivity()).inflate(
  						R.layout.sort_item_select, null);
  				viewHolder.txtSortName = (TextView) convertView.findViewById(R.id.txt_sort_name);
  				viewHolder.imgSelectHook = (ImageView)convertView.findViewById(R.id.img_select_hook);
  				
  				convertView.setTag(viewHolder);
  			} else {

  				viewHolder = (ViewHolder) convertView.getTag();
  			}

  			// If isChoosed is missing or not a Boolean, the cast or unboxing throws, the error is
  			// logged, and the row keeps the colour and hook state it had before.
  			try {
  				HashMap<String, Object> data = sortlist.get(position);
  				viewHolder.txtSortName.setText((String)data.get("name"));
  				// Chosen rows get red text and a visible hook; others get black text and the hook
  				// is taken out of the layout with GONE.
  				if((Boolean)data.get("isChoosed")){
  					viewHolder.txtSortName.setTextColor(getResources().getColor(R.color.red1));
  					viewHolder.imgSelectHook.setVisibility(View.VISIBLE);
  				}else{
  					viewHolder.txtSortName.setTextColor(getResources().getColor(R.color.black));
  					viewHolder.imgSelectHook.setVisibility(View.GONE);
  				}
  					

  			} catch (Exception e) {
  				Logger.error(Setting.LOGLEVEL, TAG, e);
  			}
  			return convertView;
  		}
  	
  		class ViewHolder {
  			
  			TextView txtSortName;
  			ImageView imgSelectHook;
  			
  			
  		}
  	}
}
