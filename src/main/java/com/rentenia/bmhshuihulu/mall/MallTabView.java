/*
 * Builds the mall's tabbed screen by inflating a layout that holds a pager and a horizontally
 * scrolling radio group. It fills eight fragments: an index page, a recommendation page and six
 * BaseAction product tabs. It then adds one radio button per title. Tapping a button moves the
 * pager through TabClickListener, and page changes restyle the buttons through
 * TabPageChangeListener. The fragment list, the title list and the button order must therefore
 * stay aligned by index. The six tab actions are static, so building another view replaces them.
 */
package com.rentenia.bmhshuihulu.mall;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.mall.proprietary.RecommClassFregment;
import com.rentenia.bmhshuihulu.widgets.ParentViewPager;
import com.rentenia.tools.DensityUtil;

import java.util.ArrayList;

public class MallTabView extends RelativeLayout implements View.OnClickListener {

    /**
     * Each constructor stores the context before calling init, because init casts it and inflates
     * with it.
     */
    public MallTabView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MallTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MallTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private MallTabPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    ParentViewPager viewPager;
    RadioGroup tabGroup;
    /**
     * Package-visible because MallTabPagerAdapter reads it; entry i is both page i and the
     * fragment behind tab button i.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * One FrameLayout per tab, each given the id at the same index of containerIds.
     */
    private ArrayList<View> containers = new ArrayList<View>();
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private FmtMallIndex indexFragment;
    private RecommClassFregment recommFragment;
    /**
     * Static fields, so each new MallTabView replaces the previous instances for all code that
     * reads them.
     */
    public static BaseAction tabAction1;
    public static BaseAction tabAction2;
    public static BaseAction tabAction3;
    public static BaseAction tabAction4;
    public static BaseAction tabAction5;
    public static BaseAction tabAction6;

    HorizontalScrollView tabScroll;
    /**
     * Eight ids, one per tab; init indexes this array by tab position, so a ninth title would
     * throw ArrayIndexOutOfBoundsException, which the catch in init prints.
     */
    private int[] containerIds = {R.id.amusement_container_0, R.id.amusement_container_1, R.id.amusement_container_2,
            R.id.amusement_container_3, R.id.amusement_container_4, R.id.amusement_container_5,
            R.id.amusement_container_6, R.id.amusement_container_7};
    private String[] tagNames = {"tag0", "tag1", "tag2", "tag3", "tag4", "tag5", "tag6", "tag7"};
    private int selectedIndex = 0;
    private FragmentManager fragmentManager;

    private Context context;

    private void init() {
        // The cast requires a FragmentActivity context; any other context throws
        // ClassCastException here, before anything is built.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        inflater = LayoutInflater.from(context);
        View mallTabView = inflater.inflate(R.layout.mall_sliding_tabhost, null);
        addView(mallTabView);

        viewPager = (ParentViewPager) findViewById(R.id.vp);
        pagerAdapter = new MallTabPagerAdapter(this, fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        viewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

        tabScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        indexFragment = new FmtMallIndex();
        recommFragment = new RecommClassFregment();
        // All six product tabs share shopType 2 and differ only by typeId, which runs from 1 to 6.
        tabAction1 = new BaseAction();
        tabAction1.shopType = 2;
        tabAction1.typeId=1;
        tabAction2 = new BaseAction();
        tabAction2.shopType = 2;
        tabAction2.typeId=2;
        tabAction3 = new BaseAction();
        tabAction3.shopType = 2;
        tabAction3.typeId=3;
        tabAction4 = new BaseAction();
        tabAction4.shopType = 2;
        tabAction4.typeId=4;
        tabAction5 = new BaseAction();
        tabAction5.shopType = 2;
        tabAction5.typeId=5;
        tabAction6 = new BaseAction();
        tabAction6.shopType = 2;
        tabAction6.typeId=6;

        // The explicit indexes fix the page order so that it matches the titles added below.
        fragments.add(0, indexFragment);
        fragments.add(1, recommFragment);
        fragments.add(2, tabAction1);
        fragments.add(3, tabAction2);
        fragments.add(4, tabAction3);
        fragments.add(5, tabAction4);
        fragments.add(6, tabAction5);
        fragments.add(7, tabAction6);

        tabTitles.add("商城");
        tabTitles.add("小编推荐");
        tabTitles.add("热卖宝贝");
        tabTitles.add("情趣内衣");
        tabTitles.add("女用器具");
        tabTitles.add("男用器具");
        tabTitles.add("调情助性");
        tabTitles.add("成人必备");



        tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Clears the group so it holds only the generated buttons, whose child index then equals
        // their tag and their page.
        tabGroup.removeAllViews();
        try {
            for (int i = 0; i < tabTitles.size(); i++) {
                RadioButton textView = new RadioButton(context);
                textView.setButtonDrawable(R.drawable.transparent);
                // Fixed 100dp width; TabPageChangeListener multiplies the same width to compute
                // its scroll target.
                textView.setWidth(DensityUtil.dip2px(100));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(DensityUtil.dip2px(8), DensityUtil.dip2px(8), DensityUtil.dip2px(8),
                        DensityUtil.dip2px(8));
                textView.setText(tabTitles.get(i));
                textView.setTextSize(16);
                textView.setTextColor(Color.BLACK);
                // The position is boxed as an Integer tag, which TabClickListener casts back to
                // find the page.
                textView.setTag(i);
                tabGroup.addView(textView);
                // A separate listener is created per button; each one reads the position from the
                // tapped view's tag.
                textView.setOnClickListener(new TabClickListener(this));

                FrameLayout fragContaiter = new FrameLayout(context);


                fragContaiter.setId(containerIds[i]);
                containers.add(fragContaiter);

            }
            // Styles the first tab as selected to match the pager's starting page.
            // TabPageChangeListener also starts at position 0, so it clears this style on the
            // first page change.
            RadioButton tempTxt = (RadioButton) tabGroup.getChildAt(0);
            tempTxt.setBackgroundResource(R.drawable.mall_buttom_s);
            tempTxt.setTextColor(0xffeb1264);

            // The adapter was attached while the list was still empty, so the pager must be told
            // that eight pages now exist.
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tab taps are handled by TabClickListener, not by this method.
     */
    @Override
    public void onClick(View v) {

    }

}
