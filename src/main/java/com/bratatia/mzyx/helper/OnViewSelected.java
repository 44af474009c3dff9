/*
 * Both overloads must be implemented; callers choose by whether they have extra data.
 */
package com.bratatia.mzyx.helper;

import android.os.Bundle;

/**
 * Fragment 把点击的控件 id（和附带数据）交给宿主 Activity
 */
public interface OnViewSelected {
    void onViewSelected(int viewId);

    void onViewSelected(int viewId, Bundle bundle);
}
