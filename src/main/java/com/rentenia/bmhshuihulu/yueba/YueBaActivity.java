/*
 * Shows one gender's user list inside JiaoYouActivity's pager, with a scrolling top banner and
 * panels for a voice tutorial, profile completion and a first-gift notice. The gender extra from
 * the host is part of the SharedPreferences key of the cached list, so the two instances keep
 * separate caches. onCreate wires refresh and load-more listeners that receive this activity,
 * starts a refresh, and renders the cached JSON through handleListResult, which rebuilds the
 * adapter from a result payload. The page registers with actions4Refresh and ChatManager in
 * onCreate and unregisters in onDestroy, and onResume and onPause start and stop the banner's
 * auto-scroll.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.chat.ChatStateListener;
import com.rentenia.bmhshuihulu.config.AppConfig;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.more.MyVoiceActivity;
import com.rentenia.bmhshuihulu.more.UserInfoActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.net.entity.RoundUserEntity;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.PullToRefreshView1;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;
import com.google.gson.Gson;

/**
 * 约吧列表
 */
public class YueBaActivity extends BaseActivity implements View.OnClickListener, ChatStateListener, ActionCallback
{
    ListView listView;
    PersonListAdapter adapter;
    PullToRefreshView1 refreshView;
    private boolean resumed;
    boolean allLoaded;
    private RelativeLayout guideLayout;
    private ImageButton voiceButton;
    private ImageButton closeGuideButton;
    private RelativeLayout profileSetupLayout;
    private YueBaTopBanner headerView;
    /**
     * Extras string of the last parsed result, stored by handleListResult before the list content
     * is read.
     */
    String extras;
    Activity activity;

    int pageNumber = 1;
    /**
     * Defaults to "1" but is replaced in onCreate by the intent's gender extra; a missing extra
     * makes it null, which then becomes part of the cache key as "null".
     */
    String gender = "1";

    static void saveCachedList(YueBaActivity activity, String dataString)
    {
        // The key is "yuebaListInfo" followed by the page's gender, for example yuebaListInfo1,
        // which matches the key getCachedList reads.
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putString("yuebaListInfo" + activity.gender, dataString).commit();
    }

    /** The next refresh asks for the first page again. */
    final void resetPaging()
    {
        pageNumber = 1;
    }

    final String getCachedList()
    {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("yuebaListInfo" + gender, "");
    }

    /**
     * The first-gift request is made only when userHasBankInfo is false and firstReceiveGifts is
     * true, and both preferences default to false. In every other case the first-gift panel is
     * hidden. The method runs from onCreate and again on every onResume.
     */
    final void loadGiftStatus()
    {
        // 尚无银行信息且已收到首次礼金时请求礼金状态
        if (!PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getBoolean("userHasBankInfo", false) && PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getBoolean("firstReceiveGifts", false))
        {
            ApiClient.getInstance().requestFirstGift(new FirstGiftCallback(YueBaActivity.this));
        }
        else
        {
            findViewById(R.id.llFirstGiftReceived).setVisibility(View.GONE);

        }
    }

