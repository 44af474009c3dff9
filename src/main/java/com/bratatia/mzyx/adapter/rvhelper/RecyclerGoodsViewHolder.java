/*
 * Holds the views of one goods card and exposes them for GoodsItemBinder to fill. It sizes the
 * card from the screen width so that two cards fit across. When a listener is given, a click
 * reports the holder's layout position, which in the search list counts the header at position 0.
 */
package com.bratatia.mzyx.adapter.rvhelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.DensityUtil;
import com.drarobex.ViewUtils;

import org.apmem.tools.layouts.FlowLayout;

public class RecyclerGoodsViewHolder extends RecyclerView.ViewHolder {

    private ImageView imgIndexMallTopPic;
    private ImageView imgIndexMallTopPicSoldOut;
    private View layGridMalltop;
    private TextView txtProductName;
    private TextView txtProductPrice;
    private TextView txtMallTopSalesOrOgPrice;
    private FlowLayout layMallTopKeyword;

    /**
     * Alternative price layouts; the binder leaves one of them visible for type 3 and type 7
     * goods.
     */
    private View layTaeBuymode1;
    private View layBuymode2;
    private View layBuymode3;

    private TextView txtPointPrice;
    private TextView txtMoneyPrice;
    private TextView txtPointPriceBuymode2;
    private TextView txtMallTopSalesOrOgPriceBuymode2;
    private TextView txtPAndM;

    private View layGridMalltopOut;

    private OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener;


    /**
     * Root item view; the search adapter switches its clickability on each bind.
     */
    View fullViwe;

    public RecyclerGoodsViewHolder(View view, OnRecyclerViewItemClickLitener onRecyclerViewItemClickLitener, Context context) {
            super(view);
            // With a null view the holder is returned with every field still null.
            if (view == null) {
                return;
            }

        fullViwe = view;

        this.mOnRecyclerViewItemClickLitener = onRecyclerViewItemClickLitener;

        this.imgIndexMallTopPic = (ImageView) view.findViewById(R.id.imgIndexMallTopPic);
        this.layGridMalltop = view.findViewById(R.id.lay_grid_malltop);
        this.layGridMalltopOut = view.findViewById(R.id.lay_grid_malltop_out);
        this.txtProductName = (TextView) view.findViewById(R.id.txtProductName);
        this.txtProductPrice = (TextView) view.findViewById(R.id.txtProductPrice);
        this.txtMallTopSalesOrOgPrice = (TextView) view.findViewById(R.id.txtMallTopSalesOrOgPrice);
        this.layMallTopKeyword = (FlowLayout) view.findViewById(R.id.layMallTopKeyword);
        this.imgIndexMallTopPicSoldOut = (ImageView) view.findViewById(R.id.imgIndexMallTopPicSoldOut);
        this.layTaeBuymode1 = view.findViewById(R.id.lay_tae_buymode1);
        this.layBuymode3 = view.findViewById(R.id.lay_buymode3);
        this.layBuymode2 = view.findViewById(R.id.lay_buymode2);
        this.txtPointPrice = (TextView) view.findViewById(R.id.txtPointPrice);
        this.txtPAndM = (TextView) view.findViewById(R.id.txtPAndM);
        this.txtMoneyPrice = (TextView) view.findViewById(R.id.txtMoneyPrice);
        this.txtPointPriceBuymode2 = (TextView) view.findViewById(R.id.txtPointPriceBuymode2);
        this.txtMallTopSalesOrOgPriceBuymode2 = (TextView) view.findViewById(R.id.txtMallTopSalesOrOgPriceBuymode2);

        int screenWidth = ViewUtils.getScreenWidth(context);
        float itemSpace = context.getResources().getDimension(R.dimen.recyclerview_item_space_horizontal);
        // The width is half of the screen minus six horizontal gaps, and the height is one and a
        // half widths. With a 1080 px screen and a 10 px gap, the width is 510, the height 765 and
        // the info height 255.
        int itemWidth = (int) ((screenWidth - itemSpace * 6) / 2f);
        int itemHeight = (int) (1.5 * itemWidth);
        int itemPadding = DensityUtil.dip2px(1.0F);
        int infoHeight = itemHeight - itemWidth;

        this.layGridMalltopOut.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        this.layGridMalltopOut.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        this.layGridMalltopOut.setBackgroundResource(R.drawable.search_result_goods_solid);
        // The image frame is square, itemWidth on each side.
        this.layGridMalltop.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        // The info area below the image is split up: 46% goes to the name (117 px in the example)
        // and 25% to the keyword row (63 px).
        this.txtProductName.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, (int) (infoHeight * 0.46)));
        this.layMallTopKeyword.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, (int) (infoHeight * 0.25)));

        // Without a listener no click handler is set, so taps on the card do nothing here.
        if (this.mOnRecyclerViewItemClickLitener != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the row's current place
                    // rather than the place it had when the holder was created.
                    int position = getLayoutPosition();
                    mOnRecyclerViewItemClickLitener.onItemClick(position);
                }
            });
        }
    }

    public ImageView getImgIndexMallTopPic() {
        return imgIndexMallTopPic;
    }

    public TextView getTxtProductName() {
        return txtProductName;
    }

    public TextView getTxtProductPrice() {
        return txtProductPrice;
    }

    public TextView getTxtMallTopSalesOrOgPrice() {
        return txtMallTopSalesOrOgPrice;
    }

    public FlowLayout getLayMallTopKeyword() {
        return layMallTopKeyword;
    }

    public View getLayTaeBuymode1() {
        return layTaeBuymode1;
    }

    public View getLayBuymode3() {
        return layBuymode3;
    }

    public TextView getTxtPointPrice() {
        return txtPointPrice;
    }

    public TextView getTxtMoneyPrice() {
        return txtMoneyPrice;
    }

    public View getLayBuymode2() {
        return layBuymode2;
    }

    public TextView getTxtPointPriceBuymode2() {
        return txtPointPriceBuymode2;
    }

    public TextView getTxtMallTopSalesOrOgPriceBuymode2() {
        return txtMallTopSalesOrOgPriceBuymode2;
    }

    public ImageView getImgIndexMallTopPicSoldOut() {
        return imgIndexMallTopPicSoldOut;
    }

    public View getFullViwe() {
        return fullViwe;
    }
}
