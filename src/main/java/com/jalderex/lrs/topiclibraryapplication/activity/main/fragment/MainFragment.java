/*
 * Builds a screen with a search entry and a two-page pager of TopItemFragment lists under a tab
 * strip. init wires both the search row and the search field to open SearchTopLibActivity, then
 * defers getData through ThreadUtils.timeLapse. getData creates the pages, sets the adapter,
 * builds the tab strip and tracks the selected page in pageIndex. The pager has no adapter and the
 * indicator no navigator until that deferred call runs.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTopLibActivity;
import com.prilavio.hyrc_base.activity.base.LazyLoadingFragment;
import com.prilavio.hyrc_base.activity.base.MyFragmentPagerAdapter;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.edittext.ClearEditText;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainFragment extends LazyLoadingFragment {

    /**
     * Tab titles; the adapter and the navigator both read this array, so its length must match the
     * two pages built in getData.
     */
    private String[] titles = {"免费题库", "付费题库"};
    private List<Fragment> mList;

    @BindView(R.id.orderMagic)
    MagicIndicator orderMagic;
    @BindView(R.id.orderViewpager)
    ViewPager orderViewpager;
    @BindView(R.id.etSearch)
    ClearEditText etSearch;
    @BindView(R.id.llSearch)
    XUIAlphaLinearLayout llSearch;

    /**
     * Index of the selected page; starts at 0, the pager's first page, and changes only in
     * onPageSelected.
     */
    private int pageIndex = 0;

    @Override
    protected int getLayRes() {
        return R.layout.fragment_main;
    }


    @Override
    protected void onInvisibleToUser() {

    }
    @Override
    protected boolean onFirstVisibleToUser() {
        return true;
    }
    @Override
    protected void onVisibleToUser() {

    }

    /**
     * Both the search field and its row open the search screen on click. Page setup is handed to
     * ThreadUtils.timeLapse with argument 1 and runs inside its callback.
     */
    @Override
    protected void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchTopLibActivity.class);
            }
        });
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchTopLibActivity.class);
            }
        });
        ThreadUtils.timeLapse(1, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                getData();
            }
        });

    }

    /**
     * Each TopItemFragment's constructor argument is its tab index, matching titles. The adapter
     * is set first, then the tab strip is built and bound to this pager. Each call creates a fresh
     * set of fragments and a new adapter.
     */
    private void getData() {
        mList = new ArrayList<>();
        mList.add(new TopItemFragment(0));
        mList.add(new TopItemFragment(1));
        FragmentManager fragmentManager = getChildFragmentManager();
        orderViewpager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, mList, titles));

        initMagicIndicator();
        orderViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Same tab-strip setup as the home screen's: adjust mode spreads the two titles across the
     * width, a title click selects its page, and bind keeps the 50 dp line in step with swipes.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                // The dimension is already resolved to pixels, so it is applied with
                // COMPLEX_UNIT_PX to avoid scaling it twice.
                float textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                simplePagerTitleView.setAlpha(1f);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimaryDark));
                simplePagerTitleView.setOnClickListener(v -> orderViewpager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setColors(getResources().getColor(R.color.colorPrimaryDark));
                return indicator;
            }
        });
        orderMagic.setNavigator(commonNavigator);
        ViewPagerHelper.bind(orderMagic, orderViewpager);
    }

}