    /**
     * Only acts for logged-in users, since onCreate already hides the panel for logged-out ones.
     * Once a tap on the panel has set the llDetialSetting flag, it stays hidden. Otherwise it
     * shows when any profile part is missing: a voice length of 0 or less, an avatar URL
     * containing user_default.gif, or an empty birthday.
     */
    private void updateProfileSetupVisibility()
    {
        if (UserManager.getInstance().getUserId() > 0)//登录状态
        {
            // 点击过完善信息后不再显示
            if (TextUtils.isEmpty(ScreenUtil.getFlag("llDetialSetting")))
            {
                User user = UserManager.getInstance().getCurrentUser();

                // 没有语音、头像是默认的或者没有生日,展示完善信息界面
                if (user.getMyVoiceLength() <= 0 || user.getHeadimgurl().indexOf("user_default.gif") != -1 || TextUtils.isEmpty(user.getBirthday()))
                {
                    profileSetupLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    profileSetupLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                profileSetupLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onChatConnected()
    {

    }

    @Override
    public final void onChatRefresh()
    {
        // The follow-up work is delayed by 500 ms on the app's main handler through
        // YueBaDeferredInit.
        App.mainHandler.postDelayed(new YueBaDeferredInit(this), 500);
    }

    /**
     * Uses the same parsing rules as NewPersonActivity.onDataLoaded. The adapter is cleared,
     * entries repeating a user ID within the payload are skipped, and any exception shows
     * rlNoData. The last check sets rlNoData from whether any items remain, and extras is updated
     * before the loop.
     */
    final void handleListResult(String dataString)
    {
        Gson gson = new Gson();

        // 清空adapter的内容
        adapter.clearItems();

        try
        {
            ResultEntity result = gson.fromJson(dataString, ResultEntity.class);
            extras = result.getExtras();

            for (int i = 0; i < result.getContent().size(); i++)
            {
                RoundUserEntity person = gson.fromJson(result.getContent().get(i), RoundUserEntity.class);
                boolean isFind = false;
                for (RoundUserEntity e : adapter.getItems())
                {
                    if (e.getUserID() == person.getUserID())
                    {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind)
                {
                    adapter.addItem(person);
                }
            }

            // Example: currentPage 5 with pageTotal 5 sets allLoaded, and nothing in this method
            // sets it back to false.
            if (result.getCurrentPage() >= result.getPageTotal())
            {
                allLoaded = true;
            }

            if (adapter.getItems().size() == 0)
            {
                findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
        catch (Exception err)
        {
            findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
        }

        if (adapter.getItems().size() == 0)
        {
            findViewById(R.id.rlNoData).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.rlNoData).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yueba_activity);

        activity = this;
        // This value decides which cache key this page reads and writes, so the host must pass it
        // before the page starts.
        gender = getIntent().getStringExtra("gender");
        guideLayout = (RelativeLayout) findViewById(R.id.yuebaGuideLayout);
        profileSetupLayout = (RelativeLayout) findViewById(R.id.rlDetialSetting);
        voiceButton = (ImageButton) findViewById(R.id.ivGotoVoice);
        closeGuideButton = (ImageButton) findViewById(R.id.closePrincessIv);
        voiceButton.setOnClickListener(this);
        closeGuideButton.setOnClickListener(this);
        profileSetupLayout.setOnClickListener(this);

        // A user id of 0 or less counts as logged out, and the profile panel stays hidden because
        // updateProfileSetupVisibility only handles logged-in users.
        if (UserManager.getInstance().getUserId() <= 0)
        {
            profileSetupLayout.setVisibility(View.GONE);
        }

        // 去领取礼金
        findViewById(R.id.llFirstGiftReceived).setOnClickListener(this);
        findViewById(R.id.rlNoData).setVisibility(View.GONE);

        headerView = new YueBaTopBanner(this, this);

        listView = (ListView) findViewById(R.id.lvMain);
        // The banner header is added before setAdapter, as ListView requires on older platform
        // versions.
        listView.addHeaderView(headerView);

        refreshView = (PullToRefreshView1) findViewById(R.id.pullToRefresh);
        refreshView.setOnRefreshListener(new YueBaRefreshListener(this));
        refreshView.setOnLoadMoreListener(new YueBaLoadMoreListener(this));

        adapter = new PersonListAdapter(this, listView);
        listView.setAdapter(adapter);

        // Auto-scroll starts here and again in onResume, and onPause stops it, so the banner only
        // scrolls while the page is in front.
        headerView.startAutoScroll();

        loadGiftStatus();

        updateProfileSetupVisibility();
        // 主动请求刷新列表
        refreshView.startRefresh();

        LogUtil.print("getMyVoiceLength" + UserManager.getInstance().getCurrentUser().getMyVoiceLength());

        // The cached JSON is rendered right after the refresh is started, so the list shows cached
        // users while the refresh runs.
        handleListResult(getCachedList());

        // The voice tutorial appears once per install at most. It needs a logged-in user, an empty
        // yuebaGuideLayout_new flag, no recorded voice and the noVoiceTutorialOnce preference
        // still true, and that preference is set to false at once. The host creates both YueBa
        // pages in a row, so the first page clears the preference and the second hides its
        // tutorial.
        if (UserManager.getInstance().getUserId() > 0)//登录状态
        {
            // 动画指导开关,如果没有设置过为空
            if ((TextUtils.isEmpty(ScreenUtil.getFlag("yuebaGuideLayout_new"))))//没有显示过
            {
                LogUtil.print("avatar:" + UserManager.getInstance().getCurrentUser().getHeadimgurl());

                // 没有语音,同时开关为true
                if (UserManager.getInstance().getCurrentUser().getMyVoiceLength() <= 0
                        && PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getBoolean("noVoiceTutorialOnce", true))
                {
                    // 置为不显示,同时显示动画
                    PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putBoolean("noVoiceTutorialOnce", false).commit();

                    // 显示动画指导

                    guideLayout.setVisibility(View.VISIBLE);

                    // The parity of the user's sex value picks the tutorial image: even shows the
                    // girl image and odd shows the boy image.
                    if (UserManager.getInstance().getCurrentUser().getSex() % 2 == 0)
                    {
                        ((ImageView) findViewById(R.id.ivTutorial)).setImageResource(R.drawable.yueba_tutorial_girl);

                    }
                    else
                    {

                        ((ImageView) findViewById(R.id.ivTutorial)).setImageResource(R.drawable.yueba_tutorial_boy);

                    }
                }
                else
                {
                    guideLayout.setVisibility(View.GONE);//不显示
                }
            }
            else //显示过
            {
                guideLayout.setVisibility(View.GONE);//不显示
            }
        }

        StatService.onEvent(YueBaActivity.this, "约吧",
                "YueBaActivity", 1);

        // Registered so that JiaoYouActivity's refresh menu entry reaches invoke, and removed
        // again in onDestroy.
        JiaoYouActivity.actions4Refresh.add(this);

        ChatManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.closePrincessIv://关闭掉动画指导
                // Setting the flag keeps the tutorial from appearing in later onCreate calls.
                ScreenUtil.setFlag("yuebaGuideLayout_new", "yueguide");//显示过动画
                guideLayout.setVisibility(View.GONE);
                StatService.onEvent(YueBaActivity.this, "约吧-语音首次录制引导录制", "YueBaActivity-FirstRecordQD",
                                1);
                break;
            case R.id.ivGotoVoice://前去录制音频
                // The flag is set before the login check, so even a logged-out tap marks the
                // tutorial as shown.
                ScreenUtil.setFlag("yuebaGuideLayout_new", "yueguide");//显示过动画

                if (UserManager.getInstance().getUserId() <= 0)
                {
                    RegisterIndexActivity.launch(this);
                }
                else
                {
                    guideLayout.setVisibility(View.GONE);
                    StatService.onEvent(YueBaActivity.this, "约吧-语音首次录制引导取消", "YueBaActivity-FirstRecordQX",
                                1);
                    // 去语音录制界面
                    MyVoiceActivity.launch(YueBaActivity.this);
                }

                break;
            case R.id.rlDetialSetting:

                // Logged-out users go to registration. Logged-in users set the llDetialSetting
                // flag, which hides the panel for good, and then open their profile editor.
                if (UserManager.getInstance().getUserId() <= 0)
                {
                    // 进入注册界面
                    RegisterIndexActivity.launch(this);
                }
                else
                {
                    ScreenUtil.setFlag("llDetialSetting", "llDetialSetting");
                    profileSetupLayout.setVisibility(View.GONE);

                    StatService.onEvent(YueBaActivity.this, "约吧-完善个人资料点击", "YueBaActivity-PerfectProfile", 1);
                    UserInfoActivity.launch(YueBaActivity.this);
                }

                break;

            case R.id.llFirstGiftReceived:
                StringBuilder urlBuffer = new StringBuilder();
                String u = UserManager.getInstance().getUserId() + "";
                String s = DensityUtil.getTimestamp();
                // v is DensityUtil.sign over "u-s-key", lowercased. For user 42 at timestamp T,
                // the signed text is "42-T-" followed by AppConfig.SIGN_KEY, so the query carries
                // u, s and v together.
                String a = DensityUtil.sign(u + "-" + s + "-" + AppConfig.SIGN_KEY).toLowerCase().toString();

                urlBuffer.append(ApiClient.getInstance().getBaseUrl()).append("/InfoEntry/pri/PriAppendInfo.aspx");
                urlBuffer.append("?");
                urlBuffer.append("u=" + u);
                urlBuffer.append("&s=" + s);
                urlBuffer.append("&v=" + a);

                // 只记录路径,不记录签名参数
                LogUtil.print("请求路径:" + ApiClient.getInstance().getBaseUrl() + "/InfoEntry/pri/PriAppendInfo.aspx");

                // The signed bank-account page opens in an in-app WebViewActivity titled 银行账号.
                WebViewActivity.launch(YueBaActivity.this, urlBuffer.toString(), "银行账号");
                break;
            default:
                break;
        }
    }

    @Override
    public final void invoke()
    {
        // Called for each registered page when the refresh entry of JiaoYouActivity's menu is
        // tapped.
        refreshView.startRefresh();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the addListener and the actions4Refresh entry from onCreate.
        ChatManager.getInstance().removeListener(this);
        JiaoYouActivity.actions4Refresh.remove(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;

        // 更新引导窗口显示
        updateProfileSetupVisibility();
        loadGiftStatus();
        // Restarts the banner scrolling that onPause stopped.
        headerView.startAutoScroll();
    }

    @Override
    public void onPause()
    {
        resumed = false;
        // 停止图片异步加载任务
        adapter.pauseImages();
        headerView.stopAutoScroll();
        super.onPause();
    }

    public final void refreshHeader()
    {
        // Only releases the banner's player and does not reload the banner.
        headerView.releasePlayer();
    }

    /**
     * 点击两次返回键退出
     */
    private long lastBackPressTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        { // 按下的如果是BACK
            // Two back presses within 2000 ms finish the page, while the first press, or one more
            // than 2 s later, only shows the toast and records the time.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L)
            {
                ConfirmDialog.showToast("再按一次退出界面！");
                lastBackPressTime = System.currentTimeMillis();
            }
            else
            {

                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
