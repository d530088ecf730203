/*
 * Binds the two toolbar views of SearchTopFragment by id when it is constructed and clears them on
 * unbind, after the base list bindings are set up and before they are released.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.prilavio.hyrc_base.activity.base.ListBaseFragment_ViewBinding;
import com.xuexiang.xui.widget.edittext.ClearEditText;

public class SearchTopFragment_ViewBinding extends ListBaseFragment_ViewBinding {
  private SearchTopFragment target;

  @UiThread
  public SearchTopFragment_ViewBinding(SearchTopFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is of another type, and the
    // quoted field name appears in that failure.
    target.ll_toolbar_layout = Utils.findRequiredViewAsType(source, R.id.ll_toolbar_layout, "field 'll_toolbar_layout'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    SearchTopFragment target = this.target;
    // A second unbind call throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_toolbar_layout = null;
    target.etSearch = null;

    // The fragment's own fields are cleared before the base binding releases its views.
    super.unbind();
  }
}
