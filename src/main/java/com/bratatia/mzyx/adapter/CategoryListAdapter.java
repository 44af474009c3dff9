/*
 * Recycler adapter with one row per entry of a SparseArray of OrderList. Each row shows the header
 * name and a three-column GridView of that entry's items. Rows are read by index through valueAt,
 * so the keys only decide the order, which a SparseArray keeps ascending. Each bind builds a new
 * CategoryListGridAdapter with the row position and the shared listener, then sets the grid
 * height. addOrChangeItems and removeItems replace or drop the data and refresh the whole list.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.OrderList;
import com.bratatia.mzyx.util.ListHeightUtil;

/**
 * Category list adapter, one grid per category
 *
 */
public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private View.OnClickListener mListener;

    private SparseArray<OrderList> acItemList;

    public CategoryListAdapter(Context context, SparseArray<OrderList> objects, View.OnClickListener clickListener) {
        mContext = context;
        acItemList = objects;
        mListener = clickListener;
    }

    public void addOrChangeItems(SparseArray<OrderList> objects){
        acItemList = objects;
        notifyDataSetChanged();
    }

    /**
     * After this, getItemCount returns 0 and no rows are bound.
     */
    public void removeItems() {
        acItemList = null;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_category_list_recycler_item, parent, false);

        return new CategoryListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryListItemViewHolder itemHolder = (CategoryListItemViewHolder) holder;

        // When data is present, position stays below size because getItemCount reports that same
        // size.
        if ((null != acItemList) && (acItemList.size() > 0)) {
            OrderList categoryChild = acItemList.valueAt(position);
            // getHeader must not return null, because it supplies the row title.
            itemHolder.getmTxtCategoryname().setText(categoryChild.getHeader().getName());
            OrderDetail[] goodsInCategory = categoryChild.getItems();
            // The row position, not the SparseArray key, is passed to the grid adapter.
            CategoryListGridAdapter categyGoodsAdapter = new CategoryListGridAdapter(goodsInCategory, position, mContext, mListener);
            itemHolder.getmGridCategoryList().setAdapter(categyGoodsAdapter);

            // The height is set after the new adapter is attached, so it is computed for the
            // current cells at three columns.
            ListHeightUtil.setGridViewHeightByColumns(itemHolder.getmGridCategoryList(), 3);
        }
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return (null != acItemList) ? acItemList.size() : 0;
    }

    /***
     * define the item view
     */
    public class CategoryListItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxtCategoryname;
        private GridView mGridCategoryList;

        /**
         * Views are found once here; with a null view, both fields stay null.
         */
        public CategoryListItemViewHolder(View view) {
            super(view);

            if (view != null) {
                mTxtCategoryname = (TextView) view.findViewById(R.id.txt_category_name);
                mGridCategoryList = (GridView) view.findViewById(R.id.grid_category_list);
            }
        }

        public TextView getmTxtCategoryname() {
            return mTxtCategoryname;
        }

        public GridView getmGridCategoryList() {
            return mGridCategoryList;
        }
    }
}
