/*
 * Adds to BaseActivity one accessor that returns the application cast to MyApplication.
 */
package com.bratatia.mzyx.base;

import com.bratatia.mzyx.MyApplication;

/**
 * 放 Fragment 的页面基类
 */
public class BaseFragmentActivity extends BaseActivity {

    public MyApplication getPandaApplication() {
        // The cast throws ClassCastException unless the app's application object is a
        // MyApplication.
        return (MyApplication) getApplication();
    }
}
