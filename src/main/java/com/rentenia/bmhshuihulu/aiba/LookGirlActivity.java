/*
 * Shows one user at a time from the list GirlWallActivity already loaded, paging through it in a
 * CustomViewPager backed by GirlPagerAdapter and four GirlPicView pages. onCreate copies the
 * static list, page index and total, picks the user at the launch position and sets userId,
 * userName and gender. It then draws the six impression icons for that gender and requests gift
 * statistics. Every tap goes through the single onClick: impression icons, the avatar, the report
 * header and two paid gifts. Network requests are handed callback objects built with this
 * activity, and static helpers such as markDataLoaded and markNoMoreGirls change its fields.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.amusement.GirlWallActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.GiftSender;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.user.UserPageActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户展示页
 *
 */
public class LookGirlActivity extends BaseActivity implements OnClickListener {

    /**
     * Gift network client, created in onCreate and released in onDestroy; the gift clicks call it
     * between those two points.
     */
    public GiftSender netClient;

    CustomViewPager mainPager;

    /**
     * Filled with four GirlPicView instances in onCreate.
     */
    ArrayList<GirlPicView> pageViews = new ArrayList<GirlPicView>();

    private AdView adView;
    static int sCounter = 0;
    private Handler handler;

    int userId = 0;
    String userName;

    private float pageOffset = 0.0f;
    private int scrollState = 0;
    private int lastPosition = 0;
    /**
     * Counts for the six impression icons, index 0 for tvPapa1_g through index 5 for tvPapa6_g.
     */
    public int[] papaCounts = new int[6];

    /**
     * Only parity is used: even values pick the female icon set and impression ids 1-6, odd values
     * the male set and ids 7-12.
     */
    int gender = 0;// 0女1男

    /**
     * 打开显示女生界面。
     *
     * @param fromContext
     * @param selectedIndex 选择显示的位置
     */
    public static void launch(Context fromContext, int selectedIndex) {
        // The position travels as the "listPos" extra, which onCreate reads back with -1 as its
        // default.
        Intent intent = new Intent(fromContext, LookGirlActivity.class);
        intent.putExtra("listPos", selectedIndex);
        fromContext.startActivity(intent);
    }

    /**
     * 举报当前用户。
     */
    static void reportUser(LookGirlActivity activity) {
        // The current userId is read at call time and sent as a string, e.g. 42 becomes "42".
        ApiClient.getInstance().reportUser("" + activity.userId, new ReportCallBack(activity));
    }

    /**
     * The report was confirmed.
     */
    static void onConfirmDialog(LookGirlActivity activity) {
        reportUser(activity);
    }

    /**
     * A page was built from the loaded list.
     */
    static void markDataLoaded(LookGirlActivity activity) {
        // onCreate resets this to false, so it is only true once a page has been built after
        // creation.
        activity.dataLoaded = true;
    }

    /**
     * The last page of girls came: no more are requested.
     */
    static void markNoMoreGirls(LookGirlActivity activity) {
        // This reuses the in-flight flag: once it is true, loadMoreGirls shows no dialog and sends
        // no request.
        activity.isRequesting = true;
    }

    private void sendPapa(int index) {
        // 未登陆
        if (UserManager.getInstance().getUserId() <= 0) {
            RegisterIndexActivity.launch(LookGirlActivity.this);
        } else {
            // Offset of the impression id: even gender gives 0, odd gives 6. For example, the
            // third icon on a male profile (gender 1) sends 6 + 3 = 9.
            int gg = gender % 2 == 0 ? 0 : 6;
            ApiClient.getInstance().sendImpression("" + userId, gg + index, new ImpressionCallBack(LookGirlActivity.this, index));
        }
    }

