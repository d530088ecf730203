/*
 * Butter Knife binding for the answer screen: after AnswerBase_ViewBinding binds the inherited
 * fields, it looks up the screen's own views by id under the source view and assigns them to the
 * activity's fields. unbind clears those fields and then the base ones, and may be called only
 * once.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

public class AnswerJsonActivity_ViewBinding extends AnswerBase_ViewBinding {
    private AnswerJsonActivity target;

    @UiThread
    public AnswerJsonActivity_ViewBinding(AnswerJsonActivity target) {
        // With no root given, the views are searched under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnswerJsonActivity_ViewBinding(AnswerJsonActivity target, View source) {
        // The base binding runs first, so inherited fields are bound before these.
        super(target, source);

        this.target = target;

        // findRequiredView throws if the id is absent; maskView is bound as a plain View, while
        // the rest are also checked against their declared types.
        target.maskView = Utils.findRequiredView(source, R.id.maskView, "field 'maskView'");
        target.llThre = Utils.findRequiredViewAsType(source, R.id.llThre, "field 'llThre'", LinearLayout.class);
        target.llGreen = Utils.findRequiredViewAsType(source, R.id.llGreen, "field 'llGreen'", LinearLayout.class);
        target.llRed = Utils.findRequiredViewAsType(source, R.id.llRed, "field 'llRed'", LinearLayout.class);
        target.recyOptionList = Utils.findRequiredViewAsType(source, R.id.recyOptionList, "field 'recyOptionList'", RecyclerView.class);
        target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", LinearLayout.class);
        target.slView = Utils.findRequiredViewAsType(source, R.id.slView, "field 'slView'", StatefulLayout.class);
        target.llDelete = Utils.findRequiredViewAsType(source, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
        target.llCollection = Utils.findRequiredViewAsType(source, R.id.llCollection, "field 'llCollection'", LinearLayout.class);
        target.llNote = Utils.findRequiredViewAsType(source, R.id.llNote, "field 'llNote'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AnswerJsonActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maskView = null;
        target.llThre = null;
        target.llGreen = null;
        target.llRed = null;
        target.recyOptionList = null;
        target.bottom_sheet = null;
        target.slView = null;
        target.llDelete = null;
        target.llCollection = null;
        target.llNote = null;

        // Base fields are cleared after this class's own.
        super.unbind();
    }
}
