/*
 * RecyclerView adapter that lays GoodsPart items out as two-column grid cards. onCreateViewHolder
 * inflates a card, and the holder looks up its views once. onBindViewHolder sizes each card from
 * the screen width, loads the picture through the Volley image path and fills in price, coins and
 * title. Clicks and long clicks are reported by layout position through OnHotItemClickLitener,
 * which is wired in the holder constructor.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.GoodsPart;

public class IndexHotRecyclerAdapter extends RecyclerView.Adapter<IndexHotRecyclerAdapter.IndexHotRecyclerViewHolder> {

    private GoodsPart[] mArray;

    private Context context;

    /**
     * Read when each holder is constructed and again at click time, not when rows are bound.
     */
    private OnHotItemClickLitener mOnHotItemClickLitener;

    public IndexHotRecyclerAdapter(Context context, GoodsPart[] data) {
        this.mArray = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mArray == null ? 0 : mArray.length;
    }

    @Override
    public void onBindViewHolder(IndexHotRecyclerViewHolder viewHolder, int position) {
        GoodsPart goodsPart = mArray[position];

        // Each card is half the screen width after 20 dp of spacing. For example, 1080 px at 3 px
        // per dp gives (1080-60)/2 = 510 px for the square image, and the outer card is 510 + 180
        // = 690 px tall, leaving 60 dp for the text.
        int imageSize = (Setting.sScreenWidthPix - DensityUtil.dip2px(20)) / 2;
        int OutviewHeight = imageSize + DensityUtil.dip2px(60);

        // These params take effect only if the outer card sits in a LinearLayout, just as the
        // inner area below needs a RelativeLayout parent for its params.
        LinearLayout.LayoutParams paramsOut = new LinearLayout.LayoutParams(
                imageSize, OutviewHeight);
        paramsOut.topMargin = DensityUtil.dip2px(5);
        viewHolder.getLayGridHotOut().setLayoutParams(paramsOut);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                imageSize, imageSize);
        viewHolder.getLayGridHot().setLayoutParams(params);

        // mArray[position] is the same item as goodsPart.
        HttpClient.loadImageInVolley(context, mArray[position].getPic_url(), viewHolder.getImgIndexHotPic(), 0,0,200);
        viewHolder.getTxtProductPrice().setText(goodsPart.getCur_price());
        viewHolder.getTxtRebate().setText(goodsPart.getGiving_point());
        viewHolder.getTxtProductName().setText(goodsPart.getGoodsTitle());
    }

    @Override
    public IndexHotRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_grid_hot_item, viewGroup, false);
        IndexHotRecyclerViewHolder sv = new IndexHotRecyclerViewHolder(v);
        return sv;
    }

    /**
     * Call this before the first holders are created, because holders built while the listener is
     * null never get click handlers. Holders already wired read the field at click time, so a
     * later call changes where their clicks go.
     */
    public void setOnItemClickLitener(OnHotItemClickLitener mOnHotItemClickLitener) {
        this.mOnHotItemClickLitener = mOnHotItemClickLitener;
    }

    public class IndexHotRecyclerViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView imgIndexHotPic;
        private TextView txtProductName;
        private TextView txtProductPrice;
        private TextView txtRebate;
        private View layGridHot;
        private View layGridHotOut;

        public IndexHotRecyclerViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once here, so binding needs no further findViewById calls.
            if(itemView != null){
                imgIndexHotPic = (NetworkImageView)itemView.findViewById(R.id.imgIndexHotPic);
                layGridHot = itemView.findViewById(R.id.lay_grid_hot);
                layGridHotOut = itemView.findViewById(R.id.lay_grid_hot_out);
                txtProductName = (TextView)itemView.findViewById(R.id.txtProductName);
                txtProductPrice = (TextView)itemView.findViewById(R.id.txtProductPrice);
                txtRebate = (TextView)itemView.findViewById(R.id.txtRebate);
                if (mOnHotItemClickLitener != null)
                {
                    itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The position is read at click time, so the reported index follows
                            // the row's current place rather than the position it was bound at.
                            int pos = getLayoutPosition();
                            mOnHotItemClickLitener.onItemClick(pos);
                        }
                    });
                    itemView.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View v)
                        {
                            int pos = getLayoutPosition();
                            mOnHotItemClickLitener.onItemLongClick(pos);
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        }

        public NetworkImageView getImgIndexHotPic() {
            return imgIndexHotPic;
        }

        public TextView getTxtProductName() {
            return txtProductName;
        }

        public TextView getTxtProductPrice() {
            return txtProductPrice;
        }

        public TextView getTxtRebate() {
            return txtRebate;
        }

        public View getLayGridHot() {
            return layGridHot;
        }

        public View getLayGridHotOut() {
            return layGridHotOut;
        }
    }

    /**
     * Both callbacks receive the row's layout position at the moment of the touch.
     */
    public interface OnHotItemClickLitener
    {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

}
