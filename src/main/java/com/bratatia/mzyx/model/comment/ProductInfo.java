package com.bratatia.mzyx.model.comment;

/**
 * Flat product record, also used as the element type of ShopProduct.similarItems. Strings stay null and
 * ints stay 0 until set, and no setter checks its input.
 */
public class ProductInfo {
    private String tNumIid;
    private String ogMinPrice;
    /**
     * Starts at 0, like buyMode, so an unset value reads the same as a real zero.
     */
    private int status;
    /**
     * Kept as the raw labels text; its getter falls back to no other field when it is null.
     */
    private String labels;
    private String minPoint;
    private int buyMode;
    private String sales;
    private String curMinPrice;
    private String rebate;
    private String uuid;
    private String mainPicUrls;
    private String pointAndMoney;
    private String rebateMoney;
    private String title;

    public String getTNumIid() {
        return tNumIid;
    }

    public void setTNumIid(String tNumIid) {
        this.tNumIid = tNumIid;
    }

    public String getOgMinPrice() {
        return ogMinPrice;
    }

    public void setOgMinPrice(String ogMinPrice) {
        this.ogMinPrice = ogMinPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getMinPoint() {
        return minPoint;
    }

    public void setMinPoint(String minPoint) {
        this.minPoint = minPoint;
    }

    public int getBuyMode() {
        return buyMode;
    }

    public void setBuyMode(int buyMode) {
        this.buyMode = buyMode;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getCurMinPrice() {
        return curMinPrice;
    }

    public void setCurMinPrice(String curMinPrice) {
        this.curMinPrice = curMinPrice;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMainPicUrls() {
        return mainPicUrls;
    }

    public void setMainPicUrls(String mainPicUrls) {
        this.mainPicUrls = mainPicUrls;
    }

    public String getPointAndMoney() {
        return pointAndMoney;
    }

    public void setPointAndMoney(String pointAndMoney) {
        this.pointAndMoney = pointAndMoney;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
