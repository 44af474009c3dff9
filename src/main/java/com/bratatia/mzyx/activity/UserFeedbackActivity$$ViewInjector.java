/*
 * Binds UserFeedbackActivity's five @InjectView fields to views looked up from source, and links
 * two clicks: txtBarBack to _back and btn_submit to submitInfoClick. reset sets all five fields
 * back to null.
 */
package com.bratatia.mzyx.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class UserFeedbackActivity$$ViewInjector<T extends UserFeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.contact_info, "field 'eContactInfo'");
    target.eContactInfo = finder.castView(view, R.id.contact_info, "field 'eContactInfo'");
    view = finder.findRequiredView(source, R.id.txtBarBack, "field 'txtBarBack' and method '_back'");
    target.txtBarBack = finder.castView(view, R.id.txtBarBack, "field 'txtBarBack'");
    // DebouncingOnClickListener ignores a second click that comes right after the first, so a
    // quick double tap runs _back once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target._back();
        }
      });
    view = finder.findRequiredView(source, R.id.feedback_content, "field 'eFeedbackContent'");
    target.eFeedbackContent = finder.castView(view, R.id.feedback_content, "field 'eFeedbackContent'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submitInfoClick'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // The same debouncing keeps a double tap from opening two confirm dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submitInfoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'txtBarTitle'");
    target.txtBarTitle = finder.castView(view, R.id.txtBarTitle, "field 'txtBarTitle'");
  }

  /**
   * Clears every bound view so the activity no longer references them.
   */
  @Override public void reset(T target) {
    target.eContactInfo = null;
    target.txtBarBack = null;
    target.eFeedbackContent = null;
    target.btnSubmit = null;
    target.txtBarTitle = null;
  }
}
