/* Stand-in for XUI's StatefulLayout (library not served): a vertical layout whose children are the
 * content; showLoading/showEmpty/showError/showCustom hide them and show a state view built here
 * (spinner, image, message, button), showContent brings them back. The state view takes the id
 * "stContainer" when the app declares one. */
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StatefulLayout extends LinearLayout {

    private LinearLayout stateView;
    private ProgressBar progress;
    private ImageView image;
    private TextView message;
    private Button button;
    private final List<View> hiddenContent = new ArrayList<>();

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public void showContent() {
        if (stateView != null) {
            stateView.setVisibility(GONE);
        }
        for (View child : hiddenContent) {
            child.setVisibility(VISIBLE);
        }
        hiddenContent.clear();
    }

    public void showLoading() {
        showState(true, 0, "加载中...", null, null);
    }

    public void showEmpty() {
        showState(false, 0, "暂无数据", null, null);
    }

    public void showError(OnClickListener retryClickListener) {
        showState(false, 0, "加载失败，请检查网络", "重试", retryClickListener);
    }

    public void showCustom(CustomStateOptions options) {
        showState(false, options.imageRes, null, options.buttonText, options.buttonClickListener);
    }

    private void showState(boolean loading, int imageRes, String text, String buttonText, OnClickListener click) {
        if (stateView == null) {
            buildStateView();
        }
        // Every visible child is hidden, with no check on the child count; the library's layout
        // takes exactly one content child and throws otherwise.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView && child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                hiddenContent.add(child);
            }
        }
        progress.setVisibility(loading ? VISIBLE : GONE);
        image.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        }
        message.setVisibility(text != null ? VISIBLE : GONE);
        message.setText(text);
        button.setVisibility(buttonText != null ? VISIBLE : GONE);
        button.setText(buttonText);
        button.setOnClickListener(click);
        // The state view shows at once, with none of the library's fade animation.
        stateView.setVisibility(VISIBLE);
    }

    private void buildStateView() {
        Context context = getContext();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        stateView = new LinearLayout(context);
        stateView.setOrientation(VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setPadding(pad, pad, pad, pad);
        int containerId = getResources().getIdentifier("stContainer", "id", context.getPackageName());
        if (containerId != 0) {
            stateView.setId(containerId);
        }
        progress = new ProgressBar(context);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad / 2, 0, pad / 2);
        button = new Button(context);
        LayoutParams wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stateView.addView(progress, wrap);
        stateView.addView(image, new LayoutParams(wrap));
        stateView.addView(message, new LayoutParams(wrap));
        stateView.addView(button, new LayoutParams(wrap));
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
