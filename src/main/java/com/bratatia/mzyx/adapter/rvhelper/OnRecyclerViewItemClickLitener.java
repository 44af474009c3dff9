/*
 * Callback that receives the layout position of a clicked goods card.
 */
package com.bratatia.mzyx.adapter.rvhelper;

public interface OnRecyclerViewItemClickLitener {

    void onItemClick(int position);
}
