/* Stand-in for MagicIndicator's IPagerIndicator (library not served): a View drawn over the titles
 * that marks the selected one and follows the pager's scrolling. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** the title views, laid out in the same parent coordinates as the indicator */
    void onPositionDataProvide(List<View> titleViews);
}
