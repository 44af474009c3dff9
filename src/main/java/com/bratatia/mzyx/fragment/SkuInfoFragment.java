/*
 * Shows a product's SKU options as up to two rows of selectable chips: a color-like property group
 * and an optional spec group. It keeps price, stock, picture and the buy button in step with the
 * chosen combination. SKU data comes either from the skuinfo argument or from a network fetch.
 * setDataView builds the rows, setGGView rebuilds the spec row for the chosen color, and getSkumap
 * resolves the selected pid:vid pairs to one skumap entry, whose fields toBag and toBuy later
 * send. The plus and minus handlers keep the quantity text from dropping below 1 or rising above
 * stock_count.
 */
package com.bratatia.mzyx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkImageView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.logic.PublicLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a BaseActivity, because getData casts it to one.
 */
public class SkuInfoFragment extends BaseProgressFragment {
    public static final String TAG = "SkuInfoFragment";
    /**
     * Values of inType. ISPOINT makes __initData parse the skuinfo argument directly, and any
     * other value fetches SKU data by product_uuid.
     */
    public static final int ISPRODUCT = 1;
    public static final int ISPOINT = 0;
    public static final int HASMSG = 0;
    public static final int NOMSG = 1;
    /**
     * Assigned from the host activity in onActivityCreated, so the host must implement
     * OnViewSelected or the cast fails.
     */
    OnViewSelected _onViewSelected;
    private int buy_mode;//1：金钱去买 2：金币去兑 3：两者都可
    private int inType;
    /**
     * With 0, the price comes from buy_mode and layout_want is shown. With 1, the SKU's price and
     * give_point are shown, and on any error the *Tae arguments are used instead. Other values
     * reach neither error branch.
     */
    private int fromType;
    private String skuinfo;
    private String item_id;
    private String product_pic;
    private String product_uuid;
    private String product_title;
    private String price;
    private String give_point;
    private String allSales;
    /**
     * Values of the last group in pvs whose name does not contain 净含量; each entry carries name,
     * vid and pid.
     */
    private JSONArray colorArray;
    /**
     * Values of the group whose name contains 净含量. When this is non-empty, the spec row is driven
     * per color through ldMap.
     */
    private JSONArray ggObjArray;
    private String sku_name;
    /**
     * Maps a skuid to its pair string, such as "1:10;2:20". setDataView reads the second pair as
     * the spec value.
     */
    private JSONObject pvmap;
    /**
     * One object per SKU with skuid, stock, pic_url, outer_id and price fields; getSkumap scans it
     * in order.
     */
    private JSONArray skumap;
    /**
     * Upper limit for increase. It is set from the matched SKU or, in the fromType 1 fallback,
     * from stockCountTae.
     */
    private int stock_count;//库存
    private String outer_id;
    private String sku_type;
    private String pic_url;
    private String sku_uuid;
    private String pAndM;//金钱加金币
    private double moneyPrice;//产品价格
    private int point;//产品金币
    private int count;
    /**
     * Current chip selections. color_pid stays null when there is no color row, so lookups then
     * use the spec pair alone.
     */
    private String color_pid;
    private String color_vid;
    private String gg_pid;
    private String gg_vid;
    private String receiver_uuid;

    /**
     * Fallback price, stock and point values, used only by the fromType 1 error branches.
     */
    private String curPpriceTae;
    private String stockCountTae;
    private String givePointTae;
    private int use_money;//使用 金额
    private Animation showLayanimation;
    /**
     * Original label of but_buy01. A successful lookup restores it after an error path has
     * replaced it with 已抢光.
     */
    private CharSequence buyText;

