/*
 * Builds the banner of user cards for YueBaActivity: a pager sized from the screen width, with one
 * indicator dot per card. The constructor takes the card JSON from a KeyValueCache entry per
 * gender or, when that is empty, asks ApiClient.getTopBanner for it with TopBannerLoadCallback.
 * parseAndShow turns each Content element into a card view in itemViews and adds its dot.
 * startAutoScroll and stopAutoScroll share the running flag and the handler that schedules
 * autoScroll; releasePlayer ends voice playback and resets every card's speaker icon.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ChildViewPager;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.KeyValueCache;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;
import com.rentenia.tools.ViewPlaceholder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class YueBaTopBanner extends LinearLayout {

    final YueBaActivity activity;
    private Context context;
    ChildViewPager viewPager;
    LinearLayout indicatorLayout;
    /**
     * Card views in parse order; parseAndShow appends to this list and never clears it, so a
     * second call adds a second set.
     */
    List<View> itemViews = new ArrayList<View>();
    PagerAdapter adapter;
    KeyValueCache cache;
    /**
     * MediaPlayer for voice intros; releasePlayer stops and releases it and leaves it null.
     */
    MediaPlayer player;

    public YueBaTopBanner(YueBaActivity activity, Context context) {
        super(context);
        this.activity = activity;
        // 缓存键依赖 activity，需在其赋值后创建
        cache = new KeyValueCache("yuba_top_hot" + activity.gender, (byte) 0);
        this.context = context;
        View view =
                LayoutInflater.from(context).inflate(R.layout.viewpager_advertisement_layout, null);
        viewPager = (ChildViewPager) view.findViewById(R.id.vp);
        // Height is the screen width divided by 2.16, truncated: a 1080-pixel-wide screen gives
        // 500.
        viewPager.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth() / 2.16);//轮播图宽高比例
        viewPager.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

        indicatorLayout = ((LinearLayout) view.findViewById(R.id.IndicatorLayout));
        // The page listener, adapter and placeholder are set up before either loading path, so
        // both paths find them in place.
        viewPager.setOnPageChangeListener(new TopBannerPageListener(this));
        adapter = new TopBannerAdapter(this);
        ViewPlaceholder.setPlaceholder(this, R.drawable.default_guang_gao);
        addView(view);

        // A null or empty cache entry sends a network request; otherwise the cached JSON is parsed
        // first, so itemViews is filled before the adapter is attached, and then the placeholder
        // is removed.
        String cachedJson = cache.get();
        if (TextUtils.isEmpty(cachedJson)) {
            // gender must parse as an integer here, or Integer.valueOf throws
            // NumberFormatException out of the constructor.
            ApiClient.getInstance().getTopBanner(Integer.valueOf(activity.gender), new TopBannerLoadCallback(this, this));
        } else {
            parseAndShow(cachedJson);
            viewPager.setAdapter(adapter);
            ViewPlaceholder.setPlaceholder(this, null);
        }
    }

    final void parseAndShow(String cachedJson) {

        // Null or empty input leaves the banner untouched.
        if (!TextUtils.isEmpty(cachedJson)) {

            int currentBitmap;//背景图
            LinearLayout.LayoutParams params;

            // Maps view IDs in the card layout to the JSON field whose text each one shows.
            Map<Integer, String> fieldIdAndname = new TopBannerFieldMap(this);

            List<Integer> backgrounds;
            // Gender "1" selects the _1_ background set; any other value, null included, selects
            // the _0_ set.
            if ("1".equals(activity.gender)) {
                backgrounds = Arrays.asList(R.drawable.friends_list_top_bg_1_1, R.drawable.friends_list_top_bg_1_2, R.drawable.friends_list_top_bg_1_3);
            } else {
                backgrounds = Arrays.asList(R.drawable.friends_list_top_bg_0_1, R.drawable.friends_list_top_bg_0_2, R.drawable.friends_list_top_bg_0_3);
            }

            try {
                // The JSON must be an object with a Content array; an error anywhere jumps to the
                // catch below, keeping the cards already added but adding no dots and no touch
                // listener.
                JsonArray infoArray = new JsonParser().parse(cachedJson).getAsJsonObject().getAsJsonArray
                        ("Content");
                for (int i = 0; i < infoArray.size(); i++) {
                    JsonObject element = (JsonObject) infoArray.get(i);

                    // Each of these fields must be present and non-null; Gson's get returns null
                    // for a missing member, and the call on it then throws.
                    int gender = element.get("Gender").getAsInt();
                    int shlvip = element.get("ShlVip").getAsInt();
                    int id = element.get("UserID").getAsInt();
                    float wealth = element.get("Wealth").getAsFloat();
                    float charm = element.get("Charm").getAsFloat();
                    String url = element.get("HeadImgUrl").getAsString();
                    String voiceUrl = element.get("VoiceIntro").getAsString();
                    double dis = element.get("Distance").getAsDouble();

                    View item = LayoutInflater.from(context).inflate(R.layout.friends_list_top_item_0, null);

                    // Only IDs that resolve to a TextView in this card get text: the mapped field
                    // read as a string, reformatted for Distance and suffixed for Birthday.
                    for (Integer integer : fieldIdAndname.keySet()) {
                        View child = item.findViewById(integer);
                        if (child instanceof TextView) {
                            String field = fieldIdAndname.get(integer);
                            String val = element.get(field).getAsString();
                            if (field == "Distance") {
                                // Distance is divided by 10, truncated, then divided by 100: 25600
                                // gives 25.6 and shows "25.6km"; 1500 gives 1.5, below 2, and
                                // shows 1500 with the 米以内 suffix; 5 gives 0, which is treated as
                                // 0.01 and shows 10.
                                double km = (int) (dis / 10) / 100.0;
                                val = km >= 2 ? km + "km" : ((int) (1000 * (km == 0 ? 0.01 : km))) + "米以内";
                            } else if (field == "Birthday") {
                                val = val + "岁";
                            }
                            ((TextView) child).setText(val);
                        }
                    }

                    // Backgrounds cycle with the card index: cards 0, 1, 2, 3 use entries 0, 1, 2,
                    // 0.
                    currentBitmap = backgrounds.get(i % backgrounds.size());

                    ((ImageView) item.findViewById(R.id.friends_list_top_item_imageView_bg)).setImageResource(currentBitmap);
                    ((ImageView) item.findViewById(R.id.friends_list_top_item_imageView_gender)).setImageResource(gender == 1 ? R.drawable.gg : R.drawable.mm);
                    // Gender 0 shows an icon chosen from charm and every other gender one chosen
                    // from wealth; a value of 0 or below hides the icon instead.
                    if (gender == 0) {
                        if (charm > 0) {
                            ((ImageView) item.findViewById(R.id.friends_list_top_item_imageView_treasure)).setImageResource(DensityUtil.getIconRes(charm));
                        }else{
                            ((ImageView) item.findViewById(R.id.friends_list_top_item_imageView_treasure)).setVisibility(View.GONE);
                        }
                    }else{
                        if (wealth > 0) {
                            ((ImageView) item.findViewById(R.id.friends_list_top_item_imageView_treasure)).setImageResource(DensityUtil.getIconRes(wealth));
                        }else{
                            ((ImageView) item.findViewById(R.id.friends_list_top_item_imageView_treasure)).setVisibility(View.GONE);
                        }
                    }
                    ((ImageView) item.findViewById(R.id.friends_list_top_item_imageView_v)).setVisibility(shlvip == 1 ? VISIBLE : GONE);
                    ImageView iv = ((ImageView) item.findViewById(R.id.friends_list_top_item_imageView_avatar));
                    // The avatar gets a default picture chosen by gender before displayImage is
                    // given the URL.
                    iv.setImageResource(gender == 0 ? R.drawable.jiaoyou_list_woman : R.drawable.jiaoyou_list_man);
                    ImageLoader2.displayImage(iv, url);
                    View infoBlock = item.findViewById(R.id.friends_list_top_item_relativeLayout_c);
                    BitmapDrawable bp = (BitmapDrawable) getResources().getDrawable(R.drawable.friends_list_top_bg_1_1);
                    int width_bp = bp.getBitmap().getWidth();
                    int height_bp = bp.getBitmap().getHeight();

                    int screenWidth = ScreenUtil.getScreenWidth();
                    int bannerHeight = viewPager.getLayoutParams().height;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoBlock.getLayoutParams();
                    // The info block starts at half the screen width and one seventh of the banner
                    // height down: 540 and 71 pixels for a 1080 by 500 banner.
                    lp.leftMargin = screenWidth / 2;
                    lp.topMargin = viewPager.getLayoutParams().height / 7;

                    // The avatar's tag carries the user ID and gender as an int array.
                    iv.setTag(new int[]{id, gender});
                    // The voice button gets its URL tag and click listener only when VoiceIntro is
                    // non-empty.
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        ImageView ivv = (ImageView) item.findViewById(R.id.friends_list_top_item_imageView_voice);
                        ivv.setTag(voiceUrl);
                        ivv.setOnClickListener(new TopBannerVoiceClickListener(this));
                    }

                    itemViews.add(item);
                }

                // One LayoutParams with 5-pixel margins is shared by every dot.
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 5);//设圆下点之间的间隔
                indicatorLayout.setGravity(Gravity.RIGHT);

                for (int i = 0; i < itemViews.size(); i++) {
                    ImageView mImageView = new ImageView(context);
                    mImageView.setLayoutParams(params);

                    if (i == 0) {//默认选中第一幅图片
                        mImageView.setImageResource(R.drawable.chat_indicator_selected);
                    } else {
                        mImageView.setImageResource(R.drawable.chat_indicator_defaut);
                    }
                    //往圆点的指示器中添加ImageView
                    indicatorLayout.addView(mImageView, i);

                }

                // The touch listener is attached only after every card has parsed.
                viewPager.setOnTouchListener(touchListener);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("数据解析失败！" + cachedJson);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener, handler and autoScroll
     * already exist when the constructor calls parseAndShow.
     */
    private View.OnTouchListener touchListener = new TopBannerTouchListener(this);
    /**
     * True from startAutoScroll until stopAutoScroll; while it is set, startAutoScroll posts
     * nothing.
     */
    boolean running = false;
    int currentPage = 0;//当前页
    float scrollOffset = 0;

    public final void startAutoScroll() {

        // The first scroll is posted 3000 ms later; repeated calls while running add no further
        // posts.
        if (!running) {
            running = true;
            handler.postDelayed(autoScroll, 3000);
        }
    }

    public final void stopAutoScroll() {
        running = false;
        // Removes any pending autoScroll post after the flag is cleared; with nothing pending only
        // the flag changes.
        handler.removeCallbacks(autoScroll);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new TopBannerHandler(this);

    Runnable autoScroll = new TopBannerAutoScroll(this);

    public final void releasePlayer() {
        // The player is stopped before it is released; with no player only the null assignment and
        // icon reset happen.
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
        // Every card's speaker icon goes back to the start image, whichever card was playing.
        for (int i = 0; i < itemViews.size(); i++) {
            ImageView ivv = (ImageView) itemViews.get(i).findViewById(R.id.friends_list_top_item_imageView_voice);
            ivv.setImageResource(R.drawable.show_list_item_speaker_start);
        }
    }
}
