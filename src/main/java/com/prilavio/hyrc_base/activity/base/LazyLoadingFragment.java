/*
 * Fragment base that inflates and binds its layout, then maps resume and pause to visible and
 * invisible callbacks. A first-visible hook runs again on each resume until it returns true.
 */
package com.prilavio.hyrc_base.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * 懒加载 Fragment：加载 getLayRes() 布局并绑定 ButterKnife 后调用 init(...)。
 * 在 MyFragmentPagerAdapter 中只有当前页处于 resumed 状态，所以每次成为当前显示的页面时
 * 调用 onVisibleToUser()，离开时调用 onInvisibleToUser()；onFirstVisibleToUser() 在视图创建后
 * 第一次显示时调用，返回 false 时下次显示再调用一次。
 * 视图销毁时不解除绑定：请求回调晚于视图销毁到达时，字段仍指向原来的（已移除的）控件。
 */
public abstract class LazyLoadingFragment extends Fragment {

    private boolean firstVisibleDone = false;
    private boolean visibleToUser = false;

    protected abstract int getLayRes();

    protected abstract void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract boolean onFirstVisibleToUser();

    protected abstract void onVisibleToUser();

    protected abstract void onInvisibleToUser();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayRes(), container, false);
        ButterKnife.bind(this, view);
        // The flag is reset each time the view is created, so a recreated view gets its
        // first-visible call again.
        firstVisibleDone = false;
        init(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
        if (!firstVisibleDone) {
            // When the hook returns false, the flag stays false and the next onResume calls it
            // again. onVisibleToUser runs after it on every resume, the first one included.
            firstVisibleDone = onFirstVisibleToUser();
        }
        onVisibleToUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard pairs each onInvisibleToUser with an earlier onVisibleToUser, so a pause with
        // no resume before it does nothing.
        if (visibleToUser) {
            visibleToUser = false;
            onInvisibleToUser();
        }
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
