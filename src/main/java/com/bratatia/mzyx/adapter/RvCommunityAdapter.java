/*
 * Shows a fixed two-row list of item_community rows with no data bound to them. A click on a row's
 * brand text is reported through OnCommunityClickLitener with the row's layout position.
 */
package com.bratatia.mzyx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.mzyx.R;

public class RvCommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnCommunityClickLitener mOnCommunityClickLitener;
    private View.OnClickListener mListener;

    public RvCommunityAdapter(View.OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community, parent, false);
        return new RvCommunityWonderToSeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always two rows, independent of any data.
        return 2;
    }

    class RvCommunityWonderToSeeViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtBrand;

        public RvCommunityWonderToSeeViewHolder(View view) {
            super(view);
            mTxtBrand = (TextView) view.findViewById(R.id.txt_brand);
            // The listener field is checked while each holder is built, so it must be set through
            // setOnItemClickLitener before the rows are created to take effect.
            if (mOnCommunityClickLitener != null) {
                mTxtBrand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so the reported position follows the row's current
                        // place in the layout.
                        int position = getLayoutPosition();
                        mOnCommunityClickLitener.onItemClick(position, mTxtBrand);
                    }
                });
            }
        }
    }

    public void setOnItemClickLitener(OnCommunityClickLitener onCommunityClickLitener) {
        mOnCommunityClickLitener = onCommunityClickLitener;
    }

    public interface OnCommunityClickLitener {
        void onItemClick(int position, TextView textView);
    }

}
