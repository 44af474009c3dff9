/*
 * A lazily created, process-wide singleton that holds the latest brand and category arrays; each
 * getter returns null until its setter runs, and each setter replaces the whole array reference.
 */
package com.bratatia.mzyx.helper;

import com.bratatia.mzyx.model.Brand;
import com.bratatia.mzyx.model.Category;

/**
 * 内存中暂存的品牌和分类，由 PublicFunction.GetBrandList / GetFilter 填入。进程结束即失效
 */
public class TempDataManager {
    private static TempDataManager instance;

    private Brand[] brands;
    private Category[] category;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized TempDataManager getInstance() {
        if (instance == null) {
            instance = new TempDataManager();
        }
        return instance;
    }

    public Brand[] getBrands() {
        return brands;
    }

    public void setBrands(Brand[] brands) {
        this.brands = brands;
    }

    public Category[] getCategory() {
        return category;
    }

    public void setCategory(Category[] category) {
        this.category = category;
    }
}
