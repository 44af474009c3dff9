package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.MallSelectGoods;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.MathUtils;
import com.drarobex.ViewUtils;

/**
 * Pager of goods cards. Each card shows the price and a rebate capped at maxRebate.
 */
public class BannerMallGoodsAdapter extends RecyclingPagerAdapter {

    Context mContext;
    private Fragment mFragment;
    private int screenWidth;
    View.OnClickListener mListener;
    private MallSelectGoods[] mallSelectGoodses;

    /**
     * Defaults only; the constructor always overwrites both.
     */
    private int maxRebate = 100;
    private double rebateRatio = 0.05;


    public BannerMallGoodsAdapter(Context context, Fragment fragment, MallSelectGoods[] objects, View.OnClickListener clickListener, double ratio, int rebateMax){
        mContext = context;
        mListener = clickListener;
        mallSelectGoodses = objects;
        mFragment = fragment;
        screenWidth = ViewUtils.getScreenWidth(context);
        rebateRatio = ratio;
        maxRebate = rebateMax;
    }
    @Override
    public int getCount() {
        // A null or empty array gives zero pages.
        return ArrayUtils.hasElements(mallSelectGoodses)? mallSelectGoodses.length : 0;
    }

    public void changeItems(final MallSelectGoods[] SelectGoodses){
        mallSelectGoodses = SelectGoodses;
        notifyDataSetChanged();
    }

    /**
     * Returning POSITION_NONE makes every page rebuild on notifyDataSetChanged
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        MallGoodsViewHolder holder ;
        if (null == view) {
            holder = new MallGoodsViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_goods_banner, null);
            holder.allOutLayout = view.findViewById(R.id.lay_selectgoods_all_out);
            holder.allOutLayout.setBackgroundColor(Color.WHITE);
            // The listener is attached once per new view. Tag R.id.position is refreshed on every
            // bind, so the handler gets the current index.
            holder.allOutLayout.setOnClickListener(mListener);

            holder.titleText = (TextView) view.findViewById(R.id.txt_selectgoods_title);
            holder.priceText = (TextView) view.findViewById(R.id.txt_selectgoods_price);
            holder.rebateText = (TextView) view.findViewById(R.id.txt_selectgoods_rebate);
            holder.goodsImage = (ImageView) view.findViewById(R.id.img_selectgoods);
            view.setTag(holder);
        } else {
            holder = (MallGoodsViewHolder) view.getTag();
        }

        MallSelectGoods cur_Item = mallSelectGoodses[position];
        holder.allOutLayout.setTag(R.id.position, position);
        holder.titleText.setText(cur_Item.getTitle());
        // getPrice() must parse as a double or this throws.
        double cur_price = Double.parseDouble(cur_Item.getPrice());

        holder.priceText.setText("￥" + ArrayUtils.formatPrice(cur_Item.getPrice()));
        // Rebate is price × ratio, rounded to 2 places, capped at maxRebate. For example, 300 ×
        // 0.05 shows 15.0, while 3000 × 0.05 = 150 shows 100. At exactly the cap the integer
        // maxRebate is shown.
        holder.rebateText.setText("最高返:"+ (cur_price * rebateRatio < maxRebate ? MathUtils.round((cur_price * rebateRatio), 2) : maxRebate));
        ImageLoader.loadResizedImageWithPlaceholder(mFragment, cur_Item.getImageUrl(), holder.goodsImage, 350);
        return view;
    }

    class MallGoodsViewHolder {
        private View allOutLayout;
        private TextView titleText;
        private TextView priceText;
        private TextView rebateText;
        private ImageView goodsImage;
    }

    /**
     * After this getCount() returns 0.
     */
    public void releaseSources(){
        mallSelectGoodses = null;
        mFragment = null;
    }
}
