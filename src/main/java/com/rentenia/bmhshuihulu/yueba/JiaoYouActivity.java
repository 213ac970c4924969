/*
 * Hosts the dating tab screen: a header with three tab buttons, a sliding cursor and a popup menu,
 * above a ViewPager whose pages are the decor views of three activities run inside this
 * ActivityGroup by a LocalActivityManager. onCreate uses the current user's sex to choose which
 * gender value each YueBaActivity page receives, starts the pages, and links the pager and the tab
 * buttons through listener classes that receive this activity. The static instance and
 * actions4Refresh let the embedded pages reach this screen. Each page adds itself to
 * actions4Refresh in its onCreate and removes itself in onDestroy, and the popup's refresh entry
 * invokes every page still registered. Network-state changes toggle an error banner, and chat
 * refreshes re-run the header UI update.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.chat.ChatStateListener;
import com.rentenia.bmhshuihulu.chat.activity.ChatSessionActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.NetStateListener;
import com.rentenia.bmhshuihulu.net.ReceiverFront;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.ScreenUtil;

import java.util.ArrayList;

/**
 * 交友页面
 *
 * ViewPager中依次嵌入三个页面:
 *  YueBaActivity (gender = selection)
 *  YueBaActivity (gender = otherSelection)
 *  NewPersonActivity
 */
