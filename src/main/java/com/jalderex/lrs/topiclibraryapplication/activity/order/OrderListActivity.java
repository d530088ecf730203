/*
 * Shows the signed-in user's orders as a paged list, 20 at a time, with status 2, fetched from
 * GETORDER and appended to an OrderListAdapter. getData reads the page counter, which the refresh
 * and load-more hooks set. It signs the paging parameters, posts them and parses the JSON reply
 * with Gson. The reply decides whether more pages remain and whether the content, empty or error
 * view shows. A user id of -1 sends the user to the login screen and closes this one.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.order;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.order.adapter.OrderListAdapter;
import com.jalderex.lrs.topiclibraryapplication.bean.OrderListBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.ListBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListActivity extends ListBaseActivity {

    /**
     * One-based page number, sent to the server as pi.
     */
    private int page=1;

    private int pageSize=20;

    @Override
    protected void initView() {
        setTitle(true,"我的订单");
        // A userId of -1 means no one is signed in, so the screen is replaced by the login screen.
        if (userId==-1){
            showToast("请先登录");
            openActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void listonRefresh(RefreshLayout refreshlayout, RecyclerView recyclerView) {
        // Restarting at page 1 also makes getData show the full loading view again.
        page=1;
    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshlayout, RecyclerView recyclerView) {
        // If the request for this page fails, the retry from the error view asks for the same
        // page, because page is not changed back.
        page++;
    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter adapter) {
        // Ignores the adapter passed in and always builds a fresh order adapter bound to the order
        // row layout.
        return new OrderListAdapter(R.layout.adapter_order_item,this);
    }

    @Override
    protected void loadData(BaseAdapter adapter) {
        getData();
    }

    private void getData() {
        Map<String,String > map=new TreeMap<>();
        map.put("pi",page+"");
        map.put("pz",pageSize+"");
        map.put("perid",userId+"");
        map.put("sta","2");
        // The token is computed before it is put in the map, so it is derived from pi, pz, perid
        // and sta in sorted key order.
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        // Only the first page shows the loading view. Later pages are appended without it.
        if (page==1)
            showLoading();
        HyrcHttpUtil.
                httpPost(
                        HttpApi.GETORDER,
                        map,
                        new CallBackUtil<OrderListBean>() {
                            @Override
                            public OrderListBean onParseResponse(Call call, Response response) {
                                // A body that cannot be read or parsed yields null, which
                                // onResponse turns into the error view. The exception is also
                                // reported to Bugly.
                                try {
                                    String res=response.body().string();
                                    Gson gson=new Gson();
                                    return gson.fromJson(res,OrderListBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CrashReport.postCatchedException(e);
                                    return null;
                                }
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {
                                showError(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getData();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(OrderListBean response) {
                                if (response!=null){
                                    // Any code other than 1, or an empty data list, shows the
                                    // empty view instead of appending.
                                    if (response.getCode()==1&& response.getData().size()>0){
                                        getAdapter().addData(response.getData());
                                        // Rounds the page count up. With count 45 and pageSize 20
                                        // this gives 2, then 3 because of the remainder of 5. On
                                        // page 3, load-more is switched off.
                                        int maxPage=response.getCount()/pageSize;
                                        if (response.getCount()%pageSize>0){
                                            maxPage+=1;
                                        }
                                        if (maxPage<=page){
                                            LoadMore(false);
                                        }else {
                                            LoadMore(true);
                                        }
                                        showContent();
                                    }else {
                                        showEmpty();
                                    }
                                }else {
                                    showError(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getData();
                                        }
                                    });
                                }
                            }
                        });
    }

    @Override
    public void initData() {
        super.initData();
        // Gives this screen a white status bar with dark icons and keeps the content clear of the
        // system bars.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1f)
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
    }
}
