/*
 * Fragment that shows a paged list of apps under an auto-playing ad carousel header. onCreateView
 * builds both, sends network requests for ads and the first page of apps, then fills both at once
 * from the cached strings stored under adsTag and gameTag. parseAppList clears the adapter only
 * when page is 1, so later pages append, and it ends by telling the list the load finished.
 * Between onStart and onDestroy the fragment is registered with ReceiverFront, whose net-state
 * calls toggle the no-network banner.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.bitmap.AbImageDownloader;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.mall.MallTagEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.NetStateListener;
import com.rentenia.bmhshuihulu.net.ReceiverFront;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.showplaza.AppCenterEntity;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.db.FileCache;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**娱乐详情:手机游戏 */
public class BaseFmtApps extends Fragment implements View.OnClickListener, NetStateListener
{
	private final String tag = "BaseFmtApps";
	private LinearLayout networkLayout;
	AmusementAdapter adapter;// 游戏中心适配器
	private View rootView;
	private LayoutInflater inflater;
	private SlidingPlayView slidingView = null;// 滑动翻页组件
	List<AsmTuiJianEntity> adEntities = null;
	private ArrayList<View> adViews = new ArrayList<View>();
	private ArrayList<View> adImageViews = new ArrayList<View>();
	private ListViewPaged listView = null;
	private AbImageDownloader imageDownloader;
	private ImageView adImageView;
	private View adItemView;

