/*
 * Binds ad-detail goods rows, each showing a square picture, a title, a price and a sales count
 * from the AdsDetailGoodsPart at that position. A row layout is inflated only when no recycled
 * view is passed in. The picture and title widths are then fixed once from the screen width, and
 * the looked-up views are kept in a ViewHolder stored as the row's tag. initData swaps the backing
 * array and redraws.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.AdsDetailGoodsPart;

public class AdsGoodsAdapter extends BaseAdapter {
    private static final String TAG = "AdsGoodsAdapter"; // 调试用

    AdsDetailGoodsPart[] mArray;
    private View.OnClickListener mListener;
    private final Context mContext;

    public AdsGoodsAdapter(AdsDetailGoodsPart[] array, Context context, View.OnClickListener listener) {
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

    public Object getItem(int arg0) {
        try {
            // An index at or past the end gives null. A null array or a negative index throws
            // inside the try, is logged, and also gives null.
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
        NetworkImageView imgActivityListPic;
        TextView txtFlagshipStore;
        TextView txtAdsProductName;
        TextView txtAdsPrice;
        TextView txtGoodsSales;
    }

    /**
     * 设置每项要显示的数据
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // 如果View不存在,则进行初始化
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_activity_detail_goods_item, null);

            viewHolder.imgActivityListPic = (NetworkImageView) convertView.findViewById(R.id.imgActivityListPic);
            viewHolder.txtFlagshipStore = (TextView) convertView.findViewById(R.id.txtFlagshipStore);
            viewHolder.txtAdsProductName = (TextView) convertView.findViewById(R.id.txtAdsProductName);
            viewHolder.txtAdsPrice = (TextView) convertView.findViewById(R.id.txtAdsPrice);
            viewHolder.txtGoodsSales = (TextView) convertView.findViewById(R.id.txtGoodsSales);

            // The picture is square: screen width in pixels minus a fixed 26 converted by
            // DensityUtil.dip2px. For example, a 1080 px screen and a conversion result of 78 give
            // a 1002 by 1002 picture.
            int iWidth = Setting.sScreenWidthPix - DensityUtil.dip2px(26);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iWidth, iWidth);
            viewHolder.imgActivityListPic.setLayoutParams(lp);

            // measure(0, 0) passes an UNSPECIFIED spec, so the measured width is the store label's
            // natural width.
            viewHolder.txtFlagshipStore.measure(0, 0);
            int iFSWidth = viewHolder.txtFlagshipStore.getMeasuredWidth();
            // The title gets the picture width less another converted 26 and the label width: 1002
            // - 78 - 150 leaves 774 px.
            int iTitleWidth = iWidth - DensityUtil.dip2px(26) - iFSWidth;
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)viewHolder.txtAdsProductName.getLayoutParams();
            margin.width = iTitleWidth;
            viewHolder.txtAdsProductName.setLayoutParams(margin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A failure while binding, such as a null element, is only logged, and the row is returned
        // still showing its previous content.
        try {
            AdsDetailGoodsPart data = mArray[position];

            HttpClient.loadImageInVolley(mContext, data.getPicUrl(), viewHolder.imgActivityListPic, 0, 0, 336, 10);

            viewHolder.txtAdsProductName.setText(data.getTitle());

            viewHolder.txtAdsPrice.setText("￥" + data.getCurPrice());

            viewHolder.txtGoodsSales.setText(data.getSales() +"人购买");

        } catch (Exception e) {
            Logger.error(Setting.LOGLEVEL, TAG, e);
        }

        return convertView;
    }
    // 更新适配器
    public void initData(AdsDetailGoodsPart[] array, String toStr) {
        // A null array is allowed because getCount then reports 0, and notifyDataSetChanged makes
        // the list ask again for rows.
        mArray = array;
        this.notifyDataSetChanged();
    }

}
