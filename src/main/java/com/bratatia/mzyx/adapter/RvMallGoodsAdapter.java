/*
 * Feeds a RecyclerView with a fixed two-row header followed by a grid of goods. Position 0 holds
 * an auto-scrolling banner whose pages come from a BannerMallGoodsAdapter, position 1 holds a
 * closable rebate tip, and positions 2 and up map to tmallGoodsArr[position - 2]. Callers push
 * data through addHeader, addTabHeader and addItems, each of which updates fields and notifies
 * only the affected rows. The rebate limits maxRebate and rebateRatio are shared by the tip text,
 * each item's rebate label and the banner adapter. setmFragment and setOnItemClickLitener are read
 * when holders are created, so they must be called before the list first lays out.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.MallSelectGoods;
import com.bratatia.mzyx.ui.AutoScrollViewPager;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;

import java.util.LinkedList;
import java.util.List;

public class RvMallGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Replaced each time a banner header holder is created, so binding always feeds the most
	 * recently created banner adapter.
	 */
	private BannerMallGoodsAdapter bannerMallGoodsAdapter;

	/**
	 * Banner data; null or empty hides the whole banner area when position 0 is bound.
	 */
	private MallSelectGoods[] mallSelectGoods;

	/**
	 * Only goods whose getType() is 3 are kept here by addItems; item row n shows element n - 2.
	 */
	private Goods2[] tmallGoodsArr;

	private Context mContext;
	private int screenWidth;
	private int imgSize;
	/**
	 * Starts true and is reset to true by removeItemsAndHeader; false collapses row 1 to zero
	 * height.
	 */
	private boolean showTip = true;
	private View.OnClickListener mListener;
	/**
	 * Caps every displayed rebate and also replaces a rebate that cannot be parsed.
	 */
	private int maxRebate = 100;
	private double rebateRatio = 0.05;
	private Fragment mFragment;

	/**
	 * These constants double as the adapter positions of the two header rows, which is why
	 * positions are compared against them directly.
	 */
	private static final int TYPE_HEADER_NORMAL = 0;
	private static final int TYPE_HEADER_TIP = 1;
	private static final int TYPE_ITEM = 2;

	public RvMallGoodsAdapter(Context mContext, MallSelectGoods[] mallSelectGoods, Goods2[] tmallGoodsArr,
			View.OnClickListener mListener, int imgSize) {
		super();
		this.mContext = mContext;
		this.screenWidth = com.drarobex.ViewUtils.getScreenWidth(MyApplication.getInstance());
		this.imgSize = imgSize;
		this.mallSelectGoods = mallSelectGoods;
		this.tmallGoodsArr = tmallGoodsArr;
		this.mListener = mListener;
	}

	/**
	 * Rebinds only row 1, where the tip lives.
	 */
	public void setShowTip(boolean showTip) {
		this.showTip = showTip;
		notifyItemChanged(1);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		// Clears the banner pager's child page views when its holder is recycled.
		if (holder instanceof MallGoodsHeaderViewHolder) {
			MallGoodsHeaderViewHolder mallGoodsHeaderViewHolder = (MallGoodsHeaderViewHolder) holder;
			if (mallGoodsHeaderViewHolder.getmMallGoodsBannerViewPager() != null) {
				mallGoodsHeaderViewHolder.getmMallGoodsBannerViewPager().removeAllViews();
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_HEADER_NORMAL) {
			View bannerView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_mall_goods_header, parent, false);
			MallGoodsHeaderViewHolder mallGoodsHeaderViewHolder = new MallGoodsHeaderViewHolder(bannerView);
			holder = mallGoodsHeaderViewHolder;
			ViewUtils.setWhiteBackground(mallGoodsHeaderViewHolder.getmLayTmallGoodsTip());
			mallGoodsHeaderViewHolder.getmLayTmallGoodsTip().setOnClickListener(mListener);
			// Fragment, rebateRatio and maxRebate are captured now, so later changes through
			// addHeader or addTabHeader do not reach this banner adapter.
			bannerMallGoodsAdapter = new BannerMallGoodsAdapter(mContext, getmFragment(), null, mListener, rebateRatio,
					maxRebate);
			mallGoodsHeaderViewHolder.getmMallGoodsBannerViewPager().setAdapter(bannerMallGoodsAdapter);
			mallGoodsHeaderViewHolder.getmMallGoodsBannerViewPager().setOffscreenPageLimit(2);
			mallGoodsHeaderViewHolder.getmMallGoodsIndicatorBanner()
					.setViewPager(mallGoodsHeaderViewHolder.getmMallGoodsBannerViewPager());
			// The banner advances every 5000 ms.
			mallGoodsHeaderViewHolder.getmMallGoodsBannerViewPager().startAutoScroll(5000);
			mallGoodsHeaderViewHolder.getmMallGoodsBannerViewPager().setInterval(5000);
		} else if (viewType == TYPE_HEADER_TIP) {
			View tmalltipheaderView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_mall_goods_tip_header, parent, false);
			MallGoodsTmallTipHeaderViewHolder mallGoodsTmallTipHeaderViewHolder = new MallGoodsTmallTipHeaderViewHolder(
					tmalltipheaderView);
			holder = mallGoodsTmallTipHeaderViewHolder;
			mallGoodsTmallTipHeaderViewHolder.getmImgTmalltipClose().setOnClickListener(mListener);
		} else if (viewType == TYPE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mallgoods_item, parent, false);
			holder = new MallGoodsItemViewHolder(view);
		} else {
			// Only the three declared types can reach here, since getItemViewType returns nothing
			// else.
			throw new RuntimeException("there is no type that matches the type " + viewType
					+ " + make sure your using types correctly");
		}
		return holder;
	}

	/**
	 * True only for positions 0 and 1.
	 */
	public boolean isPositionHeader(int position) {
		return (position == TYPE_HEADER_NORMAL || position == TYPE_HEADER_TIP);
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 each get their own header type; every later position is a goods row.
		if (position == TYPE_HEADER_NORMAL) {
			return TYPE_HEADER_NORMAL;
		} else if (position == TYPE_HEADER_TIP) {
			return TYPE_HEADER_TIP;
		}
		return TYPE_ITEM;
	}

	public Fragment getmFragment() {
		return mFragment;
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	/**
	 * Replaces the banner data and rebinds row 0, which pushes it into the banner adapter.
	 */
	public void addHeader(MallSelectGoods[] mallSelectGoods, int maxRebate) {
		this.mallSelectGoods = mallSelectGoods;
		this.maxRebate = maxRebate;
		notifyItemChanged(TYPE_HEADER_NORMAL);
	}

	/**
	 * Changes the ratio and cap shown in the tip text and rebinds row 1.
	 */
	public void addTabHeader(double rebateRatio, int maxRebate) {
		this.rebateRatio = rebateRatio;
		this.maxRebate = maxRebate;
		notifyItemChanged(TYPE_HEADER_TIP);
	}

	public void addItems(Goods2[] mGoodsList, int imgSize, int maxRebate) {
		this.imgSize = imgSize;
		this.maxRebate = maxRebate;
		// A null or empty batch still updates imgSize and maxRebate but inserts nothing.
		if (mGoodsList != null && mGoodsList.length > 0) {
			if (tmallGoodsArr == null || tmallGoodsArr.length == 0) {
				List<Goods2> arrayList = new LinkedList<Goods2>();
				for (int i = 0; i < mGoodsList.length; i++) {
					// Only goods of type 3 are kept; others are dropped from the list.
					if (mGoodsList[i].getType() == 3) {
						arrayList.add(mGoodsList[i]);
					}
				}
				tmallGoodsArr = arrayList.toArray(new Goods2[arrayList.size()]);
				arrayList.clear();
				// The first batch is inserted right after the two headers, starting at position 2.
				notifyItemRangeInserted(TYPE_HEADER_TIP + 1, tmallGoodsArr.length);
			} else {
				// Adapter position just past the current last item, e.g. 2 + 4 = 6 when 4 goods
				// are shown.
				int count = TYPE_HEADER_TIP + 1 + tmallGoodsArr.length;
				List<Goods2> arrayList = new LinkedList<Goods2>();
				// Existing items are copied first so the new batch is appended after them in
				// order.
				for (int i = 0; i < tmallGoodsArr.length; i++) {
					if (tmallGoodsArr[i].getType() == 3) {
						arrayList.add(tmallGoodsArr[i]);
					}
				}
				for (int i = 0; i < mGoodsList.length; i++) {
					if (mGoodsList[i].getType() == 3) {
						arrayList.add(mGoodsList[i]);
					}
				}
				// The list is never smaller than the old array, so toArray returns a fresh array
				// when it grows and reuses the old one when no goods were added.
				tmallGoodsArr = arrayList.toArray(tmallGoodsArr);
				arrayList.clear();
				// Example: 4 existing goods and a batch of 5 with 3 of type 3 gives 7 goods, so 7
				// + 2 - 6 = 3 rows are inserted at position 6.
				notifyItemRangeInserted(count, TYPE_HEADER_TIP + 1 + tmallGoodsArr.length - count);
			}
		}
	}

	/**
	 * Takes an index into the goods array, not an adapter position; returns null when there is no
	 * array or the index is past its end.
	 */
	public Goods2 getItem(int position) {
		if (tmallGoodsArr != null && position < tmallGoodsArr.length) {
			return tmallGoodsArr[position];
		} else {
			return null;
		}
	}

	/**
	 * Drops all goods and banner data and shows the tip again, leaving only the two header rows in
	 * getItemCount.
	 */
	public void removeItemsAndHeader() {
		tmallGoodsArr = null;
		mallSelectGoods = null;
		showTip = true;
		if (bannerMallGoodsAdapter != null) {
			bannerMallGoodsAdapter.releaseSources();
		}
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MallGoodsHeaderViewHolder) {
			MallGoodsHeaderViewHolder mallGoodsHeaderViewHolder = (MallGoodsHeaderViewHolder) holder;
			// Banner data is pushed into the banner adapter on every bind of row 0.
			if (ArrayUtils.hasElements(mallSelectGoods)) {
				ViewUtils.show(mallGoodsHeaderViewHolder.getmLayMallGoodsBannerout());
				bannerMallGoodsAdapter.changeItems(mallSelectGoods);
			} else {
				ViewUtils.hide(mallGoodsHeaderViewHolder.getmLayMallGoodsBannerout());
			}
		} else if (holder instanceof MallGoodsTmallTipHeaderViewHolder) {
			MallGoodsTmallTipHeaderViewHolder mallGoodsTmallTipHeaderViewHolder = (MallGoodsTmallTipHeaderViewHolder) holder;
			if (showTip) {
				ViewUtils.show(mallGoodsTmallTipHeaderViewHolder.getmLayTmalltip());
				mallGoodsTmallTipHeaderViewHolder.getmLayTmalltip().setVisibility(View.VISIBLE);
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mallGoodsTmallTipHeaderViewHolder
						.getmLayTmalltip().getLayoutParams();
				layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
				// The tip height scales with the screen, e.g. 0.08533 × 1080 px ≈ 92 px.
				layoutParams.height = (int) (0.08533333333333333 * screenWidth);
				mallGoodsTmallTipHeaderViewHolder.getmLayTmalltip().setLayoutParams(layoutParams);
				mallGoodsTmallTipHeaderViewHolder.getmTxtTmallGoodsTip()
						.setText("APP下单确认收货后领取返利" + (rebateRatio * 100) + "%，最高" + maxRebate + "元");
			} else {
				ViewUtils.hide(mallGoodsTmallTipHeaderViewHolder.getmLayTmalltip());
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mallGoodsTmallTipHeaderViewHolder
						.getmLayTmalltip().getLayoutParams();
				// Collapsing to zero height hides the tip while keeping it at position 1, so item
				// positions do not shift.
				layoutParams.height = 0;
				mallGoodsTmallTipHeaderViewHolder.getmLayTmalltip().setLayoutParams(layoutParams);
			}
		} else if (holder instanceof MallGoodsItemViewHolder) {
			MallGoodsItemViewHolder mallGoodsItemViewHolder = (MallGoodsItemViewHolder) holder;
			// Guards against an empty array, since items start after the two header rows.
			if (ArrayUtils.hasElements(tmallGoodsArr) && (position > TYPE_HEADER_TIP)) {
				mallGoodsItemViewHolder.getmLayMallgoodsTmallOut().setVisibility(View.VISIBLE);
				// Adapter position minus the two header rows, e.g. position 2 shows element 0.
				Goods2 goods = tmallGoodsArr[position - TYPE_HEADER_TIP - 1];
				ImageLoader.loadResizedImageWithPlaceholder(getmFragment(), goods.getImageUrl(),
						mallGoodsItemViewHolder.getmImgMallgoodsTmall(), imgSize);

				// Zero or negative stock shows the sold-out overlay; the else branch clears it
				// from a reused holder.
				if (goods.getStock() <= 0) {
					mallGoodsItemViewHolder.getmImgMallgoodsTmallSoldout().setVisibility(View.VISIBLE);
				} else {
					mallGoodsItemViewHolder.getmImgMallgoodsTmallSoldout().setVisibility(View.GONE);
				}
				// The span uses the title view's current text size in pixels.
				int textsize = (int) mallGoodsItemViewHolder.getmTxtMallgoodsTmallTitle().getTextSize();
				// 前面的“返利”标签：白字红底
				SpannableStringBuilder style = new SpannableStringBuilder(" 返利 ");
				style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, " 返利 ".length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.red1)), 0,
						" 返利 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString spannableString = new SpannableString(goods.getTitle());
				spannableString.setSpan(new AbsoluteSizeSpan(textsize), 0, spannableString.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				// The " 返利 " label is placed ahead of the title, and every literal "[返利]" is
				// removed from the title itself.
				style.append(spannableString.toString().replaceAll("\\[返利\\]", ""));// 去除标题中的[返利]
				mallGoodsItemViewHolder.getmTxtMallgoodsTmallTitle().setText(style);

				mallGoodsItemViewHolder.getmTxtTmallgoodsPrice()
						.setText("￥" + ArrayUtils.trimTrailingZeros(ArrayUtils.formatDecimal(".##", goods.getPrice())));
				double rebate;
				try {
					double priceDouble = Double.parseDouble(goods.getPrice());
					double rateDouble = Double.parseDouble(ArrayUtils.nullSafeString(goods.getRebateRate()));
					// The rate is read as a percentage, e.g. price 59.9 and rate 8 give 4.792.
					rebate = priceDouble * rateDouble / 100;
					MathUtils.round(rebate, 2);
				} catch (Exception e) {
					rebate = maxRebate;
				}
				mallGoodsItemViewHolder.getmTxtTmallgoodsRebate()
						.setText("最高返¥" + ArrayUtils.trimTrailingZeros(MathUtils.round(rebate < maxRebate ? rebate : maxRebate, 2) + ""));
			} else {
				// Hides the row when no goods are available for it.
				mallGoodsItemViewHolder.getmLayMallgoodsTmallOut().setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// There are always two header rows, plus one row per goods element.
		return ArrayUtils.hasElements(tmallGoodsArr) ? tmallGoodsArr.length
				+ (TYPE_HEADER_TIP + 1) : (TYPE_HEADER_TIP + 1);
	}

	/**
	 * 头部广告栏
	 */
	public class MallGoodsHeaderViewHolder extends RecyclerView.ViewHolder {
		private View mLayMallGoodsBannerout;
		private AutoScrollViewPager mMallGoodsBannerViewPager;
		private CirclePageIndicator mMallGoodsIndicatorBanner;
		private View mLayTmallGoodsTip;

		public MallGoodsHeaderViewHolder(View view) {
			super(view);
			// Each view is looked up once here, so binding never searches the layout tree.
			if (view != null) {
				mLayMallGoodsBannerout = view.findViewById(R.id.lay_mall_goods_bannerout);
				mMallGoodsBannerViewPager = (AutoScrollViewPager) view.findViewById(R.id.mall_goods_banner_viewPager);
				mMallGoodsIndicatorBanner = (CirclePageIndicator) view.findViewById(R.id.mall_goods_indicator_banner);
				mLayTmallGoodsTip = view.findViewById(R.id.lay_tmall_goods_tip);
			}
		}

		public View getmLayMallGoodsBannerout() {
			return mLayMallGoodsBannerout;
		}

		public AutoScrollViewPager getmMallGoodsBannerViewPager() {
			return mMallGoodsBannerViewPager;
		}

		public CirclePageIndicator getmMallGoodsIndicatorBanner() {
			return mMallGoodsIndicatorBanner;
		}

		public View getmLayTmallGoodsTip() {
			return mLayTmallGoodsTip;
		}

	}

	/**
	 * 顶部提示
	 */
	public class MallGoodsTmallTipHeaderViewHolder extends RecyclerView.ViewHolder {
		private View mLayTmalltip;
		private TextView mTxtTmallGoodsTip;
		private ImageView mImgTmalltipClose;

		public MallGoodsTmallTipHeaderViewHolder(View view) {
			super(view);
			if (view != null) {
				mLayTmalltip = view.findViewById(R.id.lay_tmalltip);
				// Fixes the tip background once when the holder is built, not on each bind.
				mLayTmalltip.setBackgroundColor(mContext.getResources().getColor(R.color.mall_tmalltip));
				mTxtTmallGoodsTip = (TextView) view.findViewById(R.id.txt_tmall_goods_tip);
				mImgTmalltipClose = (ImageView) view.findViewById(R.id.img_tmalltip_close);
			}
		}

		public View getmLayTmalltip() {
			return mLayTmalltip;
		}

		public TextView getmTxtTmallGoodsTip() {
			return mTxtTmallGoodsTip;
		}

		public ImageView getmImgTmalltipClose() {
			return mImgTmalltipClose;
		}

	}

	/**
	 * 一条item
	 */
	public class MallGoodsItemViewHolder extends RecyclerView.ViewHolder {

		private View mLayMallgoodsTmallOut;
		private View mLayTmallgoodsPic;
		private View mLayMallgoodsTmallBottom;
		private ImageView mImgMallgoodsTmall;
		private ImageView mImgMallgoodsTmallSoldout;
		private TextView mTxtMallgoodsTmallTitle;
		private TextView mTxtTmallgoodsPrice;
		private TextView mTxtTmallgoodsRebate;

		public MallGoodsItemViewHolder(View view) {
			super(view);
			if (view != null) {
				mLayMallgoodsTmallOut = view.findViewById(R.id.lay_mallgoods_tmall_out);
				// The goods container gets a white background when its holder is built.
				ViewUtils.setWhiteBackground(mLayMallgoodsTmallOut);
				mLayTmallgoodsPic = view.findViewById(R.id.lay_tmallgoods_pic);
				mLayMallgoodsTmallBottom = view.findViewById(R.id.lay_mallgoods_tmall_bottom);
				mImgMallgoodsTmall = (ImageView) view.findViewById(R.id.img_mallgoods_tmall);
				mImgMallgoodsTmallSoldout = (ImageView) view.findViewById(R.id.img_mallgoods_tmall_soldout);
				mTxtMallgoodsTmallTitle = (TextView) view.findViewById(R.id.txt_mallgoods_tmall_title);
				mTxtTmallgoodsPrice = (TextView) view.findViewById(R.id.txt_tmallgoods_price);
				mTxtTmallgoodsRebate = (TextView) view.findViewById(R.id.txt_tmallgoods_rebate);
				// The listener is checked only when the holder is built, so holders created before
				// setOnItemClickLitener never report clicks.
				if (mOnMallGoodsTmallGoodsItemClickLitener != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int pos = getLayoutPosition();
							// Converts the layout position to a goods index by subtracting the two
							// header rows, matching getItem.
							mOnMallGoodsTmallGoodsItemClickLitener.onItemClick(pos - TYPE_HEADER_TIP - 1);
						}
					});
				}
			}
		}

		public View getmLayMallgoodsTmallOut() {
			return mLayMallgoodsTmallOut;
		}

		public View getmLayMallgoodsTmallBottom() {
			return mLayMallgoodsTmallBottom;
		}

		public ImageView getmImgMallgoodsTmall() {
			return mImgMallgoodsTmall;
		}

		public ImageView getmImgMallgoodsTmallSoldout() {
			return mImgMallgoodsTmallSoldout;
		}

		public TextView getmTxtMallgoodsTmallTitle() {
			return mTxtMallgoodsTmallTitle;
		}

		public TextView getmTxtTmallgoodsPrice() {
			return mTxtTmallgoodsPrice;
		}

		public TextView getmTxtTmallgoodsRebate() {
			return mTxtTmallgoodsRebate;
		}

		public View getmLayTmallgoodsPic() {
			return mLayTmallgoodsPic;
		}

	}

	// 点击事件
	private OnMallGoodsTmallGoodsItemClickLitener mOnMallGoodsTmallGoodsItemClickLitener;

	public interface OnMallGoodsTmallGoodsItemClickLitener {
		void onItemClick(int position);
	}

	/**
	 * Must be set before item holders are created, because each holder reads this field only in
	 * its constructor.
	 */
	public void setOnItemClickLitener(OnMallGoodsTmallGoodsItemClickLitener mOnMallGoodsTmallGoodsItemClickLitener) {
		this.mOnMallGoodsTmallGoodsItemClickLitener = mOnMallGoodsTmallGoodsItemClickLitener;
	}

}
