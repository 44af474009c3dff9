/*
 * Binds the goods-list fragment's views and click handlers from a layout root. inject looks up
 * each required view by id, stores it in the matching public field of the target, and, for
 * clickable views, attaches a listener that forwards the click to the target's handler method.
 * reset only clears those fields again. inject must run before the target's code touches any bound
 * field.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class GoodsListFragment$$ViewInjector<T extends GoodsListFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field and method when the id is
        // absent, so the layout must contain every id used here.
        view = finder.findRequiredView(source, R.id.txt_function, "field 'mFunction' and method 'functionClicked'");
        target.mFunction = finder.castView(view, R.id.txt_function, "field 'mFunction'");
        // DebouncingOnClickListener ignores further clicks until the current one has been
        // dispatched, which keeps double taps from opening two popups or screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                // castParam casts the clicked view to CheckedTextView, because functionClicked
                // takes that type rather than a plain View; the same applies to the category and
                // brand handlers.
                target.functionClicked(finder.<android.widget.CheckedTextView>castParam(p0, "doClick", 0, "functionClicked", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.txtNoDataMsg, "field 'txtNoDataMsg'");
        target.txtNoDataMsg = finder.castView(view, R.id.txtNoDataMsg, "field 'txtNoDataMsg'");
        view = finder.findRequiredView(source, R.id.imgBarSort, "field 'imgBarSort' and method 'sort'");
        target.imgBarSort = finder.castView(view, R.id.imgBarSort, "field 'imgBarSort'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.sort();
            }
        });
        view = finder.findRequiredView(source, R.id.txt_category, "field 'mCategory' and method 'categoryClicked'");
        target.mCategory = finder.castView(view, R.id.txt_category, "field 'mCategory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.categoryClicked(finder.<android.widget.CheckedTextView>castParam(p0, "doClick", 0, "categoryClicked", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.layNoData, "field 'layNoData'");
        // layNoData is declared as View, so the found view is stored without a cast.
        target.layNoData = view;
        view = finder.findRequiredView(source, R.id.img_go_top, "field 'imgGoTop' and method 'goTop'");
        target.imgGoTop = finder.castView(view, R.id.img_go_top, "field 'imgGoTop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.goTop();
            }
        });
        view = finder.findRequiredView(source, R.id.imgSearchBarBack, "field 'imgBarBack' and method 'back01'");
        target.imgBarBack = finder.castView(view, R.id.imgSearchBarBack, "field 'imgBarBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.back01();
            }
        });
        view = finder.findRequiredView(source, R.id.lay_search, "field 'laySearch' and method 'goSearch'");
        target.laySearch = finder.castView(view, R.id.lay_search, "field 'laySearch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.goSearch();
            }
        });
        view = finder.findRequiredView(source, R.id.txt_brand, "field 'mBrand' and method 'brandClicked'");
        target.mBrand = finder.castView(view, R.id.txt_brand, "field 'mBrand'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.brandClicked(finder.<android.widget.CheckedTextView>castParam(p0, "doClick", 0, "brandClicked", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.img_cart, "field 'mCart' and method 'cartClick'");
        target.mCart = finder.castView(view, R.id.img_cart, "field 'mCart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.cartClick();
            }
        });
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    }

    /**
     * Only the field references are nulled; the click listeners stay attached to the views, which
     * are discarded with the fragment's view hierarchy.
     */
    @Override public void reset(T target) {
        target.mFunction = null;
        target.txtNoDataMsg = null;
        target.imgBarSort = null;
        target.mCategory = null;
        target.layNoData = null;
        target.imgGoTop = null;
        target.imgBarBack = null;
        target.laySearch = null;
        target.mBrand = null;
        target.mCart = null;
        target.mListView = null;
    }
}
