/* Stand-in for XUI's TabControlView (library not served): a row of segmented text tabs (setItems with
 * names and values); a tap selects a tab and tells the listener its name and value. */
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabControlView extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF299EE3;
    private static final int NORMAL_TEXT_COLOR = 0xFF666666;

    public interface OnTabSelectionChangedListener {
        void newSelection(String key, String value);
    }

    private String[] keys = new String[0];
    private String[] values = new String[0];
    private int selectedIndex = -1;
    private OnTabSelectionChangedListener listener;

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) getResources().getDisplayMetrics().density, SELECTED_COLOR);
        setBackground(frame);
    }

    public void setItems(String[] keys, String[] values) {
        setItems(keys, values, 0);
    }

    /**
     * Keys and values are taken unchecked, while the library's setItems rejects arrays of unequal
     * length with an exception.
     */
    public void setItems(String[] keys, String[] values, int selection) {
        this.keys = keys;
        this.values = values;
        removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < keys.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(keys[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setTag(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    if (index != selectedIndex) {
                        select(index);
                        if (listener != null) {
                            listener.newSelection(TabControlView.this.keys[index], TabControlView.this.values[index]);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(selection);
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setBackgroundColor(i == index ? SELECTED_COLOR : 0);
            tab.setTextColor(i == index ? 0xFFFFFFFF : NORMAL_TEXT_COLOR);
        }
    }

    public void setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        this.listener = listener;
    }
}
