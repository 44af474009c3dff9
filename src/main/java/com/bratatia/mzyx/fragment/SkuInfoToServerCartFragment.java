/*
 * Drives a sheet where the user picks a product's colour and spec options and a quantity, then
 * adds the chosen SKU to the server cart or goes on to the order screen. The SKU data comes either
 * from the skuinfo argument or from a SettingsApi request, and setDataView builds option chips
 * from its pvs list, keeps skumap and pvmap, and preselects the first chip of each row. Every
 * selection change calls getSkumap, which finds the first SKU whose pvmap value holds all chosen
 * pid:vid pairs and copies its stock, price, image and ids into fields. The action button reads
 * those fields. A cart request re-enables the button through addCartCallback. The back icon and a
 * finished add or buy post RxBus events instead of closing the sheet here.
 */
package com.bratatia.mzyx.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.LoginActivity;
import com.bratatia.mzyx.activity.VipOrderCommitActivity;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.BooleanValue;
import com.bratatia.mzyx.retrofit.rx.event.SkuToCartOrBuyEvent;
import com.bratatia.mzyx.retrofit.api.personal.SettingsApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.util.DialogUtils;
import com.drarobex.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the current selection as pid and vid strings per row, plus the fields of the last matched
 * SKU. getSkumap overwrites those fields on each match. When nothing matches it leaves the
 * previous SKU's values in place and disables the button.
 */
public class SkuInfoToServerCartFragment extends RetrofitBaseFragment {

    public View layShowSku;
    public ImageView ImgSkuBack;
    public final String TAG = "SkuInfoToServerFragment";

    public ImageView imgProduct;
    public TextView txtZGPrice;
    public TextView txtPPrice;
    public ImageView imgMoney;
    public TextView txtProductMoneyPrice;
    public TextView txtStock_count;
    public ImageView imgSubtraction, imgIncrease;
    public TextView txt_goods_count;
    public Button btn_toCartOrBuy;

    public FlowLayout group_gg_sku, group_color_sku;
    public TextView txt_gg_sku, txt_color_sku;
    private String sku_name;

    /**
     * Maps each skuid to its option string, a semicolon-separated list of pid:vid pairs such as
     * "1:10;2:20". getSkumap and the colour-to-spec table both match against these strings.
     */
    private JSONObject pvmap;
    /**
     * SKU records, each read for skuid, stock, pic_url and outer_id, and, depending on buy_mode,
     * price, point or pointAndMoney.
     */
    private JSONArray skumap;
    private JSONArray ggObjArray;//规格
    /**
     * Also receives the values of any option whose name contains neither 颜色 nor 净含量, so the first
     * chip row can carry another option under that option's own label.
     */
    private JSONArray colorArray;//颜色

    private String product_uuid;

    /**
     * Pid and vid of the selected spec chip. gg_pid stays null until setGGView or a spec click
     * sets it, and lookups add the spec pair only once it is set.
     */
    private String gg_vid;
    private String gg_pid;

    /**
     * Pid and vid of the selected colour chip. The spec lookups add the colour pair only when
     * color_pid is non-null.
     */
    private String color_pid;
    private String color_vid;
    /**
     * Colour chips in pvs order. Each chip's position tag is its index in this list, stored as a
     * String.
     */
    private List<View> colorViewList = new ArrayList<View>();
    /**
     * Spec chips, rebuilt on every setGGView call. Their position tag is an Integer, which is why
     * mListenerGg casts it while mListenerColor parses a String.
     */
    private List<View> ggViewList = new ArrayList<View>();

    private String sku_uuid;
    private String outer_id;
    private String pic_url;
    private String product_pic;
    private String give_point;
    /**
     * Read from the arguments with a default of 0, which makes both the plus button and the
     * buy-now branch refuse every count.
     */
    private int salesRestriction;//限购数量
    private int canSalesRestriction;
    private int fromType;//0普通 1 积分专区
    private int inType;//0来自非普通商品详情页面 直接显示 1普通列表进入商品 需要通过接口获取数据
    private String skuinfo;//非普通商品详情是已经拿到skuinfo ,
    int toCartOrBuy;// 0加入购物车 1立即购买

