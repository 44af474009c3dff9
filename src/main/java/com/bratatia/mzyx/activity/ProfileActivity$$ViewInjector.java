/*
 * Binds ProfileActivity's views and clicks using Butter Knife. inject looks up each required view
 * by id in source through the finder, casts three of them into the target's fields, and attaches
 * click listeners to four others that forward each tap to a target method. reset clears the three
 * view fields again.
 */
package com.bratatia.mzyx.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileActivity$$ViewInjector<T extends com.bratatia.mzyx.activity.ProfileActivity> implements ButterKnife.Injector<T> {
  /**
   * Each description string names the field or method being bound, so a view missing from the
   * layout fails with a message naming that binding instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mProfileAvatar'");
    target.mProfileAvatar = finder.castView(view, R.id.profile_image, "field 'mProfileAvatar'");
    view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'txtBarTitle'");
    target.txtBarTitle = finder.castView(view, R.id.txtBarTitle, "field 'txtBarTitle'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.txt_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.layout_avatar, "method 'avatarClick'");
    // DebouncingOnClickListener ignores repeat taps that arrive in quick succession, so one tap on
    // the avatar row opens only one dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.avatarClick();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_username, "method 'loadEditFragment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.loadEditFragment();
        }
      });
    view = finder.findRequiredView(source, R.id.txtBarBack, "method 'back02'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back02();
        }
      });
    view = finder.findRequiredView(source, R.id.imgBarBack, "method 'back01'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back01();
        }
      });
  }
  /**
   * Only the field bindings are nulled here; the click listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    target.mProfileAvatar = null;
    target.txtBarTitle = null;
    target.mName = null;
  }
}
