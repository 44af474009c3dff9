/*
 * Converts JSON returned by the server into the app's model objects through static methods that
 * keep no state, so calls may come in any order and share nothing but their arguments. Most
 * methods return null for a null input or a missing key, and most allocate one result slot per
 * JSON array element, filled in array order. Fields are read with org.json opt accessors, so an
 * absent field becomes a default such as 0, an empty string, NaN for optDouble without a fallback,
 * or the fallback given. Composite parsers such as parseBanners, parseAdvertArray and
 * parseShopProduct hand nested objects to leaf parsers like parseGoods, parseCategory, parseBrand
 * and parseGoodsSummaries, whose null-for-null rule turns absent nested objects into null fields.
 */
package com.bratatia.mzyx.image;

import android.util.SparseArray;

import com.bratatia.mzyx.model.BrandLink;
import com.bratatia.mzyx.model.BrandProduct;
import com.bratatia.mzyx.model.CutPriceProduct;
import com.bratatia.mzyx.model.Driver;
import com.bratatia.mzyx.model.DetailList;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.GroupBuy;
import com.bratatia.mzyx.model.IntPair;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.LimitBuyItem;
import com.bratatia.mzyx.model.LimitBuyProduct;
import com.bratatia.mzyx.model.MallSelectGoods;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.OrderList;
import com.bratatia.mzyx.model.OrderProduct;
import com.bratatia.mzyx.model.Period;
import com.bratatia.mzyx.model.Profile;
import com.bratatia.mzyx.model.Settings;
import com.bratatia.mzyx.model.Shipment;
import com.bratatia.mzyx.model.Stats;
import com.bratatia.mzyx.model.StringPair;
import com.bratatia.mzyx.model.StringTriple;
import com.bratatia.mzyx.model.Summary;
import com.bratatia.mzyx.model.VipOrder;
import com.bratatia.mzyx.model.cart.CartItem;
import com.bratatia.mzyx.model.cart.CartState;
import com.bratatia.mzyx.model.comment.ProductBrief;
import com.bratatia.mzyx.model.comment.ProductDetail;
import com.bratatia.mzyx.model.comment.ProductInfo;
import com.bratatia.mzyx.model.comment.ProductLabel;
import com.bratatia.mzyx.model.comment.ProductSku;
import com.bratatia.mzyx.model.comment.ProductSpec;
import com.bratatia.mzyx.model.comment.ShopProduct;
import com.bratatia.mzyx.model.comment.SpecValue;
import com.bratatia.mzyx.model.goods.StatusInfo;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ********************************************
 * @file: ModelParser
 * @description:
 * <p/>
 * 模型解析器
 * 将从服务器上获取到的JSON格式数据解析成模型对象
 * <p/>
 * *********************************************
 */
public class ModelParser {
    /**
     * 解析订单列表
     *
     * @param jsonArr
     * @return
     */
    public static VipOrder[] parseOrders(JSONArray jsonArr) throws JSONException {
        // Builds one VipOrder per element of jsonArr, in order; a null array gives null and an
        // empty one a zero-length array. Each element must be a JSON object, since optJSONObject
        // returns null for anything else and the next optString call on it would throw
        // NullPointerException. Only the checked JSONException is declared; a
        // NumberFormatException from the point parsing below is unchecked and ends the method
        // without a result.
        VipOrder[] vipOrders = null;
        if (jsonArr != null) {
            vipOrders = new VipOrder[jsonArr.length()];
            for (int i = 0; i < vipOrders.length; i++) {
                VipOrder vipOrder = new VipOrder();
                JSONObject json_i = jsonArr.optJSONObject(i);
                vipOrder.setUuid(json_i.optString("uuid"));
                vipOrder.setOrderNo(json_i.optString("orderNo"));
                vipOrder.setCreateTime(json_i.optLong("create_time"));
                vipOrder.setStatus(json_i.optInt("status"));
                vipOrder.setBackPoint(json_i.optInt("back_point"));
                vipOrder.setPayPoint(json_i.optInt("pay_point"));
                vipOrder.setLogisticsNo(json_i.optString("logistics_no"));
                vipOrder.setLogisticsCompany(json_i.optString("logistics_company"));
                vipOrder.setPostFee(json_i.optInt("post_fee"));
                // productCount and the products array below both come from the prodcutList key, so
                // when it is present the count equals the products length, and when it is absent
                // the count is 0 and setProducts is never called.
                int productCount = json_i.optJSONArray("prodcutList") == null ? 0 : json_i.optJSONArray("prodcutList").length();
                vipOrder.setProductCount(productCount);
                vipOrder.setBatUuid(json_i.optString("bat_uuid"));
                vipOrder.setReceiverName(json_i.optString("receiver_name"));
                vipOrder.setReceiverState(json_i.optString("receiver_state"));
                vipOrder.setReceiverCity(json_i.optString("receiver_city"));
                vipOrder.setReceiverDistrict(json_i.optString("receiver_district"));
                vipOrder.setReceiverAddress(json_i.optString("receiver_address"));
                vipOrder.setReceiverZip(json_i.optString("receiver_zip"));
                vipOrder.setReceiverMobile(json_i.optString("receiver_mobile"));
                vipOrder.setReceiverPhone(json_i.optString("receiver_phone"));
                vipOrder.setUseMoney(json_i.optInt("use_money"));
                vipOrder.setTotalPrice(json_i.optDouble("total_price"));
                vipOrder.setPayMoney(json_i.optDouble("pay_money"));
                vipOrder.setPayment(json_i.optDouble("payment"));
                vipOrder.setConsigneeUuid(json_i.optString("o_consigenee_uuid"));
                vipOrder.setUsePreferentialMoney(json_i.optInt("use_preferential_money"));
                vipOrder.setPayPreferentialMoney(json_i.optInt("pay_preferential_money"));
                vipOrder.setShakePreferentialPrice(json_i.optDouble("shake_preferential_price"));
                vipOrder.setLotStatus(json_i.optInt("lotStatus"));
                // payMode falls back to 1 when the key is absent, unlike the other ints here,
                // which fall back to 0; diffTime and postFeeLimit spell out the 0 fallback that
                // optLong and optInt would use anyway.
                vipOrder.setPayMode(json_i.optInt("payMode", 1));
                vipOrder.setDiffTime(json_i.optLong("diffTime", 0));
                vipOrder.setPostFeeLimit(json_i.optInt("postFeeLimit", 0));

                JSONArray productArr = json_i.optJSONArray("prodcutList");
                if (productArr != null) {
                    OrderProduct[] orderProducts = new OrderProduct[productArr.length()];
                    for (int j = 0; j < productArr.length(); j++) {
                        JSONObject productObj = productArr.optJSONObject(j);
                        OrderProduct orderProduct = new OrderProduct();
                        orderProduct.setProductUuid(productObj.optString("product_uuid"));
                        orderProduct.setProductName(productObj.optString("product_name"));
                        orderProduct.setPicUrls(productObj.optString("product_pic_urls"));
                        orderProduct.setCount(productObj.optInt("count"));
                        orderProduct.setCoding(productObj.optString("conding"));
                        orderProduct.setRegular(productObj.optString("isRegular"));
                        orderProduct.setSkuName(productObj.optString("sku_name"));
                        orderProduct.setSkuType(productObj.optString("sku_type"));
                        orderProduct.setSkuUuid(productObj.optString("sku_uuid"));
                        // pointAndMoney is read as "text+points", and the text is stored
                        // unformatted here. For "30+200-300.5" the text is "30" and the points
                        // 200: the part after '+' is cut at '-' and then at '.'. A missing value,
                        // or one without a '+' after its first character, is read as "0+0".
                        String pointAndMoney = productObj.optString("pointAndMoney");
                        if (pointAndMoney.indexOf("+") <= 0) {
                            pointAndMoney = "0+0";
                        }
                        orderProduct.setPointText(pointAndMoney.split("\\+")[0]);
                        orderProduct.setPoint(Integer.parseInt(pointAndMoney.split("\\+")[1].split("-")[0].split("\\.")[0]));
                        orderProducts[j] = orderProduct;
                    }
                    vipOrder.setProducts(orderProducts);
                }
                vipOrders[i] = vipOrder;
            }
        }
        return vipOrders;
    }

