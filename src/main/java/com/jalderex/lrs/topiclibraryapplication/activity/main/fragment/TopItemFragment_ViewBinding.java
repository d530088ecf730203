/*
 * Binds three views from a TopItemFragment's layout to its fields and clears them again. The
 * constructor finds each id under source and casts it to the field's type, throwing if a view is
 * missing or of another type; unbind nulls the fields and throws if it is called a second time.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

public class TopItemFragment_ViewBinding implements Unbinder {
  private TopItemFragment target;

  @UiThread
  public TopItemFragment_ViewBinding(TopItemFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The id here is ll_stateful, not a name matching the field.
    target.statefulLayout = Utils.findRequiredViewAsType(source, R.id.ll_stateful, "field 'statefulLayout'", StatefulLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.statefulLayout = null;
  }
}
