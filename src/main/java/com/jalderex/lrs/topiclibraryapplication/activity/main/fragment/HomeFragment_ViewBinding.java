/*
 * Binds the HomeFragment view fields to their views in the inflated layout, and releases them
 * again. The constructor looks up each id under source and assigns the view to the matching field
 * of target. unbind nulls every one of those fields and may run only once per binding.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.banner.widget.banner.SimpleImageBanner;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.bl_horizontal = Utils.findRequiredViewAsType(source, R.id.imageBanner, "field 'bl_horizontal'", SimpleImageBanner.class);
    target.llBanner = Utils.findRequiredViewAsType(source, R.id.llBanner, "field 'llBanner'", LinearLayout.class);
    target.orderMagic = Utils.findRequiredViewAsType(source, R.id.orderMagic, "field 'orderMagic'", MagicIndicator.class);
    target.orderViewpager = Utils.findRequiredViewAsType(source, R.id.orderViewpager, "field 'orderViewpager'", ViewPager.class);
    target.nsView = Utils.findRequiredViewAsType(source, R.id.nsView, "field 'nsView'", LinearLayout.class);
    target.mExpressContainer = Utils.findRequiredViewAsType(source, R.id.mExpressContainer, "field 'mExpressContainer'", RelativeLayout.class);
    target.llGoOn = Utils.findRequiredViewAsType(source, R.id.llGoOn, "field 'llGoOn'", XUIAlphaLinearLayout.class);
    target.slView = Utils.findRequiredViewAsType(source, R.id.slView, "field 'slView'", StatefulLayout.class);
    target.clProgress = Utils.findRequiredViewAsType(source, R.id.clProgress, "field 'clProgress'", ConstraintLayout.class);
    target.tvGoOnTitle = Utils.findRequiredViewAsType(source, R.id.tvGoOnTitle, "field 'tvGoOnTitle'", TextView.class);
    target.pbView = Utils.findRequiredViewAsType(source, R.id.pbView, "field 'pbView'", ProgressBar.class);
    target.tvGoOnNumber = Utils.findRequiredViewAsType(source, R.id.tvGoOnNumber, "field 'tvGoOnNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because the first call clears the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view tree.
    target.bl_horizontal = null;
    target.llBanner = null;
    target.orderMagic = null;
    target.orderViewpager = null;
    target.nsView = null;
    target.mExpressContainer = null;
    target.llGoOn = null;
    target.slView = null;
    target.clProgress = null;
    target.tvGoOnTitle = null;
    target.pbView = null;
    target.tvGoOnNumber = null;
  }
}
