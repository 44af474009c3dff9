/*
 * Recycler adapter with one row per brand group, each row holding a GridView of brand logos. Rows
 * 0, 1 and 2 are bound to the three arrays, each through a BrandListGridAdapter created with type
 * 1, 2 or 3. The row count comes from the constructor rather than from the arrays. After binding,
 * the grid height is set from four columns and a 0.78 ratio, and the same click listener is passed
 * down to every grid.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.model.Shipment;
import com.bratatia.mzyx.util.ListHeightUtil;

/**
 * Brand list adapter, one grid per brand group
 *
 */
public class BrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by the constructor, so addOrChangeItems does not change the row count. Rows past
     * index 2 get no grid adapter.
     */
    private int itemsCount;//整体的大项数目
    private Context mContext;
    private View.OnClickListener mListener;

    private BrandListGridAdapter mEABrandGridAdapter;
    private BrandListGridAdapter mJSBrandGridAdapter;
    private BrandListGridAdapter mCBrandGridAdapter;


    private Shipment[] mEAbrandNews;//品牌
    private Shipment[] mJSbrandNews;//品牌
    private Shipment[] mCbrandNews;//品牌

    public BrandListAdapter(Context context, int count, Shipment[] array0, Shipment[] array1, Shipment[] array2, View.OnClickListener clickListener) {

        mContext = context;
        itemsCount = count;

        mEAbrandNews = array0;
        mJSbrandNews = array1;
        mCbrandNews = array2;

        mListener = clickListener;
    }

    /**
     * Replaces all three arrays and rebinds every row, which creates fresh grid adapters.
     */
    public void addOrChangeItems(final Shipment[] array0, final Shipment[] array1, final Shipment[] array2) {
        mEAbrandNews = array0;
        mJSbrandNews = array1;
        mCbrandNews = array2;
        notifyDataSetChanged();
    }

    private void releaseBrands(Shipment[]... brands){
        for (Shipment[] brand : brands){
        }
    }

    public void removeItems() {
        releaseBrands(mEAbrandNews, mJSbrandNews, mCbrandNews);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_brand_list_recycler_item, parent, false);
        view.setBackgroundColor(Color.WHITE);
        return new BrandListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrandListItemViewHolder itemHolder = (BrandListItemViewHolder) holder;

        // Each bind creates a new grid adapter. The type number tells that grid which group icon
        // to draw in its first cell.
        if ((position == 0) && (mEAbrandNews != null) && (mEAbrandNews.length > 0)) {
            mEABrandGridAdapter = new BrandListGridAdapter(mEAbrandNews, 1, mContext, mListener);
            itemHolder.getmGridBrandList().setAdapter(mEABrandGridAdapter);
        } else if ((position == 1) && (mJSbrandNews != null) && (mJSbrandNews.length > 0)){
            mJSBrandGridAdapter = new BrandListGridAdapter(mJSbrandNews, 2, mContext, mListener);
            itemHolder.getmGridBrandList().setAdapter(mJSBrandGridAdapter);
        } else if ((position == 2) && (mCbrandNews != null) && (mCbrandNews.length > 0)){
            mCBrandGridAdapter = new BrandListGridAdapter(mCbrandNews, 3, mContext, mListener);
            itemHolder.getmGridBrandList().setAdapter(mCBrandGridAdapter);
        }

        // Called for every position with four columns and the same 0.78 ratio that
        // BrandListGridAdapter uses for cell height.
        ListHeightUtil.setGridViewHeightWithColumns(itemHolder.getmGridBrandList(),  0.78  , 4, 0, 0);
    }

    @Override
    public int getItemCount() {
        return itemsCount;//条目主题项
    }

    /**
     * One Top Item View Holder
     */
    public class BrandListItemViewHolder extends RecyclerView.ViewHolder {

        private GridView mGridBrandList;

        /**
         * With a null view, mGridBrandList stays null.
         */
        public BrandListItemViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                mGridBrandList = (GridView) itemView.findViewById(R.id.grid_brand_list);
            }
        }

        public GridView getmGridBrandList() {
            return mGridBrandList;
        }
    }
}
