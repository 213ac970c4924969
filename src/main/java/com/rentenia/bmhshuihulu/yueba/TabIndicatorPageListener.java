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
     * Offsets are computed once here, so offset and bmpW must already be set on the
     * activity.
     */
    public TabIndicatorPageListener(JiaoYouActivity activity) {
        this.activity = activity;

        // Integer arithmetic: with offset 200 and bmpW 60, offsetFirst = 200 - 70 =
        // 130 and offsetSecond = 260 + 140/4 = 295.
        offsetFirst = (1 * activity.offset) - (activity.offset - activity.bmpW)/2;// 页卡1 -> 页卡2 偏移量
        offsetSecond = (2 * offsetFirst) + (activity.offset - activity.bmpW) / 4;// 页卡1 -> 页卡3 偏移量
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
        activity.btn1.setTextColor(0xff000000);
        activity.btn2.setTextColor(0xff000000);
        activity.btn3.setTextColor(0xff000000);
        // An animation is built only for a move between two different tabs among 0, 1 and 2. The
        // start point comes from currindex, which still holds the tab being left.
        switch (position) {
        case 0:
            if (activity.currindex == 1) {
                animation = new TranslateAnimation(offsetFirst, 0, 0, 0);
            } else if (activity.currindex == 2) {
                animation = new TranslateAnimation(offsetSecond, 0, 0, 0);
            }
            break;

        case 1:
            if (activity.currindex == 0) {
                animation = new TranslateAnimation(activity.offset, offsetFirst, 0, 0);
            } else if (activity.currindex == 2) {
                animation = new TranslateAnimation(offsetSecond, offsetFirst, 0, 0);
            }

            break;

        case 2:
            if (activity.currindex == 0) {
                animation = new TranslateAnimation(activity.offset, offsetSecond, 0, 0);
            } else if (activity.currindex == 1) {
                animation = new TranslateAnimation(offsetFirst, offsetSecond, 0, 0);
            }

            break;
        }

        // Must come after the switch, because every case reads currindex as the previous tab.
        activity.currindex = position;

        if (activity.currindex == 0) {
            activity.btn1.setTextColor(0xffeb1264);
        } else if (activity.currindex == 1) {
            activity.btn2.setTextColor(0xffeb1264);
        } else if (activity.currindex == 2) {
            activity.btn3.setTextColor(0xffeb1264);
        }

        //将此属性设置为true可以使得图片停在动画结束时的位置
        animation.setFillAfter(true);
        animation.setDuration(300);	//设置动画时间
        activity.cursor.startAnimation(animation);
    }
}
