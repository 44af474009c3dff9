/*
 * Shows the upper part of a goods detail page: the picture pager, price, title, remark, activity
 * rows, shop, similar goods and up to two rate comments. onCreateView binds every view first, then
 * reads the "goodId" argument and sends one request, and only then wires the listeners.
 * proDetailCallback parses the response into a ShopProduct, posts it on RxBus for other
 * subscribers, and rebuilds each section from it. mListener routes clicks by view id to RxBus
 * events, Navigator or a web page, using the array fields the callback filled. The scroll listener
 * turns the scroll offset into an alpha value and posts it on RxBus.
 */
package com.bratatia.mzyx.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.adapter.VipGoodPicAdapter;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.comment.ProductBrief;
import com.bratatia.mzyx.model.comment.ProductInfo;
import com.bratatia.mzyx.model.comment.ShopProduct;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.retrofit.api.common.AccountApi;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.AlphaChangeEvent;
import com.bratatia.mzyx.retrofit.event.BooleanValue;
import com.bratatia.mzyx.retrofit.event.ModelWrapper;
import com.bratatia.mzyx.retrofit.event.PageSelectEvent;
import com.bratatia.mzyx.ui.VipGoodDetailScrollView;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.Navigator;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;

import org.json.JSONObject;

/**
 * 商品详情_上_主要内容
 */

public class VipGoodDetailUpFragment extends RetrofitBaseFragment {

    /**
     * Text views bound once in initView and written by proDetailCallback; most are shown or hidden
     * per response rather than left in their layout state.
     */
    private TextView mTxtTipMessage, mTxtOffshellLabel, mTxtCurprice, mTxtPlus,
                     mTxtPoint, mTxtOgprice, mTxtGoodTitle, mTxtGoodRemark, mTxtSelectGg,
                     mTxtSelectComment, mTxtSelectDetail, mTxtShop, mBtnSeeAllComments;

    /**
     * Pager for the goods pictures; its adapter starts empty and gets the split picture URLs once
     * the detail arrives.
     */
    private ViewPager mVpGoodDetailPic;
    private CirclePageIndicator mIdGoodDetailPic;
    /**
     * Container and separator views that proDetailCallback shows or hides in groups, so a section
     * and its separator appear or disappear together.
     */
    private View mLayGoodDetailPic, mVmVpdActivities, mLaySimilarGoodsOut, mLayMoreSelect,
                 mVmVpdSimilarGoods, mLayToShop, mVmVpdMoreSelect;
    private VipGoodDetailScrollView mVgdScrollView;

    private LinearLayout mLayVpdActivities, mLaySimilarGoodsIn, mLayComments;
    private ImageView mImgShop;

    /**
     * Picture URLs from the comma-separated picUrl field, e.g. "a.jpg,b.jpg" gives two pager
     * items.
     */
    private String[] mGoodPics;
    /**
     * Kept after rendering because each activity row only stores its index as a tag, and the click
     * handler reads the item back from this array.
     */
    private OrderDetail[] acItems;
    /**
     * Same index-by-tag scheme as acItems, used when a similar goods row is clicked.
     */
    ProductInfo[] similarGoods;
    private VipGoodPicAdapter mVipGoodPicAdapter;
    /**
     * Request object created in onCreateView and handed to releaseModel in onDestroy.
     */
    private AccountApi vipGoodsDetailModel;
    /**
     * Null until a response parses successfully; the shop click checks it because a click can come
     * before that.
     */
    private ShopProduct vipGoodDetail;
    /**
     * Set in initView and used both for the square picture area and as the scroll distance at
     * which alpha reaches 255.
     */
    private int screenWidth;
    private String mGoodsId;

