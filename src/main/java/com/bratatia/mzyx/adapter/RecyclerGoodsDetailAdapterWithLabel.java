/*
 * Shows Goods2 items in a RecyclerView, inflating a labelled goods layout and handing each binding
 * to GoodsItemBinder with the current image size. addItems keeps only goods of type 3 or 7. On an
 * empty list it replaces the data with a full refresh, and on a non-empty one it appends with a
 * range insert. removeItems clears the data, and the click listener is passed into each holder
 * when the holder is created.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.rvhelper.GoodsItemBinder;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.adapter.rvhelper.RecyclerGoodsViewHolder;
import com.bratatia.mzyx.model.Goods2;

import java.util.LinkedList;
import java.util.List;

public class RecyclerGoodsDetailAdapterWithLabel extends RecyclerView.Adapter<RecyclerGoodsViewHolder>{

	private Goods2[] mArray;

	private Context context;
	
	int imgSize;
	
	private OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener;

	/**
	 * The array given here is kept as it is; only addItems applies the type filter.
	 */
	public RecyclerGoodsDetailAdapterWithLabel(Context context, Goods2[] array, int imgSize) {
		mArray = array;
		this.context = context;
		this.imgSize = imgSize;
	}

	public Goods2 getItem(int position) {
		// Returns null past the end, and a null array makes the length check throw.
		if (position < mArray.length) {
			return mArray[position];
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return (mArray == null) ? 0 : mArray.length;
	}

	@Override
	public void onViewRecycled(RecyclerGoodsViewHolder holder) {
		super.onViewRecycled(holder);
	}
	
	public void addItems(Goods2[] array, int imgSize) {
		// Stored before notifying so that rows rebound by the change use the new size.
		this.imgSize = imgSize;
		if (mArray == null || mArray.length == 0) {
			//目前数据为空
			List<Goods2> tmpList = new LinkedList<Goods2>();
			if (array != null && array.length > 0) {
				for (int i = 0; i < array.length; i++) {
					//只保留类型为3或7的商品
					if (array[i].getType() == 3 || array[i].getType() == 7) {
						tmpList.add(array[i]);
					}
				}
			}
			mArray = tmpList.toArray(new Goods2[tmpList.size()]);
			
			tmpList.clear();
			
			notifyDataSetChanged();
			
		} else {
			//当前数据不为空
			int lastIdx = mArray.length;
			List<Goods2> tmpList = new LinkedList<Goods2>();
			// Existing items are filtered again and the new ones are appended after them; e.g. 4
			// kept items plus 5 new ones, of which 2 are type 7, give 6 items and an insert of 2
			// at index 4.
			for (int i = 0; i < mArray.length; i++) {
				//只保留类型为3或7的商品
				if (mArray[i].getType() == 3 || mArray[i].getType() == 7) {
					tmpList.add(mArray[i]);
				}
			}
			if (array != null && array.length > 0) {
				for (int i = 0; i < array.length; i++) {
					//只保留类型为3或7的商品
					if (array[i].getType() == 3 || array[i].getType() == 7) {
						tmpList.add(array[i]);
					}
				}
			}
			mArray = tmpList.toArray(new Goods2[tmpList.size()]);
			
			tmpList.clear();
			
			notifyItemRangeInserted(lastIdx, mArray.length - lastIdx);
		}
	}
	
	public void removeItems() {
		/*
		 * 清空
		 */
		mArray = null;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerGoodsViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.recycler_goods_item_withlabel, parent, false);
		RecyclerGoodsViewHolder viewHolder = new RecyclerGoodsViewHolder(
				itemView, mOnRecyclerViewItemClickLitener, context);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerGoodsViewHolder holder,
			int position) {
		if (mArray == null || mArray.length <= 0) {
			return;
		}
		Goods2 goods = mArray[position];
		// Reset on every bind so a holder disabled by an earlier failed bind becomes usable again;
		// a null item skips binding but stays clickable.
		holder.getFullViwe().setClickable(true);
		/*
		 * 进行绑定
		 */
		if (goods != null) {
			try {
				GoodsItemBinder.bindGoods(goods, holder, context, imgSize);
			} catch (Exception e) {
				/*
				 * 发生异常不允许点击
				 */
				holder.getFullViwe().setClickable(false);
			}
		}
	}

	/**
	 * Holders receive the listener when they are created, so holders made before this call keep
	 * the earlier value.
	 */
	public void setOnItemClickLitener(
			OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener) {
		this.mOnRecyclerViewItemClickLitener = mOnRecyclerViewItemClickLitener;
	}
}
