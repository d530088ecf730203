package com.jalderex.lrs.topiclibraryapplication.activity.notice;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.adapter.NoticeAdapter;
import com.jalderex.lrs.topiclibraryapplication.bean.NoticeBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.ListBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoticeListActivity extends ListBaseActivity {

    private int page = 1;
    private int limit = 10;
    private String title = "";

    @Override
    public void setAutoLoadMore() {
        setAutoLoad(true);
    }

    @Override
    protected void initView() {
        setTitle(true, "消息中心", getResources().getString(R.string.iconicon_search), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(NoticeSearchListActivity.class);
            }
        });
        getRecyclerView().addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        int small = getResources().getDimensionPixelSize(R.dimen.dp_10);
        getRecyclerView().setPadding(small, 0, small, 0);
        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.white));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void listonRefresh(RefreshLayout refreshLayout, RecyclerView recyclerView) {
        page = 1;
    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshLayout, RecyclerView recyclerView) {
        page = page + 1;
    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter baseAdapter) {
        return new NoticeAdapter(R.layout.notice_adapter_item, this, 1);
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1.0f)
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
    }

    @Override
    protected void loadData(BaseAdapter adapter) {
        if (page == 1) {
            showLoading();
        }
        String bean = "{\n" +
                "    \"code\":0,\n" +
                "    \"msg\":null,\n" +
                "    \"count\":12,\n" +
                "    \"totalPage\":2,\n" +
                "    \"data\":[\n" +
                "        {\n" +
                "            \"ID\":66,\n" +
                "            \"TZID\":68,\n" +
                "            \"GETID\":0,\n" +
                "            \"ISREAD\":0,\n" +
                "            \"UTYPE\":5,\n" +
                "            \"GETTIME\":\"/Date(1595300423980)/\",\n" +
                "            \"TZTITLE\":\"新版本上线通知\",\n" +
                "            \"HM\":\"100000\",\n" +
                "            \"TZCONTENT\":null,\n" +
                "            \"CTIME\":\"/Date(1595300470010)/\",\n" +
                "            \"VITME\":\"/Date(-62135596800000)/\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"PageNum\":0,\n" +
                "    \"PageSize\":0,\n" +
                "    \"sum\":null\n" +
                "}";
        NoticeBean bean2 = new Gson().fromJson(bean, NoticeBean.class);
        if (bean2 != null && bean2.getData() != null && bean2.getData().size() > 0) {
            adapter.addData(bean2.getData());
            showContent();
            if (page == bean2.getTotalPage()) {
                LoadMore(false);
            } else {
                LoadMore(true);
            }
        } else {
            showEmpty();
        }
    }

    @Subscribe
    public void logMessage(final MessageBean messageBean) {
        if (messageBean.getId() == 676 && getAdapter() != null) {
            final List<NoticeBean.DataBean> data = getAdapter().getData();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (messageBean.getText().equals(data.get(i).getTZID() + "")) {
                        data.get(i).setISREAD(1);
                        getAdapter().notifyItemChanged(i);
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