    /**
     * Copied from the parsed detail; only 7 hides the shelf label.
     */
    private int status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment returns the view and the
        // framework attaches it.
        mLayout = inflater.inflate(R.layout.fragment_vipgood_detail_up, container,
                                   false);
        // Must exist before initData, which starts the request with it.
        vipGoodsDetailModel = new AccountApi(getMyApplicationContext());
        // Views are bound before the request starts, because the callback writes straight into
        // these fields.
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    private void initData() {
        // Fails if the fragment has no arguments; a missing key passes a null id into the request.
        mGoodsId = getArguments().getString("goodId");

        getVipGoodDetail();

    }

    private void initView() {
        // The screen width from this helper sizes the picture area and drives the scroll alpha.
        screenWidth = com.drarobex.ViewUtils.getScreenWidth(getMyApplicationContext());
        mVgdScrollView = (VipGoodDetailScrollView) mLayout.findViewById(R.id.vgd_scrollview);
        mVgdScrollView.setBackgroundColor(Color.WHITE);
        mLayGoodDetailPic = mLayout.findViewById(R.id.lay_good_detail_pic);
        // The cast only holds while the picture layout sits in a LinearLayout. Width and height
        // both get the screen width, so a 1080 px wide screen gives a 1080 by 1080 square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayGoodDetailPic.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        mLayGoodDetailPic.setLayoutParams(params);
        mVpGoodDetailPic = (ViewPager) mLayout.findViewById(R.id.vp_good_detail_pic);
        mIdGoodDetailPic = (CirclePageIndicator) mLayout.findViewById(R.id.id_good_detail_pic);
        // The adapter gets this fragment and starts without items; addItems fills it when the
        // detail arrives.
        mVipGoodPicAdapter = new VipGoodPicAdapter(getContext());
        mVipGoodPicAdapter.setmFragment(this);
        mVpGoodDetailPic.setAdapter(mVipGoodPicAdapter);
        // The indicator follows the pager, so its dot count tracks the adapter's item count.
        mIdGoodDetailPic.setViewPager(mVpGoodDetailPic);
        mTxtTipMessage = (TextView) mLayout.findViewById(R.id.txt_tip_message);
        mTxtOffshellLabel = (TextView) mLayout.findViewById(R.id.txt_offshell_label);
        mTxtGoodTitle = (TextView) mLayout.findViewById(R.id.txt_good_title);
        mTxtCurprice = (TextView) mLayout.findViewById(R.id.txt_curprice);
        mTxtPlus = (TextView) mLayout.findViewById(R.id.txt_plus);
        mTxtPoint = (TextView) mLayout.findViewById(R.id.txt_point);
        mTxtOgprice = (TextView) mLayout.findViewById(R.id.txt_ogprice);
        mTxtGoodRemark = (TextView) mLayout.findViewById(R.id.txt_good_remark);
        mTxtSelectGg = (TextView) mLayout.findViewById(R.id.txt_select_gg);
        mVmVpdActivities = mLayout.findViewById(R.id.vm_vpd_activities);
        mVmVpdSimilarGoods = mLayout.findViewById(R.id.vm_vpd_similar_goods);
        mVmVpdMoreSelect = mLayout.findViewById(R.id.vm_vpd_more_select);
        mTxtSelectComment = (TextView) mLayout.findViewById(R.id.txt_select_comment);
        mTxtSelectDetail = (TextView) mLayout.findViewById(R.id.txt_select_detail);
        mLayVpdActivities = (LinearLayout) mLayout.findViewById(R.id.lay_vpd_activities);
        mImgShop = (ImageView) mLayout.findViewById(R.id.img_shop);
        mTxtShop = (TextView) mLayout.findViewById(R.id.txt_shop);
        mLayToShop = mLayout.findViewById(R.id.lay_to_shop);
        mLaySimilarGoodsOut = mLayout.findViewById(R.id.lay_similar_goods_out);
        mLaySimilarGoodsIn = (LinearLayout) mLayout.findViewById(R.id.lay_similar_goods_in);
        mLayMoreSelect = mLayout.findViewById(R.id.lay_more_select);
        mLayComments = (LinearLayout) mLayout.findViewById(R.id.lay_comments);
        mBtnSeeAllComments = (TextView) mLayout.findViewById(R.id.btn_see_all_comments);
    }

