/*
 * Package-private holder that keeps the given byte array reference as is.
 */
package com.bratatia.mzyx.helper;

class Rawdata
{
    byte[] data;

    public Rawdata(byte[] data)
    {
        this.data = data;
    }
}
