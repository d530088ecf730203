/*
 * Lazily created singleton with phone-number validation.
 */
package com.prilavio.hyrc_base.utils.FormVerification;

/**
 * 表单校验
 */
public class FormVerificationUtils {

    private static FormVerificationUtils instance;

    public static FormVerificationUtils getInstance() {
        if (instance == null) {
            instance = new FormVerificationUtils();
        }
        return instance;
    }

    /**
     * 是否为11位的大陆手机号码（1 开头，第二位 3-9）
     */
    public boolean isTelPhoneNumber(String phone) {
        // Null returns false; matches() needs the whole string: 13812345678 passes, 12812345678
        // fails on its second digit.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
