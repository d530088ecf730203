/*
 * Builds the home screen. It shows a banner of four bundled images with captions, a three-page
 * pager of MyTopFragment lists under a tab strip, a continue-answering panel, and a login prompt
 * for signed-out users. init sets up the banner, pager and tab strip. Then onRef reads the stored
 * user id into HyrcBaseActivity.userId, and initLoginState picks between the logged-in views and
 * the prompt. Each onVisibleToUser call runs getProgress, which posts the stored topic id and user
 * id to the progress endpoint. A successful reply is kept in pbData and drawn by initProgressUI,
 * and clicking the panel opens AnswerActivity with the topId that getProgress stored.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.ProgressBean;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.activity.base.LazyLoadingFragment;
import com.prilavio.hyrc_base.activity.base.MyFragmentPagerAdapter;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;
import com.xuexiang.xui.widget.banner.widget.banner.SimpleImageBanner;
import com.xuexiang.xui.widget.banner.widget.banner.base.BaseBanner;
import com.xuexiang.xui.widget.statelayout.CustomStateOptions;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 主页面
 */

public class HomeFragment extends LazyLoadingFragment implements View.OnClickListener {

    /**
     * Image carousel; initBanner fills it from bannerItemList and starts it scrolling.
     */
    @BindView(R.id.imageBanner)
    SimpleImageBanner bl_horizontal;
    /**
     * Built by initBanner with one item per bundled image, in banner order.
     */
    List<BannerItem> bannerItemList;
    @BindView(R.id.llBanner)
    LinearLayout llBanner;
    /**
     * Outer scroll container, reset to the top whenever the pager changes page.
     */
    @BindView(R.id.nsView)
    LinearLayout nsView;

    /**
     * Continue-answering button; onClick opens AnswerActivity only once both pbData and topId are
     * set.
     */
    @BindView(R.id.llGoOn)
    XUIAlphaLinearLayout llGoOn;

    /**
     * Shown only when logged out; clicking it or its custom-state button opens LoginActivity.
     */
    @BindView(R.id.slView)
    StatefulLayout slView;
    /**
     * Progress panel. initProgressUI makes it visible. It is hidden when the progress request
     * fails, when the reply is not a success, or when the button is clicked with nothing loaded.
     */
    @BindView(R.id.clProgress)
    ConstraintLayout clProgress;
    @BindView(R.id.tvGoOnTitle)
    TextView tvGoOnTitle;
    @BindView(R.id.pbView)
    ProgressBar pbView;
    @BindView(R.id.tvGoOnNumber)
    TextView tvGoOnNumber;

    /**
     * Tab titles, in the same order as the MyTopFragment pages 0, 1 and 2 built in initPager; the
     * adapter and the tab strip both read this array, so its length must match pageList.
     */
    private String[] titles = {"我的题库",  "收藏题库", "购买题库"};

    @BindView(R.id.orderMagic)
    MagicIndicator orderMagic;
    @BindView(R.id.orderViewpager)
    ViewPager orderViewpager;

    /**
     * Child pages of the pager; initLoginState walks this list to refresh the non-hidden pages.
     */
    private List<Fragment> pageList;

    /**
     * Last successful progress reply (code 1); null until one arrives, and only ever replaced by a
     * newer success, never cleared.
     */
    ProgressBean pbData = null;
    @BindView(R.id.mExpressContainer)
    RelativeLayout mExpressContainer;

    @Override
    protected int getLayRes() {
        return R.layout.fragment_home;
    }

    /**
     * Refreshes progress on every visible callback, so a topic id stored while the screen was away
     * is picked up.
     */
    @Override
    protected void onVisibleToUser() {
        getProgress();
    }

    @Override
    protected void onInvisibleToUser() {

    }

    /**
     * initPager must run before onRef, because initLoginState refreshes the pages in pageList and
     * would skip them while the list is still null; the tab strip is bound after the pager has its
     * adapter.
     */
    @Override
    protected void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initBanner();
        initPager();
        initMagicIndicator();

