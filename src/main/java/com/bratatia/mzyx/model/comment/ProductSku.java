package com.bratatia.mzyx.model.comment;

/**
 * One purchasable variant with counts, prices and display attributes; no setter checks its input.
 */
public class ProductSku {
    /**
     * quantity, stock and soldCount are independent and start at 0; no setter keeps them
     * consistent or non-negative.
     */
    private int quantity;
    private int stock;
    private int soldCount;
    /**
     * Binary doubles: 0.1 + 0.2 gives 0.30000000000000004, so round before display or equality
     * checks.
     */
    private double price;

    private String skuName;
    private double originalPrice;
    private String image;
    private String color;
    private String size;
    private String attrs;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }
}
