/*
 * Builds and fills one topic page: onCreateView looks up its views, wires the buttons and calls
 * refresh, which resets to the first reply page and sends a message to a DetailLoadHandler.
 * Answers come back through showDetail, which stores the topic JSON and lays out its title, author
 * line, body and images before handing off to showReplies. Replies are rebuilt from the stored
 * topic on every page change, so paging needs no new request. Each reply row carries its JSON as
 * its tag, and the long-press menu reads that tag to address openReview.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.PullToRefreshView1;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.KeyValueCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One topic of the detail pager: the topic and its replies, 10 more a page, a reply to the topic
 * from the box under them and to a reply by a long press on it. The last answer is kept in
 * pageCache and shown when the topic can't be loaded.
 */
public class TopicDetailFragment extends Fragment {

	/** Replies a page. */
	static final int PAGE_SIZE = 10;

	/**
	 * Set in onAttach; used as the context for every view built in code and for starting other
	 * screens.
	 */
	Activity activity;
	View contentView;
	/** The reply-to-the-topic box; the topic loads while it is empty. */
	TextView replyBox;
	PullToRefreshView1 lastUpdateView;
	/**
	 * One cache per topic, named from its id; it is null until setTopicId runs.
	 */
	KeyValueCache pageCache;
	boolean loading;
	int topicId;
	int categoryId;
	int position;
	/** The reply pages shown. */
	int pageIndex = 1;
	/** Where the last press on a reply went down, relative to the reply's bottom. */
	int[] touchPosition = new int[2];
	/**
	 * Held in a field so that the popup's own click handler can dismiss it.
	 */
	PopupWindow replyMenu;

	/** The topic as last loaded. */
	private JSONObject topic;
	private TextView titleView;
	private TextView infoView;
	private TextView bodyView;
	private LinearLayout imagesLayout;
	private LinearLayout repliesLayout;
	private TextView nextPageView;

	public final void setTopicId(int topicId) {
		this.topicId = topicId;
		// The cache name is "topic_detail_" followed by the id, so topic 42 uses
		// "topic_detail_42".
		pageCache = new KeyValueCache("topic_detail_" + topicId, (byte) 0);
	}

