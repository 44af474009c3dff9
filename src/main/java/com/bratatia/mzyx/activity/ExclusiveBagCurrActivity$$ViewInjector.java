/*
 * Binds ExclusiveBagCurrActivity's views. inject finds each required view in source, casts it to
 * the field's type and stores it in the target's field, then attaches click listeners that call
 * back0. reset clears the fields again.
 */
package com.bratatia.mzyx.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class ExclusiveBagCurrActivity$$ViewInjector<T extends ExclusiveBagCurrActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with a message naming the field or method when the ID is not in
        // source, so every listed view must exist in the layout.
        view = finder.findRequiredView(source, R.id.txtNoDataMsg, "field 'txtNoDataMsg'");
        target.txtNoDataMsg = finder.castView(view, R.id.txtNoDataMsg, "field 'txtNoDataMsg'");
        view = finder.findRequiredView(source, R.id.myList, "field 'myList'");
        target.myList = finder.castView(view, R.id.myList, "field 'myList'");
        view = finder.findRequiredView(source, R.id.imgBarAction, "field 'imgBarAction'");
        target.imgBarAction = finder.castView(view, R.id.imgBarAction, "field 'imgBarAction'");
        view = finder.findRequiredView(source, R.id.layNoData, "field 'layNoData'");
        // layNoData is declared as a plain View, so it needs no cast.
        target.layNoData = view;
        view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'mTxtBarTitle'");
        target.mTxtBarTitle = finder.castView(view, R.id.txtBarTitle, "field 'mTxtBarTitle'");
        view = finder.findRequiredView(source, R.id.imgBarBack, "method 'back0'");
        // DebouncingOnClickListener ignores clicks that come too quickly after one it has
        // accepted, so rapid taps on either back control call back0 once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.back0();
                }
            });
        view = finder.findRequiredView(source, R.id.txtBarBack, "method 'back0'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.back0();
                }
            });
    }

    /**
     * Only the fields are cleared; the click listeners stay on the views.
     */
    @Override public void reset(T target) {
        target.txtNoDataMsg = null;
        target.myList = null;
        target.imgBarAction = null;
        target.layNoData = null;
        target.mTxtBarTitle = null;
    }
}
