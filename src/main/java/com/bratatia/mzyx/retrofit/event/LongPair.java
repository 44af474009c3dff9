/*
 * Holds two long values set at construction; the fields are package-visible rather than private.
 */
package com.bratatia.mzyx.retrofit.event;

public class LongPair {
    long first;
    long second;
    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }
}