        onRef();

        llGoOn.setOnClickListener(this);
        slView.setOnClickListener(this);
    }

    /**
     * Converts pixels to density-independent pixels, adding 0.5 so the int cast rounds to nearest:
     * 100 px at density 1.5 gives 66.67 + 0.5 = 67.17, returned as 67.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean onFirstVisibleToUser() {

        return true;
    }

    /**
     * Each MyTopFragment's first constructor argument is its tab index, matching titles; the pages
     * are handed to the child FragmentManager through MyFragmentPagerAdapter.
     */
    private void initPager() {
        pageList = new ArrayList<>();
        MyTopFragment myFragment = new MyTopFragment(0, this);
        MyTopFragment collectedFragment = new MyTopFragment(1, this);
        MyTopFragment boughtFragment = new MyTopFragment(2, this);
        pageList.add(myFragment);
        pageList.add(collectedFragment);
        pageList.add(boughtFragment);
        FragmentManager fragmentManager = getChildFragmentManager();
        orderViewpager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, pageList, titles));

        orderViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets the outer scroll so a newly selected page starts at its top rather than
                // at the previous page's offset.
                nsView.scrollTo(0, 0);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * bannerList and taskList are parallel lists: item i pairs image i with caption i, so both
     * must grow together or taskList.get(i) fails in the loop.
     */
    private void initBanner() {
        bannerItemList=new ArrayList<>();
        List bannerList = new ArrayList<>();
        List taskList=new ArrayList<>();
        bannerList.add(getResourcesUri(R.drawable.banner01));
        taskList.add("免费题库，一键答题");
        bannerList.add(getResourcesUri(R.drawable.banner02));
        taskList.add("祝你乘风破浪");
        bannerList.add(getResourcesUri(R.drawable.banner03));
        taskList.add("经典题型，热门搜索");
        bannerList.add(getResourcesUri(R.drawable.banner04));
        taskList.add("实战训练，快速提升");

        for (int i = 0; i < bannerList.size(); i++) {
            BannerItem bannerItem=new BannerItem();
            bannerItem.setImgUrl((String) bannerList.get(i));
            bannerItem.setTitle((String) taskList.get(i));
            bannerItemList.add(bannerItem);
        }

        SimpleImageBanner banner=bl_horizontal.setSource(bannerItemList);
        banner.setOnItemClickListener(new BaseBanner.OnItemClickListener<BannerItem>() {
            @Override
            public void onItemClick(View view, BannerItem bannerItem, int position) {

            }
        }).startScroll();
        bl_horizontal.setColorDrawable(getActivity().getResources().getDrawable(R.drawable.ic_def_banner));
    }

    private String getResourcesUri(@DrawableRes int id) {
        Resources resources =getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);
        return uriPath;
    }


    /**
     * Tab strip for the pager. Adjust mode spreads the titles across the full width, a title click
     * moves the pager, and ViewPagerHelper.bind keeps the highlighted tab and line in step with
     * swipes.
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
                // The dimension is already resolved to pixels here, so it is applied with
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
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
                // MODE_EXACTLY draws the line at the fixed 50 dp width set below instead of
                // following the title's width.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGoOn:
                // Without a loaded reply or a stored topic id there is nothing to resume, so the
                // panel is hidden instead of opening the answer screen.
                if (pbData == null || topId == -1) {
                    clProgress.setVisibility(View.GONE);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("topId", topId);
                // order and type are both sent as -1; only topId varies between launches.
                bundle.putInt("order", -1);
                bundle.putInt("type", -1);
                openActivity(AnswerActivity.class, bundle);
                break;
            case R.id.slView:
                openActivity(LoginActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Re-reads the stored user id into the shared static HyrcBaseActivity.userId, where -1 (the
     * default when nothing is stored) means signed out, then updates the views to match.
     */
    public void onRef() {
        HyrcBaseActivity.userId = SharedPreferencesHelper.getPrefInt("userId", -1);
        initLoginState();
    }

    /**
     * Topic id for the continue panel, -1 when none is stored; set only by getProgress and checked
     * by onClick.
     */
    int topId = -1;

    /**
     * Returns early when no topic id is stored. The params go in a TreeMap so their keys iterate
     * in sorted order (perid, tkid) for the MD5 token; token is added last, so only those two
     * entries are present when it is computed.
     */
    private void getProgress() {
        topId = SharedPreferencesHelper.getPrefInt("topicId", -1);
        if (topId == -1) {
            return;
        }
        Map<String, String> params = new TreeMap<>();
        params.put("tkid", topId + "");
        params.put("perid", HyrcBaseActivity.userId + "");
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        HyrcHttpUtil.httpPost(HttpApi.GETJD, params, new CallBackUtil<ProgressBean>() {
            @Override
            public ProgressBean onParseResponse(Call call, Response response) {
                // Any read or parse error yields null, which onResponse handles the same way as a
                // non-success code.
                try {
                    String str = response.body().string();
                    return new Gson().fromJson(str, ProgressBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                clProgress.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(ProgressBean response) {

                // Only code 1 counts as success; anything else, including a null parse, hides the
                // panel and keeps any earlier pbData.
                if (response != null && response.getCode() == 1) {
                    pbData = response;
                    initProgressUI();
                } else {
                    clProgress.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * JD is shown as JD + 1 against TKNUM: with JD 4 and TKNUM 20, the bar's max is 20, its
     * progress is 5, and the label reads (5/20).
     */
    private void initProgressUI() {
        try {
            if (pbData == null) {
                return;
            }
            tvGoOnTitle.setText(pbData.getData().getTKNAME());
            pbView.setMax(pbData.getData().getTKNUM());
            pbView.setProgress(pbData.getData().getJD() + 1);
            tvGoOnNumber.setText("继续做题" + "（" + (pbData.getData().getJD() + 1) + "/" + pbData.getData().getTKNUM() + "）");
            clProgress.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

    }

    /**
     * When logged in (userId is not -1), shows the pager, tabs and continue button, hides the
     * prompt, and refreshes each non-hidden page. It then calls autoLogin and onCheckVersion on
     * the host, which must be a MainActivity or the cast throws. When logged out, it does the
     * reverse and shows a custom state with a login button.
     */
    private void initLoginState() {
        if (HyrcBaseActivity.userId != -1) {
            initProgress();
            orderViewpager.setVisibility(View.VISIBLE);
            orderMagic.setVisibility(View.VISIBLE);
            llGoOn.setVisibility(View.VISIBLE);
            slView.setVisibility(View.GONE);
            if (pageList != null && pageList.size() > 0) {
                for (int i = 0; i < pageList.size(); i++) {
                    if (!pageList.get(i).isHidden()) {
                        ((MyTopFragment) pageList.get(i)).onRef();
                    }
                }
            }

            ((MainActivity) getContext()).autoLogin();
            ((MainActivity) getContext()).onCheckVersion();
        } else {
            orderViewpager.setVisibility(View.GONE);
            orderMagic.setVisibility(View.GONE);
            llGoOn.setVisibility(View.GONE);
            slView.setVisibility(View.VISIBLE);
            CustomStateOptions options = new CustomStateOptions();
            options.image(R.drawable.no_login);
            options.buttonText("立即登录");
            options.buttonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(LoginActivity.class);
                }
            });
            // When present, the state layout's inner container is set 100 px from the top and
            // centred horizontally before the custom state is shown.
            LinearLayout linearLayout = slView.findViewById(R.id.stContainer);
            if (linearLayout != null) {
                linearLayout.setPadding(0, 100, 0, 0);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            slView.showCustom(options);
        }
    }

    public void resetHeight(int height) {
        try {
            ViewPager vp = orderViewpager;
        } catch (Exception e) {

        }
    }

    private void initProgress() {
    }

}
