/*
 * Binds LoginActivity's annotated view fields to the views under a root and clears them again. The
 * two-argument constructor looks up each id and casts it to its field's type. unbind nulls every
 * field and the stored target, so a second call throws because target is already null.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.hyrcloginmodule.R;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xui.widget.edittext.PasswordEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view is the root of the whole window, so ids anywhere in the activity's
        // content are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field when the id is
        // missing under source or the view has another type. A layout that drops any of these
        // eight ids therefore fails as soon as it is bound.
        target.ftBlack = Utils.findRequiredViewAsType(source, R.id.ftBlack, "field 'ftBlack'", FontIconView.class);
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rlHead, "field 'rlHead'", LinearLayout.class);
        target.cetPhone = Utils.findRequiredViewAsType(source, R.id.cetPhone, "field 'cetPhone'", ClearEditText.class);
        target.petPassword = Utils.findRequiredViewAsType(source, R.id.petPassword, "field 'petPassword'", PasswordEditText.class);
        target.tvSubLogin = Utils.findRequiredViewAsType(source, R.id.tvSubLogin, "field 'tvSubLogin'", XUIAlphaTextView.class);
        target.llLoginMo = Utils.findRequiredViewAsType(source, R.id.llLoginMo, "field 'llLoginMo'", LinearLayout.class);
        target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tvRegister, "field 'tvRegister'", TextView.class);
        target.tvFindPwd = Utils.findRequiredViewAsType(source, R.id.tvFindPwd, "field 'tvFindPwd'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ftBlack = null;
        target.rlHead = null;
        target.cetPhone = null;
        target.petPassword = null;
        target.tvSubLogin = null;
        target.llLoginMo = null;
        target.tvRegister = null;
        target.tvFindPwd = null;
    }
}
