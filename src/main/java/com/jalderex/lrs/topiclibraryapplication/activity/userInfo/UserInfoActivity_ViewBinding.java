/*
 * Links UserInfoActivity's three view fields to views by id and clears them again. The
 * one-argument constructor searches the activity window's decor view. Each lookup fails if the id
 * is missing or the view is of another type. unbind nulls the fields and the target, so it can run
 * only once.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.userInfo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    target.llTwo = Utils.findRequiredViewAsType(source, R.id.llTwo, "field 'llTwo'", XUIAlphaLinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // The target is cleared first, so a second unbind call throws instead of acting on an already
    // cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTwo = null;
    target.tvTitle = null;
    target.tvPhone = null;
  }
}
