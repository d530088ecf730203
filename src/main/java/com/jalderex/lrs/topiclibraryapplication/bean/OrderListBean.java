/*
 * Parsed order list reply: a code, the count and one read-only DataDTO per order.
 */
package com.jalderex.lrs.topiclibraryapplication.bean;

import java.util.List;

/**
 * GETORDER 的返回：订单列表
 */
public class OrderListBean {

    private int code;
    private int count;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        //订单编号
        private String ORDERNUM;
        //题库名称
        private String TKNAME;
        //付款金额
        private float ORDERMONEY;
        //支付时间，形如 /Date(1595300423980)/
        private String PAYTIME;

        public String getORDERNUM() {
            return ORDERNUM;
        }

        public String getTKNAME() {
            return TKNAME;
        }

        /**
         * A float, so an amount such as 19.9 is stored only approximately, which matters if
         * amounts are added up or compared.
         */
        public float getORDERMONEY() {
            return ORDERMONEY;
        }

        public String getPAYTIME() {
            return PAYTIME;
        }
    }
}
