/*
 * Gives the login module's view ids a second home under R2.id, one int constant per id, for use in
 * @BindView and other annotations. Each constant is copied from R.id when R2.id is initialized, so
 * every name here must also exist in R.id; an id removed from the layouts makes its line here fail
 * to compile.
 */
package com.jalderex.lrs.hyrcloginmodule;

/**
 * 登录模块 @BindView 使用的常量 id，每个都等于同名的 R.id
 */
public final class R2 {
    /**
     * Seventeen ids, kept in alphabetical order; a newly bound view needs a line here under the
     * same name it has in R.id.
     */
    public static final class id {
        public static final int cdSendCode = com.jalderex.lrs.hyrcloginmodule.R.id.cdSendCode;
        public static final int cetCode = com.jalderex.lrs.hyrcloginmodule.R.id.cetCode;
        public static final int cetNName = com.jalderex.lrs.hyrcloginmodule.R.id.cetNName;
        public static final int cetPhone = com.jalderex.lrs.hyrcloginmodule.R.id.cetPhone;
        public static final int ftBlack = com.jalderex.lrs.hyrcloginmodule.R.id.ftBlack;
        public static final int llLoginMo = com.jalderex.lrs.hyrcloginmodule.R.id.llLoginMo;
        public static final int petNowPassword = com.jalderex.lrs.hyrcloginmodule.R.id.petNowPassword;
        public static final int petPassword = com.jalderex.lrs.hyrcloginmodule.R.id.petPassword;
        public static final int petPasswordAgain = com.jalderex.lrs.hyrcloginmodule.R.id.petPasswordAgain;
        public static final int riHead = com.jalderex.lrs.hyrcloginmodule.R.id.riHead;
        public static final int rlHead = com.jalderex.lrs.hyrcloginmodule.R.id.rlHead;
        public static final int tvFindPwd = com.jalderex.lrs.hyrcloginmodule.R.id.tvFindPwd;
        public static final int tvJump = com.jalderex.lrs.hyrcloginmodule.R.id.tvJump;
        public static final int tvRegister = com.jalderex.lrs.hyrcloginmodule.R.id.tvRegister;
        public static final int tvSubLogin = com.jalderex.lrs.hyrcloginmodule.R.id.tvSubLogin;
        public static final int tvSubRegister = com.jalderex.lrs.hyrcloginmodule.R.id.tvSubRegister;
        public static final int tvUpdate = com.jalderex.lrs.hyrcloginmodule.R.id.tvUpdate;
    }
}
