/*
 * Checks that NetworkUtils.isVersionLower compares dotted versions part by part as numbers. Under
 * this rule "3.4.1" is lower than "3.10" because 4 < 10, a version is lower than a longer one that
 * extends it, and equal or higher versions are not lower.
 */
package com.bratatia.mzyx.retrofit.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;

public class NetworkUtilsTest extends ShopTestBase {

    @Test
    public void versionIsLowerOnlyWhenANumberedPartIsLower() {
        assertTrue(NetworkUtils.isVersionLower("3.4.1", "3.5.0"));
        assertTrue(NetworkUtils.isVersionLower("3.4.1", "3.10"));
        assertTrue(NetworkUtils.isVersionLower("3.4", "3.4.1"));
        assertFalse(NetworkUtils.isVersionLower("3.4.1", "3.4.1"));
        assertFalse(NetworkUtils.isVersionLower("3.4.1", "3.4"));
        assertFalse(NetworkUtils.isVersionLower("3.4.1", "2.9.9"));
    }
}
