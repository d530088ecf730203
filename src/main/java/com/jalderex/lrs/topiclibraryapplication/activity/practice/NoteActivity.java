/*
 * Shows a titled list with divider lines whose rows come from a NoteAdapter, but fetches nothing:
 * loading only reveals the content view, and refresh and load-more are empty.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.practice;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.adapter.NoteAdapter;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.ListBaseActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class NoteActivity extends ListBaseActivity {

    /**
     * Refresh and load-more do nothing, so pulling or scrolling the list never changes its data.
     */
    @Override
    protected void listonRefresh(RefreshLayout refreshlayout,  RecyclerView recyclerView) {

    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshlayout,  RecyclerView recyclerView) {

    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter baseAdapter) {
        // The adapter gets only the note row layout and this context; nothing here adds rows to
        // it.
        return new NoteAdapter(R.layout.adapter_note_item, this);
    }

    @Override
    protected void loadData(BaseAdapter baseAdapter) {
        // No request is made; the content view is shown with whatever the adapter already holds.
        showContent();
    }

    @Override
    protected void initView() {
        setTitle(true, "我的笔记");
        getRecyclerView().addItemDecoration(new DividerItemDecoration(this ,DividerItemDecoration.VERTICAL));
    }

}
