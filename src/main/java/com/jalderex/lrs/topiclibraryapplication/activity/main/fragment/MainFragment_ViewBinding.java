/*
 * Wires four views from an inflated layout into the fields of a MainFragment, and later clears
 * them. The constructor looks up each view by resource id and casts it, throwing if a view is
 * missing or has the wrong type. unbind may run only once, because it drops the fragment reference
 * and throws on a second call.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.edittext.ClearEditText;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; a null value here is how a repeated unbind is detected.
   */
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.orderMagic = Utils.findRequiredViewAsType(source, R.id.orderMagic, "field 'orderMagic'", MagicIndicator.class);
    target.orderViewpager = Utils.findRequiredViewAsType(source, R.id.orderViewpager, "field 'orderViewpager'", ViewPager.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", XUIAlphaLinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind fails at the null check
    // instead of touching the fragment again.
    this.target = null;

    target.orderMagic = null;
    target.orderViewpager = null;
    target.llSearch = null;
    target.etSearch = null;
  }
}
