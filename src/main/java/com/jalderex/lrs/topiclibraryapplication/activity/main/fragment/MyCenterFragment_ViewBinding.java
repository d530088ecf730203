/*
 * Binds fourteen views of the user-centre layout into the fields of a MyCenterFragment by resource
 * id, and nulls them all again on unbind. Each lookup throws if its id is missing from the layout
 * or the view has a different type, so the layout must contain every id used here. unbind may be
 * called only once, because the first call drops the fragment reference and any later call throws.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;

public class MyCenterFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; it is the only guard against a second unbind.
   */
  private MyCenterFragment target;

  @UiThread
  public MyCenterFragment_ViewBinding(MyCenterFragment target, View source) {
    this.target = target;

    // The quoted field names appear only in the exception message that is thrown when a view is
    // missing or has the wrong type.
    target.llOutLogin = Utils.findRequiredViewAsType(source, R.id.llOutLogin, "field 'llOutLogin'", XUIAlphaLinearLayout.class);
    target.llExit = Utils.findRequiredViewAsType(source, R.id.llExit, "field 'llExit'", XUIAlphaLinearLayout.class);
    target.llAbout = Utils.findRequiredViewAsType(source, R.id.llAbout, "field 'llAbout'", XUIAlphaLinearLayout.class);
    target.llCheckVer = Utils.findRequiredViewAsType(source, R.id.llCheckVer, "field 'llCheckVer'", XUIAlphaLinearLayout.class);
    target.llNode = Utils.findRequiredViewAsType(source, R.id.llNode, "field 'llNode'", XUIAlphaLinearLayout.class);
    target.llOrder = Utils.findRequiredViewAsType(source, R.id.llOrder, "field 'llOrder'", XUIAlphaLinearLayout.class);
    target.llService = Utils.findRequiredViewAsType(source, R.id.llService, "field 'llService'", XUIAlphaLinearLayout.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.llUser, "field 'llUser'", XUIAlphaLinearLayout.class);
    target.llApp = Utils.findRequiredViewAsType(source, R.id.llApp, "field 'llApp'", XUIAlphaLinearLayout.class);
    target.llUpPwd = Utils.findRequiredViewAsType(source, R.id.llUpPwd, "field 'llUpPwd'", XUIAlphaLinearLayout.class);
    target.rlOne = Utils.findRequiredViewAsType(source, R.id.rlOne, "field 'rlOne'", RelativeLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvUsName = Utils.findRequiredViewAsType(source, R.id.tvUsName, "field 'tvUsName'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a repeated call stops at the null check above.
    this.target = null;

    // Nulling the view fields drops the fragment's references to views of a destroyed layout; none
    // of them may be used after this point.
    target.llOutLogin = null;
    target.llExit = null;
    target.llAbout = null;
    target.llCheckVer = null;
    target.llNode = null;
    target.llOrder = null;
    target.llService = null;
    target.llUser = null;
    target.llApp = null;
    target.llUpPwd = null;
    target.rlOne = null;
    target.tvPhone = null;
    target.tvUsName = null;
    target.refreshLayout = null;
  }
}
