/*
 * Lists a bank's question types in a dialog, one row per PracticeBean.TitpDTO with its type name
 * and count, and passes the tapped entry to a QuestionTypeListener.
 */
package com.jalderex.lrs.topiclibraryapplication.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.jalderex.lrs.topiclibraryapplication.bean.PracticeBean;

import java.util.List;

/**
 * 题型选择弹窗：列出题库中的各题型及题数，点击一项回调该题型
 */
public class QuestionTypeDialog {
    private String[] types = {"单选题", "多选题", "判断题", "填空题", "简答题"};
    private Context context;
    private List<PracticeBean.TitpDTO> list;
    private AlertDialog dialog;

    public QuestionTypeDialog(Context context, List<PracticeBean.TitpDTO> list) {
        this.context = context;
        this.list = list;
    }

    public void show(QuestionTypeListener listener) {
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            int type = list.get(i).getTTYPE();
            // TTYPE 1 to 5 indexes types from 0, so type 3 with TNUM 12 shows 判断题（12道）; any other
            // type shows 其他题.
            String name = type >= 1 && type <= types.length ? types[type - 1] : "其他题";
            items[i] = name + "（" + list.get(i).getTNUM() + "道）";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择题型");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // which is the row position, the same index used to build items, so list must not
                // change while the dialog is open.
                listener.onIndex(list.get(which));
            }
        });
        // A null listener just closes the dialog.
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface QuestionTypeListener {
        void onIndex(PracticeBean.TitpDTO data);
    }
}