    /**
     * 解析收货地址
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static Settings[] parseAddresses(JSONObject jsonObject, String key) {
        // Returns null when jsonObject is null or has no array under key, and otherwise one
        // Settings per element in array order. The server's uuid field becomes the receiver uuid;
        // free_postage is read as a double, NaN when absent since no fallback is given, while
        // post_fee is read as an int.
        Settings[] addresses = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                addresses = new Settings[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    Settings address = new Settings();
                    address.setReceiverDistrict(jsonItem.optString("receiver_district"));
                    address.setIsDefault(jsonItem.optInt("isDefault"));
                    address.setReceiverCity(jsonItem.optString("receiver_city"));
                    address.setCreateTime(jsonItem.optLong("create_time"));
                    address.setReceiverAddress(jsonItem.optString("receiver_address"));
                    address.setUserLabel(jsonItem.optString("user_label"));
                    address.setReceiverUuid(jsonItem.optString("uuid"));
                    address.setReceiverMobile(jsonItem.optString("receiver_mobile"));
                    address.setReceiverState(jsonItem.optString("receiver_state"));
                    address.setReceiverName(jsonItem.optString("receiver_name"));
                    address.setFreePostage(jsonItem.optDouble("free_postage"));
                    address.setPostFee(jsonItem.optInt("post_fee"));
                    addresses[i] = address;
                }
            }
        }
        return addresses;
    }

    /**
     * 获取有效的优惠券
     *
     * @param jsonObject
     * @param key
     * @param uuids
     * @param price
     * @return
     */
    public static Profile[] parseAvailableCoupons(JSONObject jsonObject, String key, String uuids, double price) {
        // Keeps only the coupons usable now for an order of the given price, in their original
        // order. A coupon passes when its own end_time is after its own now_time (both read from
        // the JSON, not from the device clock), its status is 1 and price is at least its
        // preferential_limit. Type 7 coupons also need their product_uuid to appear inside uuids;
        // other types need no product match. For example, with price 80 a coupon limited to 100 is
        // dropped while one limited to 50 is kept.
        Profile[] coupons = null;
        ArrayList<Profile> couponList;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                // coupons is first sized to the whole array so each kept coupon sits at its
                // original index i, with rejected slots left null; the compaction further down
                // then removes those gaps.
                coupons = new Profile[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    int type = jsonItem.optInt("type");
                    String product_uuid = jsonItem.optString("product_uuid");
                    int status = jsonItem.optInt("status");
                    long now_time = jsonItem.optLong("now_time");
                    long end_time = jsonItem.optLong("end_time");
                    int preferential_limit = jsonItem.optInt("preferential_limit");
                    if (end_time > now_time && status == 1 && price >= preferential_limit) {
                        if (type == 7) {
                            // indexOf tests substring containment in the uuids string, so the
                            // match works however the ids inside uuids are separated.
                            if (uuids.indexOf(product_uuid) != -1) {
                                Profile coupon = new Profile();
                                coupon.setNum(jsonItem.optString("num"));
                                coupon.setNowTime(now_time);
                                coupon.setStatus(status);
                                coupon.setEndTime(end_time);
                                coupon.setPUrl(jsonItem.optString("p_url"));
                                coupon.setDescription(jsonItem.optString("description"));
                                coupon.setPreferentialMoneyCount(jsonItem.optInt("preferential_money_count"));
                                coupon.setName(jsonItem.optString("name"));
                                coupon.setUuid(jsonItem.optString("uuid"));
                                coupon.setType(type);
                                coupon.setPreferentialLimit(preferential_limit);
                                coupon.setProductUuid(product_uuid);
                                coupon.setId(jsonItem.optInt("id"));
                                coupons[i] = coupon;
                            }
                        } else {
                            Profile coupon = new Profile();
                            coupon.setNum(jsonItem.optString("num"));
                            coupon.setNowTime(now_time);
                            coupon.setStatus(status);
                            coupon.setEndTime(end_time);
                            coupon.setPUrl(jsonItem.optString("p_url"));
                            coupon.setDescription(jsonItem.optString("description"));
                            coupon.setPreferentialMoneyCount(jsonItem.optInt("preferential_money_count"));
                            coupon.setName(jsonItem.optString("name"));
                            coupon.setUuid(jsonItem.optString("uuid"));
                            coupon.setType(type);
                            coupon.setPreferentialLimit(preferential_limit);
                            coupon.setProductUuid(product_uuid);
                            coupon.setId(jsonItem.optInt("id"));
                            coupons[i] = coupon;
                        }
                    }
                }
                // Compaction: non-null slots are copied into a new array of exactly their count,
                // so callers see no null entries. For five input coupons with slots 1 and 3
                // rejected, the result has length 3 holding inputs 0, 2 and 4. When no coupon
                // passes, the result is a zero-length array rather than null, which still differs
                // from the null returned for a missing object or key.
                couponList = new ArrayList<>();
                for (Profile coupon : coupons) {
                    if (coupon != null) {
                        couponList.add(coupon);
                    }
                }
                coupons = new Profile[couponList.size()];
                for (int i = 0; i < couponList.size(); i++) {
                    coupons[i] = couponList.get(i);
                }
            }
        }
        return coupons;
    }

    /**
     * 获取全部优惠券（已用、未用、过期），供“我的优惠券”列表按状态显示
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static Profile[] parseCoupons(JSONObject jsonObject, String key) {
        // Unlike parseAvailableCoupons, keeps every coupon whatever its status or dates and copies
        // only five fields, so name, uuid, type and the other fields stay unset on these Profile
        // objects. A null jsonObject or a missing key gives null.
        Profile[] coupons = null;
        JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray(key);
        if (jsonArray != null) {
            coupons = new Profile[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.optJSONObject(i);
                Profile coupon = new Profile();
                coupon.setNowTime(jsonItem.optLong("now_time"));
                coupon.setStatus(jsonItem.optInt("status"));
                coupon.setEndTime(jsonItem.optLong("end_time"));
                coupon.setDescription(jsonItem.optString("description"));
                coupon.setPreferentialMoneyCount(jsonItem.optInt("preferential_money_count"));
                coupons[i] = coupon;
            }
        }
        return coupons;
    }

    /**
     * 解析商品
     *
     * @param jsonObject
     * @return
     */
    public static Goods2 parseGoods(JSONObject jsonObject) {
        // Maps one product object to Goods2 or returns null for null input, which lets callers
        // pass optJSONObject results straight in. og_price, cur_price and cur_min_price may be
        // ranges; only the part before the first '-' is kept, so "59.00-89.00" yields "59.00"
        // before ArrayUtils.trimTrailingZeros runs. A value without '-' passes whole, since split
        // then returns the full string as element 0.
        Goods2 goods = null;
        if (jsonObject != null) {
            goods = new Goods2();
            goods.setMemo(jsonObject.optString("memo"));
            goods.setOgPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("og_price").split("-")[0]));
            goods.setLabels(jsonObject.optString("labels"));
            goods.setBrandUuid(jsonObject.optString("brand_uuid"));
            goods.setPicUrl(jsonObject.optString("pic_url"));
            goods.setBrandName(jsonObject.optString("brand_name"));
            goods.setBrandLogoAnd(jsonObject.optString("brand_logo_and"));
            goods.setDiscount(jsonObject.optString("discount"));
            // give_point is cut at the first '-' and then at the first '.', keeping the
            // whole-number part of the lower bound: "120.5-300" becomes "120". Unlike the prices
            // it is not passed to ArrayUtils.trimTrailingZeros, and the point field below is read
            // separately as an int.
            goods.setGivePoint(jsonObject.optString("give_point").split("-")[0].split("\\.")[0]);
            goods.setTitle(jsonObject.optString("title"));
            goods.setStockCount(jsonObject.optInt("stock_count"));
            goods.setSales(jsonObject.optInt("sales"));
            goods.setItemId(jsonObject.optString("item_id"));
            goods.setTimeLimit(jsonObject.optString("time_limit"));
            goods.setUuid(jsonObject.optString("uuid"));
            goods.setBrandLogoIos(jsonObject.optString("brand_logo_ios"));
            goods.setSerial(jsonObject.optInt("serial"));
            goods.setCurPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("cur_price").split("-")[0]));
            goods.setStatus(jsonObject.optInt("status"));
            goods.setWeight(jsonObject.optInt("weight"));
            goods.setPoint(jsonObject.optInt("point"));
            goods.setRate(jsonObject.optString("rate"));
            goods.setBuyMode(jsonObject.optInt("buy_mode"));
            goods.setCurMinPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("cur_min_price").split("-")[0]));
            // pointAndMoney is stored raw here; parseOrders and parseProduct split the same key
            // into text and points themselves.
            goods.setPointAndMoney(jsonObject.optString("pointAndMoney"));
            goods.setAliasTitle(jsonObject.optString("alias_title"));
            goods.setRebate(jsonObject.optString("rebate"));
            goods.setNewGoods(jsonObject.optInt("isNewGoods"));
        }
        return goods;
    }

    /**
     * 解析商品列表
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static Goods2[] parseGoodsList(JSONObject jsonObject, String key) {
        // Delegates each element to parseGoods, so a non-object element becomes a null slot
        // instead of an exception; null input or a missing key gives null.
        Goods2[] goodsList = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                goodsList = new Goods2[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    goodsList[i] = parseGoods(jsonItem);
                }
            }
        }
        return goodsList;
    }

    /**
     * 解析商品广告
     *
     * @param jsonObject
     * @param key1
     * @param key2
     * @return
     */
    public static OrderList parseAdSection(JSONObject jsonObject, String key1, String key2) {
        // Builds an OrderList whose items come from the array under key1 through parseAdvertList
        // and whose header is the single object under key2 through parseAdvertOf. Either part is
        // null on its own when its key is missing, while the section itself is null only for a
        // null jsonObject.
        OrderList section = null;
        if (jsonObject != null) {
            section = new OrderList();
            section.setItems(parseAdvertList(jsonObject, key1));
            section.setHeader(parseAdvertOf(jsonObject, key2));
        }
        return section;
    }

    /**
     * 解析广告
     *
     * @param jsonObject
     * @return
     */
    public static Item parseAdvert(JSONObject jsonObject) {
        // Maps one advert object to Item, null for null input. endTime, updateDate and startTime
        // arrive as strings and go through TimeFormatUtil.parseDateTime, whereas createDate is
        // read directly as a long, so the two groups come from different JSON representations.
        Item item = null;
        if (jsonObject != null) {
            item = new Item();
            item.setRemark(jsonObject.optString("remark"));
            item.setStatus(jsonObject.optInt("status"));
            item.setRealClickNum(jsonObject.optInt("realClickNum"));
            item.setEndTime(TimeFormatUtil.parseDateTime(jsonObject.optString("endTime")));
            item.setType(jsonObject.optString("type"));
            item.setUrl(jsonObject.optString("url"));
            item.setUpdateDate(TimeFormatUtil.parseDateTime(jsonObject.optString("updateDate")));
            item.setStartTime(TimeFormatUtil.parseDateTime(jsonObject.optString("startTime")));
            item.setImgUrl(jsonObject.optString("imgUrl"));
            item.setId(jsonObject.optInt("id"));
            item.setJokeClickNum(jsonObject.optInt("jokeClickNum"));
            item.setParentId(jsonObject.optInt("parentId"));
            item.setCreateUser(jsonObject.optString("createUser"));
            item.setIndexId(jsonObject.optInt("indexId"));
            item.setSubChannel(jsonObject.optString("subChannel"));
            item.setDescription(jsonObject.optString("description"));
            item.setName(jsonObject.optString("name"));
            item.setUuid(jsonObject.optString("uuid"));
            item.setCreateDate(jsonObject.optLong("createDate"));
            item.setUpdateUser(jsonObject.optString("updateUser"));
            // ratio falls back to 0.54 when the key is absent or not numeric, so an advert without
            // one still gets a fixed ratio rather than NaN.
            item.setRatio(jsonObject.optDouble("ratio", 0.54));
        }
        return item;
    }

    /**
     * 解析广告
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static Item parseAdvertOf(JSONObject jsonObject, String key) {
        // Reads a single advert object under key; null when jsonObject is null, the key is missing
        // or its value is not an object.
        Item item = null;
        if (jsonObject != null) {
            JSONObject jsonItem = jsonObject.optJSONObject(key);
            if (jsonItem != null) {
                item = parseAdvert(jsonItem);
            }
        }
        return item;
    }

    /**
     * 解析广告列表
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static OrderDetail[] parseAdvertList(JSONObject jsonObject, String key) {
        // Null when jsonObject is null; for a missing key parseAdvertArray receives null and also
        // returns null, so callers cannot tell the two cases apart.
        OrderDetail[] advertList = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            advertList = parseAdvertArray(jsonArray);
        }
        return advertList;
    }

    /**
     * 解析广告列表
     *
     * @param jsonArray
     * @return
     */
    public static OrderDetail[] parseAdvertArray(JSONArray jsonArray) {
        // One OrderDetail per element, in array order; each element must be a JSON object. The
        // nested goods_detail, catalog and brand objects go to parseGoods, parseCategory and
        // parseBrand, which turn an absent object into a null field. parseShopProduct also uses
        // this method for its activityList.
        OrderDetail[] advertList = null;
        if (jsonArray != null) {
            advertList = new OrderDetail[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.optJSONObject(i);
                OrderDetail advert = new OrderDetail();
                advert.setImgUrl(jsonItem.optString("imgUrl"));
                // startTime and endTime are strings converted by TimeFormatUtil.parseDateTime,
                // while nowTime is read as a long and updateTime is kept as the raw string.
                advert.setStartTime(TimeFormatUtil.parseDateTime(jsonItem.optString("startTime")));
                advert.setJokeClickNum(jsonItem.optInt("jokeClickNum"));
                advert.setJumpType(jsonItem.optString("jumpType"));
                JSONObject jsonGoods = jsonItem.optJSONObject("goods_detail");
                advert.setGoods(parseGoods(jsonGoods));
                advert.setJumpTarget(jsonItem.optString("jumpTarget"));
                advert.setName(jsonItem.optString("name"));
                advert.setEndTime(TimeFormatUtil.parseDateTime(jsonItem.optString("endTime")));
                advert.setRecommend(jsonItem.optInt("recommend"));
                advert.setNowTime(jsonItem.optLong("nowTime"));
                advert.setTarget(jsonItem.optString("target"));
                JSONObject jsonCatalog = jsonItem.optJSONObject("catalog");
                advert.setCatalog(parseCategory(jsonCatalog));
                JSONObject jsonBrand = jsonItem.optJSONObject("brand");
                advert.setBrand(parseBrand(jsonBrand));
                advert.setUuid(jsonItem.optString("uuid"));
                advert.setUpdateTime(jsonItem.optString("updateTime"));
                advert.setDescription(jsonItem.optString("description"));
                advert.setChannelUrl(jsonItem.optString("channelUrl", ""));
                advert.setUrl(jsonItem.optString("url"));
                advert.setShowType(jsonItem.optInt("showType"));
                advert.setCatoName(jsonItem.optString("catoName"));
                advertList[i] = advert;
            }
        }
        return advertList;
    }

    /**
     * 解析品类
     *
     * @param jsonCatalog
     * @return
     */
    public static Summary
    parseCategory(JSONObject jsonCatalog) {
        // Maps a catalog object to Summary, null for null input. The key is orderindex in lower
        // case here, while parseBrand reads orderIndex; each must match what the server sends, or
        // the order index reads as NaN.
        Summary category = null;
        if (jsonCatalog != null) {
            category = new Summary();
            category.setId(jsonCatalog.optInt("id"));
            category.setCreateTime(jsonCatalog.optLong("createTime"));
            category.setOrderIndex(jsonCatalog.optDouble("orderindex"));
            category.setCreateUser(jsonCatalog.optString("createUser"));
            category.setProductCount(jsonCatalog.optInt("productCount"));
            category.setUpdateTime(jsonCatalog.optLong("updateTime"));
            category.setParentUuid(jsonCatalog.optString("parentUuid"));
            category.setTcatMapping(jsonCatalog.optString("tcatMapping"));
            category.setName(jsonCatalog.optString("name"));
            category.setUuid(jsonCatalog.optString("uuid"));
            category.setCreateDate(jsonCatalog.optLong("createDate"));
            category.setUpdateDate(jsonCatalog.optLong("updateDate"));
            category.setUpdateUser(jsonCatalog.optString("updateUser"));
        }
        return category;
    }

    /**
     * 解析品牌
     *
     * @param jsonBrand
     * @return
     */
    public static Shipment parseBrand(JSONObject jsonBrand) {
        // Maps a brand object to Shipment, null for null input; shared by parseAdvertArray,
        // parseBanners, parseActiveBanners and parseBrands. orderIndex is read as a double, and
        // updateDate and createDate as longs.
        Shipment brand = null;
        if (jsonBrand != null) {
            brand = new Shipment();
            brand.setWebUrl(jsonBrand.optString("webUrl"));
            brand.setMemo(jsonBrand.optString("memo"));
            brand.setOrderIndex(jsonBrand.optDouble("orderIndex"));
            brand.setProvideShop(jsonBrand.optString("provideShop"));
            brand.setShoppeUrl(jsonBrand.optString("shoppeUrl"));
            brand.setBrandType(jsonBrand.optString("brandType"));
            brand.setLogoUrl(jsonBrand.optString("logoUrl"));
            brand.setIosLogoUrl(jsonBrand.optString("iosLogoUrl"));
            brand.setOfficialWebsiteUrl(jsonBrand.optString("officialWebsiteUrl"));
            brand.setProvideShopUrl(jsonBrand.optString("provideShopUrl"));
            brand.setUpdateDate(jsonBrand.optLong("updateDate"));
            brand.setIosWebUrl(jsonBrand.optString("iosWebUrl"));
            brand.setId(jsonBrand.optInt("id"));
            brand.setCreateUser(jsonBrand.optString("createUser"));
            brand.setName(jsonBrand.optString("name"));
            brand.setStoryUrl(jsonBrand.optString("storyUrl"));
            brand.setUuid(jsonBrand.optString("uuid"));
            brand.setInAppSale(jsonBrand.optInt("inAppSale"));
            brand.setCreateDate(jsonBrand.optLong("createDate"));
            brand.setUpdateUser(jsonBrand.optString("updateUser"));
        }
        return brand;
    }

    /**
     * 解析商品
     *
     * @param jsonGoods
     * @return
     */
    public static LimitBuyProduct parseFirstProduct(JSONArray jsonGoods) {
        // Reads only element 0 of the array and ignores any others; a null or empty array gives
        // null. price and show_price keep the part before the first '-' and go through
        // ArrayUtils.trimTrailingZeros, while stock_count and point stay strings.
        // parseChannelItems calls this for each channel item's products.
        LimitBuyProduct product = null;
        if (jsonGoods != null && jsonGoods.length() > 0) {
            product = new LimitBuyProduct();
            JSONObject jsonItem = jsonGoods.optJSONObject(0);
            product.setTitle(jsonItem.optString("title"));
            product.setProductUuid(jsonItem.optString("product_uuid"));
            product.setPrice(ArrayUtils.trimTrailingZeros(jsonItem.optString("price").split("-")[0]));
            product.setStockCount(jsonItem.optString("stock_count"));
            product.setShowPrice(ArrayUtils.trimTrailingZeros(jsonItem.optString("show_price").split("-")[0]));
            product.setPicUrls(jsonItem.optString("main_pic_urls"));
            product.setBuyMode(jsonItem.optInt("buy_mode"));
            product.setPoint(jsonItem.optString("point"));
        }
        return product;
    }

    /**
     * 解析期数
     *
     * @param jsonObject
     * @return
     */
    public static Period parsePeriod(JSONObject jsonObject) {
        // Maps a periodical object, null for null input. The image comes from imageUrl and the
        // state from status; parseFeedPeriod reads a different key set, including imgUrl, for feed
        // entries.
        Period period = null;
        if (jsonObject != null) {
            period = new Period();
            period.setTitle(jsonObject.optString("title"));
            period.setPeriodNo(jsonObject.optString("periodNo"));
            period.setState(jsonObject.optInt("status"));
            period.setImageUrl(jsonObject.optString("imageUrl"));
        }
        return period;
    }

    /**
     * 解析砍价商品参数
     *
     * @param jsonArray
     * @return
     */
    public static CutPriceProduct[] parseCutPriceProducts(JSONArray jsonArray) {
        // Null for a null or empty array, otherwise one CutPriceProduct per element in order.
        // og_price and cutPrice are cut at the first '-' and passed through
        // ArrayUtils.trimTrailingZeros, while cutPoint is stored as received. parseGroupBuy uses
        // this for its product list.
        CutPriceProduct[] products = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            products = new CutPriceProduct[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                CutPriceProduct product = new CutPriceProduct();
                product.setCutPoint(jsonObject.optString("cutPoint"));
                product.setStatus(jsonObject.optInt("status"));
                product.setOgPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("og_price").split("-")[0]));
                product.setCutPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("cutPrice").split("-")[0]));
                product.setProductUuid(jsonObject.optString("product_uuid"));
                product.setTitle(jsonObject.optString("title"));
                product.setBuyMode(jsonObject.optInt("buy_mode"));
                product.setSkuId(jsonObject.optString("skuId"));
                // Only the first comma-separated picture is kept: "a.jpg,b.jpg" gives "a.jpg". The
                // -1 limit keeps trailing empty pieces, but since only element 0 is read it does
                // not change the result here.
                product.setMainPicUrl(jsonObject.optString("main_pic_urls").split(",", -1)[0]);
                products[i] = product;
            }
        }
        return products;
    }

    /**
     * 解析商品详情
     *
     * @param jsonObject
     * @return
     */
    public static ShopProduct parseShopProduct(JSONObject jsonObject) {
        // Builds the product detail model from one object with several sub-parsers: similar items
        // from similarJson.list, SKU data from skuinfo, activities from activityList through
        // parseAdvertArray and rate comments from rateJson.list. A null jsonObject gives null.
        // gift is read as a boolean, and counts such as stock_count and sales are kept as strings.
        ShopProduct product = null;
        if (jsonObject != null) {
            product = new ShopProduct();
            product.setGift(jsonObject.optBoolean("gift"));
            product.setIcatName(jsonObject.optString("icat_name"));
            product.setMemberPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("member_price").split("-")[0]));
            product.setWeight(jsonObject.optInt("weight"));
            product.setMemo(jsonObject.optString("memo"));
            product.setRemark(jsonObject.optString("remark"));
            product.setOgPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("og_price").split("-")[0]));
            product.setBrandUuid(jsonObject.optString("brand_uuid"));
            product.setPicUrl(jsonObject.optString("pic_url"));
            product.setBrandName(jsonObject.optString("brand_name"));
            product.setTitle(jsonObject.optString("title"));
            product.setStockCount(jsonObject.optString("stock_count"));
            // similarJson is looked up twice; when it is absent the similar items are set to null
            // explicitly, and when it has no list array parseSimilarItems also yields null.
            if (jsonObject.optJSONObject("similarJson") != null) {
                product.setSimilarItems(parseSimilarItems(jsonObject.optJSONObject("similarJson").optJSONArray("list")));
            } else {
                product.setSimilarItems(null);
            }
            // skuinfo is stored both parsed, through parseSkuInfo, and as its JSON text. The
            // second call needs skuinfo to be present: optJSONObject returns null for a missing
            // key, and toString on that throws NullPointerException.
            product.setSkuInfo(parseSkuInfo(jsonObject.optJSONObject("skuinfo")));
            product.setSkuInfoJson(jsonObject.optJSONObject("skuinfo").toString());
            product.setSales(jsonObject.optString("sales"));
            product.setBuyMode(jsonObject.optInt("buy_mode"));
            product.setLogoUrl(jsonObject.optString("logo_url"));
            product.setStatus(jsonObject.optInt("status"));
            product.setOuterId(jsonObject.optString("outer_id"));
            product.setLabels(jsonObject.optString("labels"));
            product.setProp(jsonObject.optString("prop"));
            product.setActivities(parseAdvertArray(jsonObject.optJSONArray("activityList")));
            product.setProvideShop(jsonObject.optString("provide_shop"));
            product.setProvideShopUrl(jsonObject.optString("provide_shop_url"));
            product.setMsg(jsonObject.optString("msg"));
            product.setDiscount(jsonObject.optString("discount"));
            // point and give_point keep only the whole-number part of the lower bound, as in
            // parseGoods: "80.0-160.0" becomes "80".
            product.setPoint(jsonObject.optString("point").split("-")[0].split("\\.")[0]);
            product.setGivePoint(jsonObject.optString("give_point").split("-")[0].split("\\.")[0]);
            product.setItemId(jsonObject.optString("item_id"));
            product.setIcatUuid(jsonObject.optString("icat_uuid"));
            product.setProductUuid(jsonObject.optString("uuid"));
            product.setTipMessage(jsonObject.optString("tip_message"));
            product.setPointAndMoney(jsonObject.optString("pointAndMoney"));
            product.setSerial(jsonObject.optString("serial"));
            product.setCurPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("cur_price").split("-")[0]));
            product.setSalesRestriction(jsonObject.optInt("sales_restriction"));
            // rateJson may be absent; parseRateComments then receives null and returns null.
            product.setRateComments(parseRateComments(jsonObject.optJSONObject("rateJson"), "list"));
        }
        return product;
    }

    /**
     * 解析相似商品
     *
     * @param jsonSimilar
     * @return
     */
    public static ProductInfo[] parseSimilarItems(JSONArray jsonSimilar) {
        // Null for a null or empty array. Price fields are cut at the first '-' and passed through
        // ArrayUtils.trimTrailingZeros; rebate_money goes through that call without a cut, and
        // min_point keeps only its whole-number lower bound.
        ProductInfo[] similarItems = null;
        if (jsonSimilar != null && jsonSimilar.length() > 0) {
            similarItems = new ProductInfo[jsonSimilar.length()];
            for (int i = 0; i < jsonSimilar.length(); i++) {
                JSONObject jsonObject = jsonSimilar.optJSONObject(i);
                ProductInfo similarItem = new ProductInfo();
                similarItem.setTNumIid(jsonObject.optString("t_num_iid"));
                similarItem.setOgMinPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("og_min_price").split("-")[0]));
                similarItem.setStatus(jsonObject.optInt("status"));
                similarItem.setLabels(jsonObject.optString("labels"));
                similarItem.setMinPoint(jsonObject.optString("min_point").split("-")[0].split("\\.")[0]);
                similarItem.setSales(jsonObject.optString("sales"));
                similarItem.setBuyMode(jsonObject.optInt("buy_mode"));
                similarItem.setCurMinPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("cur_min_price").split("-")[0]));
                similarItem.setRebate(jsonObject.optString("rebate"));
                similarItem.setRebateMoney(ArrayUtils.trimTrailingZeros(jsonObject.optString("rebate_money")));
                similarItem.setUuid(jsonObject.optString("uuid"));
                similarItem.setMainPicUrls(jsonObject.optString("main_pic_urls"));
                similarItem.setPointAndMoney(jsonObject.optString("pointAndMoney"));
                similarItem.setTitle(jsonObject.optString("title"));
                similarItems[i] = similarItem;
            }
        }
        return similarItems;
    }

    /**
     * 解析sku实体
     *
     * @param jsonSkumap
     * @return
     */
    public static ProductSku[] parseSkuEntries(JSONArray jsonSkumap) {
        // Unlike the product-level parsers, SKU price and og_price are doubles (NaN when absent)
        // and point, give_point and stock are ints, so no range cutting happens. The SKU id key is
        // skuid here, while parsePvEntries reads sku_id. Null for a null or empty array.
        ProductSku[] skuEntries = null;
        if (jsonSkumap != null && jsonSkumap.length() > 0) {
            skuEntries = new ProductSku[jsonSkumap.length()];
            for (int i = 0; i < jsonSkumap.length(); i++) {
                JSONObject jsonObject = jsonSkumap.optJSONObject(i);
                ProductSku skuEntry = new ProductSku();
                skuEntry.setPoint(jsonObject.optInt("point"));
                skuEntry.setGivePoint(jsonObject.optInt("give_point"));
                skuEntry.setStock(jsonObject.optInt("stock"));
                skuEntry.setPrice(jsonObject.optDouble("price"));
                skuEntry.setOuterId(jsonObject.optString("outer_id"));
                skuEntry.setOriginalPrice(jsonObject.optDouble("og_price"));
                skuEntry.setUuid(jsonObject.optString("uuid"));
                skuEntry.setPointAndMoney(jsonObject.optString("pointAndMoney"));
                skuEntry.setSkuId(jsonObject.optString("skuid"));
                skuEntry.setPicUrl(jsonObject.optString("pic_url"));
                skuEntries[i] = skuEntry;
            }
        }
        return skuEntries;
    }

    /**
     * 解析sku详情
     *
     * @param jsonSkuinfo
     * @return
     */
    public static ProductDetail parseSkuInfo(JSONObject jsonSkuinfo) {
        // Combines three parts of the skuinfo object: the pvs property object, the skumap entry
        // array and the pvmap array. Each sub-parser returns null when its part is absent, and the
        // array ones also when it is empty, so a non-null ProductDetail can still carry null
        // members.
        ProductDetail skuInfo = null;
        if (jsonSkuinfo != null) {
            skuInfo = new ProductDetail();
            JSONObject jsonPvs = jsonSkuinfo.optJSONObject("pvs");
            skuInfo.setProduct(parseSkuProperty(jsonPvs));
            JSONArray jsonSkumap = jsonSkuinfo.optJSONArray("skumap");
            skuInfo.setSkus(parseSkuEntries(jsonSkumap));
            JSONArray jsonPvmap = jsonSkuinfo.optJSONArray("pvmap");
            skuInfo.setLabels(parsePvEntries(jsonPvmap));
        }
        return skuInfo;
    }

    /**
     * 解析状态列表
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static IntPair[] parseStatusCounts(JSONObject jsonObject, String key) {
        // One IntPair per element, pairing status with its count; null for null input or a missing
        // key, and a zero-length array for an empty one.
        IntPair[] statusCounts = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                statusCounts = new IntPair[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    IntPair statusCount = new IntPair();
                    // count holds the number read from numc.
                    statusCount.setStatus(jsonItem.optInt("status"));
                    statusCount.setCount(jsonItem.optInt("numc"));
                    statusCounts[i] = statusCount;
                }
            }
        }
        return statusCounts;
    }

    /**
     * 解析pv实体
     *
     * @param jsonPvmap
     * @return
     */
    public static ProductLabel[] parsePvEntries(JSONArray jsonPvmap) {
        // Links each pv string to a sku_id; null for a null or empty array.
        ProductLabel[] entries = null;
        if (jsonPvmap != null && jsonPvmap.length() > 0) {
            entries = new ProductLabel[jsonPvmap.length()];
            for (int i = 0; i < jsonPvmap.length(); i++) {
                JSONObject jsonObject = jsonPvmap.optJSONObject(i);
                ProductLabel entry = new ProductLabel();
                entry.setPv(jsonObject.optString("pv"));
                entry.setSkuId(jsonObject.optString("sku_id"));
                entries[i] = entry;
            }
        }
        return entries;
    }

    /**
     * 解析sku属性
     *
     * @param jsonObject
     * @return
     */
    public static ProductSpec parseSkuProperty(JSONObject jsonObject) {
        // Maps the pvs object to a ProductSpec: name becomes the spec name, pid the spec code and
        // vals the values through parsePropertyValues, which gives null when vals is absent or
        // empty. Returns null for null input.
        if (jsonObject != null) {
            ProductSpec property = new ProductSpec();
            property.setSpecName(jsonObject.optString("name"));
            property.setSpecCode(jsonObject.optString("pid"));
            JSONArray jsonVals = jsonObject.optJSONArray("vals");
            property.setValues(parsePropertyValues(jsonVals));
            return property;
        }
        return null;
    }

    /**
     * 解析属性值
     *
     * @param jsonVals
     * @return
     */
    public static SpecValue[] parsePropertyValues(JSONArray jsonVals) {
        // Each value carries its own pid alongside vid, and name becomes the label; null for a
        // null or empty array.
        SpecValue[] propertyValues = null;
        if (jsonVals != null && jsonVals.length() > 0) {
            propertyValues = new SpecValue[jsonVals.length()];
            for (int i = 0; i < jsonVals.length(); i++) {
                JSONObject jsonObject = jsonVals.optJSONObject(i);
                SpecValue propertyValue = new SpecValue();
                propertyValue.setLabel(jsonObject.optString("name"));
                propertyValue.setPid(jsonObject.optString("pid"));
                propertyValue.setVid(jsonObject.optString("vid"));
                propertyValues[i] = propertyValue;
            }
        }
        return propertyValues;
    }

    /**
     * 解析选项列表
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static StringPair[] parseItemOptions(JSONObject jsonObject, String key) {
        // Accepts the value under key either as an array of option objects or as a single object;
        // a single object becomes a one-element array. pid becomes the key and name the value.
        // Null when jsonObject is null or the key holds neither form.
        StringPair[] itemOptions = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                itemOptions = new StringPair[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    StringPair itemOption = new StringPair();
                    itemOption.setKey(jsonItem.optString("pid"));
                    itemOption.setValue(jsonItem.optString("name"));
                    itemOptions[i] = itemOption;
                }
            } else {
                JSONObject jsonItem = jsonObject.optJSONObject(key);
                if (jsonItem != null) {
                    itemOptions = new StringPair[1];
                    StringPair itemOption = new StringPair();
                    itemOption.setKey(jsonItem.optString("pid"));
                    itemOption.setValue(jsonItem.optString("name"));
                    itemOptions[0] = itemOption;
                }
            }
        }
        return itemOptions;
    }

    /**
     * 解析过滤选项卡
     *
     * @param jsonObject
     * @return
     */
    public static SparseArray<CartState> parseFilterTabs(JSONObject jsonObject) {
        // Builds up to three tabs keyed 0, 1 and 2 for brandJson, cataJson and funcJson; a tab
        // exists only when its key is present, so keys can have gaps, for example only brandJson
        // and funcJson give keys 0 and 2. jsonObject must be non-null, since has is called on it
        // directly. Each tab's count field is set to the same number as its key, and that number
        // is also passed as the type to parseFilterOptions.
        SparseArray<CartState> filterTabs = new SparseArray<>();
        // brand
        if (jsonObject.has("brandJson")) {
            CartState filterTab = new CartState();
            filterTab.setCount(0);
            filterTab.setName("品牌");
            filterTab.setChecked(false);
            // has is true even when the value is not an array; then optJSONArray returns null and
            // the tab's items are null.
            filterTab.setItems(parseFilterOptions(0, jsonObject.optJSONArray("brandJson")));
            filterTabs.put(0, filterTab);
        }
        // category
        if (jsonObject.has("cataJson")) {
            CartState filterTab = new CartState();
            filterTab.setCount(1);
            filterTab.setName("分类");
            filterTab.setChecked(false);
            filterTab.setItems(parseFilterOptions(1, jsonObject.optJSONArray("cataJson")));
            filterTabs.put(1, filterTab);
        }
        // function
        if (jsonObject.has("funcJson")) {
            CartState filterTab = new CartState();
            filterTab.setCount(2);
            filterTab.setName("功效");
            filterTab.setChecked(false);
            filterTab.setItems(parseFilterOptions(2, jsonObject.optJSONArray("funcJson")));
            filterTabs.put(2, filterTab);
        }
        return filterTabs;
    }

    /**
     * 解析过滤选项
     *
     * @param type
     * @param jsonArray
     * @return
     */
    public static SparseArray<CartItem> parseFilterOptions(int type, JSONArray jsonArray) {
        // Each option's type holds the tab type passed in, and uuid holds the uuid. Keys
        // are array positions 0 to n-1 with no gaps. A null or empty array gives null.
        SparseArray<CartItem> filterOptions = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            filterOptions = new SparseArray<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                CartItem filterOption = new CartItem();
                filterOption.setType(type);
                filterOption.setSelected(false);
                filterOption.setEditable(false);
                filterOption.setProductName(jsonObject.optString("name"));
                filterOption.setUuid(jsonObject.optString("uuid"));
                filterOptions.put(i, filterOption);
            }
        }
        return filterOptions;
    }

    /**
     * 解析feed条目
     *
     * @return
     */
    public static LinkedList<StatusInfo> parseFeedEntries(JSONObject jsonObject, String key1, String key2) {
        // Returns a mixed list: Period entries from the key2 array come first, tagged entryType 1,
        // followed by Goods2 entries from the key1 array, tagged 0. Elements that are not objects
        // make the parsers return null and are skipped, so the list may be shorter than the two
        // arrays. A non-null jsonObject gives a list, empty when both keys are missing; only null
        // input gives null.
        LinkedList<StatusInfo> feedEntries = null;
        if (jsonObject != null) {
            feedEntries = new LinkedList<>();
            JSONArray jsonArray = jsonObject.optJSONArray(key2);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Period entry = parseFeedPeriod(jsonArray.optJSONObject(i));
                    if (entry != null) {
                        entry.setEntryType(1);
                        feedEntries.add(entry);
                    }
                }
            }
            JSONArray jsonProducts = jsonObject.optJSONArray(key1);
            if (jsonProducts != null && jsonProducts.length() > 0) {
                for (int i = 0; i < jsonProducts.length(); i++) {
                    Goods2 entry = parseGoods(jsonProducts.optJSONObject(i));
                    if (entry != null) {
                        entry.setEntryType(0);
                        feedEntries.add(entry);
                    }
                }
            }
        }
        return feedEntries;
    }

    /**
     * 解析期数
     *
     * @param jsonObject
     * @return
     */
    public static Period parseFeedPeriod(JSONObject jsonObject) {
        // Feed variant of parsePeriod: reads imgUrl rather than imageUrl and adds url, jumpType,
        // jumpTarget, name and description, but no title or status.
        Period entry = null;
        if (jsonObject != null) {
            entry = new Period();
            entry.setImageUrl(jsonObject.optString("imgUrl"));
            entry.setPeriodNo(jsonObject.optString("periodNo"));
            entry.setUrl(jsonObject.optString("url"));
            entry.setJumpType(jsonObject.optString("jumpType"));
            entry.setJumpTarget(jsonObject.optString("jumpTarget"));
            entry.setName(jsonObject.optString("name"));
            entry.setDescription(jsonObject.optString("description"));
        }
        return entry;
    }

    /**
     * 解析广告条目
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static Item[] parseAdvertEntries(JSONObject jsonObject, String key) {
        // One Item per element through parseAdvert; a non-object element becomes a null slot. Null
        // for null input or a missing key.
        Item[] adverts = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                adverts = new Item[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    adverts[i] = parseAdvert(jsonItem);
                }
            }
        }
        return adverts;
    }

    /**
     * 解析稀疏数组
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static SparseArray<Item> parseAdvertSparse(JSONObject jsonObject, String key) {
        // Same content as parseAdvertEntries but in a SparseArray keyed by array position 0 to
        // n-1; a non-object element is stored as a null value at its key rather than skipped.
        SparseArray<Item> adverts = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                adverts = new SparseArray<Item>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    adverts.put(i, parseAdvert(jsonItem));
                }
            }
        }
        return adverts;
    }

    /**
     * 解析物流轨迹
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static Driver[] parseLogisticsTraces(JSONObject jsonObject, String key) {
        // One Driver per trace in array order, keeping time, context and ftime as strings; null
        // for null input or a missing key.
        Driver[] drivers = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                drivers = new Driver[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    Driver driver = new Driver();
                    driver.setTime(jsonItem.optString("time"));
                    driver.setContext(jsonItem.optString("context"));
                    driver.setFtime(jsonItem.optString("ftime"));
                    // index holds the trace's position in the array, 0 for the first.
                    driver.setIndex(i);
                    drivers[i] = driver;
                }
            }
        }
        return drivers;
    }

    /**
     * 解析横幅
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static Goods[] parseBanners(JSONObject jsonObject, String key) {
        // Builds every banner in the array with no time filtering, unlike parseActiveBanners. Each
        // banner pulls nested models through parseGoods, parseCategory, parseBrand, parsePeriod
        // for cmPeriodical and parseGoodsSummaries for products, each null when its part is
        // absent. Null for null input or a missing key; elements must be objects.
        Goods[] banners = null;
        if (jsonObject != null) {
            // parse banner items array
            JSONArray adItems = jsonObject.optJSONArray(key);
            if (adItems != null) {
                banners = new Goods[adItems.length()];
                for (int i = 0; i < adItems.length(); i++) {
                    JSONObject jsonItem = adItems.optJSONObject(i);
                    Goods banner = new Goods();
                    banner.setBrandUuid(jsonItem.optString("brandUuid"));
                    banner.setJumpTarget(jsonItem.optString("jumpTarget"));
                    banner.setUpdateTime(jsonItem.optString("updateTime"));
                    banner.setEndTime(TimeFormatUtil.parseDateTime(jsonItem.optString("endTime")));
                    banner.setRecommend(jsonItem.optInt("recommend"));
                    // nowTime is stored as the raw string here, while startTime and endTime go
                    // through TimeFormatUtil.parseDateTime.
                    banner.setNowTime(jsonItem.optString("nowTime"));
                    banner.setImgUrl(jsonItem.optString("imgUrl"));
                    banner.setStartTime(TimeFormatUtil.parseDateTime(jsonItem.optString("startTime")));
                    banner.setJumpType(jsonItem.optString("jumpType"));
                    banner.setJokeClickNum(jsonItem.optInt("jokeClickNum"));
                    banner.setDescription(jsonItem.optString("description"));
                    banner.setChannelUrl(jsonItem.optString("channelUrl", ""));
                    banner.setName(jsonItem.optString("name"));
                    banner.setProductNum(jsonItem.optInt("productNum"));
                    banner.setUuid(jsonItem.optString("uuid"));
                    JSONObject jsonGoods = jsonItem.optJSONObject("goods_detail");
                    banner.setGoods(parseGoods(jsonGoods));
                    JSONObject jsonCatalog = jsonItem.optJSONObject("catalog");
                    banner.setCatalog(parseCategory(jsonCatalog));
                    JSONObject jsonBrand = jsonItem.optJSONObject("brand");
                    banner.setBrand(parseBrand(jsonBrand));
                    JSONObject jsonPeriod = jsonItem.optJSONObject("cmPeriodical");
                    banner.setPeriod(parsePeriod(jsonPeriod));
                    JSONArray jsonGoodsList = jsonItem.optJSONArray("products");
                    banner.setProducts(parseGoodsSummaries(jsonGoodsList));
                    banner.setUrl(jsonItem.optString("url"));
                    banner.setShowType(jsonItem.optInt("showType"));
                    banner.setCatoName(jsonItem.optString("catoName"));
                    banners[i] = banner;
                }
            }
        }
        return banners;
    }

    /**
     * 解析品牌
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static Shipment[] parseBrands(JSONObject jsonObject, String key) {
        // Each element goes to parseBrand, so a non-object element gives a null slot. Null for
        // null input or a missing key.
        Shipment[] brands = null;
        if (jsonObject != null) {
            // parse brand array
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                brands = new Shipment[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonBrand = jsonArray.optJSONObject(i);
                    Shipment brand = parseBrand(jsonBrand);
                    brands[i] = brand;
                }
            }
        }
        return brands;
    }

    /**
     * 解析评论
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static StringTriple[] parseComments(JSONObject jsonObject, String key) {
        // Null for null input or for a missing or empty array. The created field is read as a
        // long, 0 when absent, and stored as the text from TimeFormatUtil.formatDateTime rather
        // than as a number.
        StringTriple[] comments = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                comments = new StringTriple[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    StringTriple comment = new StringTriple();
                    comment.setContent(jsonItem.optString("content"));
                    comment.setNick(jsonItem.optString("nick"));
                    long time = jsonItem.optLong("created");
                    String timeString = TimeFormatUtil.formatDateTime(time);
                    comment.setTime(timeString);
                    comments[i] = comment;
                }
            }
        }
        return comments;
    }

    /**
     * 解析频道条目
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static LimitBuyItem[] parseChannelItems(JSONObject jsonObject, String key) {
        // Each channel item keeps only the first product of its products array, through
        // parseFirstProduct, so a null product means that array was absent or empty. startTime and
        // endTime stay strings here. Null for null input or a missing or empty array.
        LimitBuyItem[] limitBuyItems = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                limitBuyItems = new LimitBuyItem[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    LimitBuyItem limitBuyItem = new LimitBuyItem();
                    limitBuyItem.setChItemUuid(jsonObject1.optString("ch_item_uuid"));
                    limitBuyItem.setStartTime(jsonObject1.optString("startTime"));
                    limitBuyItem.setEndTime(jsonObject1.optString("endTime"));
                    JSONArray jsonGoods = jsonObject1.optJSONArray("products");
                    limitBuyItem.setProduct(parseFirstProduct(jsonGoods));
                    limitBuyItems[i] = limitBuyItem;
                }
            }
        }
        return limitBuyItems;
    }

    /**
     * 解析团购对象
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static GroupBuy parseGroupBuy(JSONObject jsonObject, String key) {
        // jsonObject must be non-null, since it is read without a check; the group fields come
        // from its top level and the products from the array under key through
        // parseCutPriceProducts, null when that array is absent or empty. isPostFee is stored
        // through setPostFee as an int.
        GroupBuy groupBuy = new GroupBuy();
        groupBuy.setGroupNum(jsonObject.optInt("groupNum"));
        groupBuy.setBuyUuid(jsonObject.optString("buyUuid"));
        groupBuy.setMsg(jsonObject.optString("msg"));
        groupBuy.setUseMoneyRate(jsonObject.optDouble("useMoneyRate"));
        groupBuy.setPostFee(jsonObject.optInt("isPostFee"));
        groupBuy.setGroupUuid(jsonObject.optString("groupUuid"));
        JSONArray products = jsonObject.optJSONArray(key);
        groupBuy.setCutPriceProducts(parseCutPriceProducts(products));
        return groupBuy;
    }

    /**
     * 解析活动数据
     *
     * @param jsonObject
     * @return
     */
    public static Stats parseStats(JSONObject jsonObject) {
        // jsonObject must be non-null. beginTime, currentDate, endDate and endTime are strings
        // converted by TimeFormatUtil.parseDateTime, while timing is read directly as a long.
        Stats stats = new Stats();
        stats.setBeginTime(TimeFormatUtil.parseDateTime(jsonObject.optString("beginTime")));
        stats.setHbCount(jsonObject.optInt("hbCount"));
        stats.setMaxHbNumber(jsonObject.optInt("maxHbNumber"));
        stats.setPrizeCount(jsonObject.optInt("prizeCount"));
        stats.setCurrentDate(TimeFormatUtil.parseDateTime(jsonObject.optString("currentDate")));
        stats.setEndDate(TimeFormatUtil.parseDateTime(jsonObject.optString("endDate")));
        stats.setEndTime(TimeFormatUtil.parseDateTime(jsonObject.optString("endTime")));
        stats.setAcUuid(jsonObject.optString("acUuid"));
        stats.setTiming(jsonObject.optLong("timing"));
        return stats;
    }

    /**
     * 解析品牌链接
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static BrandLink[] parseBrandLinks(JSONObject jsonObject, String key) {
        // Each element must be an object holding a nested brand object, of which only uuid,
        // iosWebUrl and webUrl are copied. A missing brand makes optJSONObject return null and the
        // next optString throw NullPointerException. Null for null input or a missing or empty
        // array.
        BrandLink[] brandLinks = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                brandLinks = new BrandLink[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i).optJSONObject("brand");
                    BrandLink brandLink = new BrandLink();
                    brandLink.setUuid(jsonObject1.optString("uuid"));
                    brandLink.setIosWebUrl(jsonObject1.optString("iosWebUrl"));
                    brandLink.setWebUrl(jsonObject1.optString("webUrl"));
                    brandLinks[i] = brandLink;
                }
            }
        }
        return brandLinks;
    }

    /**
     * 解析收藏商品
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static MallSelectGoods[] parseFavoriteGoods(JSONObject jsonObject, String key) {
        // Reads each element's goods_detail with getJSONObject, which throws JSONException when it
        // is missing or not an object. The catch wraps the whole loop, so one such element
        // discards every entry already built and the method returns null. status is stored as the
        // goods type, and the price keeps its part before the first '-'.
        MallSelectGoods[] favoriteGoods = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                favoriteGoods = new MallSelectGoods[jsonArray.length()];
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i).getJSONObject("goods_detail");
                        MallSelectGoods mallSelectGoods = new MallSelectGoods();
                        mallSelectGoods.setItemId(jsonObject1.optString("item_id"));
                        mallSelectGoods.setGoodsType(jsonObject1.optInt("status"));
                        mallSelectGoods.setPicUrl(jsonObject1.optString("pic_url"));
                        mallSelectGoods.setCurPrice(ArrayUtils.trimTrailingZeros(jsonObject1.optString("cur_price").split("-")[0]));
                        // Every literal occurrence of the bracketed tag in the pattern is removed
                        // from the title; the brackets are escaped so they match as characters
                        // rather than as a regex character class.
                        mallSelectGoods.setTitle(jsonObject1.optString("title").replaceAll("\\[返利\\]", ""));
                        favoriteGoods[i] = mallSelectGoods;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    favoriteGoods = null;
                }
            }
        }
        return favoriteGoods;
    }

    /**
     * 解析评论文本
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static String[] parseCommentTexts(JSONObject jsonObject, String key) {
        // Returns only each comment's content, with an empty string as fallback; null for null
        // input or a missing or empty array.
        String[] commentTexts = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                commentTexts = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    String commentText = jsonItem.optString("content", "");
                    commentTexts[i] = commentText;
                }
            }
        }
        return commentTexts;
    }

    /**
     * 解析评论
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static ProductBrief[] parseRateComments(JSONObject jsonObject, String key) {
        // Null for null input or a missing or empty array; parseShopProduct passes the rateJson
        // object with the key list. id and created are kept as strings, unlike parseComments,
        // which formats its time.
        ProductBrief[] comments = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                comments = new ProductBrief[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    ProductBrief comment = new ProductBrief();
                    comment.setId(jsonItem.optString("id"));
                    comment.setContent(jsonItem.optString("content"));
                    // Pictures are a comma list, so "a.jpg,b.jpg" gives two pictures. A missing
                    // picture gives one empty entry, since "".split(",") returns [""].
                    comment.setPictures(jsonItem.optString("picture", "").split(","));
                    comment.setNick(jsonItem.optString("nick"));
                    comment.setCreated(jsonItem.optString("created"));
                    comment.setHeadPhoto(jsonItem.optString("headPhoto"));
                    comment.setSkinType(jsonItem.optString("skin_type"));
                    comment.setResult(jsonItem.optString("result"));
                    comment.setProductUuid(jsonItem.optString("product_uuid"));
                    comment.setTid(jsonItem.optString("tid"));
                    comment.setUuid(jsonItem.optString("uuid"));
                    comments[i] = comment;
                }
            }
        }
        return comments;
    }

    /**
     * 解析商品名字
     *
     * @param jsonObject
     * @param key
     * @return
     */
    public static String[] parseProductNames(JSONObject jsonObject, String key) {
        // Collects the name of each element; an empty array gives a zero-length array, whereas
        // several parsers here return null for empty input.
        String[] productNames = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                productNames = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    productNames[i] = jsonItem.optString("name");
                }
            }
        }
        return productNames;
    }

    /**
     * 返回具体活动商品
     *
     * @param jsonObject
     * @param key1
     * @param key2
     * @return
     */
    public static DetailList parseSectionAt(JSONObject jsonObject, String key1, String key2, long curTime) {
        // Time-filtered counterpart of parseSection: details are only the banners under key1 whose
        // window contains curTime, through parseActiveBanners, and the header is the object under
        // key2. curTime must use the same unit as the values TimeFormatUtil.parseDateTime returns
        // for the comparison to hold.
        DetailList section = null;
        if (jsonObject != null) {
            section = new DetailList();
            section.setDetails(parseActiveBanners(jsonObject, key1, curTime));
            section.setHeader(parseAdvertOf(jsonObject, key2));
        }
        return section;
    }

    /**
     * 解析有效的广告
     *
     * @param jsonObject
     * @param curTime
     * @return
     */
    public static Goods[] parseActiveBanners(JSONObject jsonObject, String key, long curTime) {
        // Keeps banners active at curTime, in array order, and returns a compacted array: empty
        // when none qualify, null only for null input or a missing key. Unlike parseBanners it
        // does not parse cmPeriodical, so period stays unset on these banners.
        Goods[] banners = null;
        if (jsonObject != null) {
            // parse banner items array
            JSONArray adItems = jsonObject.optJSONArray(key);
            if (adItems != null) {
                List<Goods> bannerList = new ArrayList<>();
                for (int i = 0; i < adItems.length(); i++) {
                    JSONObject jsonItem = adItems.optJSONObject(i);
                    long startTime = TimeFormatUtil.parseDateTime(jsonItem.optString("startTime"));
                    long endTime = TimeFormatUtil.parseDateTime(jsonItem.optString("endTime"));
                    // The window is half-open, start inclusive and end exclusive. With startTime
                    // 1000 and endTime 2000, curTime 1000 and 1999 keep the banner while 2000
                    // drops it. Both times are parsed before the check, so rejected items build no
                    // model.
                    if (curTime >= startTime && curTime < endTime) {
                        Goods banner = new Goods();
                        banner.setBrandUuid(jsonItem.optString("brandUuid"));
                        banner.setJumpTarget(jsonItem.optString("jumpTarget"));
                        banner.setUpdateTime(jsonItem.optString("updateTime"));
                        // The parsed endTime and startTime are stored as endTime and startTime,
                        // the same slots parseBanners fills from these keys.
                        banner.setEndTime(endTime);
                        banner.setRecommend(jsonItem.optInt("recommend"));
                        banner.setNowTime(jsonItem.optString("nowTime"));
                        banner.setImgUrl(jsonItem.optString("imgUrl"));
                        banner.setStartTime(startTime);
                        banner.setJumpType(jsonItem.optString("jumpType"));
                        banner.setJokeClickNum(jsonItem.optInt("jokeClickNum"));
                        banner.setDescription(jsonItem.optString("description"));
                        banner.setChannelUrl(jsonItem.optString("channelUrl", ""));
                        banner.setName(jsonItem.optString("name"));
                        banner.setProductNum(jsonItem.optInt("productNum"));
                        banner.setUuid(jsonItem.optString("uuid"));
                        JSONObject jsonGoods = jsonItem.optJSONObject("goods_detail");
                        banner.setGoods(parseGoods(jsonGoods));
                        JSONObject jsonCatalog = jsonItem.optJSONObject("catalog");
                        banner.setCatalog(parseCategory(jsonCatalog));
                        JSONObject jsonBrand = jsonItem.optJSONObject("brand");
                        banner.setBrand(parseBrand(jsonBrand));
                        banner.setUrl(jsonItem.optString("url"));
                        banner.setShowType(jsonItem.optInt("showType"));
                        banner.setCatoName(jsonItem.optString("catoName"));
                        JSONArray jsonGoodsList = jsonItem.optJSONArray("products");
                        banner.setProducts(parseGoodsSummaries(jsonGoodsList));
                        bannerList.add(banner);
                    }
                }
                // toArray copies the references into banners, so clearing the list afterwards
                // leaves the result untouched.
                banners = new Goods[bannerList.size()];
                bannerList.toArray(banners);
                bannerList.clear();
            }
        }
        return banners;
    }

    /**
     * 解析具体活动分组
     *
     * @param jsonObject
     * @param key1
     * @param key2
     * @return
     */
    public static DetailList parseSection(JSONObject jsonObject, String key1, String key2) {
        // Unfiltered counterpart of parseSectionAt: every banner under key1 through parseBanners,
        // plus the header object under key2. The section is null only for null input; its parts
        // can be null on their own.
        DetailList section = null;
        if (jsonObject != null) {
            section = new DetailList();
            section.setDetails(parseBanners(jsonObject, key1));
            section.setHeader(parseAdvertOf(jsonObject, key2));
        }
        return section;
    }

    /**
     * 解析商品
     *
     * @param jsonArray
     * @return
     */
    public static BrandProduct[] parseGoodsSummaries(JSONArray jsonArray) {
        // Null for a null or empty array. og_price and cur_price keep the part before the first
        // '-' and go through ArrayUtils.trimTrailingZeros, while point and stock_count are ints
        // and pointAndMoney stays raw. Used for the products of each banner.
        BrandProduct[] summaries = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            // parse product summary array
            summaries = new BrandProduct[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                BrandProduct goodsSummary = new BrandProduct();
                goodsSummary.setPoint(jsonObject.optInt("point"));
                goodsSummary.setTitle(jsonObject.optString("title"));
                goodsSummary.setStatus(jsonObject.optInt("status"));
                goodsSummary.setItemId(jsonObject.optString("item_id"));
                goodsSummary.setOgPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("og_price").split("-")[0]));
                goodsSummary.setBuyMode(jsonObject.optInt("buy_mode"));
                goodsSummary.setUuid(jsonObject.optString("uuid"));
                goodsSummary.setPointAndMoney(jsonObject.optString("pointAndMoney"));
                goodsSummary.setPicUrl(jsonObject.optString("pic_url"));
                goodsSummary.setStockCount(jsonObject.optInt("stock_count"));
                goodsSummary.setCurPrice(ArrayUtils.trimTrailingZeros(jsonObject.optString("cur_price").split("-")[0]));
                summaries[i] = goodsSummary;
            }
        }
        return summaries;
    }

    /**
     * 获取购物车sparseArray<OrderProduct>
     *
     * @param jsonObject
     * @param key
     * @param type
     * @return
     */
    public static SparseArray<OrderProduct> parseSkuByStock(JSONObject jsonObject, String key, int type) {
        // Splits cart items by availability: type 0 keeps items with status 7 and stock_count
        // above 0, type 1 keeps every other item, so calling with both types on the same data
        // splits it with no overlap. Keys are the items' positions in the JSON array, leaving
        // gaps: for three items where item 1 has stock 0, type 0 gives keys 0 and 2 and type 1
        // gives key 1. Any other type gives an empty SparseArray.
        SparseArray<OrderProduct> cartItems = null;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                cartItems = new SparseArray<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    //有库存的
                    if (type == 0) {
                        if (jsonItem.optInt("status") == 7 && jsonItem.optInt("stock_count") > 0) {
                            cartItems.put(i, parseProduct(jsonItem, type));
                        }
                    } else if (type == 1) {
                        if (jsonItem.optInt("status") != 7 || jsonItem.optInt("stock_count") <= 0) {
                            cartItems.put(i, parseProduct(jsonItem, type));
                        }
                    }
                }
            }
        }
        return cartItems;
    }

    /**
     * 根据类型解析商品
     *
     * @param jsonItem
     * @param type
     * @return
     */

    public static OrderProduct parseProduct(JSONObject jsonItem, int type) {
        // Builds a cart OrderProduct; jsonItem must be non-null. The quantity is the smaller of
        // stock and restricNum when restricNum is positive, otherwise the stock: restricNum 2 with
        // stock 5 gives 2, with stock 1 gives 1, and restricNum 0 gives the stock.
        OrderProduct orderProduct = new OrderProduct();
        orderProduct.setCount(jsonItem.optInt("count"));
        orderProduct.setId(jsonItem.optString("id"));
        orderProduct.setProductUuid(jsonItem.optString("product_uuid"));
        orderProduct.setProductName(jsonItem.optString("title"));
        int restriction = jsonItem.optInt("restricNum");
        int stock = jsonItem.optInt("stock_count");
        if (restriction > 0) {
            if (stock > restriction) {
                orderProduct.setQuantity(restriction);
            } else {
                orderProduct.setQuantity(stock);
            }
        } else {
            orderProduct.setQuantity(stock);
        }
        orderProduct.setStock(stock);
        int buyMode = jsonItem.optInt("buy_mode");
        orderProduct.setBuyMode(buyMode);
        // buy_mode decides how the price is split into pointText and point: 0 sets both to zero, 1
        // takes the cur_price lower bound as text, 2 takes the int point, 3 splits pointAndMoney.
        // Any other mode sets neither here.
        switch (buyMode) {
            case 0:
                orderProduct.setPoint(0);
                orderProduct.setPointText("0");
                break;
            case 1:
                orderProduct.setPointText(ArrayUtils.trimTrailingZeros(jsonItem.optString("cur_price").split("-")[0]));
                orderProduct.setPoint(0);
                break;
            case 2:
                orderProduct.setPointText("0");
                orderProduct.setPoint(jsonItem.optInt("point"));
                break;
            case 3:
                String pm = jsonItem.optString("pointAndMoney");
                if (pm == null) {
                    pm = "0+0";
                }
                // Unlike parseOrders, the text part goes through ArrayUtils.trimTrailingZeros. For
                // "12.50+300.00" the text is "12.50" before that call and the point is 300, the
                // part after '+' cut at '-' and then at '.'. A points part that is not an integer
                // makes Integer.parseInt throw NumberFormatException.
                if (pm.indexOf("+") != -1) {
                    orderProduct.setPointText(ArrayUtils.trimTrailingZeros(pm.split("\\+")[0]));
                    orderProduct.setPoint(Integer.parseInt(pm.split("\\+")[1].split("-")[0].split("\\.")[0]));
                } else {
                    orderProduct.setPoint(0);
                    orderProduct.setPointText("0");
                }
                break;
            default:
                break;
        }
        orderProduct.setSkuUuid(jsonItem.optString("sku_uuid"));
        orderProduct.setPicUrls(jsonItem.optString("main_pic_urls"));
        orderProduct.setStatus(jsonItem.optInt("status"));
        orderProduct.setSkuName(jsonItem.optString("name"));
        orderProduct.setDifMoney(jsonItem.optDouble("dif_money"));
        orderProduct.setDifMoneyRemark(jsonItem.optString("dif_money_remark"));
        // cur_price is stored for every mode, separately from the pointText that mode 1 derives
        // from the same key.
        orderProduct.setCurPrice(ArrayUtils.trimTrailingZeros(jsonItem.optString("cur_price").split("-")[0]));
        orderProduct.setOgMinPrice(ArrayUtils.trimTrailingZeros(jsonItem.optString("og_min_price").split("-")[0]));
        int checkStatus = jsonItem.optInt("checkStatus", 0);
        orderProduct.setCheckStatus(checkStatus);
        // checked is set only for type 0, true for any non-zero checkStatus; for type 1 items this
        // method leaves checked unset.
        if (type == 0) {
            if (checkStatus == 0) {
                orderProduct.setChecked(false);
            } else {
                orderProduct.setChecked(true);
            }
        }
        return orderProduct;
    }
}
