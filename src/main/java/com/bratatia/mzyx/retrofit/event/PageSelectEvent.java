/*
 * Immutable pair of ints, position and value, fixed by the constructor and read through two
 * getters.
 */
package com.bratatia.mzyx.retrofit.event;

public class PageSelectEvent {
    private int position;//详情页的上下页
    private int value;//下页里的标签页
    public PageSelectEvent(int position, int value) {
        this.position = position;
        this.value = value;
    }

    public int getPosition() {
        return position;
    }

    public int getValue() {
        return value;
    }
}
