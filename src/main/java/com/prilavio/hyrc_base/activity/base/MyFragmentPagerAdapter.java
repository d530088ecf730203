/*
 * Pager adapter over a fixed list of fragments: position i returns element i, and the page count
 * is the list size.
 */
package com.prilavio.hyrc_base.activity.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 页面适配器（标题由宿主页面的 MagicIndicator 显示，titles 参数不使用）。只有当前页进入 resumed 状态，
 * LazyLoadingFragment 据此得知自己是否正在显示。
 * 离开缓存范围的页面不销毁视图：各页在创建视图时注册 EventBus、在 onDestroy 才注销，视图不能重建。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behavior, fragments off the current page are held at STARTED, and only the
        // current page reaches onResume.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        this(fm, fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Because super is not called, the base class never detaches the fragment when its page leaves
     * the cache range.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }
}
