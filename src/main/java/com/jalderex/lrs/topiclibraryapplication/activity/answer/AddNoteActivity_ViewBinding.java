/*
 * Butter Knife binding for AddNoteActivity: the constructor finds the save button and note editor
 * in a view tree and stores them in the activity's fields, and unbind sets those fields back to
 * null. Each binding object serves one activity and can be unbound once.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.xuexiang.xui.widget.alpha.XUIAlphaButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

public class AddNoteActivity_ViewBinding implements Unbinder {
  private AddNoteActivity target;

  @UiThread
  public AddNoteActivity_ViewBinding(AddNoteActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddNoteActivity_ViewBinding(AddNoteActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent or the view has another
    // type, and the quoted field name appears in that error.
    target.xuiAlphaButton = Utils.findRequiredViewAsType(source, R.id.xuiASave, "field 'xuiAlphaButton'", XUIAlphaButton.class);
    target.metNote = Utils.findRequiredViewAsType(source, R.id.metHjqk, "field 'metNote'", MultiLineEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNoteActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xuiAlphaButton = null;
    target.metNote = null;
  }
}
