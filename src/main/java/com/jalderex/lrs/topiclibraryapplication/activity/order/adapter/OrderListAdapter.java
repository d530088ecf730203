/*
 * Fills each order row with the order number, the TKNAME value, the amount after a yuan sign, and
 * a payment time. The time is formatted as yyyy-MM-dd HH:mm:ss from the number inside PAYTIME's
 * parentheses.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.order.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.bean.OrderListBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.utils.time.DateUtil;

public class OrderListAdapter extends BaseAdapter<OrderListBean.DataDTO> {
    public OrderListAdapter(int layoutResId, Context context) {
        super(layoutResId, context);
    }

    @Override
    protected void itemInit(BaseViewHolder helper, OrderListBean.DataDTO item) {

        //订单编号
        helper.setText(R.id.tvOrderId,""+item.getORDERNUM());
        //题库名称
        helper.setText(R.id.tvOrderTitle,item.getTKNAME());
        //付款金额
        helper.setText(R.id.tvPrice,"￥"+item.getORDERMONEY());
        //支付时间
        if (item.getPAYTIME()!=null&&!item.getPAYTIME().isEmpty()){
            // Takes the digits between the first "(" and the first ")". For text such as a(1234)b,
            // substring returns 1234, which is parsed as a long.
            long stampTime= Long.parseLong(
                    item.getPAYTIME().substring(
                            item.getPAYTIME().indexOf("(")+1,
                            item.getPAYTIME().indexOf(")")));
            helper.setText(R.id.tvTime,
                    DateUtil.getDateToString(stampTime,"yyyy-MM-dd HH:mm:ss"));
        }else {
            // Rows are reused, so a missing or empty PAYTIME must clear the text, or an earlier
            // order's time would remain.
            helper.setText(R.id.tvTime,"");
        }

    }
}
