/*
 * Feeds a RecyclerView of brand cards from a Goods array. Each card shows one large brand image
 * plus up to three product thumbnails with names, taken from the item's BrandProduct array.
 * onCreateViewHolder sizes these images from the screen width captured at construction, and
 * onBindViewHolder fills them, loading images through ImageLoader with the Activity set by
 * setmActivity. addItems replaces the array wholesale, removeItems drops it, and releaseResource
 * also clears the Activity. A click listener must be registered before holders are created,
 * because each holder checks for it only once, in its constructor.
 */
package com.bratatia.mzyx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.bratatia.mzyx.model.BrandProduct;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

/**
 * 社区品牌广场
* 
*/
public class RvCommunityBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero and binding does nothing.
     */
    private Goods[] lrBrandAcItems;
    /**
     * Passed to every image load; it is null until setmActivity is called and is set back to null
     * by releaseResource.
     */
    private Activity mActivity;

    private OnCommunityBrandClickLitener mOnCommunityBrandClickLitener;
	private Context mContext;
	/**
	 * Screen width in pixels, read once from the application at construction; every image size in
	 * onCreateViewHolder is derived from this stored value.
	 */
	private int screenWidth;
	
	public RvCommunityBrandAdapter(Context context, Goods[] lrBrandAcItems) {
		this.mContext = context;
		this.lrBrandAcItems = lrBrandAcItems;
		screenWidth = com.drarobex.ViewUtils.getScreenWidth(MyApplication.getInstance());
	}
	
	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public class RvCommunityBrandItemViewHolder extends RecyclerView.ViewHolder {
	    private View mLayOut;
	    private View mLayCommunityProduct;
		private ImageView mImgCommunityBrand;

		private ImageView mImgCommunityBrandProduct1;
		private ImageView mImgCommunityBrandProduct2;
		private ImageView mImgCommunityBrandProduct3;

		private TextView mTxtCommunityBrandProduct1;
		private TextView mTxtCommunityBrandProduct2;
		private TextView mTxtCommunityBrandProduct3;
		
		public RvCommunityBrandItemViewHolder(View itemView) {
			super(itemView);
			if(itemView != null) {
				mLayOut = itemView.findViewById(R.id.lay_out);
				mLayOut.setBackgroundColor(Color.WHITE);
				mLayCommunityProduct = itemView.findViewById(R.id.lay_community_product);
				mImgCommunityBrand = (ImageView) itemView.findViewById(R.id.img_community_brand);
	        	
				mImgCommunityBrandProduct1 = (ImageView) itemView.findViewById(R.id.img_community_brand_product1);
				mImgCommunityBrandProduct2 = (ImageView) itemView.findViewById(R.id.img_community_brand_product2);
				mImgCommunityBrandProduct3 = (ImageView) itemView.findViewById(R.id.img_community_brand_product3);
	        	
				mTxtCommunityBrandProduct1 = (TextView) itemView.findViewById(R.id.txt_community_brand_product1);
				mTxtCommunityBrandProduct2 = (TextView) itemView.findViewById(R.id.txt_community_brand_product2);
				mTxtCommunityBrandProduct3 = (TextView) itemView.findViewById(R.id.txt_community_brand_product3);
                // Read only while the holder is being built, so holders created before
                // setOnItemClickLitener stay unclickable; the position reported is the holder's
                // layout position at click time.
                if(mOnCommunityBrandClickLitener != null) {
		        	itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int pos = getLayoutPosition();
							mOnCommunityBrandClickLitener.onItemClick(pos);
						}
					});
                }
            }
		}

		public ImageView getmImgCommunityBrand() {
			return mImgCommunityBrand;
		}

		public ImageView getmImgCommunityBrandProduct1() {
			return mImgCommunityBrandProduct1;
		}

		public ImageView getmImgCommunityBrandProduct2() {
			return mImgCommunityBrandProduct2;
		}

		public ImageView getmImgCommunityBrandProduct3() {
			return mImgCommunityBrandProduct3;
		}

		public TextView getmTxtCommunityBrandProduct1() {
			return mTxtCommunityBrandProduct1;
		}

		public TextView getmTxtCommunityBrandProduct2() {
			return mTxtCommunityBrandProduct2;
		}

		public TextView getmTxtCommunityBrandProduct3() {
			return mTxtCommunityBrandProduct3;
		}

		public View getmLayCommunityProduct() {
			return mLayCommunityProduct;
		}
		
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_brand, parent, false);
        RvCommunityBrandItemViewHolder holder = new RvCommunityBrandItemViewHolder(v);
        
        // 设置图片属性
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams)holder.getmImgCommunityBrand().getLayoutParams();
        imgParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The banner fills the row width and is 0.43 of the screen width high, e.g. 1080 px wide
        // gives (int) 464.4 = 464 px.
        imgParams.height = (int) (screenWidth * 0.43);
        holder.getmImgCommunityBrand().setLayoutParams(imgParams);
        // 设置商品item属性
        // 获取商品图片宽度
        int productItemWidth = (int) ((screenWidth - 
            	(mContext.getResources().getDimension(R.dimen.community_margin_5) * 2.0 + 
            	mContext.getResources().getDimension(R.dimen.community_margin_3_5) * 4.0)) / 3.0);
        // 重新设置值
        LinearLayout.LayoutParams productItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, productItemWidth);
        // Screen width minus two community_margin_5 and four community_margin_3_5 gaps, split into
        // three columns; with 15 and 10 px margins on a 1080 px screen that is (1080 - 70) / 3 =
        // 336 px, used as each thumbnail's height while width matches the parent, and one
        // LayoutParams instance is shared by all three.
        holder.getmImgCommunityBrandProduct1().setLayoutParams(productItemParams);
        holder.getmImgCommunityBrandProduct2().setLayoutParams(productItemParams);
        holder.getmImgCommunityBrandProduct3().setLayoutParams(productItemParams);
        return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RvCommunityBrandItemViewHolder mHolder = (RvCommunityBrandItemViewHolder) holder;
		// Binds only when the array has elements; position stays within it because getItemCount
		// reads the same array.
		if(ArrayUtils.hasElements(lrBrandAcItems)) {
	    	Goods item = lrBrandAcItems[position];
	    	BrandProduct[] bpArr = item.getProducts();
	    	ImageLoader.loadResizedImageWithPlaceholder(getmActivity(), 
	    			item.getImageUrl(), mHolder.getmImgCommunityBrand(), 600);
			// With no products the product strip is hidden, and otherwise it is shown again, since
			// a recycled holder may have been hidden.
			if(ArrayUtils.hasElements(bpArr)) {
				ViewUtils.show(mHolder.getmLayCommunityProduct());
				// Slots 2 and 3 are cleared first because a recycled holder may still show an
				// earlier brand's products while this brand has fewer than three; slot 1 is always
				// overwritten when the array has elements.
				mHolder.getmImgCommunityBrandProduct2().setImageDrawable(null);
				mHolder.getmTxtCommunityBrandProduct2().setText("");
				mHolder.getmImgCommunityBrandProduct3().setImageDrawable(null);
				mHolder.getmTxtCommunityBrandProduct3().setText("");
		    	for(int i = 0; i < bpArr.length; i++) {
		    		// Only the first three products are shown; returning ends the whole bind, and
		    		// no work follows the loop.
		    		if(i > 2) {
		    			return;
		    		}
		    		BrandProduct bpItem = bpArr[i];
		    		if(i == 0) {
		    			ImageLoader.loadResizedImageWithPlaceholder(getmActivity(), 
		    					bpItem.getImageUrl(), mHolder.getmImgCommunityBrandProduct1(), 300);
		    			mHolder.getmTxtCommunityBrandProduct1().setText(bpItem.getName());
		    		} else if(i == 1) {
		    			ImageLoader.loadResizedImageWithPlaceholder(getmActivity(), 
		    					bpItem.getImageUrl(), mHolder.getmImgCommunityBrandProduct2(), 300);
		    			mHolder.getmTxtCommunityBrandProduct2().setText(bpItem.getName());
		    		} else if(i == 2) {
		    			ImageLoader.loadResizedImageWithPlaceholder(getmActivity(), 
		    					bpItem.getImageUrl(), mHolder.getmImgCommunityBrandProduct3(), 300);
		    			mHolder.getmTxtCommunityBrandProduct3().setText(bpItem.getName());
		    		}
		    	}
			} else {
				ViewUtils.hide(mHolder.getmLayCommunityProduct());
			}
		}
	}

	@Override
	public int getItemCount() {
		return ArrayUtils.hasElements(lrBrandAcItems) ? lrBrandAcItems.length : 0;
	}

	public void addItems(Goods[] lrBrandAcItems) {
		this.lrBrandAcItems = lrBrandAcItems;
		notifyDataSetChanged();
	}
	
	public void removeItems() {
		// The count is taken before the array is nulled so the removal notice covers the old rows;
		// afterwards getItemCount returns zero.
		int count = getItemCount();
		this.lrBrandAcItems = null;
		notifyItemRangeRemoved(0, count);
	}

	public void releaseResource() {
		// After this, any further bind hands ImageLoader a null Activity.
		removeItems();
		setmActivity(null);
	}
	
	public interface OnCommunityBrandClickLitener {
		void onItemClick(int position);
	}
	
	public void setOnItemClickLitener(OnCommunityBrandClickLitener mOnCommunityBrandClickLitener) {
        this.mOnCommunityBrandClickLitener = mOnCommunityBrandClickLitener;
    }
}
