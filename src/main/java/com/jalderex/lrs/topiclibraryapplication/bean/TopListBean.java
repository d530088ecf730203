/*
 * Parsed list of question banks: a code, a count and one DataDTO per bank with its TID, name,
 * question count TNUM, SHOUC, the ISSC, ISSF and ISBUY flags and the price TMONEY.
 */
package com.jalderex.lrs.topiclibraryapplication.bean;

import java.util.List;

/**
 * 题库列表（GETTKLIST、GETMYTKLIST、GETHOTTKLIST）
 */
public class TopListBean {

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
        private int TID;
        private String TKNAME;
        private int TNUM;
        private int SHOUC;
        private int ISSC;
        private int ISSF;
        private int ISBUY;
        private float TMONEY;
        /**
         * 列表中的信息流广告位，没有广告服务填充它，始终为 null
         */
        private transient Object ttNativeExpressAd;

        public int getTID() {
            return TID;
        }

        public String getTKNAME() {
            return TKNAME;
        }

        public int getTNUM() {
            return TNUM;
        }

        public int getSHOUC() {
            return SHOUC;
        }

        /**
         * SHOUC, ISSC and ISBUY have setters, so a list item can be updated in place after a
         * change, without reloading the list.
         */
        public void setSHOUC(int SHOUC) {
            this.SHOUC = SHOUC;
        }

        public int getISSC() {
            return ISSC;
        }

        public void setISSC(int ISSC) {
            this.ISSC = ISSC;
        }

        public int getISSF() {
            return ISSF;
        }

        public int getISBUY() {
            return ISBUY;
        }

        public void setISBUY(int ISBUY) {
            this.ISBUY = ISBUY;
        }

        public float getTMONEY() {
            return TMONEY;
        }

        public Object getTtNativeExpressAd() {
            return ttNativeExpressAd;
        }
    }
}
