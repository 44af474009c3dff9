/*
 * Shows member goods with no header row: addItems keeps only Goods2 entries of goods type 7 and
 * grows one array, and onBindViewHolder reads that array by adapter position to fill the image, a
 * colored title and a price block chosen by price type. The fragment, image size and click
 * listener are adapter state read when holders are created or bound, so they should be set before
 * rows appear.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.ui.SquareImageView;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public class RvVipOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only goods of type 7; null before the first addItems and after removeItems, and empty
     * when a first batch had none of that type.
     */
    private Goods2[] vipGoodsArr;
    private int imgSize;
    private Context mContext;
    private Fragment mFragment;

    public RvVipOtherAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * 在尾部添加元素
     */
    public void addItems(Goods2[] goods2, int imgSize) {
        this.imgSize = imgSize;
        if (goods2 != null && goods2.length > 0) {
            // First batch: the filtered result replaces the array and is inserted from position 0;
            // if nothing passes, the array is empty and the next call takes this branch again.
            if (vipGoodsArr == null || vipGoodsArr.length == 0) {
                List<Goods2> listTemp = new LinkedList<>();
                for (int i = 0; i < goods2.length; i++) {
                    if (goods2[i].getGoodsType() == 7) {
                        listTemp.add(goods2[i]);
                    }
                }
                vipGoodsArr = listTemp.toArray(new Goods2[0]);
                listTemp.clear();
                notifyItemRangeInserted(0, vipGoodsArr.length);
            } else {
                // Later batches rebuild the list from the old rows followed by the new type-7
                // rows, so the old rows keep positions 0 to positionStart - 1.
                int positionStart = vipGoodsArr.length;
                List<Goods2> listTemp = new LinkedList<>();
                for (int i = 0; i < vipGoodsArr.length; i++) {
                    if (vipGoodsArr[i].getGoodsType() == 7) {
                        listTemp.add(vipGoodsArr[i]);
                    }
                }
                for (int i = 0; i < goods2.length; i++) {
                    if (goods2[i].getGoodsType() == 7) {
                        listTemp.add(goods2[i]);
                    }
                }
                // toArray reuses vipGoodsArr only when the list fits, which happens when no new
                // row passed; otherwise a new array is made. For example, 4 old rows plus 3 new, 2
                // of them type 7, give 6 elements and an insert of 2 at position 4.
                vipGoodsArr = listTemp.toArray(vipGoodsArr);
                listTemp.clear();

                notifyItemRangeInserted(positionStart, vipGoodsArr.length - positionStart);
            }
        }
    }

    public Goods2 getItem(int position) {
        Goods2 goods2 = null;
        // Indexes the array by adapter position directly, since there is no header; returns null
        // when the array is null, empty or shorter.
        if (ArrayUtils.hasElements(vipGoodsArr) && position < vipGoodsArr.length) {
            goods2 = vipGoodsArr[position];
        }
        return goods2;
    }

    /**
     * 删除所有
     */
    public void removeItems() {
        if (vipGoodsArr != null) {
            // The removal is reported before the array is cleared because getItemCount reads the
            // array to size the range.
            notifyItemRangeRemoved(0, getItemCount());
        }
        vipGoodsArr = null;
    }

    public void releaseResource() {
        removeItems();
        setmFragment(null);
    }

    /**
     * 重载实现创建View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_other, parent, false);
        VipOtherViewHolder vh = new VipOtherViewHolder(view);
        return vh;
    }

    /**
     * 重载实现绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VipOtherViewHolder vh = (VipOtherViewHolder) holder;
        if (ArrayUtils.hasElements(vipGoodsArr)) {
            // With no header, the adapter position is the array index.
            Goods2 gs = vipGoodsArr[position];
            ImageLoader.loadResizedImageWithPlaceholder(getmFragment(),
                    gs.getImageUrl(), vh.getmImgGoodPic(), imgSize);
            String spanText = "[会员]" + gs.getTitle();
            SpannableString ss = new SpannableString(spanText);
            // "[会员]" is four characters, so the span from 0 to 4 colors just that prefix.
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_tab_red)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.getmTxtTitle().setText(ss);
            switch (gs.getPriceType()) {
                case 1:
                    ViewUtils.hideAll(vh.getmTxtPlus(), vh.getmTxtPoint());
                    ViewUtils.showAll(vh.getmTxtCurPrice(), vh.getmTxtDiscount());
                    vh.getmTxtCurPrice().setText("￥" + gs.getPrice());
                    try {
                        // Price over original price to 2 places, times 10, rounded to 1 place: 72
                        // over 90 gives 0.8, then 8.0, shown with 折. The label shows whatever the
                        // value, and any exception while parsing or dividing hides it.
                        double discount = MathUtils.divide2(Double.parseDouble(gs.getPrice()), Double.parseDouble(gs.getOriginalPrice()), 2);
                        discount = MathUtils.round((discount * 10), 1);
                        vh.getmTxtDiscount().setText(ArrayUtils.trimTrailingZeros("" + discount) + "折");
                    } catch (Exception e) {
                        ViewUtils.hide(vh.getmTxtDiscount());
                    }
                    break;
                case 2:
                    ViewUtils.hideAll(vh.getmTxtPlus(), vh.getmTxtCurPrice(), vh.getmTxtDiscount());
                    ViewUtils.show(vh.getmTxtPoint());
                    vh.getmTxtPoint().setText(ArrayUtils.intToString(gs.getPoints()));
                    break;
                case 3:
                    ViewUtils.showAll(vh.getmTxtCurPrice(), vh.getmTxtPlus(), vh.getmTxtPoint());
                    ViewUtils.hide(vh.getmTxtDiscount());
                    String pricerPlusText = gs.getPlusPriceText();
                    // Cash is the text before '+' and points the text after, each cut at the first
                    // '-', with points also cut at the first '.'; parse failures here are not
                    // caught.
                    double price = Double.parseDouble(pricerPlusText.split("\\+")[0].split("-")[0]);
                    int point = Integer.parseInt(pricerPlusText.split("\\+")[1].split("-")[0].split("\\.")[0]);
                    vh.getmTxtCurPrice().setText("￥" + ArrayUtils.trimTrailingZeros("" + price));
                    vh.getmTxtPoint().setText(ArrayUtils.intToString(point));
                    break;
            }
            vh.getmTxtOgprice().setText("原价" + gs.getOriginalPrice());
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows while the array is null or empty.
        int count = 0;
        if (ArrayUtils.hasElements(vipGoodsArr)) {
            count = vipGoodsArr.length;
        }
        return count;
    }

    /**
     * Read only in the VipOtherViewHolder constructor, so holders created before it is set get no
     * click handler.
     */
    private OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener;

    // 设置监听
    public void setOnItemClickLitener(OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener) {
        this.mOnRecyclerViewItemClickLitener = mOnRecyclerViewItemClickLitener;
    }

    public class VipOtherViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView mImgGoodPic;
        private TextView mTxtTitle;
        private TextView mTxtCurPrice;
        private TextView mTxtPlus;
        private TextView mTxtPoint;
        private TextView mTxtOgprice;
        private TextView mTxtDiscount;

        public VipOtherViewHolder(View view) {
            super(view);
            if (view != null) {
                ViewUtils.setWhiteBackground(view);
                mImgGoodPic = (SquareImageView) view.findViewById(R.id.img_good_pic);
                mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
                mTxtCurPrice = (TextView) view.findViewById(R.id.txt_cur_price);
                mTxtPlus = (TextView) view.findViewById(R.id.txt_plus);
                mTxtPoint = (TextView) view.findViewById(R.id.txt_point);
                mTxtOgprice = (TextView) view.findViewById(R.id.txt_ogprice);
                mTxtDiscount = (TextView) view.findViewById(R.id.txt_discount);

                if (mOnRecyclerViewItemClickLitener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Here the layout position equals the array index, so
                            // getItem(position) returns the clicked goods.
                            int position = getLayoutPosition();
                            mOnRecyclerViewItemClickLitener.onItemClick(position);
                        }
                    });
                }
            }
        }

        public SquareImageView getmImgGoodPic() {
            return mImgGoodPic;
        }

        public TextView getmTxtTitle() {
            return mTxtTitle;
        }

        public TextView getmTxtCurPrice() {
            return mTxtCurPrice;
        }

        public TextView getmTxtPlus() {
            return mTxtPlus;
        }

        public TextView getmTxtPoint() {
            return mTxtPoint;
        }

        public TextView getmTxtOgprice() {
            return mTxtOgprice;
        }

        public TextView getmTxtDiscount() {
            return mTxtDiscount;
        }

    }
}
