/*
 * Connects each view field of BuyTopActivity to its view in the layout by resource id, and clears
 * those fields again on unbind. The one-argument constructor searches the activity's decor view,
 * while the two-argument one takes any root view. Each lookup checks both presence and type, so
 * the fields are set only when the layout matches.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

public class BuyTopActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private BuyTopActivity target;

  @UiThread
  public BuyTopActivity_ViewBinding(BuyTopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyTopActivity_ViewBinding(BuyTopActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in its message.
    target.bvBuy = Utils.findRequiredViewAsType(source, R.id.bvBuy, "field 'bvBuy'", ButtonView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.sfView = Utils.findRequiredViewAsType(source, R.id.sfView, "field 'sfView'", StatefulLayout.class);
    target.tvTopName = Utils.findRequiredViewAsType(source, R.id.tvTopName, "field 'tvTopName'", TextView.class);
    target.tvTopNum = Utils.findRequiredViewAsType(source, R.id.tvTopNum, "field 'tvTopNum'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tvDateTime, "field 'tvDateTime'", TextView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvPreview, "field 'tvPreview'", TextView.class);
    target.tvTopText = Utils.findRequiredViewAsType(source, R.id.tvTopText, "field 'tvTopText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyTopActivity target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bvBuy = null;
    target.tvMoney = null;
    target.sfView = null;
    target.tvTopName = null;
    target.tvTopNum = null;
    target.tvDateTime = null;
    target.tvPreview = null;
    target.tvTopText = null;
  }
}
