/*
 * Binds tcv_select into SearchTitleActivity after the base binding has bound the search views, and
 * clears it again on unbind. The one-argument constructor uses the window's decor view as the root
 * for lookups. unbind may run only once.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.search;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.prilavio.hyrc_base.activity.base.BaseSearchActivity_ViewBinding;
import com.xuexiang.xui.widget.tabbar.TabControlView;

public class SearchTitleActivity_ViewBinding extends BaseSearchActivity_ViewBinding {
  /**
   * Set to null on unbind, which is how a second unbind is detected.
   */
  private SearchTitleActivity target;

  @UiThread
  public SearchTitleActivity_ViewBinding(SearchTitleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTitleActivity_ViewBinding(SearchTitleActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the layout lacks tcv_select or it is not a TabControlView.
    target.tcv_select = Utils.findRequiredViewAsType(source, R.id.tcv_select, "field 'tcv_select'", TabControlView.class);
  }

  @Override
  public void unbind() {
    SearchTitleActivity target = this.target;
    // A second unbind fails here instead of silently touching a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tcv_select = null;

    // This class clears its own field before the base class releases the views it bound.
    super.unbind();
  }
}
