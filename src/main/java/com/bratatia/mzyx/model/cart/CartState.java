/*
 * Holds one named group of cart items with a stored count and a checked flag, all set
 * independently through plain setters.
 */
package com.bratatia.mzyx.model.cart;

import android.util.SparseArray;

/**
 * @Title 购物车中商铺一组的状态
 */
public class CartState {

    private String name;
    /**
     * count is never derived from items, so it can differ from items.size() unless the caller
     * keeps the two in step.
     */
    private int count;
    /**
     * Stays null until setItems runs; the getter returns the same SparseArray, so edits made
     * through it show up here.
     */
    private SparseArray<CartItem> items;
    /**
     * 商铺the data has checked
     */
    private boolean checked;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SparseArray<CartItem> getItems() {
        return items;
    }

    public void setItems(SparseArray<CartItem> items) {
        this.items = items;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
