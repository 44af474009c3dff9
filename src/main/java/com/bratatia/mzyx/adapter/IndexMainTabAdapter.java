/*
 * Feeds a single vertical RecyclerView on the main tab with four fixed header rows followed by one
 * row per brand-sale goods entry. Position 0 is an auto-scrolling banner pager, 1 shows login
 * state and balances, 2 holds quick-entry icons, a spare banner image and a horizontal limited-buy
 * list, 3 is the brand-sale title image, and positions 4 and up map to goods index position minus
 * 4. Callers push new data through the addOrChange methods, which compare against the current
 * arrays and notify only the rows that differ. Click handling is delegated to three listeners
 * supplied by the caller, with views tagged by position so a listener can locate the data behind a
 * click.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.BrandProduct;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.LimitBuyItem;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.ui.AutoScrollViewPager;
import com.bratatia.mzyx.ui.RatioImageView;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.TimeFormatUtil;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;
import com.drarobex.ViewHolder;

/**
 * Row view types equal the header positions they serve, so a type constant can also be passed to
 * notifyItemChanged as a position.
 */
public class IndexMainTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER_BANNER = 0;
	private static final int TYPE_HEADER_ACOUNTINFO = 1;
	private static final int TYPE_HEADER_OTHERINFO = 2;
	private static final int TYPE_HEADER_TAB = 3;
	private static final int TYPE_ITEM_BRAND_SALE = 4;

	private Context context;
	/**
	 * Banner pager entries; null or empty hides the banner row's content.
	 */
	private OrderDetail[] bannerAcItems;
	/**
	 * Carries the banner height/width ratio read by setBannerData; it is only read when
	 * bannerAcItems is non-null.
	 */
	private Item bannerAcList;
	private OrderDetail[] quickEntryAcItems;
	private OrderDetail[] spareBannerAcItems;
	private Goods[] brandSpecialSellAcItems;
	/**
	 * Supplies the title image for the brand-sale header row at position 3.
	 */
	private Item brandSpecialSellAcList;
	/**
	 * Height as a fraction of screen width for the banner, e.g. 0.54 on a 1080 px wide screen
	 * gives (int) 583.2 = 583 px.
	 */
	private double bannerRatio;
	/**
	 * Ratio before the latest setBannerData call; binding resizes the banner only when it differs
	 * from bannerRatio.
	 */
	private double lastBannerRatio;
	private LimitBuyItem[] limitBuyAcs;
	private int screenWidth;
	private OnClickListener mListener;
	private GlideBannerAdapter mBannersAdapter;
	private OnClickListener quickEntryClickListener;
	private OnClickListener brandSpecialSellProductClickListener;
	private Fragment mFragment;

	/**
	 * Offset in milliseconds added to the device clock to pick the active limited-buy item; 0 when
	 * no offset is stored.
	 */
	long timeDiffService = 0;

	/**
	 * gvSales and clAc become the brand-sale goods and their title source, and the banner pair
	 * goes through setBannerData so both ratio fields are initialised before any holder is
	 * created.
	 */
	public IndexMainTabAdapter(Context context, OrderDetail[] bannerAcItems, Item bannerAcList,
			OrderDetail[] quickEntryAcItems, OrderDetail[] spareBannerAcItems, LimitBuyItem[] limitBuyAcs, Goods[] gvSales, Item clAc,
			OnClickListener mListener, OnClickListener quickEntryClickListener, OnClickListener brandSpecialSellProductClickListener){
		this.context = context;
		setBannerData(bannerAcItems, bannerAcList);
		this.quickEntryAcItems = quickEntryAcItems;
		this.spareBannerAcItems = spareBannerAcItems;
		this.brandSpecialSellAcItems = gvSales;
		this.brandSpecialSellAcList = clAc;
		this.limitBuyAcs = limitBuyAcs;
		this.mListener = mListener;
		this.quickEntryClickListener = quickEntryClickListener;
		this.brandSpecialSellProductClickListener = brandSpecialSellProductClickListener;
		screenWidth = com.drarobex.ViewUtils.getScreenWidth(MyApplication.getInstance());
		// The stored value is in seconds, so it is multiplied by 1000; a missing or non-numeric
		// value makes parseLong throw and the offset falls back to 0.
		try{
			timeDiffService = Long.parseLong(PrefsHelper.getValue("webTimeDiff")) * 1000;
		} catch (Exception e){
			timeDiffService = 0;
		}
	}

	/**
	 * The fragment is handed to ImageLoader and GlideBannerAdapter on each bind; it must be set
	 * before rows are bound and is cleared by removeItems.
	 */
	public Fragment getmFragment() {
		return mFragment;
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	/**
	 * Each type inflates its own layout with attachToRoot false so RecyclerView can attach it; an
	 * unknown type fails fast instead of returning a null holder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if(viewType == TYPE_HEADER_BANNER){
			View banner = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_index_main_tab_header_banner, parent, false);
			holder = new IndexMainTabHeaderBannerViewHolder(banner);
		} else if(viewType == TYPE_HEADER_ACOUNTINFO){
			View acountinfo = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_index_main_tab_header_acountinfo, parent, false);
			holder = new IndexMainTabHeaderAccountInfoViewHolder(acountinfo);
		} else if(viewType == TYPE_HEADER_OTHERINFO){
			View otherinfo = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_index_main_tab_header_otherinfo, parent, false);
			holder = new IndexMainTabHeaderOhterInfoViewHolder(otherinfo);
		} else if(viewType == TYPE_HEADER_TAB){
			View tab = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_index_main_tab_header_tab, parent, false);
			holder = new IndexMainTabHeaderTabViewHolder(tab);
		} else if(viewType == TYPE_ITEM_BRAND_SALE){
			View otherinfo = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_index_main_tab_item_bs, parent, false);
			holder = new IndexMainTabItemViewHolder(otherinfo);
		} else {
			throw new RuntimeException("there is no type that matches the type " +
					viewType + " + make sure your using types correctly");
		}
		return holder;
	}

	/**
	 * Dispatches on the holder's class rather than on position, so each branch fills only the
	 * views its holder found in the constructor.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if(holder instanceof IndexMainTabHeaderBannerViewHolder){
			IndexMainTabHeaderBannerViewHolder bannerViewHolder = (IndexMainTabHeaderBannerViewHolder) holder;
			// A fresh GlideBannerAdapter is built on every bind, so the pager always reflects the
			// current bannerAcItems array.
			if(bannerAcItems != null && bannerAcItems.length > 0){
				bannerViewHolder.getmLayViewpagerAdsOut().setVisibility(View.VISIBLE);
				mBannersAdapter = new GlideBannerAdapter(getmFragment(), context, 
						bannerAcItems, mListener);
				bannerViewHolder.getmAdsViewPager().setAdapter(mBannersAdapter);
				bannerViewHolder.getmAdsViewPager().setOffscreenPageLimit(2);
				bannerViewHolder.getmAdsIndicator().setViewPager(bannerViewHolder.getmAdsViewPager()); 
				// Both the start delay and the repeat interval are 5000 ms.
				bannerViewHolder.getmAdsViewPager().startAutoScroll(5000);
				bannerViewHolder.getmAdsViewPager().setInterval(5000);
				// Height was already set from bannerRatio when the holder was created, so it is
				// rewritten only after setBannerData has changed the ratio.
				if(bannerRatio != lastBannerRatio){  // 控制heightratio
					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) bannerViewHolder.getmLayViewpagerAdsOut().getLayoutParams();
					params.height = (int) (screenWidth * bannerRatio);
					bannerViewHolder.getmLayViewpagerAdsOut().setLayoutParams(params);
				}
			} else {
				bannerViewHolder.getmLayViewpagerAdsOut().setVisibility(View.GONE);
			}
		} else if(holder instanceof IndexMainTabHeaderAccountInfoViewHolder){
			IndexMainTabHeaderAccountInfoViewHolder accountViewHolder = (IndexMainTabHeaderAccountInfoViewHolder) holder;
			// Login state is read from preferences at bind time, which is why updataAccountInfo
			// only needs to rebind row 1.
			final boolean isLogin = PrefsHelper.isLoggedIn();
			if(isLogin){  // 已经登录
				ViewUtils.hide(accountViewHolder.getmLayIndexMainTabHeaderAccountinfoUnlogin());
				ViewUtils.show(accountViewHolder.getmLayIndexMainTabHeaderAcountinfoLogin());
				// Balances are formatted with grouping separators, money keeping up to two
				// decimals and points none.
				accountViewHolder.getmTxtMoney().setText("钱包 : " + ArrayUtils.formatDecimal(",###,###.##", PrefsHelper.getValue("money")));
				accountViewHolder.getmTxtGold().setText("金币 : " + ArrayUtils.formatDecimal(",###,###", PrefsHelper.getValue("points")));
				ImageLoader.loadResizedImage(getmFragment(), PrefsHelper.getValue("userHeadPhoto"), accountViewHolder.getmImgAccountHeader(), 48);
			} else {
				ViewUtils.show(accountViewHolder.getmLayIndexMainTabHeaderAccountinfoUnlogin());  // 未登录
				ViewUtils.hide(accountViewHolder.getmLayIndexMainTabHeaderAcountinfoLogin());
			}
		} else if(holder instanceof IndexMainTabHeaderOhterInfoViewHolder){ //pos 2
			IndexMainTabHeaderOhterInfoViewHolder otherInfoViewHolder = (IndexMainTabHeaderOhterInfoViewHolder) holder;
			// Quick-entry icons are rebuilt from scratch on each bind, so the container is emptied
			// first to avoid duplicates from an earlier bind.
			if(quickEntryAcItems != null && quickEntryAcItems.length > 0){
				otherInfoViewHolder.getmLayQuickEntryOut().setVisibility(View.VISIBLE);
				otherInfoViewHolder.getmLayQuickEntry().removeAllViews();
				int maxSize = quickEntryAcItems.length;
				if(maxSize > 5)
					maxSize = 5;
				// Width is the screen divided by at most five; with 1080 px and 7 entries each
				// item is 216 px wide, and all 7 are still added.
				int itemWidth = screenWidth / maxSize;
				for(int i = 0;i < quickEntryAcItems.length;i++){
					final OrderDetail item = quickEntryAcItems[i];
					View itemView = LayoutInflater.from(context).inflate(R.layout.item_quick_entry, null);
					ViewGroup.LayoutParams iParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.bindViews(itemView, new int[] { R.id.img_quickentry_up, R.id.txt_quickentry });
					itemView.setLayoutParams(iParams);
					final ImageView imgUp = viewHolder.getImageView(0);
					ImageLoader.loadImageWithoutAnimation(getmFragment(), item.getImageUrl(), imgUp);
					viewHolder.getTextView(1).setText(item.getName());
					// The index stored under R.id.position lets quickEntryClickListener find the
					// entry in quickEntryAcItems.
					itemView.setTag(R.id.position, i);
					itemView.setOnClickListener(quickEntryClickListener);
					otherInfoViewHolder.getmLayQuickEntry().addView(itemView);
				}
			} else {
				otherInfoViewHolder.getmLayQuickEntryOut().setVisibility(View.GONE);
			}
			// load spare banner
			if(ArrayUtils.hasElements(spareBannerAcItems)){
				ViewUtils.show(otherInfoViewHolder.getmImgSpareBanner());
				ImageLoader.loadImage(getmFragment(), spareBannerAcItems[0].getImageUrl(), otherInfoViewHolder.getmImgSpareBanner());
			} else {
				ViewUtils.hide(otherInfoViewHolder.getmImgSpareBanner());
			}
			if(ArrayUtils.hasElements(limitBuyAcs)){
				if(otherInfoViewHolder.getmRvIndexLimitBuyAdatper() != null){
					otherInfoViewHolder.getmRvIndexLimitBuyAdatper().addItemsData(limitBuyAcs);
				}
				ViewUtils.show(otherInfoViewHolder.getmRvLimitBuy());
				// Resets the list to its start, then moves the first entry whose start is before
				// and end after the offset-adjusted now to the left edge; if none is active the
				// list stays at 0, and any parse failure is swallowed, leaving that reset
				// position.
				try{ // set position
					long now = System.currentTimeMillis();
					now = now + timeDiffService;
					otherInfoViewHolder.getmRvLimitBuy().scrollToPosition(0);
					for(int i = 0;i < limitBuyAcs.length;i++){
						if(TimeFormatUtil.parseDateTime(limitBuyAcs[i].getStartTime()) < now && 
								TimeFormatUtil.parseDateTime(limitBuyAcs[i].getEndTime()) > now){
							otherInfoViewHolder.getmLayoutManager().scrollToPositionWithOffset(i, 0);
							break;
						}
					}
				}catch(Exception e){}
			} else {
				ViewUtils.hide(otherInfoViewHolder.getmRvLimitBuy());
			}
		} else if(holder instanceof IndexMainTabHeaderTabViewHolder){ // pos 3
			IndexMainTabHeaderTabViewHolder tabViewHolder = (IndexMainTabHeaderTabViewHolder) holder;
			// The title image appears only when there are goods to follow it and the title source
			// has a usable image URL.
			if(ArrayUtils.hasElements(brandSpecialSellAcItems) && brandSpecialSellAcList != null && 
					ArrayUtils.isValidString(brandSpecialSellAcList.getImgUrl())){
				ViewUtils.show(tabViewHolder.getmImgBrandSaleTitle());
				ImageLoader.loadImage(getmFragment(), brandSpecialSellAcList.getImgUrl(), tabViewHolder.getmImgBrandSaleTitle());
			} else {
				ViewUtils.hide(tabViewHolder.getmImgBrandSaleTitle());
			}
		} else if(holder instanceof IndexMainTabItemViewHolder){ // pos 4
			IndexMainTabItemViewHolder tabItemViewHolder = (IndexMainTabItemViewHolder) holder;
			// Goods rows start after the four header rows, so position 4 reads element 0.
			final int currentPosition = position - 4;
			if(ArrayUtils.hasElements(brandSpecialSellAcItems)){
				Goods curGoods = brandSpecialSellAcItems[currentPosition];
				if(curGoods != null){
					// Show type 3 uses the periodical layout; every other type uses the sale
					// layout with its product strip.
					if(curGoods.getShowType() == 3){ // 期刊
						// Among consecutive periodical rows only the first, and only when it is
						// not the first row overall, gets the top margin; other rows show the
						// margin except at index 0.
						if((currentPosition > 0) && (brandSpecialSellAcItems[currentPosition - 1].getShowType() != 3)){
							ViewUtils.show(tabItemViewHolder.getmMarginBs());
						}else {
							ViewUtils.hide(tabItemViewHolder.getmMarginBs());
						}
						ViewUtils.hide(tabItemViewHolder.getmLayIndexMainTabItemSaleing());
						ViewUtils.show(tabItemViewHolder.getmLayIndexMainTabItemPeriodical());
						ImageLoader.loadImage(getmFragment(), curGoods.getImageUrl(), tabItemViewHolder.getmImgPeriodical());
						tabItemViewHolder.getmTxtTitle().setText(curGoods.getTitle());
						tabItemViewHolder.getmTxtType().setText("#" + curGoods.getCatoName());
						tabItemViewHolder.getmLayIndexMainTabItemPeriodical().setTag(R.id.position, currentPosition);
					} else {
						if(currentPosition == 0){
							ViewUtils.hide(tabItemViewHolder.getmMarginBs());
						}else {
							ViewUtils.show(tabItemViewHolder.getmMarginBs());
						}
						ViewUtils.show(tabItemViewHolder.getmLayIndexMainTabItemSaleing());
						ViewUtils.hide(tabItemViewHolder.getmLayIndexMainTabItemPeriodical());
						ImageLoader.loadImage(getmFragment(), curGoods.getImageUrl(), tabItemViewHolder.getmImgBrandSale());
						tabItemViewHolder.getmImgBrandSale().setTag(R.id.position, currentPosition);
						tabItemViewHolder.getmImgBrandSale().setTag(R.id.status, "started");
						BrandProduct[] variants = curGoods.getProducts();
						// The product strip is shown only when there are more than two variants;
						// otherwise it is hidden.
						if(variants != null && variants.length > 2){
							tabItemViewHolder.getmLayBrandSaleProductsOut().setVisibility(View.VISIBLE);
							tabItemViewHolder.getmLayBrandSaleProducts().removeAllViews();
							// Runs j from 0 through min(variants.length, 8), producing one view
							// more than the variants shown: 3 variants give four views (three
							// products plus see-all), 12 variants give nine (eight products plus
							// see-all).
							for(int j=0;j <= variants.length && j <= 8;j++){
								View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_index_main_tab_item_bs_product_item, null);
								ViewHolder viewHolder = new ViewHolder();
								// Child views are fetched by index into this array, so 0 is the
								// image, 3 the product layout, 4 the see-all image, 5/6/8 the
								// three buy-mode layouts, 7 and 9 the point labels, 10 the mode-3
								// price, 12 the status label and 13 the original price.
								viewHolder.bindViews(itemView, new int[] { R.id.img_index_product, R.id.txt_index_product_title, 
										R.id.txt_index_product_curprice, R.id.lay_index_product_out,R.id.img_see_all , 
										R.id.lay_buymode1, R.id.lay_buymode2,  R.id.txt_gold_bm2, R.id.lay_buymode3, R.id.txt_gold_bm3, R.id.txt_price_bm3,
										R.id.lay_index_product, R.id.txt_index_product_offshell , R.id.txt_index_product_ogprice });
								// Real variant slots get the product layout; the extra slot falls
								// to the else branch and shows only the see-all image.
								if(j<variants.length && j < 8){
									try{
										itemView.setClickable(true);
										viewHolder.getImageView(4).setVisibility(View.GONE);
										viewHolder.getView(3).setVisibility(View.VISIBLE);
										BrandProduct curVariant = variants[j];
										// A variant whose status is neither 7 nor 3 is labelled as
										// off shelf; one with status 7 or 3 is labelled sold out
										// when its stock is zero or less, and otherwise carries no
										// label.
										if(curVariant.getStatus() != 7 && curVariant.getStatus() != 3){
											viewHolder.getTextView(12).setVisibility(View.VISIBLE);
											viewHolder.getTextView(12).setText("已下架");
										} else {
											if(curVariant.getStockCount() <= 0){
												viewHolder.getTextView(12).setVisibility(View.VISIBLE);
												viewHolder.getTextView(12).setText("已抢光");
											} else {
												viewHolder.getTextView(12).setVisibility(View.GONE);
											}
										}
										final ImageView indexGPImg = viewHolder.getImageView(0);
										ImageLoader.loadResizedImageWithPlaceholder(getmFragment(), curVariant.getImageUrl(), indexGPImg, 250);
										viewHolder.getTextView(1).setText(curVariant.getTitle());
										// Exactly one of the three buy-mode layouts is made
										// visible per variant, chosen by getBuyMode: 2, 3, or
										// anything else.
										if(curVariant.getBuyMode() == 2){ // bm2
											viewHolder.getView(5).setVisibility(View.GONE);
											viewHolder.getView(6).setVisibility(View.VISIBLE);
											viewHolder.getView(8).setVisibility(View.GONE);
											viewHolder.getTextView(7).setText(ArrayUtils.trimTrailingZeros(curVariant.getSalePrice()));
										} else if(curVariant.getBuyMode() == 3){ // bm3
											viewHolder.getView(5).setVisibility(View.GONE);
											viewHolder.getView(6).setVisibility(View.GONE);
											viewHolder.getView(8).setVisibility(View.VISIBLE);
											String priceDetail = curVariant.getPriceDetail();
											// Parses priceDetail as price and points joined by
											// '+', each cut at '-' and the points also cut at '.';
											// for example "12.5+300.0" gives a price of 12.5 and
											// 300 points.
											double realPrice = Double.parseDouble(priceDetail.split("\\+")[0].split("-")[0]);
											int exchangePoint = Integer.parseInt(priceDetail.split("\\+")[1].split("-")[0].split("\\.")[0]);
											viewHolder.getTextView(9).setText(exchangePoint + "");
											viewHolder.getTextView(10).setText("￥" + realPrice );
										} else {
											viewHolder.getView(5).setVisibility(View.VISIBLE);
											viewHolder.getView(6).setVisibility(View.GONE);
											viewHolder.getView(8).setVisibility(View.GONE);
											viewHolder.getTextView(2).setText("￥" + curVariant.getCurrentPrice());
											// setFlags replaces the paint's flags, so
											// anti-aliasing is switched back on afterwards for the
											// struck-through original price.
											viewHolder.getTextView(13).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
											viewHolder.getTextView(13).getPaint().setAntiAlias(true);//抗锯齿
											viewHolder.getTextView(13).setText("￥" + curVariant.getOriginalPrice());
										}
										// Click handling reads the goods index and the variant
										// index from these two tags.
										itemView.setTag(R.id.outPosition, currentPosition);
										itemView.setTag(R.id.inPosition, j);
										itemView.setOnClickListener(brandSpecialSellProductClickListener);
									}catch(Exception e){
										itemView.setClickable(false);
									}
								}else {
									// The see-all slot carries the same position and status tags
									// as the main sale image and uses the general listener.
									viewHolder.getView(3).setVisibility(View.GONE);
									ImageView indexGPImg = viewHolder.getImageView(4);
									indexGPImg.setVisibility(View.VISIBLE);
									indexGPImg.setTag(R.id.position, currentPosition);
									indexGPImg.setTag(R.id.status, "started");
									indexGPImg.setOnClickListener(mListener);
								}
								tabItemViewHolder.getmLayBrandSaleProducts().addView(itemView);
							}
						} else {
							tabItemViewHolder.getmLayBrandSaleProductsOut().setVisibility(View.GONE);
						}
					}
				}else {
					ViewUtils.hideAll(tabItemViewHolder.getmLayIndexMainTabItemSaleing(), tabItemViewHolder.getmLayIndexMainTabItemPeriodical(), tabItemViewHolder.getmMarginBs());	
				}
			}else {
				ViewUtils.hideAll(tabItemViewHolder.getmLayIndexMainTabItemSaleing(), tabItemViewHolder.getmLayIndexMainTabItemPeriodical(), tabItemViewHolder.getmMarginBs());
			}
		}
	}

	/**
	 * Row 1 rebinds from preferences, so no data has to be passed in.
	 */
	public void updataAccountInfo(){
		notifyItemChanged(1);  // update header accountinfo
	}

	/**
	 * A null banner array resets both ratios to the default 0.54 so the next bind sees no ratio
	 * change.
	 */
	private void setBannerData(OrderDetail[] bannerAcItems, Item bannerAcList){
		if(bannerAcItems == null){
			this.bannerAcItems = null;
			this.bannerAcList = null;
			bannerRatio = 0.54;
			lastBannerRatio = bannerRatio;
		}else {
			this.bannerAcItems = bannerAcItems;
			this.bannerAcList = bannerAcList;
			// Keeps the previous ratio so binding can tell whether the height must change.
			// bannerAcList must be non-null whenever bannerAcItems is, because its ratio field is
			// read as the height/width ratio.
			lastBannerRatio = bannerRatio;
			bannerRatio = this.bannerAcList.getRatio();
		}
	}
	
	/**
	 * Banner changes rebind row 0; quick-entry, spare-banner or limited-buy changes replace all
	 * three arrays together and rebind row 2.
	 */
	public void addOrChangeHeaderData(OrderDetail[] bannerAcItems, Item bannerAcList,
			OrderDetail[] quickEntryAcItems, OrderDetail[] spareBannerAcItems, LimitBuyItem[] limitBuyAcs){
		// Equality is checked with ArrayUtils helpers instead of reference comparison, so a new
		// array with matching content causes no rebind.
		if(!ArrayUtils.areActionsEqual(this.bannerAcItems, bannerAcItems)||
				!ArrayUtils.isSameChannel(this.bannerAcList, bannerAcList)){
			setBannerData(bannerAcItems, bannerAcList);
			notifyItemChanged(TYPE_HEADER_BANNER);
		}
		
		if(!ArrayUtils.areActionsEqual(this.quickEntryAcItems, quickEntryAcItems) ||
				!ArrayUtils.areActionsEqual(this.spareBannerAcItems, spareBannerAcItems)||
				!ArrayUtils.areSpecsEqual(this.limitBuyAcs, limitBuyAcs)){
			this.quickEntryAcItems = quickEntryAcItems;
			this.spareBannerAcItems = spareBannerAcItems;
			this.limitBuyAcs = limitBuyAcs;
			notifyItemChanged(TYPE_HEADER_OTHERINFO);
		}
	}

	/**
	 * Replaces goods and title source only when either differs, then refreshes the tab header and
	 * the whole list because the row count may change.
	 */
	public void addOrChangeItemData(Goods[] gvSales, Item clAc){
		if(!ArrayUtils.areItemsEqual(this.brandSpecialSellAcItems, gvSales) ||	
				!ArrayUtils.isSameChannel(brandSpecialSellAcList, clAc)){
			// Removal is reported against the old array's length before it is replaced.
			if(ArrayUtils.hasElements(brandSpecialSellAcItems)){
				notifyItemRangeRemoved(4, brandSpecialSellAcItems.length);
			}
			this.brandSpecialSellAcItems = gvSales;
			this.brandSpecialSellAcList = clAc;
			notifyItemChanged(3); // header:Tab position auto refresh
			notifyDataSetChanged(); // the tab row and every item may be new, not just one row
		}
	}
	
	/**
	 * Stores the banner data without notifying, so the caller has to trigger a rebind of row 0 for
	 * it to show.
	 */
	public void addOrChangeBannerData(OrderDetail[] bannerAcItems, Item bannerAcList){
		setBannerData(bannerAcItems, bannerAcList);
	}
	
	/**
	 * The position argument selects which array to replace: 1 for quick entry, 4 for spare banner;
	 * any other value does nothing, and both cases rebind row 2.
	 */
	public void addOrChangeOneHeaderData(int position, OrderDetail[] adItems){
		switch (position) {
		case 1: // 快捷菜单
			if(!ArrayUtils.areActionsEqual(this.quickEntryAcItems, adItems)){
				this.quickEntryAcItems = adItems;
				notifyItemChanged(TYPE_HEADER_OTHERINFO);
			}
			break;
		case 4: // spare banner
			if(!ArrayUtils.areActionsEqual(spareBannerAcItems, adItems)){
				spareBannerAcItems = adItems;
				notifyItemChanged(TYPE_HEADER_OTHERINFO);
			}
			break;
		}
	}

	/**
	 * Clears the pager's child views when a banner row is recycled; the pager gets a fresh adapter
	 * on the next bind.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if(holder instanceof IndexMainTabHeaderBannerViewHolder){
			IndexMainTabHeaderBannerViewHolder indexMainTabHeaderBannerViewHolder = (IndexMainTabHeaderBannerViewHolder) holder;
			if(indexMainTabHeaderBannerViewHolder.getmAdsViewPager() != null){
				indexMainTabHeaderBannerViewHolder.getmAdsViewPager().removeAllViews();
			}
		}
	}

	/**
	 * Three header rows plus, when goods exist, the tab header and one row per goods; with no
	 * goods the count is 3, so the tab header at position 3 is not shown.
	 */
	@Override
	public int getItemCount() {
		return 3 + getBrandSaleCount();
	}

	/**
	 * The +1 counts the tab header row that appears only alongside the goods.
	 */
	private int getBrandSaleCount(){
		return (ArrayUtils.hasElements(brandSpecialSellAcItems)) ? brandSpecialSellAcItems.length + 1 : 0;
	}

	/**
	 * Positions 0 to 3 map one-to-one to the header types, and everything from 4 on is a goods
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewTypeResult = TYPE_HEADER_BANNER;
		if(position == 0){
			viewTypeResult =TYPE_HEADER_BANNER;
		} else if(position == 1){
			viewTypeResult = TYPE_HEADER_ACOUNTINFO;
		} else if(position == 2){
			viewTypeResult = TYPE_HEADER_OTHERINFO;
		} else if(position == 3){
			viewTypeResult = TYPE_HEADER_TAB;
		} else {
			viewTypeResult = TYPE_ITEM_BRAND_SALE;
		}
		return viewTypeResult;
	}

	/**
	 * True for the four fixed positions 0 to 3.
	 */
	public boolean isPositionHeader(int position) {
		return position == 0 || position == 1 || position == 2 || position == 3;
	}

	/**
	 * Declared as inner classes so the holders can use the adapter's context, listeners,
	 * screenWidth and bannerRatio.
	 */
	public class IndexMainTabHeaderOhterInfoViewHolder extends RecyclerView.ViewHolder{

		private LinearLayout mLayQuickEntry;
		private RatioImageView mImgSpareBanner;
		private RecyclerView mRvLimitBuy;
		private RvIndexLimitBuyAdatper mRvIndexLimitBuyAdatper;
		private View mLayQuickEntryOut;
		private LinearLayoutManager mLayoutManager;

		public IndexMainTabHeaderOhterInfoViewHolder(View itemView) {
			super(itemView);
			if(itemView != null){
				mLayQuickEntryOut = itemView.findViewById(R.id.lay_quick_entry_out);
				mLayQuickEntry = (LinearLayout) itemView.findViewById(R.id.lay_quick_entry);
				mImgSpareBanner = (RatioImageView) itemView.findViewById(R.id.img_spare_banner);
				// The spare banner and the limited-buy adapter share the general listener with the
				// banner pager.
				mImgSpareBanner.setOnClickListener(mListener);
				mRvLimitBuy = (RecyclerView) itemView.findViewById(R.id.rv_limit_buy);
				mLayoutManager = new LinearLayoutManager(context);
				mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				mRvLimitBuy.setLayoutManager(mLayoutManager);
				// Built once per holder; bind passes the current limited-buy array to addItemsData
				// on this instance.
				mRvIndexLimitBuyAdatper = new RvIndexLimitBuyAdatper(context, mListener);
				mRvLimitBuy.setAdapter(mRvIndexLimitBuyAdatper); 
				mRvLimitBuy.setHasFixedSize(true);
				ViewUtils.setWhiteBackgroundAll(mLayQuickEntryOut, mRvLimitBuy);
			}
		}

		public View getmLayQuickEntryOut() {
			return mLayQuickEntryOut;
		}

		public LinearLayout getmLayQuickEntry() {
			return mLayQuickEntry;
		}

		public ImageView getmImgSpareBanner() {
			return mImgSpareBanner;
		}

		public RecyclerView getmRvLimitBuy() {
			return mRvLimitBuy;
		}

		public RvIndexLimitBuyAdatper getmRvIndexLimitBuyAdatper() {
			return mRvIndexLimitBuyAdatper;
		}

		public LinearLayoutManager getmLayoutManager() {
			return mLayoutManager;
		}
	}

	public class IndexMainTabHeaderBannerViewHolder extends RecyclerView.ViewHolder{

		private FrameLayout mLayViewpagerAdsOut;
		private AutoScrollViewPager mAdsViewPager;
		private CirclePageIndicator mAdsIndicator;

		public IndexMainTabHeaderBannerViewHolder(View viewPagerBanner) {
			super(viewPagerBanner);
			mLayViewpagerAdsOut = (FrameLayout) viewPagerBanner.findViewById(R.id.lay_viewpager_bannerout);
			mAdsViewPager = (AutoScrollViewPager) viewPagerBanner.findViewById(R.id.viewpager_banner);
			mAdsIndicator = (CirclePageIndicator) viewPagerBanner.findViewById(R.id.indicator_banner);
			// The initial height uses the ratio current when the holder is created; later ratio
			// changes are applied during bind.
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mLayViewpagerAdsOut.getLayoutParams();
			params.height = (int) (screenWidth * bannerRatio);
			mLayViewpagerAdsOut.setLayoutParams(params);
		}

		public FrameLayout getmLayViewpagerAdsOut() {
			return mLayViewpagerAdsOut;
		}

		public AutoScrollViewPager getmAdsViewPager() {
			return mAdsViewPager;
		}

		public CirclePageIndicator getmAdsIndicator() {
			return mAdsIndicator;
		}

	}

	/**
	 * Both the logged-in and logged-out layouts are clickable through the general listener, and
	 * bind decides which one is visible.
	 */
	public class IndexMainTabHeaderAccountInfoViewHolder extends RecyclerView.ViewHolder{

		private View mLayIndexMainTabHeaderAccountinfoUnlogin;
		private View mLayIndexMainTabHeaderAcountinfoLogin;
		private ImageView mImgAccountHeader;
		private TextView mTxtMoney;
		private TextView mTxtGold;

		public IndexMainTabHeaderAccountInfoViewHolder(View itemView) {
			super(itemView);
			mLayIndexMainTabHeaderAccountinfoUnlogin = itemView.findViewById(R.id.lay_index_main_tab_header_accountinfo_unlogin);
			mLayIndexMainTabHeaderAccountinfoUnlogin.setBackgroundColor(Color.WHITE);
			mLayIndexMainTabHeaderAccountinfoUnlogin.setOnClickListener(mListener);
			mLayIndexMainTabHeaderAcountinfoLogin = itemView.findViewById(R.id.lay_index_main_tab_header_accountinfo_login);
			mLayIndexMainTabHeaderAcountinfoLogin.setBackgroundColor(Color.WHITE);
			mLayIndexMainTabHeaderAcountinfoLogin.setOnClickListener(mListener);
			mImgAccountHeader = (ImageView) itemView.findViewById(R.id.img_account_header);
			mTxtMoney = (TextView) itemView.findViewById(R.id.txt_money);
			mTxtGold = (TextView) itemView.findViewById(R.id.txt_gold);
		}

		public View getmLayIndexMainTabHeaderAccountinfoUnlogin() {
			return mLayIndexMainTabHeaderAccountinfoUnlogin;
		}

		public View getmLayIndexMainTabHeaderAcountinfoLogin() {
			return mLayIndexMainTabHeaderAcountinfoLogin;
		}

		public ImageView getmImgAccountHeader() {
			return mImgAccountHeader;
		}

		public TextView getmTxtMoney() {
			return mTxtMoney;
		}

		public TextView getmTxtGold() {
			return mTxtGold;
		}
	}

	public class IndexMainTabHeaderTabViewHolder extends RecyclerView.ViewHolder{

		private ImageView mImgBrandSaleTitle;

		public IndexMainTabHeaderTabViewHolder(View itemView) {
			super(itemView);
			if(itemView != null){
				mImgBrandSaleTitle = (ImageView) itemView.findViewById(R.id.img_brand_sale_title);
			}
		}

		public ImageView getmImgBrandSaleTitle() {
			return mImgBrandSaleTitle;
		}
	}

	/**
	 * One holder serves both the periodical and the sale layouts of a goods row; bind shows one
	 * and hides the other.
	 */
	public class IndexMainTabItemViewHolder extends RecyclerView.ViewHolder{

		private View mLayIndexMainTabItemSaleing;
		private View mLayBrandSaleProductsOut;
		private RatioImageView mImgBrandSale;
		private LinearLayout mLayBrandSaleProducts;
		private View mLayIndexMainTabItemPeriodical;
		private ImageView mImgPeriodical;
		private TextView mTxtTitle;
		private TextView mTxtType;
		private View mMarginBs;

		public IndexMainTabItemViewHolder(View itemView) {
			super(itemView);
			if(itemView != null){
				mMarginBs = itemView.findViewById(R.id.margin_bs);

				mLayIndexMainTabItemSaleing = itemView.findViewById(R.id.lay_index_main_tab_item_saleing);
				mLayBrandSaleProductsOut = itemView.findViewById(R.id.lay_brand_sale_products_out);
				mImgBrandSale = (RatioImageView) itemView.findViewById(R.id.img_brand_sale);
				mImgBrandSale.setOnClickListener(mListener);
				mLayBrandSaleProducts = (LinearLayout) itemView.findViewById(R.id.lay_brand_sale_products);
				mLayIndexMainTabItemPeriodical = itemView.findViewById(R.id.lay_index_main_tab_item_periodical);
				mLayIndexMainTabItemPeriodical.setOnClickListener(mListener);
				mImgPeriodical = (ImageView) itemView.findViewById(R.id.img_periodical);
				mTxtTitle = (TextView) itemView.findViewById(R.id.txt_title);
				mTxtType = (TextView) itemView.findViewById(R.id.txt_type);
				ViewUtils.setWhiteBackgroundAll(mLayIndexMainTabItemPeriodical, mLayBrandSaleProductsOut);
			}
		}

		public View getmLayIndexMainTabItemSaleing() {
			return mLayIndexMainTabItemSaleing;
		}

		public View getmLayBrandSaleProductsOut() {
			return mLayBrandSaleProductsOut;
		}

		public ImageView getmImgBrandSale() {
			return mImgBrandSale;
		}

		public LinearLayout getmLayBrandSaleProducts() {
			return mLayBrandSaleProducts;
		}

		public View getmLayIndexMainTabItemPeriodical() {
			return mLayIndexMainTabItemPeriodical;
		}

		public ImageView getmImgPeriodical() {
			return mImgPeriodical;
		}

		public TextView getmTxtTitle() {
			return mTxtTitle;
		}

		public TextView getmTxtType() {
			return mTxtType;
		}

		public View getmMarginBs() {
			return mMarginBs;
		}
	}
	
	/**
	 * Clears the data arrays so the count falls to 3, notifies, and only then drops the fragment
	 * reference.
	 */
	public void removeItems(){
		bannerAcItems = null;
		quickEntryAcItems = null;
		spareBannerAcItems = null;
		brandSpecialSellAcItems = null;
		limitBuyAcs = null;
		notifyDataSetChanged();
		setmFragment(null);
	}
}
