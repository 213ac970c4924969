/*
 * Hosts the topic tabs: a row of up to seven radio buttons above a paging view, backed by the
 * static fragments list. onCreate wires up the pager, the post button, the ad listener and a
 * network-error overlay, then calls loadMenus. loadMenus builds the tabs at once from cached menu
 * JSON, or otherwise sends one menu request with a MenuCallBack. showTopicMenus replaces the
 * static fragments list, which TopicListPageView scans when its view is created, and only then
 * notifies the pager adapter. Leaving the screen with the back key takes two presses within two
 * seconds.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.amusement.GirlWallActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.ParentViewPager;
import com.rentenia.tools.KeyValueCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which tab is selected is kept in the radio group's tag, starting at 0, and the pages are kept in
 * the static fragments list.
 */
public class TopicListActivity extends FragmentActivity {
	TopicPagerAdapter pagerAdapter;

	ImageView postButton;

	RadioGroup radioGroup;
	// 菜单缓存
	KeyValueCache menuCache;

	// 菜单容器
	HorizontalScrollView menuScroll;

	// 用来盛放fragment（视图页）的类list
	public static List<Fragment> fragments = new ArrayList<Fragment>();

	ParentViewPager viewPager;

	RelativeLayout noDataLayout;

	private AdView adView;

	private LayoutInflater inflater;
	private Handler handler;

