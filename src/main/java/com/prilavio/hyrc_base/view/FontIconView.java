/*
 * A plain TextView subclass that adds only the XML-inflation constructor, so it can be used in
 * layouts.
 */
package com.prilavio.hyrc_base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符串的文本控件（图标字符串见 strings.xml，以普通符号显示）
 */
public class FontIconView extends TextView {

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
