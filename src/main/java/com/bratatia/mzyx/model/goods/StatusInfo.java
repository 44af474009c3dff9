/*
 * Holds an int status alongside named constants for 0 and 1; setStatus accepts any int, not only
 * those two.
 */
package com.bratatia.mzyx.model.goods;

public class StatusInfo {

    //状态0关闭1开启
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