    /**
     * Stock of the last matched SKU. The plus button will not raise the count above it.
     */
    private int stock_count;
    /**
     * Quantity parsed from the count text when the action button is pressed. It feeds the request
     * totals and the purchase-limit check.
     */
    private int count;
    /**
     * 1 金额 2 积分 3 积分金额混合
     */
    private int buy_mode;
    /**
     * 积分金额混合参数
     */
    private String pAndM;
    /**
     * moneyPrice and point keep their values across lookups. buy_mode 1 refreshes only moneyPrice,
     * mode 2 only point, and mode 3 both.
     */
    private double moneyPrice;
    private int point;


    /**
     * Maps a colour position, as a String such as "0", to the spec objects that some SKU pairs
     * with that colour. It is filled only when specs exist.
     */
    private Map<String, JSONArray> ldMap = new HashMap<String, JSONArray>();

    public final static int HASMSG = 0;
    public final static int NOMSG = 1;
    public final static int ISPOINT = 0;

    Dialog mDialog;
    SettingsApi skuModel;

    int totalHeight;

    private String product_title;

    private Animation showLayanimation;

    public View layFrameSku, layout_want;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData may call setDataView straight away,
        // and that fills the views looked up in initView.
        mLayout = inflater.inflate(R.layout.skuinfo, container, false);
        skuModel = new SettingsApi(getMyApplicationContext());
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    private void initView() {
        ImgSkuBack = (ImageView) mLayout.findViewById(R.id.img_sku_back);
        layShowSku = mLayout.findViewById(R.id.layShowSku);
        group_color_sku = (FlowLayout) mLayout.findViewById(R.id.group_color_sku);
        group_gg_sku = (FlowLayout) mLayout.findViewById(R.id.group_gg_sku);
        txt_gg_sku = (TextView) mLayout.findViewById(R.id.txt_gg_sku);
        txt_color_sku = (TextView) mLayout.findViewById(R.id.txt_color_sku);
        txt_goods_count = (TextView) mLayout.findViewById(R.id.txt_goods_count);
        imgProduct = (ImageView) mLayout.findViewById(R.id.imgProduct);

        layout_want = mLayout.findViewById(R.id.layout_want);

        txtZGPrice = (TextView) mLayout.findViewById(R.id.txtZGPrice);
        txtPPrice = (TextView) mLayout.findViewById(R.id.txtPPrice);
        txtStock_count = (TextView) mLayout.findViewById(R.id.txtStock_count);
        imgMoney = (ImageView) mLayout.findViewById(R.id.imgMoney);
        txtProductMoneyPrice = (TextView) mLayout.findViewById(R.id.txtProductMoneyPrice);

        layFrameSku = mLayout.findViewById(R.id.lay_frame_sku);

        imgSubtraction = (ImageView) mLayout.findViewById(R.id.img_subtraction);
        imgIncrease = (ImageView) mLayout.findViewById(R.id.img_increase);
        btn_toCartOrBuy = (Button) mLayout.findViewById(R.id.btn_toCartOrBuy);
        // Screen height in pixels. The sizes below are fractions of it.
        totalHeight = ViewUtils.getScreenHeight(MyApplication.getInstance());

        LinearLayout.LayoutParams paramFrame = (LinearLayout.LayoutParams) layFrameSku
                .getLayoutParams();
        // The sheet starts a quarter of the screen down. For a 1920 px screen the top margin is
        // 480 px.
        paramFrame.setMargins(0, (int) (totalHeight * 0.25), 0, 0);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imgProduct.getLayoutParams();
        // The product image is a square of 14 % of the screen height. For 1920 px that is 268.8,
        // truncated to 268 px.
        param.width = (int) (totalHeight * 0.14);
        param.height = (int) (totalHeight * 0.14);
        imgProduct.setLayoutParams(param);

        layFrameSku.setBackgroundColor(Color.WHITE);
    }

