/*
 * Base for list adapters: convert hands each item to itemInit, and the constructor sets the
 * inherited mContext at once so itemInit can use the page passed in.
 */
package com.prilavio.hyrc_base.activity.base;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 列表适配器基类：每一项由 itemInit(helper, item) 绑定，mContext 为创建时传入的页面
 */
public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        itemInit(helper, item);
    }

    protected abstract void itemInit(BaseViewHolder helper, T item);
}
