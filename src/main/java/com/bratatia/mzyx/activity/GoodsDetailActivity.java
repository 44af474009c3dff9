/*
 * Shows one product's detail page: a GoodsDetailFragment in frame_layout, a SKU picker overlay in
 * frame_layout_sku, a title bar with a share action, a cart icon with a count badge, and buy and
 * add-to-cart buttons. Callers start it through startActivity with the ID, TITLE and CART extras,
 * and onCreate reads them before init() sets up the bar, badge and detail fragment. Fragments
 * report back through the two onViewSelected methods: goods_loaded fills the product fields that
 * showSku later hands to the SKU fragment, and sku_selected swaps in a new detail fragment. Buying
 * and opening the cart need a logged-in account; otherwise a prompt leads to LoginActivity with
 * request 1000, and a successful result runs init() again.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragmentActivity;
import com.bratatia.mzyx.fragment.ExclusiveDetailsFragment;
import com.bratatia.mzyx.fragment.GoodsDetailFragment;
import com.bratatia.mzyx.fragment.SkuInfoFragment;
import com.bratatia.mzyx.helper.ActionbarUtils;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.User;
import com.bratatia.mzyx.service.LoginBroadcastReceiver;
import com.bratatia.mzyx.share.ShareSDKAnalytics;
import com.bratatia.mzyx.ui.BadgeView;
import com.bratatia.mzyx.ums.UmsAnalytics;
import com.drarobex.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseFragmentActivity implements OnViewSelected, LoginBroadcastReceiver.LoginCallback {
    /**
     * Log tag passed to Logger when sharing fails.
     */
    public final static String TAG = "GoodsDetailActivity";
    /**
     * Taken from the CART extra; when true, the wish layout is hidden instead of slid in after the
     * goods load.
     */
    boolean isShowCart;
    /**
     * Filled by share_goods_loaded; they are only tested for emptiness before the action bar is
     * restored.
     */
    String mShareTitle;
    String mSharePic;
    String mShareUrl;
    String mShareDesc;
    /**
     * Set from the "ID" extra in init() and again on sku_selected; used as the product id for the
     * share lookup, the SKU bundle, the cart call and WishRunnable.
     */
    String mGoodsId;   //商品Id
    /**
     * These product fields are filled from the goods_loaded bundle and stay null until then;
     * productUuid is the exception.
     */
    String item_id;
    String skuinfo;
    String ptitle;
    String product_pic;
    String allSales;
    /**
     * Read once from the "ID" extra in onCreate and not refreshed on sku_selected; goodsShare
     * passes it to the share call.
     */
    String productUuid;
    /**
     * Used only by WishRunnable, which dismisses the previous dialog before it shows a new one.
     */
    private Dialog loadingDialog;
    /**
     * Holds the current login prompt; each of its buttons dismisses it and clears this field.
     */
    Dialog mDialog;
    /**
     * Created on the first badge() call and reused after that.
     */
    BadgeView mBadge;

    //额外参数
    private String givePointTae;
    /**
     * Passed unchanged from the goods_loaded bundle into the SKU fragment's arguments.
     */
    private String curPpriceTae;
    private String stockCountTae; /*库存，最大可以购买数量*/

    @InjectView(R.id.btn_buy)
    public Button btn_buy;

    /*添加到心愿单按钮*/
    @InjectView(R.id.layout_want)
    public View mWantLayout;

    //商品详情遮罩
    @InjectView(R.id.layTaeDetailMask)
    public FrameLayout mLayTaeDetailMask;

    @InjectView(R.id.img_cart)
    public ImageView mCart;

    @InjectView(R.id.imgBarAction)
    public ImageView imgBarAction;

    @InjectView(R.id.txtBarTitle)
    public TextView txtBarTitle;
    PublicLogic mPublicLogic = new PublicLogic();
    public WishRunnable clickRunnable = new WishRunnable();

    @InjectView(R.id.frame_layout_sku)
    public FrameLayout mLayoutShowSku;

    @InjectView(R.id.btn_tocart)
    public Button intoCart;  //加到购物车按钮

    /**
     * Set to 1 by cartClicked and 2 by buyClicked, before the login check.
     */
    int redirect;  //去购物车 还是 去购买

    /**
     * Packs the three extras under the keys that onCreate and init() read back: ID, TITLE and
     * CART.
     */
    public static void startActivity(Context context, String idp, String TITLE, boolean isShowCart) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", idp);
        bundle.putString("TITLE", TITLE);
        bundle.putBoolean("CART", isShowCart);
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @OnClick({
            R.id.imgBarBack,
            R.id.txtBarBack
    })
    public void _back() {
        // Goes through onBackPressed so the detail fragment can take the back press first.
        onBackPressed();
    }

    @OnClick(R.id.imgBarAction)
    public void goodsShare() {
        // Fetches the product detail again for mGoodsId and shares using the title and
        // productUuid. An error or a null response ends without sharing, and any exception while
        // building the share is logged.
        mPublicLogic.GetProDetail(GoodsDetailActivity.this.getNetcallTag(),
                GoodsDetailActivity.this.prepareCallBack(
                        new BaseActivity.ICallback() {
                            @Override
                            public void handle(int code, boolean error, JSONObject o, boolean fromCache) throws JSONException {
                                if (error || o == null) {
                                    return;
                                }

                                JSONObject goodsObj = o;
                                try {
                                    // The first comma-separated entry of pic_url becomes the share
                                    // image; for example "a.jpg,b.jpg" gives "a.jpg".
                                    String[] ImgArray = goodsObj.optString("pic_url").split(",");
                                    ShareSDKAnalytics.getInstance(GoodsDetailActivity.this).showGoodsShare(ptitle, productUuid, ImgArray[0]);
                                    UmsAnalytics.TaeGoodsShareClick(GoodsDetailActivity.this);
                                } catch (Exception e) {
                                    Logger.error(Setting.LOGLEVEL, TAG, e);
                                }

                            }
                        }
                ), mGoodsId, false);
    }

    @OnClick(R.id.img_cart)
    public void cartClicked() {
        // The cart click is recorded for analytics before the login check, so it is counted even
        // when the user is not logged in.
        UmsAnalytics.goodsDetailPageCartClick(this.getPandaApplication());
        redirect = 1;
        if (Setting.isLoggined()) {
            PublicFunction.showCart(this);
        } else {
            // Any earlier prompt is closed first, so at most one login dialog is held in mDialog.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            // Of the three listeners, the first closes the prompt and opens LoginActivity with
            // request 1000; the other two only close it.
            mDialog = PandaUtils.showUnLogin(this, getResources().getString(R.string.dialog_unlogin), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mDialog = null;
                    startActivityForResult(new Intent(GoodsDetailActivity.this, LoginActivity.class), 1000);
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
                    }
            );
        }
    }

    @OnClick(R.id.btn_buy)
    public void buyClicked(View view) {
        // When logged in, the buy button opens the SKU overlay instead of buying at once;
        // otherwise it shows the same login prompt as cartClicked.
        redirect = 2;
        if (Setting.isLoggined()) {
            showSku();
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = PandaUtils.showUnLogin(this, getResources().getString(R.string.dialog_unlogin), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mDialog = null;
                    startActivityForResult(new Intent(GoodsDetailActivity.this, LoginActivity.class), 1000);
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
                    }
            );
        }
    }

    @OnClick(R.id.btn_tocart)
    public void but_toCart() {
        // The add-to-cart button takes the same btn_tocart path that a fragment's onViewSelected
        // call would take.
        onViewSelected(R.id.btn_tocart);
    }

    @OnClick(R.id.img_customer_service)
    public void customerService() {
        UmsAnalytics.TaeGoodskefuClick(this);
        PublicFunction.openImChat(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because every view the injector looks
        // up is required.
        setContentView(R.layout.activity_fragment_goods_detail);
        ButterKnife.inject(this);
        // getExtras() is used without a null check, so the activity expects to be started with the
        // extras that startActivity sets.
        isShowCart = getIntent().getExtras().getBoolean("CART");
        ptitle = getIntent().getExtras().getString("TITLE");
        productUuid = getIntent().getExtras().getString("ID");
        // init() needs the injected views and ptitle, so it runs after both are ready.
        init();
        // The mask is added on every launch until the user taps it once; that tap stores "true"
        // under taeGoodDetailMask.
        if (!("true").equals(Setting.getItem("taeGoodDetailMask"))) {
            addTeaDetailMask();
        }

        // The receiver is registered once per instance and unregistered in finish() or onDestroy().
        if (mLoginReceiver == null) {
            mLoginReceiver = new LoginBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter("com.bratatia.pandamakeup.service.LoginBroadcastReceiver");
            registerReceiver(mLoginReceiver, filter);
        }
    }

    /**
     * Adds a full-size image, stretched with FIT_XY, to the mask container; tapping the image sets
     * it to GONE and saves the flag that onCreate checks.
     */
    public void addTeaDetailMask() {
        ImageView imgTeaDetailMask = new ImageView(this);
        imgTeaDetailMask = new ImageView(this);
        imgTeaDetailMask.setImageResource(R.drawable.tae_detail_mask);
        imgTeaDetailMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgTeaDetailMask.setScaleType(ImageView.ScaleType.FIT_XY);
        imgTeaDetailMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                Setting.setItem("taeGoodDetailMask", "true");
            }
        });
        mLayTaeDetailMask.addView(imgTeaDetailMask);
    }

    @Override
    public void onBackPressed() {
        // The fragment in frame_layout decides: true lets the activity handle back as usual, false
        // means the fragment used the press itself. The fragment committed by init() must be
        // present here.
        GoodsDetailFragment fragment = ((GoodsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout));
        if (fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login on request 1000, init() rebuilds the title, the badge and the
        // detail fragment; other request codes are left to the SDK call below.
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    init();
                }
                break;
            default:
                break;
        }
        // Every result is passed on to the Alibaba SDK's CallbackContext, whatever the request
        // code.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void notifyLogout() {

    }

    @Override
    public void notifyLogin() {

    }

    @Override
    public void notifyCartCount() {
        User user = Setting.getAccount();
        if (user != null) {
            int count = user.getCartCount();
            badge(count);
        } else {
            badge(0);
        }
    }

    LoginBroadcastReceiver mLoginReceiver;

    /**
     * Builds the badge on mCart the first time it is called, then sets its text and visibility.
     * Counts above 99 show "99+", so 150 shows "99+" and 7 shows "7". A count of 0 or less hides
     * the badge.
     */
    private void badge(int count) {
        if (mBadge == null) {
            mBadge = new BadgeView(this, mCart);
            mBadge.setTextSize(10.0f);
            mBadge.setBadgePosition(1);
            mBadge.setBadgeMargin(ViewUtils.dpToPx(getApplicationContext(),16), ViewUtils.dpToPx(getApplicationContext(),4));
            mBadge.setTextColor(getResources().getColor(R.color.white));
            mBadge.setBadgeBackgroundColor(getResources().getColor(R.color.green));
            mBadge.show();
        }

        if (count > 99) {
            mBadge.setText("99+");
        } else {
            mBadge.setText(String.valueOf(count));
        }

        // A badge built on this call is already shown by mBadge.show(), so a zero count hides it
        // again right away.
        if (count > 0) {
            mBadge.show(true);
        } else {
            mBadge.hide(true);
        }
    }

    /**
     * The receiver is set to null after unregistering, so the later onDestroy check skips a second
     * unregister.
     */
    @Override
    public void finish() {
        super.finish();
        if (mLoginReceiver != null) {
            unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoginReceiver != null) {
            unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
        super.onDestroy();
    }


    /**
     * Called from onCreate and again after a successful login. Each call sets the touch listener
     * again and replaces the detail fragment with one built from the current intent extras.
     */
    private void init() {
        txtBarTitle.setText(ptitle);
        imgBarAction.setImageResource(R.drawable.detail_share);
        imgBarAction.setVisibility(View.VISIBLE);


        mLayoutShowSku.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the overlay closes it. Returning false leaves the event unconsumed
                // by this listener.
                layout_sku_hidden();
                return false;
            }
        });

        User user = Setting.getAccount();
        int count = user != null ? user.getCartCount() : 0;
        // The badge is only created here when the count is positive, so with an empty cart it
        // stays unbuilt until notifyCartCount.
        if (count > 0) {
            badge(count);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = this.getIntent().getExtras();
        mGoodsId = bundle.getString("ID");
        // The whole extras bundle becomes the fragment's arguments, including any SKU extras
        // merged in by sku_selected.
        Fragment mFragment = GoodsDetailFragment.instantiate(this, GoodsDetailFragment.class.getName(), bundle);
        ft.replace(R.id.frame_layout, mFragment);
        ft.commit();
    }


    /**
     * Slides the wish layout 48 dp vertically over 900 ms. Showing starts it 48 dp down and sets
     * VISIBLE at the end; hiding moves it 48 dp down and sets GONE at the end. setFillAfter keeps
     * the end position after the animation stops.
     */
    private void toggle(boolean isShow) {
        if (isShow) {
            Animation ani = new TranslateAnimation(0f, 0f, ViewUtils.dpToPx(this, 48), 0f);
            ani.setDuration(900);
            ani.setFillAfter(true);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mWantLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mWantLayout.startAnimation(ani);
        } else {
            Animation ani = new TranslateAnimation(0f, 0f, 0f, ViewUtils.dpToPx(this, 48));
            ani.setDuration(900);
            ani.setFillAfter(true);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mWantLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mWantLayout.startAnimation(ani);
        }
    }

    /**
     * Shows the overlay and puts in a SKU fragment built from the fields that goods_loaded filled;
     * fields not yet loaded go in as null.
     */
    private void showSku() {
        mLayoutShowSku.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("product_uuid", mGoodsId);
        bundle.putString("product_title", ptitle);
        bundle.putString("skuinfo", skuinfo);
        bundle.putString("item_id", item_id);
        bundle.putString("allSales", allSales);
        bundle.putString("product_pic", product_pic);
        bundle.putInt("inType", 0);
        bundle.putInt("fromType", 1);
        //额外的
        bundle.putString("givePointTae", givePointTae);
        bundle.putString("curPpriceTae", curPpriceTae);
        bundle.putString("stockCountTae", stockCountTae);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragment.instantiate is static, so the class name argument, SkuInfoFragment, decides
        // which fragment is created.
        Fragment mFragment = ExclusiveDetailsFragment.instantiate(this, SkuInfoFragment.class.getName(), bundle);
        ft.replace(R.id.frame_layout_sku, mFragment);
        ft.commit();
    }

    /**
     * removeAllViews drops the fragment's view from the container; the next showSku replaces the
     * fragment there.
     */
    private void layout_sku_hidden() {
        mLayoutShowSku.setVisibility(View.GONE);
        mLayoutShowSku.removeAllViews();
    }

    /*增加购物车 弹框*/
    class WishRunnable implements Runnable {
        @Override
        public void run() {
            if (GoodsDetailActivity.this != null) {
                HashMap<String, Object> reqParams = new HashMap<String, Object>();
                reqParams.put("goods_sku_id", mGoodsId);
                reqParams.put("goods_number", 1);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = PandaUtils.showLoadingDialog(GoodsDetailActivity.this, "添加中...", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
            }
        }
    }

    @Override
    public void onViewSelected(int selectedId) {
        switch (selectedId) {
            case R.id.btn_buy:
                layout_sku_hidden();
                break;
            case R.id.layShowSku:
                showSku();
                break;
            case R.id.btn_tocart:
                PublicFunction.ToCart(GoodsDetailActivity.this, ptitle, item_id, mGoodsId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewSelected(int selectedId, Bundle bundle) {

        switch (selectedId) {
            case R.id.sku_selected:  //确定选择的商品ID,并进入详情页
            {
                // Merging the chosen SKU's bundle into the intent extras means any later init(),
                // such as after a successful result for request 1000, rebuilds the page for that
                // SKU. mGoodsId is refreshed here from the merged "ID" extra.
                getIntent().putExtras(bundle);
                mGoodsId = getIntent().getExtras().getString("ID");
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment mFragment = GoodsDetailFragment.instantiate(this, GoodsDetailFragment.class.getName(), bundle);
                ft.replace(R.id.frame_layout, mFragment);
                ft.commit();
            }
            break;
            case R.id.goods_loaded:  //显示一些可以公用的信息
                // A null bundle keeps the earlier field values, but the wish layout is still
                // handled below.
                if (bundle != null) {
                    skuinfo = bundle.getString("skuinfo");
                    item_id = bundle.getString("item_id");
                    ptitle = bundle.getString("ptitle");
                    allSales = bundle.getString("allSales");
                    product_pic = bundle.getString("product_pic");
                    givePointTae = bundle.getString("givePointTae");
                    curPpriceTae = bundle.getString("curPpriceTae");
                    stockCountTae = bundle.getString("stockCountTae");
                    txtBarTitle.setText(ptitle);
                }

                // When CART is false, the wish layout slides in each time the goods load.
                if (!this.isShowCart) {
                    toggle(true);
                } else {
                    mWantLayout.setVisibility(View.GONE);
                }

                break;

            case R.id.share_goods_loaded:
                // This case reads the bundle without a null check, so a share report has to carry
                // one.
                mShareTitle = bundle.getString("SHARE_TITLE");
                mSharePic = bundle.getString("SHARE_PIC");
                mShareUrl = bundle.getString("SHARE_URL");
                mShareDesc = bundle.getString("SHARE_DESC");

                // The action bar is restored, with back calling finish() and a share icon, only
                // when all four share values are non-empty.
                if (!TextUtils.isEmpty(mShareUrl) && !TextUtils.isEmpty(mShareTitle) && !TextUtils.isEmpty(mSharePic) && !TextUtils.isEmpty(mShareDesc)) {
                    ActionbarUtils.restoreActionbarWithBack(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, "好物优选", null, R.drawable.ic_share, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
