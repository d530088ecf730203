/*
 * Binds PracticeActivity's annotated view fields to views looked up by id, and clears them again
 * on unbind, following ButterKnife's Unbinder form. The one-argument constructor searches the
 * activity window's decor view, and the two-argument one searches any given root. Both must run on
 * the UI thread after the layout has been inflated, because every lookup is required.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.prilavio.hyrc_base.view.FontIconView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

public class PracticeActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null once unbind has run, which is how unbind detects a second
   * call.
   */
  private PracticeActivity target;

  @UiThread
  public PracticeActivity_ViewBinding(PracticeActivity target) {
    // Delegates with the decor view as the search root, so all views set by the activity's content
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeActivity_ViewBinding(PracticeActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws IllegalStateException naming the field when the
    // id is missing from source or the view has another class. A layout change that drops or
    // retypes one of these ids therefore fails here, at bind time, rather than later in a click
    // handler.
    target.llOrder = Utils.findRequiredViewAsType(source, R.id.llOrder, "field 'llOrder'", XUIAlphaLinearLayout.class);
    target.llRandom = Utils.findRequiredViewAsType(source, R.id.llRandom, "field 'llRandom'", XUIAlphaLinearLayout.class);
    target.llExam = Utils.findRequiredViewAsType(source, R.id.llExam, "field 'llExam'", XUIAlphaLinearLayout.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.llType, "field 'llType'", XUIAlphaLinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", XUIAlphaLinearLayout.class);
    target.ivMyWrong = Utils.findRequiredViewAsType(source, R.id.ivMyWrong, "field 'ivMyWrong'", ImageView.class);
    target.tvMyWrong = Utils.findRequiredViewAsType(source, R.id.tvMyWrong, "field 'tvMyWrong'", TextView.class);
    target.llClearWrong = Utils.findRequiredViewAsType(source, R.id.llClearWrong, "field 'llClearWrong'", XUIAlphaLinearLayout.class);
    target.llClearColl = Utils.findRequiredViewAsType(source, R.id.llClearColl, "field 'llClearColl'", XUIAlphaLinearLayout.class);
    target.ivMyFavor = Utils.findRequiredViewAsType(source, R.id.ivMyFavor, "field 'ivMyFavor'", ImageView.class);
    target.tvMyFavor = Utils.findRequiredViewAsType(source, R.id.tvMyFavor, "field 'tvMyFavor'", TextView.class);
    target.llMyNote = Utils.findRequiredViewAsType(source, R.id.llMyNote, "field 'llMyNote'", XUIAlphaLinearLayout.class);
    target.llCancelCollection = Utils.findRequiredViewAsType(source, R.id.llCancelCollection, "field 'llCancelCollection'", XUIAlphaLinearLayout.class);
    target.sfView = Utils.findRequiredViewAsType(source, R.id.sfView, "field 'sfView'", StatefulLayout.class);
    target.tvTopName = Utils.findRequiredViewAsType(source, R.id.tvTopName, "field 'tvTopName'", TextView.class);
    target.tvTopNum = Utils.findRequiredViewAsType(source, R.id.tvTopNum, "field 'tvTopNum'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tvDateTime, "field 'tvDateTime'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    target.tvColl = Utils.findRequiredViewAsType(source, R.id.tvColl, "field 'tvColl'", TextView.class);
    target.tvCollState = Utils.findRequiredViewAsType(source, R.id.tvCollState, "field 'tvCollState'", TextView.class);
    target.ftCollState = Utils.findRequiredViewAsType(source, R.id.ftCollState, "field 'ftCollState'", FontIconView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llOrder = null;
    target.llRandom = null;
    target.llExam = null;
    target.llType = null;
    target.llSearch = null;
    target.ivMyWrong = null;
    target.tvMyWrong = null;
    target.llClearWrong = null;
    target.llClearColl = null;
    target.ivMyFavor = null;
    target.tvMyFavor = null;
    target.llMyNote = null;
    target.llCancelCollection = null;
    target.sfView = null;
    target.tvTopName = null;
    target.tvTopNum = null;
    target.tvDateTime = null;
    target.tvError = null;
    target.tvColl = null;
    target.tvCollState = null;
    target.ftCollState = null;
    target.refreshLayout = null;
  }
}
