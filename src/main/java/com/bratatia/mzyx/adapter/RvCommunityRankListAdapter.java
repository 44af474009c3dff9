/*
 * Binds a ranked RecyclerView list of Goods, where each row draws its picture, title, price and
 * remark from the item's nested Goods2. The list starts empty and is filled by addItems, which
 * replaces the array. removeItems and releaseItems empty it, and releaseItems also clears the
 * Fragment that onBindViewHolder passes to ImageLoader. The first three positions get rank badge
 * icons, and every later position hides the badge. A click listener is attached only to holders
 * built after setOnItemClickLitener.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

/**
 * 社区排行榜列表
* 
*/
public class RvCommunityRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until addItems is called, so a newly constructed adapter reports zero items.
     */
    private Goods[] lrRankListAcItems;
    private OnCommunityRankListClickLitener mOnCommunityRankListClickLitener;

	private Context mContext;
	/**
	 * Handed to ImageLoader on every bind; it is null until setFragment is called and again after
	 * releaseItems.
	 */
	private Fragment fragment;
	private int screenWidth;

	public RvCommunityRankListAdapter(Context context) {
		this.mContext = context;
		screenWidth = com.drarobex.ViewUtils.getScreenWidth(context);
	}
	
	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
	
	public class RvCommunityRLItemViewHolder extends RecyclerView.ViewHolder {
		private ImageView mImgRanklistGood;
		private ImageView mImgRanklistPos;
		private TextView mTxtTitle;
		private TextView mTxtPrice;
		private TextView mTxtRemark;
		
		public RvCommunityRLItemViewHolder(View itemView) {
			super(itemView);
			if(itemView != null) {
				mImgRanklistGood = (ImageView) itemView.findViewById(R.id.img_ranklist_good);
				mImgRanklistPos = (ImageView) itemView.findViewById(R.id.img_ranklist_pos);
	        	mTxtTitle = (TextView) itemView.findViewById(R.id.txt_title);
	        	mTxtPrice = (TextView) itemView.findViewById(R.id.txt_price);
	        	mTxtRemark = (TextView) itemView.findViewById(R.id.txt_remark);
                // Evaluated once per holder at construction, so the listener has to be registered
                // before rows are created.
                if(mOnCommunityRankListClickLitener != null) {
                	itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int pos = getLayoutPosition();
							mOnCommunityRankListClickLitener.onItemClick(pos);
						}
					});
                }
            }
		}

		public ImageView getmImgRanklistGood() {
			return mImgRanklistGood;
		}

		public ImageView getmImgRanklistPos() {
			return mImgRanklistPos;
		}

		public TextView getmTxtTitle() {
			return mTxtTitle;
		}

		public TextView getmTxtPrice() {
			return mTxtPrice;
		}

		public TextView getmTxtRemark() {
			return mTxtRemark;
		}

	}
	
	@Override
	public int getItemCount() {
		return ArrayUtils.hasElements(lrRankListAcItems) ? lrRankListAcItems.length : 0;
	}

	public void addItems(Goods[] lrRankListAcItems) {
		this.lrRankListAcItems = lrRankListAcItems;
		notifyDataSetChanged();
	}
	
	public void removeItems() {
		// The old size is captured before the array is nulled so the removal notice covers every
		// shown row.
		int count = getItemCount();
		this.lrRankListAcItems = null;
		notifyItemRangeRemoved(0, count);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_ranklist_in, parent, false);
        return new RvCommunityRLItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RvCommunityRLItemViewHolder mHolder = (RvCommunityRLItemViewHolder) holder;
		if(ArrayUtils.hasElements(lrRankListAcItems)) {
	    	Goods item = lrRankListAcItems[position];
	    	// All text and the image come from the goods object, so each item needs a non-null
	    	// goods.
	    	Goods2 goods2Item = item.getGoods();
	    	
	    	// Only the first entry of the comma-separated images string is loaded, e.g.
	    	// "a.jpg,b.jpg" gives a.jpg; split with limit -1 returns at least one element for any
	    	// string, so index 0 exists even for an empty one.
	    	ImageLoader.loadResizedImageWithPlaceholder(getFragment(), 
	    			goods2Item.getImages().split(",", -1)[0], mHolder.getmImgRanklistGood(), 200);
	    	// Badges depend on the adapter position, not on the item: positions 0, 1 and 2 get
	    	// rank icons 1 to 3. The default branch hides the badge because a recycled holder may
	    	// still carry one from a top-three row.
	    	switch (position) {
			case 0:
				ViewUtils.show(mHolder.getmImgRanklistPos());
				mHolder.getmImgRanklistPos().setImageResource(R.drawable.icon_rank_1);
				break;
			case 1:
				ViewUtils.show(mHolder.getmImgRanklistPos());
				mHolder.getmImgRanklistPos().setImageResource(R.drawable.icon_rank_2);
				break;
			case 2:
				ViewUtils.show(mHolder.getmImgRanklistPos());
				mHolder.getmImgRanklistPos().setImageResource(R.drawable.icon_rank_3);
				break;
			default:
				ViewUtils.hide(mHolder.getmImgRanklistPos());
				break;
			}
	    	mHolder.getmTxtTitle().setText(goods2Item.getTitle());
	    	// The price is appended as is after a fixed label, with no number formatting.
	    	mHolder.getmTxtPrice().setText("参考价:" + goods2Item.getPrice());
	    	mHolder.getmTxtRemark().setText(goods2Item.getRemark());
		}
	}
	
	public void releaseItems() {
		removeItems();
		setFragment(null);
	}
	
	public interface OnCommunityRankListClickLitener {
		void onItemClick(int position);
	}
	
	public void setOnItemClickLitener(OnCommunityRankListClickLitener mOnCommunityRankListClickLitener) {
        this.mOnCommunityRankListClickLitener = mOnCommunityRankListClickLitener;
    }
	
}
