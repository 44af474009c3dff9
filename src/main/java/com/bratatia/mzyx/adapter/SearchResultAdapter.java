/*
 * Shows search results as a RecyclerView list whose position 0 is always a header and whose
 * position p shows goodsArr[p - 1]. The header holds a no-result notice whose state comes from
 * changeHeader. addItems fills or extends the array, keeping only goods of type 3 or 7, and
 * announces the inserted range. Each goods row is a RecyclerGoodsViewHolder filled by
 * GoodsItemBinder at the current image size. setOnItemClickLitener must be called before rows are
 * created, because each holder takes the listener when it is built.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.rvhelper.GoodsItemBinder;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.adapter.rvhelper.RecyclerGoodsViewHolder;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public class SearchResultAdapter extends Adapter<ViewHolder> {
    private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

    /**
     * Pixel size passed to the image loader for each row; it starts at 350 and is replaced on
     * every addItems call.
     */
    int imgSize;

    private Context mContext;
	private Goods2[] goodsArr;

    /**
     * Header state, written only by changeHeader and read when the header is bound.
     */
    private boolean hasResult;
    private boolean isConditionSearch;
    private String keyWord;

	private OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener;

	public SearchResultAdapter(Context context, Goods2[] goodsArr) {
		this.mContext = context;
		this.goodsArr = goodsArr;
        this.imgSize = 350;
	}

	@Override
	public int getItemViewType(int position) {
		return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	public boolean isPositionHeader(int position) {
		return position == 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType) {
		ViewHolder vh;
		if (viewType == TYPE_HEADER) {
            View layoutView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_search_header, paramViewGroup, false);
            vh = new SearchResultHeaderViewHolder(layoutView);
        } else if (viewType == TYPE_ITEM) {
			View layoutView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.recycler_goods_item_withlabel, paramViewGroup, false);
			// The listener is captured here, so a listener set after a holder is created never
			// reaches that holder.
			vh = new RecyclerGoodsViewHolder(layoutView, mOnRecyclerViewItemClickLitener, mContext);
		} else {
			throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
		}

		return vh;

	}

	public void setOnItemClickLitener(OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener) {
		this.mOnRecyclerViewItemClickLitener = mOnRecyclerViewItemClickLitener;
	}

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder instanceof SearchResultHeaderViewHolder) {
            SearchResultHeaderViewHolder vh = (SearchResultHeaderViewHolder) holder;
            // With no goods the notice is not touched, so it keeps whatever visibility its layout
            // or last bind gave it.
            if (ArrayUtils.hasElements(this.goodsArr)) {
                if (!this.hasResult && !this.isConditionSearch) {
                    // 数量大于0，并且不是按条件搜索，认为找不到搜索商品
                    ViewUtils.show(vh.getmLayNoresult());
                    vh.getmTxtSearchWord().setText("没找到“" + this.keyWord + "”的搜索结果，为您推荐以下商品");
                } else {
                    ViewUtils.hide(vh.getmLayNoresult());
                }
            }
        } else if (holder instanceof RecyclerGoodsViewHolder) {
            RecyclerGoodsViewHolder myHolder = (RecyclerGoodsViewHolder) holder;
            // Clickability is restored on each bind because a recycled holder may have been
            // disabled by a failed bind below.
            myHolder.getFullViwe().setClickable(true);
            if (this.goodsArr != null && this.goodsArr.length > 0) {
                // Position 0 is the header, so position 3 reads goodsArr[2].
                Goods2 item = this.goodsArr[position - 1];
                if (item != null) {
                    try {
                        GoodsItemBinder.bindGoods(item, myHolder, mContext, imgSize);
                    } catch (Exception ex) {
                        // Any exception while binding, such as a malformed price text, leaves the
                        // row partly filled and not clickable.
                        myHolder.getFullViwe().setClickable(false);
                    }
                }
            }
        }
	}

    @Override
	public int getItemCount() {
        // An absent or empty array still yields 1, so the header always shows; 4 goods give 5.
        int itemSize = ArrayUtils.hasElements(this.goodsArr) ? this.goodsArr.length + 1 : 1;   // 1 是Header
		return itemSize;
	}

    public void changeHeader(boolean hasResult, boolean isConditionSearch, String keyWord) {
        this.hasResult = hasResult;
        this.isConditionSearch = isConditionSearch;
        this.keyWord = keyWord;
        // Only position 0 is rebound, so goods rows are not redrawn when the header changes.
        this.notifyItemChanged(0);
    }

    public void addItems(final Goods2[] goodsArr, int imgSizeParam) {
        // The new size applies to rows bound from now on; rows already on screen keep their image
        // until rebound.
        this.imgSize = imgSizeParam;

        if (goodsArr != null && goodsArr.length > 0) {
            // On the first load the filtered new goods become the whole array.
            if (this.goodsArr == null || this.goodsArr.length == 0) {
                List<Goods2> goodsList = new LinkedList<Goods2>();
                for (int i = 0; i < goodsArr.length; i++) {
                    if (goodsArr[i].getType() == 3 || goodsArr[i].getType() == 7) {
                        goodsList.add(goodsArr[i]);
                    }
                }

                this.goodsArr = goodsList.toArray(new Goods2[goodsList.size()]);
                goodsList.clear();

                notifyItemRangeInserted(1, this.goodsArr.length);      // items start at position 1, after the header
            }
            else {
                int startIndex = this.goodsArr.length + 1;      // 1是Header，去除Header（索引为0）
                List<Goods2> goodsList = new LinkedList<Goods2>();

                // Current goods are filtered again and placed before the new ones, so existing
                // rows keep their positions and new goods are appended.
                for (int i = 0; i < this.goodsArr.length; i++) {
                    if (this.goodsArr[i].getType() == 3 || this.goodsArr[i].getType() == 7) {
                        goodsList.add(this.goodsArr[i]);
                    }
                }

                if (ArrayUtils.hasElements(goodsArr)) {
                    for (int i = 0; i < goodsArr.length; i++) {
                        if (goodsArr[i].getType() == 3 || goodsArr[i].getType() == 7) {
                            goodsList.add(goodsArr[i]);
                        }
                    }
                }

                this.goodsArr = goodsList.toArray(this.goodsArr);
                goodsList.clear();

                // The count is new length + 1 - startIndex: with 4 goods and 3 new of which 2 pass
                // the filter, startIndex is 5, the array grows to 6, and 2 rows are inserted at 5.
                this.notifyItemRangeInserted(startIndex, this.goodsArr.length + 1 - startIndex);
            }
        }
    }

    public void removeItems() {
        this.goodsArr = null;
        this.goodsArr = null;

        // A full refresh is used because all goods rows go at once while the header stays, as
        // getItemCount then returns 1.
        notifyDataSetChanged();
    }

    /**
     * The position indexes goodsArr directly with no header offset; a null array or a position
     * past the end gives null.
     */
    public Goods2 getItem(int position) {
        return this.goodsArr != null && position < this.goodsArr.length ? this.goodsArr[position] : null;
    }

	/**
	 * Holds the header's no-result layout and the text that names the searched keyword.
	 */
	public class SearchResultHeaderViewHolder extends ViewHolder {
        private TextView mTxtSearchWord;
        private View mLayNoresult;

        public SearchResultHeaderViewHolder(View view) {
            super(view);
            if (view != null) {
                this.mLayNoresult =  view.findViewById(R.id.lay_noresult);
                this.mTxtSearchWord = (TextView) view.findViewById(R.id.txt_search_word);

                ViewUtils.setWhiteBackground(this.mLayNoresult);
            }
        }

        public TextView getmTxtSearchWord() {
            return mTxtSearchWord;
        }

        public View getmLayNoresult() {
            return mLayNoresult;
        }
    }

}
