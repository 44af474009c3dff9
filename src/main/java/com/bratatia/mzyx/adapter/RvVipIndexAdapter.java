/*
 * Feeds a RecyclerView whose position 0 is always a header row, followed by member goods and
 * periodical images. addHeaders stores three Goods arrays for the header and refreshes position 0.
 * addItems appends filtered StatusInfo entries to one LinkedList and reports the inserted range
 * shifted by one for the header. onBindViewHolder fills the header sections, or reads items at
 * position minus one for other rows and switches on status and price type. The fragment, image
 * size and click listener are shared state read at creation or bind time, so set them before the
 * affected rows appear.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.Period;
import com.bratatia.mzyx.model.goods.StatusInfo;
import com.bratatia.mzyx.ui.AutoScrollViewPager;
import com.bratatia.mzyx.ui.RatioImageView;
import com.bratatia.mzyx.ui.SquareImageView;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ListHeightUtil;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;

import java.util.LinkedList;

public class RvVipIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of adapter position 0, the single header row; every other position uses TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private View.OnClickListener mListener;
    private Context context;
    /**
     * Read once in the constructor; each header holder uses it to size the banner.
     */
    private int screenWidth;
    private Fragment mFragment;

    /**
     * Body rows; element i is shown at adapter position i + 1 because the header takes position 0.
     * Stays null until the first addItems call with a non-empty list.
     */
    private LinkedList<StatusInfo> items;
    /**
     * Header data set by addHeaders; a null or empty array hides the matching header section on
     * the next bind of position 0.
     */
    private Goods[] bannerItems;
    private Goods[] activityItems;
    private Goods[] informationItems;
    /**
     * Size handed to the goods image loader; every addItems call overwrites it, even when the
     * passed list is empty.
     */
    private int imgSize;

    public RvVipIndexAdapter(Context context, View.OnClickListener mListener) {
        this.context = context;
        this.mListener = mListener;
        // The width comes from the application instance, not from the context passed in.
        screenWidth = com.drarobex.ViewUtils.getScreenWidth(MyApplication.getInstance());
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    public void addHeaders(Goods[] bannerItems, Goods[] activityItems, Goods[] informationItems) {
        this.bannerItems = bannerItems;
        this.activityItems = activityItems;
        this.informationItems = informationItems;
        // Only the header row is rebound; body rows are untouched.
        notifyItemChanged(0);
    }

    /**
     * 在尾部添加元素
     */
    public void addItems(LinkedList<StatusInfo> ls, int imgSize) {
        this.imgSize = imgSize;
        if (ArrayUtils.hasItems(ls)) {
            // The first new row's adapter position is the current item count plus one for the
            // header: with 5 items the next appended row lands at 6, and with none it lands at 1.
            int positionStart = -1;
            if (ArrayUtils.hasItems(items)) {
                positionStart = items.size() + 1;
            } else {
                if (items == null) {
                    items = new LinkedList<>();
                }
                positionStart = 1;
            }

            for (int i = 0; i < ls.size(); i++) {
                // periodical 直接添加，会员商品进行判断
                if (ls.get(i).getStatus() == 0) {
                    // Status 0 entries are cast to Goods2 and kept only when their goods type is
                    // 7; entries of any other status are kept unchecked, so fewer rows than
                    // ls.size() may be added.
                    if (((Goods2) ls.get(i)).getGoodsType() == 7) {
                        items.add(ls.get(i));
                    }
                } else {
                    items.add(ls.get(i));
                }
            }

            // The count is the rows actually appended: with 5 items before, positionStart is 6; if
            // 3 are kept, size becomes 8 and the count is 8 + 1 - 6 = 3. If nothing passed the
            // filter the count is 0.
            notifyItemRangeInserted(positionStart, items.size() + 1 - positionStart);
        }
    }

    /**
     * Indexes the items list directly, so the row at adapter position p is getItem(p - 1); returns
     * null when the list is null, empty or too short.
     */
    public StatusInfo getItem(int position) {
        StatusInfo obj = null;
        if (ArrayUtils.hasItems(items) && position < items.size()) {
            obj = items.get(position);
        }
        return obj;
    }

    /**
     * 删除所有
     */
    public void removeItemsAndHeader() {
        // The header row remains, since getItemCount never drops below 1; after the full refresh
        // it binds with every section hidden.
        if (items != null) {
            items.clear();
        }
        this.bannerItems = null;
        this.activityItems = null;
        this.informationItems = null;
        notifyDataSetChanged();
    }

    /**
     * Clears the same state as removeItemsAndHeader but sends no change notification, and also
     * drops the fragment handed to the image loader.
     */
    public void releaseResource() {
        if (items != null) {
            items.clear();
        }
        this.bannerItems = null;
        this.activityItems = null;
        this.informationItems = null;
        setmFragment(null);
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * 重载实现创建View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header holders wire all four information images to the shared mListener; any view type
        // other than the two constants raises a RuntimeException.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_index_header, parent, false);
            VipHeaderViewHolder vh = new VipHeaderViewHolder(view);
            vh.getmImgInformation1().setOnClickListener(mListener);
            vh.getmImgInformation2().setOnClickListener(mListener);
            vh.getmImgInformation3().setOnClickListener(mListener);
            vh.getmImgInformation4().setOnClickListener(mListener);
            return vh;
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_index_item, parent, false);
            VipGoodViewHolder vh = new VipGoodViewHolder(view);
            return vh;
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType
                    + " + make sure your using types correctly");
        }
    }

    /**
     * 重载实现绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VipHeaderViewHolder) {
            VipHeaderViewHolder vh = (VipHeaderViewHolder) holder;

            //banner
            if (ArrayUtils.hasElements(bannerItems)) {
                ViewUtils.show(vh.getmLayVipindexBannerout());
                vh.getBannerAdapter().changeItems(bannerItems);
            } else {
                ViewUtils.hide(vh.getmLayVipindexBannerout());
            }

            //activity
            if (ArrayUtils.hasElements(activityItems)) {
                ViewUtils.show(vh.getmGridActivity());
                // The grid's height is set only after the new items are supplied, so the row count
                // it measures matches the current data at 4 columns per row.
                vh.getGridVipActivityAdapter().changeItems(activityItems);
                //处理活动GridView的显示高度
                ListHeightUtil.setGridViewHeightByColumns(vh.getmGridActivity(), 4);
            } else {
                ViewUtils.hide(vh.getmGridActivity());
            }

            //information
            if (ArrayUtils.hasElements(informationItems)) {
                ViewUtils.show(vh.getmGridInformation());
                // At most four information images are filled, one slot per entry in order; a fifth
                // entry ends the loop. Each uses a rounded load with radius argument 4 and the
                // adapter's fragment.
                for (int i = 0; i < informationItems.length; i++) {
                    Goods info = informationItems[i];
                    if (i == 0) {
                        ImageLoader.loadRoundedImage(getmFragment(), info.getImageUrl(), vh.getmImgInformation1(), 4);
                    } else if (i == 1) {
                        ImageLoader.loadRoundedImage(getmFragment(), info.getImageUrl(), vh.getmImgInformation2(), 4);
                    } else if (i == 2) {
                        ImageLoader.loadRoundedImage(getmFragment(), info.getImageUrl(), vh.getmImgInformation3(), 4);
                    } else if (i == 3) {
                        ImageLoader.loadRoundedImage(getmFragment(), info.getImageUrl(), vh.getmImgInformation4(), 4);
                    } else {
                        break;
                    }
                }
            } else {
                ViewUtils.hide(vh.getmGridInformation());
            }
        } else if (holder instanceof VipGoodViewHolder) {
            final VipGoodViewHolder vh = (VipGoodViewHolder) holder;
            if (ArrayUtils.hasItems(items)) {
                // Subtract one because position 0 is the header.
                StatusInfo obj = items.get(position - 1);
                if (obj.getStatus() == 0) {
                    ViewUtils.hide(vh.getmImgPeriodical());
                    ViewUtils.show(vh.getmLayGood());
                    Goods2 gs = (Goods2) obj;
                    ImageLoader.loadResizedImageWithPlaceholder(getmFragment(),
                            gs.getImageUrl(), vh.getmImgGoodPic(), imgSize);
                    String spanText = "[会员]" + gs.getTitle();
                    SpannableString ss = new SpannableString(spanText);
                    // "[会员]" is four characters, so the span from 0 to 4 colors exactly that
                    // prefix in main_tab_red and leaves the title itself in the default color.
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_tab_red)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.getmTxtTitle().setText(ss);
                    switch (gs.getPriceType()) {
                        case 1:
                            ViewUtils.hideAll(vh.getmTxtPlus(), vh.getmTxtPoint());
                            ViewUtils.showAll(vh.getmTxtCurPrice(), vh.getmTxtDiscount());
                            vh.getmTxtCurPrice().setText("￥" + gs.getPrice());
                            try {
                                // Discount is price over original price to 2 places, times 10,
                                // rounded to 1 place: price 72 and original 90 give 0.8, then 8.0,
                                // shown through trimTrailingZeros followed by 折. A result of 10 or
                                // more, such as price equal to original, hides the label, and any
                                // exception while parsing or dividing hides it too.
                                double discount = MathUtils.divide2(Double.parseDouble(gs.getPrice()), Double.parseDouble(gs.getOriginalPrice()), 2);
                                discount = MathUtils.round((discount * 10), 1);
                                if (discount >= 10) {
                                    ViewUtils.hide(vh.getmTxtDiscount());
                                } else {
                                    vh.getmTxtDiscount().setText(ArrayUtils.trimTrailingZeros("" + discount) + "折");
                                }
                            } catch (Exception e) {
                                ViewUtils.hide(vh.getmTxtDiscount());
                            }
                            break;
                        case 2:
                            // Points-only pricing: cash price, plus sign and discount are all
                            // hidden.
                            ViewUtils.hideAll(vh.getmTxtPlus(), vh.getmTxtCurPrice(), vh.getmTxtDiscount());
                            ViewUtils.show(vh.getmTxtPoint());
                            vh.getmTxtPoint().setText(ArrayUtils.intToString(gs.getPoints()));
                            break;
                        case 3:
                            ViewUtils.showAll(vh.getmTxtCurPrice(), vh.getmTxtPlus(), vh.getmTxtPoint());
                            ViewUtils.hide(vh.getmTxtDiscount());
                            String pricerPlusText = gs.getPlusPriceText();
                            // Cash is the text before '+' and points the text after, each cut at
                            // the first '-', with points also cut at the first '.': "12.5+300"
                            // gives 12.5 and 300, and "12.5-20+300.0-500" gives 12.5 and 300.
                            // There is no try block here, so text without '+' or with non-numeric
                            // parts throws out of onBindViewHolder.
                            double price = Double.parseDouble(pricerPlusText.split("\\+")[0].split("-")[0]);
                            int point = Integer.parseInt(pricerPlusText.split("\\+")[1].split("-")[0].split("\\.")[0]);
                            vh.getmTxtCurPrice().setText("￥" + ArrayUtils.trimTrailingZeros("" + price));
                            vh.getmTxtPoint().setText(ArrayUtils.intToString(point));
                            break;
                    }
                    vh.getmTxtOgprice().setText("原价 ￥" + gs.getOriginalPrice());
                } else if (obj.getStatus() == 1) {
                    // Status 1 rows show only the periodical image, hiding the goods layout.
                    Period period = (Period) obj;
                    ViewUtils.hide(vh.getmLayGood());
                    ViewUtils.show(vh.getmImgPeriodical());
                    ImageLoader.loadImage(getmFragment(), period.getImageUrl(), vh.getmImgPeriodical());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Starts at 1 for the header, so an adapter with no items still reports one row.
        int count = 1;
        if (ArrayUtils.hasItems(items)) {
            count += items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Read only when a VipGoodViewHolder is constructed, so it must be set before item rows are
     * created for them to get a click handler.
     */
    private OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener;

    // 设置监听
    public void setOnItemClickLitener(OnRecyclerViewItemClickLitener mOnRecyclerViewItemClickLitener) {
        this.mOnRecyclerViewItemClickLitener = mOnRecyclerViewItemClickLitener;
    }

    /**
     * Built once per inflated header view; the constructor sets up the banner pager, indicator and
     * activity grid adapter, and later binds only swap their items.
     */
    public class VipHeaderViewHolder extends RecyclerView.ViewHolder {
        private View mLayVipindexBannerout;
        private View mGridInformation;

        private AutoScrollViewPager mVpVipindexBanner; // vip首页Banner
        private CirclePageIndicator mIdVipindex; // vip首页稀释点
        private GridView mGridActivity; // vip首页活动
        private RatioImageView mImgInformation1;
        private RatioImageView mImgInformation2;
        private RatioImageView mImgInformation3;
        private RatioImageView mImgInformation4;

        private GlideBannerMoreDataAdapter bannerAdapter; // banner适配器
        private GridVipActivityAdapter gridVipActivityAdapter; // 活动适配器

        public VipHeaderViewHolder(View view) {
            super(view);
            if (view != null) {
                ViewUtils.setWhiteBackground(view);
                mLayVipindexBannerout = view.findViewById(R.id.lay_vipindex_bannerout);
                mVpVipindexBanner = (AutoScrollViewPager) view.findViewById(R.id.vp_vipindex_banner);
                mIdVipindex = (CirclePageIndicator) view.findViewById(R.id.id_vipindex);
                // 根据宽度计算banner高度
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayVipindexBannerout.getLayoutParams();
                // Banner height is 48% of the screen width, truncated: a width of 1080 gives 518.
                // The cast requires the banner container to sit in a LinearLayout.
                params.height = (int) (screenWidth * 0.48);
                mLayVipindexBannerout.setLayoutParams(params);

                // The banner adapter receives the fragment current at holder creation, so
                // setmFragment must be called before the header row is created.
                bannerAdapter = new GlideBannerMoreDataAdapter(getmFragment(), context, null, mListener);
                mVpVipindexBanner.setAdapter(bannerAdapter);
                // Keeps two pages on each side of the current banner page alive.
                mVpVipindexBanner.setOffscreenPageLimit(2);
                mIdVipindex.setViewPager(mVpVipindexBanner);

                // ViewPager自动播放与展示时间
                mVpVipindexBanner.startAutoScroll(5 * 1000);
                mVpVipindexBanner.setInterval(5 * 1000);

                mGridActivity = (GridView) view.findViewById(R.id.grid_activity);
                gridVipActivityAdapter = new GridVipActivityAdapter(context, mListener);
                mGridActivity.setAdapter(gridVipActivityAdapter);

                mGridInformation = view.findViewById(R.id.grid_information);
                mImgInformation1 = (RatioImageView) view.findViewById(R.id.img_information_1);
                mImgInformation2 = (RatioImageView) view.findViewById(R.id.img_information_2);
                mImgInformation3 = (RatioImageView) view.findViewById(R.id.img_information_3);
                mImgInformation4 = (RatioImageView) view.findViewById(R.id.img_information_4);
            }
        }

        public View getmLayVipindexBannerout() {
            return mLayVipindexBannerout;
        }

        public View getmGridInformation() {
            return mGridInformation;
        }

        public AutoScrollViewPager getmVpVipindexBanner() {
            return mVpVipindexBanner;
        }

        public CirclePageIndicator getmIdVipindex() {
            return mIdVipindex;
        }

        public GridView getmGridActivity() {
            return mGridActivity;
        }

        public RatioImageView getmImgInformation1() {
            return mImgInformation1;
        }

        public RatioImageView getmImgInformation2() {
            return mImgInformation2;
        }

        public RatioImageView getmImgInformation3() {
            return mImgInformation3;
        }

        public RatioImageView getmImgInformation4() {
            return mImgInformation4;
        }

        public GridVipActivityAdapter getGridVipActivityAdapter() {
            return gridVipActivityAdapter;
        }

        public GlideBannerMoreDataAdapter getBannerAdapter() {
            return bannerAdapter;
        }
    }

    /**
     * Shared by goods and periodical rows; binding toggles lay_good and img_periodical so only one
     * of them shows.
     */
    public class VipGoodViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView mImgGoodPic;
        private TextView mTxtTitle;
        private TextView mTxtCurPrice;
        private TextView mTxtPlus;
        private TextView mTxtPoint;
        private TextView mTxtOgprice;
        private TextView mTxtDiscount;
        private ImageView mImgPeriodical;
        private View mLayGood;

        public VipGoodViewHolder(View view) {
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
                mImgPeriodical = (ImageView) view.findViewById(R.id.img_periodical);
                mLayGood = view.findViewById(R.id.lay_good);

                if (mOnRecyclerViewItemClickLitener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getLayoutPosition counts the header, so the listener gets the items
                            // index plus one: the row for items index 0 reports 1.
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

        public ImageView getmImgPeriodical() {
            return mImgPeriodical;
        }

        public View getmLayGood() {
            return mLayGood;
        }
    }

}
