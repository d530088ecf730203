/*
 * Binds NoticeDelActivity's llweb field to the LinearLayout with id llweb, looked up in the
 * activity's decor view unless another root view is given. unbind clears the field and its own
 * target, and a second call throws IllegalStateException.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.notice;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;

public class NoticeDelActivity_ViewBinding implements Unbinder {
  private NoticeDelActivity target;

  @UiThread
  public NoticeDelActivity_ViewBinding(NoticeDelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeDelActivity_ViewBinding(NoticeDelActivity target, View source) {
    this.target = target;

    target.llweb = Utils.findRequiredViewAsType(source, R.id.llweb, "field 'llweb'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeDelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail.
    this.target = null;

    target.llweb = null;
  }
}
