/*
 * Lists LimitBuyItem entries, one ActivityCountDownView per row, and hands each view its item in
 * onBindViewHolder. The click listener given to the constructor is attached to every countdown
 * view when its holder is built. All rows therefore share one listener, which receives the clicked
 * view rather than a position. addItemsData replaces the whole array and redraws all rows.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.model.LimitBuyItem;
import com.bratatia.mzyx.ui.ActivityCountDownView;
import com.bratatia.mzyx.util.ArrayUtils;
import com.drarobex.ViewUtils;

public class RvIndexLimitBuyAdatper extends RecyclerView.Adapter<RvIndexLimitBuyAdatper.ViewHolder> {

    /**
     * Null until addItemsData is called; getItemCount then reports zero, so onBindViewHolder is
     * never asked to index it.
     */
    private LimitBuyItem[] limitBuyAcs;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ActivityCountDownView activityCountDownView;

        public ViewHolder(View itemView) {
            super(itemView);
            activityCountDownView = (ActivityCountDownView) itemView.findViewById(R.id.view_ac_countdown);
            // mListener is assigned in the adapter constructor, so it is already set whenever the
            // RecyclerView creates a holder.
            activityCountDownView.setOnClickListener(mListener);
        }

        public ActivityCountDownView getActivityCountDownView() {
            return activityCountDownView;
        }
    }

    private View.OnClickListener mListener;
    private int screenWidth;
    private Context mContext;

    public RvIndexLimitBuyAdatper(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
        screenWidth = ViewUtils.getScreenWidth(MyApplication.getInstance());
    }

    public void addItemsData(LimitBuyItem[] limitBuyAcs) {
        this.limitBuyAcs = limitBuyAcs;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_limit_buy_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.getActivityCountDownView().setLimitBuyAc(limitBuyAcs[position]);
    }

    @Override
    public int getItemCount() {
        return ArrayUtils.hasElements(limitBuyAcs) ? limitBuyAcs.length : 0;
    }
}