	/** 游戏列表及广告的请求与缓存标识 */
	protected int gameTag, adsTag;
	/**
	 * page starts at 1; parseAppList treats 1 as a fresh load that clears the adapter, and
	 * requestGames sends whatever value page holds.
	 */
	int page = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		imageDownloader = new AbImageDownloader(activity);
		imageDownloader.setType(2);
		// The loading dialog shown on attach is dismissed by parseAppList or showAds, whichever
		// runs first.
		LoadingDialog.show(getActivity());
	}

	private FileCache cacheDb;

	/**
	 * Static access point that lets code holding a fragment reference pass it a response string to
	 * parse.
	 */
	static void showAppList(BaseFmtApps fragment, String content)
	{
		fragment.parseAppList(content);
	}

	private void parseAppList(String content)
	{
		// Only the first page replaces the adapter contents; other pages append to what is already
		// shown.
		if (page == 1)
		{
			adapter.items.clear();
			adapter.notifyDataSetChanged();
		}
		LoadingDialog.dismiss();
		try
		{
			JsonArray jsonArray;
			Gson gson = new Gson();
			// The content array is stored under the gamecenter_data key, then Gson maps it to app
			// entities through the AppListType token. Any parse failure, including a null string,
			// is only printed and adds no items.
			ResultEntity result = gson.fromJson(content, ResultEntity.class);
			jsonArray = result.getContent();
			ScreenUtil.putString("gamecenter_data", jsonArray.toString());
			appList = gson.fromJson(jsonArray, new AppListType(this).getType());
			if (appList.size() > 0)
			{
				adapter.items.addAll(appList);
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// This runs even after a failed parse, over every item now in the adapter. Items whose id
		// is in the fixed set are added once to the static selectedApps list, matched on the appId
		// string, so entries carry over across fragment instances.
		for (int i = 0; i < adapter.items.size(); i++)
		{
			AppCenterEntity app = adapter.items.get(i);
			int appID = app.getAppID();
			if (appID == 130 || appID == 131 || appID == 80 || appID == 62
					|| appID == 71 || appID == 131 || appID == 75 || appID == 64)
			{
				int appPosition = -1;
				int j = 0;
				if (selectedApps != null && selectedApps.size() != 0)
				{
					for (j = 0; j < selectedApps.size(); j++)
					{
						if (selectedApps.get(j).get("appId").equals(String.valueOf(app.getAppID())))
						{
							appPosition = j;
							break;
						}
					}
				}
				if (appPosition == -1)
				{
					HashMap<String, String> selectedApp = new HashMap<String, String>();
					selectedApp.put("appId", "" + adapter.items.get(i).getAppID());
					selectedApp.put("title", adapter.items.get(i).getTitle());
					selectedApp
							.put("downloads", "" + adapter.items.get(i).getDownloads());
					selectedApp.put("packet", adapter.items.get(i).getPackName());
					selectedApp.put("loadPath", adapter.items.get(i).getLoadPath());
					selectedApps.add(selectedApp);
				}
			}
		}
		// Called whether or not parsing succeeded.
		listView.onLoadFinished();
	}

	/** 保存游戏缓存 */
	static void saveGameCache(String content, int tag)
	{
		ScreenUtil.putString(MallTagEntity.play_game + tag, content);
	}

	/**
	 * 解析返回的广告数据，使用GSON拆解实体<br>
	 * 解析后显示{@link #slidingView}
	 * 
	 * @param result
	 */
	final void showAds(String result)
	{
		LoadingDialog.dismiss();
		try
		{
			// 校验JSON格式
			new JSONObject(result);
			Gson gson = new Gson();
			ResultEntity res = gson.fromJson(result, ResultEntity.class);
			JsonArray content = res.getContent();
			ScreenUtil.putString("appGuangGao_data", content.toString());// 保存游戏推荐

			adEntities = gson.fromJson(content, new AdListType(this).getType());
			if (adEntities != null)
			{
				// The carousel is rebuilt from scratch: old pages and views are removed, then each
				// ad gets one inflated item that shows the default image until the download from
				// txt1 replaces it.
				slidingView.removeAllViews();
				slidingView.clearPages();
				for (int m = 0; m < adEntities.size(); m++)
				{
					View adItem = inflater.inflate(R.layout.amusement_view_item, null);
					ImageView mPlayImage = (ImageView) adItem
							.findViewById(R.id.mPlayImage);
					mPlayImage.setBackgroundResource(R.drawable.default_guang_gao);
					imageDownloader.display(mPlayImage, adEntities.get(m).txt1);
					adViews.add(adItem);
					adImageViews.add(mPlayImage);
					slidingView.preparePage();
					slidingView.addView(adItem);
				}
				// 开启滑动功能
				slidingView.startPlay();
			}
		}
		catch (JSONException e)
		{
			// Malformed JSON fails in the check before any view is removed, so the carousel keeps
			// its current pages.
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 保存广告缓存 */
	static void saveAdsCache(String content, int tag)
	{
		ScreenUtil.putString(MallTagEntity.play_game_ads + tag, content);
	}

	/** 获取游戏缓存 */
	static String getGameCache(int tag)
	{
		return ScreenUtil.getString(MallTagEntity.play_game + tag);
	}

	/** 获取广告缓存 */
	static String getAdsCache(int tag)
	{
		return ScreenUtil.getString(MallTagEntity.play_game_ads + tag);

	}

	private List<AppCenterEntity> appList;
	/**
	 * Static, so the list outlives the fragment and is shared by every instance.
	 */
	private static ArrayList<HashMap<String, String>> selectedApps = new ArrayList<HashMap<String, String>>();
	/**
	 * Built once per instance from the client's base URL and handed to the item click listener.
	 */
	String detailUrlPrefix = ApiClient.getInstance().getBaseUrl() + "/Apps/AppDetail.aspx?appId=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.inflater = inflater;
		rootView = this.inflater.inflate(R.layout.fmt_amusement_app, null);
		cacheDb = FileCache.getInstance(getActivity());
		slidingView = new SlidingPlayView(getActivity());
		listView = (ListViewPaged) rootView.findViewById(R.id.lvApps);
		listView.setPageSize();
		adapter = new AmusementAdapter(getActivity(), listView);
		listView.setAdapter(adapter);
		// 滑动推荐控件的初始化
		adItemView = this.inflater.inflate(R.layout.amusement_view_item, null);
		adImageView = (ImageView) adItemView.findViewById(R.id.mPlayImage);
		adImageView.setBackgroundResource(R.drawable.default_guang_gao);
		adViews.add(adItemView);
		adImageViews.add(adImageView);
		slidingView.preparePage();
		slidingView.addView(adItemView);
		slidingView.startPlay();
		// The header is 170 dp tall, converted to pixels for the current screen.
		slidingView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(170.0F)));// 滑动推荐控件的高度
		listView.addHeaderView(slidingView);// 在顶部添加轮播控件
		slidingView.setParentListView(listView);
		slidingView.setOnPageListener(new AdPageListener(this));

		// 点击进入游戏进行
		listView.setOnItemClickListener(new AppItemClickListener(this, detailUrlPrefix));
		// 加载下一页
		listView.setOnPageLoadListener(new AppPageLoadListener(this));
		Button setBt = (Button) rootView.findViewById(R.id.setBt);
		setBt.setOnClickListener(new SettingButtonListener(this));
		networkLayout = (LinearLayout) rootView.findViewById(R.id.networkLayout);
		if (!ApiClient.getInstance().isNetworkAvailable())
		{
			networkLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			networkLayout.setVisibility(View.GONE);
		}
		// 添加广告图片及获取网络广告
		ApiClient.getInstance().requestRecommendList(adsTag, new AdsCallback(this));
		showAds(getAdsCache(adsTag));
		// page is reset so the request and the cache parse both count as the first page and clear
		// old items.
		page = 1;
		requestGames();// 获取游戏
		parseAppList(getGameCache(gameTag));// 获取缓存（如果有）
		return rootView;
	}

	/** 请求游戏列表 */
	public final void requestGames()
	{
		ApiClient.getInstance().requestAppList(gameTag, page,
				new GameListCallback(this));
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
	}

	@Override
	public final void onNetStateChanged(boolean isNetActive)
	{
		// Hides the banner while the network is up and shows it when it is down.
		networkLayout.setVisibility(isNetActive ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onDestroy()
	{
		// Unregisters under the same tag that onStart registered with.
		ReceiverFront.unregister(tag);
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		if (!ApiClient.getInstance().isNetworkAvailable())
		{
			networkLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			networkLayout.setVisibility(View.GONE);
		}
		// Forces the rows to bind again on every resume.
		adapter.notifyDataSetChanged();

		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		ReceiverFront.register(tag, this);
	}
}