@SuppressLint("ResourceAsColor")
public class JiaoYouActivity extends ActivityGroup implements View.OnClickListener, ChatStateListener,
        NetStateListener
{
    // 唯一对象
    public static JiaoYouActivity instance;

// header ---------------------------------------------------------
    Button btn1;
    Button btn2;
    Button btn3;
    ImageView ivMenu;
    ImageView ivMenu2;
    private RelativeLayout remesg;   // 消息
    TextView tvUnread;

    // 刷新回调列表
    public static ArrayList<ActionCallback> actions4Refresh = new ArrayList<>();


// viewpage ------------------------------------------------------
    ViewPager viewpage = null;
    /**
     * Created in onCreate in single mode, which keeps at most one embedded activity resumed; it
     * owns the three page activities started under the ids A1, B1 and C1.
     */
    private LocalActivityManager activityManager = null;
    private TabHost tabHost = null;
    /**
     * Set to this activity in onCreate and used as the Context for the three page intents.
     */
    private Context context = null;

// cursor -----------------------------------------------------
    ImageView cursor;
    /** 动画图片偏移量 */
    int offset = 0;
    /** 当前页卡编号  */
    int currindex = 0;

    // 图片宽度
    int bmpW;

    /**
     * Gender value handed to the first page. onCreate sets it to "1" or "0", and otherSelection always
     * gets the other one.
     */
    private String selection;
    /**
     * Always the value that selection did not take, so the first two pages are never given the
     * same gender.
     */
    private String otherSelection;

    private LinearLayout conn_error_ll;
    /**
     * One-tap recommendation banner. onCreate sets its visibility from login state and the
     * supportMorePhotoRL1 flag, and onResume sets it again from isShowSupportMorePhoto.
     */
    private RelativeLayout supportMorePhotoLayout;

    /**
     * 作为是否显示一击推荐的条件，如果是YES显示，否则不显示
     */
    boolean isShowSupportMorePhoto = true;
    /**
     * Stays null until the first menu tap builds it and is reused afterwards; the refushTv entry
     * lives inside this popup, so that branch of onClick only runs once the popup exists.
     */
    PopupWindow popupWindowMe = null;

// 动画
    RotateAnimation animationIn;
    /**
     * Turns ivMenu from 0 to -90 degrees around its centre when the menu opens, while animationIn
     * turns it from -90 back to 0; both take 300 ms with a linear interpolator.
     */
    private RotateAnimation animationOut;

// Activity生命周期----------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiaoyou_activity);

        // Paired with removeListener in onDestroy, so this screen gets onChatConnected and
        // onChatRefresh only while it is alive.
        ChatManager.getInstance().addListener(this);

        this.context = JiaoYouActivity.this;
        // instance has to be set before the pages are started further down, because
        // NewPersonActivity's onCreate passes JiaoYouActivity.instance to its list adapter as the
        // context.
        instance = JiaoYouActivity.this;

        // 通过LocalActivityManager在ViewPager中嵌入Activity
        this.activityManager = new LocalActivityManager(this, true);
        // Forwards the saved state so the embedded activities can restore theirs.
        this.activityManager.dispatchCreate(savedInstanceState);

// header ---------------------------------------------------

        cursor = (ImageView)findViewById(R.id.cursor);

        // The cursor drawable is decoded once only to read its natural width in pixels.
        bmpW= BitmapFactory.decodeResource(getResources(),R.drawable.rollers).getWidth();

        Log.d("pic---11",bmpW+"");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Each tab slot is taken as a fifth of the screen width, and a cursor image narrower than
        // that shifts the start by half the gap. Example: a 1080 px screen and a 60 px image give
        // offset 216 and a gap of 156, so offset becomes 216 + 78 = 294.
        offset = dm.widthPixels/5;

        if (offset - bmpW>0)
        {
            offset += (offset - bmpW)/2;
        }

        Log.d("offset----12",offset+"");

        Matrix matrix = new Matrix();
        // Translating the image matrix moves the drawable inside the ImageView to x = offset
        // without changing the view's layout.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置

        remesg = (RelativeLayout) findViewById(R.id.remesg);
        remesg.setOnClickListener(this);

        tvUnread = (TextView) findViewById(R.id.tvUnread);

        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(this);
        ivMenu2 = (ImageView) findViewById(R.id.ivMenu2);
        ivMenu2.setOnClickListener(this);

        btn1 = (Button) findViewById(R.id.bn1);
        btn2 = (Button) findViewById(R.id.bn2);
        btn3 = (Button) findViewById(R.id.bn3);

        // Each button carries the pager index of its page, 0 to 2, and these indices must follow
        // the order in which the pages are added to list below.
        btn1.setOnClickListener(new MyOnClickListener(this, 0));
        btn2.setOnClickListener(new MyOnClickListener(this, 1));
        btn3.setOnClickListener(new MyOnClickListener(this, 2));

        refreshUI();

        // The parity of the user's sex value sets the two labels and the gender values together.
        // An even value puts 男生 on btn1 and sends "1" to the first page, and an odd value swaps
        // both.
        if (UserManager.getInstance().getCurrentUser().getSex() % 2 == 0)
        {
            btn1.setText("男生");
            btn2.setText("女生");
            selection = "1";
            otherSelection = "0";
        }
        else
        {
            btn1.setText("女生");
            btn2.setText("男生");
            selection = "0";
            otherSelection = "1";
        }

// viewpage---------------------------------------------------------------

        viewpage = (ViewPager) findViewById(R.id.viewpage);

        // 将要分页显示的View装入数组中
        ArrayList<View> list = new ArrayList<View>();

        Intent intent1 = new Intent(context, YueBaActivity.class);
        // 传值 gender 判断是男还是女
        intent1.putExtra("gender", selection);
        // Each call starts the embedded activity at once, so YueBaActivity's onCreate runs here
        // with this gender extra.
        list.add(startTabActivity("A1", intent1));


        Intent intent2 = new Intent(context, YueBaActivity.class);
        // 传值 gender 判断是男还是女
        intent2.putExtra("gender", otherSelection);
        list.add(startTabActivity("B1", intent2));

        Intent intent3 = new Intent(context, NewPersonActivity.class);
        intent3.putExtra("gender", "3");
        list.add(startTabActivity("C1", intent3));

        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new TabPagerAdapter(this, list);
        // The pager shows the views in list order, so index 0 and 1 are the two YueBa pages and
        // index 2 is the new-user page.
        viewpage.setAdapter(mPagerAdapter);

        // 默认显示第一页
        viewpage.setCurrentItem(0);
        // Highlights btn1 to match the default page 0.
        btn1.setTextColor(0xffeb1264);

        // 新页面选中事件
        viewpage.setOnPageChangeListener(new TabIndicatorPageListener(this));

        LinearInterpolator interpolator = new LinearInterpolator();
        animationOut = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationOut.setInterpolator(interpolator);
        animationOut.setDuration(300);
        animationIn = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationIn.setInterpolator(interpolator);
        animationIn.setDuration(300);
        animationIn.setAnimationListener(new AnimationIn(this));
        animationOut.setAnimationListener(new AninationOut(this));
        Button bSet = (Button) findViewById(R.id.setBt);
        // The settings button is handled by SetButtonClickListener, which receives this activity.
        bSet.setOnClickListener(new SetButtonClickListener(this));


// 网络连接error
        conn_error_ll = (LinearLayout) findViewById(R.id.networkLayout);

// 判断网络连接情况
        ApiClient ac = ApiClient.getInstance();
        // The banner is set from the current state here, again on every onResume, and on each
        // onNetStateChanged call.
        boolean b = ac.isNetworkAvailable();
        if (!b)
            conn_error_ll.setVisibility(View.VISIBLE);
        else
            conn_error_ll.setVisibility(View.GONE);

        instance = JiaoYouActivity.this;
        // Registered under the key "jiaoyou", the same key that onDestroy unregisters.
        ReceiverFront.register("jiaoyou", instance);

// 一击推荐
        supportMorePhotoLayout = (RelativeLayout) findViewById(R.id.supportMorePhotoRL);
        supportMorePhotoLayout.setOnClickListener(new SupportMorePhotoClickListener(this));

// 检查是否显示一击推荐
        if (UserManager.getInstance().getUserId() > 0)//登录状态
        {
            // Logged-in users see the one-tap banner only while the supportMorePhotoRL1 flag is
            // empty, and logged-out users always have it hidden here.
            if (TextUtils.isEmpty(ScreenUtil.getFlag("supportMorePhotoRL1")))
                findViewById(R.id.supportMorePhotoRL).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.supportMorePhotoRL).setVisibility(View.GONE);
        } else {
            findViewById(R.id.supportMorePhotoRL).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Both registrations made in onCreate are undone before super.onDestroy.
        ReceiverFront.unregister("jiaoyou"); // 取消监听
        ChatManager.getInstance().removeListener(this);
        super.onDestroy();
        // The three pages started by this manager end with it.
        activityManager.dispatchDestroy(isFinishing());

        // 置空instance
        instance = null;
    }

    /**
     * 点击两次返回键退出
     */
    private long exitDelayTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back press more than 2000 ms after the recorded time only shows the toast and records
        // the new time, and a second press within 2 s finishes the screen. With exitDelayTime
        // starting at 0, the first press always gives the toast. Returning true keeps the key from
        // reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { // 按下的如果是BACK
                    if (System.currentTimeMillis() - exitDelayTime > 2000L) {
                        ConfirmDialog.showToast("再按一次退出界面！");
                        exitDelayTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // When isShowSupportMorePhoto is true, a logged-in user gets the banner made visible on
        // every resume without the flag check that onCreate makes, and a logged-out user keeps
        // what onCreate set. When it is false, the banner is hidden.
        if(isShowSupportMorePhoto){

            if (UserManager.getInstance().getUserId() > 0)//登录状态
                findViewById(R.id.supportMorePhotoRL).setVisibility(View.VISIBLE);

        }else{
            findViewById(R.id.supportMorePhotoRL).setVisibility(View.GONE);
        }

        //判断网络状况 如果网络连接出错 显示网络连接错误界面
        ApiClient ac = ApiClient.getInstance();
        boolean b = ac.isNetworkAvailable();
        if (!b)
        {
            conn_error_ll.setVisibility(View.VISIBLE);
        }
        else
        {
            conn_error_ll.setVisibility(View.GONE);
        }
    }

