package com.bratatia.mzyx.ui.recyclerviewDecoration;

/**
 * 购物车下方“大家都在买”两列商品的间距（px）：两列之间留 space，最左最右各留 edge，下方留 space；
 * 同 GoodsListItemDecoration。
 */
public class RvCartDecoration extends GoodsListItemDecoration {

    public RvCartDecoration(float space, int edge) {
        super(space, edge);
    }
}
