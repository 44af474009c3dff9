/*
 * Bundles a boolean flag with a text string, both set once at construction and only readable
 * afterwards.
 */
package com.bratatia.mzyx.retrofit.event;

public class BooleanStringPair {
    private boolean flag;
    private String text;
    public BooleanStringPair(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getText() {
        return text;
    }
}
