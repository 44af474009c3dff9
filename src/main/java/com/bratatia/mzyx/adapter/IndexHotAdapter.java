/*
 * List adapter for the hot goods section. Each row shows a GoodsPart's picture, a title cut to
 * about one and a half lines of screen width, the current price, the coins given back and a
 * struck-through counter price. The bottom divider is hidden on the last row. The image, the cart
 * icon and the details area share one click listener, and each carries the row position as a tag
 * so that listener can look up the item. initData replaces the array and refreshes the list.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.GoodsPart;

public class IndexHotAdapter extends BaseAdapter {
    private static final String TAG = "IndexHotAdapter";
    private final Context mContext;
    /**
     * Current goods; null gives an empty list.
     */
    GoodsPart[] mArray;
    private View.OnClickListener mListener;

    public IndexHotAdapter(GoodsPart[] array, Context context, View.OnClickListener listener) {
        mArray = array;
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mArray == null ? 0 : mArray.length;
    }

    @Override
    public Object getItem(int i) {
        try {
            // A null array or a negative index throws inside the try and is logged; that case and
            // any index past the end return null.
            if(mArray.length > i)
                return mArray[i];
        }catch (Exception ex){
            Logger.error(Setting.LOGLEVEL,TAG,ex);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views, the strike-through flag and the listeners are set up only when a row is first
        // inflated; reused rows get them back through the holder stored as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.fragment_mindex01_hot_item, null);
            viewHolder.imgGoods = (ImageView) convertView.findViewById(R.id.imgProduct);
            viewHolder.txtGoodsName = (TextView) convertView.findViewById(R.id.txtProductName);
            viewHolder.txtGoodsPrice = (TextView) convertView.findViewById(R.id.txtProductPrice);
            viewHolder.txtRebate = (TextView) convertView.findViewById(R.id.txtRebate);
            viewHolder.txtZGPrice = (TextView) convertView.findViewById(R.id.txtZGPrice);
            viewHolder.txtZGPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间加一横杠
            viewHolder.imgToCart = (ImageView) convertView.findViewById(R.id.imgToCart);
            viewHolder.txtBottomLine = (TextView) convertView.findViewById(R.id.txtBottomLine);
            viewHolder.layShowDetails = convertView.findViewById(R.id.layShowDetails);
            viewHolder.layTitle = (LinearLayout) convertView.findViewById(R.id.lay148);

            viewHolder.imgToCart.setOnClickListener(mListener);
            viewHolder.layShowDetails.setOnClickListener(mListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding, such as a position past a replaced array or a negative
        // limit passed to substring, is logged. The row is then returned with the fields not yet
        // set still showing what the reused view held.
        try {
            GoodsPart data = mArray[position];
            viewHolder.imgGoods.setTag(R.id.position, position);//这张图对应的position
            viewHolder.layShowDetails.setTag(R.id.position,position);
            viewHolder.imgToCart.setTag(R.id.position,position);
            // Worked limit: if the px2sp(dip2px(...)) result is 260, one line holds 260/15 = 17
            // characters, less 2 gives 15, and the total is 15/2 + 15 = 22. A 30-character title
            // therefore shows its first 22 characters.
            int titleSingleLength= Setting.sScreenWidth-100;
            int titleSingleNum=DensityUtil.px2sp(DensityUtil.dip2px(titleSingleLength))/15;//单行的文字个数
            titleSingleNum=titleSingleNum-2;
            int titleTotalNum=titleSingleNum/2 + titleSingleNum;
            String ttitle=data.getGoodsTitle();
            if (ttitle == null)
                ttitle = "";
            int titleLength=ttitle.length();
            // A longer title is cut to the limit and "..." is added, so at most limit+3 characters
            // are shown. A null title is shown as empty.
            if(titleLength>titleTotalNum){
                ttitle=ttitle.substring(0,titleTotalNum);
                ttitle+="...";
            }
            viewHolder.txtGoodsName.setText(ttitle);
            viewHolder.txtGoodsPrice.setText(data.getCur_price());
            viewHolder.txtRebate.setText("返金币：" + data.getGiving_point());
            viewHolder.txtZGPrice.setText("专柜价: \uFFE5" + data.getOg_price());
            HttpClient.loadImage(mContext, data.getPic_url(), viewHolder.imgGoods,0, 0, 120);
            // INVISIBLE keeps the divider's space, so the last row stays as tall as the others.
            if (position == getCount() - 1)
                viewHolder.txtBottomLine.setVisibility(View.INVISIBLE);
            else
                viewHolder.txtBottomLine.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Logger.error(Setting.LOGLEVEL,TAG,ex);
        }
        return convertView;
    }

    /**
     * Replaces the goods array (null empties the list) and asks the list to rebind.
     */
    public void initData(GoodsPart[] array, String type) {
        mArray = array;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imgGoods;//商品图片
        TextView txtGoodsName;//商品名称
        TextView txtGoodsPrice;//商品价格
        TextView txtRebate;//返金币
        TextView txtZGPrice;//专柜价
        LinearLayout layTitle;

        ImageView imgToCart;//添加购物车
        TextView txtBottomLine;//每一个的底部线条
        View layShowDetails;
    }
}
