/*
 * Shows one page-by-page list of the signed-in user's items for a given menu type, fetched with an
 * HTTP POST and appended to a MyTopItemAdapter. The page counter is reset to 1 by refresh, onRef
 * and EventBus messages, and increased by load-more. Each response decides whether more pages
 * exist and tells the owning HomeFragment to resize for this type. The fragment registers with
 * EventBus in initView and unregisters in onDestroy; a collection or purchase message reloads the
 * list from page one.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.adapter.MyTopItemAdapter;
import com.jalderex.lrs.topiclibraryapplication.bean.TopListBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.activity.base.ListBaseFragment;
import com.prilavio.hyrc_base.bean.MessageBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyTopFragment extends ListBaseFragment {


    /**
     * Page numbers start at 1; this value is sent as "pi" and compared with the page count to stop
     * load-more.
     */
    private int pi=1;//第几页
    private int pz=20;//页面大小
    /**
     * Sent to the server as "tp" and passed back to HomeFragment.resetHeight.
     */
    private int type=0;
    private HomeFragment hf;

    /**
     * type:菜单编号
     * **/
    public MyTopFragment(int type,HomeFragment hf){
        this.type=type;
        this.hf=hf;
    }

    @Override
    protected void initView() {
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void listonRefresh(RefreshLayout refreshlayout, RecyclerView recyclerView) {
        // Only moves the page counter back to 1; the request itself is sent by getDataList.
        pi=1;
    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshlayout, RecyclerView recyclerView) {
        pi++;
    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter oldAdapter) {
        return new MyTopItemAdapter(R.layout.adapter_my_top_item,getActivity());
    }

    @Override
    protected void loadData(BaseAdapter baseAdapter) {
            // When signed out (userId -1) or when there is no adapter, no request is sent and the
            // list is left unchanged.
            if (HyrcBaseActivity.userId != -1 && baseAdapter != null) {
                getDataList(baseAdapter);
            }
    }

    private void getDataList(BaseAdapter baseAdapter) {
        // The full-screen loading view appears only for the first page, not while loading more.
        if(pi==1){
            showLoading(1);
        }
        Map map=new TreeMap<>();
        map.put("pi",""+pi);
        map.put("pz",""+pz);
        map.put("tname","");
        map.put("tp",""+type);
        map.put("perid",""+HyrcBaseActivity.userId);
        // The token is computed from the five entries already in the TreeMap, whose keys stay
        // sorted by name, and only then added to the map.
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.GETMYTKLIST, map, new CallBackUtil<TopListBean>() {

            @Override
            public TopListBean onParseResponse(Call call, Response response) {

                try {
                    String data = response.body().string();
                    return new Gson().fromJson(data, TopListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read or parse failure is reported to Bugly and yields null, which
                    // onResponse handles as an error.
                    CrashReport.postCatchedException(e);
                }
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // On failure the retry calls getDataList again with the current page, without the
                // sign-in check in loadData.
                hf.resetHeight(type);
                showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataList(getAdapter());
                    }
                },1);
            }

            @Override
            public void onResponse(TopListBean response) {
                // Only a non-null response with code 1 counts as success; anything else shows the
                // error view, whose retry goes through loadData.
                if (response!=null&&response.getCode()==1) {
                    if(response.getData()!=null&&response.getData().size()>0) {
                        baseAdapter.addData(response.getData());
                        showContent();
                        // The page count is the total divided by the page size, rounded up. For
                        // example, a count of 45 with pz 20 gives 2 remainder 5, so 3 pages:
                        // load-more stays on at pi 2 and turns off at pi 3.
                        int hasCount=response.getCount()/pz;
                        if(response.getCount()%pz>0){hasCount++;}
                        if(hasCount<=pi){
                            LoadMore(false);
                        }else{
                            LoadMore(true);
                        }
                        hf.resetHeight(type);
                    }else{

                        // An empty data list shows the empty state, and resetHeight is not called
                        // on this path.
                        showEmpty(1);
                    }
                } else {
                    showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(getAdapter());
                        }
                    },1);
                }
            }
        });
    }

    @Override
    protected int getLayRes() {
        return R.layout.fragment_my_top;
    }

    /**
     * 到第一页刷新页面
     * */
    public void onRef() {
        // Does nothing until the adapter exists; otherwise it clears the shown items and reloads
        // page one through loadData, which keeps the sign-in check.
        if(getAdapter()!=null) {
            pi=1;
            clearDatas();
            loadData(getAdapter());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public RecyclerView getListView(){
        return getRecyclerView();
    }

    @Subscribe
    public void logMessage(MessageBean messageBean){
        // COLLSTATETRUE, COLLSTATEFALSE and buySuccess reload from page one; every other id,
        // including 0, is ignored.
        if(messageBean.getId()==HttpApi.COLLSTATEFALSE||messageBean.getId()==HttpApi.COLLSTATETRUE){
            pi=1;
            clearDatas();
            getDataList(getAdapter());
        }else if(messageBean.getId()==HttpApi.buySuccess){
            pi=1;
            clearDatas();
            getDataList(getAdapter());
        }
    }
}
