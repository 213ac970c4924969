/*
 * Shows one product list as a grid with pull-to-refresh, chosen by shopType and typeId, which must
 * be set before the view is created. onCreateView builds the grid and its MallGridAdapter, shows
 * the cached JSON for typeId, then asks for page 1 with a ProListCallback bound to this fragment.
 * parseProductList replaces the adapter's items with the parsed page, updates the shared page
 * counts, sets lastPage and shows or hides the no-data view. Cache entries use mall_pro_info_list
 * with the id appended.
 */
package com.rentenia.bmhshuihulu.mall;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.widgets.PullToRefreshView1;
import com.rentenia.tools.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class MallProBaseFragment extends Fragment implements View.OnClickListener
		{
	public int shopType;//商品类型
	public int typeId;//区别不同的标题
	/**
	 * The page counts are static, so they are shared by every instance; each tab keeps its own
	 * currentPage, the next page to ask for.
	 */
	public static int pageSize=20;//一页大小
	public int currentPage=1;//当前页码
	public static int totalPages=1;//页面总数
	public static int totalRows=0;//总记录数

	private LayoutInflater inflater = null;
	LinearLayout networkLayout = null;
	GridView shopGrid = null;
	MallGridAdapter adapter = null;// 适配器

	private List<MallEntity> entityList = null;
	View rootView=null;
	
	private GridView gridView = null;//gridview
	
	PullToRefreshView1 refreshView=null;

	/**
	 * Only parseProductList sets it to true; onCreateView resets it to false before the first
	 * request.
	 */
	boolean lastPage;//是否为最后一页
	List<MallEntity> currentList=null;

	private long lastRequestTime = 0L;
	private int cacheExpireSeconds = 60;

	public  static List<MallEntity> allProducts=null;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		
	}

	
	/**
	 * 从json中解析商品列表
	 */
	final void parseProductList(String jsonStr) {

		// Does nothing for null or empty text or before onCreateView has created the adapter.
		// Every parsed page replaces the grid's items rather than adding to them.
		if (!TextUtils.isEmpty(jsonStr)) {
			Log.d("wall", jsonStr);
			if (adapter != null) {

				// Items are cleared before parsing, so if parsing then fails the grid is left
				// empty and the no-data view is shown.
				adapter.clearItems();// 清空数据状态
				try {


					  JSONObject object=new JSONObject(jsonStr);//json格式
					  Gson gson= new Gson();
					  ResultEntity result=gson.fromJson(jsonStr, ResultEntity.class);
					  JsonArray json=result.getContent();
					  result.getExtras();

					// These counts are static, so parsing in one tab changes them for every tab.
					totalPages=result.getPageTotal();//页数
					totalRows=result.getRowTotal();//总的行数

					//解析list集合
					Type type = new ProListTypeToken(this).getType();
					 currentList=gson.fromJson(json, type);

					adapter.addItems(currentList);// 添加数据
					adapter.notifyDataSetChanged();
					
					// For example, current page 3 with a page total of 3 marks the last page; a
					// current page of 2 leaves lastPage as it was.
					if(result.getCurrentPage()>=result.getPageTotal()){
						lastPage=true;//最后一页
					}
					
					// Checks the adapter's full item list after the add, so an empty page shows
					// the no-data view.
					if(adapter.getItems().size() == 0){//没有数据时显示提示
						rootView.findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);  
					}else{
						rootView.findViewById(R.id.rlNoData_g).setVisibility(View.GONE);  
					}

				} catch (Exception e) {

					rootView.findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);  
				
				}
			}
		}

	}
	
	static String readCache(int categoryId){
		 // Each id gets its own entry because the id is appended to mall_pro_info_list as text.
		 return ScreenUtil.getCache(MallTagEntity.mall_pro_info_list+categoryId);

	}



	static void saveCache(String json, int categoryId) {
		// Writes under the same key that readCache reads for that id.
		ScreenUtil.putCache(MallTagEntity.mall_pro_info_list + categoryId, json);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		this.inflater = inflater;
		// Inflated without a parent; the fragment framework attaches the returned view.
		rootView = inflater.inflate(R.layout.mall_shop, null);
		shopGrid = (GridView) rootView.findViewById(R.id.shoplist);
		
		
		((Button) rootView.findViewById(R.id.setBt)).setOnClickListener(new NetWorkSetClickListener(
						MallProBaseFragment.this));
		// 无网络的容器
		networkLayout = (LinearLayout) rootView
				.findViewById(R.id.networkLayout);

		if (!ApiClient.getInstance().isNetworkConnected()) {// 根据当前网络状态 显示或隐藏网络设置UI
			networkLayout.setVisibility(View.VISIBLE);
		} else {
			networkLayout.setVisibility(View.GONE);
		}

		
		rootView.findViewById(R.id.rlNoData_g).setVisibility(View.GONE);//隐藏没有数据的提示
		//下拉刷新
		refreshView=(PullToRefreshView1) rootView.findViewById(R.id.pullToRefresh1);
		refreshView.setOnHeaderRefreshListener(new MallRefreshListener(MallProBaseFragment.this));
		refreshView.setOnFooterRefreshListener(new MallLoadMoreListener(MallProBaseFragment.this));
		
		//商品的数据适配器
		adapter = new MallGridAdapter(getActivity(), shopGrid);
		// The adapter must exist before the cache is parsed below, since parseProductList does
		// nothing while adapter is null.
		shopGrid.setAdapter(adapter);

		
		// typeId is both the cache key and the type id sent with the request.
		String jsonStr=readCache(typeId);
		parseProductList(jsonStr);//先显示缓存
		try{
			// Paging restarts at page 1 each time the view is created; an exception thrown by the
			// request call shows the no-data view.
			lastPage = false;
			currentPage = 1;
		   //刷新
			ApiClient.getInstance().requestProductList(shopType, typeId, currentPage, pageSize, new ProListCallback(this));
			}catch(Exception e){
			
			rootView.findViewById(R.id.rlNoData_g).setVisibility(View.VISIBLE);  
		}
		
		return rootView;
	}

	
	
	@Override
	public void onClick(View v) {
		// No case handles a view, so every click is ignored.
		switch (v.getId()) {

		default:
			break;

		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rechecked on resume because the connection may have changed while the fragment was not
		// shown.
		if(!ApiClient.getInstance().isNetworkConnected()){//根据当前网络状态  显示或隐藏网络设置UI
			networkLayout.setVisibility(View.VISIBLE);
		}else{
			networkLayout.setVisibility(View.GONE);
		}

	}



}
