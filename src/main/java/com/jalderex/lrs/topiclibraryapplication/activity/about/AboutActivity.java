/*
 * Shows an About screen whose title is set in initView and whose version line is filled in
 * initData. initData styles the status bar white with dark icons, then writes the installed
 * version name into tvVersion.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.about;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.utils.PackageUtils.PackageManager;

public class AboutActivity extends HyrcBaseActivity {

    @BindView(R.id.ivChange)
    ImageView ivChange;
    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @Override
    protected int loadView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setTitle(true, "关于应用");
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1f)
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
        // Any exception from the version lookup is swallowed, leaving tvVersion with the text the
        // layout gives it.
        try {
            tvVersion.setText("Version " + PackageManager.getInstance().versionName(this));
        } catch (Exception e) {
        }
    }
}
