/*
 * Screen for writing a topic, with title, content, attached images and a category spinner.
 * Categories come from the config.topic.cats preference if it is set, or otherwise from a catalog
 * request handled by CatsCallBack. showCategories rebuilds catIds and catNames from that JSON,
 * puts a placeholder at index 0, and loads the names into the spinner. Back, add-image and post
 * clicks are handled by separate listener classes that are given this activity.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.tools.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPostActivity extends BaseActivity {


	/**
	 * catIds and catNames are parallel by index, with index 0 as the placeholder; showCategories
	 * replaces both.
	 */
	int[] catIds = new int[] { 0, 2, 3, 5, 6, 7 };
	private String[] catNames = new String[] {"请选择板块", "性感秀", "情感八卦", "内涵笑话", "闲聊吐槽",
			"热辣宝贝"  };
	List<String> imageUrls = new ArrayList<String>();
	
	TextView errorView;
	Spinner cidSpinner;

	// 加载图片并在加载完成后显示到指定的ImageView
	void loadImage(ImageView imageView, String path) {
		// Loads the image asynchronously; ImageLoadedCallBack receives the target ImageView.
		new ImageLoader().loadDrawableAsync(path, 0, new ImageLoadedCallBack(this, imageView));
	}

	void showError(String error) {
		errorView.setText(error);
	}

	final void showCategories(String catJsonStr) {
		try {
			

			JSONObject placeholder = new JSONObject();
			// CatId is stored as the string "0", and getInt below parses it to 0.
			placeholder.put("CatId", "0");
			placeholder.put("Name", "请选择板块");

			JSONArray array = new JSONArray(catJsonStr);
			JSONArray newArray = new JSONArray();
			newArray.put(placeholder);
			

			// Server items are copied after the placeholder, so 4 items give 5 spinner entries.
			for (int i = 0; i < array.length(); i++) {
				newArray.put(array.get(i));
			}

			// Both arrays are rebuilt together, so spinner position i matches catIds[i].
			catNames = new String[newArray.length()];
			catIds = new int[newArray.length()];

			for (int i = 0; i < newArray.length(); i++) {
				JSONObject item = newArray.getJSONObject(i);
				
				// Every server item must be an object with CatId and Name; if one is not, the
				// JSONException handler is reached before the spinner gets an adapter.
				catIds[i] = item.getInt("CatId");
				catNames[i] = item.getString("Name");
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					TopicPostActivity.this, R.layout.topic_post_spinner_display_style,
					catNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			cidSpinner.setAdapter(adapter);
			
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.topic_post);

		TextView postText = (TextView) findViewById(R.id.topic_post_textView_post);
		TextView backText = (TextView) findViewById(R.id.topic_post_textView_back);
		EditText titleEdit = (EditText) findViewById(R.id.topic_post_editText_title);
		EditText contentEdit = (EditText) findViewById(R.id.topic_post_editText_content);
		LinearLayout layout = (LinearLayout) findViewById(R.id.topic_post_linearLayout_imgs);

		ImageView addImageView = (ImageView) findViewById(R.id.topic_post_imageView_add);

		errorView = (TextView) findViewById(R.id.topic_post_textView_error);
		cidSpinner = (Spinner) findViewById(R.id.topic_post_spinner_cid);
		
		// 给返回按钮设置点击监听
		backText.setOnClickListener(new CloseClickListener(this));

		addImageView.setOnClickListener(new AddImageClickListener(this,addImageView,this,layout));

		postText.setOnClickListener(new PostSubmitListener(this,contentEdit, titleEdit));

	
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getContext());
		String catsJson = spf.getString("config.topic.cats", null);
		// A cached preference value avoids the network request.
		if (catsJson == null) {
			ApiClient.getInstance().fetchCatalogs(new CatsCallBack(this));
		} else {
			showCategories(catsJson);
		}

	}

}
