/*
 * Builds the mall home screen: a sliding banner, nine product tiles and six category rows.
 * onCreateView inflates the layout, wires click and refresh listeners, registers with
 * ReceiverFront under tag, and only then calls loadAllData, which needs rootView, networkLayout,
 * topAdLayout and the tiles to already be set. loadAllData shows cached banner and product JSON
 * through parseAds and parseProducts, starts network requests whose callback objects are given
 * this fragment, and has each MallIndexLinearLayout load its own category. parseProducts puts a
 * MallShopEntity tag on each tile, and onClick reads that tag back to open the product page.
 */
package com.rentenia.bmhshuihulu.mall;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.rentenia.bmhshuihulu.amusement.SlidingPlayView;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.NetStateListener;
import com.rentenia.bmhshuihulu.net.ReceiverFront;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.viewpager.weight.AdvertisementLayout;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.bmhshuihulu.widgets.PullToRefreshView1;
import com.rentenia.tools.AppInstallChecker;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城的首页
 */
public class FmtMallIndex extends Fragment implements View.OnClickListener,NetStateListener {


	private Notification notification = null;
	/**
	 * Static, so every instance shares it; each onCreateView overwrites it with the result of
	 * AppInstallChecker.getInstalledApps.
	 */
	public static List<String> appList = null;
	private NotificationManager notificationManager = null;
	/**
	 * Key for both ReceiverFront.register in onCreateView and ReceiverFront.unregister in
	 * onDestroy, so the two calls must see the same value.
	 */
	private final String tag = "FMTMALLINDEX";
	private View rootView;// 根View
	private LinearLayout networkLayout;// 显示没有网络的线性容器
	private FmtMallIndex self;// 本对象的引用
	/**
	 * Passed to requestRecommendList for the banner; the product request in loadAllData uses the
	 * fixed id 205 instead.
	 */
	protected int requestType = 104;// 取类型
	private LayoutInflater inflater;// 布局填充器
	private SlidingPlayView slidingPlayView = null;// 滑动广告的view
	private AdvertisementLayout topAdLayout;
	List<AsmTuiJianEntity> adList=null;
	private ArrayList<View> headerViews =  new ArrayList<View>();
	private ArrayList<View> footerViews =  new ArrayList<View>();

	/**
	 * Only indices 0 to 8 reach a tile in parseProducts; any further entries are kept in the list
	 * but not shown.
	 */
	private List<AsmTuiJianEntity> proList=null;//头条数据
	DecimalFormat priceFormat = new DecimalFormat("0.00");

	
	private ImageView shopImg1,shopImg2,shopImg3;
	private ImageView newproImg1,newproImg2,newproImg3,newproImg4,newproImg5,newproImg6;
	private ImageView gouwucheImg;
	
