/*
 * A fragment that shows picture entries in a multi-column grid, with one advertisement entry set
 * as its header. When a load starts, it sends fresh requests through ApiClient and, in the
 * meantime, fills the grid and header from JSON cached under MallTagEntity keys. onLoadMore
 * restarts at page 1. onRefresh requests pageIndex until lastPageReached is set. Paging totals and
 * the current item list sit in static fields, so other code can read them, and the fragment
 * registers with ReceiverFront under "girl" to receive network-state changes.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.aiba.AbMultiColumnListView;
import com.rentenia.bmhshuihulu.aiba.GirlsAdapter;
import com.rentenia.bmhshuihulu.aiba.GirlsEntity;
import com.rentenia.bmhshuihulu.aiba.GirlsWallAdsEntity;
import com.rentenia.bmhshuihulu.aiba.ListLoadListener;
import com.rentenia.bmhshuihulu.mall.MallTagEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.NetStateListener;
import com.rentenia.bmhshuihulu.net.ReceiverFront;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.List;

import org.json.JSONObject;

/**
 * 大画报<br>
 * 美娘浏览！
 */
public class GirlWallActivity extends Fragment implements ListLoadListener, NetStateListener {
    /**
     * Points at the adapter's item list after every successful parse, so it reflects whatever the
     * grid last showed.
     */
    public static List<GirlsEntity> girlsList = null;
    /**
     * Paging state is static and shared by all instances; pageTotal and rowTotal are overwritten
     * from each parsed girls response.
     */
    public static int pageIndex = 1;
    public static int pageSize = 15;
    public static int pageTotal = 1;
    public static int rowTotal = 0;
    public GirlWallActivity self;
    AbMultiColumnListView gridView = null;//控件
    GirlsAdapter adapter = null;
    List<GirlsEntity> fetchedGirls = null;
    View rootView = null;
    private LinearLayout networkLayout;
    private int screenWidth = 0;
    private long lastRequestTime = 0;
    private int refreshIntervalSec = 60;
    /**
     * Set when a parsed page is the last one or through markLastPage, cleared by onLoadMore, and
     * checked by onRefresh to stop asking for more pages.
     */
    boolean lastPageReached;

    static void saveAdsCache(String result) {
        ScreenUtil.putString(MallTagEntity.girl_ads, result);
    }

    static void saveGirlsCache(String result) {
        ScreenUtil.putString(MallTagEntity.girl_pro, result);
    }

    static String loadAdsCache() {
        return ScreenUtil.getString(MallTagEntity.girl_ads);
    }

