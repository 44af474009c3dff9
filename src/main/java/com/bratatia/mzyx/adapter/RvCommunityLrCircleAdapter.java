/*
 * Feeds a RecyclerView of circle entries from a Goods array, each row showing one wide image and
 * the title of the item's period. onCreateViewHolder gives the image a height derived from the
 * screen width captured at construction, and onBindViewHolder loads the image through ImageLoader
 * with the Activity from setmActivity. addItems replaces the array, removeItems empties it, and
 * releaseResource also clears the Activity. A click listener set after a holder is built never
 * reaches that holder.
 */
package com.bratatia.mzyx.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.util.ArrayUtils;
import com.drarobex.ViewUtils;

/**
 * 社区另荣圈列表
* 
*/
public class RvCommunityLrCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Goods[] lrCircleAcItems;
    private Activity mActivity;
    
    /**
     * Checked only in the holder constructor, so it must be set before the RecyclerView creates
     * holders.
     */
    private OnCommunityLrCircleClickLitener mOnCommunityLrCircleClickLitener;
	private Context mContext;
	/**
	 * Screen width in pixels, read once from the application at construction.
	 */
	private int screenWidth;

	public RvCommunityLrCircleAdapter(Context context, Goods[] lrCircleAcItems) {
		this.mContext = context;
		this.lrCircleAcItems = lrCircleAcItems;
		screenWidth = ViewUtils.getScreenWidth(MyApplication.getInstance());
	}
	
	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public class RvCommunityLrCircleItemViewHolder extends RecyclerView.ViewHolder {
		private ImageView mImgCommunityLrcircle;
		private TextView mTxtCommunityLrcircle;
		
		public RvCommunityLrCircleItemViewHolder(View itemView) {
			super(itemView);
			if(itemView != null) {
				mImgCommunityLrcircle = (ImageView) itemView.findViewById(R.id.img_community_lrcircle);
	        	mTxtCommunityLrcircle = (TextView) itemView.findViewById(R.id.txt_community_lrcircle);
                if(mOnCommunityLrCircleClickLitener != null) {
                	itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int pos = getLayoutPosition();
							mOnCommunityLrCircleClickLitener.onItemClick(pos);
						}
					});
                }
            }
		}

		public ImageView getmImgCommunityLrcircle() {
			return mImgCommunityLrcircle;
		}

		public TextView getmTxtCommunityLrcircle() {
			return mTxtCommunityLrcircle;
		}

	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_lrcircle, parent, false);
        RvCommunityLrCircleItemViewHolder holder = new RvCommunityLrCircleItemViewHolder(v);
        
        // 设置图片属性
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams)holder.getmImgCommunityLrcircle().getLayoutParams();
        imgParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The height is 0.43 of the row width left after one community_margin_10 on each side;
        // with a 30 px margin on a 1080 px screen that is (1080 - 60) * 0.43 = 438.6, truncated to
        // 438 px.
        imgParams.height = (int) ((screenWidth - mContext.getResources().getDimension(R.dimen.community_margin_10) * 2) * 0.43);
        holder.getmImgCommunityLrcircle().setLayoutParams(imgParams);
        return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RvCommunityLrCircleItemViewHolder mHolder = (RvCommunityLrCircleItemViewHolder) holder;
		// Binds only when the array has elements; otherwise getItemCount returns zero, so no
		// position is requested.
		if(ArrayUtils.hasElements(lrCircleAcItems)) {
	    	Goods item = lrCircleAcItems[position];
	    	ImageLoader.loadResizedImageWithPlaceholder(getmActivity(), item.getImageUrl(), 
	    			mHolder.getmImgCommunityLrcircle(), 600);
	    	// Every item must carry a non-null period for its title.
	    	mHolder.getmTxtCommunityLrcircle().setText(item.getPeriod().getTitle());
		}
	}

	@Override
	public int getItemCount() {
		return ArrayUtils.hasElements(lrCircleAcItems) ? lrCircleAcItems.length : 0;
	}

	public void addItems(Goods[] lrCircleAcItems) {
		this.lrCircleAcItems = lrCircleAcItems;
		notifyDataSetChanged();
	}
	
	public void removeItems() {
		// The old size is kept before clearing so notifyItemRangeRemoved covers every row that was
		// shown.
		int count = getItemCount();
		this.lrCircleAcItems = null;
		notifyItemRangeRemoved(0, count);
	}

	public void releaseResource() {
		removeItems();
		// Clearing the Activity after emptying the list means any later bind passes null to
		// ImageLoader.
		setmActivity(null);
	}
	
	public interface OnCommunityLrCircleClickLitener {
		void onItemClick(int position);
	}
	
	public void setOnItemClickLitener(OnCommunityLrCircleClickLitener mOnCommunityLrCircleClickLitener) {
        this.mOnCommunityLrCircleClickLitener = mOnCommunityLrCircleClickLitener;
    }
	
}
