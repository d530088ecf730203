/*
 * Read-only parsed reply: the account's last registration id is reached through
 * getData().getSIGN(), and only parsing can fill it.
 */
package com.jalderex.lrs.topiclibraryapplication.bean;

/**
 * GETLOGINSTA 的返回：{"code":1,"data":{"SIGN":".."}}，SIGN 为该账户最后一次登录所用的推送注册 ID
 */
public class SignBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String SIGN;

        public String getSIGN() {
            return SIGN;
        }
    }
}
