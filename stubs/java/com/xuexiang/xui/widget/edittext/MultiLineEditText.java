/* Stand-in for XUI's MultiLineEditText (library not served): a framed box holding a multi-line edit text
 * (getEditText()); an android:hint given in the layout becomes the edit text's hint. */
package com.xuexiang.xui.widget.edittext;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

public class MultiLineEditText extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final EditText editText;

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) density, 0xFFCCCCCC);
        frame.setCornerRadius(4 * density);
        setBackground(frame);
        editText = new AppCompatEditText(context);
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(4);
        int hint = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
        editText.setHint(hint != 0 ? getResources().getText(hint) : attrs.getAttributeValue(ANDROID_NS, "hint"));
        // Only the edit text is added; the library's view also shows a count of typed characters
        // against a maximum.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setContentText(String content) {
        editText.setText(content);
    }
}
