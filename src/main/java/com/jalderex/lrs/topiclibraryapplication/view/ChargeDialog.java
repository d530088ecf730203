/*
 * Shows a paid-question notice as an AlertDialog and forwards its buttons to an OnChargeListener:
 * the positive button calls onBuy and the negative one onCancel. Each show builds a new dialog and
 * keeps only that one for dismiss.
 */
package com.jalderex.lrs.topiclibraryapplication.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 收费题提示弹窗：该题属于付费题库，可购买题库或取消
 */
public class ChargeDialog {
    private Context context;
    private AlertDialog dialog;

    public ChargeDialog(Context context) {
        this.context = context;
    }

    public void show(OnChargeListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("付费题目");
        builder.setMessage("该题属于付费题库，购买题库后即可查看");
        builder.setPositiveButton("购买题库", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The dialog closes itself after either button, so the listener need not call
                // dismiss.
                listener.onBuy();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onCancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Does nothing if show was never called or the dialog is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnChargeListener {
        void onBuy();

        void onWatch();

        void onCancel();
    }
}
