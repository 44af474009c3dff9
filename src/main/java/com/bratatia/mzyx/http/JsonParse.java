/*
 * Turns JSON responses, already parsed into org.json objects, into model objects and arrays. Each
 * public static method reads one response shape. It looks up a named array or object, walks it in
 * index order, copies fields into a new model instance through its setters, and returns the
 * result. No method keeps state between calls; the only call from one method to another is
 * getDaily handing each running activity to getExclusiveHotList. Each method returns null for a
 * null input, and most also return null when their main array is absent. Absent fields take the
 * opt* defaults: 0, false, an empty string, or NaN for doubles.
 */
package com.bratatia.mzyx.http;

import com.bratatia.mzyx.model.Ads;
import com.bratatia.mzyx.model.AdsDetail;
import com.bratatia.mzyx.model.AdsDetailGoodsPart;
import com.bratatia.mzyx.model.Brand;
import com.bratatia.mzyx.model.Cart;
import com.bratatia.mzyx.model.Category;
import com.bratatia.mzyx.model.CouponsDetail;
import com.bratatia.mzyx.model.Daily;
import com.bratatia.mzyx.model.Delivery;
import com.bratatia.mzyx.model.Filter;
import com.bratatia.mzyx.model.Function;
import com.bratatia.mzyx.model.GoodsPart;
import com.bratatia.mzyx.model.Order;
import com.bratatia.mzyx.model.OrderGold;
import com.bratatia.mzyx.model.OrderGoldLocal;
import com.bratatia.mzyx.model.Payment;
import com.bratatia.mzyx.model.Photo;
import com.bratatia.mzyx.model.Privilege;
import com.bratatia.mzyx.model.RedPacket;
import com.bratatia.mzyx.model.User;
import com.bratatia.mzyx.view.sortlistview.CharacterParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

    /**
     * 获得广告结果集合
     *
     * @param result
     * @param node
     * @return
     */
    public static Ads[] getAds(JSONObject result, String node) {
        // Gathers the pictures of every activity whose time window contains the current moment
        // into one flat array, in activity order. Only this method, getDailyArr and getDaily catch
        // exceptions. Here any exception is swallowed and null is returned instead of the pictures
        // gathered so far. Two inputs that end up here are an activity entry that is not an object
        // and an activity without a pic_list array.
        try {
            if (result != null) {
                JSONArray jsonArray = result.optJSONArray(node);
                // The clock is read once, so every activity is judged against the same instant.
                // The activity_startTime and activity_endTime values are compared with it directly
                // as milliseconds since the epoch.
                long currTime = System.currentTimeMillis();
                if (jsonArray != null) {
                    // Because this starts as an empty array, a valid node with no running activity
                    // returns a zero-length array, not null. Null is left for a null result, a
                    // missing node or an exception.
                    Ads[] _firsh = {};
                    // Both window bounds are strict, so an activity that starts exactly at the
                    // captured instant is skipped. A missing activity_startTime reads as 0 and
                    // always passes the lower bound. A missing activity_endTime reads as 0 and
                    // always fails the upper one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        //某一个活动集合对象
                        JSONObject adsObj_p = jsonArray.optJSONObject(i);
                        //判断活动是否在时间范围内
                        if (adsObj_p.optLong("activity_startTime") < currTime && adsObj_p.optLong("activity_endTime") > currTime) {
                            //获得活动中的所有广告
                            JSONArray objArray = adsObj_p.optJSONArray("pic_list");
                            // Every picture of a running activity fills its own slot, so this
                            // per-activity array never has null gaps.
                            Ads[] _tempArray = new Ads[objArray.length()];
                            //循环活动广告集合
                            for (int j = 0; j < objArray.length(); j++) {
                                // A picture entry that is not a JSON object comes back null here;
                                // the getter on the next line then throws and the whole method
                                // returns null.
                                JSONObject adsObj = objArray.optJSONObject(j);
                                Ads ads = new Ads();
                                ads.setHeight(adsObj.optInt("height"));
                                ads.setWidth(adsObj.optInt("width"));
                                ads.setImg(adsObj.optString("img_url"));
                                // The picture's own activity_uuid becomes the ad id. The target
                                // block below can carry another activity_uuid, which is stored
                                // separately as the activity uuid.
                                ads.setId(adsObj.optString("activity_uuid"));

                                //获得广告具体活动信息
                                JSONObject toObj = adsObj.optJSONObject("to");
                                // Without a to object the ad keeps only its image, size and id.
                                // Its type, link, title and its category, brand, function, goods
                                // and product references stay at whatever the Ads constructor
                                // leaves.
                                if (toObj != null) {
                                    ads.setType(toObj.optString("type"));
                                    ads.setUrl(toObj.optString("h5url"));
                                    ads.setTitle(toObj.optString("title"));
                                    ads.setCategoryId(toObj.optString("category_uuid"));
                                    ads.setFunctionId(toObj.optString("function_uuid"));
                                    ads.setBrandId(toObj.optString("brand_uuid"));
                                    ads.setGoodsId(toObj.optString("goods_id"));
                                    ads.setCategoryName(toObj.optString("category_name"));
                                    ads.setBrandName(toObj.optString("brand_name"));
                                    ads.setFunctionName(toObj.optString("function_name"));
                                    ads.setProductUuid(toObj.optString("productUuid"));
                                    ads.setActivityUuid(toObj.optString("activity_uuid"));
                                }
                                _tempArray[j] = ads;
                            }
                            // The first running activity with at least one picture supplies the
                            // result directly. An earlier running activity with zero pictures is
                            // simply replaced. Each later activity is appended by copying both
                            // arrays into one of combined length. Example: running activities with
                            // 2 and 3 pictures give 5 ads, the first activity's at indexes 0 and 1
                            // and the second's at 2 to 4.
                            if (_firsh == null || _firsh.length == 0) {
                                _firsh = _tempArray;
                            } else {
                                Ads[] _next = _tempArray;
                                Ads[] _temp = new Ads[_firsh.length + _tempArray.length];
                                System.arraycopy(_firsh, 0, _temp, 0, _firsh.length);
                                System.arraycopy(_next, 0, _temp, _firsh.length, _next.length);
                                _firsh = _temp;
                            }
                        }
                    }
                    return _firsh;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }


    /**
     * 获得每日推荐集合
     *
     * @param result
     * @param node
     */
    public static Daily[] getDailyArr(JSONObject result, String node) {
        // Builds one Daily per running entry of the node array, with no products attached. As in
        // getAds, any exception is swallowed and null is returned.
        try {
            if (result != null) {
                JSONArray jsonArray = result.optJSONArray(node);
                long currTime = System.currentTimeMillis();
                if (jsonArray != null) {
                    // The array is sized to the whole JSON array, but only running entries are
                    // written, so an expired or not-yet-started entry leaves null at its index.
                    // Example: three entries with the middle one expired give [daily0, null,
                    // daily2]. If nothing is running the array is all nulls rather than empty, so
                    // callers must skip nulls.
                    Daily[] dailys = new Daily[jsonArray.length()];
                    // The same strict start/end window as getAds is applied, measured against the
                    // instant captured above.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        //获取每日推荐对象
                        JSONObject dailiesObj_p = jsonArray.optJSONObject(i);
                        //判断是否在时间范围内
                        if (dailiesObj_p.optLong("activity_startTime") < currTime && dailiesObj_p.optLong("activity_endTime") > currTime) {
                            //没有活动到达时间范围的不显示
                            Daily daily = new Daily();
                            //获取每个对象当时的活动开始时间
                            daily.setActivityStartTime(dailiesObj_p.optLong("activity_startTime"));
                            //获取每个对象当时的活动结束时间
                            daily.setActivityEndTime(dailiesObj_p.optLong("activity_endTime"));
                            //获取每个对象当时的活动id
                            daily.setActivityUuid(dailiesObj_p.optString("activity_uuid"));
                            //获取每个对象当时的图片
                            daily.setActivityImageUrl(dailiesObj_p.optString("activity_image_url"));
                            //获取活动状态
                            daily.setActivityStatus(dailiesObj_p.optInt("activity_status"));
                            //获取活动名称
                            daily.setActivityName(dailiesObj_p.optString("activity_name"));
                            //获取活动类型(h5,关键字等)
                            daily.setActivityType(dailiesObj_p.optString("activity_type"));
                            //获取每个对象当时的活动文字说明
                            daily.setActivityDescribe(dailiesObj_p.optString("activity_describe"));
                            //设置每日推荐的高度
                            daily.setHeight(dailiesObj_p.optInt("heigth"));
                            //设置每日推荐的宽度
                            daily.setWidth(dailiesObj_p.optInt("width"));

                            // Storing at index i keeps each Daily at the position its entry had in
                            // the response, which is why the gaps appear.
                            dailys[i] = daily;
                        }
                    }
                    return dailys;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 获得每日推荐产品数据
     *
     * @param result
     * @param node
     */
    public static Daily getDaily(JSONObject result, String node) {
        // Merges the products of every running activity into a single Daily. A null result gives
        // null. Any other result gives a Daily, even when node is absent; in that case it carries
        // no goods and no times.
        Daily _daily = null;
        if (result != null) {
            long currTime = System.currentTimeMillis();
            _daily = new Daily();

            try {
                // getJSONArray and getJSONObject throw JSONException when the node or an element
                // has the wrong type. The catch below swallows it, and the method still returns
                // the Daily as far as it was filled.
                if (result.has(node)) {
                    JSONArray _dailyArry = result.getJSONArray(node);
                    JSONObject _productlist;
                    if (_dailyArry.length() >= 0) {
                        _productlist = null;
                        for (int i = 0; i < _dailyArry.length(); i++) {
                            _productlist = _dailyArry.getJSONObject(i);
                            // The strict window test matches getAds, using the instant captured
                            // above for every activity.
                            if (_productlist.optLong("activity_startTime") < currTime && _productlist.optLong("activity_endTime") > currTime) {
                                // While no goods are held yet, the activity is treated as the
                                // first one: its start and end times are stored and its products
                                // become the goods. Later running activities only append products,
                                // so the stored times stay those of the first running activity
                                // that had products. Example: running activities with 4 and 2
                                // products give 6 goods and the first one's times.
                                if (_daily.getGoodsPart() == null || _daily.getGoodsPart().length == 0) {
                                    _daily.setActivityStartTime(_productlist.optLong("activity_startTime"));
                                    _daily.setActivityEndTime(_productlist.optLong("activity_endTime"));
                                    // getExclusiveHotList returns null when the activity has no
                                    // productlist array. The goods then stay null, and the next
                                    // running activity is treated as the first again, overwriting
                                    // the times.
                                    _daily.setGoodsPart(getExclusiveHotList(_productlist, "productlist"));
                                } else {
                                    GoodsPart[] _firsh = _daily.getGoodsPart();
                                    // When a later running activity has no productlist, _next is
                                    // null and reading its length throws NullPointerException. The
                                    // catch then returns the Daily without an end date.
                                    GoodsPart[] _next = getExclusiveHotList(_productlist, "productlist");
                                    GoodsPart[] _temp = new GoodsPart[_firsh.length + _next.length];
                                    System.arraycopy(_firsh, 0, _temp, 0, _firsh.length);
                                    System.arraycopy(_next, 0, _temp, _firsh.length, _next.length);
                                    _daily.setGoodsPart(_temp);
                                }
                            }
                        }
                        // _productlist holds the last array element whatever its time window, so
                        // the end date comes from the final entry. It can therefore differ from
                        // the activity end time stored above. An empty array leaves _productlist
                        // null and the end date unset.
                        if (_productlist != null) {
                            _daily.setEndDate(_productlist.optLong("activity_endTime"));
                        }
                        return _daily;
                    } else {
                        _daily.setGoodsPart(null);
                    }
                }
            } catch (Exception e) {

            }

        }
        return _daily;
    }


    /**
     * 获得商品集合
     *
     * @param result
     * @param node
     * @return
     */
    public static GoodsPart[] getGoodsParts(JSONObject result, String node) {
        if (result != null) {
            // Reads the goods_list array of result and copies the basic goods fields plus the a, b
            // and c name and price pairs. An element that is not an object makes optJSONObject
            // return null, and the next getter throws NullPointerException out of this method.
            JSONArray jsonArray = result.optJSONArray("goods_list");
            if (jsonArray != null) {
                GoodsPart[] parts = new GoodsPart[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject goodsObj = jsonArray.optJSONObject(i);

                    GoodsPart goodsPart = new GoodsPart();
                    goodsPart.setId(goodsObj.optInt("id"));
                    goodsPart.setGoodsTitle(goodsObj.optString("goods_title"));
                    goodsPart.setaName(goodsObj.optString("a_name"));
                    goodsPart.setbName(goodsObj.optString("b_name"));
                    goodsPart.setcName(goodsObj.optString("c_name"));
                    goodsPart.setaPrice(goodsObj.optString("a_price"));
                    goodsPart.setbPrice(goodsObj.optString("b_price"));
                    goodsPart.setcPrice(goodsObj.optString("c_price"));
                    goodsPart.setPrice(goodsObj.optString("price"));
                    goodsPart.setShopPrice(goodsObj.optString("shop_price"));
                    goodsPart.setSkuInfo(goodsObj.optString("sku_info"));
                    goodsPart.setStock(goodsObj.optInt("stock"));

                    // A photo is attached only when the entry has a photo object. Both image URLs
                    // are copied as plain strings.
                    JSONObject photoObj = goodsObj.optJSONObject("photo");
                    if (photoObj != null) {
                        Photo photo = new Photo();
                        photo.setlImg(photoObj.optString("l_img"));
                        photo.setnImg(photoObj.optString("n_img"));

                        goodsPart.setPhoto(photo);
                    }

                    parts[i] = goodsPart;
                }

                return parts;
            }
        }

        return null;
    }

    /**
     * 获得独家热卖商品集合
     *
     * @param result
     * @param node
     * @return
     */
    public static GoodsPart[] getExclusiveHotList(JSONObject result, String node) {
        // Parses a product list and derives each product's money price and points from its
        // buy_mode; getDaily feeds it each running activity's productlist. A missing node gives
        // null. Non-object entries throw NullPointerException to the caller, since nothing here
        // catches.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray(node);

            if (jsonArray != null) {
                GoodsPart[] parts = new GoodsPart[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject goodsObj = jsonArray.optJSONObject(i);

                    GoodsPart goodsPart = new GoodsPart();
                    goodsPart.setUuid(goodsObj.optString("productUuid"));
                    goodsPart.setGoodsTitle(goodsObj.optString("title"));
                    goodsPart.setPic_url(goodsObj.optString("pic_url"));
                    goodsPart.setMemo(goodsObj.optString("memo"));
                    goodsPart.setOg_price(goodsObj.optString("og_price"));
                    goodsPart.setDiscount(goodsObj.optString("discount"));
                    goodsPart.setGiving_point(goodsObj.optString("give_point"));
                    goodsPart.setStock_count(goodsObj.optInt("stock_count"));
                    goodsPart.setWidth(goodsObj.optInt("width"));
                    goodsPart.setHeight(goodsObj.optInt("height"));
                    goodsPart.setSkuJson(goodsObj.optString("skuJson"));
                    goodsPart.setItem_id(goodsObj.optString("item_id"));
                    goodsPart.setSales(goodsObj.optString("sales"));

                    // buy_mode defaults to 0 when absent, so an entry without it takes the mode-0
                    // branch and gets "0" for both price and points.
                    int bm = goodsObj.optInt("buy_mode");
                    goodsPart.setBuy_mode(bm);//0 立即赠送  1 可以赠送，可以兑换  2 不可以赠送,只能兑换 3 既可以赠送也可以兑换
                    // isGift is read as a boolean and is false when the key is absent.
                    goodsPart.setGift(goodsObj.optBoolean("isGift"));
                    // Only modes 0 to 3 set cur_price and point. Any other value leaves both at
                    // the GoodsPart defaults.
                    switch (bm) {
                        case 0://0 立即赠送
                            goodsPart.setCur_price("0");
                            goodsPart.setPoint("0");
                            break;
                        // Mode 1 takes cur_price from the JSON and forces point to "0", ignoring
                        // any point field the entry carries.
                        case 1://1 可以赠送，可以兑换(价格)
                            goodsPart.setCur_price(goodsObj.optString("cur_price"));
                            goodsPart.setPoint("0");
                            break;
                        case 2://2 不可以赠送,只能兑换(积分)
                            goodsPart.setCur_price("0");
                            // Keeps only the whole-number part before any range: the text before
                            // the first '-', then the text before the first '.'. The dot is
                            // escaped because split takes a regular expression, in which a bare
                            // dot matches any character. Example: "120.50-300" stores "120", "80"
                            // stays "80", and an absent point stays empty.
                            goodsPart.setPoint(goodsObj.optString("point").split("-")[0].split("\\.")[0]);
                            break;
                        case 3://3 既可以赠送也可以兑换(积分+钱)
                            String pAndM = goodsObj.optString("pointAndMoney");
                            if (pAndM == null) {
                                pAndM = "0+0";
                            }
                            // A "+" must appear after the first character, otherwise both values
                            // become "0". Example: "9.9+120.50-300" gives cur_price "9.9" and
                            // point "120". "150" has no plus and gives "0" and "0".
                            if (pAndM.indexOf("+") > 0) {
                                // The plus is escaped because a bare + in a regular expression is
                                // a quantifier with nothing before it, and split would throw.
                                goodsPart.setCur_price(pAndM.split("\\+")[0]);
                                goodsPart.setPoint(pAndM.split("\\+")[1].split("-")[0].split("\\.")[0]);
                            } else {
                                goodsPart.setCur_price("0");
                                goodsPart.setPoint("0");
                            }
                            break;

                    }
                    parts[i] = goodsPart;
                }

                return parts;
            }
        }

        return null;
    }

    /**
     * 获得首页商品集合
     *
     * @param result
     * @param node
     * @return
     */
    public static GoodsPart[] getIndexHotList(JSONObject result, String node) {
        // Reads the same fields as getExclusiveHotList but copies cur_price and point as given,
        // with no buy_mode handling. A point such as "120.50-300" is therefore stored unchanged.
        // Non-object entries throw NullPointerException.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray(node);

            if (jsonArray != null) {
                GoodsPart[] parts = new GoodsPart[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject goodsObj = jsonArray.optJSONObject(i);

                    GoodsPart goodsPart = new GoodsPart();
                    goodsPart.setUuid(goodsObj.optString("productUuid"));
                    goodsPart.setGoodsTitle(goodsObj.optString("title"));
                    goodsPart.setPic_url(goodsObj.optString("pic_url"));
                    goodsPart.setMemo(goodsObj.optString("memo"));
                    goodsPart.setOg_price(goodsObj.optString("og_price"));
                    goodsPart.setCur_price(goodsObj.optString("cur_price"));
                    goodsPart.setDiscount(goodsObj.optString("discount"));
                    goodsPart.setGiving_point(goodsObj.optString("give_point"));
                    goodsPart.setPoint(goodsObj.optString("point"));
                    goodsPart.setStock_count(goodsObj.optInt("stock_count"));
                    goodsPart.setWidth(goodsObj.optInt("width"));
                    goodsPart.setHeight(goodsObj.optInt("height"));
                    goodsPart.setSkuJson(goodsObj.optString("skuJson"));
                    goodsPart.setItem_id(goodsObj.optString("item_id"));
                    goodsPart.setSales(goodsObj.optString("sales"));
                    parts[i] = goodsPart;
                }

                return parts;
            }
        }

        return null;
    }

    /**
     * 活动中的商品集合
     *
     * @param result
     * @param node
     * @return
     */
    public static GoodsPart[] getGoodsList(JSONObject result, String node) {
        // Reads the product id from the uuid key, where getExclusiveHotList and getProductlist
        // read productUuid, and also carries the brand uuid and name. Non-object entries throw
        // NullPointerException to the caller.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray(node);

            if (jsonArray != null) {
                GoodsPart[] parts = new GoodsPart[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject goodsObj = jsonArray.optJSONObject(i);

                    GoodsPart goodsPart = new GoodsPart();
                    goodsPart.setUuid(goodsObj.optString("uuid"));
                    goodsPart.setGoodsTitle(goodsObj.optString("title"));
                    goodsPart.setPic_url(goodsObj.optString("pic_url"));
                    goodsPart.setOg_price(goodsObj.optString("og_price"));
                    goodsPart.setCur_price(goodsObj.optString("cur_price"));
                    goodsPart.setDiscount(goodsObj.optString("discount"));
                    goodsPart.setGiving_point(goodsObj.optString("min_point"));
                    goodsPart.setStock_count(goodsObj.optInt("stock_count"));
                    goodsPart.setSales(goodsObj.optString("sales"));
                    goodsPart.setBrand_uuid(goodsObj.optString("brand_uuid"));
                    goodsPart.setBrand_name(goodsObj.optString("brand_name"));
                    goodsPart.setItem_id(goodsObj.optString("item_id"));
                    goodsPart.setGiving_point(goodsObj.optString("give_point"));
                    parts[i] = goodsPart;
                }

                return parts;
            }
        }

        return null;
    }

    /**
     * 获得购物车商品集合
     *
     * @param result
     * @return
     */
    public static Cart[] getCarts(JSONObject result) {
        // Reads the fixed cart_list key. The cart id and quantity come from the outer entry and
        // the goods fields from its nested goods object. An entry without goods yields a Cart with
        // only its cart id and number set.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray("cart_list");
            if (jsonArray != null) {
                Cart[] carts = new Cart[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    Cart cart = new Cart();
                    int cartId = jsonArray.optJSONObject(i).optInt("id");
                    int goodsNumber = jsonArray.optJSONObject(i).optInt("goods_number");
                    cart.setNumber(goodsNumber);
                    cart.setCartId(cartId);

                    JSONObject goodsObj = jsonArray.optJSONObject(i).optJSONObject("goods");
                    // Status is copied from the goods object alongside stock, and the photo is
                    // attached only when present, as in getGoodsParts.
                    if (goodsObj != null) {
                        cart.setId(goodsObj.optInt("id"));
                        cart.setGoodsTitle(goodsObj.optString("goods_title"));
                        cart.setPrice(goodsObj.optString("price"));
                        cart.setShopPrice(goodsObj.optString("shop_price"));
                        cart.setSkuInfo(goodsObj.optString("sku_info"));
                        cart.setStock(goodsObj.optInt("stock"));
                        cart.setStatus(goodsObj.optInt("status"));

                        JSONObject photoObj = goodsObj.optJSONObject("photo");
                        if (photoObj != null) {
                            Photo photo = new Photo();
                            photo.setlImg(photoObj.optString("l_img"));
                            photo.setnImg(photoObj.optString("n_img"));

                            cart.setPhoto(photo);
                        }
                    }
                    carts[i] = cart;
                }

                return carts;
            }
        }
        return null;
    }

    /**
     * 获得筛选条件
     *
     * @param result
     * @return
     */
    public static Filter getFilter(JSONObject result) {
        // Builds a filter from the brand, category and function arrays of the filter object,
        // keeping only each entry's name. A missing array leaves that list unset, and a missing
        // filter object gives null.
        if (result != null) {

            JSONObject jsonObject = result.optJSONObject("filter");
            if (jsonObject != null) {
                Filter filter = new Filter();

                JSONArray brandArray = jsonObject.optJSONArray("brand");
                if (brandArray != null) {
                    // Each Value gets only a name; other fields of the brand entries are not read.
                    // A non-object entry throws NullPointerException.
                    Filter.Value[] values = new Filter.Value[brandArray.length()];
                    for (int i = 0; i < brandArray.length(); i++) {
                        Filter.Value value = new Filter.Value();
                        value.setName(brandArray.optJSONObject(i).optString("name"));

                        values[i] = value;
                    }
                    filter.setBrands(values);
                }

                JSONArray categoryArray = jsonObject.optJSONArray("category");
                if (categoryArray != null) {
                    Filter.Value[] values = new Filter.Value[categoryArray.length()];
                    for (int i = 0; i < categoryArray.length(); i++) {
                        Filter.Value value = new Filter.Value();
                        value.setName(categoryArray.optJSONObject(i).optString("name"));

                        values[i] = value;
                    }
                    filter.setCategories(values);
                }

                JSONArray functionArray = jsonObject.optJSONArray("function");
                if (functionArray != null) {
                    Filter.Value[] values = new Filter.Value[functionArray.length()];
                    for (int i = 0; i < functionArray.length(); i++) {
                        Filter.Value value = new Filter.Value();
                        value.setName(functionArray.optJSONObject(i).optString("name"));

                        values[i] = value;
                    }
                    filter.setFunctions(values);
                }

                return filter;
            }
        }

        return null;
    }

    /**
     * 获得品牌集合
     *
     * @param result
     * @return
     */
    public static Brand[] getBrands(JSONObject result, boolean py) {
        // Reads the fixed bandLists array; each brand's image comes from the banner_url_and field.
        // When py is true, each brand also gets a one-character sort key for grouping by initial.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray("bandLists");
            if (jsonArray != null) {
                Brand[] brands = new Brand[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject brandObj = jsonArray.optJSONObject(i);
                    Brand brand = new Brand();

                    brand.setId(brandObj.optInt("id"));
                    brand.setImg(brandObj.optString("banner_url_and"));
                    brand.setName(brandObj.optString("name"));
                    brand.setWidth(brandObj.optInt("width"));
                    brand.setHeight(brandObj.optInt("height"));
                    brand.setDesc(brandObj.optString("brand_desc"));
                    brand.setSlogan(brandObj.optString("slogan"));
                    brand.setBrand_uuid(brandObj.optString("brand_uuid"));

                    //品牌加拼音
                    if (py) {
                        // The key is the first character of the spelling that CharacterParser
                        // returns for the brand name, upper-cased. Example: a spelling starting
                        // with "x" gives "X". One starting with "3" fails the single-letter [A-Z]
                        // match below and becomes "#", so every non-letter name falls into one
                        // group.
                        String sortString = CharacterParser.getInstance().getSelling(brand.getName()).substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            brand.setSortLetters(sortString.toUpperCase());
                        } else {
                            brand.setSortLetters("#");
                        }

                    }
                    brands[i] = brand;
                }

                return brands;
            }
        }

        return null;
    }

    /**
     * 获得父级分类及子分类
     *
     * @param result
     * @return
     */
    public static Category[] getSubCategories(JSONObject result) {
        // Builds a two-level tree from the catalogs array. Each top-level entry is tagged "p", its
        // child entries "c" and its functions entries "f". A missing child or functions array
        // leaves that list unset rather than empty.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray("catalogs");
            if (jsonArray != null) {
                Category[] categorys = new Category[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject categoryObj = jsonArray.optJSONObject(i);
                    Category category = new Category();

                    category.setId(categoryObj.optString("uuid"));
                    category.setName(categoryObj.optString("name"));
                    category.setType("p");

                    JSONArray subArray = categoryObj.optJSONArray("child");
                    Category[] subCats = null;

                    //处理普通分类
                    if (subArray != null) {
                        // The children keep their response order, and each gets only uuid and
                        // name; a non-object child throws NullPointerException.
                        subCats = new Category[subArray.length()];
                        for (int j = 0; j < subArray.length(); j++) {
                            JSONObject subObj = subArray.optJSONObject(j);
                            Category subCat = new Category();

                            subCat.setId(subObj.optString("uuid"));
                            subCat.setName(subObj.optString("name"));
                            subCat.setType("c");

                            subCats[j] = subCat;
                        }

                        category.setCategories(subCats);
                    }

                    //处理功能分类
                    JSONArray funArray = categoryObj.optJSONArray("functions");
                    if (funArray != null) {
                        // subCats is pointed at a new array here, so the children already passed
                        // to setCategories are not overwritten by the functions.
                        subCats = new Category[funArray.length()];
                        for (int j = 0; j < funArray.length(); j++) {
                            JSONObject subObj = funArray.optJSONObject(j);
                            Category subCat = new Category();

                            subCat.setId(subObj.optString("uuid"));
                            subCat.setName(subObj.optString("name"));
                            subCat.setType("f");

                            subCats[j] = subCat;
                        }

                        category.setFunctions(subCats);
                    }

                    categorys[i] = category;
                }

                return categorys;
            }
        }

        return null;
    }


    /**
     * 获得功能分类集合
     *
     * @param result
     * @return
     */
    public static Function[] getFunctions(JSONObject result) {
        // Reads the fixed functions array into id, name and recommend flag; recommend reads false
        // when absent.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray("functions");
            if (jsonArray != null) {
                Function[] functions = new Function[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject functionObj = jsonArray.optJSONObject(i);
                    Function function = new Function();

                    function.setId(functionObj.optInt("id"));
                    function.setName(functionObj.optString("name"));
                    function.setRecommend(functionObj.optBoolean("recommend"));

                    functions[i] = function;
                }

                return functions;
            }
        }

        return null;
    }


    /**
     * 获得我的中心信息
     *
     * @param result
     * @return
     */
    public static User getUser(JSONObject result) {
        // Returns null both for a null result and for a result without a user object, so the two
        // cases look the same to callers.
        User user = null;
        if (result != null) {
            JSONObject userObj = result.optJSONObject("user");
            user = new User();
            if (userObj != null) {
                //保存登录信息
                user.setMobile(userObj.optString("mobile"));
                user.setAvatar(userObj.optString("avatar"));
                user.setNickName(userObj.optString("nick"));
                user.setTaobao_id(userObj.optString("taobao_id"));
                user.setTaobao_nick(userObj.optString("taobao_nick"));

                //保存用户尊贵信息
                JSONObject privilegeObj = userObj.optJSONObject("privilege");
                // The privilege limits are copied as strings only when a privilege object is
                // present; otherwise those fields stay unset.
                if (privilegeObj != null) {
                    user.setPrivilegeDateLimit(privilegeObj.optString("date_limit"));
                    user.setPrivilegeMoneyLimit(privilegeObj.optString("money_limit"));
                    user.setPrivilegeRemainLimit(privilegeObj.optString("remain_limit"));
                    user.setPrivilegeUsedLimit(privilegeObj.optString("used_limit"));
                    user.setPrivilegeName(privilegeObj.optString("privilege_name"));
                }

                //保存订单信息
                JSONObject orderObj = userObj.optJSONObject("order");
                if (orderObj != null) {
                    // The counts are remapped: paid orders fill the shipping count, shipped orders
                    // fill the receipt count, and pending stays pending.
                    int pendingCount = orderObj.optInt("pending_order_count");
                    int paidCount = orderObj.optInt("paid_order_count");
                    int shippedCount = orderObj.optInt("shipped_order_count");

                    user.setPendingCount(pendingCount);
                    user.setShippingCount(paidCount);
                    user.setReceiptCount(shippedCount);

                }

                //保存购物车信息
                JSONObject cartObj = result.optJSONObject("cart");
                if (cartObj != null) {
                    user.setCartCount(cartObj.optInt("count"));
                }
            } else {
                user = null;
            }
        }

        return user;
    }

    /**
     * 获得收货地址信息
     *
     * @param result
     * @return
     */
    public static Delivery[] getAddress(JSONObject result) {
        // Reads the fixed address_list array. is_default is kept as an int, so a missing flag
        // reads as 0. A non-object entry throws NullPointerException.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray("address_list");

            if (jsonArray != null) {
                Delivery[] deliverys = new Delivery[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject deliveryObj = jsonArray.optJSONObject(i);

                    Delivery delivery = new Delivery();
                    delivery.setId(deliveryObj.optInt("id"));
                    delivery.setAddress(deliveryObj.optString("address"));
                    delivery.setArea(deliveryObj.optString("area"));
                    delivery.setDivisionCode(deliveryObj.optString("division_code"));
                    delivery.setConsignee(deliveryObj.optString("consignee"));
                    delivery.setProvince(deliveryObj.optString("province"));
                    delivery.setIsDefault(deliveryObj.optInt("is_default"));
                    delivery.setMobile(deliveryObj.optString("mobile"));
                    delivery.setCity(deliveryObj.optString("city"));

                    deliverys[i] = delivery;
                }

                return deliverys;
            }
        }

        return null;
    }

    /**
     * 获得订单信息
     *
     * @param result
     * @return
     */
    public static Order getOrder(JSONObject result) {
        // Assembles an order from four independent parts of result: order, address, goods_list and
        // payment_list. Any non-null result gives an Order, and each missing part just leaves its
        // own fields unset.
        Order order = null;
        if (result != null) {
            order = new Order();

            JSONObject orderObj = result.optJSONObject("order");
            JSONObject deliveryObj = result.optJSONObject("address");
            JSONArray paymentArray = result.optJSONArray("payment_list");
            JSONArray goodsArray = result.optJSONArray("goods_list");

            // Every order field, amounts included, is kept as a string, so an absent amount is an
            // empty string rather than 0.
            if (orderObj != null) {
                String postScript = orderObj.optString("postscript");
                order.setPostscript(postScript);
                String goodsAmount = orderObj.optString("goods_amount");
                order.setGoodsAmount(goodsAmount);
                String shippingFee = orderObj.optString("shipping_fee");
                order.setShippingFee(shippingFee);
                String quantity = orderObj.optString("quantity");
                order.setQuantity(quantity);
                String orderAmount = orderObj.optString("order_amount");
                order.setOrderAmount(orderAmount);

                String servicePhone = orderObj.optString("service_phone");
                order.setServicePhone(servicePhone);

                String createdAt = orderObj.optString("created_at");
                order.setCreatedAt(createdAt);

                String shippingStatus = orderObj.optString("shipping_status");
                order.setShippingStatus(shippingStatus);
                String orderSn = orderObj.optString("order_sn");
                order.setOrderSn(orderSn);
                String discount = orderObj.optString("discount");
                order.setDiscount(discount);
                String orderStatus = orderObj.optString("order_status");
                order.setOrderStatus(orderStatus);
                String orderStatusName = orderObj.optString("order_status_name");
                order.setOrderStatusName(orderStatusName);
                String shippingStatusName = orderObj.optString("shipping_status_name");
                order.setShippingStatusName(shippingStatusName);
                String payStatusName = orderObj.optString("pay_status_name");
                order.setPayStatusName(payStatusName);
                String shippingUrl = orderObj.optString("shipping_url");
                order.setShippingUrl(shippingUrl);
            }

            //获得订单收货地址
            if (deliveryObj != null) {
                if (result.has("address")) {
                    Delivery delivery = new Delivery();
                    delivery.setId(deliveryObj.optInt("id"));
                    delivery.setAddress(deliveryObj.optString("address"));
                    delivery.setArea(deliveryObj.optString("area"));
                    delivery.setDivisionCode(deliveryObj.optString("division_code"));
                    delivery.setConsignee(deliveryObj.optString("consignee"));
                    delivery.setProvince(deliveryObj.optString("province"));
                    delivery.setIsDefault(deliveryObj.optInt("is_default"));
                    delivery.setMobile(deliveryObj.optString("mobile"));
                    delivery.setCity(deliveryObj.optString("city"));

                    order.setDelivery(delivery);
                }
            }

            //获得商品信息
            if ((goodsArray != null) && (goodsArray.length() > 0)) {
                GoodsPart[] goodsParts = new GoodsPart[goodsArray.length()];
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsObj = goodsArray.optJSONObject(i);
                    GoodsPart goodsPart = new GoodsPart();

                    goodsPart.setId(goodsObj.optInt("id"));
                    goodsPart.setGoodsTitle(goodsObj.optString("goods_title"));
                    goodsPart.setPrice(goodsObj.optString("price"));
                    goodsPart.setShopPrice(goodsObj.optString("shop_price"));
                    goodsPart.setSkuInfo(goodsObj.optString("sku_info"));
                    goodsPart.setStock(goodsObj.optInt("stock"));
                    goodsPart.setStatus(goodsObj.optInt("status"));
                    goodsPart.setNumber(goodsObj.optInt("goods_number"));

                    JSONObject photoObj = goodsObj.optJSONObject("photo");
                    if (photoObj != null) {
                        Photo photo = new Photo();
                        photo.setlImg(photoObj.optString("l_img"));
                        photo.setnImg(photoObj.optString("n_img"));
                        goodsPart.setPhoto(photo);
                    }

                    goodsParts[i] = goodsPart;
                    // The same array is stored on every pass, so once the loop ends the order
                    // holds every goods entry.
                    order.setGoods(goodsParts);
                }
            }

            //获得支付方式
            if ((paymentArray != null) && (paymentArray.length() > 0)) {
                Payment[] payments = new Payment[paymentArray.length()];
                for (int i = 0; i < paymentArray.length(); i++) {
                    Payment payment = new Payment();

                    JSONObject paymentObj = paymentArray.optJSONObject(i);
                    String payDesc = paymentObj.optString("pay_desc");
                    String payName = paymentObj.optString("pay_name");
                    String payCode = paymentObj.optString("pay_code");
                    boolean isDefault = paymentObj.optBoolean("default");

                    payment.setPayName(payName);
                    payment.setPayCode(payCode);
                    payment.setPayDesc(payDesc);
                    payment.setDefault(isDefault);

                    payments[i] = payment;
                }

                order.setPayments(payments);
            }
        }

        return order;
    }

    /**
     * 获得尊贵会员信息
     *
     * @param result
     * @return
     */
    public static Privilege getPrivilege(JSONObject result) {
        // Any non-null result gives a Privilege. The limit fields and mobile come from the
        // privilege object and the avatar from the sibling user object; either object may be
        // absent.
        Privilege privilege = null;
        if (result != null) {
            JSONObject privilegeObj = result.optJSONObject("privilege");
            JSONObject userObj = result.optJSONObject("user");
            privilege = new Privilege();
            if (privilegeObj != null) {
                String moneyLimit = privilegeObj.optString("money_limit");
                String dateLimit = privilegeObj.optString("date_limit");
                String remainLimit = privilegeObj.optString("remain_limit");
                String usedLimit = privilegeObj.optString("used_limit");
                String privilegeName = privilegeObj.optString("privilege_name");
                String mobile = privilegeObj.optString("mobile");

                privilege.setMoneyLimit(moneyLimit);
                privilege.setDateLimit(dateLimit);
                privilege.setRemainLimit(remainLimit);
                privilege.setUsedLimit(usedLimit);
                privilege.setPrivilegeName(privilegeName);
                privilege.setMobile(mobile);
            }

            if (userObj != null) {
                privilege.setAvatar(userObj.optString("avatar"));
            }
        }

        return privilege;
    }


    /**
     * 获得所有代购单
     *
     * @param result
     * @return
     */
    public static OrderGold[] getOrderGold(JSONArray result) throws JSONException {

        // Takes the array itself rather than a parent object, and each element becomes one
        // OrderGold at the same index. An element that is not an object makes _obj null, and the
        // first getter throws NullPointerException to the caller.
        if (result != null) {
            int _l = result.length();
            OrderGold[] golds = new OrderGold[_l];
            for (int i = 0; i < _l; i++) {
                OrderGold _o = new OrderGold();
                JSONObject _obj = result.optJSONObject(i);
                _o.setOrderNo(_obj.optString("orderNo"));
                _o.setOrderTime(_obj.optLong("create_time"));
                _o.setStatus(_obj.optInt("status"));
                _o.setBack_point(_obj.optInt("back_point"));
                _o.setPay_point(_obj.optInt("pay_point"));
                _o.setLogistics_no(_obj.optString("logistics_no"));
                _o.setLogistics_company(_obj.optString("logistics_company"));
                _o.setPost_fee(_obj.optInt("post_fee"));
                // This reads the length of prodcutList before the null check further down. An
                // order object without that array gets a size of 0.
                _o.setOrderSize(_obj.optJSONArray("prodcutList") == null ? 0 : _obj.optJSONArray("prodcutList").length());
                _o.setBat_uuid(_obj.optString("bat_uuid"));
                _o.setReceiver_name(_obj.optString("receiver_name"));
                _o.setReceiver_state(_obj.optString("receiver_state"));
                _o.setReceiver_city(_obj.optString("receiver_city"));
                _o.setReceiver_district(_obj.optString("receiver_district"));
                _o.setReceiver_address(_obj.optString("receiver_address"));
                _o.setReceiver_zip(_obj.optString("receiver_zip"));
                _o.setReceiver_mobile(_obj.optString("receiver_mobile"));
                _o.setReceiver_phone(_obj.optString("receiver_phone"));
                _o.setUse_money(_obj.optInt("use_money"));
                // optDouble gives NaN for a missing total, payment or paid amount, so sums over
                // these fields turn into NaN rather than treating the gap as 0.
                _o.setTotal_price(_obj.optDouble("total_price"));
                _o.setPay_money(_obj.optDouble("pay_money"));
                _o.setPayment(_obj.optDouble("payment"));
                _o.setReceiver_uuid(_obj.optString("o_consigenee_uuid"));


                _o.setUsePreferentialMoney(_obj.optInt("use_preferential_money"));
                _o.setPayPreferentialMoney(_obj.optInt("pay_preferential_money"));


                // Without this array the order keeps no product list, which matches the size of 0
                // set above.
                JSONArray jsonArray = _obj.optJSONArray("prodcutList");

                if (jsonArray != null) {
                    OrderGoldLocal[] goodsParts = new OrderGoldLocal[jsonArray.length()];
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject goodsObj = jsonArray.optJSONObject(j);
                        OrderGoldLocal goodsPart = new OrderGoldLocal();
                        goodsPart.setProduct_uuid(goodsObj.optString("product_uuid"));
                        goodsPart.setProduct_name(goodsObj.optString("product_name"));
                        goodsPart.setProduct_pic_urls(goodsObj.optString("product_pic_urls"));
                        // Each product's count is an int and reads 0 when absent; the sku fields
                        // are copied as strings.
                        goodsPart.setCount(goodsObj.optInt("count"));
                        goodsPart.setConding(goodsObj.optString("conding"));
                        goodsPart.setIsRegular(goodsObj.optString("isRegular"));
                        goodsPart.setSku_name(goodsObj.optString("sku_name"));
                        goodsPart.setSku_type(goodsObj.optString("sku_type"));
                        goodsPart.setSku_uuid(goodsObj.optString("sku_uuid"));
                        String pAndM = goodsObj.optString("pointAndMoney");
                        if (pAndM.indexOf("+") <= 0) {
                            pAndM = "0+0";
                        }

                        goodsPart.setPrice(pAndM.split("\\+")[0]);
                        // pointAndMoney is read as "money+point". "9.9+120.50-300" gives price
                        // "9.9" and pay_point 120. A missing value, or one without a "+" after its
                        // first character, is read as "0+0". A non-numeric point makes parseInt
                        // throw, which ends the whole call, and nothing is returned for any order.
                        goodsPart.setPay_point(Integer.parseInt(pAndM.split("\\+")[1].split("-")[0].split("\\.")[0]));

                        goodsParts[j] = goodsPart;
                    }
                    _o.setProdcutList(goodsParts);
                }
                golds[i] = _o;
            }
            return golds;
        }

        return null;
    }


    /**
     * 获得商品数据集合
     *
     * @param result
     * @param node
     * @return
     */
    public static GoodsPart[] getProductlist(JSONObject result, String node) {
        // Same layout as getGoodsList, but the prices come from og_min_price and cur_min_price,
        // the id from productUuid and the giving point from min_point.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray(node);

            if (jsonArray != null) {
                GoodsPart[] parts = new GoodsPart[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject goodsObj = jsonArray.optJSONObject(i);

                    GoodsPart goodsPart = new GoodsPart();
                    goodsPart.setUuid(goodsObj.optString("productUuid"));
                    goodsPart.setGoodsTitle(goodsObj.optString("title"));
                    goodsPart.setPic_url(goodsObj.optString("pic_url"));
                    goodsPart.setOg_price(goodsObj.optString("og_min_price"));
                    goodsPart.setCur_price(goodsObj.optString("cur_min_price"));
                    goodsPart.setDiscount(goodsObj.optString("discount"));
                    goodsPart.setGiving_point(goodsObj.optString("min_point"));
                    goodsPart.setStock_count(goodsObj.optInt("stock_count"));
                    goodsPart.setSales(goodsObj.optString("sales"));
                    goodsPart.setBrand_uuid(goodsObj.optString("brand_uuid"));
                    goodsPart.setBrand_name(goodsObj.optString("brand_name"));
                    goodsPart.setItem_id(goodsObj.optString("item_id"));

                    parts[i] = goodsPart;
                }

                return parts;
            }
        }
        return null;
    }

    /**
     * 获得收货地址信息
     *
     * @param result
     * @return
     */
    public static Delivery[] getDeliveryList(JSONObject result, String node) {
        // Maps each entry's receiver fields onto Delivery: receiver_state becomes the province,
        // receiver_district the area and receiver_name the consignee. The id is taken from
        // create_time as a long, the user id from user_label and the receiver uuid from uuid.
        // Unlike getAddress, the default flag is read from the isDefault key.
        if (result != null) {

            JSONArray jsonArray = result.optJSONArray(node);
            if (jsonArray != null) {
                Delivery[] deliverys = new Delivery[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject deliveryObj = jsonArray.optJSONObject(i);

                    Delivery dy = new Delivery();
                    dy.setArea(deliveryObj.optString("receiver_district"));
                    dy.setIsDefault(deliveryObj.optInt("isDefault"));
                    dy.setCity(deliveryObj.optString("receiver_city"));
                    dy.setId(deliveryObj.optLong("create_time"));
                    dy.setAddress(deliveryObj.optString("receiver_address"));
                    dy.setUser_id(deliveryObj.optString("user_label"));
                    dy.setReceiver_uuid(deliveryObj.optString("uuid"));
                    dy.setMobile(deliveryObj.optString("receiver_mobile"));
                    dy.setProvince(deliveryObj.optString("receiver_state"));
                    dy.setConsignee(deliveryObj.optString("receiver_name"));
                    deliverys[i] = dy;
                }
                return deliverys;
            }
        }
        return null;
    }


    /**
     * 返回具体活动商品详情
     *
     * @param result
     * @param node
     * @return
     */
    public static AdsDetail getAdsDetail(JSONObject result, String node) {
        // Header fields are copied before the goods array is checked. The method returns null
        // unless both result and the node array exist, so a response without the array loses its
        // header too.
        AdsDetail adsDetail = new AdsDetail();
        if (result != null) {
            adsDetail.setActivityImageUrl(result.optString("activity_img_url"));
            adsDetail.setActivityUuid(result.optString("activity_uuid"));
            adsDetail.setActivityEndTime(result.optLong("activity_endTime"));
            adsDetail.setActivityName(result.optString("activity_name"));
            adsDetail.setActivityType(result.optString("activity_type"));
            adsDetail.setActivityDescription(result.optString("activity_description"));
            adsDetail.setActivityStartTime(result.optLong("activity_startTime"));

            JSONArray jsonArray = result.optJSONArray(node);
            if (jsonArray != null) {
                AdsDetailGoodsPart[] adsDetailGoodsPart = new AdsDetailGoodsPart[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject adsDetailGoodsPartObj = jsonArray.optJSONObject(i);

                    AdsDetailGoodsPart adgp = new AdsDetailGoodsPart();
                    // gift, weight, point, give_point, sales and buy_mode are read as ints and
                    // fall back to 0 when absent.
                    adgp.setGift(adsDetailGoodsPartObj.optInt("gift"));
                    adgp.setWeigth(adsDetailGoodsPartObj.optInt("weight"));
                    adgp.setMemo(adsDetailGoodsPartObj.optString("memo"));
                    adgp.setOuterId(adsDetailGoodsPartObj.optString("outer_id"));
                    adgp.setPicUrl(adsDetailGoodsPartObj.optString("pic_url"));
                    adgp.setPoint(adsDetailGoodsPartObj.optInt("point"));
                    adgp.setGivePoint(adsDetailGoodsPartObj.optInt("give_point"));
                    adgp.setTitle(adsDetailGoodsPartObj.optString("title"));
                    adgp.setProductUuid(adsDetailGoodsPartObj.optString("product_uuid"));
                    adgp.setItemId(adsDetailGoodsPartObj.optString("item_id"));
                    adgp.setSales(adsDetailGoodsPartObj.optInt("sales"));
                    adgp.setBuyMode(adsDetailGoodsPartObj.optInt("buy_mode"));
                    // Both prices are doubles from optDouble and become NaN when missing, unlike
                    // the int fields above.
                    adgp.setOgPrice(adsDetailGoodsPartObj.optDouble("og_price"));
                    adgp.setCurPrice(adsDetailGoodsPartObj.optDouble("cur_price"));
                    adsDetailGoodsPart[i] = adgp;
                }

                adsDetail.setAdsDetailGoodsPart(adsDetailGoodsPart);
                return adsDetail;
            }
        }

        return null;
    }


    /**
     * 获得顾客优惠码
     *
     * @param result
     * @param node
     * @return
     */
    public static CouponsDetail[] getCouponsDetail(JSONObject result, String node) {
        // Returns every coupon entry unfiltered and in response order. A null result and a missing
        // node both give null.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray(node);
            if (jsonArray != null) {
                CouponsDetail[] details = new CouponsDetail[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject couponsDetailObj = jsonArray.optJSONObject(i);
                    CouponsDetail cd = new CouponsDetail();
                    cd.setNum(couponsDetailObj.optString("num"));
                    // now_time is stored per coupon, so a caller can compare end_time against the
                    // entry's own now_time rather than the device clock, as the filtering overload
                    // does.
                    cd.setNowTime(couponsDetailObj.optLong("now_time"));
                    cd.setStatus(couponsDetailObj.optInt("status"));
                    cd.setEndTime(couponsDetailObj.optLong("end_time"));
                    cd.setpUrl(couponsDetailObj.optString("p_url"));
                    cd.setDescription(couponsDetailObj.optString("description"));
                    cd.setPreferentialMoneyCount(couponsDetailObj.optInt("preferential_money_count"));
                    cd.setName(couponsDetailObj.optString("name"));
                    cd.setUuid(couponsDetailObj.optString("uuid"));
                    cd.setType(couponsDetailObj.optInt("type"));
                    cd.setPreferential_limit(couponsDetailObj.optInt("preferential_limit"));
                    cd.setProductUuid(couponsDetailObj.optString("product_uuid"));
                    cd.setPreferentialCodeListId(couponsDetailObj.optInt("id"));
                    details[i] = cd;
                }
                return details;
            }
            return null;
        }
        return null;
    }
    /**
     * 获得顾客优惠码(重载)
     * @param result
     * @param node
     * @param productUuids
     * @param totalPrice
     * @return
     */
    public static CouponsDetail[] getCouponsDetail(JSONObject result, String node, String productUuids, double totalPrice) {
        // Returns only the coupons usable for a purchase of totalPrice covering the products in
        // productUuids. They keep response order, and rejected entries are dropped rather than
        // left as null.
        if (result != null) {
            JSONArray jsonArray = result.optJSONArray(node);
            if (jsonArray != null) {
                CouponsDetail[] couponsDetails = new CouponsDetail[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject couponsDetailObj = jsonArray.optJSONObject(i);

                    // An entry is kept only when its end_time is after its own now_time, its
                    // status is exactly 1, and totalPrice reaches preferential_limit. A missing
                    // limit reads as 0 and never blocks. Example: a limit of 100 keeps the coupon
                    // at totalPrice 100 but drops it at 99.5.
                    int tmpType = couponsDetailObj.optInt("type");
                    String tmpProductUuid = couponsDetailObj.optString("product_uuid");
                    int tmpStatus = couponsDetailObj.optInt("status");
                    long tmpNowTime = couponsDetailObj.optLong("now_time");
                    long tmpEndTime = couponsDetailObj.optLong("end_time");
                    int tmpPreferentialLimit = couponsDetailObj.optInt("preferential_limit");

                    /**对优惠码过期时间做限制**/
                    /**对优惠码类型做限制**/
                    /**对优惠码限额做限制**/
                    if ((tmpEndTime > tmpNowTime) && (tmpStatus == 1) && (totalPrice >= tmpPreferentialLimit)) {
                        // Every type other than 7 is kept once the checks above pass; type 7 must
                        // also name a product found in productUuids.
                        if (tmpType != 7) {
                            CouponsDetail cd = new CouponsDetail();
                            cd.setNum(couponsDetailObj.optString("num"));
                            cd.setNowTime(tmpNowTime);
                            cd.setStatus(tmpStatus);
                            cd.setEndTime(tmpEndTime);
                            cd.setpUrl(couponsDetailObj.optString("p_url"));
                            cd.setDescription(couponsDetailObj.optString("description"));
                            cd.setPreferentialMoneyCount(couponsDetailObj.optInt("preferential_money_count"));
                            cd.setName(couponsDetailObj.optString("name"));
                            cd.setUuid(couponsDetailObj.optString("uuid"));
                            cd.setType(tmpType);
                            cd.setPreferential_limit(tmpPreferentialLimit);
                            cd.setProductUuid(tmpProductUuid);
                            cd.setPreferentialCodeListId(couponsDetailObj.optInt("id"));
                            couponsDetails[i] = cd;
                        } else {
                            // The test is a plain substring search, so productUuids can be any
                            // text that contains the uuid, and a uuid that is part of a longer one
                            // also matches. productUuids must be non-null whenever a type-7 entry
                            // reaches this point.
                            if (productUuids.indexOf(tmpProductUuid) != -1) {
                                CouponsDetail cd = new CouponsDetail();
                                cd.setNum(couponsDetailObj.optString("num"));
                                cd.setNowTime(tmpNowTime);
                                cd.setStatus(tmpStatus);
                                cd.setEndTime(tmpEndTime);
                                cd.setpUrl(couponsDetailObj.optString("p_url"));
                                cd.setDescription(couponsDetailObj.optString("description"));
                                cd.setPreferentialMoneyCount(couponsDetailObj.optInt("preferential_money_count"));
                                cd.setName(couponsDetailObj.optString("name"));
                                cd.setUuid(couponsDetailObj.optString("uuid"));
                                cd.setType(tmpType);
                                cd.setPreferential_limit(tmpPreferentialLimit);
                                cd.setProductUuid(tmpProductUuid);
                                cd.setPreferentialCodeListId(couponsDetailObj.optInt("id"));
                                couponsDetails[i] = cd;
                            }
                        }
                    }
                }
                // Rejected entries left null slots in couponsDetails; this pass copies the kept
                // ones into a tight array in their original order. Example: four entries with the
                // second and fourth rejected give an array of two, holding the first and third.
                ArrayList<CouponsDetail> cdList = new ArrayList<>();
                for (CouponsDetail cd : couponsDetails) {
                    if (cd != null) {
                        cdList.add(cd);
                    }
                }
                CouponsDetail[] details = new CouponsDetail[cdList.size()];
                for (int i = 0; i < cdList.size(); i++) {
                    details[i] = cdList.get(i);
                }
                return details;
            }
            return null;
        }
        return null;
    }

    /**
     * 获得红包的分享列表
     *
     * @param result
     * @param node
     * @return
     */
    public static RedPacket[] getRedShareList(JSONObject result, String node) {
        // Reads each entry's id, name, classify and its start and end times as longs. No time
        // window is applied here, unlike getAds, so expired entries are returned too.
        if (result != null) {

            JSONArray jsonArray = result.optJSONArray(node);
            if (jsonArray != null) {
                RedPacket[] packets = new RedPacket[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject redPacketObj = jsonArray.optJSONObject(i);
                    RedPacket rp = new RedPacket();
                    rp.setId(redPacketObj.optInt("id"));
                    rp.setStartTime(redPacketObj.optLong("startTime"));
                    rp.setEndTime(redPacketObj.optLong("endTime"));
                    rp.setName(redPacketObj.optString("name"));
                    rp.setClassify(redPacketObj.optInt("classify"));
                    packets[i] = rp;
                }
                return packets;
            }
        }

        return null;
    }
}
