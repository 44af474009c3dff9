/*
 * Shows one product as a two-page vertical pager: page 0 is the native detail fragment and page 1
 * the web detail fragment, both built once from the host's arguments. The outer fragment stores
 * the host activity as a static OnViewSelected and the CART flag in the static isShowCart. The
 * inner fragment reads both, so the outer onAttach and onActivityCreated have to run before the
 * inner fragment's onActivityCreated. The inner fragment binds its views and then sends two
 * requests. The product detail request fills prices, sales, images, properties and the supplier
 * line, and reports a Bundle back through the listener. The comment request adds up to three
 * comment rows. A back press first returns the pager to page 0.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkImageView;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.ProductCommentListActivity;
import com.bratatia.mzyx.activity.WebActivity;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.DateTimeFormatUtils;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.ViewInScrollViewTouchHelper;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.ui.VerticalViewPager;
import com.bratatia.mzyx.ums.UmsAnalytics;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.drarobex.ViewUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 *
 */
public class GoodsDetailFragment extends BaseFragment implements OnViewSelected {

    public static final String TAG = "GoodsDetailFragment";

    /**
     * Holds the host activity, set in onAttach. It is static so the callbacks of the nested
     * GoodsDetailPFragment can reach it. Those callbacks report goods_removed and goods_loaded to
     * it.
     */
    static OnViewSelected _onViewSelected;
    static OnViewSelected _onViewSelected1;
    private View mLayout;
    VerticalViewPager mVerticalViewPager;
    String ptitle;
    /**
     * Set from the CART argument before the adapter exists. GoodsDetailPFragment reads it to
     * decide the bottom margin of its more-details button. Because it is static, it holds whatever
     * value was set last.
     */
    public static boolean isShowCart;

    /**
     * Fixed two-page adapter. Both fragments are created once in the constructor, so getItem hands
     * back the same instances every time it is called.
     */
    public class DummyAdapter extends FragmentPagerAdapter {
        GoodsDetailPFragment mGoodsDetailFragment;
        WebGoodsDetailFragment mWebGoodsDetailFragment;

        public DummyAdapter(FragmentManager fm, Bundle bundle, VerticalViewPager viewPager) {
            super(fm);
            // Both pages receive the same argument Bundle. The detail page also gets the pager, so
            // its more-details button can switch pages without looking up the parent.
            mGoodsDetailFragment = (GoodsDetailPFragment) GoodsDetailPFragment.instantiate(getActivity(), GoodsDetailPFragment.class.getName(), bundle);
            mGoodsDetailFragment.setViewPager(viewPager);
            mWebGoodsDetailFragment = (WebGoodsDetailFragment) WebGoodsDetailFragment.instantiate(getActivity(), WebGoodsDetailFragment.class.getName(), bundle);
        }

        @Override
        public Fragment getItem(int arg0) {
            Fragment mFragment = null;
            switch (arg0) {
                case 0:// 商品详情
                    mFragment = mGoodsDetailFragment;
                    break;

                case 1:// 图文详情
                    mFragment = mWebGoodsDetailFragment;
                    break;

                // getCount is 2, so only positions 0 and 1 are requested. Any other position
                // returns null.
                default:
                    break;
            }
            return mFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement
        // OnViewSelected.
        _onViewSelected = (OnViewSelected) activity;
        _GoodsDetailFragment = this;
    }

    @Override
    public void onDetach() {
        // Each static is cleared only if it still points at this activity or this fragment. A
        // newer instance attached in the meantime therefore keeps its reference.
        if (_onViewSelected == getActivity())
            _onViewSelected = null;
        if (_GoodsDetailFragment == this)
            _GoodsDetailFragment = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_goods_view_pager, container, false);
        mVerticalViewPager = (VerticalViewPager) mLayout.findViewById(R.id.vertical_view_pager);
        return mLayout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before the adapter is created, so the detail page sees this value when its own
        // onActivityCreated reads it.
        isShowCart = getArguments().getBoolean("CART");
        ptitle = getArguments().getString("TITLE");
        mVerticalViewPager.setOffscreenPageLimit(0);
        // The pages are added through the child fragment manager, which ties them to this
        // fragment's lifecycle.
        mVerticalViewPager.setAdapter(new DummyAdapter(getChildFragmentManager(), getArguments(), mVerticalViewPager));

    }

    /**
     * Returns true only when page 0 is showing. On page 1 it moves the pager to page 0 and returns
     * false, so a back press from the web page lands on the product page first.
     */
    public boolean onBackPressed() {
        if (mVerticalViewPager.getCurrentItem() == 0)
            return true;
        else
            mVerticalViewPager.setCurrentItem(0);
        return false;
    }

