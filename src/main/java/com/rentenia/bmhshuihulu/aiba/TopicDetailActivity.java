/*
 * Shows topic details in a ViewPager. onCreate reads the topic id, category, start position and
 * page count from the intent, accepting either a string id with extra fields or an int id with a
 * count. It seeds the fragment map for the start position, then wires the pager, adapter, page
 * listener, ad listener and guide listeners. Each of these is built with this activity and can
 * reach ensureFragment and getTotalCount. A guide overlay stays visible while the key-value cache
 * holds no value.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.MainActivity;
import com.rentenia.tools.KeyValueCache;

/**
 * 话题详情页
 * 
 */
public class TopicDetailActivity extends FragmentActivity {

	/**
	 * 引导界面
	 */
	RelativeLayout guidePanel;
	private ImageView guideClose;
	private TopicDetailPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	/**
	 * Keyed by pager position; only positions passed to ensureFragment have entries.
	 */
	SparseArray<Fragment> fragments;

	KeyValueCache guidePrefs;

	private int topicId;
	int categoryId;
	/**
	 * A count of 0 from the intent becomes Integer.MAX_VALUE, leaving the page count unbounded.
	 */
	int totalCount;
	private AdView adView;
	RelativeLayout baiduLayout;

	/**
	 * 打开话题详情
	 * 
	 * @param context
	 * @param id
	 *            话题ID
	 */
	public static void start(Context context, int id) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("id", id);
		// The id is an int extra, so onCreate takes its int branch; a count of 1 limits the pager
		// to one page.
		intent.putExtra("count", 1);
		context.startActivity(intent);
	}

	public final int getTotalCount() {
		return totalCount;
	}

	/**
	 * This does nothing if the position already has a fragment, so the first topic id given for a
	 * position is kept.
	 */
	public final void ensureFragment(int position, int tId) {
		if (fragments.indexOfKey(position) < 0) {
			TopicDetailFragment fragment = new TopicDetailFragment();
			fragment.setTopicId(tId);
			fragment.setCategoryId(categoryId);
			fragment.setPosition(position);
			fragments.put(position, fragment);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 refreshes, and only the fragment on the current page.
		if (1 == resultCode) {
			int currentPosition = viewPager.getCurrentItem();
			TopicDetailFragment fragment = (TopicDetailFragment) pagerAdapter
					.getItem(currentPosition);
			fragment.refresh();
		}
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guidePrefs = new KeyValueCache("topic_detail_guid", (byte) 0);
		Bundle extras = getIntent().getExtras();
		// A string id is parsed with Integer.parseInt, which throws on non-numeric text.
		String idText = extras.getString("id");
		int postion = 0;
		if (idText != null && !idText.isEmpty()) {
			Log.d("----count2", idText);
			topicId = Integer.parseInt(idText);
			categoryId = extras.getInt("cid", 0);
			postion = extras.getInt("pos", 0);
			totalCount = extras.getInt("count", 0);
		} else {
			topicId = getIntent().getIntExtra("id", 0);
			totalCount = getIntent().getIntExtra("count", 0);
			Log.d("----count3", topicId + "---" + totalCount);
		}
		setContentView(R.layout.topic_detail);
		// The map must exist before ensureFragment and before the adapter is built from this
		// activity.
		fragments = new SparseArray<Fragment>();
		ensureFragment(postion, topicId);
		pagerAdapter = new TopicDetailPagerAdapter(this,
				getSupportFragmentManager());

		if (totalCount == 0) {
			totalCount = Integer.MAX_VALUE;
		}

		OnPageChangeListener listener = new GuidePageChangeListener(this);

		baiduLayout = (RelativeLayout) findViewById(R.id.topic_detail_RelativeLayout_baiDu);
		adView = (AdView) findViewById(R.id.topic_detail_AdView_baiDu);
		adView.setListener(new AdLoadListener(this));

		viewPager = (ViewPager) findViewById(R.id.topic_detail_viewPager_pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(listener);

		viewPager.setCurrentItem(postion);
		pagerAdapter.notifyDataSetChanged();
		// setCurrentItem reports no change when the start position is already current, such as 0,
		// so the listener is called directly.
		listener.onPageSelected(postion);

		// 引导界面
		guidePanel = (RelativeLayout) findViewById(R.id.topic_detail_guid_relativeLayout_panel);
		guidePanel.setOnClickListener(new GuidePanelClickListener(this));
		guideClose = (ImageView) findViewById(R.id.topic_detail_guid_imageView_close);
		guideClose.setOnClickListener(new GuideCloseClickListener(this));

		boolean showGuide = guidePrefs.getValue() == null;
		if (!showGuide) {
			guidePanel.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back finishes this activity only when MainActivity.isOpened is false; otherwise it
			// starts MainActivity in a new task.
			if (!MainActivity.isOpened) {
				finish();
			} else {
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			// Consumes the key. With isOpened set, this activity is not finished.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
