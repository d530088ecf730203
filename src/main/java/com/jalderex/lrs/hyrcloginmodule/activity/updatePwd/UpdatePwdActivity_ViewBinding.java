/*
 * Connects the change-password layout's widgets to an UpdatePwdActivity's fields and clears them
 * again. The constructor looks up each id under a source view and assigns the typed widget,
 * failing if any is absent. unbind() may run once only: it nulls the seven fields and its own
 * target, so a repeat call throws.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.updatePwd;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.hyrcloginmodule.R;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.edittext.PasswordEditText;

public class UpdatePwdActivity_ViewBinding implements Unbinder {
  private UpdatePwdActivity target;

  @UiThread
  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
    // Defaults the search root to the activity's decor view, which holds views only after the
    // activity's content is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target, View source) {
    this.target = target;

    target.ftBlack = Utils.findRequiredViewAsType(source, R.id.ftBlack, "field 'ftBlack'", FontIconView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rlHead, "field 'rlHead'", LinearLayout.class);
    target.petPassword = Utils.findRequiredViewAsType(source, R.id.petPassword, "field 'petPassword'", PasswordEditText.class);
    target.petNowPassword = Utils.findRequiredViewAsType(source, R.id.petNowPassword, "field 'petNowPassword'", PasswordEditText.class);
    target.petPasswordAgain = Utils.findRequiredViewAsType(source, R.id.petPasswordAgain, "field 'petPasswordAgain'", PasswordEditText.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tvUpdate, "field 'tvUpdate'", XUIAlphaTextView.class);
    target.llLoginMo = Utils.findRequiredViewAsType(source, R.id.llLoginMo, "field 'llLoginMo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePwdActivity target = this.target;
    // A null target means unbind() already ran; clearing this reference first makes that second
    // call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ftBlack = null;
    target.rlHead = null;
    target.petPassword = null;
    target.petNowPassword = null;
    target.petPasswordAgain = null;
    target.tvUpdate = null;
    target.llLoginMo = null;
  }
}
