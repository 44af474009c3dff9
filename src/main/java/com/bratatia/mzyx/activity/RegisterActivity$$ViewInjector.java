/*
 * Binds the registration screen's views to RegisterActivity. inject looks up each view by resource
 * id in the source, casts it into the matching public field of the activity, and attaches click
 * listeners that forward to the activity's handler methods. reset clears the seven view fields
 * again. inject needs the layout to be inflated already, which is why the activity calls
 * ButterKnife.inject right after setContentView.
 */
package com.bratatia.mzyx.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method because this one view serves both
    // bindings; the same found view is used for the cast and for the listener.
    view = finder.findRequiredView(source, R.id.pwd_see, "field 'mPwdSee' and method 'seePwd'");
    target.mPwdSee = (CheckBox) finder.castView(view, R.id.pwd_see, "field 'mPwdSee'");
    // The debouncing listener wraps the call, so the activity's seePwd runs from doClick rather
    // than from onClick directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.seePwd();
      }
    });
    // Plain field bindings like this one only fill the activity field and attach no listener.
    view = finder.findRequiredView(source, R.id.edt_mobile_verify_code, "field 'mMobileVerifyCode'");
    target.mMobileVerifyCode = (EditText) finder.castView(view, R.id.edt_mobile_verify_code, "field 'mMobileVerifyCode'");
    view = finder.findRequiredView(source, R.id.txt_invitation_coderule, "field 'mTxtInvitationCoderule' and method 'showInvitationCoderule'");
    target.mTxtInvitationCoderule = (TextView) finder.castView(view, R.id.txt_invitation_coderule, "field 'mTxtInvitationCoderule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showInvitationCoderule();
      }
    });
    view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'mTxtBarTitle'");
    target.mTxtBarTitle = (TextView) finder.castView(view, R.id.txtBarTitle, "field 'mTxtBarTitle'");
    view = finder.findRequiredView(source, R.id.edt_username, "field 'mUsername'");
    target.mUsername = (EditText) finder.castView(view, R.id.edt_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.edt_invitation_code, "field 'mEdtInvitationCode'");
    target.mEdtInvitationCode = (EditText) finder.castView(view, R.id.edt_invitation_code, "field 'mEdtInvitationCode'");
    view = finder.findRequiredView(source, R.id.edt_password, "field 'mPwd'");
    target.mPwd = (EditText) finder.castView(view, R.id.edt_password, "field 'mPwd'");
    // The back, finish and send views are found only to attach listeners; no field keeps them, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.imgBarBack, "method 'back01'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back01();
      }
    });
    view = finder.findRequiredView(source, R.id.txtBarBack, "method 'back02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back02();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_finish, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_send, "method 'sendMobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // sendMobile gets the clicked view itself, because it later disables and relabels that
        // view during its countdown.
        target.sendMobile(p0);
      }
    });
  }

  /**
   * Only the fields are set to null; the listeners attached in inject stay on their views and
   * still refer to the target.
   */
  @Override public void reset(T target) {
    target.mPwdSee = null;
    target.mMobileVerifyCode = null;
    target.mTxtInvitationCoderule = null;
    target.mTxtBarTitle = null;
    target.mUsername = null;
    target.mEdtInvitationCode = null;
    target.mPwd = null;
  }
}
