package com.rentenia.bmhshuihulu.yueba;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Tab指示器 页码监听
 */
@SuppressLint("ResourceAsColor")
public final class TabIndicatorPageListener implements ViewPager.OnPageChangeListener {

    /**
     * Tab indicator listener; it moves the cursor image between three tabs and highlights the
     * selected tab's text.
     */
    final JiaoYouActivity activity;
    int offsetFirst;
    int offsetSecond;

    /**
     * Offsets are computed once here, so cursorOffset and cursorWidth must already be set on the
     * activity.
     */
    public TabIndicatorPageListener(JiaoYouActivity activity) {
        this.activity = activity;

        // Integer arithmetic: with cursorOffset 200 and cursorWidth 60, offsetFirst = 200 - 70 =
        // 130 and offsetSecond = 260 + 140/4 = 295.
        offsetFirst = (1 * activity.cursorOffset) - (activity.cursorOffset - activity.cursorWidth)/2;// 页卡1 -> 页卡2 偏移量
        offsetSecond = (2 * offsetFirst) + (activity.cursorOffset - activity.cursorWidth) / 4;// 页卡1 -> 页卡3 偏移量
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onPageSelected(int position) {
        Animation animation = null;
        // All three tabs go back to opaque black before the selected one is highlighted below.
        activity.firstTabButton.setTextColor(0xff000000);
        activity.secondTabButton.setTextColor(0xff000000);
        activity.thirdTabButton.setTextColor(0xff000000);
        // An animation is built only for a move between two different tabs among 0, 1 and 2. The
        // start point comes from currentPage, which still holds the tab being left.
        switch (position) {
        case 0:
            if (activity.currentPage == 1) {
                animation = new TranslateAnimation(offsetFirst, 0, 0, 0);
            } else if (activity.currentPage == 2) {
                animation = new TranslateAnimation(offsetSecond, 0, 0, 0);
            }
            break;

        case 1:
            if (activity.currentPage == 0) {
                animation = new TranslateAnimation(activity.cursorOffset, offsetFirst, 0, 0);
            } else if (activity.currentPage == 2) {
                animation = new TranslateAnimation(offsetSecond, offsetFirst, 0, 0);
            }

            break;

        case 2:
            if (activity.currentPage == 0) {
                animation = new TranslateAnimation(activity.cursorOffset, offsetSecond, 0, 0);
            } else if (activity.currentPage == 1) {
                animation = new TranslateAnimation(offsetFirst, offsetSecond, 0, 0);
            }

            break;
        }

        // Must come after the switch, because every case reads currentPage as the previous tab.
        activity.currentPage = position;

        if (activity.currentPage == 0) {
            activity.firstTabButton.setTextColor(0xffeb1264);
        } else if (activity.currentPage == 1) {
            activity.secondTabButton.setTextColor(0xffeb1264);
        } else if (activity.currentPage == 2) {
            activity.thirdTabButton.setTextColor(0xffeb1264);
        }

        //将此属性设置为true可以使得图片停在动画结束时的位置
        animation.setFillAfter(true);
        animation.setDuration(300);	//设置动画时间
        activity.cursorImage.startAnimation(animation);
    }
}
