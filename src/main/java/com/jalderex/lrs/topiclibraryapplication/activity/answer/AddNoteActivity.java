/*
 * A note-entry screen: loadView supplies its layout, initView sets the title and makes the
 * activity the save button's click handler, and initData gives it a white status bar with dark
 * icons. Pressing save with no text shows a prompt and keeps the screen open; otherwise the screen
 * closes.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer;

import android.view.View;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.xuexiang.xui.widget.alpha.XUIAlphaButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

public class AddNoteActivity extends HyrcBaseActivity implements View.OnClickListener {
    @BindView(R.id.xuiASave)
    XUIAlphaButton xuiAlphaButton;

    @BindView(R.id.metHjqk)
    MultiLineEditText metNote;

    @Override
    protected int loadView() {
        return R.layout.activity_add_node;
    }

    @Override
    protected void initView() {
        setTitle(true, "添加笔记");
        xuiAlphaButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).statusBarDarkFont(true, 1.0f).statusBarColorTransformEnable(false).statusBarColor(R.color.white).fitsSystemWindows(true).init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xuiASave:
                // Whitespace-only text counts as filled, because nothing trims the text before
                // isEmpty is checked.
                if (metNote.getEditText().getText().toString().isEmpty()) {
                    showToast("请填内容");
                    return;
                }
                finish();
                break;
        }
    }


}
