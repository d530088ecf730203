package com.jalderex.lrs.hyrcloginmodule.interFace_;

/**
 * 验证码发送结果，在发送所在的线程回调
 */
public interface onSendState {

    /**
     * @param code 已发送的验证码
     */
    void sendSuccess(int code);

    void sendFailure();
}
