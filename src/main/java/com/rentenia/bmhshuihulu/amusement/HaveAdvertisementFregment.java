/*
 * A fragment that lists app entries under a banner header of recommended items. onRefresh asks
 * ApiClient for the recommendation list (typeId) and page 1 of the app list (tabType). onLoadMore
 * requests the next page until pageTotal is reached. The static parse methods fill the
 * recommendation and app lists from response strings. Banner clicks either start an app download,
 * or show a toast if the app is installed, or open a web page. The fragment registers with
 * ReceiverFront under a key chosen by tabType.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.mall.MallTagEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.NetStateListener;
import com.rentenia.bmhshuihulu.net.ReceiverFront;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.showplaza.AppCenterEntity;
import com.rentenia.bmhshuihulu.sytemsupdate.AppUpdateHelper;
import com.rentenia.bmhshuihulu.viewpager.weight.AdvertisementLayout;
import com.rentenia.bmhshuihulu.viewpager.weight.BannerClickCallback;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.OnLoadMoreListener;
import com.rentenia.bmhshuihulu.widgets.OnRefreshListener;
import com.rentenia.bmhshuihulu.widgets.PullToRefreshView1;
import com.rentenia.tools.AppInstallChecker;
import com.rentenia.tools.ScreenUtil;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 娱乐 fregment
 */