    private void initData() {
        // With no inType argument this defaults to 1, so the SKU data is fetched from the server.
        inType = getArguments().getInt("inType", 1);
        fromType = getArguments().getInt("fromType", 0);
        skuinfo = getArguments().getString("skuinfo");
        product_pic = getArguments().getString("product_pic");
        product_uuid = getArguments().getString("product_uuid");
        product_title = getArguments().getString("product_title");
        // Without a buy_mode argument this reads 0. No price branch in getSkumap runs then, and
        // with moneyPrice and point still 0 every lookup ends as 库存0.
        buy_mode = getArguments().getInt("buy_mode");
        toCartOrBuy = getArguments().getInt("toCartOrBuy");
        salesRestriction = getArguments().getInt("salesRestriction");

        // Loaded here because both data paths, the direct one below and skuInfoCallback, start
        // this animation when they show the sheet.
        showLayanimation = AnimationUtils
                .loadAnimation(getContext(), R.anim.translate_visible_up);
        layout_want.setVisibility(View.VISIBLE);

        // inType 0 means the caller already passed the SKU JSON. If that string doesn't parse, the
        // exception is swallowed and the sheet never becomes visible.
        if (inType == 0) {
            try {
                setDataView(new JSONObject(skuinfo));
                layShowSku.startAnimation(showLayanimation);
                layShowSku.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        } else {
            // Shows the progress dialog and requests the SKU data; skuInfoCallback builds and
            // shows the sheet later.
            getData();
        }
    }

    private void initEvent() {
        ImgSkuBack.setOnClickListener(mListener);
        btn_toCartOrBuy.setOnClickListener(mListener);
        imgSubtraction.setOnClickListener(mListener);
        imgIncrease.setOnClickListener(mListener);
    }

    /**
     * Builds both chip rows from the SKU JSON and runs the first SKU lookup. Any JSON error ends
     * in the catch, which shows 库存0 and disables the button.
     */
    private void setDataView(JSONObject dataJson) {
        try {
            // Each pvs entry is sorted by its name. A later entry overwrites sku_name and
            // colorArray set by an earlier one.
            JSONArray pvsArray = dataJson.optJSONArray("pvs");
            if (null != pvsArray) {
                for (int k = 0; k < pvsArray.length(); k++) {
                    JSONObject pJson = pvsArray.getJSONObject(k);
                    if (pJson.has("name")) {
                        String skuName = pJson.optString("name");
                        if (skuName.indexOf("颜色") != -1) {
                            sku_name = "颜色";
                            colorArray = pJson.optJSONArray("vals");
                        } else if (skuName.indexOf("净含量") != -1) {
                            sku_name = "净含量";
                            ggObjArray = pJson.optJSONArray("vals");
                        } else {
                            sku_name = skuName;
                            colorArray = pJson.optJSONArray("vals");
                        }
                    }
                }
            }

            skumap = dataJson.optJSONArray("skumap");
            // getJSONObject throws when pvmap is missing, so such data goes straight to the 库存0
            // state.
            pvmap = dataJson.getJSONObject("pvmap");
            if (colorArray != null && colorArray.length() > 0) {
                group_color_sku.setVisibility(View.VISIBLE);
                txt_color_sku.setVisibility(View.VISIBLE);
                // The colour row keeps its layout label only when the option is really colour.
                // Otherwise it shows the option's own name.
                if (!"颜色".equals(sku_name)) {
                    txt_color_sku.setText(sku_name);
                }
                for (int j = 0; j < colorArray.length(); j++) {
                    // Inflated without attaching and then added explicitly, so the chip's own
                    // layout params come from the FlowLayout.
                    View FlexView = LayoutInflater.from(getContext()).inflate(R.layout.layout_goods_sku, group_color_sku, false);
                    View flex_btn = FlexView.findViewById(R.id.txt_sku_key);
                    JSONObject colorObj = colorArray.getJSONObject(j);

                    ((TextView) flex_btn).setText(colorObj.optString("name"));
                    FlexView.setTag(R.id.name, colorObj.optString("name"));
                    FlexView.setTag(R.id.key, colorObj.optString("vid"));
                    FlexView.setTag(R.id.id, colorObj.optString("pid"));
                    // Position is stored as a String, and mListenerColor parses it back.
                    FlexView.setTag(R.id.position, "" + j);

                    group_color_sku.addView(FlexView);
                    colorViewList.add(FlexView);

                    // Collects the specs that exist for this colour by scanning every SKU whose
                    // option string contains the colour pair.
                    JSONArray ggCopy = new JSONArray();
                    if (ggObjArray != null && ggObjArray.length() > 0) {
                        for (int i = 0; i < skumap.length(); i++) {
                            //根据对应的颜色ID 确定规格
                            String ggXX = pvmap.optString(skumap.getJSONObject(i).optString("skuid"));
                            if (matchesPairs(ggXX, colorObj.optString("pid") + ":" + colorObj.optString("vid"))) {
                                // Takes the second pair of the option string as the spec pair. For
                                // "1:10;2:20", split[1] is "2:20" and xx[1] is "20", so the spec
                                // objects with vid "20" are added.
                                String[] split = ggXX.split(";");
                                if (split != null && split.length > 1) {
                                    String[] xx = split[1].split(":");
                                    if (xx != null && xx.length > 1) {
                                        for (int o = 0; o < ggObjArray.length(); o++) {
                                            JSONObject oo = ggObjArray.getJSONObject(o);
                                            // String.equals only matches when the spec's vid is
                                            // stored as a JSON string. A numeric vid comes back as
                                            // a number object and never equals.
                                            if (xx[1].equals(oo.opt("vid"))) {
                                                ggCopy.put(oo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Stored only when specs exist, so ldMap stays empty for colour-only
                        // products.
                        ldMap.put("" + j, ggCopy);
                    }


                }

                // The first colour is preselected and its pair becomes the current colour
                // selection before any lookup runs.
                colorViewList.get(0).setSelected(true);
                txtZGPrice.setText("已选 : \"" + colorViewList.get(0).getTag(R.id.name).toString() + "\"");
                color_pid = colorViewList.get(0).getTag(R.id.id).toString();
                color_vid = colorViewList.get(0).getTag(R.id.key).toString();

                for (View view : colorViewList) {
                    view.setOnClickListener(mListenerColor);
                }

                // With specs, the spec row is first built from the specs of colour 0, which also
                // runs the lookup. Without specs, the SKU is looked up by the colour pair alone.
                if (ggObjArray != null && ggObjArray.length() != 0) {
                    //组装规格
                    setGGView(ldMap.get("0"));
                } else {
                    getSkumap(color_pid + ":" + color_vid);
                }

            }

            // Runs whether or not colours exist, so a spec row ends up showing the full spec list
            // and repeats the lookup with its first spec. With no specs this call only clears the
            // spec row.
            setGGView(ggObjArray);
        } catch (Exception e) {
            // Any parse failure leaves the sheet showing zero stock with the action button
            // disabled.
            txtStock_count.setText("库存0");
            btn_toCartOrBuy.setEnabled(false);
        }

    }

    /**
     * Switches the selected colour, looks up the SKU for the new pair and rewrites the summary
     * text. The spec row is left as it is.
     */
    View.OnClickListener mListenerColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.trackVipFilterClick(getContext());
            // The colour chip's position tag is a String, so it is parsed.
            int p = Integer.parseInt(v.getTag(R.id.position).toString());
            color_pid = colorViewList.get(p).getTag(R.id.id).toString();
            color_vid = colorViewList.get(p).getTag(R.id.key).toString();

            // All chips are deselected first, so after setSelected below exactly the tapped one is
            // selected.
            for (View view : colorViewList) {
                view.setSelected(false);
            }

            color_pid = colorViewList.get(p).getTag(R.id.id).toString();
            color_vid = colorViewList.get(p).getTag(R.id.key).toString();

            // The first SKU holding this colour pair, and the chosen spec pair if any, decides
            // the price and the stock.
            getSkumap(gg_pid != null ? color_pid + ":" + color_vid + ";" + gg_pid + ":" + gg_vid : color_pid + ":" + color_vid);
            v.setSelected(true);
            // With a spec row, the summary becomes the selected spec name followed by the quoted
            // colour name. Without specs it becomes 已选 plus the colour name.
            if (ggObjArray != null && ggObjArray.length() > 0 && ggViewList != null) {
                String ggsName = "";
                for (View view : ggViewList) {
                    // Keeps the name of the last selected spec chip, or "" when none is selected.
                    ggsName = view.isSelected() ? view.getTag(R.id.name).toString() : ggsName;
                }
                // The text is left unchanged when the spec name already contains the colour name.
                // For example, spec "红色 50ml" with colour "红色" keeps the old summary.
                if (ggsName.indexOf(v.getTag(R.id.name).toString()) < 0) {
                    txtZGPrice.setText(ggsName + "  \"" + v.getTag(R.id.name).toString() + "\"");
                }
            } else {
                txtZGPrice.setText("已选 : \"" + v.getTag(R.id.name).toString() + "\"");
            }
        }
    };

    /**
     * Switches the selected spec, looks up the SKU with the current colour and rewrites the
     * summary text the same way the colour listener does.
     */
    View.OnClickListener mListenerGg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.trackVipFilterClick(getContext());
            // Spec chips store an Integer position, which this cast unboxes.
            int position = (int) v.getTag(R.id.position);

            for (View view : ggViewList) {
                view.setSelected(false);
            }

            gg_pid = ggViewList.get(position).getTag(R.id.id).toString();
            gg_vid = ggViewList.get(position).getTag(R.id.key).toString();


            // The SKU is looked up by the spec pair together with the selected colour pair, if
            // any.
            getSkumap(color_pid != null ? gg_pid + ":" + gg_vid + ";" + color_pid + ":" + color_vid : gg_pid + ":" + gg_vid);
            v.setSelected(true);
            // Mirrors the colour listener. The summary is the selected colour name plus the quoted
            // spec name when colours exist, otherwise 已选 plus the spec name.
            if (colorArray != null && colorArray.length() > 0 && colorViewList != null) {
                String ggsName = "";
                for (View view : colorViewList) {
                    ggsName = view.isSelected() ? view.getTag(R.id.name).toString() : ggsName;
                }
                if (ggsName.indexOf(v.getTag(R.id.name).toString()) < 0) {
                    txtZGPrice.setText(ggsName + "  \"" + v.getTag(R.id.name).toString() + "\"");
                }
            } else {
                txtZGPrice.setText("已选 : \"" + v.getTag(R.id.name).toString() + "\"");
            }
        }
    };

    /**
     * Handles the action button, the back icon and the minus and plus buttons by view id.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_toCartOrBuy:
                    // Logged-out users get a login prompt instead of any cart or buy action.
                    if (PrefsHelper.isLoggedIn()) {
                        //点击加入购物车
                        count = Integer.parseInt(txt_goods_count.getText().toString());
                        // Disabled before any request or navigation so a second tap can't repeat
                        // the action.
                        btn_toCartOrBuy.setEnabled(false);
                        if (toCartOrBuy == 0) {
                            EventTracker.trackSkuAddToCartClick(getContext());
                            // The request uses the fields set by the last matching getSkumap call,
                            // so the SKU sent is the one shown.
                            Map<String, String> params = new ArrayMap<>();
                            params.put("userUuid", PrefsHelper.getValue("userId"));
                            params.put("productUuid", product_uuid);
                            params.put("skuUuid", sku_uuid);
                            params.put("count", "" + count);
                            params.put("buyMode", "" + buy_mode);
                            params.put("price", "" + moneyPrice);
                            params.put("gold", "" + point);
                            // Totals are per-unit values times count. Price 12.5 and count 3 give
                            // totalMoney "37.5"; point 100 and count 3 give totalGold "300".
                            params.put("totalGold", "" + (point * count));
                            params.put("totalMoney", "" + (moneyPrice * count));

                            showDialog();
                            // the button is enabled again by addCartCallback
                            skuModel.saveSettings(params, addCartCallback);
                        } else {
                            //立即购买
                            if (count <= salesRestriction) {
                                EventTracker.trackSkuBuyNowClick(getContext());
                                // The same event is posted after a successful cart add, so
                                // listeners see both kinds of finished action.
                                RxBus.getInstance().post(new SkuToCartOrBuyEvent());

                                Bundle bundle = new Bundle();
                                bundle.putString("outer_id", outer_id);
                                bundle.putString("product_uuid", product_uuid);
                                bundle.putString("product_title", product_title);
                                bundle.putString("pic_url", pic_url);
                                bundle.putString("isRegular", "0");
                                bundle.putInt("count", count);
                                bundle.putString("sku_uuid", sku_uuid);
                                bundle.putString("sku_name", sku_name);
                                bundle.putDouble("moneyPrice", moneyPrice);
                                bundle.putInt("point", point);
                                bundle.putInt("buy_mode", buy_mode);
                                // fromCartOrSku FROMSKU tells the order screen that the purchase started
                                // from this sheet.
                                startActivity(new Intent(getContext(), VipOrderCommitActivity.class).putExtras(bundle).putExtra("fromCartOrSku", VipOrderCommitActivity.FROMSKU));
                            } else {
                                // For example, with salesRestriction 2 and count 3 this toast
                                // appears and no order screen opens.
                                Toast.makeText(getContext(), "本商品限购" + salesRestriction + "个!", Toast.LENGTH_SHORT).show();
                            }
                            // Re-enabled in both buy-now outcomes, since no request is pending on
                            // this path.
                            btn_toCartOrBuy.setEnabled(true);
                        }

                    } else {

                        // Any earlier prompt is dismissed first, so mDialog only ever refers to
                        // the dialog on screen.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // The first listener opens the login screen; the other two only dismiss
                        // the prompt. Each also clears mDialog.
                        mDialog = DialogUtils.showUnLoginDialog(getContext(), getResources().getString(R.string.dialog_unlogin),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                        startActivity(new Intent(getContext(), LoginActivity.class));
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                });
                    }
                    break;
                case R.id.img_sku_back:
                    // Posts a false BooleanValue on the RxBus. This listener does not close or
                    // remove the fragment itself.
                    RxBus.getInstance().post(new BooleanValue(false));
                    break;
                case R.id.img_subtraction:
                    EventTracker.trackSkuMinusClick(getContext());
                    int n = Integer.parseInt(txt_goods_count.getText().toString());
                    // The count never drops below 1.
                    if (n > 1) {
                        txt_goods_count.setText("" + (n - 1));
                    }
                    break;
                case R.id.img_increase:
                    EventTracker.trackSkuPlusClick(getContext());
                    // Checks the purchase limit first, then the stock. With limit 5, stock 3 and
                    // count 3, the next value 4 passes the limit but not the stock, so the count
                    // stays 3 and no toast appears.
                    int dd = Integer.parseInt(txt_goods_count.getText().toString()) + 1;
                    if (dd <= salesRestriction) {
                        if (dd <= stock_count) {
                            txt_goods_count.setText("" + dd);
                        }
                    } else {
                        Toast.makeText(getContext(), "本商品限购" + salesRestriction + "个!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the spec row from the given list, preselects its first spec and looks up the SKU
     * for it with the current colour.
     */
    private void setGGView(JSONArray ggObjArray) {
        try {
            // Clearing both the row and the list keeps repeated calls from stacking duplicate
            // chips.
            group_gg_sku.removeAllViews();
            ggViewList.clear();
            // With a null or empty list the row is just cleared. No lookup runs and the stored
            // spec pair is left unchanged.
            if (ggObjArray != null && ggObjArray.length() > 0) {
                group_gg_sku.setVisibility(View.VISIBLE);
                txt_gg_sku.setVisibility(View.VISIBLE);

                for (int j = 0; j < ggObjArray.length(); j++) {
                    View FlexView = LayoutInflater.from(getContext()).inflate(R.layout.layout_goods_sku, group_gg_sku, false);
                    View flex_btn = FlexView.findViewById(R.id.txt_sku_key);
                    JSONObject ggObj = ggObjArray.getJSONObject(j);
                    ((TextView) flex_btn).setText(ggObj.getString("name"));
                    FlexView.setTag(R.id.name, ggObj.getString("name"));
                    FlexView.setTag(R.id.key, ggObj.getString("vid"));
                    FlexView.setTag(R.id.id, ggObj.getString("pid"));
                    // Stored as an Integer, unlike the colour chips' String position.
                    FlexView.setTag(R.id.position, j);
                    group_gg_sku.addView(FlexView);
                    ggViewList.add(FlexView);
                }

                // The first spec chip is preselected, and the summary starts as 已选 plus its name.
                ggViewList.get(0).setSelected(true);
                txtZGPrice.setText("已选 : \"" + ggViewList.get(0).getTag(R.id.name).toString() + "\"");
                // When colours exist, the first colour's quoted name is appended to the summary.
                if (colorViewList != null && colorViewList.size() > 0) {
                    String ggsName = txtZGPrice.getText().toString();
                    if (ggsName.indexOf(colorViewList.get(0).toString()) < 0) {
                        txtZGPrice.setText(ggsName + "  \"" + colorViewList.get(0).getTag(R.id.name).toString() + "\"");
                    }
                }

                gg_pid = ggViewList.get(0).getTag(R.id.id).toString();
                gg_vid = ggViewList.get(0).getTag(R.id.key).toString();
                // Looks up with the spec pair first; the order of the pairs does not matter to
                // matchesPairs.
                getSkumap(color_pid != null ? gg_pid + ":" + gg_vid + ";" + color_pid + ":" + color_vid : gg_pid + ":" + gg_vid);
                for (View view : ggViewList) {
                    view.setOnClickListener(mListenerGg);
                }
            }
        } catch (Exception e) {
            txtStock_count.setText("库存0");
            btn_toCartOrBuy.setEnabled(false);
        }
    }


    /**
     * @param gg_value 选中项对应的值
     */
    private void getSkumap(String gg_value) {
        // Finds the first SKU whose option string holds every pair in gg_value and copies its data
        // into the fields and views. Each failure, including a missing JSON key, ends in the
        // catch.
        try {
            for (int i = 0; i < skumap.length(); i++) {
                JSONObject skumapObj = skumap.getJSONObject(i);
                String gbid = skumapObj.getString("skuid");
                // Each pair in gg_value must equal a whole pair of the SKU value. The first matching SKU
                // decides. If that SKU has no stock, the search ends there and shows 库存0 instead
                // of trying later SKUs.
                if (matchesPairs(pvmap.optString(gbid), gg_value)) {
                    // Set before the stock check, so even a zero-stock match overwrites
                    // stock_count.
                    stock_count = skumapObj.getInt("stock");
                    pic_url = skumapObj.getString("pic_url");
                    // An SKU without its own picture falls back to the product picture.
                    if (null == pic_url || "".equals(pic_url)) {
                        pic_url = product_pic;
                    }

                    outer_id = skumapObj.getString("outer_id");
                    sku_uuid = skumapObj.getString("skuid");
                    // Only fromType 0 reads prices. For other types moneyPrice and point stay as
                    // they were.
                    if (fromType == 0) {
                        switch (buy_mode) {
                            case 1:
                                moneyPrice = skumapObj.getDouble("price");
                                txtProductMoneyPrice.setText("￥" + moneyPrice);
                                // Money-only mode hides the point text and the icon next to it.
                                txtPPrice.setVisibility(View.GONE);
                                imgMoney.setVisibility(View.GONE);
                                break;
                            case 2:
                                point = skumapObj.getInt("point");
                                txtPPrice.setText(point + "");
                                break;
                            case 3:
                                pAndM = skumapObj.getString("pointAndMoney");
                                // pointAndMoney is split on '+'. For "19.9+300.5", moneyPrice is
                                // 19.9 and point is the part before any '-' cut to its integer
                                // part, 300.
                                moneyPrice = Double.parseDouble(pAndM.split("\\+")[0]);
                                point = Integer.parseInt(pAndM.split("\\+")[1].split("-")[0].split("\\.")[0]);
                                txtProductMoneyPrice.setText("￥" + moneyPrice + "+");
                                txtPPrice.setText(point + "");
                                break;
                        }

                        // Both values are checked, including one this mode did not refresh, so a
                        // zero in both sends the lookup to the 库存0 state.
                        if (moneyPrice <= 0 && point <= 0) {
                            throw new Exception();
                        }
                    }

                    // The stock is read again as a string and parsed. A zero or negative stock
                    // ends the search at this SKU.
                    int stock = Integer.parseInt(skumapObj.getString("stock"));
                    if (stock <= 0) {
                        throw new Exception();
                    } else {
                        txtStock_count.setText("库存" + stock);
                        btn_toCartOrBuy.setEnabled(true);
                        // The image is loaded only for an in-stock SKU. The return skips the
                        // no-match throw below.
                        ImageLoader.loadResizedImageWithPlaceholder(this, pic_url, imgProduct, 120);
                        return;
                    }
                }
            }
            // No SKU holds the chosen pairs: shown as out of stock.
            throw new Exception();
        } catch (Exception e) {
            txtStock_count.setText("库存0");
            btn_toCartOrBuy.setEnabled(false);
        }
    }


    /**
     * Returns true when each ;-separated pair of wanted equals a whole pair of value, in any
     * order. For value "1:10;2:20", the query "2:20;1:10" matches, but "1:1" does not, because
     * pairs are compared whole and not as substrings.
     */
    static boolean matchesPairs(String value, String wanted) {
        List<String> parts = Arrays.asList(value.split(";"));
        for (String pair : wanted.split(";")) {
            if (!parts.contains(pair)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both outcomes re-enable the action button and dismiss the progress dialog. Only success
     * posts SkuToCartOrBuyEvent.
     */
    LrlzApiCallback addCartCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject msg, boolean isSucc) {
            toastInfo(msg.optString("msg"));
            btn_toCartOrBuy.setEnabled(true);
            RxBus.getInstance().post(new SkuToCartOrBuyEvent());
            dismissDialog();
        }

        @Override
        public void onFailure(String errorEvent) {
            toastInfo(errorEvent);
            btn_toCartOrBuy.setEnabled(true);
            dismissDialog();
        }
    };

    /**
     * Receives the SKU data requested by getData. The sheet is shown only when isSucc is true and
     * the data parses. The dialog is dismissed in every case.
     */
    LrlzApiCallback skuInfoCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject msg, boolean isSucc) {
            if (isSucc) {
                try {
                    // Set before setDataView, because getSkumap falls back to product_pic when an
                    // SKU has no picture.
                    product_pic = msg.optString("product_pic");
                    JSONObject skuinfo = msg.getJSONObject("skuinfo");
                    setDataView(skuinfo);

                    layShowSku.startAnimation(showLayanimation);
                    layShowSku.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String errorEvent) {
            toastInfo(errorEvent);
            dismissDialog();
        }
    };

    /**
     * Shows the progress dialog before the request; skuInfoCallback dismisses it.
     */
    private void getData() {
        showDialog();
        skuModel.getSetting(product_uuid, skuInfoCallback);
    }

    @Override
    public void onDestroy() {
        // Passes the listeners, callbacks and model to the base class's release helpers before
        // super.onDestroy().
        releaseClickListener(mListenerColor, mListenerGg);
        releaseLrlzApiCallback(addCartCallback, skuInfoCallback);
        releaseModel(skuModel);
        super.onDestroy();
    }

}