    private void initEvent() {
        // The scroll view reports its offset here, and the listener turns it into an
        // AlphaChangeEvent.
        mVgdScrollView.setOnScrollPositionLintener(onScrollViewScrollListener);
        // All five clickable views share one listener that tells them apart by view id.
        mBtnSeeAllComments.setOnClickListener(mListener);
        mTxtSelectComment.setOnClickListener(mListener);
        mTxtSelectDetail.setOnClickListener(mListener);
        mTxtSelectGg.setOnClickListener(mListener);
        mLayToShop.setOnClickListener(mListener);
    }

    /**
     * 商品详情请求
     */
    private void getVipGoodDetail() {
        // The dialog stays up until the callback ends; both onSuccess and onFailure dismiss it.
        showDialog();
        // Sends the goods id from the arguments and the userId stored in preferences, and delivers
        // the result to proDetailCallback.
        vipGoodsDetailModel.changePassword(mGoodsId, PrefsHelper.getValue("userId"), proDetailCallback);
    }

    /**
     * Rebuilds every section from one response. Each dynamic container is cleared before it is
     * refilled, so a second response replaces rows instead of adding to them.
     */
    LrlzApiCallback proDetailCallback = new LrlzApiCallback() {
                                          @Override
                                          public void onSuccess(JSONObject response, boolean success) {
                                              // When success is false nothing is drawn and the
                                              // code goes straight to dismissing the dialog.
                                              if (success) {
                                                  try {
                                                      // A null parse result leaves all views as they were.
                                                      // Any exception thrown while drawing lands in the
                                                      // catch below and stops the remaining sections.
                                                      vipGoodDetail = ModelParser.parseShopProduct(response);
                                                      if (vipGoodDetail != null) {
                                                          // Posted before the views are filled, so subscribers
                                                          // get the detail even if rendering later throws.
                                                          RxBus.getInstance().post(new ModelWrapper(vipGoodDetail));//发送商品详情
                                                          status = vipGoodDetail.getStatus();
                                                          // A blank tip message hides its view instead of
                                                          // showing an empty line.
                                                          if (ArrayUtils.isValidString(vipGoodDetail.getTipMessage())) {//提示信息
                                                              ViewUtils.show(mTxtTipMessage);
                                                              mTxtTipMessage.setText(vipGoodDetail.getTipMessage());
                                                          } else {
                                                              ViewUtils.hide(mTxtTipMessage);
                                                          }
                                                          // Any status other than 7 shows the shelf
                                                          // label. Only 7 hides it.
                                                          if (status != 7) {//上下架
                                                              ViewUtils.show(mTxtOffshellLabel);
                                                              mTxtOffshellLabel.setVisibility(View.VISIBLE);
                                                          } else {
                                                              ViewUtils.hide(mTxtOffshellLabel);
                                                          }
                                                          // Title is set without a check, so a null title
                                                          // clears the text.
                                                          mTxtGoodTitle.setText(vipGoodDetail.getTitle());//大标题
                                                          // The buy mode selects the price layout: 1 shows
                                                          // cash only, 2 shows points only, and 3 shows cash,
                                                          // plus sign and points. Any other value leaves the
                                                          // three views as they already are.
                                                          switch (vipGoodDetail.getBuyMode()) {//价格
                                                          case 1:
                                                              ViewUtils.show(mTxtCurprice);
                                                              ViewUtils.hideAll(mTxtPlus, mTxtPoint);
                                                              // The cash price is shown with the currency sign in
                                                              // front of the raw value from the detail.
                                                              mTxtCurprice.setText("￥" + vipGoodDetail.getCurPrice());
                                                              break;
                                                          case 2:
                                                              ViewUtils.show(mTxtPoint);
                                                              ViewUtils.hideAll(mTxtCurprice, mTxtPlus);
                                                              mTxtPoint.setText(vipGoodDetail.getPoint());
                                                              break;
                                                          case 3:
                                                              ViewUtils.showAll(mTxtCurprice, mTxtPlus, mTxtPoint);
                                                              // The combined string is split on "+" into a cash
                                                              // part and a points part, and each is cut at its
                                                              // first "-". With "12.50-15.00+300.00-400.00" the
                                                              // cash view gets ￥12.50 and the points view gets
                                                              // 300, because the points part is also cut at its
                                                              // first ".". A string with no "+" throws at index 1,
                                                              // and the outer catch skips the rest of the
                                                              // rendering.
                                                              String str = vipGoodDetail.getPointAndMoney();
                                                              mTxtCurprice.setText("￥" + str.split("\\+")[0].split("-")[0]);
                                                              mTxtPoint.setText(str.split("\\+")[1].split("-")[0].split("\\.")[0]);
                                                              break;
                                                          default:
                                                              break;
                                                          }
                                                          // The leading space separates this old price from
                                                          // the current price text.
                                                          mTxtOgprice.setText(" ￥" + vipGoodDetail.getOgPrice());
                                                          // setFlags replaces all paint flags with
                                                          // strike-through alone, so antialiasing has to be
                                                          // turned back on on the next line.
                                                          mTxtOgprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间划线
                                                          mTxtOgprice.getPaint().setAntiAlias(true);
                                                          // A blank remark hides the remark view.
                                                          if (ArrayUtils.isValidString(vipGoodDetail.getRemark())) {//简介
                                                              ViewUtils.show(mTxtGoodRemark);
                                                              mTxtGoodRemark.setText(vipGoodDetail.getRemark());
                                                          } else {
                                                              ViewUtils.hide(mTxtGoodRemark);
                                                          }
                                                          /**
                                                           * 相关信息，活动、同款、看更多
                                                           */
                                                          acItems = vipGoodDetail.getActivities();//活动
                                                          // Cleared first so only this response's activities
                                                          // are listed.
                                                          mLayVpdActivities.removeAllViews();
                                                          // With no activities, the list and its separator are
                                                          // hidden together.
                                                          if (ArrayUtils.hasElements(acItems)) {
                                                              ViewUtils.showAll(mLayVpdActivities, mVmVpdActivities);
                                                              //显示活动
                                                              for (int i = 0; i < acItems.length; i++) {
                                                                  OrderDetail acItem = acItems[i];
                                                                  // An image URL wins over a name. An item with
                                                                  // neither gets no row, but later rows still use
                                                                  // their own index, so each tag always matches a
                                                                  // position in acItems.
                                                                  if (ArrayUtils.isValidString(acItem.getImageUrl())) {//存在活动图片
                                                                      View itemImage = View.inflate(getContext(), R.layout.item_vgd_activity_pic, null);
                                                                      ImageView img = (ImageView) itemImage.findViewById(R.id.img_vgd_activity);
                                                                      // The click handler reads this index back to find
                                                                      // the activity.
                                                                      img.setTag(R.id.position, i);
                                                                      img.setOnClickListener(mListener);
                                                                      // Loads the activity picture resized with 400 as the
                                                                      // size argument and a placeholder while it loads.
                                                                      ImageLoader.loadResizedImageWithPlaceholder(getContext(), acItem.getImageUrl(), img, 400);

                                                                      mLayVpdActivities.addView(itemImage);
                                                                  } else if (ArrayUtils.isValidString(acItem.getName())) {//文本
                                                                      View itemText = View.inflate(getContext(), R.layout.item_vgd_activity_txt,
                                                                                                   null);
                                                                      // The tag and listener sit on the row container, so
                                                                      // a click anywhere on the row works.
                                                                      View viewActivity = itemText.findViewById(R.id.lay_vpd_activity);
                                                                      viewActivity.setTag(R.id.position, i);
                                                                      viewActivity.setOnClickListener(mListener);
                                                                      TextView txtActivity = (TextView) itemText.findViewById(R.id.txt_vpd_activity);
                                                                      txtActivity.setText(acItem.getName());//活动内容
                                                                      mLayVpdActivities.addView(itemText);
                                                                  }
                                                              }
                                                          } else {

                                                              ViewUtils.hideAll(mLayVpdActivities, mVmVpdActivities);
                                                          }

                                                          // Each comma-separated URL becomes one pager item.
                                                          mGoodPics = vipGoodDetail.getPicUrl().split(",");//商品图
                                                          if (ArrayUtils.hasElements(mGoodPics)) {
                                                              mVipGoodPicAdapter.addItems(mGoodPics);
                                                          }
                                                          // Without a logo URL the shop image keeps whatever
                                                          // it already shows.
                                                          if (ArrayUtils.isValidString(vipGoodDetail.getLogoUrl())) {
                                                              ImageLoader.loadImage(getContext(), vipGoodDetail.getLogoUrl(), mImgShop);//商店logo
                                                          }

                                                          // The shop name is set without a check, like the
                                                          // title.
                                                          mTxtShop.setText(vipGoodDetail.getProvideShop());//名称
                                                          //同款、看更多
                                                          similarGoods = vipGoodDetail.getSimilarItems();
                                                          // Cleared before refilling so rows from an earlier
                                                          // response don't remain.
                                                          mLaySimilarGoodsIn.removeAllViews();
                                                          // Without similar goods, the outer container and its
                                                          // separator are hidden.
                                                          if (ArrayUtils.hasElements(similarGoods)) {

                                                              ViewUtils.showAll(mLaySimilarGoodsOut, mVmVpdSimilarGoods);
                                                              for (int i = 0; i < similarGoods.length; i++) {
                                                                  ProductInfo similar = similarGoods[i];
                                                                  View itemSimilar = View.inflate(getContext(), R.layout.item_vgd_similar_goods,
                                                                                                  null);
                                                                  // The index tag goes on the whole row, so a click
                                                                  // anywhere opens similarGoods at that index.
                                                                  View viewSimilar = itemSimilar.findViewById(R.id.lay_similar_goods_all);
                                                                  viewSimilar.setTag(R.id.position, i);
                                                                  viewSimilar.setOnClickListener(mListener);
                                                                  ImageView imgSimilar = (ImageView) itemSimilar.findViewById(R.id.img_similar_good);
                                                                  // Thumbnail loaded resized with 200 as the size
                                                                  // argument and a placeholder.
                                                                  ImageLoader.loadResizedImageWithPlaceholder(getContext(),
                                                                                                              similar.getMainPicUrls(),
                                                                                                              imgSimilar, 200);
                                                                  TextView txtSimilay = (TextView) itemSimilar.findViewById(R.id.txt_similar_good);
                                                                  txtSimilay.setText(similar.getTitle());

                                                                  TextView txtCurPrice = (TextView) itemSimilar.findViewById(R.id.txt_curprice);
                                                                  TextView txtRebate = (TextView) itemSimilar.findViewById(R.id.txt_rebate);
                                                                  TextView txtPoint = (TextView) itemSimilar.findViewById(R.id.txt_point);
                                                                  TextView txtPlus = (TextView) itemSimilar.findViewById(R.id.txt_plus);
                                                                  // A status of 3 shows the cash price and, when
                                                                  // positive, the rebate. A status of 7 hides the
                                                                  // rebate and picks the layout from the buy mode
                                                                  // the same way as the main price. Any other value
                                                                  // leaves the row's inflated defaults.
                                                                  int showCount = similar.getStatus();
                                                                  if (showCount == 3) {
                                                                      ViewUtils.hideAll(txtPoint, txtPlus);
                                                                      ViewUtils.show(txtCurPrice);

                                                                      // With status 3 only the cash price shows; points
                                                                      // and plus sign stay hidden.
                                                                      txtCurPrice.setText("￥" + similar.getCurMinPrice());
                                                                      // The rebate line shows only for a non-zero amount,
                                                                      // e.g. a rebate of 5 reads 返￥5 and 0 hides the line.
                                                                      if (ArrayUtils.isNonZeroNumber(similar.getRebateMoney())) {//返利
                                                                          ViewUtils.show(txtRebate);
                                                                          txtRebate.setText("返￥" + similar.getRebateMoney());
                                                                      } else {
                                                                          ViewUtils.hide(txtRebate);
                                                                      }

                                                                  } else if (showCount == 7) {
                                                                      // With status 7 the rebate is hidden whatever the
                                                                      // buy mode is.
                                                                      ViewUtils.hide(txtRebate);

                                                                      switch (similar.getBuyMode()) {
                                                                      case 1:
                                                                          ViewUtils.show(txtCurPrice);
                                                                          ViewUtils.hideAll(txtPoint, txtPlus);
                                                                          // Uses the minimum cash price, where the main price
                                                                          // above uses the current price.
                                                                          txtCurPrice.setText("￥" + similar.getCurMinPrice());

                                                                          break;
                                                                      case 2:
                                                                          ViewUtils.show(txtPoint);
                                                                          ViewUtils.hideAll(txtCurPrice, txtPlus);
                                                                          // Uses the minimum points value for points-only
                                                                          // goods.
                                                                          txtPoint.setText(similar.getMinPoint());
                                                                          break;
                                                                      case 3:
                                                                          ViewUtils.showAll(txtCurPrice, txtPlus, txtPoint);
                                                                          String s = similar.getPointAndMoney();
                                                                          // Same parsing as the main price:
                                                                          // "12.50-15.00+300.00-400.00" gives ￥12.50 and 300.
                                                                          txtCurPrice.setText("￥" + s.split("\\+")[0].split("-")[0]);
                                                                          txtPoint.setText(s.split("\\+")[1].split("-")[0].split("\\.")[0]);
                                                                          break;
                                                                      default:
                                                                          break;
                                                                      }
                                                                  }

                                                                  // The row is added whatever the status, so an
                                                                  // unknown status still shows title and picture with
                                                                  // the inflated price defaults.
                                                                  mLaySimilarGoodsIn.addView(itemSimilar);
                                                              }
                                                          } else {
                                                              ViewUtils.hideAll(mLaySimilarGoodsOut, mVmVpdSimilarGoods);
                                                          }

                                                          // Cleared before refilling so comments from an
                                                          // earlier response don't remain.
                                                          mLayComments.removeAllViews();
                                                          final ProductBrief[] groups = vipGoodDetail.getRateComments();
                                                          // With no comments the comment section, its
                                                          // separator and the see-all button are hidden
                                                          // together.
                                                          if (ArrayUtils.hasElements(groups)) {
                                                              ViewUtils.showAll(mLayMoreSelect, mLayComments, mVmVpdMoreSelect,
                                                                                mBtnSeeAllComments);
                                                              // At most two comments are drawn: 5 comments give 2
                                                              // rows, 1 comment gives 1 row.
                                                              int max = (groups.length > 2) ? 2 : groups.length;
                                                              for (int i = 0; i < max; i++) {
                                                                  ProductBrief group = groups[i];
                                                                  View itemComment = View.inflate(getContext(), R.layout.item_vgd_comment, null);
                                                                  //头像
                                                                  ImageView imgHead = (ImageView) itemComment.findViewById(R.id.img_comment_header);
                                                                  // Without a head photo URL the default small
                                                                  // portrait is shown.
                                                                  if (ArrayUtils.isValidString(group.getHeadPhoto())) {
                                                                      // These loads pass the fragment rather than a
                                                                      // context, unlike the activity and similar-goods
                                                                      // images.
                                                                      ImageLoader.loadResizedImage(VipGoodDetailUpFragment.this, group.getHeadPhoto(),
                                                                                                   imgHead, 200);
                                                                  } else {
                                                                      imgHead.setImageResource(R.drawable.default_head_portrait_small);
                                                                  }
                                                                  //昵称
                                                                  TextView txtName = (TextView) itemComment.findViewById(R.id.txt_comment_name);
                                                                  txtName.setText(group.getNick());
                                                                  //日期
                                                                  TextView txtDate = (TextView) itemComment.findViewById(R.id.txt_comment_date);
                                                                  txtDate.setText(group.getCreated());
                                                                  //内容
                                                                  TextView txtConetent = (TextView) itemComment.findViewById(R.id.txt_comment_content);
                                                                  txtConetent.setText(group.getContent());
                                                                  //图片
                                                                  View layComentPics = itemComment.findViewById(R.id.lay_comment_pics_out);
                                                                  // The picture strip shows only when the comment has
                                                                  // pictures; blank entries inside it are skipped.
                                                                  if (ArrayUtils.hasElements(group.getPictures())) {
                                                                      ViewUtils.show(layComentPics);
                                                                      LinearLayout layContent = (LinearLayout) itemComment.findViewById(R.id.lay_comment_pics);
                                                                      // Cleared before filling, so only this comment's
                                                                      // pictures appear in the strip.
                                                                      layContent.removeAllViews();

                                                                      for (int j = 0; j < group.getPictures().length; j++) {
                                                                          String tags = group.getPictures()[j];
                                                                          if (ArrayUtils.isValidString(tags)) {
                                                                              View itemPic = View.inflate(getContext(), R.layout.item_vgd_comment_pic,
                                                                                                          null);
                                                                              ImageView imgPic = (ImageView) itemPic.findViewById(R.id.img_comment_pic);
                                                                              ImageLoader.loadResizedImageWithPlaceholder(VipGoodDetailUpFragment.this,
                                                                                                                           tags,
                                                                                                                           imgPic, 200);
                                                                              layContent.addView(itemPic);

                                                                          }
                                                                      }
                                                                  } else {
                                                                      ViewUtils.hide(layComentPics);

                                                                  }
                                                                  //分割线
                                                                  View vDivision = itemComment.findViewById(R.id.v_division);
                                                                  // The divider is only drawn under the first row when
                                                                  // a second row follows. With 5 comments row 0 shows
                                                                  // it and row 1 hides it; with 1 comment it is
                                                                  // hidden.
                                                                  if (i == 0 && groups.length > 1) {
                                                                      ViewUtils.show(vDivision);
                                                                  } else {
                                                                      ViewUtils.hide(vDivision);
                                                                  }
                                                                  mLayComments.addView(itemComment);
                                                              }

                                                          } else {
                                                              ViewUtils.hideAll(mLayMoreSelect, mLayComments, mVmVpdMoreSelect, mBtnSeeAllComments);
                                                          }
                                                      }
                                                  } catch (Exception e) {
                                                  }
                                              }
                                              // Runs after every success path, including a false
                                              // success flag, a null parse and a caught exception.
                                              dismissDialog();
                                          }

                                          @Override
                                          public void onFailure(String error) {
                                              // The error text from the callback is shown as a
                                              // toast before the dialog closes.
                                              toastInfo(error);
                                              dismissDialog();
                                          }

                                      };
    /**
     * One listener for static and inflated views, dispatching on view id; inflated rows carry
     * their array index in the R.id.position tag.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The see-all button and the comment tab post the same event, so both lead to the same
            // page.
            case R.id.btn_see_all_comments:
            case R.id.txt_select_comment:
                /**
                 * 点击查看所有评论
                 */
                RxBus.getInstance().post(new PageSelectEvent(1, 0));//筛选点击1评价界面
                break;
            case R.id.lay_similar_goods_all:
                // The tag holds the Integer set while rendering, read back through its string
                // form. The bounds check keeps a stale index from indexing past the array.
                int position1 = Integer.parseInt(v.getTag(R.id.position).toString());//点击获取该项平移位置
                if (ArrayUtils.hasElements(similarGoods) && position1 < similarGoods.length) {
                    //点击相似商品
                    Navigator.dispatchCard(getActivity(), similarGoods[position1]);
                }
                break;
            case R.id.lay_vpd_activity:
            case R.id.img_vgd_activity:
                // Image rows and text rows share this branch because both store their activity
                // index the same way.
                int position = Integer.parseInt(v.getTag(R.id.position).toString());//点击获取该项平移位置
                if (ArrayUtils.hasElements(acItems) && position < acItems.length) {
                    //点击活动
                    Navigator.dispatchAction(getActivity(), acItems[position], null);
                }
                break;
            case R.id.txt_select_gg:
                //点击规格
                EventTracker.trackVipCatalogClick(getContext());
                RxBus.getInstance().post(new BooleanValue(true));
                break;
            case R.id.txt_select_detail:
                /**
                 * 筛选，点击详细筛选
                 */
                RxBus.getInstance().post(new PageSelectEvent(1, 1));//筛选点击1详情界面

