/*
 * Binds a list of GoodsPart items: each row shows the first picture, a shortened title, a counter
 * price, a stock flag, a cart button and a price that depends on the buy mode. The caller's click
 * listener is attached to the cart button once per inflated row. The current position is written
 * into the tags of the picture and cart views on every bind, so the listener can locate the item.
 * Visibility is set in two passes, a stock check and then a price, points and stock check that may
 * override it.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.GoodsPart;

public class ExclusiveAdapter extends BaseAdapter {
    private final static String TAG = "ExclusiveAdapter"; // 调试用

    GoodsPart[] mArray;
    private View.OnClickListener mListener;
    private final Context mContext;


    public ExclusiveAdapter(GoodsPart[] array, Context context, View.OnClickListener listener) {
        mArray = array;
        mContext = context;
        mListener = listener;
    }

    /**
     * 如果数据为空,返回0;非空,返回数据长度
     */
    public int getCount() {
        return mArray == null ? 0 : mArray.length;
    }

    /**
     * An index at or past the end gives null. A null array or negative index throws, is logged,
     * and gives null.
     */
    public Object getItem(int arg0) {
        try {
            if(mArray.length >  arg0) {
                return mArray[arg0];
            }
        } catch (Exception e) {
            Logger.error(Setting.LOGLEVEL, TAG, e);
        }

        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * 创建ViewHolder对象，用以存放每一项布局中的控件，同时将ViewHolder对象以setTag方法存入其中
     */
    class ViewHolder {
        TextView txtBottomLine;

        ImageView imgGoods;
        TextView txtGoodsName;
        TextView txtZGPrice;
        TextView txtGoodsPrice;
        TextView txtNoProduct;
        ImageView imgToCart;
        TextView txtProductMoneyPrice;
        ImageView imgMoney;
    }

    /**
     * 设置每项要显示的数据
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_exclusive_item, null);
            viewHolder.imgGoods = (ImageView) convertView.findViewById(R.id.imgVIPProduct);
            viewHolder.txtGoodsName = (TextView) convertView.findViewById(R.id.txtVIPProductName);
            viewHolder.txtGoodsPrice = (TextView) convertView.findViewById(R.id.txtVIPProductPrice);
            viewHolder.txtZGPrice = (TextView) convertView.findViewById(R.id.txtVIPZGPrice);
            viewHolder.imgToCart = (ImageView) convertView.findViewById(R.id.imgVIPToCart);
            viewHolder.txtBottomLine = (TextView) convertView.findViewById(R.id.txtVIPBottomLine);
            viewHolder.txtNoProduct = (TextView) convertView.findViewById(R.id.txtVIPNoProduct);


            // Recycled rows keep this listener, so it is set only at inflation, while the position
            // tag below changes on each bind.
            viewHolder.imgToCart.setOnClickListener(mListener);

            viewHolder.txtProductMoneyPrice = (TextView) convertView.findViewById(R.id.txtVIPProductMoneyPrice);
            viewHolder.imgMoney = (ImageView) convertView.findViewById(R.id.imgVIPMoney);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            GoodsPart data = mArray[position];

            viewHolder.imgGoods.setTag(R.id.position, position);
            viewHolder.imgToCart.setTag(R.id.position, position);

            // Titles longer than iFontNum2 characters are cut and end with "...". For example, if
            // the two conversions yield 260, iFontNum is 17 and iFontNum2 is 17 + 8 = 25, so a
            // 30-character title shows its first 25 characters plus the dots.
            int iWidth = Setting.sScreenWidth - 100;
            int iFontSize = DensityUtil.px2sp(DensityUtil.dip2px(iWidth));
            int iFontNum = iFontSize / 15;
            int iFontNum2 = iFontNum + (iFontNum / 2);
            String ttitle = data.getGoodsTitle();
            int iTitleLength = ttitle.length();
            if (iTitleLength > iFontNum2) {
                ttitle = ttitle.substring(0, iFontNum2);
                ttitle += "...";
            }
            viewHolder.txtGoodsName.setText(ttitle);
            viewHolder.txtZGPrice.setText("专柜价:￥" + data.getOg_price());

            // pic_url holds comma-separated addresses and only the first is loaded. An empty
            // string still splits into one element.
            String[] arrPicUrl = data.getPic_url().split(",");
            HttpClient.loadImage(mContext, arrPicUrl[0], viewHolder.imgGoods, 0, 0, 120);

            // 无库存才显示“缺货”
            if (data.getStock_count() > 0) {
                viewHolder.txtNoProduct.setVisibility(View.GONE);
                viewHolder.imgToCart.setImageResource(R.drawable.red_shopping_bag);
                viewHolder.imgToCart.setClickable(true);
            } else {
                viewHolder.txtNoProduct.setVisibility(View.VISIBLE);
                viewHolder.imgToCart.setImageResource(R.drawable.grey_shopping_bag);
                viewHolder.imgToCart.setClickable(false);
            }
            // The last row hides its divider with INVISIBLE, which keeps the row height unchanged.
            if (position == this.getCount() -1) {
                viewHolder.txtBottomLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.txtBottomLine.setVisibility(View.VISIBLE);
            }

            // The points field may be a range such as "12.5-30": the part before "-" is taken,
            // then its integer part, giving 12. Text that does not parse throws, and the rest of
            // the bind is skipped and logged.
            double tprice = Double.parseDouble(data.getCur_price());
            int tpoint = 0;
            String str = data.getPoint();
            String[] arrPoint = str.split("-");
            str = arrPoint[0].split("\\.")[0];
            tpoint = Integer.parseInt(str);
            int tStockCount = data.getStock_count();
            // The item is unbuyable if it has no positive money price and no positive points, or
            // if it has no stock. This overrides the stock-only pass above.
            if ((tprice <= 0 && tpoint <= 0) || (tStockCount <= 0)) {
                viewHolder.txtNoProduct.setVisibility(View.VISIBLE);
                viewHolder.imgToCart.setImageResource(R.drawable.grey_shopping_bag);
                viewHolder.imgToCart.setClickable(false);
                viewHolder.txtGoodsPrice.setVisibility(View.GONE);
                viewHolder.imgMoney.setVisibility(View.GONE);
            } else {
                // This branch needs stock above 0, so the first pass has already hidden the
                // out-of-stock label and shown the red bag.
                viewHolder.imgToCart.setClickable(true);

                // Mode 1 shows money only, mode 2 shows points only, and mode 3 shows both. For
                // example, a price of 99 in mode 3 reads "￥99.0+" beside "12". Any other mode
                // leaves these views as the recycled row last had them.
                switch (data.getBuy_mode()) {
                    case 1:
                        viewHolder.txtProductMoneyPrice.setText("￥" + tprice);
                        viewHolder.txtGoodsPrice.setVisibility(View.GONE);
                        viewHolder.imgMoney.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.txtProductMoneyPrice.setText("");
                        viewHolder.txtGoodsPrice.setText(""+tpoint);
                        viewHolder.txtGoodsPrice.setVisibility(View.VISIBLE);
                        viewHolder.imgMoney.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        viewHolder.txtProductMoneyPrice.setText("￥" + tprice + "+");
                        viewHolder.txtGoodsPrice.setText(""+tpoint);
                        viewHolder.txtGoodsPrice.setVisibility(View.VISIBLE);
                        viewHolder.imgMoney.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error(Setting.LOGLEVEL, TAG, e);
        }

        return convertView;
    }
    // 更新适配器
    public void initData(GoodsPart[] array) {
        mArray = array;
        this.notifyDataSetChanged();
    }

}
