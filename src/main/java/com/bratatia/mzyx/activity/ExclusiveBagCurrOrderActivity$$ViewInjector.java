/*
 * Binds this activity's layout views and back-button clicks for ButterKnife. `inject` looks up
 * four required views and stores them into the target's fields, and wires both the image and text
 * back controls to `target.back0`. `reset` clears those four fields again.
 */
package com.bratatia.mzyx.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class ExclusiveBagCurrOrderActivity$$ViewInjector<T extends ExclusiveBagCurrOrderActivity> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// `findRequiredView` throws when the id is absent from the source, and the description
		// string names the field in that error.
		view = finder.findRequiredView(source, R.id.layNoData, "field 'layNoData'");
		// `layNoData` is a plain `View` field, so it needs no `castView` step, unlike the typed
		// fields below.
		target.layNoData = view;
		view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'mTxtBarTitle'");
		target.mTxtBarTitle = finder.castView(view, R.id.txtBarTitle, "field 'mTxtBarTitle'");
		view = finder.findRequiredView(source, R.id.txtNoDataMsg, "field 'txtNoDataMsg'");
		target.txtNoDataMsg = finder.castView(view, R.id.txtNoDataMsg, "field 'txtNoDataMsg'");
		view = finder.findRequiredView(source, R.id.myList, "field 'myList'");
		target.myList = finder.castView(view, R.id.myList, "field 'myList'");
		view = finder.findRequiredView(source, R.id.imgBarBack, "method 'back0'");
		// `DebouncingOnClickListener` ignores rapid repeat taps, so a double tap on the back image
		// does not call `back0` twice.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View view
				) {
					target.back0();
				}
			});
		view = finder.findRequiredView(source, R.id.txtBarBack, "method 'back0'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View view
				) {
					target.back0();
				}
			});
	}

	/**
	 * Only the four view fields are nulled here; the click listeners set in `inject` stay on their
	 * views.
	 */
	@Override public void reset(T target) {
		target.layNoData = null;
		target.mTxtBarTitle = null;
		target.txtNoDataMsg = null;
		target.myList = null;
	}
}
