/*
 * Immutable copy of one delivery address plus an int type, built in a single constructor call and
 * read through getters. The first twelve parameters follow the Settings fields in the same order,
 * so a handler can rebuild a Settings address field for field.
 */
package com.bratatia.mzyx.retrofit.event;

/**
 * 点击收货地址去编辑，参数顺序同收货地址列表里的字段
 */
public class EditDeliveryEvent {
    private String receiverDistrict;
    private int isDefault;
    private String receiverCity;
    private long createTime;
    private String receiverAddress;
    private String userLabel;
    private String receiverUuid;
    private String receiverMobile;
    private String receiverState;
    private String receiverName;
    private double freePostage;
    private int postFee;
    /**
     * type is set only by the constructor; no getter here returns it.
     */
    private int type;
    /**
     * Several String parameters sit side by side, so a swapped argument still compiles and lands
     * in the wrong field. Keep the order of the fields declared above.
     */
    public EditDeliveryEvent(String receiverDistrict, int isDefault, String receiverCity, long createTime,
                             String receiverAddress, String userLabel, String receiverUuid, String receiverMobile,
                             String receiverState, String receiverName, double freePostage, int postFee, int type) {
        this.receiverDistrict = receiverDistrict;
        this.isDefault = isDefault;
        this.receiverCity = receiverCity;
        this.createTime = createTime;
        this.receiverAddress = receiverAddress;
        this.userLabel = userLabel;
        this.receiverUuid = receiverUuid;
        this.receiverMobile = receiverMobile;
        this.receiverState = receiverState;
        this.receiverName = receiverName;
        this.freePostage = freePostage;
        this.postFee = postFee;
        this.type = type;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public String getReceiverUuid() {
        return receiverUuid;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public String getReceiverName() {
        return receiverName;
    }

    /**
     * freePostage comes back as a double and postFee as an int, matching the types in Settings.
     */
    public double getFreePostage() {
        return freePostage;
    }

    public int getPostFee() {
        return postFee;
    }
}