public class HaveAdvertisementFregment extends Fragment implements NetStateListener,
        BannerClickCallback, OnLoadMoreListener, OnRefreshListener {

    private View rootView;
    private ListView listView;
    PullToRefreshView1 refreshView;
    AdvertisementLayout adLayout;
    AmusementAdapter adapter;
    private LayoutInflater inflater = null;
    List<AppCenterEntity> appList;
    private LinearLayout networkLayout;
    /**
     * Built once when the field is initialised and handed to the item click listener as the base
     * for app detail links.
     */
    String detailUrlPrefix = ApiClient.getInstance().getBaseUrl() + "/Apps/AppDetail.aspx?appId=";
    /**
     * typeId selects the recommendation feed. tabType selects the app list and the ReceiverFront
     * key; with its initial value of 2, the "haf2" branches run.
     */
    int typeId = 114;
    int tabType = 2;
    int currentPage = 1;
    int pageTotal = 1;
    List<AsmTuiJianEntity> recommendList = null;

    /**
     * Checks that the result is a JSON object, converts its content into the recommendation list,
     * and passes the list to the banner. Any failure only prints a stack trace and leaves the
     * banner as it was.
     */
    static void parseRecommendList(HaveAdvertisementFregment fregment, String result) {
        try {
            new JSONObject(result);
            Gson gson = new Gson();
            fregment.recommendList = gson.fromJson(gson.fromJson(result, ResultEntity.class).getContent(),
                    new RecommendListType(fregment).getType());
            fregment.adLayout.setAdList(fregment.recommendList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each index gets its own cache entry because the index is appended to the key.
     */
    static void saveAdsCache(String result, int index) {
        ScreenUtil.putString(MallTagEntity.play_game_ads + index, result);
    }

    static String loadAdsCache(int index) {
        return ScreenUtil.getString(MallTagEntity.play_game_ads + index);
    }

    /**
     * Page 1 replaces the adapter's items and later pages append. For example, page 1 with 10 apps
     * clears the list and adds 10, and page 2 adds its apps after them. An empty page changes
     * nothing.
     */
    static void parseAppList(HaveAdvertisementFregment fregment, String result) {
        try {
            Gson gson = new Gson();
            ResultEntity resultEntity = gson.fromJson(result, ResultEntity.class);
            // The page number from the response overwrites the one onLoadMore incremented.
            fregment.currentPage = resultEntity.getCurrentPage();
            fregment.pageTotal = resultEntity.getPageTotal();
            fregment.appList = gson.fromJson(resultEntity.getContent(), new AppCenterListType(fregment).getType());
            if (fregment.appList.size() > 0) {
                if (fregment.currentPage == 1) {
                    fregment.adapter.items.removeAll(fregment.adapter.items);
                }
                if (fregment.appList != null) {
                    fregment.adapter.items.addAll(fregment.appList);
                }
                fregment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.viewpager_context_layout, null);
        listView = (ListView) rootView.findViewById(R.id.lv);
        refreshView = (PullToRefreshView1) rootView.findViewById(R.id.pullToRefresh);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);

        adLayout = new AdvertisementLayout(getActivity());
        // The header is added before the real adapter is set. If this throws, the exception is
        // ignored and the list shows no banner.
        try {
            listView.setAdapter(null);
            listView.addHeaderView(adLayout);
        } catch (Exception e) {
        }//添加表头
        adapter = new AmusementAdapter(getActivity(), listView);
        listView.setAdapter(adapter);
        adLayout.setBannerClickCallback(this);
        listView.setOnItemClickListener(new AppItemClickListener(this, detailUrlPrefix));

        networkLayout = (LinearLayout) rootView.findViewById(R.id.networkLayout);
        ((Button) rootView.findViewById(R.id.setBt)).setOnClickListener(new AmusementSettingClickListener(this));//网络的链接

        ApiClient.getInstance();
        if (!ApiClient.isNetworkAvailable()) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }

        // Must use the same key as the unregister branches in onDestroy, or the registration would
        // be left behind.
        if (tabType == 6) {
            ReceiverFront.register("haf1", SlidingTabView.firstTab);
        } else if (tabType == 2) {
            ReceiverFront.register("haf2", SlidingTabView.secondTab);
        } else if (tabType == 1) {
            ReceiverFront.register("haf3", SlidingTabView.thirdTab);
        } else if (tabType == 3) {
            ReceiverFront.register("haf4", SlidingTabView.fourthTab);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (tabType == 6) {
            ReceiverFront.unregister("haf1");
        } else if (tabType == 2) {
            ReceiverFront.unregister("haf2");
        } else if (tabType == 1) {
            ReceiverFront.unregister("haf3");
        } else if (tabType == 3) {
            ReceiverFront.unregister("haf4");
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with adLayout.resume() in onResume, so the banner only runs while the fragment is
        // visible.
        adLayout.pause();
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

        adLayout.resume();
        adapter.notifyDataSetChanged();

        try {
            // Refreshes when there are no apps or no recommendations. If recommendList is still
            // null and apps exist, the exception is swallowed and no refresh starts.
            if (adapter.items.size() == 0 || recommendList.size() == 0)
                refreshView.startRefresh();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onLoadMore() {
        // For example, with currentPage 2 and pageTotal 3, page 3 is requested. Once on page 3, a
        // finish runnable is posted after 800 ms instead.
        if (currentPage < pageTotal) {
            currentPage++;
            loadAppList();
        } else {
            App.getInstance();
            App.handler.postDelayed(new AmusementLoadFinishRunnable(this), 800L);
        }
    }

    @Override//监听
    public final void onItemClick(int position) {
        // The banner position indexes recommendList directly.
        if (recommendList != null) {
            String url = recommendList.get(position).url;

            if (url.startsWith("app")) {
                // The fixed offsets skip past the key names: 12 skips "downloadUrl" plus one
                // character, and 7 skips "&title" plus one character, ending at the next marker.
                String packagename = url.substring(13, url.indexOf("&downloadUrl"));
                String dlUrl = url.substring(url.indexOf("downloadUrl") + 12, url.indexOf("&title"));
                int indexOfT = url.indexOf("&title");
                int indexOfA = url.indexOf("&apptype");
                String name;
                try {
                    name = URLDecoder.decode(url.substring(indexOfT + 7, indexOfA), "UTF-8");
                } catch (Exception e) {
                    // If the name cannot be decoded, the current time in milliseconds is used as
                    // the name.
                    name = String.valueOf(System.currentTimeMillis());
                }

                // Only a package that is not installed gets downloaded; an installed one just
                // produces a toast.
                if (AppInstallChecker.isInstalled(packagename, AmusementAdapter.context)) {
                    ConfirmDialog.showToast(name + "已安装!");
                } else {
                    AppUpdateHelper.apkInstaller.download(getActivity(), dlUrl, name, packagename);
                }
            } else {
                WebViewActivity.launch(getActivity(),url,"推荐详情");
            }
        }
    }

    /**
     * 请求
     */
    private void loadAppList() {
        // Updates the offline banner but sends the request whether or not the network is
        // available.
        ApiClient.getInstance();
        if (!ApiClient.isNetworkAvailable()) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }
        ApiClient.getInstance().requestAppList(tabType, currentPage, new AppListCallback(this));
    }

    /**
     * 设置网络连接是否
     */
    @Override
    public final void onNetStateChanged(boolean visiable) {
        if (visiable) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRefresh() {
        // Resets to page 1 so parseAppList replaces the list instead of appending to it.
        currentPage = 1;
        ApiClient.getInstance().requestRecommendList(typeId, new RecommendListCallback(this));
        loadAppList();
    }
}