// 以下是Body中Layout的控制

    /**
     * activity跳转 支持OnActivityResult 通过LocalActivityManager实例实现
     */
    private View startTabActivity(String id, Intent intent)
    {
        // LocalActivityManager.startActivity starts the activity under this id, or reuses the one
        // already started there, and returns its Window. The window's decor view becomes the pager
        // page.
        Window window = activityManager.startActivity(id, intent);
        return window.getDecorView();
    }

    @Override
    public final void onChatConnected()
    {

    }

    @Override
    public final void onChatRefresh()
    {
        // Chat refreshes reuse the same UI refresh that onCreate runs.
        refreshUI();
    }

    /**
     * 刷新UI
     */
    private void refreshUI()
    {
        // runOnUiThread runs the runnable immediately when called on the UI thread and posts it
        // otherwise, so chat callbacks from other threads can call this.
        runOnUiThread(new RefreshUiRunnable(this));
    }

//==========================顶部menu===========================================================================

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.ivMenu:
            case R.id.ivMenu2:
                // On the first tap the menu is inflated, its four entries are wired, and it is
                // shown under ivMenu while the icon rotates out. The dismiss listener is attached
                // only here. Later taps toggle the reused window, dismissing it if showing and
                // otherwise showing it again with the same rotation. Both ivMenu and ivMenu2
                // anchor the popup to ivMenu.
                if (popupWindowMe == null){
                    View menuView = LinearLayout.inflate(JiaoYouActivity.this, R.layout.yueba_main_popupwindow_activity, null);
                    menuView.findViewById(R.id.friendTv).setOnClickListener(new FriendsMenuClickListener(this));
                    menuView.findViewById(R.id.tvGroupChat).setOnClickListener(new GroupChatMenuClickListener(this));
                    menuView.findViewById(R.id.quickTv).setOnClickListener(new SayHelloMenuClickListener(this));
                    // The refresh entry comes back to this onClick and is handled in the refushTv
                    // case.
                    menuView.findViewById(R.id.refushTv).setOnClickListener(this);
                    popupWindowMe = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    Drawable drawable = getResources().getDrawable(R.drawable.jiaoyou_bg_new);
                    popupWindowMe.setBackgroundDrawable(drawable);
                    // Being focusable and outside-touchable with a background drawable lets a tap
                    // outside the popup close it.
                    popupWindowMe.setFocusable(true);
                    popupWindowMe.setOutsideTouchable(true);
                    popupWindowMe.update();
                    popupWindowMe.showAsDropDown(findViewById(R.id.ivMenu), 0, 0);
                    ivMenu.startAnimation(animationOut);
                    popupWindowMe.setOnDismissListener(new poponDismissListener(this));
                }
                else if (popupWindowMe.isShowing()){
                    popupWindowMe.dismiss();
                }
                else {
                    popupWindowMe.showAsDropDown(findViewById(R.id.ivMenu), 0, 0);
                    ivMenu.startAnimation(animationOut);
                }

                break;
            case R.id.remesg://消息列表
                {
                    // A user id of 0 or less counts as logged out and leads to registration
                    // instead of the chat session list.
                    if (UserManager.getInstance().getUserId() <= 0)
                    {
                        RegisterIndexActivity.launch(this);
                    }
                    else
                    {
                        ChatSessionActivity.launch(this);
                    }
                }
                break;
            case R.id.refushTv:
                Log.d("sddddddddsd", "sdsdsd");
                // Closes the menu and then calls invoke on every registered page; YueBaActivity
                // and NewPersonActivity both answer by starting their pull-to-refresh.
                popupWindowMe.dismiss();
                for(ActionCallback a : actions4Refresh){
                    a.invoke();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onNetStateChanged(boolean state)
    {
        // true hides the error banner and false shows it.
        if (state){
            conn_error_ll.setVisibility(View.GONE);
        }else {
            conn_error_ll.setVisibility(View.VISIBLE);
        }
    }


}