    @InjectView(R.id.imgMoney)
    public ImageView imgMoney;
    @InjectView(R.id.layout_want)
    public View layout_want;
    @InjectView(R.id.layout_want01)
    public View layout_want01;
    @InjectView(R.id.layShowSku)
    public View layShowSku;
    @InjectView(R.id.group_color_sku)
    public FlowLayout group_color_sku;
    @InjectView(R.id.group_gg_sku)
    public FlowLayout group_gg_sku;
    @InjectView(R.id.txt_color_sku)
    public TextView txt_color_sku;
    @InjectView(R.id.txt_gg_sku)
    public TextView txt_gg_sku;
    @InjectView(R.id.txt_goods_count)
    public TextView txt_goods_count;
    @InjectView(R.id.txtZGPrice)
    public TextView txtZGPrice;
    @InjectView(R.id.txtPPrice)
    public TextView txtPPrice;
    @InjectView(R.id.txtStock_count)
    public TextView txtStock_count;
    @InjectView(R.id.imgProduct)
    public NetworkImageView imgProduct;
    @InjectView(R.id.txtSales)
    public TextView txtSales;
    @InjectView(R.id.txtProductMoneyPrice)
    public TextView txtProductMoneyPrice;
    @InjectView(R.id.btn_buy)
    public Button btn_buy;
    @InjectView(R.id.btn_buy01)
    public Button but_buy01;
    @InjectView(R.id.btn_tocart)
    public Button btn_tocart;

