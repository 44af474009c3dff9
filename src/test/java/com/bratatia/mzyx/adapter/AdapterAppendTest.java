package com.bratatia.mzyx.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.bratatia.mzyx.model.BrandLink;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.goods.StatusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.function.IntConsumer;

/** Each list reports the rows a page adds: inserted at its end, as many as it now holds more. */
@RunWith(RobolectricTestRunner.class)
public class AdapterAppendTest {

    /** A page of goods of these types (Goods2 keeps the status as its type). */
    static Goods2[] page(int... types) {
        Goods2[] goods = new Goods2[types.length];
        for (int i = 0; i < types.length; i++) {
            goods[i] = new Goods2();
            goods[i].setStatus(types[i]);
        }
        return goods;
    }

    /** Adds two pages (page 0, then page 1); the rows reported, replayed, give the adapter's count. */
    static void appendsTwoPages(final RecyclerView.Adapter<?> adapter, IntConsumer addPage) {
        final int[] size = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                assertEquals(adapter.getClass().getSimpleName() + " inserts at its end", size[0], positionStart);
                size[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                size[0] -= itemCount;
            }
        });
        for (int p = 0; p < 2; p++) {
            addPage.accept(p);
            assertEquals(adapter.getClass().getSimpleName() + " page " + p, adapter.getItemCount(), size[0]);
        }
    }

    @Test
    public void eachListReportsThePageItAppends() {
        Context context = RuntimeEnvironment.getApplication();
        // the cart's vip goods keep statuses 3 and 7, after three fixed rows
        RvCartAdapter cart = new RvCartAdapter(context, new SparseArray<>(), new SparseArray<>(), "", null, null, null, null);
        appendsTwoPages(cart, p -> cart.addItems(p == 0 ? page(3, 1, 7) : page(7, 3), 300));
        // the mall keeps type 3 goods, after its headers
        RvMallGoodsAdapter mall = new RvMallGoodsAdapter(context, null, null, null, 300);
        appendsTwoPages(mall, p -> mall.addItems(p == 0 ? page(3, 3, 5) : page(3, 3), 300, 0));
        // search results keep types 3 and 7, after a header
        SearchResultAdapter search = new SearchResultAdapter(context, null);
        appendsTwoPages(search, p -> search.addItems(p == 0 ? page(3, 5, 7) : page(7, 3, 3), 300));
        // goods with labels keep types 3 and 7
        RecyclerGoodsDetailAdapterWithLabel labelled = new RecyclerGoodsDetailAdapterWithLabel(context, page(3), 300);
        appendsTwoPages(labelled, p -> labelled.addItems(page(3, 7, 1), 300));
        // other vip goods keep goods type 7 and have no header
        RvVipOtherAdapter other = new RvVipOtherAdapter(context);
        appendsTwoPages(other, p -> other.addItems(page(7, 7, 3), 300));
        // the vip index keeps what is not status 0, after its header
        RvVipIndexAdapter vip = new RvVipIndexAdapter(context, null);
        appendsTwoPages(vip, p -> vip.addItems(new LinkedList<StatusInfo>(Arrays.asList(page(7, 3))), 300));
        // the flagship mall's brands follow its two headers; a new list replaces the old one
        RvMallFlagShipAdapter flagship = new RvMallFlagShipAdapter(context, null, null, null, null, null);
        appendsTwoPages(flagship, p -> flagship.addItems(p == 0 ? new BrandLink[]{new BrandLink(), new BrandLink()} : new BrandLink[0]));
    }
}
