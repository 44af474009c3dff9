// Replacement for the shop's backend (test helper, not app code): one in-memory HTTP server for every host the app calls, state seeded from stubs/server/seed.json.
package shopserver;

import com.alipay.android.msp.Des3;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes by path (the app's hosts all map to 127.0.0.1): /app/inter/*.hh (Retrofit), /app/inter/*.ss (legacy and Ion),
 * /api_app/api_main_app.py, /time.py, /h5/update/shop_app, /download/*, /img/*, /files/*.
 * Replies are HTTP 200 JSON objects with "code":"0" on success, "code":"1" and "msg" on refusal.
 */
public class ShopServer {
    static final String BASE = "http://app.shop.example";
    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static ShopServer running;

    private final HttpServer http;
    private JSONObject db;
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Random random = new Random();
    private int seq;
    private long hbBegin, hbEnd;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(bindAddress(), port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        reset();
        http.start();
        System.out.println("ShopServer listening on port " + port);
    }

    /** Where the hosts file (-Djdk.net.hosts.file) points the app's hosts, else loopback. */
    private static InetAddress bindAddress() {
        try {
            return InetAddress.getByName("app.shop.example");
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized ShopServer start(int port) {
        if (running == null) {
            try {
                running = new ShopServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start ShopServer on port " + port, e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        Thread.currentThread().join();
    }

    public void stop() {
        synchronized (ShopServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    /** Back to the seed state. */
    public synchronized void reset() {
        unchecked(() -> {
            seedState();
            return null;
        });
    }

    private void seedState() throws Exception {
        db = loadSeed();
        smsCodes.clear();
        files.clear();
        feedback.clear();
        seq = 0;
        long now = System.currentTimeMillis();
        JSONObject hb = db.getJSONObject("redPacket");
        hbBegin = now + hb.optLong("startOffsetMinutes") * 60000L;
        hbEnd = hbBegin + hb.optLong("minutes") * 60000L;
        hb.put("won", new JSONObject());
        db.put("shakes", new JSONArray());
        db.put("orderSeq", 0);
        for (JSONObject u : objs(db.getJSONArray("users"))) {
            JSONArray ids = u.optJSONArray("coupons");
            u.put("coupons", new JSONArray());
            for (int i = 0; ids != null && i < ids.length(); i++) {
                giveCoupon(u, find(db.getJSONArray("coupons"), "id", String.valueOf(ids.getInt(i))));
            }
        }
    }

    // ---------------------------------------------------------------- accessors for tests

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The user (a copy) by uuid or phone, or null. */
    public synchronized JSONObject user(String uuidOrPhone) {
        return unchecked(() -> {
            JSONObject u = userById(uuidOrPhone);
            if (u == null) {
                u = find(db.getJSONArray("users"), "phone", uuidOrPhone);
            }
            return u == null ? null : new JSONObject(u.toString());
        });
    }

    public synchronized JSONArray cart(String userUuid) {
        return unchecked(() -> copyOf(userById(userUuid), "cart"));
    }

    public synchronized JSONArray orders(String userUuid) {
        return unchecked(() -> copyOf(userById(userUuid), "orders"));
    }

    public synchronized JSONArray addresses(String userUuid) {
        return unchecked(() -> copyOf(userById(userUuid), "addresses"));
    }

    public synchronized JSONArray favourites(String userUuid) {
        return unchecked(() -> copyOf(userById(userUuid), "favourites"));
    }

    public synchronized JSONArray coupons(String userUuid) {
        return unchecked(() -> copyOf(userById(userUuid), "coupons"));
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized byte[] uploadedFile(String name) {
        return files.get(name);
    }

    /** Marks an unpaid order paid (what the payment callback would do): status 1 -> 2. */
    public synchronized boolean payOrder(String orderNo) {
        return unchecked(() -> {
            JSONObject o = orderByNo(orderNo);
            if (o == null || expire(o).optInt("status") != 1) {
                return false;
            }
            o.put("status", 2);
            o.put("pay_time", System.currentTimeMillis());
            return true;
        });
    }

    /** Ships a paid order: status 2 -> 3 with a logistics number. */
    public synchronized boolean shipOrder(String orderNo) {
        return unchecked(() -> {
            JSONObject o = orderByNo(orderNo);
            if (o == null || o.optInt("status") != 2) {
                return false;
            }
            o.put("status", 3);
            o.put("logistics_company", "顺丰速运");
            o.put("logistics_no", "SF" + (100000000L + random.nextInt(899999999)));
            o.put("ship_time", System.currentTimeMillis());
            return true;
        });
    }

    /** Takes a good off the shelf (status 0) or puts it back (7), as the shop's back office does. */
    public synchronized void setGoodsStatus(String uuid, int status) {
        unchecked(() -> goods(uuid).put("status", status));
    }

    /** Records today's sign-in for a user (the H5 welfare page does this on the real site). */
    public synchronized void signIn(String userUuid) {
        unchecked(() -> {
            JSONObject u = userById(userUuid);
            return u == null ? null : u.put("signDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        });
    }

    /** Locks a user's account (what the shop's staff would do); getUserInfo then answers lock:true. */
    public synchronized void lockUser(String userUuid) {
        unchecked(() -> userById(userUuid).put("lock", true));
    }

    /** Opens the red-packet rain now for the given minutes (the seed schedules it an hour ahead). */
    public synchronized void startRedPacketRain(int minutes) {
        hbBegin = System.currentTimeMillis();
        hbEnd = hbBegin + minutes * 60000L;
    }

    interface Body<T> {
        T run() throws Exception;
    }

    private static <T> T unchecked(Body<T> body) {
        try {
            return body.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- transport

    /** One request: query + urlencoded form + multipart text parts merged in {@link #p}; file parts in {@link #files}. */
    static class Req {
        String method, host, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0d;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            r.path = ex.getRequestURI().getRawPath();
            System.out.println(r.method + " http://" + r.host + ex.getRequestURI());
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type, r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), r.p);
            }
            Object out;
            synchronized (this) {
                out = dispatch(r);
            }
            byte[] bytes;
            String contentType;
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
                contentType = r.path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : r.path.endsWith(".html") ? "text/html;charset=utf-8" : "image/png";
            } else {
                bytes = out.toString().getBytes(StandardCharsets.UTF_8);
                contentType = "application/json;charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] bytes = ("{\"code\":\"1\",\"msg\":" + JSONObject.quote("服务器错误: " + e) + "}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Req r) throws Exception {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(name, bytes);
                r.fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- dispatcher

    private Object dispatch(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/img/")) {
            return png();
        }
        if (path.startsWith("/files/")) {
            return files.get(path.substring(7));
        }
        if (path.startsWith("/download/")) {
            return path.endsWith(db.getJSONObject("config").getJSONObject("version").getString("apk")) ? apk() : null;
        }
        if (path.startsWith("/h5/update/")) {
            return versionInfo();
        }
        if (path.startsWith("/h5/")) {
            return ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (path.endsWith("/time.py")) {
            return timeDiff(r);
        }
        if (path.endsWith("/api_main_app.py")) {
            return zApi(r);
        }
        if (path.endsWith("/api_main.py")) {
            return fail("接口已停用");
        }
        String name = path.startsWith("/app/inter/") ? path.substring("/app/inter/".length()) : path.substring(1);
        switch (name) {
            // account
            case "saveUserRegisterMonitor.hh": return ok().put("timestamp", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            case "preReg.hh": return sendSms(r.s("phone"), false);
            case "preReg.ss": return sendSms(r.s("phone"), true);
            case "smsLogin.hh": return smsLogin(r);
            case "queryUserAuth.hh": return queryUserAuth(r);
            case "saveUserAuth.hh": return saveUserAuth(r);
            case "doneRegister.ss": return doneRegister(r);
            case "preSetStrPwd.ss": return preSetStrPwd(r);
            case "doneSetStrPwd.ss": return doneSetStrPwd(r);
            case "boundTaoBaoAccount.ss": return bindTaobao(r, true);
            case "unboundTaoBaoAccount.ss": return bindTaobao(r, false);
            case "queryPromoCode.ss": return queryPromoCode(r);
            case "inputPromoCode.ss": return inputPromoCode(r);
            // user
            case "getUserInfo.hh":
            case "getUserInfo.ss": return getUserInfo(r);
            case "modifyNick.hh": return modifyNick(r);
            case "uploadedPic.hh":
            case "uploadedPic.ss": return uploadPic(r);
            // content and products
            case "ac/ac_list.hh": return acList(r.s("type"));
            case "ac/ac_activity_list.hh": return section(r.s("type"), 0);
            case "ac/ac_item_list.hh": return section(r.s("type"), r.i("rows", 0));
            case "search.hh": return search(r);
            case "hot_search_words.hh": return hotWords();
            case "sp/findKeyWords.hh": return findKeyWords(r.s("keyWord"));
            case "findSearchType.hh": return findSearchType(r.s("keyWord"));
            case "getProDetail.hh":
            case "getProDetail.ss":
            case "getMoreProductDetail.hh":
            case "getMoreProductDetail.ss": return proDetail(r.s("product_uuid").isEmpty() ? r.s("uuid") : r.s("product_uuid"), r.s("user_uuid"));
            case "goToGetSkuInfo.hh":
            case "goToGetSkuInfo.ss": return skuInfoReply(r.s("product_uuid"));
            case "getProductRateList.hh": return comments(r, true);
            case "getProductCommentList.hh":
            case "getProductCommentList.ss": return comments(r, false);
            case "brand/findBrandsByType.hh": return brandsByType(r.s("brandType"));
            case "user/getRebates.hh": return ok().put("rebatesRatio", cfg().getDouble("rebatesRatio")).put("maxMoney", cfg().getInt("maxMoney"));
            case "panicBuying/search.hh": return limitBuy();
            case "searchProductList.ss": return legacySearch(r);
            case "getActivityList.ss": return ok().put("activity_list", db.getJSONObject("legacyActivities").optJSONArray(r.s("type")) == null ? new JSONArray() : db.getJSONObject("legacyActivities").getJSONArray(r.s("type")));
            case "getHotSalesList.ss": return hotSales();
            case "getBrandList.ss": return legacyBrands(r);
            case "getPointProductList.ss": return pointProducts(r);
            case "getActivityDetail.ss": return activityDetail(r.s("activity_uuid"));
            // favourites and cart
            case "favor/add.hh": return favorAdd(r);
            case "shopping/favorAndShoppingNum.hh": return favorAndNum(r);
            case "shopping/shoppingNum.hh": return shoppingNum(r);
            case "shopping/myCart.hh": return myCart(r);
            case "shopping/addCart.hh": return addCart(r);
            case "shopping/updateCount.hh": return updateCount(r);
            case "shopping/addCheck.hh": return addCheck(r);
            case "shopping/delCart.hh": return delCart(r);
            case "shopping/restoreCart.hh": return restoreCart(r);
            // addresses
            case "getUserAddressList.hh":
            case "getUserAddressList.ss": return addressList(r);
            case "saveUserAddress.hh":
            case "saveUserAddress.ss": return saveAddress(r);
            case "deleteUserAddress.hh": return deleteAddress(r);
            // orders
            case "createOrder_zhuanxiang.hh": return createOrder(r, false);
            case "createOrder_zhuanxiang.ss": return createOrder(r, true);
            case "queryOrder_zhuanxiang.hh":
            case "queryOrder_zhuanxiang.ss": return queryOrders(r);
            case "canel_confirmOrder.hh":
            case "canel_confirmOrder.ss": return cancelOrder(r);
            case "deleteOrder.hh": return deleteOrder(r);
            case "signOrder.hh":
            case "signOrder.ss": return signOrder(r);
            case "getExpressInfo.hh": return expressInfo(r);
            case "lot/returnGold.hh": return returnGold(r);
            case "group/findOrderDetail.hh": return groupDetail(r.s("groupUuid"));
            case "createOrder_promotion.hh": return createGroupOrder(r);
            // coupons, red packets, shake, sign-in
            case "searchMyPreferentialList.hh": return myCoupons(r);
            case "getPreferentialCount.hh": return couponCount(r);
            case "shake.hh": return shake(r.s("orderInfo"));
            case "hbCode/findHbyRule.hh": return hbRule(r);
            case "hbCode/getHbPrice.hh": return hbPrize(r);
            case "getShareRedPaperList.ss": return redPapers(r);
            case "sign/findCheckStatus.hh": return checkStatus(r);
            // misc
            case "getAppWelcomePage.hh":
            case "getAppWelcomePage.ss": return ok().put("img_url", url(cfg().getString("welcomeImg")));
            case "giveFeedBack.ss": return giveFeedback(r);
            default: return fail("未知接口: " + name);
        }
    }

    // ---------------------------------------------------------------- account

    private JSONObject sendSms(String phone, boolean legacy) throws Exception {
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // No SMS is sent, although the reply says the code went out. The code is only printed to
        // standard output and kept in smsCodes, where checkSms and lastSmsCode read it.
        System.out.println("SMS code for " + phone + ": " + code);
        JSONObject out = ok().put("msg", "验证码已发送");
        if (legacy) {
            out.put("token", "reg-" + phone + "-" + code.hashCode());
        }
        return out;
    }

    private boolean checkSms(String phone, String code) throws Exception {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JSONObject newUser(String phone) throws Exception {
        String uuid = "u-" + (2000 + db.getJSONArray("users").length());
        JSONObject u = new JSONObject().put("uuid", uuid).put("phone", phone).put("token", "tk-" + uuid + "-" + random.nextInt(100000))
                .put("nick", phone.substring(0, 3) + "****" + phone.substring(7)).put("user_pic", "").put("point", 0).put("money", 0d)
                .put("grades", 0).put("lock", false).put("invite_code", "MZ" + uuid.substring(2)).put("str_pwd", "")
                .put("addresses", new JSONArray()).put("coupons", new JSONArray()).put("favourites", new JSONArray())
                .put("cart", new JSONArray()).put("orders", new JSONArray()).put("redPapers", new JSONArray());
        for (JSONObject c : objs(db.getJSONArray("coupons"))) {
            giveCoupon(u, c);
        }
        db.getJSONArray("users").put(u);
        return u;
    }

    private JSONObject loginReply(JSONObject u, boolean other) throws Exception {
        return ok().put("userId", u.getString("uuid")).put("uuid", u.getString("uuid")).put("user_uuid", u.getString("uuid"))
                .put("token", u.getString("token")).put("nick", u.optString("nick")).put("phone", u.optString("phone"))
                .put("userHeadPhoto", url(u.optString("user_pic"))).put("user_pic", url(u.optString("user_pic")))
                .put("points", u.optInt("point")).put("point", u.optInt("point")).put("money", u.optDouble("money"))
                .put("payment_wallet_ratio", cfg().getDouble("deductionRatio")).put("deductionRatio", cfg().getDouble("deductionRatio"))
                .put("grades", u.optInt("grades")).put("taobao_nick", u.optString("taobao_nick")).put("taobao_id", u.optString("taobao_id"))
                .put("myInvotCode", u.optString("invite_code")).put("isUseCode", u.optBoolean("isUseCode")).put("isOtherLogin", other);
    }

    private JSONObject smsLogin(Req r) throws Exception {
        String phone = r.s("phone");
        if (!checkSms(phone, r.s("checkCode"))) {
            return fail("验证码错误或已失效");
        }
        JSONObject u = find(db.getJSONArray("users"), "phone", phone);
        if (u == null) {
            u = newUser(phone);
        }
        if (u.optBoolean("lock")) {
            return fail("账号已被锁定");
        }
        return loginReply(u, false);
    }

    private JSONObject queryUserAuth(Req r) throws Exception {
        for (JSONObject u : objs(db.getJSONArray("users"))) {
            JSONObject auth = u.optJSONObject("auth");
            if (auth != null && !r.s("openid").isEmpty() && r.s("openid").equals(auth.optString(r.s("type")))) {
                return loginReply(u, true).put("exist", true);
            }
        }
        return ok().put("exist", false);
    }

    private JSONObject saveUserAuth(Req r) throws Exception {
        String phone = r.s("phone");
        if (r.s("openid").isEmpty()) {
            return fail("授权信息缺失");
        }
        if (!checkSms(phone, r.s("checkCode"))) {
            return fail("验证码错误或已失效");
        }
        JSONObject u = find(db.getJSONArray("users"), "phone", phone);
        if (u == null) {
            u = newUser(phone);
            if (!r.s("nick").isEmpty()) {
                u.put("nick", r.s("nick"));
            }
            u.put("user_pic", r.s("headPhoto"));
        }
        if (u.optJSONObject("auth") == null) {
            u.put("auth", new JSONObject());
        }
        u.getJSONObject("auth").put(r.s("type"), r.s("openid"));
        return loginReply(u, true);
    }

    private JSONObject doneRegister(Req r) throws Exception {
        String phone = r.s("phone");
        if (find(db.getJSONArray("users"), "phone", phone) != null) {
            return fail("该手机号已注册");
        }
        if (!checkSms(phone, r.s("validate_code"))) {
            return fail("验证码错误或已失效");
        }
        if (r.s("str_pwd").isEmpty()) {
            return fail("请设置密码");
        }
        JSONObject u = newUser(phone).put("str_pwd", r.s("str_pwd"));
        JSONObject inviter = find(db.getJSONArray("users"), "invite_code", r.s("invite_code"));
        if (inviter != null && inviter != u) {
            u.put("isUseCode", true).put("invitedBy", inviter.getString("uuid"));
            inviter.put("shareNum", inviter.optInt("shareNum") + 1);
        }
        return loginReply(u, false);
    }

    private JSONObject preSetStrPwd(Req r) throws Exception {
        JSONObject u = find(db.getJSONArray("users"), "phone", r.s("phone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        return sendSms(r.s("phone"), true);
    }

    private JSONObject doneSetStrPwd(Req r) throws Exception {
        JSONObject u = find(db.getJSONArray("users"), "phone", r.s("phone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!checkSms(r.s("phone"), r.s("validate_code"))) {
            return fail("验证码错误或已失效");
        }
        if (r.s("str_pwd").isEmpty()) {
            return fail("请设置密码");
        }
        u.put("str_pwd", r.s("str_pwd"));
        return ok().put("msg", "密码设置成功");
    }

    private JSONObject bindTaobao(Req r, boolean bind) throws Exception {
        JSONObject u = authUser(r, "user_label");
        if (u == null) {
            return needLogin();
        }
        if (bind) {
            if (r.s("taobao_nick").isEmpty()) {
                return fail("淘宝账号不能为空");
            }
            u.put("taobao_nick", r.s("taobao_nick"));
            return ok().put("points", u.optInt("point")).put("msg", "绑定成功");
        }
        u.remove("taobao_nick");
        return ok().put("msg", "解绑成功");
    }

    private JSONObject queryPromoCode(Req r) throws Exception {
        JSONObject u = authUser(r, "user_uuid");
        if (u == null) {
            return needLogin();
        }
        return ok().put("money", u.optDouble("money")).put("invote_code", u.optString("invite_code")).put("shareNum", u.optInt("shareNum"));
    }

    private JSONObject inputPromoCode(Req r) throws Exception {
        JSONObject u = authUser(r, "user_uuid");
        if (u == null) {
            return needLogin();
        }
        JSONObject inviter = find(db.getJSONArray("users"), "invite_code", r.s("promoCode"));
        if (inviter == null || inviter == u) {
            return fail("邀请码无效");
        }
        if (u.optBoolean("isUseCode")) {
            return fail("您已使用过邀请码");
        }
        u.put("isUseCode", true).put("invitedBy", inviter.getString("uuid")).put("money", r2(u.optDouble("money") + 5));
        inviter.put("shareNum", inviter.optInt("shareNum") + 1).put("money", r2(inviter.optDouble("money") + 5));
        return ok().put("msg", "邀请码使用成功，获得5元");
    }

    // ---------------------------------------------------------------- user

    private JSONObject getUserInfo(Req r) throws Exception {
        JSONObject u = authUser(r, "uuid");
        if (u == null) {
            return needLogin();
        }
        return ok().put("token", u.getString("token")).put("point", u.optInt("point")).put("money", u.optDouble("money"))
                .put("nick", u.optString("nick")).put("user_pic", url(u.optString("user_pic"))).put("lock", u.optBoolean("lock"))
                .put("grades", u.optInt("grades")).put("phone", u.optString("phone")).put("uuid", u.getString("uuid"));
    }

    private JSONObject modifyNick(Req r) throws Exception {
        JSONObject u = authUser(r, "uuid");
        if (u == null) {
            return needLogin();
        }
        if (r.s("nick").isEmpty()) {
            return fail("昵称不能为空");
        }
        u.put("nick", r.s("nick"));
        return ok().put("msg", "保存成功").put("nick", r.s("nick"));
    }

    private JSONObject uploadPic(Req r) throws Exception {
        JSONObject u = authUser(r, "uuid");
        if (u == null) {
            return needLogin();
        }
        byte[] image = r.files.get("image");
        if (image == null || image.length == 0) {
            return fail("请选择图片");
        }
        String given = r.s("imageFileName").isEmpty() ? r.fileNames.get("image") : r.s("imageFileName");
        String ext = given != null && given.contains(".") ? given.substring(given.lastIndexOf('.')) : ".jpg";
        String name = u.getString("uuid") + "-" + (++seq) + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(name, image);
        u.put("user_pic", BASE + "/files/" + name);
        return ok().put("user_pic", BASE + "/files/" + name).put("msg", "上传成功");
    }

    // ---------------------------------------------------------------- content columns

    private JSONObject acList(String type) throws Exception {
        JSONArray src = db.getJSONObject("lists").optJSONArray(type);
        JSONArray list = new JSONArray();
        for (JSONObject c : objs(src == null ? new JSONArray() : src)) {
            list.put(advert(c));
        }
        return ok().put("list", list);
    }

    private JSONObject advert(JSONObject c) throws Exception {
        JSONObject a = new JSONObject(c.toString());
        a.put("startTime", time(c.optString("startTime", "2020-01-01 00:00:00")));
        a.put("endTime", time(c.optString("endTime", "2099-12-31 23:59:59")));
        a.put("status", c.optInt("status", 1));
        a.put("updateDate", "2024-01-01 00:00:00");
        a.put("createDate", 1704038400000L);
        a.put("url", c.optString("url"));
        a.put("imgUrl", url(c.optString("imgUrl")));
        return a;
    }

    private String time(String v) throws Exception {
        if ("$hb.begin".equals(v)) {
            return fmt(hbBegin);
        }
        return "$hb.end".equals(v) ? fmt(hbEnd) : v;
    }

    private JSONObject section(String type, int rows) throws Exception {
        JSONArray src = db.getJSONObject("sections").optJSONArray(type);
        JSONArray list = new JSONArray();
        for (JSONObject it : objs(src == null ? new JSONArray() : src)) {
            if (rows > 0 && list.length() >= rows) {
                break;
            }
            list.put(columnItem(it));
        }
        JSONObject channel = null;
        for (String k : db.getJSONObject("lists").keySet()) {
            JSONObject c = find(db.getJSONObject("lists").getJSONArray(k), "type", type);
            if (c != null) {
                channel = advert(c);
            }
        }
        if (channel == null) {
            channel = advert(new JSONObject().put("type", type).put("name", type).put("uuid", "ch-" + type));
        }
        return ok().put("list", list).put("channel", channel);
    }

    private JSONObject columnItem(JSONObject it) throws Exception {
        JSONObject o = new JSONObject(it.toString());
        o.put("imgUrl", url(it.optString("imgUrl")));
        o.put("startTime", time(it.optString("startTime", "2020-01-01 00:00:00")));
        o.put("endTime", time(it.optString("endTime", "2099-12-31 23:59:59")));
        o.put("updateTime", it.optString("updateTime", "2024-01-01 00:00:00"));
        o.put("nowTime", System.currentTimeMillis());
        o.remove("goods");
        JSONObject g = goods(it.optString("goods"));
        if (g != null) {
            o.put("goods_detail", goodsJson(g));
        }
        o.remove("catalog");
        JSONObject c = find(db.getJSONArray("categories"), "uuid", it.optString("catalog"));
        if (c != null) {
            o.put("catalog", c);
            o.put("catoName", c.optString("name"));
        }
        o.remove("brand");
        JSONObject b = brand(it.optString("brand"));
        if (b != null) {
            o.put("brand", brandJson(b));
        }
        JSONArray products = it.optJSONArray("products");
        if (products != null) {
            JSONArray sums = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject pg = goods(products.getString(i));
                if (pg != null) {
                    sums.put(goodsJson(pg));
                }
            }
            o.put("products", sums).put("productNum", sums.length());
        }
        return o;
    }

    // ---------------------------------------------------------------- products

    private JSONObject goods(String uuid) throws Exception {
        return uuid == null || uuid.isEmpty() ? null : find(db.getJSONArray("goods"), "uuid", uuid);
    }

    private JSONObject brand(String uuid) throws Exception {
        return uuid == null || uuid.isEmpty() ? null : find(db.getJSONArray("brands"), "uuid", uuid);
    }

    private JSONObject brandJson(JSONObject b) throws Exception {
        JSONObject o = new JSONObject(b.toString());
        o.put("logoUrl", url(b.optString("logoUrl"))).put("iosLogoUrl", url(b.optString("iosLogoUrl")));
        return o;
    }

    private JSONObject sku(JSONObject g, String skuid) throws Exception {
        return g == null ? null : find(g.getJSONArray("skus"), "skuid", skuid);
    }

    private static boolean onSale(JSONObject g) {
        return g.optInt("status") == 7;
    }

    private double minPrice(JSONObject g) {
        double min = Double.MAX_VALUE;
        for (JSONObject s : objs(g.optJSONArray("skus"))) {
            min = Math.min(min, s.optDouble("price"));
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private int stock(JSONObject g) throws Exception {
        int n = 0;
        for (JSONObject s : objs(g.getJSONArray("skus"))) {
            n += s.optInt("stock");
        }
        return n;
    }

    private static String pm(JSONObject s) throws Exception {
        return money(s.optDouble("price")) + "+" + s.optInt("point");
    }

    private String skuName(JSONObject g, JSONObject s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String pv : s.getString("props").split(";")) {
            String[] kv = pv.split(":");
            for (JSONObject spec : objs(g.getJSONArray("specs"))) {
                JSONObject val = spec.getString("pid").equals(kv[0]) ? find(spec.getJSONArray("vals"), "vid", kv[1]) : null;
                if (val != null) {
                    sb.append(sb.length() > 0 ? " " : "").append(val.getString("name"));
                }
            }
        }
        return sb.toString();
    }

    /** GOODS (and GSUM, a subset). */
    private JSONObject goodsJson(JSONObject g) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"uuid", "title", "alias_title", "memo", "labels", "brand_uuid", "buy_mode", "give_point", "status", "sales", "rate", "weight", "isNewGoods"}) {
            o.put(k, g.opt(k));
        }
        JSONArray skus = g.getJSONArray("skus");
        double lo = minPrice(g), hi = 0;
        JSONObject cheapest = skus.getJSONObject(0);
        for (JSONObject s : objs(skus)) {
            hi = Math.max(hi, s.optDouble("price"));
            if (s.optDouble("price") < cheapest.optDouble("price") || (s.optDouble("price") == cheapest.optDouble("price") && s.optInt("point") < cheapest.optInt("point"))) {
                cheapest = s;
            }
        }
        JSONObject b = brand(g.optString("brand_uuid"));
        o.put("pic_url", url(g.getString("pic_url").split(",")[0]));
        o.put("brand_name", b == null ? "" : b.optString("name"));
        o.put("brand_logo_and", b == null ? "" : url(b.optString("logoUrl")));
        o.put("brand_logo_ios", b == null ? "" : url(b.optString("iosLogoUrl")));
        o.put("og_price", money(g.optDouble("og_price")));
        o.put("og_min_price", money(g.optDouble("og_price")));
        o.put("cur_price", lo == hi ? money(lo) : money(lo) + "-" + money(hi));
        o.put("cur_min_price", lo);
        o.put("discount", g.optDouble("og_price") > 0 ? Math.round(lo / g.optDouble("og_price") * 100) / 10.0 : 10);
        o.put("point", cheapest.optInt("point"));
        o.put("min_point", cheapest.optInt("point"));
        o.put("pointAndMoney", pm(cheapest));
        o.put("stock_count", stock(g));
        o.put("item_id", g.optString("item_id"));
        o.put("time_limit", "");
        o.put("serial", cheapest.optString("outer_id"));
        o.put("rebate", money(r2(lo * cfg().getDouble("rebatesRatio"))));
        o.put("sales_restriction", g.optInt("limit"));
        return o;
    }

    private JSONObject skuInfo(JSONObject g) throws Exception {
        JSONArray pvs = new JSONArray();
        for (JSONObject spec : objs(g.getJSONArray("specs"))) {
            JSONArray vals = new JSONArray();
            for (JSONObject v : objs(spec.getJSONArray("vals"))) {
                vals.put(new JSONObject().put("name", v.getString("name")).put("vid", v.getString("vid")).put("pid", spec.getString("pid")));
            }
            pvs.put(new JSONObject().put("name", spec.getString("name")).put("pid", spec.getString("pid")).put("vals", vals));
        }
        JSONArray skumap = new JSONArray();
        JSONObject pvmap = new JSONObject();
        for (JSONObject s : objs(g.getJSONArray("skus"))) {
            String pic = s.optString("pic_url").isEmpty() ? g.getString("pic_url").split(",")[0] : s.getString("pic_url");
            skumap.put(new JSONObject().put("skuid", s.getString("skuid")).put("stock", s.optInt("stock")).put("pic_url", url(pic))
                    .put("outer_id", s.optString("outer_id")).put("price", s.optDouble("price")).put("point", s.optInt("point"))
                    .put("pointAndMoney", pm(s)).put("name", skuName(g, s)));
            pvmap.put(s.getString("skuid"), s.getString("props"));
        }
        return new JSONObject().put("pvs", pvs).put("skumap", skumap).put("pvmap", pvmap);
    }

    private JSONObject skuInfoReply(String uuid) throws Exception {
        JSONObject g = goods(uuid);
        if (g == null) {
            return fail("商品不存在");
        }
        return ok().put("product_pic", url(g.getString("pic_url").split(",")[0])).put("item_id", g.optString("item_id"))
                .put("sales", g.optInt("sales")).put("skuinfo", skuInfo(g));
    }

    private JSONObject proDetail(String uuid, String userUuid) throws Exception {
        JSONObject g = goods(uuid);
        if (g == null) {
            return fail("找不到商品详情");
        }
        JSONObject o = ok();
        JSONObject gj = goodsJson(g);
        for (String k : gj.keySet()) {
            o.put(k, gj.get(k));
        }
        StringBuilder pics = new StringBuilder();
        for (String p : g.getString("pic_url").split(",")) {
            pics.append(pics.length() > 0 ? "," : "").append(url(p));
        }
        o.put("id", g.getString("uuid")).put("pic_url", pics.toString()).put("prop", g.optString("prop"));
        o.put("detail", "<p>" + g.optString("memo") + "</p>" + pics.toString().replaceAll("([^,]+),?", "<img src=\"$1\"/>"));
        o.put("skuinfo", skuInfo(g)).put("provide_shop", g.optString("provide_shop")).put("provide_shop_url", g.optString("provide_shop_url"));
        o.put("tip_message", g.optString("tip_message")).put("labels", g.optString("labels"));
        // the detail's sku sheet takes sales_restriction as the most one may buy: the limit, or else the stock
        o.put("sales_restriction", g.optInt("limit") > 0 ? g.optInt("limit") : stock(g));
        JSONArray similar = new JSONArray();
        for (JSONObject other : objs(db.getJSONArray("goods"))) {
            if (other != g && onSale(other) && other.optString("cat_uuid").equals(g.optString("cat_uuid"))) {
                JSONObject sj = goodsJson(other);
                similar.put(sj.put("main_pic_urls", sj.getString("pic_url")));
            }
        }
        o.put("similarJson", new JSONObject().put("list", similar));
        JSONArray cm = new JSONArray();
        for (JSONObject c : objs(g.getJSONArray("comments"))) {
            if (cm.length() < 2) {
                cm.put(c);
            }
        }
        o.put("commentLists", cm).put("rateJson", new JSONObject().put("list", datedText(cm))).put("commentCount", g.getJSONArray("comments").length());
        JSONObject u = userById(userUuid);
        o.put("flag", u != null && contains(u.getJSONArray("favourites"), uuid) ? 1 : 0);
        return o;
    }

    /** The live detail's comments (ModelParser.parseRateComments) show created as it comes: date text, not milliseconds. */
    private static JSONArray datedText(JSONArray comments) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : objs(comments)) {
            out.put(new JSONObject(c.toString()).put("created", fmt(c.getLong("created"))));
        }
        return out;
    }

    private JSONObject comments(Req r, boolean datedText) throws Exception {
        String uuid = r.s("product_uuid");
        int page = r.i("_page", 1), limit = r.i("_limit", 10);
        JSONObject g = goods(uuid);
        if (g == null) {
            // getProductCommentList.hh sends its arguments swapped (see LrlzappManagerService)
            g = goods(r.s("_page"));
            page = r.i("_limit", 1);
            limit = r.i("product_uuid", 10);
        }
        if (g == null) {
            return fail("商品不存在");
        }
        JSONArray list = page(g.getJSONArray("comments"), page, limit);
        return ok().put("commentLists", datedText ? datedText(list) : list).put("total", g.getJSONArray("comments").length());
    }

    private JSONObject brandsByType(String type) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject b : objs(db.getJSONArray("brands"))) {
            if (type.isEmpty() || type.equals(b.optString("brandType"))) {
                list.put(brandJson(b).put("trackingCode", "brand_" + b.getString("uuid")));
            }
        }
        return ok().put("list", list);
    }

    /** Filters and sorts the goods; status "" means every listed good (on sale or shop-linked). */
    private List<JSONObject> findGoods(String keywords, String cats, String funs, String brands, String status, String sidx, String sord) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : objs(db.getJSONArray("goods"))) {
            int st = g.optInt("status");
            if (status.isEmpty() ? st != 7 && st != 3 : !status.equals(String.valueOf(st))) {
                continue;
            }
            if (!inList(cats, g.optString("cat_uuid")) || !inList(funs, g.optString("fun_uuid")) || !inList(brands, g.optString("brand_uuid"))) {
                continue;
            }
            if (!keywords.isEmpty()) {
                JSONObject b = brand(g.optString("brand_uuid"));
                JSONObject c = find(db.getJSONArray("categories"), "uuid", g.optString("cat_uuid"));
                JSONObject f = find(db.getJSONArray("functions"), "uuid", g.optString("fun_uuid"));
                String text = g.optString("title") + g.optString("alias_title") + g.optString("memo") + (b == null ? "" : b.optString("name"))
                        + (c == null ? "" : c.optString("name")) + (f == null ? "" : f.optString("name"));
                if (!text.contains(keywords)) {
                    continue;
                }
            }
            out.add(g);
        }
        Comparator<JSONObject> cmp;
        switch (sidx) {
            case "sales": cmp = Comparator.comparingInt(g -> g.optInt("sales")); break;
            case "cur_min_price":
            case "price":
            case "cur_price": cmp = Comparator.comparingDouble(this::minPrice); break;
            case "rate": cmp = Comparator.comparingInt(g -> g.optInt("rate")); break;
            default: cmp = Comparator.comparingInt(g -> g.optInt("weight"));
        }
        out.sort("asc".equalsIgnoreCase(sord) ? cmp : cmp.reversed());
        return out;
    }

    private static boolean inList(String csv, String v) {
        if (csv.isEmpty()) {
            return true;
        }
        for (String s : csv.split(",")) {
            if (s.trim().equals(v)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject search(Req r) throws Exception {
        List<JSONObject> found = findGoods(r.s("keywords"), r.s("catUuid"), r.s("funUuid"), r.s("brandUuid"), r.s("status"), r.s("sidx"), r.s("sord"));
        int page = Math.max(1, r.i("page", 1)), rows = Math.max(1, r.i("rows", 20));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
            list.put(goodsJson(found.get(i)));
        }
        JSONObject out = ok().put("list", list).put("total", found.size()).put("page", page).put("rows", rows);
        if ("vip_periodical".equals(r.s("type"))) {
            JSONArray items = new JSONArray();
            for (JSONObject p : objs(db.getJSONArray("periodicals"))) {
                items.put(new JSONObject(p.toString()).put("imgUrl", url(p.optString("imgUrl"))));
            }
            out.put("itemList", page == 1 ? items : new JSONArray());
        }
        return out;
    }

    private JSONObject hotWords() throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < db.getJSONArray("hotWords").length(); i++) {
            list.put(new JSONObject().put("name", db.getJSONArray("hotWords").getString(i)));
        }
        return ok().put("list", list);
    }

    private JSONObject findKeyWords(String word) throws Exception {
        Set<String> words = new LinkedHashSet<>();
        for (int i = 0; i < db.getJSONArray("hotWords").length(); i++) {
            if (!word.isEmpty() && db.getJSONArray("hotWords").getString(i).contains(word)) {
                words.add(db.getJSONArray("hotWords").getString(i));
            }
        }
        for (JSONObject g : findGoods(word, "", "", "", "", "sales", "desc")) {
            words.add(g.optString("alias_title").contains(word) ? g.optString("alias_title") : g.optString("title"));
        }
        JSONArray list = new JSONArray();
        for (String w : words) {
            if (!word.isEmpty()) {
                list.put(new JSONObject().put("content", w));
            }
        }
        return ok().put("keywords", list);
    }

    private JSONObject findSearchType(String word) throws Exception {
        Map<String, JSONObject> brands = new LinkedHashMap<>(), cats = new LinkedHashMap<>(), funs = new LinkedHashMap<>();
        for (JSONObject g : findGoods(word, "", "", "", "", "weight", "desc")) {
            putNamed(brands, brand(g.optString("brand_uuid")));
            putNamed(cats, find(db.getJSONArray("categories"), "uuid", g.optString("cat_uuid")));
            putNamed(funs, find(db.getJSONArray("functions"), "uuid", g.optString("fun_uuid")));
        }
        JSONObject out = ok();
        if (!brands.isEmpty()) {
            out.put("brandJson", new JSONArray(brands.values()));
        }
        if (!cats.isEmpty()) {
            out.put("cataJson", new JSONArray(cats.values()));
        }
        if (!funs.isEmpty()) {
            out.put("funcJson", new JSONArray(funs.values()));
        }
        return out;
    }

    private static void putNamed(Map<String, JSONObject> m, JSONObject o) throws Exception {
        if (o != null) {
            m.put(o.getString("uuid"), new JSONObject().put("name", o.getString("name")).put("uuid", o.getString("uuid")));
        }
    }

    private JSONObject limitBuy() throws Exception {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject lb : objs(db.getJSONArray("limitBuy"))) {
            JSONObject g = goods(lb.getString("goods"));
            long start = now + lb.optLong("startOffsetMinutes") * 60000L;
            JSONObject p = new JSONObject().put("title", g.getString("title")).put("product_uuid", g.getString("uuid"))
                    .put("price", lb.optDouble("price")).put("show_price", money(minPrice(g))).put("stock_count", stock(g))
                    .put("main_pic_urls", url(g.getString("pic_url").split(",")[0])).put("buy_mode", g.optInt("buy_mode"))
                    .put("point", g.getJSONArray("skus").getJSONObject(0).optInt("point"));
            list.put(new JSONObject().put("ch_item_uuid", lb.getString("ch_item_uuid")).put("startTime", fmt(start))
                    .put("endTime", fmt(start + lb.optLong("minutes") * 60000L)).put("products", new JSONArray().put(p)));
        }
        return ok().put("panicBuyings", list);
    }

    private JSONObject legacyProduct(JSONObject g) throws Exception {
        JSONObject o = goodsJson(g);
        o.put("productUuid", g.getString("uuid")).put("width", 750).put("height", 750).put("skuJson", skuInfo(g).toString());
        o.put("isGift", 0).put("gift", 0).put("product_uuid", g.getString("uuid")).put("outer_id", o.optString("serial"));
        return o;
    }

    private JSONObject legacySearch(Req r) throws Exception {
        String sort = r.s("sort_by");
        List<JSONObject> found = findGoods(r.s("searchKeyWord"), r.s("icat_uuid"), r.s("fun_uuid"), r.s("brand_uuid"), "", sort, r.s("sort_type"));
        int page = Math.max(1, r.i("_page", 1)), rows = Math.max(1, r.i("_limit", 20));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
            list.put(legacyProduct(found.get(i)));
        }
        return ok().put("products", list).put("total", found.size());
    }

    private JSONObject hotSales() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject g : findGoods("", "", "", "", "7", "sales", "desc")) {
            list.put(legacyProduct(g));
        }
        return ok().put("hot_list", list);
    }

    private JSONObject legacyBrands(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject b : objs(db.getJSONArray("brands"))) {
            list.put(new JSONObject().put("id", b.optInt("id")).put("banner_url_and", url(b.optString("logoUrl"))).put("name", b.getString("name"))
                    .put("width", 750).put("height", 300).put("brand_desc", b.optString("memo")).put("slogan", b.optString("memo")).put("brand_uuid", b.getString("uuid")));
        }
        return ok().put("bandLists", page(list, r.i("pageNum", 1), r.i("pageSize", 1000)));
    }

    private JSONObject pointProducts(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject g : findGoods("", "", "", "", "7", "weight", "desc")) {
            if (r.s("buy_mode").isEmpty() || r.s("buy_mode").equals(g.optString("buy_mode"))) {
                list.put(legacyProduct(g));
            }
        }
        long now = System.currentTimeMillis();
        return ok().put("zhuanxiang_select_list", new JSONArray().put(new JSONObject().put("activity_startTime", now - 86400000L)
                .put("activity_endTime", now + 7 * 86400000L).put("productlist", list)));
    }

    private JSONObject activityDetail(String uuid) throws Exception {
        JSONObject a = find(db.getJSONArray("legacyActivityDetails"), "activity_uuid", uuid);
        if (a == null) {
            return fail("活动不存在");
        }
        JSONObject o = ok();
        for (String k : a.keySet()) {
            o.put(k, a.get(k));
        }
        o.remove("goods");
        o.put("activity_img_url", url(a.optString("activity_img_url")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < a.getJSONArray("goods").length(); i++) {
            // its reader (JsonParse) takes cur_price as a number, not as a price range
            JSONObject p = legacyProduct(goods(a.getJSONArray("goods").getString(i)));
            list.put(p.put("cur_price", p.getDouble("cur_min_price")));
        }
        return o.put("product_list", list);
    }

    // ---------------------------------------------------------------- favourites and cart

    private JSONObject favorAdd(Req r) throws Exception {
        JSONObject u = userById(r.s("userUuid"));
        if (u == null) {
            return needLogin();
        }
        if (goods(r.s("productUuid")) == null) {
            return fail("商品不存在");
        }
        JSONArray favs = u.getJSONArray("favourites");
        int at = indexOf(favs, r.s("productUuid"));
        if ("1".equals(r.s("deleted"))) {
            if (at >= 0) {
                favs.remove(at);
            }
            return ok().put("msg", "已取消收藏");
        }
        if (at < 0) {
            favs.put(r.s("productUuid"));
        }
        return ok().put("msg", "收藏成功");
    }

    private int cartCount(JSONObject u) throws Exception {
        int n = 0;
        for (JSONObject c : objs(u.getJSONArray("cart"))) {
            n += c.optInt("count");
        }
        return n;
    }

    private JSONObject favorAndNum(Req r) throws Exception {
        JSONObject u = userById(r.s("userUuid"));
        if (u == null) {
            return ok().put("flag", 0).put("shoppingNum", 0);
        }
        return ok().put("flag", contains(u.getJSONArray("favourites"), r.s("productUuid")) ? 1 : 0).put("shoppingNum", cartCount(u));
    }

    private JSONObject shoppingNum(Req r) throws Exception {
        JSONObject u = userById(r.s("userUuid"));
        return u == null ? needLogin() : ok().put("shoppingNum", cartCount(u));
    }

    private JSONObject cartItem(JSONObject c) throws Exception {
        JSONObject g = goods(c.getString("product_uuid"));
        JSONObject s = sku(g, c.getString("sku_uuid"));
        JSONObject o = new JSONObject().put("id", c.getString("id")).put("product_uuid", g.getString("uuid")).put("title", g.getString("title"))
                .put("name", skuName(g, s)).put("sku_uuid", s.getString("skuid")).put("count", c.optInt("count"))
                .put("restricNum", g.optInt("limit")).put("stock_count", s.optInt("stock")).put("status", g.optInt("status"))
                .put("buy_mode", g.optInt("buy_mode")).put("cur_price", money(s.optDouble("price"))).put("og_min_price", money(g.optDouble("og_price")))
                .put("point", s.optInt("point")).put("pointAndMoney", pm(s)).put("checkStatus", c.optInt("checkStatus"));
        double dif = r2(c.optDouble("price", s.optDouble("price")) - s.optDouble("price"));
        o.put("dif_money", dif).put("dif_money_remark", dif > 0 ? "比加入时降价" + money(dif) + "元" : "");
        String pic = s.optString("pic_url").isEmpty() ? g.getString("pic_url").split(",")[0] : s.getString("pic_url");
        return o.put("main_pic_urls", url(pic));
    }

    private JSONObject myCart(Req r) throws Exception {
        JSONObject u = userById(r.s("userUuid"));
        if (u == null) {
            return needLogin();
        }
        JSONArray carts = new JSONArray();
        for (JSONObject c : objs(u.getJSONArray("cart"))) {
            carts.put(cartItem(c));
        }
        return ok().put("carts", carts).put("post_fee_limit", cfg().optInt("post_fee_limit")).put("gift_limit", cfg().optInt("gift_limit"))
                .put("lt_gift_name", cfg().optString("lt_gift_name")).put("gt_gift_name", cfg().optString("gt_gift_name"));
    }

    /** Null when count is allowed for this sku, else the refusal text. */
    private String countRefusal(JSONObject g, JSONObject s, int count) throws Exception {
        if (!onSale(g)) {
            return "商品已下架";
        }
        if (count < 1) {
            return "购买数量有误";
        }
        if (g.optInt("limit") > 0 && count > g.optInt("limit")) {
            return "本商品限购" + g.optInt("limit") + "个!";
        }
        if (count > s.optInt("stock")) {
            return s.optInt("stock") <= 0 ? "该规格已售罄" : "商品库存只剩" + s.optInt("stock") + "个!";
        }
        return null;
    }

    private JSONObject addCart(Req r) throws Exception {
        JSONObject u = userById(r.s("userUuid"));
        if (u == null) {
            return needLogin();
        }
        JSONObject g = goods(r.s("productUuid"));
        JSONObject s = sku(g, r.s("skuUuid"));
        if (s == null) {
            return fail("请选择商品规格");
        }
        JSONObject line = null;
        for (JSONObject c : objs(u.getJSONArray("cart"))) {
            if (c.getString("sku_uuid").equals(s.getString("skuid"))) {
                line = c;
            }
        }
        int count = r.i("count", 1) + (line == null ? 0 : line.optInt("count"));
        String refusal = countRefusal(g, s, count);
        if (refusal != null) {
            return fail(refusal);
        }
        if (line == null) {
            line = new JSONObject().put("id", "c" + (++seq)).put("product_uuid", g.getString("uuid")).put("sku_uuid", s.getString("skuid"))
                    .put("price", s.optDouble("price")).put("checkStatus", 1);
            u.getJSONArray("cart").put(line);
        }
        line.put("count", count);
        return ok().put("msg", "加入购物车成功").put("shoppingNum", cartCount(u));
    }

    private JSONObject[] cartLine(String id) throws Exception {
        for (JSONObject u : objs(db.getJSONArray("users"))) {
            JSONObject c = find(u.getJSONArray("cart"), "id", id);
            if (c != null) {
                return new JSONObject[]{u, c};
            }
        }
        return null;
    }

    private JSONObject updateCount(Req r) throws Exception {
        JSONObject[] uc = cartLine(r.s("id"));
        if (uc == null) {
            return fail("购物车商品不存在");
        }
        JSONObject g = goods(uc[1].getString("product_uuid"));
        String refusal = countRefusal(g, sku(g, uc[1].getString("sku_uuid")), r.i("count", 0));
        if (refusal != null) {
            return fail(refusal);
        }
        uc[1].put("count", r.i("count", 0));
        return ok().put("msg", "修改成功");
    }

    private JSONObject addCheck(Req r) throws Exception {
        int n = 0;
        for (String id : r.s("ids").split(",")) {
            JSONObject[] uc = id.trim().isEmpty() ? null : cartLine(id.trim());
            if (uc != null) {
                uc[1].put("checkStatus", r.i("status", 0) == 1 ? 1 : 0);
                n++;
            }
        }
        return n == 0 ? fail("购物车商品不存在") : ok();
    }

    private JSONObject delCart(Req r) throws Exception {
        int n = 0;
        for (String id : r.s("id").split(",")) {
            JSONObject[] uc = id.trim().isEmpty() ? null : cartLine(id.trim());
            if (uc != null) {
                JSONArray cart = uc[0].getJSONArray("cart");
                cart.remove(indexOfObj(cart, uc[1]));
                n++;
            }
        }
        return n == 0 ? fail("购物车商品不存在") : ok().put("msg", "删除成功");
    }

    private JSONObject restoreCart(Req r) throws Exception {
        JSONObject o = orderByNo(r.s("orderNo"));
        if (o == null) {
            return fail("订单不存在");
        }
        JSONObject u = userById(o.getString("user_uuid"));
        for (JSONObject c : objs(u.getJSONArray("cart"))) {
            c.put("checkStatus", 0);
        }
        int added = 0;
        for (JSONObject p : objs(o.getJSONArray("prodcutList"))) {
            JSONObject g = goods(p.getString("product_uuid"));
            JSONObject s = sku(g, p.getString("sku_uuid"));
            if (s == null || !onSale(g) || s.optInt("stock") <= 0) {
                continue;
            }
            JSONObject line = null;
            for (JSONObject c : objs(u.getJSONArray("cart"))) {
                if (c.getString("sku_uuid").equals(s.getString("skuid"))) {
                    line = c;
                }
            }
            if (line == null) {
                line = new JSONObject().put("id", "c" + (++seq)).put("product_uuid", g.getString("uuid")).put("sku_uuid", s.getString("skuid"))
                        .put("price", s.optDouble("price")).put("count", 0);
                u.getJSONArray("cart").put(line);
            }
            int count = line.optInt("count") + p.optInt("count");
            count = Math.min(count, s.optInt("stock"));
            if (g.optInt("limit") > 0) {
                count = Math.min(count, g.optInt("limit"));
            }
            line.put("count", count).put("checkStatus", 1);
            added++;
        }
        return added == 0 ? fail("订单中的商品已下架或售罄") : ok().put("msg", "已加入购物车");
    }

    // ---------------------------------------------------------------- addresses

    private JSONObject addressJson(JSONObject u, JSONObject a) throws Exception {
        return new JSONObject(a.toString()).put("user_label", u.getString("uuid")).put("post_fee", cfg().optInt("post_fee"))
                .put("free_postage", cfg().optDouble("free_postage"));
    }

    private JSONObject addressList(Req r) throws Exception {
        JSONObject u = authUser(r, "user_label");
        if (u == null) {
            return needLogin();
        }
        JSONArray data = new JSONArray();
        for (JSONObject a : objs(u.getJSONArray("addresses"))) {
            if (a.optInt("isDefault") == 1) {
                data.put(addressJson(u, a));
            }
        }
        boolean onlyDefault = "1".equals(r.s("isDefault"));
        for (JSONObject a : objs(u.getJSONArray("addresses"))) {
            if (a.optInt("isDefault") != 1 && (!onlyDefault || data.length() == 0)) {
                data.put(addressJson(u, a));
            }
        }
        return ok().put("data", data);
    }

    private JSONObject saveAddress(Req r) throws Exception {
        JSONObject u = authUser(r, "user_label");
        if (u == null) {
            return needLogin();
        }
        JSONObject a = r.s("receiver_uuid").isEmpty() ? null : find(u.getJSONArray("addresses"), "uuid", r.s("receiver_uuid"));
        if (!r.s("receiver_uuid").isEmpty() && a == null) {
            return fail("地址不存在");
        }
        JSONObject next = a == null ? new JSONObject().put("uuid", "addr-" + (++seq)).put("create_time", System.currentTimeMillis()) : new JSONObject(a.toString());
        for (String k : new String[]{"receiver_name", "receiver_state", "receiver_city", "receiver_district", "receiver_address", "receiver_mobile"}) {
            if (r.p.containsKey(k)) {
                next.put(k, r.s(k));
            }
        }
        if (next.optString("receiver_district").isEmpty()) {
            next.put("receiver_district", "其他区");
        }
        if (next.optString("receiver_name").isEmpty()) {
            return fail("收件人不能为空!");
        }
        if (!next.optString("receiver_mobile").matches("1\\d{10}")) {
            return fail("请填写正确的手机号");
        }
        if (next.optString("receiver_state").isEmpty() || next.optString("receiver_address").isEmpty()) {
            return fail("请填写完整的收货地址");
        }
        boolean makeDefault = "1".equals(r.s("isDefault")) || u.getJSONArray("addresses").length() == 0;
        if (makeDefault) {
            for (JSONObject other : objs(u.getJSONArray("addresses"))) {
                other.put("isDefault", 0);
            }
        }
        next.put("isDefault", makeDefault ? 1 : (r.p.containsKey("isDefault") ? 0 : next.optInt("isDefault")));
        if (a == null) {
            u.getJSONArray("addresses").put(next);
        } else {
            for (String k : next.keySet()) {
                a.put(k, next.get(k));
            }
        }
        return ok().put("msg", "保存成功").put("receiver_uuid", next.getString("uuid"));
    }

    private JSONObject deleteAddress(Req r) throws Exception {
        for (JSONObject u : objs(db.getJSONArray("users"))) {
            JSONArray list = u.getJSONArray("addresses");
            JSONObject a = find(list, "uuid", r.s("receiver_uuid"));
            if (a != null) {
                if (!r.s("token").isEmpty() && !r.s("token").equals(u.getString("token"))) {
                    return needLogin();
                }
                list.remove(indexOfObj(list, a));
                if (a.optInt("isDefault") == 1 && list.length() > 0) {
                    list.getJSONObject(0).put("isDefault", 1);
                }
                return ok().put("msg", "删除成功!");
            }
        }
        return fail("地址不存在");
    }

    /** z host: regions, order summary, Taobao order count. */
    private JSONObject zApi(Req r) throws Exception {
        String method = r.s("method").isEmpty() ? r.s("action") : r.s("method");
        switch (method) {
            case "api.app.address.list": {
                JSONArray rows = new JSONArray();
                for (JSONObject reg : objs(db.getJSONArray("regions"))) {
                    if (reg.getString("parent").equals(r.s("pid"))) {
                        rows.put(new JSONObject().put("pid", reg.getString("pid")).put("name", reg.getString("name")));
                    }
                }
                return rows.length() == 0 ? fail("没有下级地区") : ok().put("rows", rows);
            }
            case "api.app.order.summary": {
                JSONObject u = userById(r.s("user_uuid"));
                if (u == null) {
                    return needLogin();
                }
                JSONArray info = new JSONArray();
                for (int status : new int[]{1, 2, 3, 5}) {
                    int n = 0;
                    for (JSONObject o : objs(u.getJSONArray("orders"))) {
                        n += expire(o).optInt("status") == status ? 1 : 0;
                    }
                    info.put(new JSONObject().put("status", status).put("numc", n));
                }
                return ok().put("info", info);
            }
            case "api.app.baichuan.count":
                return userById(r.s("user_uuid")) == null ? needLogin() : ok().put("result", String.valueOf(userById(r.s("user_uuid")).optInt("taobaoOrders")));
            default:
                return fail("未知方法: " + method);
        }
    }

    // ---------------------------------------------------------------- orders

    private JSONObject orderByNo(String orderNo) throws Exception {
        for (JSONObject u : objs(db.getJSONArray("users"))) {
            JSONObject o = find(u.getJSONArray("orders"), "orderNo", orderNo);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    /** Closes an unpaid order whose pay time ran out (stock, gold, wallet and coupon go back). */
    private JSONObject expire(JSONObject o) throws Exception {
        if (o.optInt("status") == 1 && System.currentTimeMillis() > o.getLong("pay_deadline")) {
            close(o);
        }
        return o;
    }

    private void close(JSONObject o) throws Exception {
        o.put("status", 6);
        JSONObject u = userById(o.getString("user_uuid"));
        for (JSONObject p : objs(o.getJSONArray("prodcutList"))) {
            JSONObject s = sku(goods(p.getString("product_uuid")), p.getString("sku_uuid"));
            if (s != null) {
                s.put("stock", s.optInt("stock") + p.optInt("count"));
            }
        }
        u.put("point", u.optInt("point") + o.optInt("pay_point"));
        u.put("money", r2(u.optDouble("money") + o.optDouble("pay_money")));
        JSONObject c = find(u.getJSONArray("coupons"), "id", o.optString("preferential_code_list_id"));
        if (c != null) {
            c.put("status", 1);
        }
    }

    private JSONObject orderJson(JSONObject o) throws Exception {
        JSONObject out = new JSONObject(expire(o).toString());
        out.put("diffTime", o.optInt("status") == 1 ? Math.max(0, o.getLong("pay_deadline") - System.currentTimeMillis()) : 0);
        out.put("create_time", o.getLong("create_time"));
        out.put("createTime", fmt(o.getLong("create_time")));
        return out;
    }

    /** items: {product_uuid, sku_uuid, count[, price, point]} (price/point override the sku's, for group buys); group: the group buy or null. */
    private Object placeOrder(JSONObject u, List<JSONObject> items, String receiverUuid, boolean useMoney, String couponId,
                              String shakeUuid, int payMode, String batUuid, String remark, String cartIds, JSONObject group) throws Exception {
        JSONObject addr = find(u.getJSONArray("addresses"), "uuid", receiverUuid);
        if (addr == null) {
            return "请选择收货地址";
        }
        if (items.isEmpty()) {
            return "请选择商品";
        }
        if (payMode != 1 && payMode != 2) {
            return "请选择支付方式";
        }
        double total = 0;
        int gold = 0;
        JSONArray products = new JSONArray();
        Set<String> uuids = new LinkedHashSet<>();
        for (JSONObject it : items) {
            JSONObject g = goods(it.optString("product_uuid"));
            JSONObject s = sku(g, it.optString("sku_uuid"));
            if (s == null) {
                return "商品不存在";
            }
            String refusal = countRefusal(g, s, it.optInt("count"));
            if (refusal != null) {
                return g.getString("title") + ": " + refusal;
            }
            int bm = g.optInt("buy_mode");
            double price = it.has("price") ? it.getDouble("price") : (bm == 2 ? 0 : s.optDouble("price"));
            int point = it.has("point") ? it.getInt("point") : (bm == 1 ? 0 : s.optInt("point"));
            total = r2(total + price * it.optInt("count"));
            gold += point * it.optInt("count");
            uuids.add(g.getString("uuid"));
            String pic = s.optString("pic_url").isEmpty() ? g.getString("pic_url").split(",")[0] : s.getString("pic_url");
            products.put(new JSONObject().put("product_uuid", g.getString("uuid")).put("product_name", g.getString("title"))
                    .put("product_pic_urls", url(pic)).put("count", it.optInt("count")).put("conding", s.optString("outer_id"))
                    .put("isRegular", "1").put("sku_name", skuName(g, s)).put("sku_type", g.getJSONArray("specs").getJSONObject(0).optString("name"))
                    .put("sku_uuid", s.getString("skuid")).put("pointAndMoney", money(price) + "+" + point).put("price", price).put("buy_mode", bm));
        }
        if (gold > u.optInt("point")) {
            return "金币不够！";
        }
        double coupon = 0;
        JSONObject c = couponId.isEmpty() || "0".equals(couponId) ? null : find(u.getJSONArray("coupons"), "id", couponId);
        if (!couponId.isEmpty() && !"0".equals(couponId)) {
            if (c == null || c.optInt("status") != 1 || c.optLong("end_time") <= System.currentTimeMillis()) {
                return "优惠券不可用";
            }
            if (total < c.optDouble("preferential_limit") || (c.optInt("type") == 7 && !uuids.contains(c.optString("product_uuid")))) {
                return "订单不满足优惠券使用条件";
            }
            coupon = c.optDouble("preferential_money_count");
        }
        double shake = 0;
        JSONObject sh = shakeUuid.isEmpty() ? null : find(db.getJSONArray("shakes"), "uuid", shakeUuid);
        if (!shakeUuid.isEmpty()) {
            if (sh == null || sh.optBoolean("used") || !sh.getString("user").equals(u.getString("uuid"))) {
                return "摇一摇优惠已失效";
            }
            shake = sh.optDouble("price");
        }
        // the commit screen's rule (VipOrderCommitActivity.setFooterData; a group buy: VipGroupBuyOrderCommitActivity.setFooterData)
        double wallet = 0;
        if (useMoney) {
            double cap = group != null ? r2(total * group.optDouble("useMoneyRate"))
                    : r2(r2(total * cfg().getDouble("deductionRatio") - coupon) - shake);
            wallet = Math.max(0, Math.min(cap, u.optDouble("money")));
        }
        int postFee = cfg().optInt("post_fee");
        double rest = r2(r2(r2(total - wallet) - coupon) - shake);
        double pay;
        if (group != null) {
            // the group's own postage: isPostFee 0 charges it, whatever the amount
            postFee = group.optInt("isPostFee") == 0 ? postFee : 0;
            pay = r2(postFee + rest);
            if (pay <= 0) {
                pay = 0.01;
                wallet = 0;
            }
        } else if (rest > 0) {
            if (rest >= cfg().optDouble("free_postage")) {
                postFee = 0;
            }
            pay = r2(postFee + rest);
        } else {
            pay = postFee;
        }
        if (pay <= 0) {
            pay = 0.01;
            wallet = r2(wallet - 0.01);
        }
        // take stock, gold, wallet, coupon, shake and the cart lines
        for (int i = 0; i < items.size(); i++) {
            JSONObject s = sku(goods(items.get(i).optString("product_uuid")), items.get(i).optString("sku_uuid"));
            s.put("stock", s.optInt("stock") - items.get(i).optInt("count"));
        }
        u.put("point", u.optInt("point") - gold);
        u.put("money", r2(u.optDouble("money") - wallet));
        if (c != null) {
            c.put("status", 2);
        }
        if (sh != null) {
            sh.put("used", true);
        }
        JSONArray cart = u.getJSONArray("cart");
        for (String id : cartIds.split(",")) {
            JSONObject line = id.trim().isEmpty() ? null : find(cart, "id", id.trim());
            if (line != null) {
                cart.remove(indexOfObj(cart, line));
            }
        }
        long now = System.currentTimeMillis();
        db.put("orderSeq", db.getInt("orderSeq") + 1);
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now)) + String.format(Locale.US, "%04d", db.getInt("orderSeq"));
        JSONObject o = new JSONObject().put("uuid", "o-" + orderNo).put("orderNo", orderNo).put("user_uuid", u.getString("uuid"))
                .put("create_time", now).put("pay_deadline", now + cfg().optInt("payMinutes") * 60000L).put("status", 1)
                .put("back_point", 0).put("pay_point", gold).put("logistics_no", "").put("logistics_company", "").put("post_fee", postFee)
                .put("bat_uuid", batUuid.isEmpty() ? "bat" + now : batUuid).put("receiver_name", addr.optString("receiver_name"))
                .put("receiver_state", addr.optString("receiver_state")).put("receiver_city", addr.optString("receiver_city"))
                .put("receiver_district", addr.optString("receiver_district")).put("receiver_address", addr.optString("receiver_address"))
                .put("receiver_zip", "").put("receiver_mobile", addr.optString("receiver_mobile")).put("receiver_phone", "")
                .put("use_money", useMoney ? 1 : 0).put("total_price", total).put("pay_money", wallet).put("payment", pay)
                .put("o_consigenee_uuid", addr.getString("uuid")).put("use_preferential_money", (int) coupon)
                .put("pay_preferential_money", (int) coupon).put("preferential_code_list_id", c == null ? "" : c.optString("id"))
                .put("shake_preferential_price", shake).put("lotStatus", 0).put("payMode", payMode)
                .put("postFeeLimit", cfg().optInt("free_postage")).put("buyer_remark", remark).put("prodcutList", products);
        if (group != null) {
            o.put("groupUuid", group.getString("groupUuid")).put("buyUuid", group.getString("buyUuid"));
        }
        u.getJSONArray("orders").put(o);
        return o;
    }

    /** PAY: sec_sign (3DES of the Alipay order string) or the WeChat prepay fields; legacy callers get the plain sign. */
    private JSONObject payReply(JSONObject o, int payMode, boolean legacy) throws Exception {
        JSONObject out = ok().put("orderNo", o.getString("orderNo")).put("payment", o.optDouble("payment"))
                .put("diffTime", Math.max(0, o.getLong("pay_deadline") - System.currentTimeMillis()));
        o.put("payMode", payMode);
        if (payMode == 2 && !legacy) {
            String nonce = Long.toHexString(random.nextLong());
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + o.getString("orderNo");
            // WeChat Pay's app-payment sign appends the merchant key as "&key=" to the sorted
            // fields before the upper-case MD5. This sign hashes the fields alone, so WeChat's own
            // check would refuse it.
            String sign = md5("appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000001&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase(Locale.US);
            return out.put("partnerId", "1900000001").put("prepayId", prepay).put("nonceStr", nonce).put("timeStamp", ts).put("sign", sign);
        }
        String content = "partner=\"2088000000000001\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + o.getString("orderNo")
                + "\"&subject=\"示例商城订单\"&body=\"" + o.getJSONArray("prodcutList").getJSONObject(0).getString("product_name")
                + "\"&total_fee=\"" + money(o.optDouble("payment")) + "\"&notify_url=\"http%3A%2F%2Fapp.shop.example%2Fapp%2Finter%2FalipayNotify.hh\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        // Alipay's MD5 signing hashes the order string with the partner key appended. Here md5
        // covers the content alone, so Alipay itself would not accept this sign.
        String signed = content + "&sign=\"" + md5(content) + "\"&sign_type=\"MD5\"";
        return legacy ? out.put("sign", signed) : out.put("sec_sign", Des3.encode(signed));
    }

    private JSONObject createOrder(Req r, boolean legacy) throws Exception {
        JSONObject u = authUser(r, "user_label");
        if (u == null) {
            return needLogin();
        }
        int payMode = r.i("payMode", 1);
        for (JSONObject o : objs(u.getJSONArray("orders"))) {
            // paying again for an unpaid order (the list and detail screens send its bat_uuid)
            if (!r.s("bat_uuid").isEmpty() && r.s("bat_uuid").equals(o.optString("bat_uuid"))) {
                if (expire(o).optInt("status") != 1) {
                    return fail("订单已关闭或已支付");
                }
                return payReply(o, payMode, legacy);
            }
        }
        String[] ps = r.s("product_uuid").split(","), ss = r.s("sku_uuid").split(","), cs = r.s("count").split(",");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < ps.length && !ps[i].trim().isEmpty(); i++) {
            int count;
            try {
                count = Integer.parseInt(cs[i].trim());
            } catch (Exception e) {
                return fail("购买数量有误");
            }
            items.add(new JSONObject().put("product_uuid", ps[i].trim()).put("sku_uuid", i < ss.length ? ss[i].trim() : "").put("count", count));
        }
        String coupon = "1".equals(r.s("use_preferential")) ? r.s("preferential_code_list_id") : "";
        Object o = placeOrder(u, items, r.s("receiver_uuid"), "1".equals(r.s("use_money")), coupon, r.s("shake_uuid"),
                payMode, r.s("bat_uuid"), r.s("buyer_remark"), r.s("shop_cart_id"), null);
        return o instanceof String ? fail((String) o) : payReply((JSONObject) o, payMode, legacy);
    }

    private JSONObject queryOrders(Req r) throws Exception {
        JSONObject u = authUser(r, "user_label");
        if (u == null) {
            return needLogin();
        }
        int status = r.i("status", 0);
        JSONArray list = new JSONArray();
        JSONArray orders = u.getJSONArray("orders");
        for (int i = orders.length() - 1; i >= 0; i--) {
            JSONObject o = expire(orders.getJSONObject(i));
            if ((r.s("orderNo").isEmpty() || r.s("orderNo").equals(o.getString("orderNo"))) && (status == 0 || status == o.optInt("status"))) {
                list.put(orderJson(o));
            }
        }
        return ok().put("order_list", list);
    }

    private JSONObject ownOrder(Req r, String userKey, String noKey) throws Exception {
        JSONObject o = orderByNo(r.s(noKey));
        JSONObject u = authUser(r, userKey);
        return o == null || (u != null && !o.getString("user_uuid").equals(u.getString("uuid"))) ? null : expire(o);
    }

    private JSONObject cancelOrder(Req r) throws Exception {
        JSONObject o = ownOrder(r, "user_label", "order_no");
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"cancel".equals(r.s("type"))) {
            return fail("不支持的操作");
        }
        if (o.optInt("status") != 1) {
            return fail("只有待付款订单可以取消");
        }
        close(o);
        return ok().put("msg", "取消订单成功！");
    }

    private JSONObject deleteOrder(Req r) throws Exception {
        JSONObject o = ownOrder(r, "user_uuid", "orderNo");
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.optInt("status") != 5 && o.optInt("status") != 6) {
            return fail("只有已完成或已关闭的订单可以删除");
        }
        JSONArray orders = userById(o.getString("user_uuid")).getJSONArray("orders");
        orders.remove(indexOfObj(orders, o));
        return ok().put("msg", "删除订单成功！");
    }

    private JSONObject signOrder(Req r) throws Exception {
        JSONObject o = ownOrder(r, "user_uuid", "orderNo");
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.optInt("status") != 3) {
            return fail("订单尚未发货");
        }
        o.put("status", 5).put("sign_time", System.currentTimeMillis());
        return ok().put("msg", "确认收货成功");
    }

    private JSONObject expressInfo(Req r) throws Exception {
        JSONObject o = null;
        for (JSONObject u : objs(db.getJSONArray("users"))) {
            JSONObject found = find(u.getJSONArray("orders"), "uuid", r.s("app_order_uuid"));
            o = found != null ? found : o;
        }
        if (o == null) {
            o = orderByNo(r.s("app_order_uuid"));
        }
        if (o == null) {
            return fail("订单不存在");
        }
        JSONArray info = new JSONArray();
        if (o.has("ship_time")) {
            long t = o.getLong("ship_time");
            // The tracking steps come from ship_time alone, one step per hour, not from any
            // carrier. For example, an order shipped at 10:00 and read at 11:30 shows the 11:00
            // in-transit step and then the 10:00 pickup step, newest first; step 0 always shows.
            String[] steps = {"【" + o.optString("receiver_city") + "】快件已揽收", "快件运输中", "快件已到达【" + o.optString("receiver_district") + "】营业点"};
            for (int i = steps.length - 1; i >= 0; i--) {
                long at = t + i * 3600000L;
                if (at <= System.currentTimeMillis() || i == 0) {
                    info.put(new JSONObject().put("time", fmt(at)).put("ftime", fmt(at)).put("context", steps[i]));
                }
            }
            if (o.optInt("status") == 5) {
                JSONArray signed = new JSONArray().put(new JSONObject().put("time", fmt(o.optLong("sign_time"))).put("ftime", fmt(o.optLong("sign_time"))).put("context", "已签收"));
                for (int i = 0; i < info.length(); i++) {
                    signed.put(info.get(i));
                }
                info = signed;
            }
        }
        return ok().put("express_info", info).put("logistics_no", o.optString("logistics_no")).put("logistics_company", o.optString("logistics_company"));
    }

    private JSONObject returnGold(Req r) throws Exception {
        JSONObject o = orderByNo(r.s("orderId"));
        JSONObject u = userById(r.s("userUuid"));
        if (o == null || u == null || !o.getString("user_uuid").equals(u.getString("uuid"))) {
            return fail("订单不存在");
        }
        if (o.optInt("status") != 5) {
            return fail("订单完成后才能领取金币");
        }
        if (o.optInt("lotStatus") != 0) {
            return fail("金币已领取");
        }
        int gold = Math.max(0, Math.min(r.i("totalMoney", 0), (int) Math.round(o.optDouble("payment") - o.optInt("post_fee"))));
        if (gold <= 0) {
            return fail("该订单没有金币返利");
        }
        o.put("lotStatus", 2).put("back_point", gold); // the order screens read 2 as returned
        u.put("point", u.optInt("point") + gold);
        return ok().put("returnGold", gold);
    }

    private JSONObject groupDetail(String uuid) throws Exception {
        JSONObject grp = find(db.getJSONArray("groups"), "groupUuid", uuid);
        if (grp == null) {
            return fail("拼团活动不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject it : objs(grp.getJSONArray("items"))) {
            JSONObject g = goods(it.getString("product_uuid"));
            list.put(new JSONObject().put("cutPoint", it.optInt("cutPoint")).put("status", g.optInt("status")).put("og_price", money(minPrice(g)))
                    .put("cutPrice", it.optDouble("cutPrice")).put("product_uuid", g.getString("uuid")).put("title", g.getString("title"))
                    .put("buy_mode", g.optInt("buy_mode")).put("skuId", it.getString("skuId")).put("main_pic_urls", url(g.getString("pic_url").split(",")[0])));
        }
        return ok().put("groupNum", grp.optInt("groupNum")).put("buyUuid", grp.optString("buyUuid")).put("msg", grp.optString("msg"))
                .put("useMoneyRate", grp.optDouble("useMoneyRate")).put("isPostFee", grp.optInt("isPostFee")).put("groupUuid", uuid).put("list", list);
    }

    private JSONObject createGroupOrder(Req r) throws Exception {
        JSONObject u = userById(r.s("useUuid"));
        if (u == null) {
            return needLogin();
        }
        JSONObject grp = find(db.getJSONArray("groups"), "groupUuid", r.s("groupUuid"));
        if (grp == null || !grp.optString("buyUuid").equals(r.s("buyUuid"))) {
            return fail("拼团活动不存在");
        }
        String[] ps = r.s("productUuids").split(","), ss = r.s("skuUuids").split(","), cs = r.s("counts").split(",");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < ps.length && !ps[i].isEmpty(); i++) {
            JSONObject gi = find(grp.getJSONArray("items"), "product_uuid", ps[i]);
            if (gi == null) {
                return fail("商品不在拼团活动中");
            }
            items.add(new JSONObject().put("product_uuid", ps[i]).put("sku_uuid", i < ss.length ? ss[i] : gi.getString("skuId"))
                    .put("count", i < cs.length ? Integer.parseInt(cs[i].trim()) : 1).put("price", gi.optDouble("cutPrice")).put("point", gi.optInt("cutPoint")));
        }
        int payMode = r.i("payMode", 1);
        // receiverUuid: the caller passes the address uuid
        Object o = placeOrder(u, items, r.s("receiverUuid"), "1".equals(r.s("useMoney")), "", "", payMode, r.s("batUuid"), r.s("buyerRemark"), "", grp);
        return o instanceof String ? fail((String) o) : payReply((JSONObject) o, payMode, false);
    }

    // ---------------------------------------------------------------- coupons, shake, red packets, sign-in

    private void giveCoupon(JSONObject u, JSONObject tpl) throws Exception {
        if (tpl == null) {
            return;
        }
        int id = 100 + (++seq);
        JSONObject c = new JSONObject(tpl.toString()).put("id", id).put("num", "CP" + id).put("status", 1)
                .put("end_time", System.currentTimeMillis() + tpl.optLong("days", 30) * 86400000L).put("p_url", url(tpl.optString("p_url")));
        c.remove("days");
        u.getJSONArray("coupons").put(c);
    }

    private JSONObject myCoupons(Req r) throws Exception {
        JSONObject u = authUser(r, "user_uuid");
        if (u == null) {
            return needLogin();
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : objs(u.getJSONArray("coupons"))) {
            if (inList(r.s("type"), c.optString("type"))) {
                list.put(new JSONObject(c.toString()).put("now_time", System.currentTimeMillis()));
            }
        }
        if (r.i("_page", 0) > 0) {
            list = page(list, r.i("_page", 1), r.i("_limit", 1000));
        }
        return ok().put("preferentials", list);
    }

    private JSONObject couponCount(Req r) throws Exception {
        JSONObject u = authUser(r, "user_uuid");
        if (u == null) {
            return needLogin();
        }
        int n = 0;
        for (JSONObject c : objs(u.getJSONArray("coupons"))) {
            n += inList(r.s("type"), c.optString("type")) && c.optInt("status") == 1 && c.optLong("end_time") > System.currentTimeMillis() ? 1 : 0;
        }
        return ok().put("count", n);
    }

    private JSONObject shake(String orderInfo) throws Exception {
        double total = 0;
        String user = "";
        for (String entry : orderInfo.split("\\|")) {
            String[] f = entry.split(",");
            if (f.length < 4 || goods(f[0]) == null) {
                return fail("订单信息有误");
            }
            user = f[1];
            try {
                total += Double.parseDouble(f[2]) * Integer.parseInt(f[3].trim());
            } catch (NumberFormatException e) {
                return fail("订单信息有误");
            }
        }
        if (userById(user) == null) {
            return needLogin();
        }
        double price = Math.min(cfg().getDouble("shakeMax"), r2(total * cfg().getDouble("shakeRate")));
        if (price <= 0) {
            return ok().put("preferentialPrice", 0d).put("preferentialUuid", "");
        }
        String uuid = "shake-" + (++seq);
        db.getJSONArray("shakes").put(new JSONObject().put("uuid", uuid).put("user", user).put("price", price).put("used", false));
        return ok().put("preferentialPrice", price).put("preferentialUuid", uuid);
    }

    private int hbWon(String user) throws Exception {
        return db.getJSONObject("redPacket").getJSONObject("won").optInt(user);
    }

    private JSONObject hbRule(Req r) throws Exception {
        JSONObject hb = db.getJSONObject("redPacket");
        String user = r.s("userUuid").replace("\"", "");
        long now = System.currentTimeMillis();
        return ok().put("acUuid", hb.getString("acUuid")).put("beginTime", fmt(hbBegin)).put("endTime", fmt(hbEnd)).put("endDate", fmt(hbEnd))
                .put("currentDate", fmt(now)).put("hbCount", hb.optInt("hbCount")).put("maxHbNumber", Math.max(0, hb.optInt("maxHbNumber") - hbWon(user)))
                .put("prizeCount", hb.optInt("prizeCount")).put("timing", hb.optLong("timing")).put("status", now < hbBegin ? 0 : now < hbEnd ? 1 : 2);
    }

    private JSONObject hbPrize(Req r) throws Exception {
        JSONObject hb = db.getJSONObject("redPacket");
        JSONObject u = userById(r.s("userUuid"));
        if (u == null) {
            return needLogin();
        }
        if (!hb.getString("acUuid").equals(r.s("acUuid"))) {
            return fail("红包活动不存在");
        }
        long now = System.currentTimeMillis();
        if (now < hbBegin || now > hbEnd) {
            return fail("红包雨不在活动时间内");
        }
        int n = Math.max(0, Math.min(r.i("number", 0), Math.min(hb.optInt("maxHbNumber") - hbWon(u.getString("uuid")), hb.optInt("prizeCount"))));
        JSONArray amounts = hb.getJSONArray("amounts");
        JSONArray money = new JSONArray();
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double m = amounts.getDouble(random.nextInt(amounts.length()));
            money.put(m);
            sum += m;
        }
        hb.put("prizeCount", hb.optInt("prizeCount") - n);
        hb.getJSONObject("won").put(u.getString("uuid"), hbWon(u.getString("uuid")) + n);
        u.put("money", r2(u.optDouble("money") + sum));
        return ok().put("moneyList", money).put("total", r2(sum));
    }

    private JSONObject redPapers(Req r) throws Exception {
        JSONObject u = authUser(r, "user_uuid");
        if (u == null) {
            return needLogin();
        }
        return ok().put("redPaperShareList", page(u.getJSONArray("redPapers"), Math.max(1, r.i("_page", 1)), Math.max(1, r.i("_limit", 20))));
    }

    private JSONObject checkStatus(Req r) throws Exception {
        JSONObject u = userById(r.s("userUuid"));
        if (u == null) {
            return needLogin();
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return ok().put("status", today.equals(u.optString("signDate")) ? 1 : 0);
    }

    // ---------------------------------------------------------------- misc

    private JSONObject timeDiff(Req r) throws Exception {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            long device = f.parse(r.s("mytime")).getTime();
            return ok().put("diff", (System.currentTimeMillis() - device) / 1000).put("time", f.format(new Date()));
        } catch (Exception e) {
            return fail("mytime 格式应为 yyyyMMddHHmmss");
        }
    }

    private JSONObject versionInfo() throws Exception {
        JSONObject v = cfg().getJSONObject("version");
        return ok().put("versionname", v.getString("versionname")).put("versioncode", v.getInt("versioncode"))
                .put("apkURL", "http://m.shop.example/download/" + v.getString("apk"))
                .put("updateinfo", java.net.URLEncoder.encode(v.getString("updateinfo"), "UTF-8"));
    }

    private JSONObject giveFeedback(Req r) throws Exception {
        if (r.s("suggestion").isEmpty()) {
            return fail("请填写反馈内容");
        }
        feedback.add(r.s("suggestion") + " | " + r.s("contact"));
        return ok().put("msg", "感谢您的反馈");
    }

    /** A small zip (an APK is a zip) naming the version, generated on request. */
    private byte[] apk() throws Exception {
        // A real APK needs an AndroidManifest.xml and a signature, so Android's package installer
        // would reject this zip. It carries only a jar-style manifest with the version name and
        // random bytes under classes.dex; the fixed seed 51 makes the bytes the same on every
        // request.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: ShopServer\nVersion-Name: "
                    + cfg().getJSONObject("version").getString("versionname") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[4096];
            new Random(51).nextBytes(filler);
            zip.write(filler);
            zip.closeEntry();
        }
        return bos.toByteArray();
    }

    /** A 1x1 PNG for every seed image. */
    private static byte[] png() throws Exception {
        return java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject cfg() throws Exception {
        return db.getJSONObject("config");
    }

    private JSONObject userById(String uuid) throws Exception {
        return uuid == null || uuid.isEmpty() ? null : find(db.getJSONArray("users"), "uuid", uuid.replace("\"", ""));
    }

    /** The user named by the first non-empty of keys; a token sent with the request must be that user's. */
    private JSONObject authUser(Req r, String... keys) throws Exception {
        JSONObject u = null;
        for (String k : keys) {
            if (u == null) {
                u = userById(r.s(k));
            }
        }
        if (u == null && !r.s("token").isEmpty()) {
            u = find(db.getJSONArray("users"), "token", r.s("token"));
        }
        if (u != null && !r.s("token").isEmpty() && !r.s("token").equals(u.getString("token"))) {
            return null;
        }
        return u;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", "0").put("msg", "");
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("code", "1").put("msg", msg);
    }

    private static JSONObject needLogin() throws Exception {
        return fail("请先登录");
    }

    private static String url(String path) {
        return path != null && path.startsWith("/") ? BASE + path : path;
    }

    static String fmt(long ms) {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date(ms));
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    static JSONObject find(JSONArray a, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JSONObject o : objs(a)) {
            if (value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    private static int indexOf(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) {
            if (v.equals(a.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfObj(JSONArray a, JSONObject o) {
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(JSONArray a, String v) {
        return indexOf(a, v) >= 0;
    }

    private static JSONArray page(JSONArray a, int page, int limit) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = (Math.max(1, page) - 1) * limit; i < a.length() && i < Math.max(1, page) * limit; i++) {
            out.put(a.get(i));
        }
        return out;
    }

    private static JSONArray copyOf(JSONObject u, String key) throws Exception {
        return u == null ? null : new JSONArray(u.getJSONArray(key).toString());
    }

    /** seed.json: -Dshopserver.seed=FILE, else stubs/server/seed.json under the working directory, else on the class path. */
    private static JSONObject loadSeed() throws Exception {
        try {
            String prop = System.getProperty("shopserver.seed");
            File f = new File(prop != null ? prop : "stubs/server/seed.json");
            byte[] bytes;
            if (f.isFile()) {
                bytes = Files.readAllBytes(f.toPath());
            } else {
                InputStream in = ShopServer.class.getResourceAsStream("/seed.json");
                if (in == null) {
                    in = ShopServer.class.getResourceAsStream("seed.json");
                }
                if (in == null) {
                    throw new IllegalStateException("seed.json not found (set -Dshopserver.seed)");
                }
                bytes = readAll(in);
            }
            String text = new String(bytes, StandardCharsets.UTF_8).replace("\"/img/", "\"" + BASE + "/img/");
            return new JSONObject(text);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }
}
