/* Stand-in for XUI's SimpleImageBanner (library not served): each page shows its BannerItem's image,
 * read from the item's address (an android.resource:// URI, the only kind the app gives; no network),
 * with the title along the bottom; the setColorDrawable drawable is shown where the image cannot be read. */
package com.xuexiang.xui.widget.banner.widget.banner;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xuexiang.xui.widget.banner.widget.banner.base.BaseBanner;

public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {

    private Drawable colorDrawable = new ColorDrawable(0xFFDDDDDD);

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorDrawable(Drawable colorDrawable) {
        this.colorDrawable = colorDrawable;
        refreshPages();
    }

    @Override
    protected View onCreateItemView(int position) {
        BannerItem item = mDatas.get(position);
        FrameLayout page = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable drawable = loadImage(item.getImgUrl());
        image.setImageDrawable(drawable != null ? drawable : colorDrawable);
        page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (item.getTitle() != null) {
            TextView title = new TextView(getContext());
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad / 2, pad, pad / 2);
            title.setSingleLine();
            title.setTextColor(0xFFFFFFFF);
            title.setBackgroundColor(0x66000000);
            title.setText(item.getTitle());
            page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return page;
    }

    private Drawable loadImage(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        try {
            // Only android.resource addresses give an image in this stub; any other address, such
            // as an http one that XUI's SimpleImageBanner would load through its image loader,
            // gets colorDrawable.
            if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
                // android.resource://package/type/name
                int id = getResources().getIdentifier(uri.getLastPathSegment(), uri.getPathSegments().get(0), uri.getAuthority());
                return id != 0 ? getResources().getDrawable(id) : null;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