                break;
            case R.id.lay_to_shop:
                // Clicks can arrive before the response is parsed, so the detail is null-checked.
                // The brand uuid also has to be present because it becomes the query value of the
                // page address.
                if (vipGoodDetail != null && ArrayUtils.isValidString(vipGoodDetail.getBrandUuid())) {
                    EventTracker.trackCategoryBrandNameClick(VipGoodDetailUpFragment.this.getContext());
                    // Without network a toast is shown and no page is opened.
                    if (hasNetWork()) {
                        // Opens the web activity with an empty title and a page address ending in
                        // the brand uuid as its query value.
                        startActivity(new Intent(getContext(), WebActivityJSBridge.class).putExtra("TITLE", "")
                                                                                         .putExtra("URL",
                                                                                                   "https://m.shop.example/h5/app_web/version_1_3/requirebands/activitydetails.html?branduuid="
                                                                                                   +
                                                                                                   vipGoodDetail.getBrandUuid()));
                    } else {
                        toastInfo(getResources().getString(R.string.network_unavailable));
                    }
                }
                break;
            }
        }
    };
    /**
     * Converts the scroll offset into an alpha from 0 to 255 across one screen width, plus two
     * threshold flags, and posts them together.
     */
    VipGoodDetailScrollView.OnScrollPositionListener onScrollViewScrollListener = new VipGoodDetailScrollView.OnScrollPositionListener() {
        // Both flags are recomputed from scratch on every call, so they only reflect the latest
        // offset.
        boolean halfScrolled = false;
        boolean fullyScrolled = false;

        @Override
        public void onScrollPositionListener(int scrollY) {
            int alpha = 255;
            // With a width of 1080 and scrollY 540, 540/1080*255 = 127.5 truncates to 127; any
            // negative offset gives 0.
            if (scrollY >= 0) {
                alpha = (int)((float) scrollY / (float) screenWidth * 255);
            } else {
                alpha = 0;
            }
            // Offsets beyond one screen width would give more than 255, e.g. 1200 on a 1080 screen
            // gives 283, so the value is clamped.
            alpha = alpha > 255 ? 255 : alpha;
            // Strictly greater than half the width, using integer division: on a 1080 screen 540
            // gives false and 541 gives true.
            halfScrolled = scrollY > screenWidth / 2 ? true : false;
            // True from exactly one screen width down, the same point where alpha first reaches
            // 255.
            fullyScrolled = scrollY >= screenWidth ? true : false;
            RxBus.getInstance()
                 .post(new AlphaChangeEvent(alpha, halfScrolled, fullyScrolled));//ScrollView滑动事件
        }

    };

    @Override
    public void onDestroy() {
        // Releases the request object and its callback, then the click listener, and finally drops
        // the scroll listener before the base class runs its own onDestroy.
        releaseModel(vipGoodsDetailModel);
        releaseLrlzApiCallback(proDetailCallback);
        releaseClickListener(mListener);
        onScrollViewScrollListener = null;
        super.onDestroy();
    }

}
