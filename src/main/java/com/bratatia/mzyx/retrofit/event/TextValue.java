/*
 * Wraps one String set at construction, storing null as given.
 */
package com.bratatia.mzyx.retrofit.event;

public class TextValue {
    private String text;
    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
