/*
 * Binds String items to rows without setting any view content.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.practice.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;

/**
 * 笔记列表Adapter
 */
public class NoteAdapter extends BaseAdapter<String> {
    public NoteAdapter(int resource, Context context) {
        super(resource, context);
    }

    /**
     * Nothing is bound, so each row shows only what the layout itself contains.
     */
    @Override
    protected void itemInit(BaseViewHolder helper, String item) {

    }
}