    /**
     * Finishes the host activity when either back control of a bar is tapped. Taps on any other id
     * are ignored.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgBarBack || v.getId() == R.id.txtBarBack)
                getActivity().finish();
        }
    };


    /**
     * 商品详情Tab
     *
     */
    public static class GoodsDetailPFragment extends BaseProgressFragment {

        public static final String TAG = "GoodsDetailPFragment";
        @InjectView(R.id.layout_goods_props)
        public LinearLayout mGoodsProps; // 商品类目property
        @InjectView(R.id.txt_goods_shop_price_label)
        public TextView shopPriceLabel; // 店铺价格
        @InjectView(R.id.scroll_view)
        public ParallaxScrollView mScrollView;

        @InjectView(R.id.txtGivePoint)
        public TextView txtGivePoint;//糖果
        @InjectView(R.id.layTopicAction)
        public View layTopicAction;//查看专柜评价
        @InjectView(R.id.txt_goods_price_label)
        public TextView txt_goods_price_label;//专柜价格
        @InjectView(R.id.txt_goods_title)
        public TextView mGoodsTitle; // 商品名称
        public View mUnView;
        @InjectView(R.id.viewpager_ads)
        public ViewPager mViewPager;
        @InjectView(R.id.layTopic)
        public LinearLayout layTopic;//专柜评价
        @InjectView(R.id.txtYTH)
        public TextView txtYTH;//销量

        @InjectView(R.id.indicator_ads)
        public CirclePageIndicator mIndicator; // 广告indicator

        @InjectView(R.id.txtCounterSupply)
        public TextView txtCounterSupply;//本商品由提供

        /**
         * Product id taken from the ID argument. It is used by both requests and handed on to the
         * comment list screen.
         */
        String mGoodsId;
        PublicLogic mPublicLogic = new PublicLogic();
        /**
         * The parent's pager, given by DummyAdapter through setViewPager. If it is still null on
         * the first click, goodsMoreClicked looks it up from the parent fragment.
         */
        VerticalViewPager mVerticalViewPager;
        /**
         * Set from the detail response, so it stays null until that response has been handled.
         */
        String goodsTitle;

        public void setViewPager(VerticalViewPager mViewPager) {
            mVerticalViewPager = mViewPager;
        }