    /**
     * 按性别刷新6个图标。
     */
    final void updatePapaIcons() {
        Log.d("usex", "" + gender);
        Log.d("uname", "" + userName);

        // Only the top drawable of the six TextViews changes; their count text is left as is.
        if (gender % 2 == 0) {
            ((TextView) findViewById(R.id.tvPapa1_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_female_papa1, 0, 0);
            ((TextView) findViewById(R.id.tvPapa2_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_female_papa2, 0, 0);
            ((TextView) findViewById(R.id.tvPapa3_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_female_papa3, 0, 0);
            ((TextView) findViewById(R.id.tvPapa4_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_female_papa4, 0, 0);
            ((TextView) findViewById(R.id.tvPapa5_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_female_papa5, 0, 0);
            ((TextView) findViewById(R.id.tvPapa6_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_female_papa6, 0, 0);
        } else {
            ((TextView) findViewById(R.id.tvPapa1_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_male_papa1, 0, 0);
            ((TextView) findViewById(R.id.tvPapa2_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_male_papa2, 0, 0);
            ((TextView) findViewById(R.id.tvPapa3_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_male_papa3, 0, 0);
            ((TextView) findViewById(R.id.tvPapa4_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_male_papa4, 0, 0);
            ((TextView) findViewById(R.id.tvPapa5_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_male_papa5, 0, 0);
            ((TextView) findViewById(R.id.tvPapa6_g)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_page_male_papa6, 0, 0);
        }
    }

    /**
     * 异步读取女生列表。
     */
    public final void loadMoreGirls() {
        if (!isRequesting) {
            // The dialog appears only when a request really goes out. pageIndex starts from
            // GirlWallActivity's value.
            LoadingDialog.show(LookGirlActivity.this);
            ApiClient.getInstance().getGirls(pageIndex, GirlWallActivity.pageSize, new LoadGirlsCallBack(LookGirlActivity.this));
        }
    }

    /**
     * 异步读取礼物统计的人数。
     */
    public final void loadUserInfo() {
        // userId must already be set from the launch position, which is why onCreate calls this
        // last.
        ApiClient.getInstance().getGiftStat(userId, new GiftStatCallBack(LookGirlActivity.this));
    }

    boolean dataLoaded;

    /**
     * Makes all six counters visible and writes each count from papaCounts. A count of 0 gives an
     * empty label, so {3,0,0,0,0,0} shows "3" under the first icon only.
     */
    protected final void updatePapaCounts() {
        ((TextView) findViewById(R.id.tvPapa1_g)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvPapa1_g)).setText(papaCounts[0] == 0 ? "" : "" + papaCounts[0]);
        ((TextView) findViewById(R.id.tvPapa2_g)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvPapa2_g)).setText(papaCounts[1] == 0 ? "" : "" + papaCounts[1]);
        ((TextView) findViewById(R.id.tvPapa3_g)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvPapa3_g)).setText(papaCounts[2] == 0 ? "" : "" + papaCounts[2]);
        ((TextView) findViewById(R.id.tvPapa4_g)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvPapa4_g)).setText(papaCounts[3] == 0 ? "" : "" + papaCounts[3]);
        ((TextView) findViewById(R.id.tvPapa5_g)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvPapa5_g)).setText(papaCounts[4] == 0 ? "" : "" + papaCounts[4]);
        ((TextView) findViewById(R.id.tvPapa6_g)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvPapa6_g)).setText(papaCounts[5] == 0 ? "" : "" + papaCounts[5]);
    }

    @Override
    public void onClick(View v) {
        // Icons 1 to 6 map to sendPapa(1) through sendPapa(6). The impression and gift cases first
        // need a logged-in user.
        switch (v.getId()) {
            case R.id.tvPapa1_g:
                sendPapa(1);
                break;

            case R.id.tvPapa2_g:
                sendPapa(2);
                break;

            case R.id.tvPapa3_g:
                sendPapa(3);
                break;

            case R.id.tvPapa4_g:
                sendPapa(4);
                break;

            case R.id.tvPapa5_g:
                sendPapa(5);
                break;

            case R.id.tvPapa6_g:
                sendPapa(6);
                break;

            case R.id.hispic:
                UserPageActivity.launch(this, userId);
                break;

            case R.id.tvHeaderRight_g:
                // Nothing is sent here; the report only goes through a confirm dialog built with
                // ConfirmClickListener.
                ConfirmDialog.showConfirm(LookGirlActivity.this, "确定要举报该用户?", new ConfirmClickListener(
                        LookGirlActivity.this));
                break;

            case R.id.ivGiftRose_g:
                if (UserManager.getInstance().getUserId() <= 0) {
                    RegisterIndexActivity.launch(LookGirlActivity.this);
                } else {
                    // A rose needs a balance of at least 10. With less, a recharge prompt is shown
                    // instead of sending.
                    if (UserManager.getInstance().getUser().getAccountMoney() >= 10) {
                        netClient.sendGift(new RoseGiftHandler(LookGirlActivity.this), "1001", "rose", "" + userId, userName,
                                "90096");
                    } else {
                        ConfirmDialog.showConfirm(LookGirlActivity.this, "葫芦币余额不足！ 是否立即充值?",
                                new RoseInsufficientListener(LookGirlActivity.this));
                    }
                }

                break;
            case R.id.ivGiftDabian_g:
                if (UserManager.getInstance().getUserId() <= 0) {
                    RegisterIndexActivity.launch(LookGirlActivity.this);
                } else {
                    // This gift needs only 5, so a balance of 7 sends it but would not send a
                    // rose.
                    if (UserManager.getInstance().getUser().getAccountMoney() >= 5) {
                        netClient.sendGift(new DabianGiftHandler(LookGirlActivity.this), "3174", "dabian", "" + userId, userName,
                                "90096");
                    } else {
                        ConfirmDialog.showConfirm(LookGirlActivity.this, "葫芦币余额不足！ 是否立即充值?",
                                new DabianInsufficientListener(LookGirlActivity.this));
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * 是否在加载女生列表。
     */
    boolean isRequesting = false;
    private RadioGroup cursorGroup;
    int pageIndex = 1;
    int pageCount = 0;
    List<GirlsEntity> girls = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookgirls_main);
        cursorGroup = (RadioGroup) findViewById(R.id.rgCursor_g);
        mainPager = (CustomViewPager) findViewById(R.id.vpMain_g);
        // Created before any click listener is attached, because the gift clicks use it.
        netClient = new GiftSender();

        adView = (AdView) this.findViewById(R.id.aiba_main_activity_adView_baidu);
        adView.setListener(new AdListener(this));

        handler = new ActivityHandler(this);

        findViewById(R.id.tvHeaderRight_g).setOnClickListener(this);
        findViewById(R.id.hispic).setOnClickListener(this);
        findViewById(R.id.ivGiftRose_g).setOnClickListener(this);
        findViewById(R.id.ivGiftDabian_g).setOnClickListener(this);

        // All six impression icons share onClick, which tells them apart by view id.
        findViewById(R.id.tvPapa1_g).setOnClickListener(this);
        findViewById(R.id.tvPapa2_g).setOnClickListener(this);
        findViewById(R.id.tvPapa3_g).setOnClickListener(this);
        findViewById(R.id.tvPapa4_g).setOnClickListener(this);
        findViewById(R.id.tvPapa5_g).setOnClickListener(this);
        findViewById(R.id.tvPapa6_g).setOnClickListener(this);

        // This screen reads GirlWallActivity's static page index, list and total. Without the list
        // (the screen restored after the app's process ended) it closes.
        pageIndex = GirlWallActivity.pageIndex;
        // The four page views are created before the shared list is checked, so they exist even
        // when the screen then closes.
        pageViews.add(new GirlPicView(this));
        pageViews.add(new GirlPicView(this));
        pageViews.add(new GirlPicView(this));
        pageViews.add(new GirlPicView(this));

        girls = GirlWallActivity.girlsList;
        if (girls == null) {
            // finish() does not end onCreate, so the return skips every line below that reads
            // girls.
            finish();
            return;
        }
        pageCount = GirlWallActivity.rowTotal;
        Log.d("l-size--", "" + girls.size());
        // A value of -1 means no position was passed. In that case no adapter is set and userId
        // stays 0.
        int index = getIntent().getIntExtra("listPos", -1);
        Log.d("index", "index" + index);
        if (index != -1) {
            // The adapter must be set before setCurrentItem; passing false jumps without the
            // scroll animation.
            mainPager.setAdapter(pagerAdapter);
            mainPager.setCurrentItem(index, false);
            Log.d("index1--", "" + index % pageCount);
            // The pager position is mapped into the list modulo the total, so position 7 with a
            // total of 5 reads girls.get(2).
            GirlsEntity gem = girls.get(index % pageCount);
            userId = gem.getUserID();
            userName = gem.getUserName();
            // The gender string must be numeric, or Integer.valueOf throws NumberFormatException
            // and onCreate fails.
            gender = Integer.valueOf(gem.getGender());
            Log.d("uid", "" + userId);
        }
        // Cleared here so that only a page built after creation can set it through markDataLoaded.
        dataLoaded = false;
        // The listener is attached after the initial setCurrentItem, so the jump to the launch
        // position does not reach it.
        mainPager.setOnPageChangeListener(pageChangeListener);
        // The icon set depends on gender, so these calls run after the current user is chosen.
        updatePapaIcons();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops only this screen's reference; GirlWallActivity's static list itself is untouched.
        girls = null;
        netClient.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Built during construction, before onCreate runs, with this activity passed in. It is
     * attached to the pager only when a launch position is given.
     */
    PagerAdapter pagerAdapter = new GirlPagerAdapter(LookGirlActivity.this);
    private OnPageChangeListener pageChangeListener = new GirlPageChangeListener(LookGirlActivity.this);
}