    static String loadGirlsCache() {
        return ScreenUtil.getString(MallTagEntity.girl_pro);
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean markLastPage(GirlWallActivity activity) {
        activity.lastPageReached = true;
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.girlspicture_main_demo, null);
        gridView = (AbMultiColumnListView) rootView.findViewById(R.id.grid);
        self = this;
        // The same key is unregistered in onDestroy, so the registration lasts until the fragment
        // is destroyed.
        ReceiverFront.register("girl", self);

        //取屏幕分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        adapter = new GirlsAdapter(getActivity(), gridView, screenWidth);
        gridView.setAdapter(adapter);
        // Registering this fragment routes the grid's pull gestures to onLoadMore and onRefresh
        // below.
        gridView.enablePullLoad();//下拉刷新
        gridView.showHeader();//头部显示
        gridView.setRefreshListener(this);

        ((Button) rootView.findViewById(R.id.setBt)).setOnClickListener(new GirlWallSettingClickListener(this));//网络绑定
        networkLayout = (LinearLayout) rootView.findViewById(R.id.networkLayout);
        ApiClient.getInstance();
        // Shows the offline banner when there is no network. onResume checks again, and
        // onNetStateChanged updates it later.
        if (!ApiClient.isNetworkAvailable()) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        ApiClient.getInstance();
        if (!ApiClient.isNetworkAvailable()) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        ReceiverFront.unregister("girl");
        super.onDestroy();
    }


    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * 请求，加载一页数据
     */
    @Override
    public final void onLoadMore() {
        try {
            // Resets to page 1 before anything else, so the request and the later onRefresh calls
            // start from the beginning.
            lastPageReached = false;
            pageIndex = 1;
            rootView.findViewById(R.id.rlNoData_g).setVisibility(View.GONE);

            ApiClient.getInstance().getGirls(pageIndex, pageSize, new GirlWallFirstPageCallback(this));


            // Fills the grid from the cached response right away. parseGirls clears the adapter
            // first, so cached items are never shown twice.
            String val = ScreenUtil.getString(MallTagEntity.girl_pro);
            parseGirls(val);

        } catch (Exception e) {
            LogUtil.error(e.toString());
        }

        // Kept in its own try block so the ad header still loads if the girls request or parse
        // throws.
        try {
            String val = ScreenUtil.getString(MallTagEntity.girl_ads);
            parseAds(val);

            ApiClient.getInstance().requestGirlAds(new GirlWallAdsCallback(this));
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

    @Override
    public final void onRefresh() {
        // Once the last page is reached, the grid only resets its load-more state. With an empty
        // adapter, nothing is requested.
        if (lastPageReached) {
            gridView.resetLoadMore();
        } else if (adapter.getCount() != 0) {
            ApiClient.getInstance().getGirls(pageIndex, pageSize, new GirlWallPageCallback(this));
        }
    }

    /**
     * Builds the header entry from the first ad only. For example, with three ads in the content
     * array, only index 0 sets the URL and picture, and the header is still replaced when the
     * array is empty.
     */
    final void parseAds(String result) {
        LoadingDialog.dismiss();
        try {
            Gson gson = new Gson();

            GirlsEntity header = new GirlsEntity();
            ResultEntity resultEntity = gson.fromJson(result, ResultEntity.class);
            // A null or malformed result throws here, and the catch block only logs it.
            int i, len = resultEntity.getContent().size();
            LogUtil.debug(result);
            for (i = 0; i < len; i++) {
                GirlsWallAdsEntity showProAd = gson.fromJson(resultEntity.getContent().get(i), GirlsWallAdsEntity.class);
                if (i == 0) {
                    header.setAvatar("rentenia-shuihulu");
                    header.setBigUrl(showProAd.getUrl());
                    header.setClickRate(0);
                    header.setGender("");
                    header.setIsClick(1);
                    header.setPhotoId(1);
                    header.setUrl(showProAd.getPic());
                    header.setUserID(1);
                    header.setUserName("");
                }
            }
            adapter.header = header;

            adapter.notifyDataSetChanged();
            gridView.stopRefresh();
            GirlWallActivity.girlsList = adapter.getItems();
            if (adapter.getItems().size() == 0) {
                rootView.findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.rlNoData_g).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

    /**
     * Clears the grid before parsing, so a failed parse leaves it empty and the catch shows the
     * no-data view.
     */
    final void parseGirls(String result) {
        LoadingDialog.dismiss();
        Log.d("wall", result);

        adapter.clearItems();
        try {
            // Parsing into a JSONObject only checks that the text is a JSON object; any failure
            // jumps to the catch block.
            new JSONObject(result);
            Gson gson = new Gson();
            ResultEntity resultEntity = gson.fromJson(result, ResultEntity.class);//单个实体解析得到
            JsonArray jsonArray = resultEntity.getContent();//需要解析的数据
            resultEntity.getExtras();// 额外的数据

            pageTotal = resultEntity.getPageTotal();
            rowTotal = resultEntity.getRowTotal();
            // GirlsListType supplies the generic list type that Gson needs to build a List of
            // GirlsEntity.
            fetchedGirls = gson.fromJson(jsonArray, new GirlsListType(this).getType());//数组解析

            // An empty or missing list leaves the adapter cleared and does not stop the refresh
            // indicator.
            if (fetchedGirls != null && fetchedGirls.size() > 0) {
                adapter.addItems(fetchedGirls);
                adapter.notifyDataSetChanged();
                gridView.stopRefresh();
                GirlWallActivity.girlsList = adapter.getItems();
                // For example, currentPage 3 with pageTotal 3 marks the last page, and onRefresh
                // stops requesting after that.
                if (resultEntity.getCurrentPage() >= resultEntity.getPageTotal())
                    lastPageReached = true;
                if (adapter.getItems().size() == 0) {
                    rootView.findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.rlNoData_g).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            rootView.findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNetStateChanged(boolean visiable) {
        // true means the network is available, which hides the offline banner.
        if (visiable) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

}
