/*
 * One category row on the mall home screen: a title, five product images and an entry label. Each
 * constructor inflates mall_product_item and adds it as the only child, sending image clicks to
 * this view's onClick. The owner calls setCategoryId and then loadCategory, which sets the title,
 * starts a request whose LinearLayoutCallBack is bound to this row, and shows cached JSON for that
 * id. parseProducts tags each image with a MallShopEntity that onClick reads back to open the
 * product page.
 */
package com.rentenia.bmhshuihulu.mall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.net.entity.ResultEntity;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装首页的单个栏目view
 */
public class MallIndexLinearLayout extends LinearLayout implements View.OnClickListener{

	private TextView titleText;//标题text
	private ImageView proImg1,proImg2,proImg3,proImg4,proImg5;//5个图片
	private TextView priceText;//进入专区 text
	private List<AsmTuiJianEntity> itemList=null;
	/**
	 * Must be set through setCategoryId before loadCategory, which uses it for the title, the
	 * request and the cache key.
	 */
	protected int categoryId;//每个栏目的id


	private long lastRequestTime = 0L;
	private int cacheExpireSeconds=60;
	private Context context;
	
	
	public MallIndexLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs);
		this.context=context;
		initView();
	}

	public MallIndexLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public MallIndexLinearLayout(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	/**
	 * The item view is inflated without a parent and then added, so this layout wraps one child.
	 */
	private void initView(){
        LayoutInflater mInflater = LayoutInflater.from(context);  
       View view= mInflater.inflate(R.layout.mall_product_item, null);
       titleText=(TextView) view.findViewById(R.id.hotpro);
       proImg1=(ImageView) view.findViewById(R.id.hotpro_img1);
       proImg2=(ImageView) view.findViewById(R.id.hotpro_img2);
       proImg3=(ImageView) view.findViewById(R.id.hotpro_img3);
       proImg4=(ImageView) view.findViewById(R.id.hotpro_img4);
       proImg5=(ImageView) view.findViewById(R.id.hotpro_img5);

		proImg1.setOnClickListener(this);
		proImg2.setOnClickListener(this);
		proImg3.setOnClickListener(this);
		proImg4.setOnClickListener(this);
		proImg5.setOnClickListener(this);
		
		priceText=(TextView) view.findViewById(R.id.hotpro_price1);
       addView(view);
	}
	
	 /**
	  * The key is mall_pro_list with the id appended as text, so each category has its own cache
	  * entry.
	  */
	 static String readCache(int categoryId){	
		 return ScreenUtil.getCache(MallTagEntity.mall_pro_list+categoryId);

	}

	static void saveProductsCache(String json, int categoryId) {
		// Writes under the same per-category key that readCache reads.
		ScreenUtil.putCache(MallTagEntity.mall_pro_list + categoryId, json);
	}

	/**
	 * Gives other classes in the package a way to run the private parseProducts on a given row.
	 */
	static void applyProducts(MallIndexLinearLayout layout, String json) {
		layout.parseProducts(json);
	}

	/**
	 * Entry i fills proImg(i+1) for i from 0 to 4, with image from getTxt1 and a MallShopEntity
	 * tag; more entries are ignored. Null or empty text, text that is not a JSON object, or a Gson
	 * failure changes nothing. With two entries, only proImg1 and proImg2 are set and the rest
	 * keep their earlier image and tag.
	 */
	private void parseProducts(String jsonStr){
		if (!TextUtils.isEmpty(jsonStr)) {


			try {

				JSONObject object=new JSONObject(jsonStr);
				Gson gson = new Gson();
				ResultEntity result=gson.fromJson(jsonStr, ResultEntity.class);
				JsonArray json=result.getContent();

				//解析list集合
				Type type = new TuiJianListTypeToken(this).getType();
				itemList=gson.fromJson(json, type);

				if(itemList!=null){
					int size=itemList.size();
					for(int i=0;i<size;i++){
						if(i==0){
							ImageLoader2.displayImage(proImg1, itemList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(itemList.get(i).getUrl());
							shopEntity.setTitle(itemList.get(i).getTitle());
							proImg1.setTag(shopEntity);
							// The label is set only when at least one item exists.
							priceText.setText("进入专区");
						}else if(i==1){
							ImageLoader2.displayImage(proImg2, itemList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(itemList.get(i).getUrl());
							shopEntity.setTitle(itemList.get(i).getTitle());
							proImg2.setTag(shopEntity);

						}else if(i==2){
							ImageLoader2.displayImage(proImg3, itemList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(itemList.get(i).getUrl());
							shopEntity.setTitle(itemList.get(i).getTitle());
							proImg3.setTag(shopEntity);
						}else if(i==3){
							ImageLoader2.displayImage(proImg4, itemList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(itemList.get(i).getUrl());
							shopEntity.setTitle(itemList.get(i).getTitle());
							proImg4.setTag(shopEntity);
						}else if(i==4){
							ImageLoader2.displayImage(proImg5, itemList.get(i).getTxt1());
							MallShopEntity shopEntity=new MallShopEntity();
							shopEntity.setUrl(itemList.get(i).getUrl());
							shopEntity.setTitle(itemList.get(i).getTitle());
							proImg5.setTag(shopEntity);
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

	/**
	 * 打开商品详情
	 */
	private void openShop(MallShopEntity shop) {
		if (shop != null) {
			String url = shop.getUrl();
			String title=shop.getTitle();
			
			try{
				// Removes every "jump=true" from the url before opening it; a null url throws
				// inside the try and is only printed.
				WebViewActivity.startWithTid(context, url.replace("jump=true", ""),  "");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 加载栏目数据
	 */
	public  final  void loadCategory() {

		// An id with no case here leaves the title as it was, but the request and cache read still
		// run.
		switch(categoryId){//设置栏目标题
			case 185:
				titleText.setText("热卖宝贝");
				break;
			case 186:
				titleText.setText("情趣内衣");
				break;
			case 200:
				titleText.setText("男女调情");
				break;
			case 201:
				titleText.setText("型男玩物");
				break;
			case 202:
				titleText.setText("避孕安全");
				break;
			case 204:
				titleText.setText("女爱地带");
				break;
		}
		

		
		ApiClient.getInstance().requestRecommendList(categoryId, new LinearLayoutCallBack(this));
		

		

		
		// The cache is parsed right after the request starts, so cached items appear before the
		// response.
		String  categoryJson=readCache(categoryId);

		
		parseProducts(categoryJson);
		
		
	};



	public final void setCategoryId(int categoryId) {
		this.categoryId=categoryId;
	}
	
	@Override
	public void onClick(View v) {
		// A tag that is not yet set passes null, and openShop then opens nothing.
		switch (v.getId()) {

			case R.id.hotpro_img1:
				openShop((MallShopEntity)v.getTag());
				break;	
			case R.id.hotpro_img2:
				openShop((MallShopEntity)v.getTag());
				break;	
			case R.id.hotpro_img3:
				openShop((MallShopEntity)v.getTag());
				break;	
			case R.id.hotpro_img4:
				openShop((MallShopEntity)v.getTag());
				break;	
			case R.id.hotpro_img5:
				openShop((MallShopEntity)v.getTag());
				break;	
			default:
				break;

		}
	}

}
