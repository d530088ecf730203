/*
 * Parsed login reply with no setters, so only the JSON reader fills it; field names must match the
 * reply keys exactly, including the upper-case ID and UNAME inside data.
 */
package com.jalderex.lrs.hyrcloginmodule.bean;

/**
 * GETUSERLOGIN 的返回：{"code":1,"msg":"..","data":{"ID":1,"UNAME":".."}}
 */
public class LoginBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int ID;
        private String UNAME;

        public int getID() {
            return ID;
        }

        public String getUNAME() {
            return UNAME;
        }
    }
}