    PublicLogic mPublicLogic = new PublicLogic();
    /**
     * Chip views in display order. A chip's position tag is its index here, which the listeners
     * use to read back pid and vid.
     */
    private List<View> colorViewList = new ArrayList<View>();
    private List<View> ggViewList = new ArrayList<View>();
    // color position -> spec values belonging to that color
    private Map<String, JSONArray> ldMap = new HashMap<>();
    /**
     * Color chips store their position tag as a String, so it is parsed here. ldMap keys use the
     * same string form: index 2 reads entry "2".
     */
    View.OnClickListener mListenerColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag(R.id.position).toString());
            color_pid = colorViewList.get(index).getTag(R.id.id).toString();
            color_vid = colorViewList.get(index).getTag(R.id.key).toString();
            for (View vv : colorViewList) {
                vv.setSelected(false);
            }
            // With a spec group, the spec row is rebuilt for this color and setGGView itself
            // resolves the SKU. Without one, the color pair alone is looked up.
            if (ggObjArray != null && ggObjArray.length() > 0) {
                setGGView(ldMap.get(index + ""));
            } else {
                getSkumap(color_pid + ":" + color_vid);
            }
            v.setSelected(true);
        }
    };
    /**
     * Spec chips store their position as an Integer in setGGView, so it is cast rather than
     * parsed. Changing either tag type breaks the matching listener.
     */
    View.OnClickListener mListenerGg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag(R.id.position);
            for (View vv : ggViewList) {
                vv.setSelected(false);
            }
            gg_pid = ggViewList.get(index).getTag(R.id.id).toString();
            gg_vid = ggViewList.get(index).getTag(R.id.key).toString();
            // Pairs are joined by ";" with color first, for example "1:10;2:20", the same order as
            // the pvmap strings.
            if (color_pid != null) {
                getSkumap(color_pid + ":" + color_vid + ";" + gg_pid + ":" + gg_vid);
            } else {
                getSkumap(gg_pid + ":" + gg_vid);
            }
            v.setSelected(true);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The content view must be set before ButterKnife.inject, which searches it for every
        // bound id.
        setContentView(R.layout.skuinfo);
        ButterKnife.inject(this, getContentView());
        // Captured before any lookup can overwrite the text, so getSkumap can restore it.
        buyText = but_buy01.getText();
        _onViewSelected = (OnViewSelected) getActivity();
        inType = getArguments().getInt("inType", ISPRODUCT);
        fromType = getArguments().getInt("fromType", 0);
        skuinfo = getArguments().getString("skuinfo");
        item_id = getArguments().getString("item_id");
        product_pic = getArguments().getString("product_pic");
        product_uuid = getArguments().getString("product_uuid");
        product_title = getArguments().getString("product_title");
        allSales = getArguments().getString("allSales");
        // getInt without a default gives 0 when the key is absent, and 0 matches no buy_mode case
        // in getSkumap.
        buy_mode = getArguments().getInt("buy_mode");
        curPpriceTae = getArguments().getString("curPpriceTae");
        stockCountTae = getArguments().getString("stockCountTae");
        givePointTae = getArguments().getString("givePointTae");
        setContentShown(true);
        showLayanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_visible_up);
        __initData();
    }

    /**
     * Chooses the price layout by fromType. It then either parses the skuinfo argument at once
     * (ISPOINT) or fetches it. In the local path, a parse error skips showing layShowSku and gives
     * no message.
     */
    private void __initData() {
        if (fromType == 0) {
            layout_want.setVisibility(View.VISIBLE);
        } else {
            imgMoney.setVisibility(View.GONE);
            layout_want01.setVisibility(View.VISIBLE);
        }
        if (inType == ISPOINT) {
            try {
                setDataView(new JSONObject(skuinfo));
                layShowSku.startAnimation(showLayanimation);
                layShowSku.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else {
            getData();
        }
    }

    /**
     * Builds the property rows from an object holding pvs, skumap and pvmap. A missing pvmap or
     * any JSON error drops to the catch, which disables but_buy01 for fromType 0 and shows the
     * argument fallbacks for fromType 1.
     */
    private void setDataView(JSONObject skuObj) {
        try {
            JSONArray pvs = skuObj.optJSONArray("pvs");
            if (pvs != null) {
                for (int i = 0; i < pvs.length(); i++) {
                    JSONObject o1 = pvs.getJSONObject(i);
                    if (o1.has("name")) {
                        String name = o1.getString("name");
                        // Group names are matched by substring. A name containing 颜色, or any
                        // unrecognized name, fills colorArray, and one containing 净含量 fills
                        // ggObjArray. A later group of the same kind replaces an earlier one.
                        if (name.indexOf("颜色") != -1) {
                            sku_name = "颜色";
                            colorArray = o1.optJSONArray("vals");
                        } else if (name.indexOf("净含量") != -1) {
                            sku_name = "净含量";
                            ggObjArray = o1.optJSONArray("vals");
                        } else {
                            sku_name = name;
                            colorArray = o1.optJSONArray("vals");
                        }
                    }
                }
            }
            skumap = skuObj.optJSONArray("skumap");
            pvmap = skuObj.getJSONObject("pvmap");
            if (colorArray != null && colorArray.length() > 0) {
                group_color_sku.setVisibility(View.VISIBLE);
                txt_color_sku.setVisibility(View.VISIBLE);
                // The layout's own label stays for a 颜色 group; any other name replaces it.
                if (!"颜色".equals(sku_name)) {
                    txt_color_sku.setText(sku_name);
                }
                for (int i = 0; i < colorArray.length(); i++) {
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_goods_sku, group_color_sku, false);
                    TextView tv = (TextView) v.findViewById(R.id.txt_sku_key);
                    JSONObject o = colorArray.getJSONObject(i);
                    tv.setText(o.optString("name"));
                    v.setTag(R.id.name, o.optString("name"));
                    v.setTag(R.id.key, o.optString("vid"));
                    v.setTag(R.id.id, o.optString("pid"));
                    v.setTag(R.id.position, i + "");
                    group_color_sku.addView(v);
                    colorViewList.add(v);
                    // Collects the spec values that occur with this color. Example: color pid 1,
                    // vid 10; the pvmap string "1:10;2:20" matches, its second pair gives "20",
                    // and each spec object whose vid equals the string "20" is added. A vid stored
                    // as a JSON number would not equal it.
                    JSONArray mMapArray = new JSONArray();
                    if (ggObjArray != null && ggObjArray.length() > 0) {
                        for (int j = 0; j < skumap.length(); j++) {
                            String pvmapVal = pvmap.getString(skumap.getJSONObject(j).getString("skuid"));
                            if (SkuInfoToServerCartFragment.matchesPairs(pvmapVal, o.optString("pid") + ":" + o.optString("vid"))) {
                                String[] c1 = pvmapVal.split(";");
                                if (c1 != null && c1.length > 1) {
                                    String[] c2 = c1[1].split(":");
                                    if (c2 != null && c2.length > 1) {
                                        for (int k = 0; k < ggObjArray.length(); k++) {
                                            JSONObject obj = ggObjArray.getJSONObject(k);
                                            if (c2[1].equals(obj.opt("vid"))) {
                                                mMapArray.put(obj);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Keyed by the color's index as a String, the form mListenerColor looks
                        // up.
                        ldMap.put(i + "", mMapArray);
                    }
                }
                // colorArray is non-empty here, so the first chip exists; it becomes the default
                // selection.
                colorViewList.get(0).setSelected(true);
                color_pid = colorViewList.get(0).getTag(R.id.id).toString();
                color_vid = colorViewList.get(0).getTag(R.id.key).toString();
                for (View vv : colorViewList) {
                    vv.setOnClickListener(mListenerColor);
                }
                // Without specs, the color alone picks the SKU. With specs, setGGView selects the
                // first spec for color 0 and resolves the SKU.
                if (ggObjArray == null || ggObjArray.length() == 0) {
                    getSkumap(color_pid + ":" + color_vid);
                } else {
                    setGGView(ldMap.get("0"));
                }
            } else {
                // With no color row, the whole spec group is shown and color_pid stays null.
                setGGView(ggObjArray);
            }
        } catch (Exception e) {
            Logger.error(Setting.LOGLEVEL, TAG, e);
            if (fromType == 0) {
                but_buy01.setEnabled(false);
                but_buy01.setText("已抢光");
            } else if (fromType == 1) {
                stock_count = Integer.parseInt(stockCountTae);
                txtZGPrice.setText("");
                txtSales.setText("返金币：" + givePointTae);
                txtPPrice.setText("￥" + curPpriceTae);
                txtStock_count.setText("(库存" + stockCountTae + ")");
                HttpClient.loadImageInVolley(getActivity(), product_pic, imgProduct, 0, 0, 120);
            }
        }
    }

    /**
     * Replaces the spec row with chips for objList, selects the first one and resolves the SKU for
     * it. A null or empty list empties the row and resolves nothing, so price and stock keep the
     * previous SKU's values.
     */
    private void setGGView(JSONArray objList) {
        try {
            group_gg_sku.removeAllViews();
            ggViewList.clear();
            if (objList != null && objList.length() > 0) {
                group_gg_sku.setVisibility(View.VISIBLE);
                txt_gg_sku.setVisibility(View.VISIBLE);
                for (int i = 0; i < objList.length(); i++) {
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_goods_sku, group_gg_sku, false);
                    TextView tv = (TextView) v.findViewById(R.id.txt_sku_key);
                    JSONObject o = objList.getJSONObject(i);
                    tv.setText(o.optString("name"));
                    v.setTag(R.id.name, o.optString("name"));
                    v.setTag(R.id.key, o.optString("vid"));
                    v.setTag(R.id.id, o.optString("pid"));
                    // Stored as an Integer, unlike the color chips, because mListenerGg casts it.
                    v.setTag(R.id.position, i);
                    group_gg_sku.addView(v);
                    ggViewList.add(v);
                }
                ggViewList.get(0).setSelected(true);
                gg_pid = ggViewList.get(0).getTag(R.id.id).toString();
                gg_vid = ggViewList.get(0).getTag(R.id.key).toString();
                if (color_pid != null) {
                    getSkumap(color_pid + ":" + color_vid + ";" + gg_pid + ":" + gg_vid);
                } else {
                    getSkumap(gg_pid + ":" + gg_vid);
                }

                for (View vv : ggViewList) {
                    vv.setOnClickListener(mListenerGg);
                }
            }
        } catch (Exception e) {
            Logger.error(Setting.LOGLEVEL, TAG, e);
            if (fromType == 0) {
                but_buy01.setEnabled(false);
                but_buy01.setText("已抢光");
            } else if (fromType == 1) {
                stock_count = Integer.parseInt(stockCountTae);
                txtZGPrice.setText("");
                txtSales.setText("返金币：" + givePointTae);
                txtPPrice.setText("￥" + curPpriceTae);
                txtStock_count.setText("(库存" + stockCountTae + ")");
                HttpClient.loadImageInVolley(getActivity(), product_pic, imgProduct, 0, 0, 120);
            }
        }
    }

    /**
     * Picks the first skumap entry whose pvmap string holds every pair of selectids, for example "2:20", and
     * fills stock, picture, outer_id and sku_uuid from it. The break stops at that first match; if
     * nothing matches, the fields keep their previous values.
     */
    private void getSkumap(String selectids) {
        try {
            for (int i = 0; i < skumap.length(); i++) {
                JSONObject obj = skumap.getJSONObject(i);
                String skuid = obj.getString("skuid");
                if (SkuInfoToServerCartFragment.matchesPairs(pvmap.getString(skuid), selectids)) {
                    stock_count = obj.getInt("stock");
                    pic_url = obj.getString("pic_url");
                    if (pic_url == null || "".equals(pic_url)) {
                        pic_url = product_pic;
                    }
                    outer_id = obj.getString("outer_id");
                    sku_uuid = obj.getString("skuid");
                    if (fromType == 0) {
                        // buy_mode 1 shows only the money price, 2 only points, 3 both. moneyPrice
                        // and point are fields, so one not set in this case keeps the value an
                        // earlier lookup left.
                        switch (buy_mode) {
                            case 1:
                                moneyPrice = obj.getDouble("price");
                                txtProductMoneyPrice.setText("￥" + moneyPrice);
                                txtPPrice.setVisibility(View.GONE);
                                imgMoney.setVisibility(View.GONE);
                                break;
                            case 2:
                                point = obj.getInt("point");
                                txtPPrice.setText(point + "");
                                break;
                            case 3:
                                pAndM = obj.getString("pointAndMoney");
                                // pointAndMoney holds money, "+", then points. For "12.5+300.0",
                                // moneyPrice is 12.5; the points part is cut at "-" (no change
                                // here) and then at "." to give 300.
                                moneyPrice = Double.parseDouble(pAndM.split("\\+")[0]);
                                point = Integer.parseInt(pAndM.split("\\+")[1].split("-")[0].split("\\.")[0]);
                                txtProductMoneyPrice.setText("￥" + moneyPrice + "+");
                                txtPPrice.setText(point + "");
                                break;
                        }
                        // A SKU with neither a positive price nor positive points is treated as a
                        // failure. The throw sends control to the catch, which disables but_buy01
                        // for fromType 0.
                        if (moneyPrice <= 0 && point <= 0) {
                            throw new Exception();
                        }
                        txtSales.setText("已兑换：" + allSales + "件");
                        txtZGPrice.setText("专柜价：" + obj.optString("og_price") + "元");
                    } else {
                        txtPPrice.setText("￥" + obj.optString("price"));
                        txtSales.setText("返金币：" + obj.optString("give_point"));
                        txtSales.setTextColor(getResources().getColor(R.color.red1));
                        txtZGPrice.setText("请选择颜色分类");
                    }
                    // Stock is read again as a string. Zero or less, or a non-numeric value,
                    // throws into the same catch, after stock_count and the other fields were
                    // already updated.
                    int tempStock = Integer.parseInt(obj.optString("stock"));
                    if (tempStock <= 0) {
                        throw new Exception();
                    }
                    txtStock_count.setText("(库存" + tempStock + ")");
                    HttpClient.loadImageInVolley(getActivity(), pic_url, imgProduct, 0, 0, 120);
                    // Reached only for a priced, in-stock SKU, so this is the one place in this
                    // class that re-enables the button and restores its label.
                    but_buy01.setEnabled(true);
                    but_buy01.setText(buyText);
                    break;
                }
            }
        } catch (Exception e) {
            // The same error path is used in setDataView and setGGView. fromType 0 blocks buying;
            // fromType 1 shows the argument-supplied price, stock and points with the product
            // picture.
            Logger.error(Setting.LOGLEVEL, TAG, e);
            if (fromType == 0) {
                but_buy01.setEnabled(false);
                but_buy01.setText("已抢光");
            } else if (fromType == 1) {
                stock_count = Integer.parseInt(stockCountTae);
                txtZGPrice.setText("");
                txtSales.setText("返金币：" + givePointTae);
                txtPPrice.setText("￥" + curPpriceTae);
                txtStock_count.setText("(库存" + stockCountTae + ")");
                HttpClient.loadImageInVolley(getActivity(), product_pic, imgProduct, 0, 0, 120);
            }
        }
    }

    /**
     * Requests SKU data for product_uuid through PublicLogic, tagged with the host's netcall tag.
     * On success it builds the rows from the response's skuinfo object. This handler ignores error
     * replies, and an exception during handling shows the app_err toast.
     */
    private void getData() {
        mPublicLogic.GoToGetSkuInfo(((BaseActivity) getActivity()).getNetcallTag(), ((BaseActivity) getActivity()).prepareCallBack(new BaseActivity.ICallback() {
            @Override
            public void handle(int ret, boolean error, JSONObject obj, boolean fromCache) throws JSONException {
                if (!error) {
                    try {
                        product_pic = obj.optString("product_pic");
                        item_id = obj.optString("item_id");
                        allSales = obj.optString("sales");
                        // The fields above are set first because the lookups use product_pic as
                        // the fallback picture and allSales in the price text.
                        setDataView(obj.getJSONObject("skuinfo"));
                        layShowSku.startAnimation(showLayanimation);
                        layShowSku.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Logger.error(Setting.LOGLEVEL, TAG, e);
                        PandaUtils.showCustomToast(getActivity(), getString(R.string.app_err), true);
                    }
                }
            }
        }), product_uuid, true);
    }

    /**
     * Decrements only while the count is above 1. The count text must hold an integer, or parseInt
     * throws.
     */
    @OnClick(R.id.img_subtraction)
    public void subsraction() {
        int num = Integer.parseInt(txt_goods_count.getText().toString());
        if (num > 1) {
            txt_goods_count.setText((num - 1) + "");
        }
    }

    @OnClick(R.id.img_increase)
    public void increase() {
        // Points-only purchases are limited to one item, so the plus button only shows a toast.
        if (buy_mode == 2) {
            PandaUtils.showCustomToast(getActivity(), "您好，金币兑换每次只能兑换一个！", true);
        } else {
            int num = Integer.parseInt(txt_goods_count.getText().toString());
            num += 1;
            // With stock_count 3 and a count of 3, the next tap computes 4 and leaves the text
            // unchanged.
            if (num <= stock_count) {
                txt_goods_count.setText(num + "");
            }
        }
    }

    /**
     * Adds the resolved SKU to the local order store. Points-only mode first checks for an
     * existing local order; other modes save directly. The button is disabled first, and within
     * this class only a successful getSkumap enables it again.
     */
    @OnClick(R.id.btn_buy01)
    public void toBag() {
        but_buy01.setEnabled(false);
        count = Integer.parseInt(txt_goods_count.getText().toString());
        if (count <= 0) {
            PandaUtils.showCustomToast(getActivity(), "您好，请添加购买数量！", true);
        } else {
            if (buy_mode == 2) {
                isHasOrderLocal();
            } else {
                SaveLocalOrder();
            }
        }
    }

    /**
     * Starts a direct purchase of the resolved sku_uuid with the chosen quantity, then notifies
     * the host. Nothing in this class enables btn_buy again.
     */
    @OnClick(R.id.btn_buy)
    public void toBuy() {
        btn_buy.setEnabled(false);
        int num = Integer.parseInt(txt_goods_count.getText().toString());
        PublicFunction.ToBuy(getActivity(), item_id, sku_uuid, num);
        _onViewSelected.onViewSelected(R.id.btn_buy);
    }

    /**
     * Passes the product title, item id and uuid to PublicFunction.ToCart. Unlike toBuy, it does
     * not notify the host.
     */
    @OnClick(R.id.btn_tocart)
    public void toCart() {
        btn_tocart.setEnabled(false);
        PublicFunction.ToCart(getActivity(), product_title, item_id, product_uuid);
    }

    /**
     * Used only for buy_mode 2. An error reply gets the one-per-exchange toast, and any other
     * reply saves the order. The host is notified either way, before any toast.
     */
    private void isHasOrderLocal() {
        PublicFunction.isHasOrderLocal(new BaseActivity.ICallback() {
            @Override
            public void handle(int ret, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                _onViewSelected.onViewSelected(R.id.btn_buy01, null);
                if (error) {
                    PandaUtils.showCustomToast(getActivity(), "您好，金币兑换每次只能兑换一个！快到购物袋中看一下吧！", true);
                } else {
                    SaveLocalOrder();
                }
            }
        }, product_uuid, sku_uuid);
    }

    /**
     * Saves the resolved SKU's outer_id, pic_url and sku_uuid with the product, count, money price
     * as a string, points and buy_mode; sku_name fills two arguments. The host is notified before
     * the success or failure toast.
     */
    private void SaveLocalOrder() {
        PublicFunction.SaveLocalOrder(new BaseActivity.ICallback() {
            @Override
            public void handle(int ret, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                _onViewSelected.onViewSelected(R.id.btn_buy01, null);
                if (error) {
                    PandaUtils.showCustomToast(getActivity(), "添加失败！", true);
                } else {
                    PandaUtils.showCustomToast(getActivity(), "添加成功！", true);
                }
            }
        }, outer_id, product_uuid, product_title, pic_url, "0", count, sku_uuid, sku_name, sku_name, moneyPrice + "", point, buy_mode);
    }

}
