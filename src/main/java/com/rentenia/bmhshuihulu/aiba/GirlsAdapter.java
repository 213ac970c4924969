/*
 * Feeds a multi-column photo list in which row 0 shows a separate header entity and later rows
 * show the items list shifted by one. getView binds each row and sizes the photo through fitView,
 * which uses the entity's declared dimensions, a cached size string, or a downloaded bitmap.
 * Images go through ImageLoader with callbacks that find their target view by its URL tag. onClick
 * routes taps on the photo, the user area and the like area. The like path shares the requesting
 * flag with ZanRequestCallback, so only one like request runs at a time.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.regist_new.RegisterIndexActivity;
import com.rentenia.bmhshuihulu.sytemsupdate.AppUpdateHelper;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.user.UserPageActivity;
import com.rentenia.bmhshuihulu.web.WebViewActivity;
import com.rentenia.db.FileCache;
import com.rentenia.tools.ImageLoader;
import com.rentenia.tools.ScreenUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class GirlsAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Set before a like request starts and cleared by ZanRequestCallback on success or failure;
	 * while it is true, further like taps are ignored.
	 */
	boolean requesting;
	/**
	 * The image callbacks search this with findViewWithTag to reach the view that still shows a
	 * loaded URL.
	 */
	AbMultiColumnListView listView;
	private AbImageDownloader imageDownloader = null;
	private ImageLoader asyncLoader = null;
	private FileCache database;
	private Context context;
	/**
	 * The full width passed in; each photo is sized to half of it.
	 */
	private int columnWidth = 0;
	private ArrayList<GirlsEntity> items;
	/**
	 * Row 0 always binds this entity, separately from items.
	 */
	public GirlsEntity header = new GirlsEntity();

	public GirlsAdapter(Context context, AbMultiColumnListView listView,
			int width) {
		this.columnWidth = width;
		this.context = context;
		this.database = FileCache.getInstance(context);
		this.items = new ArrayList<GirlsEntity>();
		this.listView = listView;
		asyncLoader = new ImageLoader();

	}

	public final List<GirlsEntity> getItems() {
		return this.items;
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must notify after adding; a null
	 * list is ignored.
	 */
	public final void addItems(List<GirlsEntity> items) {
		if (items != null)
			this.items.addAll(items);
	}

	public final void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}

	// One extra row for the header item at position 0
	public final int getCount() {

		// With no items even the header row is hidden; otherwise three items give a count of four.
		if (items.size() == 0)
			return 0;
		else
			return items.size() + 1;
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		return 0;
	}

	// Reads the bitmap from the local cache, otherwise downloads and caches it
	private Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		bitmap = database.getBitmap(url);
		if (bitmap == null) {
			HttpClient httpClient = null;
			HttpGet req = null;
			try {
				req = new HttpGet(url);
				httpClient = new DefaultHttpClient();
				HttpResponse resp = httpClient.execute(req);
				// Only a 200 response is decoded; other statuses and IO errors leave bitmap null,
				// which fitView treats as no image.
				if (resp.getStatusLine().getStatusCode() == 200) {
					InputStream in = resp.getEntity().getContent();
					// decodeStream can also return null for data it cannot decode, and that value
					// is still passed to putBitmap.
					bitmap = BitmapFactory.decodeStream(in);
					Log.d("net-pic","122112");
					database.putBitmap(url, bitmap);
					in.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("local-pic","122112");
		}
		return bitmap;

	}
	
	// Sizes the photo view to half the given width, keeping the image's aspect ratio
	private void fitView(GirlsEntity entity, ImageView photo) {
		// Declared dimensions win. For example, a column width of 720 gives 360 wide, and an
		// 800x1200 image gives 360*1200/800 = 540 high; multiplying before dividing keeps integer
		// precision.
		if (entity.getWidth() > 0 && entity.getHeight() > 0) {
			int orginWidth = entity.getWidth();
			int orginHeight = entity.getHeight();
			int finalWidth = columnWidth / 2;
			int finalHeight = finalWidth * orginHeight / orginWidth;
			Log.d("sdsdsd" + entity.getPhotoId(), finalHeight
					+ "--" + finalWidth);
			ViewGroup.LayoutParams params = photo.getLayoutParams();
			params.height = finalHeight;
			params.width = finalWidth;
			photo.setLayoutParams(params);
		} else {
			// Without declared dimensions, a size already computed for this URL is reused as a
			// "width,height" string, so later binds skip the download.
			if (TextUtils.isEmpty(ScreenUtil.getCachedSize(entity.getUrl()))) {
				Bitmap bitmap = null;
				try {
					bitmap = loadBitmap(entity.getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// a photo that can't be had keeps the view's own size
				if (bitmap == null)
					return;
				// The same half-width rule as above, applied to the downloaded bitmap's real size.
				int orginWidth = bitmap.getWidth();
				int orginHeight = bitmap.getHeight();
				int finalWidth = columnWidth / 2;
				int finalHeight = finalWidth * orginHeight / orginWidth;
				ScreenUtil.putCachedSize(entity.getUrl(), finalWidth + ","
						+ finalHeight);
				ViewGroup.LayoutParams params = photo.getLayoutParams();
				params.height = finalHeight;
				params.width = finalWidth;
				photo.setLayoutParams(params);
			} else {
				// Element 0 is the width and element 1 the height, in the order putCachedSize
				// writes them above.
				String[] size = ScreenUtil.getCachedSize(entity.getUrl())
						.split(",");
				ViewGroup.LayoutParams params = photo.getLayoutParams();
				params.height = Integer.valueOf(size[1]);
				params.width = Integer.valueOf(size[0]);
				photo.setLayoutParams(params);
			}
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		GirlsEntity item;
		// Row 0 is the header; row n shows items[n-1].
		if (position == 0)
			item = header;
		else
			item = this.items.get(position - 1);
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and kept in a ViewHolder on the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.girlpicture_item_demo, null);
			holder = new ViewHolder(this);
			holder.photo = ((ImageView) convertView.findViewById(R.id.girls));
			holder.photoSmall = ((ImageView) convertView
					.findViewById(R.id.girl_s));
			holder.zanCount = ((TextView) convertView.findViewById(R.id.tvZans));
			holder.zanIcon = ((ImageView) convertView.findViewById(R.id.ivZans));
			holder.userContainer = convertView.findViewById(R.id.smalllogo_contioner);
			holder.avatar = ((ImageView) convertView.findViewById(R.id.smalllogo));
			holder.zanLayout = ((LinearLayout) convertView.findViewById(R.id.llZan));
			holder.userName = ((TextView) convertView.findViewById(R.id.user_name));
			holder.address = ((TextView) convertView.findViewById(R.id.address_text));
			holder.age = ((TextView) convertView.findViewById(R.id.age_text));
			holder.messageIcon = (ImageView) convertView.findViewById(R.id.logo_msg);
			// The photo listener is attached once per inflated row; per-row data reaches onClick
			// through the tags set below.
			holder.photo.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every visibility is set in both branches because a recycled row may come from the other
		// kind.
		if (position == 0) {

			try {
				holder.zanCount.setVisibility(View.GONE);
				holder.zanIcon.setVisibility(View.GONE);
				holder.userContainer.setVisibility(View.GONE);
				holder.userContainer.setTag(item.getUserID());
				holder.userContainer.setOnClickListener(this);
				holder.avatar.setVisibility(View.GONE);
				holder.zanLayout.setVisibility(View.GONE);

				// Position -1 marks the header for onClick, and this tag carries the big URL as
				// the link target, not the displayed image URL.
				ImageTag tag = new ImageTag(this);
				tag.setPosition(-1);
				tag.setUrl(item.getBigUrl());
				holder.photo.setTag(R.id.girls, tag);
				// Drops a recycled row's old image before the view is resized.
				holder.photo.setImageDrawable(null);
				fitView(item,holder.photo);

				// The plain tag is the display URL, which HeaderImageCallback matches with
				// findViewWithTag.
				holder.photo.setTag(item.getUrl());

				// A non-null result is shown at once; otherwise yuanfenqiang stays until the
				// callback finds this view by its tag.
				Drawable cachedImage = asyncLoader.loadDrawableAsync(
						item.getUrl(), position, new HeaderImageCallback(this));

				if (cachedImage == null) {
					holder.photo.setImageResource(R.drawable.yuanfenqiang);
				} else {
					holder.photo.setImageDrawable(cachedImage);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.zanCount.setVisibility(View.VISIBLE);
			holder.zanIcon.setVisibility(View.VISIBLE);
			holder.userContainer.setVisibility(View.VISIBLE);
			holder.userContainer.setTag(item.getUserID());
			holder.userContainer.setOnClickListener(this);
			holder.avatar.setVisibility(View.VISIBLE);
			holder.zanLayout.setVisibility(View.VISIBLE);
			// messageIcon receives only the user ID as a tag here; this adapter sets no listener
			// on it.
			holder.messageIcon.setTag(item.getUserID());
			
			fitView(item, holder.photo);

			// The position is the index into items, which onClick passes to LookGirlActivity.
			ImageTag tag = new ImageTag(this);
			tag.setPosition(position - 1);
			tag.setUrl(item.getUrl());
			// The view carries two tags: the plain one lets callbacks find it by URL, and the
			// keyed one carries click data.
			holder.photo.setTag(item.getUrl());
			holder.photo.setTag(R.id.girls, tag);

			Drawable cachedImage = asyncLoader.loadDrawableAsync(item.getUrl(),
					position, new PhotoImageCallback(this));

			if (cachedImage == null) {
				holder.photo.setImageResource(R.drawable.yuanfenqiang);
			} else {
				holder.photo.setImageDrawable(cachedImage);
			}

			// The avatar URL is the avatar view's tag, so AvatarImageCallback targets this view
			// and not the photo.
			holder.avatar.setTag(item.getAvatar());

			Drawable cachedAvatar = asyncLoader.loadDrawableAsync(
					item.getAvatar(), position, new AvatarImageCallback(this));

			if (cachedAvatar == null) {
				holder.avatar.setImageResource(R.drawable.yuanfenqiang);
			} else {
				holder.avatar.setImageDrawable(cachedAvatar);
			}

			Log.d("click" + position, item.getIsClick() + "");
			// isClick 1 means this user already liked the photo, which selects the filled icon.
			if (item.getIsClick()==1)
			{
				holder.zanIcon.setImageResource(R.drawable.user_page_female_zan);
			}
			else
			{
				holder.zanIcon.setImageResource(R.drawable.user_page_female_zan_white);
			}
			// The entity itself is the tag, so onClick and ZanRequestCallback can update its count
			// and state.
			holder.zanLayout.setTag(item);
			holder.zanLayout.setOnClickListener(this);
			holder.zanCount.setText(String.valueOf(item.getClickRate()));
			String name = item.getUserName();
			// Names longer than five characters are cut to five and trimmed.
			if (new String(name).length() > 5) {
				name = name.substring(0, 5).trim();
			}

			holder.userName.setText(name);
			// Age is the current year minus the year part before the first '-' of the birthday;
			// any parse failure, including a missing birthday, leaves the default of 20.
			int age = 20;
			try {
				@SuppressWarnings("deprecation")
				int year = (new Date().getYear()) + 1900;
				age = year - Integer.parseInt(item.getBirthday().split("-")[0]);
			} catch (Exception e) {

			}
			holder.age.setText(age + "岁");
			String area = item.getAreaInfo();
			// Spaces are removed, then the text is cut to four characters; a three-character
			// result ending in 市 loses that character everywhere it occurs. An empty area leaves
			// the address text unchanged, so a recycled row keeps its earlier value.
			if (!TextUtils.isEmpty(area)) {
				area = area.replace(" ", "");
				if (area.length() > 0) {
					if (new String(area).length() > 4) {
						area = area.substring(0, 4).trim();
					}
					if (area.length() == 3) {
						String last = area.substring(area.length() - 1,
								area.length());
						if (last.equals("市")) {
							area = area.replace(last, "");
						}
					}
					holder.address.setText(area);
				}
			}

		}

		return convertView;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		// The tag is the user ID Integer set in getView.
		case R.id.smalllogo_contioner: {

			Integer i = ((Integer) v.getTag());
			UserPageActivity.launch(context, i.intValue());
			break;
		}

		case R.id.girls: {
			ImageTag tag = ((ImageTag) v.getTag(R.id.girls));
			// Position -1 is the header row.
			if (tag.getPosition() == -1) {
				String url = tag.getUrl();
				// Header links starting with "app" carry the site id, download url and title
				if (url.startsWith("app")) {
					// Fields are cut out at marker offsets. siteid runs from index 13 up to
					// "&downloadUrl". "downloadUrl" has 11 characters, so +12 also skips the
					// character after it; "&title" has 6, so +7 does the same. Each marker must be
					// present, or indexOf returns -1 and substring throws.
					int downloadEndIndex = url.indexOf("&downloadUrl");
					String siteid = url.substring(13, downloadEndIndex);
					int titleEndIndex = url.indexOf("&title");
					String downloadUrl = url.substring(
							url.indexOf("downloadUrl") + 12, titleEndIndex);
					int nameSrtIndex = url.indexOf("&title") + 7;
					int nameEndIndex = url.indexOf("&apptype");
					String appName = null;
					try {
						appName = URLDecoder.decode(
								url.substring(nameSrtIndex, nameEndIndex),
								"UTF-8");
					} catch (Exception e) {
						// A title that cannot be decoded falls back to the current time in
						// milliseconds as the app name.
						appName = String.valueOf(System.currentTimeMillis());
					}

					AppUpdateHelper.apkInstaller.download(context, downloadUrl,
							appName, siteid);
				} else {

					WebViewActivity.startWithoutTid(context, url, "推荐详情");
				}
			} else {
				// Any other photo opens LookGirlActivity at its index in items, after two
				// statistics events are logged.
				StatService.onEvent(context, "18", "pass", 1);
				StatService.onEvent(context, "18", "eventLabel", 1);
				LookGirlActivity.launch(context, tag.getPosition());
			}
			break;
		}
		case R.id.llZan: {
			// Users whose ID is not above zero are sent to registration instead of liking.
			if (UserManager.getInstance().getUserId() <= 0) {
				RegisterIndexActivity.launch(context);
			} else {
				final GirlsEntity entity = ((GirlsEntity) v.getTag());
				if (!requesting) {
					requesting = true;
					// The third argument is true when the photo is not yet liked, so each tap
					// toggles the state; the tapped view is passed so the callback can update its
					// count and icon.
					ApiClient.getInstance().likePhoto(entity.getPhotoId() + "",
							UserManager.getInstance().getUserId() + "",
							entity.getIsClick() == 1 ? false : true,
							new ZanRequestCallback(this, entity, v));

				}

			}
			break;

		}
		default:
			break;
		}
	}

}
