/* Stand-in for the pay library's PayResultListener (billing service not rebuilt): the pay result a screen is told. */
package com.paylibrary.interFace;

public interface PayResultListener {

    void onPaySuccess();

    /** The payment was not finished (the stand-in's answer unless a test says paid). */
    void onPayCancel();

    void onPayError();
}