        public void scrollToTop() {
            (mScrollView).scrollTo(0, 0);
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The @InjectView fields are null until ButterKnife.inject runs, so inject must come
            // before any use of them below.
            setContentView(R.layout.fragment_goods_detail);
            ButterKnife.inject(this, getContentView());
            // When the cart is not shown, the more-details button gets a 48dp bottom margin, set
            // directly on its existing layout params.
            if (isShowCart == false) {

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.txt_goods_more).getLayoutParams();
                layoutParams.setMargins(0, 0, 0, ViewUtils.dpToPx(getActivity(), 48));
            }
            this.mViewPager.setOnTouchListener(new ViewInScrollViewTouchHelper(this.mViewPager));
            // Keeps two ad pages on each side of the current one alive, so swiping between
            // neighbouring images does not rebuild their views.
            this.mViewPager.setOffscreenPageLimit(2);
            mGoodsId = getArguments().getString("ID");
            View mFrameView = getView().findViewById(R.id.layout_frame);
            ViewGroup.LayoutParams mLayoutParams = mFrameView.getLayoutParams();
            // Makes the image frame as tall as the screen is wide, giving a square area on any
            // device.
            mLayoutParams.height = ViewUtils.getScreenWidth(MyApplication.getInstance());
            // The host must be a BaseActivity, or the cast fails. The handler is wrapped by the
            // host's prepareCallBack and sent with the host's network tag.
            mPublicLogic.GetProDetail(((BaseActivity) getActivity()).getNetcallTag(), ((BaseActivity) getActivity()).prepareCallBack(new BaseActivity.ICallback() {
                @Override
                public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {

                    try {
                        // When the request fails or returns null, nothing is filled in. give_point
                        // and item_id are read with getString, which throws JSONException when a
                        // key is missing. In that case the catch below logs the error and skips
                        // the remaining steps, including setContentShown and goods_loaded.
                        if (!error && response != null) {
                            JSONObject goodsObj = response;

                            //商品状态
                            int status = goodsObj.optInt("status");
                            // Any status other than 1 sends goods_removed to the host. The page is
                            // still filled from the same response afterwards.
                            if(status!=1){
                                _onViewSelected.onViewSelected(R.id.goods_removed);
                            }

                            //商品id
                            goodsObj.optString("id");

                            //获取专柜价
                            txt_goods_price_label.setText("专柜价:"+goodsObj.optString("og_price").split("-")[0]);
                            // The counter price is drawn struck through. For a range such as
                            // "199-299", split("-")[0] keeps only "199". The current price and the
                            // candy count use the same rule.
                            txt_goods_price_label.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            txt_goods_price_label.getPaint().setAntiAlias(true);//抗锯齿

                            //获取赠品糖果
                            txtGivePoint.setText(goodsObj.getString("give_point").split("-")[0]);

                            //获取现价
                            shopPriceLabel.setText("￥" + goodsObj.optString("cur_price").split("-")[0]);

                            //获取总销量
                            int totalSales = goodsObj.optInt("sales");
                            String totalSalesStr = totalSales + "";
                            // Above 9999, sales are shown in units of ten thousand with one
                            // decimal: 15678 / 10000.0 = 1.5678, shown as "1.6万". From 1000 to
                            // 9999 the number gets grouping, so 1234 becomes "1,234". Below 1000
                            // the plain number is used, such as "999".
                            if (totalSales > 9999) {
                                totalSalesStr = String.format("%.1f", totalSales / 10000.0d) + "万";
                            } else if (totalSales > 999) {
                                NumberFormat nf = new DecimalFormat("#,###");
                                totalSalesStr = nf.format(totalSales);
                            }
                            txtYTH.setText("销量: " + totalSalesStr);

                            //保存货品title
                            goodsTitle = goodsObj.optString("title");

                            //设置货品title
                            mGoodsTitle.setText(goodsTitle);

                            // 设置广告
                            String[] ImgArray = goodsObj.optString("pic_url").split(",");
                            // pic_url is a comma-separated list of image URLs. Each URL becomes
                            // one ad page, and the indicator is attached once the adapter is set.
                            if (ImgArray != null && ImgArray.length > 0) {
                                AdsAdapter adsAdapter = new AdsAdapter(ImgArray);
                                mViewPager.setAdapter(adsAdapter);
                                mIndicator.setViewPager(mViewPager);
                            }
                            //设置商品属性和值
                            String[] propsArray = goodsObj.optString("prop").split(",");
                            // Each entry has the form name:value. For example, "颜色:红" gives the
                            // label "颜色：" and the value "红". An entry without a colon is skipped,
                            // and for "a:b:c" only "a" and "b" are shown.
                            if (propsArray != null && propsArray.length > 0) {
                                for (int i = 0; i < propsArray.length; i++) {
                                    String[] props = propsArray[i].split(":");
                                    // 没有"名称:值"格式的属性不显示
                                    if (props.length < 2) continue;
                                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_goods_props, null);
                                    TextView goodsLabelTxt = (TextView) view.findViewById(R.id.txt_goods_title_label);
                                    TextView goodsTxt = (TextView) view.findViewById(R.id.txt_goods_title);
                                    goodsLabelTxt.setText(props[0] + "：");
                                    goodsTxt.setText(props[1]);
                                    mGoodsProps.addView(view);
                                }
                            }

                            // This line is reached only when every step above succeeded.
                            setContentShown(true);

                            Bundle bundle = new Bundle();
                            // A missing skuinfo object is sent as "{}", so the entry is always
                            // present as a JSON string.
                            bundle.putString("skuinfo", goodsObj.optJSONObject("skuinfo") == null ? "{}" : goodsObj.optJSONObject("skuinfo").toString());
                            bundle.putString("item_id", goodsObj.getString("item_id"));
                            bundle.putString("ptitle", goodsTitle);
                            bundle.putString("allSales", goodsObj.optString("sales"));
                            bundle.putString("curPpriceTae", goodsObj.optString("cur_price").split("-")[0]);
                            bundle.putString("stockCountTae", goodsObj.optString("stock_count"));
                            bundle.putString("givePointTae", goodsObj.getString("give_point").split("-")[0]);

                            // 第一张图片作为商品图片
                            if (ImgArray != null && ImgArray.length > 0)
                                bundle.putString("product_pic", ImgArray[0]);


                            String csupply = "本商品由" + goodsObj.optString("provide_shop") + "提供";
                            SpannableString sp = new SpannableString(csupply);
                            // The clickable span and the red span both cover only the shop name.
                            // The name starts after the four characters 本商品由 and ends before the
                            // two characters 提供. For a shop "AB", the text is 8 characters long
                            // and the span runs from 4 to 6.
                            sp.setSpan(new TextViewClickable(goodsObj.optString("provide_shop_url")), 4, csupply.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)), 4, csupply.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            txtCounterSupply.setText(sp);
                            // Without LinkMovementMethod, a ClickableSpan in a TextView does not
                            // respond to taps.
                            txtCounterSupply.setMovementMethod(LinkMovementMethod.getInstance());
                            // Sent last, after the page is filled. The Bundle carries the SKU,
                            // title, sales, price, stock, candy count and first image to the host.
                            _onViewSelected.onViewSelected(R.id.goods_loaded, bundle);
                        }
                    } catch (Exception e) {
                        Logger.error(Setting.LOGLEVEL, TAG, e);
                    }
                }
            }), mGoodsId, false);
            //专柜评论
            Map<String, String> mParams = new HashMap<String, String>();
            // Asks for the first page of this product's comments, limited to 3 entries.
            mParams.put("_page", "1");
            mParams.put("_limit", "3");
            mParams.put("product_uuid", mGoodsId);
            mPublicLogic.GetProductCommentList(((BaseActivity) getActivity()).getNetcallTag(), ((BaseActivity) getActivity()).prepareCallBack(new BaseActivity.ICallback() {
                @Override
                public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {

                    try {
                        if (!error) {
                            JSONArray objarray = response.optJSONArray("commentLists");
                            // The comment block and its view-all action are made visible only when
                            // at least one comment comes back. Otherwise their visibility is left
                            // as the layout sets it.
                            if (objarray != null && objarray.length() > 0) {
                                layTopicAction.setVisibility(View.VISIBLE);
                                layTopic.setVisibility(View.VISIBLE);
                                for (int i = 0; i < objarray.length(); i++) {
                                    JSONObject obj = objarray.getJSONObject(i);
                                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.goods_details_topicitem, null);
                                    ((TextView) view.findViewById(R.id.txtMsgs)).setText(obj.optString("content"));
                                    ((TextView) view.findViewById(R.id.txtUsername)).setText(obj.optString("nick"));
                                    ((TextView) view.findViewById(R.id.txtDateTime)).setText(DateTimeFormatUtils.getYMDByTime1(obj.getLong("created")));
                                    layTopic.addView(view);
                                    // Stops after index 2, so at most three rows are added even if
                                    // more comments are returned. The return ends the whole
                                    // handler.
                                    if (i == 2) return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(Setting.LOGLEVEL, TAG, e);
                    }
                }
            }), mParams);
        }

        /**
         * When the shop name in the supplier line is tapped, opens that shop's URL in WebActivity
         * under a fixed title.
         */
        class TextViewClickable extends ClickableSpan {

            String url;

            public TextViewClickable(String url) {
                this.url = url;
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("TITLE", "专柜货源")
                        .putExtra("URL", url));
            }
        }

        /**
         * 点击专柜价遮罩触发
         */
        public void unViewClicked() {
            // The analytics event is recorded before the dialog opens. Each of the dialog's three
            // buttons only dismisses it and clears mDialog.
            UmsAnalytics.goodsDetailPagePriceCoverClient(MyApplication.getInstance());
            mDialog = PandaUtils.showUnLogin(getActivity(), getResources().getString(R.string.dialog_unlogin), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            });
        }
        /**
         * The dialog opened by unViewClicked, kept so its button listeners can dismiss it. Each of
         * those listeners sets it back to null.
         */
        Dialog mDialog;

        /**
         * 广告栏
         */
        class AdsAdapter extends PagerAdapter {

            /**
             * Starts as an empty array. The constructor replaces it with the split image URLs.
             */
            String[] mImages = new String[]{};

            AdsAdapter(String[] arr) {
                mImages = arr;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added and returned.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return mImages.length;
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                return v.equals(o);
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // One NetworkImageView is created per page. The load is posted, so it runs only
                // after addView below has put the view into the container.
                final NetworkImageView imageView = new NetworkImageView(getActivity());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                container.setLayoutParams(params);
                imageView.post(new Runnable() {

                    @Override
                    public void run() {
                        HttpClient.loadImageInVolley(getActivity(), mImages[position], imageView, 0, 0, 336);
                    }
                });
                // The view is added at index 0 and returned as the page key, which
                // isViewFromObject compares with equals.
                container.addView(imageView, 0);
                return imageView;
            }
        }

        @OnClick(R.id.txt_goods_more)
        public void goodsMoreClicked() {
            // The parent must be a GoodsDetailFragment, or this cast fails.
            if (mVerticalViewPager == null)
                mVerticalViewPager = ((GoodsDetailFragment) getParentFragment()).mVerticalViewPager;
            // Page 1 is the web detail page in DummyAdapter.
            mVerticalViewPager.setCurrentItem(1);
        }

        // 查看专柜评论
        @OnClick(R.id.layTopicAction)
        public void layTopicAction() {
            // Opens the full comment list for this product. If the detail response has not been
            // handled yet, the title passed is null.
            Bundle bundle = new Bundle();
            bundle.putString("mGoodsId", mGoodsId);
            bundle.putString("goodsTitle", goodsTitle);
            startActivity(ProductCommentListActivity.class, bundle);
        }
    }

    /**
     * The currently attached GoodsDetailFragment. It is set in onAttach and cleared in onDetach
     * only while it still refers to that instance.
     */
    static GoodsDetailFragment _GoodsDetailFragment;


    /**
     * The outer fragment takes no action on either OnViewSelected call.
     */
    @Override
    public void onViewSelected(int id) {
    }

    @Override
    public void onViewSelected(int id, Bundle arg) {
    }


}