	@SuppressLint({ "UseValueOf", "UseSparseArrays", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Holds the raw menu JSON; loadMenus reads a null value as nothing cached.
		menuCache = new KeyValueCache("topic_menus", (byte) 0);

		setContentView(R.layout.topic_list);

		menuScroll = (HorizontalScrollView) findViewById(R.id.topic_list_horScrollView_menus);
		postButton = (ImageView) findViewById(R.id.topic_list_imageView_post);
		// 顶层layout
		noDataLayout = (RelativeLayout) findViewById(R.id.rlNodata);
		radioGroup = (RadioGroup) findViewById(R.id.topic_list_radioGroup_menus);

		pagerAdapter = new TopicPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ParentViewPager) findViewById(R.id.topic_list_viewPager_pages);

		viewPager.setAdapter(pagerAdapter);

		// The listener is given this activity so it can reach the tabs and the pager.
		viewPager.setOnPageChangeListener(new TopicPageChangeListener(
				TopicListActivity.this));

		postButton.setOnClickListener(new PostClickListener(this,this));

		// 百度广告
		adView = (AdView) findViewById(R.id.aiba_main_activity_adView_baidu);
		// The ad view's listener gets this activity.
		adView.setListener(new TopicListAdListener(this));
		
		// Set before loadMenus runs, so getHandler already returns it while the menus are being
		// built.
		handler = new HideProgressHandler(TopicListActivity.this);
		loadMenus();

		this.inflater = LayoutInflater.from(this);
		// 异常提示布局
		View netErrView = LayoutInflater.from(this).inflate(
				R.layout.network_set_view, null);
		// Full-size layout params make the error view cover all of noDataLayout.
		netErrView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		View setBt = netErrView.findViewById(R.id.setBt);
		setBt.setOnClickListener(new SettingsClickListener(this));

		// 此处可解决overlayer上面的View上层的阻挡问题，阻止View下的控件被Touch
		netErrView.setOnTouchListener(new ConsumeTouchListener(this));
		// 网络设置线性布局
		noDataLayout.addView(netErrView);

		// The overlay shows only if there is no network when the activity is created; the setBt
		// button then opens settings through SettingsClickListener.
		ApiClient.getInstance();
		if (!ApiClient.isNetworkAvailable()) {
			netErrView.setVisibility(View.VISIBLE);
		} else {
			netErrView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 reloads page 1 of the tab that is currently shown, if it lists topics
		// (the wall does not).
		if (1 == resultCode && pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof TopicListPageView) {
			// Only the pager's current index is used; requestCode is ignored.
			int index = viewPager.getCurrentItem();
			TopicListPageView pageView = (TopicListPageView) pagerAdapter.getItem(index);
			pageView.loadPageData(1);
		}
	}

	/**
	 * Time of the last back press that showed the toast. Starting at 0 means the first press
	 * always shows it.
	 */
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press at 1000 ms sets the time; a press at 2500 ms finishes the activity; a press
			// at 3500 ms instead shows the toast again and resets the time.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ConfirmDialog.showToast("再按一次退出界面！");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
		} else {
			// Other keys, and back-key events that are not ACTION_DOWN, get the default handling;
			// the back-key branch above consumes its event and returns true.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Builds the tabs from a JSON array of {title, url}. The 缘分墙 entry is inserted after the first
	 * item, and as many tabs are made as fit the 7 buttons. For example, 6 server items make 7 tabs.
	 */
	final void showTopicMenus(String jsonStr) {
		// Seven button ids cap the number of tabs, whatever the server sends.
		int[] btIds = new int[] { R.id.topic_list_radioButton_item1,
				R.id.topic_list_radioButton_item2,
				R.id.topic_list_radioButton_item3,
				R.id.topic_list_radioButton_item4,
				R.id.topic_list_radioButton_item5,
				R.id.topic_list_radioButton_item6,
				R.id.topic_list_radioButton_item7, };
		try {
			JSONArray array = new JSONArray(jsonStr);
			JSONArray newArray = new JSONArray();
			JSONObject jaum = null;
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Each url must carry a numeric cid query parameter, because parseInt reads it.
				Uri uri = Uri.parse(item.getString("url"));
				int menuCid = Integer.parseInt(uri.getQueryParameter("cid"));

				JSONObject tabItem = new JSONObject();

				tabItem.put("title", item.getString("title"));

				tabItem.put("cid", menuCid);
				newArray.put(tabItem);

				// 在第一项之后插入缘分墙
				if (i == 0) {
					jaum = new JSONObject();
					jaum.put("title", "缘分墙");
					jaum.put("cid", -10);
					newArray.put(jaum);
				}
			}

			// 将标签字符串加载入list数组进fragments
			fragments = new ArrayList<Fragment>(newArray.length());
			// Stops at the smaller of the list length and 7. For example, 9 server items give 10
			// entries, and the last three get no tab.
			for (int i = 0; i < newArray.length() && i < btIds.length; i++) {

				JSONObject item = newArray.getJSONObject(i);

				RadioButton rb = (RadioButton) findViewById(btIds[i]);
				rb.setText(item.getString("title"));

				// The tag is the tab index, so TabClickListener can find out which tab was
				// pressed.
				rb.setTag(i);
				rb.setOnClickListener(new TabClickListener(this));

				// 缘分墙的cid为-10
				int cid = item.getInt("cid");
				// Only the wall entry gets a GirlWallActivity page. Every other entry gets a
				// TopicListPageView that takes its cid as a string argument, which the page parses
				// in onCreate.
				if (cid == -10) {

					GirlWallActivity girlWallActivity = new GirlWallActivity();

					fragments.add(girlWallActivity);
				} else {
					Bundle args = new Bundle();
					args.putString("cid", String.valueOf(cid));

					// 创建TopicListPageView并加入fragments中
					TopicListPageView page = new TopicListPageView();
					page.setArguments(args);

					fragments.add(page);
				}
			}
			// 选中第一个标签  
			RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
			// Marks tab 0 as selected and gives its button the highlighted background and colour.
			radioGroup.setTag(0);
			rb.setBackgroundResource(R.drawable.mall_buttom_s);
			rb.setTextColor(0xffeb1264);

			// 改变网络断开时的，顶层背景
			noDataLayout.setVisibility(View.GONE); 
			// The adapter is notified only after fragments has been replaced.
			pagerAdapter.notifyDataSetChanged();
			if (fragments.size() > 0) {
				
				// Index 0 always comes from a server item, because the wall is inserted after it,
				// so this cast holds whenever the list is non-empty.
				TopicListPageView fragment = (TopicListPageView) fragments.get(0);

				// 刷新第一个页面
				fragment.reload();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 是否正在加载菜单，防止重复请求
	boolean loadingMenus;

	/**
	 * A cache hit builds the tabs at once. A miss sends a request only when loadingMenus is not
	 * already set, so repeated calls do not stack requests.
	 */
	private void loadMenus() {
		String menus = menuCache.get();

		// 缓存中没有菜单
		if (menus == null) {

			if (!loadingMenus) {
				loadingMenus = true;
				ApiClient.getInstance().fetchTopicMenus("andr.topic.menus",
						new MenuCallBack(this));
			}

		} else {

			showTopicMenus(menus);

		}
	}

	public final Handler getHandler() {
		return this.handler;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Menus are retried on resume only while the overlay is visible and the radio group has no
		// buttons.
		if (noDataLayout.getVisibility() == View.VISIBLE && radioGroup.getChildCount() == 0) {
			radioGroup.removeAllViews();
			loadMenus();
		}
	}

}
