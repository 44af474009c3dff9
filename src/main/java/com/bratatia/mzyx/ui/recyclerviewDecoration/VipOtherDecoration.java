package com.bratatia.mzyx.ui.recyclerviewDecoration;

/**
 * VIP其他分类两列商品的间距：占一列的项左右各留 space（px），两列中间合起来也是 space，下方留 space；
 * 同 MallFlagshipDecoration。
 */
public class VipOtherDecoration extends MallFlagshipDecoration {

    public VipOtherDecoration(float space) {
        super(space);
    }
}
