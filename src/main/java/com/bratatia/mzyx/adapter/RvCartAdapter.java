/*
 * Shows a shopping cart as one RecyclerView whose first three positions are fixed headers and
 * whose later positions are goods rows. Position 0 holds a nested ListView fed by
 * LvCartNormalAdapter from normalCartData, position 1 a nested ListView fed by
 * LvCartOffShellAdapter from offShellCartData, and position 2 a static header. From position 3 on,
 * each row maps to vipCartGoodsArr at index position minus 3. Callers refresh the headers through
 * the addCart...Header methods, which swap in new data and the shared isEditing flag and then
 * rebind those positions. They append goods through addItems, which keeps only goods whose status
 * is 3 or 7.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.rvhelper.GoodsItemBinder;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.adapter.rvhelper.RecyclerGoodsViewHolder;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.OrderProduct;
import com.bratatia.mzyx.util.ListHeightUtil;

import java.util.LinkedList;
import java.util.List;

public class RvCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types double as the fixed header positions: getItemViewType returns 0, 1 and 2 for
     * positions 0, 1 and 2, and 3 for every later position.
     */
    private static final int TYPE_NORMAL_CART = 0;
    private static final int TYPE_OFF_SHELL_CART = 1;
    private static final int TYPE_ITEM_HEADER = 2;
    private static final int TYPE_ITEM = 3;

    /**
     * Goods shown from adapter position 3 on; null or empty means only the three headers are
     * shown. After any addItems call that stores an array, it holds only goods with status 3 or 7.
     */
    private Goods2[] vipCartGoodsArr;
    /**
     * Both header SparseArrays are kept by reference, so removeItemsAndHeader empties the caller's
     * own objects in place.
     */
    private SparseArray<OrderProduct> normalCartData;
    private SparseArray<OrderProduct> offShellCartData;
    private String cartFavourable;
    private Context mContext;
    /**
     * One click listener shared by the normal header footer, the empty-cart layout, the tmall
     * layout, the off-shelf clear text and both nested list adapters.
     */
    private View.OnClickListener mListener;
    private OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Starts at 400 and is replaced on every addItems call; handed to GoodsItemBinder for each
     * goods row.
     */
    private int imgSize;//商品图片规格
    /**
     * Rebuilt on every bind of the matching header, so these hold only the adapters created by the
     * most recent binds.
     */
    private LvCartNormalAdapter mLvCartNormalAdapter;
    private LvCartOffShellAdapter mLvCartOffShellAdapter;
    /**
     * One flag shared by both headers: setting it through any header update method also changes
     * the other header the next time that header is bound.
     */
    private boolean isEditing;

    public RvCartAdapter(Context context, SparseArray<OrderProduct> normalCartData, SparseArray<OrderProduct> offShellCartData, String cartFavourable, Goods2[] vipCartGoodsArr, View.OnClickListener onclick, OnRecyclerViewItemClickLitener onRecyclerViewItemClickLitener, AdapterView.OnItemClickListener onItemClickListener) {
        mContext = context;
        this.normalCartData = normalCartData;
        this.offShellCartData = offShellCartData;
        this.cartFavourable = cartFavourable;
        this.vipCartGoodsArr = vipCartGoodsArr;
        imgSize = 400;
        isEditing = false;
        mListener = onclick;
        mOnRecyclerViewItemClickLitener = onRecyclerViewItemClickLitener;
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_NORMAL_CART;
        } else if (position == 1) {
            return TYPE_OFF_SHELL_CART;
        } else if (position == 2) {
            return TYPE_ITEM_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Matches exactly the three positions that getItemViewType maps to header types, so the two
     * methods must change together.
     */
    public boolean isPositionHeader(int position) {
        if (position == 0 || position == 1 || position == 2)
            return true;
        else {
            return false;
        }
    }

    /**
     * Replaces the normal cart data and favourable text, then rebinds only position 0, which
     * builds a fresh list adapter from them.
     */
    public void addCartNormalGoodsHeader(SparseArray<OrderProduct> normalCartData, String cartFavourable, boolean isEditing) {
        this.normalCartData = normalCartData;
        this.cartFavourable = cartFavourable;
        this.isEditing = isEditing;
        notifyItemChanged(0);
    }

    /**
     * Rebinds only position 1; the new isEditing value also reaches position 0 whenever that
     * header is next bound.
     */
    public void addCartOffshellGoodsHeader(SparseArray<OrderProduct> offShellCartData, boolean isEditing) {
        this.offShellCartData = offShellCartData;
        this.isEditing = isEditing;
        notifyItemChanged(1);
    }

    public void addCartGoodsHeader(SparseArray<OrderProduct> normalCartData, SparseArray<OrderProduct> offShellCartData, String cartFavourable, boolean isEditing) {
        this.normalCartData = normalCartData;
        this.offShellCartData = offShellCartData;
        this.cartFavourable = cartFavourable;
        this.isEditing = isEditing;
        // A range starting at 0 with a count of 2 covers positions 0 and 1, the two cart headers,
        // and leaves the item header at 2 untouched.
        notifyItemRangeChanged(0, 2);
    }

    /**
     * The method to add goods into the RecyclerView.Adapter
     *
     * @param goods 商品数据
     */
    public void addItems(Goods2[] goods, int imgSize) {
        this.imgSize = imgSize;
        // With no current goods, the filtered new goods become the whole array and are announced
        // as inserted right after the three headers. A null or empty goods argument stores nothing
        // and sends no notification.
        if (vipCartGoodsArr == null || vipCartGoodsArr.length == 0) {
            List<Goods2> list = new LinkedList<>();
            if (goods != null && goods.length > 0) {
                for (int i = 0; i < goods.length; i++) {
                    // Only goods with status 3 or 7 are kept; all others never reach the list.
                    if (goods[i].getStatus() == 3 || goods[i].getStatus() == 7) {
                        list.add(goods[i]);
                    }
                }
                vipCartGoodsArr = list.toArray(new Goods2[list.size()]);
                list.clear();
                notifyItemRangeInserted(3, vipCartGoodsArr.length);
            }

        } else {
            // Existing goods occupy positions 3 through 3 + old length - 1, so appended ones start
            // here. Example: 4 old goods plus 5 new goods of which 2 pass the status check give a
            // start of 7, a new length of 6 and an insert count of 3 + 6 - 7 = 2.
            int itemDataStart = 3 + vipCartGoodsArr.length;
            List<Goods2> list = new LinkedList<>();
            // The existing goods are filtered again before the new ones are appended, so the array
            // keeps its old order followed by the accepted new goods.
            for (int j = 0; j < vipCartGoodsArr.length; j++) {
                if (vipCartGoodsArr[j].getStatus() == 3 || vipCartGoodsArr[j].getStatus() == 7) {
                    list.add(vipCartGoodsArr[j]);
                }
            }
            if (goods != null && goods.length > 0) {
                for (int i = 0; i < goods.length; i++) {
                    if (goods[i].getStatus() == 3 || goods[i].getStatus() == 7) {
                        list.add(goods[i]);
                    }
                }
            }
            vipCartGoodsArr = list.toArray(new Goods2[list.size()]);
            list.clear();
            notifyItemRangeInserted(itemDataStart, 3 + vipCartGoodsArr.length - itemDataStart);
        }
    }

    /**
     * Indexes vipCartGoodsArr directly with the given value, without subtracting the three header
     * positions, and returns null for any index at or past the array length.
     */
    public Goods2 getItem(int adapterPosition) {
        if (adapterPosition < vipCartGoodsArr.length) {
            return vipCartGoodsArr[adapterPosition];
        }
        return null;
    }

    /**
     * Drops all goods and empties both header SparseArrays, leaving getItemCount at 3 so the three
     * headers stay on screen.
     */
    public void removeItemsAndHeader() {
        if (vipCartGoodsArr != null)
            vipCartGoodsArr = null;
        if (normalCartData != null)
            normalCartData.clear();
        if (offShellCartData != null)
            offShellCartData.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        /**
         * 根据当前的类型加载不同布局返回不同的VIewHolder
         */
        if (viewType == TYPE_NORMAL_CART) {
            // Listeners are wired here once per holder rather than in onBindViewHolder, so each
            // rebind reuses them.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_normal_header, parent, false);
            holder = new NormalCartViewHolder(view);
            ((NormalCartViewHolder) holder).getmLayCartNormalheaderFooter().setOnClickListener(mListener);
            ((NormalCartViewHolder) holder).getmLayEmptyCart().setOnClickListener(mListener);
            ((NormalCartViewHolder) holder).getmLvCartNormalHeader().setOnItemClickListener(onItemClickListener);
            ((NormalCartViewHolder) holder).getmLayTmallCart().setOnClickListener(mListener);
        } else if (viewType == TYPE_OFF_SHELL_CART) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_offshell_header, parent, false);
            // The clear text lives in the footer, which is attached to the list only while
            // offShellCartData has entries, so it can be clicked only then.
            holder = new OffShellCartViewHolder(view);
            ((OffShellCartViewHolder) holder).getmTxtClearOffshellGoods().setOnClickListener(mListener);
            ((OffShellCartViewHolder) holder).getmLvCartOffShellHeader().setOnItemClickListener(onItemClickListener);
        } else if (viewType == TYPE_ITEM_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_items_header, parent, false);
            holder = new ItemHeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_goods_item_withlabel, parent, false);
            // Each goods holder receives the item click listener held at creation time.
            holder = new RecyclerGoodsViewHolder(view, mOnRecyclerViewItemClickLitener, mContext);
        } else {
            // Reached only for a view type outside 0 to 3, which getItemViewType never returns.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Visibility is first reset to the non-empty state because holders are reused; the empty
        // case flips it back at the end of this branch.
        if (holder instanceof com.bratatia.mzyx.adapter.RvCartAdapter.NormalCartViewHolder) {

            ((NormalCartViewHolder) holder).getmLvCartNormalHeader().setVisibility(View.VISIBLE);
            ((NormalCartViewHolder) holder).getmLayEmptyCart().setVisibility(View.GONE);
            // A new list adapter is built on every bind from the current normalCartData, isEditing
            // and listener, replacing whatever the reused holder showed.
            mLvCartNormalAdapter = new LvCartNormalAdapter(normalCartData, mContext, isEditing, mListener);
            ((NormalCartViewHolder) holder).getmLvCartNormalHeader().setAdapter(mLvCartNormalAdapter);
            ((NormalCartViewHolder) holder).getmTxtCartFavourable().setText(cartFavourable);
            if (normalCartData != null && normalCartData.size() > 0) {
                // The footer count check stops the holder's single footer view from being added
                // twice when it is rebound. The footer is removed again once the data is empty,
                // which also hides the favourable text inside it.
                if (((NormalCartViewHolder) holder).getmLvCartNormalHeader().getFooterViewsCount() == 0) {
                    ((NormalCartViewHolder) holder).getmLvCartNormalHeader().addFooterView(((NormalCartViewHolder) holder).getFooter());
                }
            } else {
                if (((NormalCartViewHolder) holder).getmLvCartNormalHeader().getFooterViewsCount() != 0) {
                    ((NormalCartViewHolder) holder).getmLvCartNormalHeader().removeFooterView(((NormalCartViewHolder) holder).getFooter());
                }
            }
            // Runs after the adapter and footer are settled, so it works on the list's final
            // contents for this bind.
            ListHeightUtil.setListViewHeightBasedOnChildren(((NormalCartViewHolder) holder).getmLvCartNormalHeader());
            // Null or empty data hides the list and shows the empty-cart layout in its place.
            if (normalCartData == null || normalCartData.size() <= 0) {
                ((NormalCartViewHolder) holder).getmLvCartNormalHeader().setVisibility(View.GONE);
                ((NormalCartViewHolder) holder).getmLayEmptyCart().setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof OffShellCartViewHolder) {
            ((OffShellCartViewHolder) holder).getmLvCartOffShellHeader().setVisibility(View.VISIBLE);
            // Unlike position 0, this header has no empty layout; with no data the list stays
            // visible with no rows and no footer.
            mLvCartOffShellAdapter = new LvCartOffShellAdapter(offShellCartData, mContext, isEditing, mListener);
            ((OffShellCartViewHolder) holder).getmLvCartOffShellHeader().setAdapter(mLvCartOffShellAdapter);
            if (offShellCartData != null && offShellCartData.size() > 0) {
                if (((OffShellCartViewHolder) holder).getmLvCartOffShellHeader().getFooterViewsCount() == 0) {
                    ((OffShellCartViewHolder) holder).getmLvCartOffShellHeader().addFooterView(((OffShellCartViewHolder) holder).getFooter());
                }
            } else {
                if (((OffShellCartViewHolder) holder).getmLvCartOffShellHeader().getFooterViewsCount() != 0) {
                    ((OffShellCartViewHolder) holder).getmLvCartOffShellHeader().removeFooterView(((OffShellCartViewHolder) holder).getFooter());
                }
            }
            ListHeightUtil.setListViewHeightBasedOnChildren(((OffShellCartViewHolder) holder).getmLvCartOffShellHeader());
        } else if (holder instanceof ItemHeaderViewHolder) {
            // the items header has nothing to bind
        } else if (holder instanceof RecyclerGoodsViewHolder) {
            // Adapter position minus 3 gives the array index: position 3 binds vipCartGoodsArr[0],
            // position 4 binds index 1.
            if (vipCartGoodsArr != null && vipCartGoodsArr.length > 0)
                GoodsItemBinder.bindGoods(vipCartGoodsArr[position - 3], (RecyclerGoodsViewHolder) holder, mContext, imgSize);
        }
    }

    @Override
    public int getItemCount() {
        // Three headers always, plus one row per goods; a null array counts as zero goods.
        return vipCartGoodsArr == null ? 3 : (vipCartGoodsArr.length + 3);
    }

    /**
     * Holds the normal cart list and a footer inflated separately with the adapter's context.
     * Keeping that one footer instance lets onBindViewHolder add and remove the same view.
     */
    class NormalCartViewHolder extends RecyclerView.ViewHolder {
        ListView mLvCartNormalHeader;
        TextView mTxtCartFavourable;
        View footer;
        View mLayCartNormalheaderFooterOut;
        View mLayCartNormalheaderFooter;
        View mLayEmptyCart;
        private View mLayVipCartTop;
        private View mLayTmallCart;

        public NormalCartViewHolder(View view) {
            super(view);
            if (null != view) {
                mLayTmallCart = view.findViewById(R.id.lay_tmall_cart);
                mLayTmallCart.setBackgroundColor(0xFFFFFFFF);
                mLayVipCartTop = view.findViewById(R.id.lay_vip_cart_top);
                mLayVipCartTop.setBackgroundColor(0xFFFFFFFF);
                mLvCartNormalHeader = (ListView) view.findViewById(R.id.lv_cart_normal_header);
                mLvCartNormalHeader.setBackgroundColor(0xFFFFFFFF);
                mLayEmptyCart = view.findViewById(R.id.lay_empty_cart);
                mLayEmptyCart.setBackgroundColor(0xFFFFFFFF);
                // Inflated with no parent because it is attached later through
                // ListView.addFooterView, not placed inside the row layout.
                footer = LayoutInflater.from(mContext).inflate(R.layout.item_cart_normal_header_listfooter, null);
                mLayCartNormalheaderFooterOut = footer.findViewById(R.id.lay_cart_normalheader_footer_out);
                mLayCartNormalheaderFooterOut.setBackgroundColor(mContext.getResources().getColor(R.color.mainbg));
                mLayCartNormalheaderFooter = footer.findViewById(R.id.lay_cart_normalheader_footer);
                mLayCartNormalheaderFooter.setBackgroundColor(0xFFFFFFFF);
                // The favourable text sits in the footer rather than the row, so it shows only
                // while the footer is attached.
                mTxtCartFavourable = (TextView) footer.findViewById(R.id.txt_cart_favourable);
            }

        }

        public ListView getmLvCartNormalHeader() {
            return mLvCartNormalHeader;
        }

        public TextView getmTxtCartFavourable() {
            return mTxtCartFavourable;
        }

        public View getFooter() {
            return footer;
        }

        public View getmLayCartNormalheaderFooter() {
            return mLayCartNormalheaderFooter;
        }

        public View getmLayEmptyCart() {
            return mLayEmptyCart;
        }

        public View getmLayTmallCart() {
            return mLayTmallCart;
        }
    }

    /**
     * Uses the same footer handling as the normal cart holder, with the clear-goods text placed in
     * the footer.
     */
    class OffShellCartViewHolder extends RecyclerView.ViewHolder {
        ListView mLvCartOffShellHeader;
        TextView mTxtClearOffshellGoods;
        View mLayCartOffShellheaderFooterOut;
        View mLayCartOffShellheaderFooter;
        View footer;

        public OffShellCartViewHolder(View view) {
            super(view);
            if (null != view) {
                mLvCartOffShellHeader = (ListView) view.findViewById(R.id.lv_cart_offshell_header);
                footer = LayoutInflater.from(mContext).inflate(R.layout.item_cart_offshell_header_listfooter, null);
                mLayCartOffShellheaderFooterOut = footer.findViewById(R.id.lay_cart_offshellheader_footer_out);
                mLayCartOffShellheaderFooterOut.setBackgroundColor(mContext.getResources().getColor(R.color.mainbg));
                mLayCartOffShellheaderFooter = footer.findViewById(R.id.lay_cart_offshellheader_footer);
                mLayCartOffShellheaderFooter.setBackgroundColor(0xFFFFFFFF);
                mTxtClearOffshellGoods = (TextView) footer.findViewById(R.id.txt_clear_offshell_goods);
            }
        }

        public ListView getmLvCartOffShellHeader() {
            return mLvCartOffShellHeader;
        }

        public TextView getmTxtClearOffshellGoods() {
            return mTxtClearOffshellGoods;
        }

        public View getFooter() {
            return footer;
        }
    }

    class ItemHeaderViewHolder extends RecyclerView.ViewHolder {
        public ItemHeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Only the field is replaced; goods holders built before this call keep the listener they were
     * given in onCreateViewHolder.
     */
    public void setOnItemClickLitener(OnRecyclerViewItemClickLitener onRecyclerViewItemClickLitener) {
        mOnRecyclerViewItemClickLitener = onRecyclerViewItemClickLitener;
    }
}
