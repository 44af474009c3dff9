/*
 * Binds GoodsPart items into VIP goods rows through SingleTypeAdapter, which addresses a row's
 * child views by their index in getChildViewIds. update shows the first picture, a title cut to
 * about one and a half lines and the counter price, then picks the price display from buy_mode.
 * Stock and price decide whether the cart icon is red and clickable, or grey and disabled with the
 * no-product text shown. The cart icon and the image carry the position tag for the shared
 * listener.
 */
package com.bratatia.mzyx.adapter;

import android.app.Activity;
import android.view.View;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.GoodsPart;
import com.drarobex.SingleTypeAdapter;

public class VIPGoodsAdatper extends SingleTypeAdapter<GoodsPart> {

    private static final String TAG = "VIPGoodsAdatper";
    private View.OnClickListener mListener;
    private   Activity activity;
    public VIPGoodsAdatper(Activity activity, int layoutResourceId) {
        super(activity, layoutResourceId);
    }

    public VIPGoodsAdatper(Activity activity, int layoutResourceId, View.OnClickListener listener) {
        super(activity, layoutResourceId);
        mListener = listener;
        this.activity = activity;
    }

    @Override
    protected int[] getChildViewIds() {
        // This order fixes the indexes used in update: 0 image, 1 name, 2 price view (filled with
        // points), 3 counter price, 4 cart icon, 5 bottom line, 6 no-product text, 7 cash price, 8
        // points icon.
        return new int[] {
                R.id.imgVIPProduct,
                R.id.txtVIPProductName,
                R.id.txtVIPProductPrice,
                R.id.txtVIPZGPrice,
                R.id.imgVIPToCart,
                R.id.txtVIPBottomLine,
                R.id.txtVIPNoProduct,
                R.id.txtVIPProductMoneyPrice,
                R.id.imgVIPMoney
        };
    }

    @Override
    protected void update(int position, GoodsPart item) {
        imageView(4).setOnClickListener(mListener);
        imageView(4).setTag(R.id.position, position);
        imageView(0).setTag(R.id.position, position);

        // Only the first URL of a comma-separated list is loaded.
        String[] arrPicUrl = item.getPic_url().split(",");
        HttpClient.loadImage(activity, arrPicUrl[0],imageView(0), 0, 0, 120);
        int titleSingleLength=Setting.sScreenWidth-100;
        int titleSingleNum=DensityUtil.px2sp(DensityUtil.dip2px(titleSingleLength))/15;//单行的文字个数
        // Same limit as the hot list but without subtracting 2; a converted width of 260 gives 17
        // per line and 17/2 + 17 = 25 characters before "...".
        int titleTotalNum=titleSingleNum/2 + titleSingleNum;
        String ttitle=item.getGoodsTitle();
        int titleLength=ttitle.length();
        if(titleLength>titleTotalNum){
            ttitle=ttitle.substring(0,titleTotalNum);
            ttitle+="...";
        }
        setText(1,ttitle);
        setText(3,"专柜价:￥"+item.getOg_price());

        if (item.getStock_count() > 0){
            textView(6).setVisibility(View.GONE);
            imageView(4).setImageResource(R.drawable.red_shopping_bag);
            imageView(4).setClickable(true);
        }else{
            textView(6).setVisibility(View.VISIBLE);
            imageView(4).setImageResource(R.drawable.grey_shopping_bag);
            imageView(4).setClickable(false);
        }
        // INVISIBLE keeps the last row's divider space, so all rows stay the same height.
        if (position == getCount() -1){
            textView(5).setVisibility(View.INVISIBLE);
        }else{
            textView(5).setVisibility(View.VISIBLE);
        }

        // These checks run after the stock check above and override it when price and points are
        // both zero or below. tpoint keeps the whole part of a range's first value: "12.5-20"
        // gives "12.5", then "12", then 12. A non-numeric price or point throws
        // NumberFormatException out of update.
        double tprice = Double.parseDouble(item.getCur_price());
        int tpoint = Integer.parseInt(item.getPoint().split("-")[0].split("\\.")[0]);
        int tStockCount = item.getStock_count();
        if ((tprice <= 0 && tpoint <= 0) || tStockCount <= 0){
            textView(6).setVisibility(View.VISIBLE);
            imageView(4).setImageResource(R.drawable.grey_shopping_bag);
            imageView(4).setClickable(false);

            textView(2).setVisibility(View.GONE);
            imageView(8).setVisibility(View.GONE);
        }else {
            imageView(4).setClickable(true);
            // Mode 1 shows cash only, 2 shows points only, and 3 shows cash plus points. The
            // double prints with a decimal, so a price of "12" shows as "￥12.0". Any other mode
            // leaves these views as the reused row had them.
            switch (item.getBuy_mode()){
                case 1:
                    setText(7,"￥"+tprice);
                    textView(2).setVisibility(View.GONE);
                    imageView(8).setVisibility(View.GONE);
                    break;
                case 2:
                    setText(7,"");
                    setText(2,""+tpoint);
                    textView(2).setVisibility(View.VISIBLE);
                    imageView(8).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    setText(7,"￥"+tprice+"+");
                    setText(2,""+tpoint);
                    textView(2).setVisibility(View.VISIBLE);
                    imageView(8).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
