/*
 * Shows a question bank's purchase page. After a login check it posts a signed request for the
 * bank's details, parses the JSON reply into PracticeBean and fills in the name, question count,
 * update time, price and a per-type breakdown. A StatefulLayout shows loading, then either the
 * content or an error view whose click repeats the request. The loaded bean is kept in itemData,
 * and the buy button later reads the price from it for PayActivity; the preview link opens
 * AnswerActivity in preview mode for the same bank.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.pay.PayActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.PracticeBean;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.activity.ActivityUtils;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.time.DateUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

public class BuyTopActivity extends HyrcBaseActivity implements View.OnClickListener{
    @BindView(R.id.bvBuy)
    ButtonView bvBuy;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.sfView)
    StatefulLayout sfView;
    @BindView(R.id.tvTopName)
    TextView tvTopName;
    @BindView(R.id.tvTopNum)
    TextView tvTopNum;
    @BindView(R.id.tvDateTime)
    TextView tvDateTime;
    @BindView(R.id.tvPreview) //查看预览
            TextView tvPreview;

    @BindView(R.id.tvTopText)
    TextView tvTopText;

    /**
     * Read from the launching intent's extras under "topId"; if the read throws, the exception is
     * ignored and the field stays at its default of 0.
     */
    private int topId;
    private PracticeBean itemData;

    /**
     * Indexed by TTYPE - 1: types 1 to 5 give single choice, multiple choice, true/false, fill-in
     * and short answer, and every higher type up to the array length shows as other.
     */
    private  String[] types=new String[]{"单选题","多选题", "判断题", "填空题",
            "简答题", "其他题","其他题","其他题","其他题","其他题","其他题","其他题","其他题"
            ,"其他题","其他题","其他题","其他题","其他题","其他题","其他题","其他题"
            ,"其他题","其他题","其他题","其他题","其他题","其他题","其他题","其他题"};
    @Override
    protected void initView() {
        // userId comes from the base activity; -1 means no user is logged in, so the login screen
        // opens and this page closes.
        if (userId==-1) {
            openActivity(LoginActivity.class);
            showToast("请先登录");
            finish();
            return;
        }
        try {
            topId=getIntent().getExtras().getInt("topId");
        }catch (Exception e){

        }
        if (topId==-1) {
            showToast("数据异常");
            finish();
            return;
        }
        setTitle(true,"题库购买");
        bvBuy.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        getData();
    }

    private void getData(){
        sfView.showLoading();
        // A TreeMap keeps the keys in sorted order for the signing step, and the token is added
        // last so it is computed only over tkid and Perid.
        Map<String, Object> params = new TreeMap<>();
        params.put("tkid",""+topId);
        params.put("Perid",""+userId);
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        // Parsing runs in onParseResponse and its result goes to onResponse; a null result there
        // means the body could not be read or parsed.
        HyrcHttpUtil.httpPost(HttpApi.TIINFO, params, new CallBackUtil<PracticeBean>() {
            @Override
            public PracticeBean onParseResponse(Call call, Response response) {
                try{
                    String json=response.body().string();
                    return new Gson().fromJson(json,PracticeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures are reported to Bugly as caught exceptions and turned into
                    // null, which onResponse shows as an error.
                    CrashReport.postCatchedException(e);
                }
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                sfView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(PracticeBean bean) {
                // Any code other than 1 counts as a failed lookup and offers a retry.
                if (bean==null||bean.getCode()!=1){
                    sfView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                    return;
                }
                itemData=bean;
                initUI();
            }
        });
    }

    private void initUI() {
        // Covers a reply that parsed but carried no TKINFO block.
        if (itemData==null||itemData.getTKINFO()==null){
            sfView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
            return;
        }
        tvTopName.setText(itemData.getTKINFO().getTKNAME());
        tvTopNum.setText("题数："+ itemData.getTKINFO().getTNUM()+"道");
        if (itemData.getTKINFO().getCTIME()!=null&&!itemData.getTKINFO().getCTIME().isEmpty()){
            // The timestamp is taken as the digits between the first "(" and the first ")" of
            // CTIME; for example "x(1500)y" yields 1500, which DateUtil then formats.
            String times= DateUtil.getDateToString(Long.parseLong(itemData.getTKINFO().
                    getCTIME().substring(itemData.getTKINFO().
                            getCTIME().indexOf("(")+1,
                    itemData.getTKINFO().getCTIME().indexOf(")"))),"yyyy-MM-dd HH:mm");
            tvDateTime.setText("更新时间："+times);
        }else {
            tvDateTime.setText("更新时间：暂无");
        }
        tvMoney.setText(""+itemData.getTKINFO().getTMONEY());
        String text="";
        // Builds one line per type entry; an entry with TTYPE 2 and TNUM 5 adds "多选题5道题".
        for (int i=0;i<itemData.getTitp().size();i++){
            text+=types[itemData.getTitp().get(i).getTTYPE()-1]+itemData.getTitp().get(i).getTNUM()+"道题\n";
        }
        tvTopText.setText(text);
        sfView.showContent();
    }

    @Override
    protected void initData() {
        // Gives a white status bar with dark icons and fits the layout below the system bars.
        ImmersionBar.with(this).
                statusBarDarkFont(true,1f)
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
    }

    @Override
    protected int loadView() {
        return R.layout.activity_buy_top;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bvBuy:
                // Login is checked again here because the purchase needs a user id.
                if (userId==-1){ //无用户id
                    showToast("请先登录");
                    openActivity(LoginActivity.class);
                    finish();
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putInt("topId", topId);
                // The price comes from the loaded itemData, so this branch relies on getData
                // having succeeded.
                bundle.putFloat("money",itemData.getTKINFO().getTMONEY());
                // Registers this activity in the shared ActivityUtils under the key
                // "OnlinePayActivity" before the pay screen opens.
                ActivityUtils.getInstance().addActivity("OnlinePayActivity",this);
                openActivity(PayActivity.class,bundle);
                break;
            case R.id.tvPreview: //查看题目预览
                Bundle b = new Bundle(); // 创建参数对象
                b.putInt("topId", topId); // 存入题库id
                b.putInt("order", 1); // 题目顺序标识
                b.putInt("type", -1); // 题目类型标识（-1：全部）
                b.putInt("preview", 1); //标识为预览
                openActivity(AnswerActivity.class,b);
                break;
        }
    }
}
