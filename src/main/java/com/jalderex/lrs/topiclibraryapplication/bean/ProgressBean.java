/*
 * Parsed progress reply for one bank: its name, its question count TKNUM and JD; with JD 4 and
 * TKNUM 10, the fifth of ten questions is where work last stopped.
 */
package com.jalderex.lrs.topiclibraryapplication.bean;

/**
 * 做题进度（GETJD）
 */
public class ProgressBean {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String TKNAME;
        private int TKNUM;
        /**
         * 上次做到的题目下标，从0开始
         */
        private int JD;

        public String getTKNAME() {
            return TKNAME;
        }

        public int getTKNUM() {
            return TKNUM;
        }

        public int getJD() {
            return JD;
        }
    }
}
