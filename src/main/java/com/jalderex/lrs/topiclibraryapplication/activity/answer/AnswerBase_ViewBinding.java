/*
 * Binds AnswerBase's eight view fields with ButterKnife by looking up each id in a source view,
 * and clears them again in unbind. The one-argument constructor uses the activity window's decor
 * view as the source, so it must run after the content view is set. unbind works once; a second
 * call throws because target is already null.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.prilavio.hyrc_base.view.FontIconView;

public class AnswerBase_ViewBinding implements Unbinder {
    private AnswerBase target;

    @UiThread
    public AnswerBase_ViewBinding(AnswerBase target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnswerBase_ViewBinding(AnswerBase target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, so every bound
        // field is non-null once construction completes.
        target.RlAnList = Utils.findRequiredViewAsType(source, R.id.RlAnList, "field 'RlAnList'", RecyclerView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
        target.tvTail = Utils.findRequiredViewAsType(source, R.id.tvTail, "field 'tvTail'", TextView.class);
        target.ftCollection = Utils.findRequiredViewAsType(source, R.id.ftCollection, "field 'ftCollection'", FontIconView.class);
        target.tvCorrect = Utils.findRequiredViewAsType(source, R.id.tvCorrect, "field 'tvCorrect'", TextView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.tvSwichTitle1 = Utils.findRequiredViewAsType(source, R.id.tvSwichTitle1, "field 'tvSwichTitle1'", TextView.class);
        target.tvSwichTitle2 = Utils.findRequiredViewAsType(source, R.id.tvSwichTitle2, "field 'tvSwichTitle2'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AnswerBase target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a repeated unbind fail at the check above.
        this.target = null;

        // Nulling the fields drops the activity's references to the views; after this, setNumber's
        // null checks skip the count views.
        target.RlAnList = null;
        target.tvProgress = null;
        target.tvTail = null;
        target.ftCollection = null;
        target.tvCorrect = null;
        target.tvError = null;
        target.tvSwichTitle1 = null;
        target.tvSwichTitle2 = null;
    }
}
