/*
 * Assigns the three list views of a ListBaseFragment from the given root and nulls them on unbind.
 * Only the constructor with a root view exists, and that root is the view that LazyLoadingFragment
 * inflates and binds.
 */
package com.prilavio.hyrc_base.activity.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilavio.hyrc_base.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

public class ListBaseFragment_ViewBinding implements Unbinder {
  private ListBaseFragment target;

  @UiThread
  public ListBaseFragment_ViewBinding(ListBaseFragment target, View source) {
    this.target = target;

    target.slView = Utils.findRequiredViewAsType(source, R.id.slView, "field 'slView'", StatefulLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListBaseFragment target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
