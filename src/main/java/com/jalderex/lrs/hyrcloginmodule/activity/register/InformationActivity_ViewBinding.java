/*
 * Binds InformationActivity's annotated view fields to the views under a root and clears them.
 * Each id is looked up and cast to its field's type. unbind nulls every field and the target, and
 * throws once the target has been cleared.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.register;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.hyrcloginmodule.R;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

public class InformationActivity_ViewBinding implements Unbinder {
    private InformationActivity target;

    @UiThread
    public InformationActivity_ViewBinding(InformationActivity target) {
        // With no root given, the window's decor view is searched, which covers the activity's
        // whole content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InformationActivity_ViewBinding(InformationActivity target, View source) {
        this.target = target;

        target.ftBlack = Utils.findRequiredViewAsType(source, R.id.ftBlack, "field 'ftBlack'", FontIconView.class);
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rlHead, "field 'rlHead'", LinearLayout.class);
        // Each lookup throws an exception naming the quoted field when the id is absent or the
        // view is of another type, so any layout bound here must contain all seven ids.
        target.riHead = Utils.findRequiredViewAsType(source, R.id.riHead, "field 'riHead'", RadiusImageView.class);
        target.cetNName = Utils.findRequiredViewAsType(source, R.id.cetNName, "field 'cetNName'", ClearEditText.class);
        target.tvSubLogin = Utils.findRequiredViewAsType(source, R.id.tvSubLogin, "field 'tvSubLogin'", XUIAlphaTextView.class);
        target.llLoginMo = Utils.findRequiredViewAsType(source, R.id.llLoginMo, "field 'llLoginMo'", LinearLayout.class);
        target.tvJump = Utils.findRequiredViewAsType(source, R.id.tvJump, "field 'tvJump'", XUIAlphaTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InformationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ftBlack = null;
        target.rlHead = null;
        target.riHead = null;
        target.cetNName = null;
        target.tvSubLogin = null;
        target.llLoginMo = null;
        target.tvJump = null;
    }
}
