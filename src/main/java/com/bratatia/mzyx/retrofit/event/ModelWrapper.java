/*
 * Carries one ShopProduct as a message payload; the reference is stored as given and may be null.
 */
package com.bratatia.mzyx.retrofit.event;

import com.bratatia.mzyx.model.comment.ShopProduct;

/**
 * 消息传递的时候，必要的时候要做类型转换
 */
public class ModelWrapper {
    private ShopProduct model;
    public ModelWrapper(ShopProduct model) {
        this.model = model;
    }

    public ShopProduct getModel() {
        return model;
    }
}
