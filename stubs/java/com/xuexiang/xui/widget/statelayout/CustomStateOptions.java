/* Stand-in for XUI's CustomStateOptions (library not served): what StatefulLayout.showCustom shows. */
package com.xuexiang.xui.widget.statelayout;

import android.view.View;

public class CustomStateOptions {

    /**
     * No heading or message are held, which the library's options also carry.
     */
    int imageRes;
    String buttonText;
    View.OnClickListener buttonClickListener;

    public CustomStateOptions image(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public CustomStateOptions buttonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public CustomStateOptions buttonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }
}
