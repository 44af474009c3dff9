/*
 * Feeds a RecyclerView list with two fixed header rows followed by one row per brand: position 0
 * is an auto-scrolling banner pager, position 1 is a horizontally scrolling strip of tabs, and
 * positions 2 onward show brand shop and logo images. The three data arrays are held as fields,
 * replaced through the add and remove methods, and each replacement sends the matching change
 * notification so the list re-binds only the affected rows. getItemViewType and getItemCount both
 * rely on the two headers always being present, so every brand index is the adapter position minus
 * 2. setmFragment should be called before rows are created or bound, because the banner adapter
 * and the image loads receive that fragment.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.BrandLink;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.ui.AutoScrollViewPager;
import com.bratatia.mzyx.ui.SquareImageView;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;

public class RvMallFlagShipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Brand rows start at adapter position 2; a null or empty array leaves only the two header
     * rows.
     */
    private BrandLink[] mallFlagshipBrands;
    /**
     * Tab entries for the header strip; only their names are shown, and their order gives the
     * index stored as each tab view's tag.
     */
    private Item[] mallFlagshipTabAcLists;
    /**
     * Banner entries handed to the banner pager adapter each time the banner header is bound.
     */
    private OrderDetail[] bannerAcItems;
    private Fragment mFragment;
    /**
     * Created in onCreateViewHolder for the banner header and used again in onBindViewHolder, so
     * binding relies on the banner holder having been created first, which RecyclerView
     * guarantees.
     */
    private GlideBannerAdapter bannerAdapter;
    private View.OnClickListener mListener;
    private View.OnClickListener brandTabClickListener;
    /**
     * Read once at construction; it sizes the tab widths, the tab scroll offset and the banner
     * height.
     */
    private int screenWidth;

    public static interface OnMallFlagShipItemClickLitener {
        void onItemClick(int position);
    }

    /**
     * Read only when an item holder is constructed, so holders built before setOnItemClickLitener
     * is called get no click handler.
     */
    private OnMallFlagShipItemClickLitener mOnMallFlagShipItemClickLitener;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the
     * values only need to be distinct.
     */
    private static final int TYPE_HEADER_NORMAL = 0;
    private static final int TYPE_HEADER_TAB = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Index of the highlighted tab, set through addTabHeader; it defaults to 0 until then.
     */
    private int brandTabPos;

    public RvMallFlagShipAdapter(Context mContext, OrderDetail[] bannerAcItems, Item[] mallFlagshipTabAcLists, BrandLink[] mallFlagshipBrands, View.OnClickListener mListener, View.OnClickListener brandTabClickListener) {
        this.mContext = mContext;
        this.screenWidth = com.drarobex.ViewUtils.getScreenWidth(MyApplication.getInstance());
        this.bannerAcItems = bannerAcItems;
        this.mallFlagshipTabAcLists = mallFlagshipTabAcLists;
        this.mallFlagshipBrands = mallFlagshipBrands;
        this.mListener = mListener;
        this.brandTabClickListener = brandTabClickListener;
    }

    public boolean isPositionHeader(int position) {
        return position == 0 || position == 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the headers in every state of the data, and every other position
        // is a brand row.
        if (position == 0) {
            return TYPE_HEADER_NORMAL;
        }

        if (position == 1) {
            return TYPE_HEADER_TAB;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // When the banner header leaves the screen, its pager's child page views are removed.
        super.onViewRecycled(holder);
        if (holder instanceof MallFlagshipHeaderViewHolder) {
            MallFlagshipHeaderViewHolder advertViewHolder = (MallFlagshipHeaderViewHolder) holder;
            if (advertViewHolder.getmMallFlagshipBannerViewPager() != null) {
                advertViewHolder.getmMallFlagshipBannerViewPager()
                        .removeAllViews();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder returnViewHolder;

        if (viewType == TYPE_HEADER_NORMAL) {
            View advertheadercontainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_flagship_header_normal, parent, false);
            MallFlagshipHeaderViewHolder viewHolder = new MallFlagshipHeaderViewHolder(advertheadercontainer);
            returnViewHolder = viewHolder;
            // A new banner adapter is built with no items; the items arrive in onBindViewHolder
            // through changeItems. The fragment passed here is whatever setmFragment last stored.
            bannerAdapter = new GlideBannerAdapter(getmFragment(), mContext, null, mListener);
            viewHolder.getmMallFlagshipBannerViewPager().setAdapter(bannerAdapter);
            // The pager advances every 5000 ms, and the indicator is linked to the pager so its
            // dots follow the current page.
            viewHolder.getmMallFlagshipBannerViewPager().setOffscreenPageLimit(2);
            viewHolder.getmMallFlagshipIndicatorBanner().setViewPager(viewHolder.getmMallFlagshipBannerViewPager());
            viewHolder.getmMallFlagshipBannerViewPager().startAutoScroll(5000);
            viewHolder.getmMallFlagshipBannerViewPager().setInterval(5000L);
        } else if (viewType == TYPE_HEADER_TAB) {
            View advertheadercontainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mallship_header_tab, parent, false);
            returnViewHolder = new MallFlagshipTabHeaderViewHolder(advertheadercontainer);
        } else if (viewType == TYPE_ITEM) {
            View acItemContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mallship_header_item, parent, false);
            returnViewHolder = new MallFlagshipItemrViewHolder(acItemContainer);
        } else {
            // getItemViewType only returns the three known codes, so this branch is reached only
            // if another type value is passed in.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return returnViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MallFlagshipHeaderViewHolder) {
            MallFlagshipHeaderViewHolder mallFlagshipHeaderViewHolder = (MallFlagshipHeaderViewHolder) holder;
            // With no banner entries, the banner container is hidden instead of showing an empty
            // pager.
            if (ArrayUtils.hasElements(bannerAcItems)) {
                ViewUtils.show(mallFlagshipHeaderViewHolder.getmLayMallFlagshipBannerout());
                bannerAdapter.changeItems(bannerAcItems);
            } else {
                ViewUtils.hide(mallFlagshipHeaderViewHolder.getmLayMallFlagshipBannerout());
            }
        } else if (holder instanceof MallFlagshipTabHeaderViewHolder) {
            final MallFlagshipTabHeaderViewHolder tabHolder = (MallFlagshipTabHeaderViewHolder) holder;
            if (ArrayUtils.hasElements(mallFlagshipTabAcLists)) {
                tabHolder.getmLayMallflagshipTabOut().setVisibility(View.VISIBLE);
                // Tab views are rebuilt from scratch on every bind, so existing children are
                // cleared first to avoid adding the tabs twice.
                tabHolder.getmLayMallflagshipTab().removeAllViews();
                for (int i = 0; i < mallFlagshipTabAcLists.length; i++) {
                    // Each tab is inflated without a parent, and its text view's layout params are
                    // cast to LinearLayout params, which relies on that view sitting in a
                    // LinearLayout inside the tab layout.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_mallflagship_header_tab_selector, null);
                    TextView txtContent = (TextView) view.findViewById(R.id.txt_mallflagship_tab_content);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtContent.getLayoutParams();
                    //设置tab的宽度
                    layoutParams.width = (int) (screenWidth / 4.0);
                    txtContent.setLayoutParams(layoutParams);
                    txtContent.setText(mallFlagshipTabAcLists[i].getName());
                    // The index stored under R.id.position lets the one shared
                    // brandTabClickListener tell which tab was tapped.
                    view.setTag(R.id.position, i);
                    tabHolder.getmLayMallflagshipTab().addView(view);
                    // Only the selected tab gets the red text colour; the others keep the colour
                    // set in their layout.
                    if (i == brandTabPos) {
                        txtContent.setTextColor(mContext.getResources().getColor(R.color.main_tab_red));
                    }

                    view.setOnClickListener(brandTabClickListener);
                }

                // Tabs 0 to 4 are assumed to be in view without scrolling. For a later tab the
                // strip scrolls right by one tab width per tab past index 4, e.g. brandTabPos 6 at
                // width 1080 gives 270 * 2 = 540 px. Posting the scroll places it in the view's
                // message queue so it runs after the current bind finishes.
                if (brandTabPos > 4) {
                    tabHolder.getmLayMallflagshipTabOut().post(new Runnable() {
                        @Override
                        public void run() {
                            tabHolder.getmLayMallflagshipTabOut().scrollTo((int) (screenWidth / 4.0 * (brandTabPos - 4)), 0);
                        }
                    });
                }
            } else {
                tabHolder.getmLayMallflagshipTabOut().setVisibility(View.GONE);
            }

        } else if (holder instanceof MallFlagshipItemrViewHolder) {
            MallFlagshipItemrViewHolder acItemViewHolder = (MallFlagshipItemrViewHolder) holder;
            if (ArrayUtils.hasElements(mallFlagshipBrands)) {
                //前面有2个头部，故位置要 -2
                int pos = position - 2;
                BrandLink brand = mallFlagshipBrands[pos];
                // The shop image is loaded resized to 360 and the logo to 240, each with a
                // placeholder, using the fragment stored through setmFragment.
                ImageLoader.loadResizedImageWithPlaceholder(getmFragment(), brand.getShopImageUrl(),
                        acItemViewHolder.getmImgShopUrl(), 360);
                ImageLoader.loadResizedImageWithPlaceholder(getmFragment(), brand.getLogoImageUrl(),
                        acItemViewHolder.getmImgLogoUrl(), 240);
            }
        }
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    public void addHeader(OrderDetail[] flashHeader) {
        bannerAcItems = flashHeader;
        // Only the banner row is re-bound, which pushes the new entries into the existing banner
        // adapter.
        notifyItemChanged(0);
    }

    /**
     * The tab row is re-bound with the new list, so curTabPos is highlighted, and the strip is
     * scrolled when curTabPos is above 4.
     */
    public void addTabHeader(Item[] advertHeader, int curTabPos) {
        mallFlagshipTabAcLists = advertHeader;
        brandTabPos = curTabPos;
        notifyItemChanged(1);
    }

    public void addItems(BrandLink[] items) {
        // The old rows are reported as removed first, then the new ones as inserted from position
        // 2, so the two notifications match the counts that getItemCount reports at each step.
        removeItems();
        mallFlagshipBrands = items;
        notifyItemRangeInserted(2, ArrayUtils.hasElements(items) ? items.length : 0);
    }

    public void removeItems() {
        // The removal is announced while the old array is still set, so its length gives the
        // count; a null or empty array sends no notification.
        if (ArrayUtils.hasElements(mallFlagshipBrands))
            notifyItemRangeRemoved(2, mallFlagshipBrands.length);
        mallFlagshipBrands = null;
    }

    /**
     * All three arrays are cleared and the whole list is refreshed, which leaves the two header
     * rows with their content hidden.
     */
    public void removeItemsAndHeader() {
        bannerAcItems = null;
        mallFlagshipTabAcLists = null;
        mallFlagshipBrands = null;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // 前面有2个头部，即下标为0、1为头部,商品数量+2
        return ArrayUtils.hasElements(mallFlagshipBrands) ? mallFlagshipBrands.length + 2 : 2;
    }

    public void setOnItemClickLitener(OnMallFlagShipItemClickLitener mallflagshipItemClickLitener) {
        this.mOnMallFlagShipItemClickLitener = mallflagshipItemClickLitener;
    }

    // 头布局-普通的头部
    public class MallFlagshipHeaderViewHolder extends RecyclerView.ViewHolder {

        // 广告
        private View mLayMallFlagshipBannerout;
        private AutoScrollViewPager mMallFlagshipBannerViewPager;
        private CirclePageIndicator mMallFlagshipIndicatorBanner;

        public MallFlagshipHeaderViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                mLayMallFlagshipBannerout = itemView.findViewById(R.id.lay_mall_flagship_bannerout);
                mMallFlagshipBannerViewPager = (AutoScrollViewPager) itemView.findViewById(R.id.mall_flagship_banner_viewPager);
                mMallFlagshipIndicatorBanner = (CirclePageIndicator) itemView.findViewById(R.id.mall_flagship_indicator_banner);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mLayMallFlagshipBannerout.getLayoutParams();
                // The banner is 0.48 of the screen width tall, e.g. 1080 px wide gives 518 px.
                layoutParams.height = (int) (screenWidth * 0.48);
                mLayMallFlagshipBannerout.setLayoutParams(layoutParams);
            }
        }

        public View getmLayMallFlagshipBannerout() {
            return mLayMallFlagshipBannerout;
        }

        public AutoScrollViewPager getmMallFlagshipBannerViewPager() {
            return mMallFlagshipBannerViewPager;
        }

        public CirclePageIndicator getmMallFlagshipIndicatorBanner() {
            return mMallFlagshipIndicatorBanner;
        }

    }

    //tab标签
    public class MallFlagshipTabHeaderViewHolder extends RecyclerView.ViewHolder {

        private HorizontalScrollView mLayMallflagshipTabOut;
        private LinearLayout mLayMallflagshipTab;

        public MallFlagshipTabHeaderViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                mLayMallflagshipTabOut = (HorizontalScrollView) itemView.findViewById(R.id.lay_mallflagship_tab_out);
                mLayMallflagshipTab = (LinearLayout) itemView.findViewById(R.id.lay_mallflagship_tab);
            }
        }

        public LinearLayout getmLayMallflagshipTab() {
            return mLayMallflagshipTab;
        }

        public HorizontalScrollView getmLayMallflagshipTabOut() {
            return mLayMallflagshipTabOut;
        }
    }


    public class MallFlagshipItemrViewHolder extends RecyclerView.ViewHolder {
        private View mLayMallflagshipShop;
        private SquareImageView mImgShopUrl;
        private ImageView mImgLogoUrl;
        private TextView mBtnFlagship;

        public MallFlagshipItemrViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                mLayMallflagshipShop = itemView.findViewById(R.id.lay_mallflagship_shop);
                // The shop container background is set to white in code when the holder is built.
                mLayMallflagshipShop.setBackgroundColor(Color.WHITE);
                mImgShopUrl = (SquareImageView) itemView.findViewById(R.id.img_shop_url);
                mImgLogoUrl = (ImageView) itemView.findViewById(R.id.img_logo_url);
                mBtnFlagship = (TextView) itemView.findViewById(R.id.btn_flagship);
                if (mOnMallFlagShipItemClickLitener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The layout position is taken at click time rather than stored, so it
                            // stays correct after rows move; subtracting 2 gives the brand index
                            // in the array.
                            int pos = getLayoutPosition();
                            //去掉头部
                            mOnMallFlagShipItemClickLitener.onItemClick(pos - 2);
                        }
                    });
                }
            }
        }

        public ImageView getmImgShopUrl() {
            return mImgShopUrl;
        }

        public ImageView getmImgLogoUrl() {
            return mImgLogoUrl;
        }
    }

}
