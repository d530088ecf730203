/*
 * Turns raw RecyclerView scroll events into page-change events for a list that snaps with a
 * SnapHelper. Scroll events and state changes are passed straight on to the listener. When
 * scrolling comes to rest, the view the SnapHelper would snap to is looked up, and its adapter
 * position is reported through onPageSelected only if it differs from the last position reported.
 * That last position is kept in the instance, so one helper should serve one RecyclerView.
 */
package com.prilavio.hyrc_base.utils.recyclerView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 配合 SnapHelper 使用的滚动监听：滚动停下后，对齐到的页面变化时回调 onPageSelected
 */
public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {

    private SnapHelper snapHelper;
    private OnPageChangeListener onPageChangeListener;
    /**
     * -1 means nothing has been reported yet, so the first page that settles is reported.
     */
    private int oldPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // With no listener nothing is tracked, and oldPosition stays unchanged.
        if (onPageChangeListener == null) {
            return;
        }
        onPageChangeListener.onScrollStateChanged(recyclerView, newState);
        // Only the idle state is checked, so a fling across several pages reports just the page it
        // stops on.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            // findSnapView can return null, for example when the list is empty, and then nothing
            // is reported.
            View view = snapHelper.findSnapView(layoutManager);
            if (view == null) {
                return;
            }
            int position = layoutManager.getPosition(view);
            // Settling twice on the same page, for example 3 and then 3 again after a small drag,
            // reports 3 only once.
            if (position != oldPosition) {
                oldPosition = position;
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    public interface OnPageChangeListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onPageSelected(int position);
    }
}
