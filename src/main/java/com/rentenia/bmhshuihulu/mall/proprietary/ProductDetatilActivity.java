/*
 * Product detail screen. It reads a product id from the "proid" extra, optionally prefixed by a
 * tag and "|", and asks ApiClient for the detail. showDetail then fills the banner, prices,
 * properties, SKU radio buttons and ranking grid. The buy and add-to-cart buttons open one shared
 * bottom popup where the user picks a SKU and a quantity; its OK button either saves a GoodsEntity
 * to ShoppingCartDao or starts CreateOrderActivity, depending on which button opened it. The back
 * text and the hardware back key navigate the same way. The cart badge is refreshed on create, on
 * resume and after OK.
 */
package com.rentenia.bmhshuihulu.mall.proprietary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.MainActivity;
import com.rentenia.bmhshuihulu.amusement.AsmTuiJianEntity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.shop.CreateOrderActivity;
import com.rentenia.bmhshuihulu.shop.GoodsEntity;
import com.rentenia.bmhshuihulu.shop.ShoppingCartActivity;
import com.rentenia.bmhshuihulu.shop.ShoppingCartDao;
import com.rentenia.bmhshuihulu.viewpager.weight.AdvertisementLayout;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.NestListView;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.ScreenUtil;
import com.rentenia.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductDetatilActivity extends Activity implements android.view.View.OnClickListener {

	/**
	 * Defaults: quantity starts at 1, and selectedSkuId 0 means no SKU chosen yet, which OK
	 * rejects. ext "shl" applies unless the "proid" extra carries its own prefix. addToCartMode 0
	 * means buy now.
	 */
	public ProductDetatilActivity() {
		unsetValue = 0;
		setValue = 1;
		quantity = 1;
		selectedSkuId = 0;
		selectedSkuName = "";
		selectedPrice = 0.0D;
		ext = "shl";
		addToCartMode = 0;
		commitList = null;
		rankList = null;
	}

	/**
	 * Shows ShoppingCartDao.countItems() on the badge. Any exception is swallowed, which leaves
	 * the previous text in place.
	 */
	private void refreshCartCount() {
		try {
			cartCountText.setText(ShoppingCartDao.countItems() + "");
		} catch (Exception exception) {
		}
	}
	
	/**
	 * The id is passed through the "proid" extra, which onCreate reads either as a plain number or
	 * as "ext|id".
	 */
	public static void start(Context context,String proId){
		Intent intent=new Intent(context,ProductDetatilActivity.class);
		intent.putExtra("proid", proId);
		context.startActivity(intent);
	}

	/**
	 * Creates one radio button per SKU, labelled with the SKU name, " ￥" and the formatted price.
	 * Each button's id is its index in the SKU array.
	 */
	final void buildSkuOptions() {
		// The listener is attached before any button is added. Checking the first button at i == 0
		// therefore notifies it, so a default SKU is selected without user input. An empty SKU
		// array adds no buttons, and OK keeps refusing.
		skuRadioGroup.setOnCheckedChangeListener(new SkuCheckedChangeListener(this));
		for (int i = 0; i < productDetail.getItemSku().length; i++) {
			RadioButton radiobutton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.productdetail_rediobutton, null);
			radiobutton.setText((new StringBuilder(productDetail.getItemSku()[i].getSukName())).append(" ￥").append(DensityUtil.format(productDetail.getItemSku()[i].getPrice())).toString());
			radiobutton.setId(i);
			skuRadioGroup.addView(radiobutton);
			android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			// setMargins takes pixels, so these spacings do not scale with screen density.
			layoutparams.setMargins(60, 35, 60, 0);
			radiobutton.setLayoutParams(layoutparams);
			if (i == 0) {
				radiobutton.setChecked(true);
			}
		}

	}

	// Fills the views with the loaded product detail and the ranking list
	static void showDetail(ProductDetatilActivity activity) {
		// Runs only once productDetail has been set. Before that, every view keeps its layout
		// defaults.
		if (activity.productDetail != null) {
			// Replaces the 1.2 ratio that onCreate sets before any data arrives.
			activity.topBanner.setAspectRatio(1.1);
			List<AsmTuiJianEntity> list = new ArrayList<>();
			// Each image URL is wrapped in an AsmTuiJianEntity with only its picture set, because
			// that is the type the banner's setAdList takes.
			for (int i = 0; i < activity.productDetail.getImgsList().length; i++) {
				AsmTuiJianEntity entity = new AsmTuiJianEntity();
				entity.setPic(activity.productDetail.getImgsList()[i]);
				list.add(entity);
			}
			activity.topBanner.setAdList(list);
			activity.titleText.setText(activity.productDetail.getTitle());
			activity.salePriceText.setText("￥" + DensityUtil.format(activity.productDetail.getSalePrice()));
			activity.salePriceText2.setText("￥" + DensityUtil.format(activity.productDetail.getSalePrice()));
			activity.originalPriceText.setText("" + DensityUtil.format(activity.productDetail.getOldPrice()));
			activity.buyNumText.setText(" " + activity.productDetail.getBuyNum() + "人已购买");
			activity.productParsText.setText(Html.fromHtml(activity.productDetail.getProperties()));
			ImageLoader2.displayImage(activity.goodsImage, activity.productDetail.getImgUrl());
			activity.buildSkuOptions();
			// A null or empty rankList hides the grid altogether.
			if (activity.rankList != null && activity.rankList.size() != 0) {
				activity.rankGrid.setVisibility(android.view.View.VISIBLE);
				// The grid is sized to hold exactly one row. For example, a 1080 px screen with 5
				// entries gives 5 × (1080/4 + 8) = 5 × 278 = 1390 px. The division is integer
				// division.
				android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(activity.rankList.size()
						* (ScreenUtil.getScreenWidth() / 4 + 8), LinearLayout.LayoutParams.WRAP_CONTENT);
				activity.rankGrid.setLayoutParams(layoutparams);
				activity.rankGrid.setColumnWidth(ScreenUtil.getScreenWidth() / 4);
				activity.rankGrid.setHorizontalSpacing(8);
				// Columns keep the quarter-screen width instead of filling the grid.
				activity.rankGrid.setStretchMode(GridView.NO_STRETCH);
				// One column per entry keeps every ranking item in a single row.
				activity.rankGrid.setNumColumns(activity.rankList.size());
				RankAdapter rankAdapter = new RankAdapter(activity, activity.rankGrid);
				activity.rankGrid.setAdapter(rankAdapter);
				activity.rankGrid.setOnItemClickListener(new RankItemClickListener(activity));
				rankAdapter.setData(activity.rankList);
				rankAdapter.notifyDataSetChanged();
			} else {
				activity.rankGrid.setVisibility(android.view.View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// If RecommProList.instance is set, the activity just finishes. Otherwise MainActivity is
		// relaunched in a new task when MainActivity.isOpened is true, and the activity finishes
		// in either case. onKeyDown repeats this logic, so the two copies must stay in step.
		case R.id.backTv:
			if (RecommProList.instance != null)
				finish();
			else {
				if (MainActivity.isOpened) {
					intent = new Intent(this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
			break;

		case R.id.chatRL:
			// Opens the customer-chat page at ApiClient's base URL plus "/mechat.htm" in a web
			// view.
			WebViewActivity.launch(this,ApiClient.getInstance().getBaseUrl() + "/mechat.htm","联系客服");
			break;
		case R.id.productJia:
			// The count is re-read from the text view before changing, so the displayed number
			// stays the source of truth. Increasing has no upper bound.
			quantity = Integer.valueOf(quantityText.getText().toString().trim()).intValue();
			quantity++;
			quantityText.setText((new StringBuilder()).append(quantity).toString());
			break;

		case R.id.productJian:
			quantity = Integer.valueOf(quantityText.getText().toString().trim()).intValue();
			// Decreasing stops at 1. With "1" displayed, neither the field nor the text changes.
			if (quantity > 1) {
				quantity--;
				quantityText.setText((new StringBuilder()).append(quantity).toString());
			}
			break;

		// Tapping the dimmed backdrop dismisses the popup.
		case R.id.productdetailPopRL:
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
			popupLayout.startAnimation(animation);
			popupLayout.setVisibility(View.GONE);
			popupRoot.setVisibility(View.GONE);
			break;

		case R.id.okLL:
		case R.id.okBt:
			// selectedSkuId stays 0 until a SKU is chosen, so OK refuses and shows a toast instead
			// of ordering.
			if (selectedSkuId == 0) {
				ConfirmDialog.showToast("请选择商品规格");
			} else {
				try {
					Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
					popupLayout.startAnimation(animation1);
					// Mode 1 comes from addCarBt, and every other value from buyBt.
					if (addToCartMode == 1) {
						GoodsEntity goodsentity = new GoodsEntity();
						// The cart entry uses the numeric productId parsed in onCreate, while the
						// order string below uses productDetail.getItemId().
						goodsentity.setItemId(productId);
						goodsentity.setTitle(productDetail.getTitle());
						goodsentity.setPic(productDetail.getImgUrl());
						goodsentity.setSkuId((new StringBuilder()).append(selectedSkuId).toString());
						goodsentity.setSkuName(selectedSkuName);
						goodsentity.setNum(quantity);
						goodsentity.setPrice(selectedPrice);
						goodsentity.setExt(ext);
						ShoppingCartDao.saveEntity(goodsentity);
						ConfirmDialog.showToast("购物车加入成功!");
						StatService.onEvent(this, "21", "pass", 1);
						StatService.onEvent(this, "21", "eventLabel", 1);
					} else {
						StatService.onEvent(this, "22", "pass", 1);
						StatService.onEvent(this, "22", "eventLabel", 1);
						// The total is the quantity times the unit price, for example 3 × 12.5 =
						// 37.5. The goods string is "itemId:skuId:quantity:ext", for example
						// "2004:17:3:shl".
						CreateOrderActivity.start(this, quantity * selectedPrice, (new StringBuilder()).append(productDetail.getItemId())
								.append(":").append(selectedSkuId).append(":").append(quantity).append(":").append(ext).toString(), CreateOrderActivity.describeGoods(new OrderCallback(this)));
					}
					// These lines are skipped if anything above throws. In that case the popup
					// stays visible and the stack trace is printed.
					popupLayout.setVisibility(View.GONE);
					popupRoot.setVisibility(View.GONE);
					refreshCartCount();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			break;

		case R.id.photoDesLL:
			// The description page opens only if ImgDesc is non-empty and starts with "http".
			if (productDetail != null && !productDetail.getImgDesc().equals("") && productDetail.getImgDesc().startsWith("http"))
				WebViewActivity.launch(this, productDetail.getImgDesc(), "图文详情");
			break;

		case R.id.parsLL:
			// Toggles the properties text, its two dividers and the arrow icon together, so they
			// always show the same expanded or collapsed state.
			if (productParsText.getVisibility() == android.view.View.GONE) {
				parsArrow.setImageResource(R.drawable.home_contacts_group_open);
				productParsText.setVisibility(android.view.View.VISIBLE);
				findViewById(R.id.prooductDivder1).setVisibility(android.view.View.VISIBLE);
				findViewById(R.id.prooductDivder2).setVisibility(android.view.View.VISIBLE);
			} else {
				productParsText.setVisibility(android.view.View.GONE);
				findViewById(R.id.prooductDivder1).setVisibility(android.view.View.GONE);
				findViewById(R.id.prooductDivder2).setVisibility(android.view.View.GONE);
				parsArrow.setImageResource(R.drawable.home_contacts_group_closed);
			}
			break;

		case R.id.commitLL:
			if (commitListView.getVisibility() == android.view.View.GONE) {
				commitListView.setVisibility(android.view.View.VISIBLE);
				// The adapter is notified on expand so the list redraws with whatever data it
				// holds at that moment.
				commitAdapter.notifyDataSetChanged();
				findViewById(R.id.prooductDivder3).setVisibility(android.view.View.VISIBLE);
				commitArrow.setImageResource(R.drawable.home_contacts_group_open);
			} else {
				findViewById(R.id.prooductDivder3).setVisibility(android.view.View.GONE);
				commitListView.setVisibility(android.view.View.GONE);
				commitArrow.setImageResource(R.drawable.home_contacts_group_closed);
			}
			break;

		case R.id.buyBt:
			if (productDetail != null) {
				// buyBt and addCarBt open the same popup and differ only in addToCartMode, which
				// the OK handler reads later. Both do nothing until productDetail has loaded.
				addToCartMode = 0;
				popupLayout.setVisibility(android.view.View.VISIBLE);
				Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
				popupLayout.startAnimation(animation2);
				popupRoot.setVisibility(android.view.View.VISIBLE);
			}
			break;

		case R.id.addCarBt:
			if (productDetail != null) {
				addToCartMode = 1;
				popupLayout.setVisibility(android.view.View.VISIBLE);
				Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
				popupLayout.startAnimation(animation3);
				popupRoot.setVisibility(android.view.View.VISIBLE);
			}
			break;

		case R.id.showCarRL:
			ShoppingCartActivity.start(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.prouductdetail_activity);
		StatService.onEvent(this, "20", "pass", 1);
		StatService.onEvent(this, "20", "eventLabel", 1);
		// Falls back to "2004" when the "proid" extra is missing or empty.
		String proId="2004";
		if(!TextUtils.isEmpty(getIntent().getStringExtra("proid"))){
			proId=getIntent().getStringExtra("proid");
		}
		try {
			// A value such as "shl|2004" gives ext "shl" and productId 2004. If parsing fails, a
			// toast is shown, productId stays 0, and the request at the end is still sent with 0.
			if (proId.contains("|")) {
				String[] subStrs = StringUtil.split(proId, "|");
				ext = subStrs[0];
				productId = Integer.valueOf(subStrs[1]);
			} else
				productId = Integer.valueOf(proId);
		} catch (Exception e) {
			e.printStackTrace();
			ConfirmDialog.showToast("数据来源数据");
		}
		topBanner = (AdvertisementLayout) findViewById(R.id.topVp);
	    rankGrid = (GridView) findViewById(R.id.rankGv);
		// This ratio is the placeholder used before data arrives; showDetail switches it to 1.1.
		topBanner.setAspectRatio(1.2);
		topBanner.setDefaultImage(R.drawable.topic_thumbnail_default2);
		backText = (TextView) findViewById(R.id.backTv);
		backText.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titleTv);
		salePriceText = (TextView) findViewById(R.id.salePriceTv);
		originalPriceText = (TextView) findViewById(R.id.originalPriceTv);
		buyNumText = (TextView) findViewById(R.id.buyNumTv);
		originalPriceText.getPaint().setAntiAlias(true);
		// 17 is Paint.STRIKE_THRU_TEXT_FLAG (16) plus ANTI_ALIAS_FLAG (1), which strikes through
		// the original price. setFlags replaces all flags, so the anti-aliasing set on the line
		// above survives only because 17 includes that bit.
		originalPriceText.getPaint().setFlags(17);
		photoDesLayout = (LinearLayout) findViewById(R.id.photoDesLL);
		parsLayout = (LinearLayout) findViewById(R.id.parsLL);
		parsArrow = (ImageView) findViewById(R.id.parsIv);
		commitLayout = (LinearLayout) findViewById(R.id.commitLL);
		commitArrow = (ImageView) findViewById(R.id.commitIv);
		photoDesLayout.setOnClickListener(this);
		parsLayout.setOnClickListener(this);
		commitLayout.setOnClickListener(this);
		// okLL and okBt share one case in onClick, so tapping either confirms the popup.
		findViewById(R.id.okLL).setOnClickListener(this);
		productParsText = (TextView) findViewById(R.id.productParsTv);
		commitListView = (NestListView) findViewById(R.id.commitListview);
		commitAdapter = new CommitAdapter(this);
		commitListView.setAdapter(commitAdapter);
		// The properties and comment sections start collapsed, and parsLL and commitLL expand
		// them.
		productParsText.setVisibility(android.view.View.GONE);
		commitListView.setVisibility(android.view.View.GONE);
		buyButton = (Button) findViewById(R.id.buyBt);
		addCartButton = (Button) findViewById(R.id.addCarBt);
		buyButton.setOnClickListener(this);
		addCartButton.setOnClickListener(this);
		salePriceText2 = (TextView) findViewById(R.id.salePriceTv2);
		skuRadioGroup = (RadioGroup) findViewById(R.id.productRG);
		goodsImage = (ImageView) findViewById(R.id.goodsImg);
		increaseButton = (ImageButton) findViewById(R.id.productJia);
		decreaseButton = (ImageButton) findViewById(R.id.productJian);
		quantityText = (TextView) findViewById(R.id.productNum);
		okButton = (Button) findViewById(R.id.okBt);
		increaseButton.setOnClickListener(this);
		decreaseButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		popupLayout = (LinearLayout) findViewById(R.id.productdetailPopLL);
		popupRoot = (RelativeLayout) findViewById(R.id.productdetailPopRL);
		cartCountText = (TextView) findViewById(R.id.carNumTv);
		cartLayout = (RelativeLayout) findViewById(R.id.showCarRL);
		chatLayout = (RelativeLayout) findViewById(R.id.chatRL);
		cartLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		// Clicks on the backdrop reach the productdetailPopRL case in onClick, which closes the
		// popup.
		popupRoot.setOnClickListener(this);
		// The grid stays hidden until showDetail finds ranking entries.
		rankGrid.setVisibility(android.view.View.GONE);
		refreshCartCount();
		// The response goes to a ProductDetailCallback that holds this activity. showDetail is
		// what fills the views once productDetail is set.
		ApiClient.getInstance().loadProductDetail(productId, ext, new ProductDetailCallback(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed and navigates like the back text.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (RecommProList.instance != null)
				finish();
			else {
				if (MainActivity.isOpened) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge when returning from other screens, such as ShoppingCartActivity,
		// where the cart may have changed.
		refreshCartCount();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// ScreenUtil.refresh runs whenever focus is gained, and its exceptions are ignored.
		// showDetail sizes the rank grid from ScreenUtil.getScreenWidth.
		if (hasFocus)
			try {
				ScreenUtil.refresh();
			} catch (Exception e) {
			}
	}

	
	/**
	 * The dimmed backdrop; popupLayout is the panel that slides up inside it.
	 */
	private RelativeLayout popupRoot;
	private TextView cartCountText;
	private RelativeLayout cartLayout;
	private RelativeLayout chatLayout;
	/**
	 * Stays null until the detail loads. The buy, add-to-cart and photo-description actions check
	 * it first.
	 */
	ProductDetailEntitiy productDetail;
	int productId;
	AdvertisementLayout topBanner;
	GridView rankGrid;
	 private TextView backText;
	    TextView titleText;
	    TextView salePriceText;
	    TextView originalPriceText;
	    TextView buyNumText;
	    private LinearLayout photoDesLayout;
	    private LinearLayout parsLayout;
	    private ImageView parsArrow;
	    private LinearLayout commitLayout;
	    private ImageView commitArrow;
	    TextView productParsText;
	    private NestListView commitListView;
	    CommitAdapter commitAdapter;
	    private Button buyButton;
	    private Button addCartButton;
	    TextView salePriceText2;
	    ImageView goodsImage;
	    private RadioGroup skuRadioGroup;
	    private ImageButton increaseButton;
	    private ImageButton decreaseButton;
	    private TextView quantityText;
	    private Button okButton;
	    private LinearLayout popupLayout;
	    /**
	     * Mirrors quantityText and is re-read from it on every change.
	     */
	    int quantity;
	    /**
	     * 0 means no SKU is selected.
	     */
	    int selectedSkuId;
	    String selectedSkuName;
	    /**
	     * Unit price of the chosen SKU. CreateOrderActivity receives it multiplied by quantity,
	     * and the cart entry stores it unmultiplied.
	     */
	    double selectedPrice;
	    /**
	     * Tag sent with the detail request and appended to cart entries and order strings.
	     */
	    String ext;
	    private int addToCartMode;
	    private final int unsetValue;
	    private final int setValue;
	    /**
	     * commitList starts null and is not read or assigned anywhere in this class.
	     */
	    List<ProductDetailCommitEntity> commitList;
	    /**
	     * Read by showDetail, where null or empty hides the ranking grid.
	     */
	    List<ProductDetailRankEntity> rankList;

}
