/*
 * Data for one sku: integer point and stock figures, double prices, and string identifiers and a
 * picture link. No field is derived from another, and each setter stores its argument unchecked.
 */
package com.bratatia.mzyx.model.comment;

public class ProductSku {
    /**
     * point, givePoint and stock are independent and start at 0; no setter keeps them
     * consistent or non-negative.
     */
    private int point;
    private int givePoint;
    private int stock;
    /**
     * price and originalPrice are doubles, so sums and equality tests on amounts carry binary
     * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
     */
    private double price;

    private String outerId;
    private double originalPrice;
    private String uuid;
    /**
     * pointAndMoney is text held apart from the int point and double price, and nothing here keeps
     * it consistent with them.
     */
    private String pointAndMoney;
    /**
     * skuId and uuid are separate strings, and neither is checked for uniqueness or kept in step
     * with the other.
     */
    private String skuId;
    private String picUrl;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getGivePoint() {
        return givePoint;
    }

    public void setGivePoint(int givePoint) {
        this.givePoint = givePoint;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOuterId() {
        return outerId;
    }

    public void setOuterId(String outerId) {
        this.outerId = outerId;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPointAndMoney() {
        return pointAndMoney;
    }

    public void setPointAndMoney(String pointAndMoney) {
        this.pointAndMoney = pointAndMoney;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
