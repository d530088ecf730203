/*
 * Connects FindPwdActivity's annotated fields to the views in its layout. The constructor looks up
 * each id under a root view and assigns the view, cast to the field's type, into the activity.
 * unbind nulls every field and the stored target, so a binding can be cleared once; a second call
 * throws.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.findPwd;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.hyrcloginmodule.R;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.button.CountDownButton;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xui.widget.edittext.PasswordEditText;

public class FindPwdActivity_ViewBinding implements Unbinder {
  private FindPwdActivity target;

  @UiThread
  public FindPwdActivity_ViewBinding(FindPwdActivity target) {
    // Without an explicit root, the activity window's decor view is searched, which covers the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwdActivity_ViewBinding(FindPwdActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a required view is missing or of the
    // wrong type.
    target.ftBlack = Utils.findRequiredViewAsType(source, R.id.ftBlack, "field 'ftBlack'", FontIconView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rlHead, "field 'rlHead'", LinearLayout.class);
    target.cetPhone = Utils.findRequiredViewAsType(source, R.id.cetPhone, "field 'cetPhone'", ClearEditText.class);
    target.cetCode = Utils.findRequiredViewAsType(source, R.id.cetCode, "field 'cetCode'", ClearEditText.class);
    target.cdSendCode = Utils.findRequiredViewAsType(source, R.id.cdSendCode, "field 'cdSendCode'", CountDownButton.class);
    target.petPassword = Utils.findRequiredViewAsType(source, R.id.petPassword, "field 'petPassword'", PasswordEditText.class);
    target.petPasswordAgain = Utils.findRequiredViewAsType(source, R.id.petPasswordAgain, "field 'petPasswordAgain'", PasswordEditText.class);
    target.tvSubRegister = Utils.findRequiredViewAsType(source, R.id.tvSubRegister, "field 'tvSubRegister'", XUIAlphaTextView.class);
    target.llLoginMo = Utils.findRequiredViewAsType(source, R.id.llLoginMo, "field 'llLoginMo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPwdActivity target = this.target;
    // target is nulled before the fields are cleared, so any later unbind call fails here instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ftBlack = null;
    target.rlHead = null;
    target.cetPhone = null;
    target.cetCode = null;
    target.cdSendCode = null;
    target.petPassword = null;
    target.petPasswordAgain = null;
    target.tvSubRegister = null;
    target.llLoginMo = null;
  }
}