	PullToRefreshView1 refreshView=null;
	boolean isRefreshing = false;
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * 打开商品详情
	 */
	private void openShopDetail(MallShopEntity shop) {
		// A null tag, from a tile clicked before parseProducts filled it, opens nothing.
		if (shop != null) {
			String url = shop.getUrl();
			String title=shop.getTitle();
			
			try{
				// Removes every "jump=true" from the url, so "a?jump=true&id=3" becomes "a?&id=3";
				// a null url throws here and the catch only prints it.
				WebViewActivity.startWithTid(getActivity(), url.replace("jump=true", ""),  "");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 先显示缓存，再从网络取数据
	 */
	 final void loadAllData() {
			
		
		 if(!ApiClient.getInstance().isNetworkConnected()){
				networkLayout.setVisibility(View.VISIBLE);
		 }else{
				networkLayout.setVisibility(View.GONE);
		 }
		 
		//取轮播图
		  String  ads=ScreenUtil.getCache(MallTagEntity.mall_ads);

		// Cached text is shown first so the banner has content before the request returns; an
		// empty cache makes parseAds do nothing.
		parseAds(ads);
		ApiClient.getInstance().requestRecommendList(requestType, new BannerCallBack(this));//轮播
		
		// The recommend-list request with id 205 is answered through an IndexCallBack bound to
		// this fragment.
		ApiClient.getInstance().requestRecommendList(205, new IndexCallBack(this));
		
		String  pro_cache=ScreenUtil.getCache(MallTagEntity.mall_pro);
		parseProducts(pro_cache);
		
		// Each row must get its id before loadCategory, which reads categoryId for the title and
		// the request; all six ids here have a title case in loadCategory's switch.
		final MallIndexLinearLayout llayout1= (MallIndexLinearLayout)rootView.findViewById(R.id.fragment1);
		llayout1.setCategoryId(185);
		llayout1.loadCategory();
		
		MallIndexLinearLayout llayout2= (MallIndexLinearLayout)rootView.findViewById(R.id.fragment2);
		llayout2.setCategoryId(186);
		llayout2.loadCategory();
		
		MallIndexLinearLayout llayout3= (MallIndexLinearLayout)rootView.findViewById(R.id.fragment3);
		llayout3.setCategoryId(200);
		llayout3.loadCategory();
		
		MallIndexLinearLayout llayout4= (MallIndexLinearLayout)rootView.findViewById(R.id.fragment4);
		llayout4.setCategoryId(201);
		llayout4.loadCategory();
		
		MallIndexLinearLayout llayout5= (MallIndexLinearLayout)rootView.findViewById(R.id.fragment5);
		llayout5.setCategoryId(202);
		llayout5.loadCategory();
		
		MallIndexLinearLayout llayout6= (MallIndexLinearLayout)rootView.findViewById(R.id.fragment6);
		llayout6.setCategoryId(204);
		llayout6.loadCategory();
		
	}

	
	
	/**
	 * Null or empty text is skipped. Any failure is only logged through LogUtil.error, and the
	 * banner keeps the list it had.
	 */
	final void parseAds(String jsonStr){
		if (!TextUtils.isEmpty(jsonStr)) {
			
			
			try {

				// Throws for text that is not a JSON object, so malformed input reaches the catch
				// before Gson runs.
				JSONObject object=new JSONObject(jsonStr);
				Gson gson = new Gson();
				ResultEntity result=gson.fromJson(jsonStr, ResultEntity.class);
				JsonArray json=result.getContent();
			    // The raw content array is cached under "appGuangGao_data" before the item list is
			    // parsed, so it is written even if the list parse then fails.
			    ScreenUtil.putCache("appGuangGao_data",
			    		json.toString());

				Type type = new AsmTuiJianTypeToken(this).getType();
				  // Gson builds the banner list using the Type returned by AsmTuiJianTypeToken.
				  adList=gson.fromJson(json, type);
				Log.d("ads_size", ""+adList.size());
	
				if (adList != null) {

					 topAdLayout.setAdList(adList);

				}
			} catch (Exception e) {
				LogUtil.error(e.toString());
			}
			
			
		}
	}
	
	/**
	 * Parses the same envelope as parseAds and maps entry i to a tile: 0 to 2 fill shopImg1 to
	 * shopImg3, 3 to 8 fill newproImg1 to newproImg6. Each tile gets its image from getTxt1 and a
	 * MallShopEntity tag holding url and title. With five entries, shopImg1 to shopImg3 and
	 * newproImg1 to newproImg2 are set, and the other four tiles keep their earlier image and tag.
	 */
	final void parseProducts(String jsonStr){
		if (!TextUtils.isEmpty(jsonStr)) {
			
			
			try {

				// Serves only as a check that the text is a JSON object; a failure is printed and
				// no tile changes.
				JSONObject object=new JSONObject(jsonStr);
				Gson gson = new Gson();
				ResultEntity result=gson.fromJson(jsonStr, ResultEntity.class);
				JsonArray json=result.getContent();

				//解析list集合
				Type type = new IndexTypeToken(this).getType();
				proList=gson.fromJson(json, type);
				
				if(proList!=null){
					int size=proList.size();
					for(int i=0;i<proList.size();i++){
						if(i==0){
							ImageLoader2.displayImage(shopImg1, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							shopImg1.setTag(shopEntity);
						}else if(i==1){
							ImageLoader2.displayImage(shopImg2, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							shopImg2.setTag(shopEntity);
						}else if(i==2){
							ImageLoader2.displayImage(shopImg3, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							shopImg3.setTag(shopEntity);
						}else if(i==3){
							ImageLoader2.displayImage(newproImg1, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							newproImg1.setTag(shopEntity);
						}else if(i==4){
							ImageLoader2.displayImage(newproImg2, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							newproImg2.setTag(shopEntity);
						}else if(i==5){
							ImageLoader2.displayImage(newproImg3, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							newproImg3.setTag(shopEntity);
						}else if(i==6){
							ImageLoader2.displayImage(newproImg4, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							newproImg4.setTag(shopEntity);
						}else if(i==7){
							ImageLoader2.displayImage(newproImg5, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							newproImg5.setTag(shopEntity);
						}else if(i==8){
							ImageLoader2.displayImage(newproImg6, proList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(proList.get(i).getUrl());
							shopEntity.setTitle(proList.get(i).getTitle());
							newproImg6.setTag(shopEntity);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}


	/** The banner as last received; a failed request shows it again. */
	static void saveAdsCache(String json) {
		// Uses the same key that loadAllData and getDefaultAds read.
		ScreenUtil.putCache(MallTagEntity.mall_ads, json);
	}

	static String getDefaultAds() {
		return ScreenUtil.getCache(MallTagEntity.mall_ads);
	}

	/** The featured products as last received; a failed request shows them again. */
	static void saveProductsCache(String json) {
		// Uses the same key that loadAllData and getDefaultProducts read.
		ScreenUtil.putCache(MallTagEntity.mall_pro, json);
	}

	static String getDefaultProducts() {
		return ScreenUtil.getCache(MallTagEntity.mall_pro);
	}

	/**
	 * 网络状态改变监听器
	 */
	@Override
	public final void onNetStateChanged(boolean isConnected) {
		// Called for as long as the ReceiverFront registration from onCreateView lasts, which ends
		// in onDestroy.
		if (isConnected) {

			networkLayout.setVisibility(View.GONE);
		} else {

			networkLayout.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		// Each tile case casts the view's tag to MallShopEntity, so a tile with no tag passes
		// null, which openShopDetail ignores.
		switch(v.getId()){
		case R.id.gouwuche://购物车
			// The gouwuche image opens the path "/mechat.htm" appended to the API base url.
			WebViewActivity.launch(getActivity(), ApiClient.getInstance().getBaseUrl() + "/mechat.htm", "联系客服");
			break;
			case R.id.shop_img1:
				openShopDetail((MallShopEntity)v.getTag());
				
				break;	
			case R.id.shop_img2:
				openShopDetail((MallShopEntity)v.getTag());
				
				break;	
			case R.id.shop_img3:
				openShopDetail((MallShopEntity)v.getTag());
				
				break;	
			case R.id.newpro_img1:
				openShopDetail((MallShopEntity)v.getTag());
					
					break;	
			case R.id.newpro_img2:
					openShopDetail((MallShopEntity)v.getTag());
					
					break;	
			case R.id.newpro_img3:
					openShopDetail((MallShopEntity)v.getTag());
					
					break;	
			case R.id.newpro_img4:
					openShopDetail((MallShopEntity)v.getTag());
					
					break;	
			case R.id.newpro_img5:
					openShopDetail((MallShopEntity)v.getTag());
					
					break;	
			case R.id.newpro_img6:
					openShopDetail((MallShopEntity)v.getTag());
					
					break;	
			default:
				break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Steps run in this order because loadAllData at the end reads the views and layouts found
		// here.
		this.inflater = inflater;
		
		// Two statistics events are sent every time the view is created, not once per fragment.
		StatService.onEvent(getActivity(), "9", "pass", 1);
		StatService.onEvent(getActivity(), "9", "eventLabel", 1);

		// attachToRoot is false; the fragment framework adds the returned view to the container.
		rootView = inflater.inflate(R.layout.mall_index, container, false);
		
		topAdLayout = (AdvertisementLayout) rootView
				.findViewById(R.id.topLinerarLayout);		
		// Banner clicks go to a MallBannerClickListener bound to this fragment.
		topAdLayout.setBannerClickCallback(new MallBannerClickListener(
				FmtMallIndex.this));

		shopImg1=(ImageView) rootView.findViewById(R.id.shop_img1);
		shopImg2=(ImageView) rootView.findViewById(R.id.shop_img2);
		shopImg3=(ImageView) rootView.findViewById(R.id.shop_img3);
		newproImg1=(ImageView) rootView.findViewById(R.id.newpro_img1);
		newproImg2=(ImageView) rootView.findViewById(R.id.newpro_img2);
		newproImg3=(ImageView) rootView.findViewById(R.id.newpro_img3);
		newproImg4=(ImageView) rootView.findViewById(R.id.newpro_img4);
		newproImg5=(ImageView) rootView.findViewById(R.id.newpro_img5);
		newproImg6=(ImageView) rootView.findViewById(R.id.newpro_img6);

		shopImg1.setOnClickListener(this);
		shopImg2.setOnClickListener(this);
		shopImg3.setOnClickListener(this);
		newproImg1.setOnClickListener(this);
		newproImg2.setOnClickListener(this);
		newproImg3.setOnClickListener(this);
		newproImg4.setOnClickListener(this);
		newproImg5.setOnClickListener(this);
		newproImg6.setOnClickListener(this);
		
		
		gouwucheImg=(ImageView) rootView.findViewById(R.id.gouwuche);
		gouwucheImg.setOnClickListener(this);


		{
			appList = AppInstallChecker.getInstalledApps(getActivity());// 获取应用列表

		}

		((Button) rootView.findViewById(R.id.setBt))
				.setOnClickListener(new NetSettingClickListener(
						FmtMallIndex.this));
		// 无网络的容器
		networkLayout = (LinearLayout) rootView
				.findViewById(R.id.networkLayout);
		if (!ApiClient.getInstance().isNetworkConnected()) {// 根据当前网络状态 显示或隐藏网络设置UI

			networkLayout.setVisibility(View.VISIBLE);
		} else {
			networkLayout.setVisibility(View.GONE);
		}
		self = FmtMallIndex.this;// 保存本对象的引用
		// Registration is paired with the unregister in onDestroy, both keyed by tag.
		ReceiverFront.register(tag, self);// 注册网络状态监听

		refreshView=(PullToRefreshView1) rootView.findViewById(R.id.pullToRefresh1);
		// Pull-down refresh goes to RefreshDelayListener and pull-up to ReloadListener, each bound
		// to this fragment.
		refreshView.setOnHeaderRefreshListener(new RefreshDelayListener(this));
		refreshView.setOnFooterRefreshListener(new ReloadListener(this));
		
		
	
		// Runs last, once every view it touches is set.
		loadAllData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		
		ReceiverFront.unregister(tag);// 注销网络状态监听
		super.onDestroy();
	}

	@Override
	public void onPause() {
		
		super.onPause();
		// Banner sliding is stopped while paused and restarted in onResume.
		topAdLayout.pause();// 广告停止滑动
	}

	@Override
	public void onResume() {
		super.onResume();
		topAdLayout.resume();// 广告开始滑动
		// Rechecked on resume because the connection may have changed while the fragment was not
		// shown.
		if (!ApiClient.getInstance().isNetworkConnected()) {// 根据当前网络状态 显示或隐藏网络设置UI

			networkLayout.setVisibility(View.VISIBLE);
		} else {
			networkLayout.setVisibility(View.GONE);
		}
	}
	
	
}
