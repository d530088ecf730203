/*
 * Parsed notice list reply. Only totalPage and data can be read, and within each notice only its
 * ID, TZID, read flag, title and publish time.
 */
package com.jalderex.lrs.topiclibraryapplication.bean;

import java.util.List;

/**
 * GETTZGG 的返回：通知公告列表
 */
public class NoticeBean {

    private int code;
    private String msg;
    private int count;
    private int totalPage;
    private List<DataBean> data;
    private int PageNum;
    private int PageSize;
    private String sum;

    public int getTotalPage() {
        return totalPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int ID;
        //通知id
        private int TZID;
        private int GETID;
        //0 未读，1 已读
        private int ISREAD;
        private int UTYPE;
        private String GETTIME;
        private String TZTITLE;
        private String HM;
        private String TZCONTENT;
        //发布时间，形如 /Date(1595300470010)/
        private String CTIME;
        private String VITME;

        public int getID() {
            return ID;
        }

        public int getTZID() {
            return TZID;
        }

        public int getISREAD() {
            return ISREAD;
        }

        /**
         * The one setter, so a loaded notice's read flag can go from 0 to 1 in place, without
         * fetching the list again.
         */
        public void setISREAD(int ISREAD) {
            this.ISREAD = ISREAD;
        }

        public String getTZTITLE() {
            return TZTITLE;
        }

        /**
         * Returned as the raw /Date(ms)/ text; turning it into a date is up to the caller.
         */
        public String getCTIME() {
            return CTIME;
        }
    }
}
