/*
 * Butter Knife binding for AnswerActivity, layered on the binding of its parent: the super
 * constructor binds the fields the parent declares, then this one binds the mask, the three
 * summary bars, the option grid, the bottom sheet, the stateful layout and the collection and note
 * buttons from the same view tree. unbind clears this class's fields first and then lets the
 * parent clear its own. Every lookup is required, so a layout without one of these ids fails
 * during binding.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

public class AnswerActivity_ViewBinding extends AnswerBase_ViewBinding {
  private AnswerActivity target;

  @UiThread
  public AnswerActivity_ViewBinding(AnswerActivity target) {
    // The decor view is the search root, so the layout must already be set when this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnswerActivity_ViewBinding(AnswerActivity target, View source) {
    // The parent's fields are bound first, before this class's fields.
    super(target, source);

    this.target = target;

    // maskView is a plain View field, so the lookup needs no type check.
    target.maskView = Utils.findRequiredView(source, R.id.maskView, "field 'maskView'");
    target.llThre = Utils.findRequiredViewAsType(source, R.id.llThre, "field 'llThre'", LinearLayout.class);
    target.llGreen = Utils.findRequiredViewAsType(source, R.id.llGreen, "field 'llGreen'", LinearLayout.class);
    target.llRed = Utils.findRequiredViewAsType(source, R.id.llRed, "field 'llRed'", LinearLayout.class);
    target.recyOptionList = Utils.findRequiredViewAsType(source, R.id.recyOptionList, "field 'recyOptionList'", RecyclerView.class);
    target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", LinearLayout.class);
    target.slView = Utils.findRequiredViewAsType(source, R.id.slView, "field 'slView'", StatefulLayout.class);
    target.llCollection = Utils.findRequiredViewAsType(source, R.id.llCollection, "field 'llCollection'", LinearLayout.class);
    target.llNote = Utils.findRequiredViewAsType(source, R.id.llNote, "field 'llNote'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AnswerActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskView = null;
    target.llThre = null;
    target.llGreen = null;
    target.llRed = null;
    target.recyOptionList = null;
    target.bottom_sheet = null;
    target.slView = null;
    target.llCollection = null;
    target.llNote = null;

    // Runs last so the parent clears the fields it bound, using the target reference it keeps for
    // itself.
    super.unbind();
  }
}
