/*
 * Holds one boolean value, fixed at construction and exposed through getValue.
 */
package com.bratatia.mzyx.retrofit.event;

public class BooleanValue {
    private boolean value;
    public BooleanValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