	public final void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.topic_detail_fragment, container, false);
		view.findViewById(R.id.topic_detail_fragment_textView_home).setOnClickListener(new HomeClickListener(this));
		view.findViewById(R.id.topic_detail_fragment_textView_refresh).setOnClickListener(new RefreshClickListener(this));
		lastUpdateView = (PullToRefreshView1) view.findViewById(R.id.topic_detail_fragment_pullToRefresh);
		contentView = view.findViewById(R.id.topic_detail_fragment_scrollView);
		titleView = (TextView) view.findViewById(R.id.topic_detail_fragment_textView_title);
		infoView = (TextView) view.findViewById(R.id.topic_detail_fragment_textView_info);
		bodyView = (TextView) view.findViewById(R.id.topic_detail_fragment_textView_content);
		imagesLayout = (LinearLayout) view.findViewById(R.id.topic_detail_fragment_linearLayout_images);
		repliesLayout = (LinearLayout) view.findViewById(R.id.topic_detail_fragment_linearLayout_replies);
		nextPageView = (TextView) view.findViewById(R.id.topic_detail_fragment_textView_next);
		nextPageView.setOnClickListener(new NextPageClickListener(this));
		replyBox = (TextView) view.findViewById(R.id.topic_detail_fragment_textView_reply);
		replyBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// null addresses the reply to the topic itself.
				openReview(null);
			}
		});
		// Called only after every view field is assigned, since the load can reach showDetail,
		// which writes to them.
		refresh();
		return view;
	}

	/** Loads the topic again from its first reply page. */
	public final void refresh() {
		// Reset first, so a refresh after paging shows only the first 10 replies again.
		pageIndex = 1;
		new DetailLoadHandler(this).sendMessage(new Message());
	}

	/** Shows the replies up to the page. */
	final void loadPage(int page) {
		// No request is made: the replies come from the topic already held, and showReplies
		// returns at once if none has loaded.
		pageIndex = page;
		showReplies();
	}

	/** Shows a loadTopicDetail answer: {"code":"Success","msg":topic with its "Replies"}. */
	final void showDetail(String json) throws JSONException {
		JSONObject answer = new JSONObject(json);
		// A non-Success answer puts its msg in the title view and leaves topic and the rest of the
		// page as they were.
		if (!"Success".equals(answer.getString("code"))) {
			titleView.setText(answer.getString("msg"));
			return;
		}
		topic = answer.getJSONObject("msg");
		titleView.setText(topic.getString("Title"));
		infoView.setText(topic.getString("UserName") + "  " + topic.getString("Created"));
		bodyView.setText(topic.getString("Content"));
		// Cleared first, so a refresh does not stack a second set of images.
		imagesLayout.removeAllViews();
		JSONArray images = topic.optJSONArray("Images");
		// Without an Images array, a lone non-empty ImgUrl becomes a one-item list, so the loop
		// below handles both shapes; with neither, no image is added.
		if (images == null) {
			images = new JSONArray();
			if (topic.optString("ImgUrl").length() > 0)
				images.put(topic.getString("ImgUrl"));
		}
		for (int i = 0; i < images.length(); i++) {
			ImageView image = new ImageView(activity);
			// Lets each image keep its aspect ratio when it is scaled to the layout.
			image.setAdjustViewBounds(true);
			imagesLayout.addView(image);
			ImageLoader2.displayImage(image, images.getString(i));
		}
		showReplies();
	}

	private void showReplies() {
		if (topic == null)
			return;
		// Rows are rebuilt from scratch each time, so page 2 inflates the first 10 rows again
		// along with the next 10.
		repliesLayout.removeAllViews();
		JSONArray replies = topic.optJSONArray("Replies");
		// Shows at most pageIndex * 10 rows: with 25 replies, page 1 shows 10, page 2 shows 20 and
		// page 3 shows all 25.
		int count = replies == null ? 0 : Math.min(replies.length(), pageIndex * PAGE_SIZE);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < count; i++) {
			JSONObject reply = replies.optJSONObject(i);
			View row = inflater.inflate(R.layout.topic_detail_reply_item, repliesLayout, false);
			((TextView) row.findViewById(R.id.topic_detail_reply_item_textView_info)).setText(reply.optString("UserName")
					+ "  " + (i + 1) + "楼  " + reply.optString("Created"));
			((TextView) row.findViewById(R.id.topic_detail_reply_item_textView_content)).setText(reply.optString("Content"));
			row.setTag(reply);
			// Both listeners get this fragment; showReplyMenu later reads touchPosition to place
			// its popup.
			row.setOnTouchListener(new TouchPositionListener(this));
			row.setOnLongClickListener(new LongClickListener(this));
			repliesLayout.addView(row);
		}
		// The next-page button shows only while rows remain: 25 replies on page 2 (20 shown) keep
		// it visible, and page 3 hides it.
		nextPageView.setVisibility(replies != null && count < replies.length() ? View.VISIBLE : View.GONE);
	}

	/** Offers a reply to the long-pressed reply where the press went down. */
	final void showReplyMenu(final View row) {
		TextView item = new TextView(activity);
		item.setText("回复");
		item.setPadding(30, 16, 30, 16);
		item.setTextColor(0xffffffff);
		item.setBackgroundColor(0xffeb1264);
		replyMenu = new PopupWindow(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replyMenu.dismiss();
				// The row's tag is the reply JSON set in showReplies, so the reply screen is
				// addressed to that reply.
				openReview((JSONObject) row.getTag());
			}
		});
		// showAsDropDown measures from the row's bottom-left corner, which is why touchPosition is
		// kept relative to the row's bottom.
		replyMenu.showAsDropDown(row, touchPosition[0], touchPosition[1]);
	}

	/** Opens the reply screen for the topic, or for one of its replies; a guest registers first. */
	private void openReview(JSONObject reply) {
		// Nothing opens before a topic has loaded, since the extras are read from it.
		if (topic == null)
			return;
		if (UserManager.getInstance().isGuest()) {
			RegisterIndexActivity.start(activity);
			return;
		}
		Intent intent = new Intent(activity, TopicReviewActivity.class);
		intent.putExtra("id", topicId);
		intent.putExtra("topicUserId", topic.optInt("UserID"));
		intent.putExtra("topicTitle", topic.optString("Title"));
		// Only a reply target adds these three extras; without them the reply screen gets the
		// topic's extras alone.
		if (reply != null) {
			intent.putExtra("reviewId", reply.optInt("ReviewId"));
			intent.putExtra("reviewUserId", reply.optInt("UserID"));
			// The name "abc" gives "@abc ", with a trailing space.
			intent.putExtra("nick", "@" + reply.optString("UserName") + " ");
		}
		// TopicDetailActivity refreshes the topic on result 1
		activity.startActivityForResult(intent, 0);
	}
}
