/*
 * Selected-coupon value whose five fields are set once in the constructor and only read afterwards
 * through getters, so an instance cannot change after it is posted.
 */
package com.bratatia.mzyx.retrofit.event;

/**
 * 选中的优惠券
 */
public class CouponData {
    private String couponsUuid;
    private String couponsNum;
    private String couponsName;
    private int preferentialMoneyCount;
    private int preferentialCodeListId;
    /**
     * The first three parameters are all Strings and the last two are both ints. Swapping uuid,
     * num and name, or the two ints, still compiles and stores the wrong values.
     */
    public CouponData(String couponsUuid, String couponsNum, String couponsName, int preferentialMoneyCount, int preferentialCodeListId) {
        this.couponsUuid = couponsUuid;
        this.couponsNum = couponsNum;
        this.couponsName = couponsName;
        this.preferentialMoneyCount = preferentialMoneyCount;
        this.preferentialCodeListId = preferentialCodeListId;
    }

    public String getCouponsUuid() {
        return couponsUuid;
    }

    public String getCouponsNum() {
        return couponsNum;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public int getPreferentialMoneyCount() {
        return preferentialMoneyCount;
    }

    public int getPreferentialCodeListId() {
        return preferentialCodeListId;
    }
}
