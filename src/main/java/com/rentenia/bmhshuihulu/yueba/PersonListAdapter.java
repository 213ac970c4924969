/*
 * Holds people in a list that the owner fills with addItem and clearItems, and is also its list's
 * item click listener. getView fills a recycled or new row, sets a placeholder avatar by gender,
 * tags the avatar with the head image URL, then asks the app's image loader for the picture. The
 * callback sets the picture only while the adapter is not paused and the tag still holds that URL;
 * any later getView call clears paused.
 */
package com.rentenia.bmhshuihulu.yueba;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.App;
import com.rentenia.bmhshuihulu.net.entity.RoundUserEntity;
import com.rentenia.bmhshuihulu.user.UserPageActivity;
import com.rentenia.tools.DrawableCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Rows of people: avatar, name, sex and age, and how far away. Avatars load in the background; one
 * that arrives after pauseImages, or for a row since given to someone else, is dropped. A row opens
 * that person's page.
 */
final class PersonListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final LayoutInflater inflater;
	private final List<RoundUserEntity> items = new ArrayList<RoundUserEntity>();
	private boolean paused;

	PersonListAdapter(Activity activity, ListView listView) {
		this.inflater = LayoutInflater.from(activity);
		// Registering here routes the list's clicks to this adapter.
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header rows hold no person.
		Object person = parent.getItemAtPosition(position);
		// Positions count the list's header rows, so the item is looked up through parent and not
		// through items.
		if (person instanceof RoundUserEntity)
			UserPageActivity.launch(parent.getContext(), ((RoundUserEntity) person).getUserID());
	}

	/**
	 * Returns the live list, not a copy; the list view sees changes after notifyDataSetChanged.
	 */
	final List<RoundUserEntity> getItems() {
		return items;
	}

	final void addItem(RoundUserEntity person) {
		items.add(person);
	}

	final void clearItems() {
		items.clear();
	}

	final void pauseImages() {
		paused = true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the person's user id.
		return items.get(position).getUserID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding any row resumes avatar delivery, so a pause holds only while no rows are bound.
		paused = false;
		if (convertView == null)
			convertView = inflater.inflate(R.layout.person_list_item, parent, false);
		RoundUserEntity person = items.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(person.getUserName());
		((ImageView) convertView.findViewById(R.id.ivGender))
				.setImageResource(person.getGender() == 1 ? R.drawable.gg : R.drawable.mm);
		((TextView) convertView.findViewById(R.id.tvAge)).setText(age(person.getBirthday()));
		// From 1 km up the distance shows in km with two decimals, e.g. 2000 gives 2.00km; below
		// that it shows whole metres, e.g. 850.
		double km = person.getDistance() / 1000;
		((TextView) convertView.findViewById(R.id.tvDistance))
				.setText(km >= 1 ? String.format("%.2fkm", km) : (int) person.getDistance() + "米");
		final ImageView avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
		// The placeholder replaces any picture left from the recycled row's previous person.
		avatar.setImageResource(person.getGender() == 1 ? R.drawable.jiaoyou_list_man : R.drawable.jiaoyou_list_woman);
		// The tag marks the URL this row wants now; a recycled row gets a new tag, so a late
		// answer for its old person fails the equals check.
		avatar.setTag(person.getHeadImgUrl());
		App.getInstance().getImageLoader().loadDrawableAsync(person.getHeadImgUrl(), 0, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable d, String url) {
				if (!paused && d != null && url.equals(avatar.getTag()))
					avatar.setImageDrawable(d);
			}
		});
		return convertView;
	}

	/** Age in years from a "yyyy-MM-dd" birthday, or "" when there is none. */
	private static String age(String birthday) {
		// Without a '-', there is no year to read, so the age is left blank.
		if (birthday == null || birthday.indexOf('-') < 0)
			return "";
		// Only the year counts, so someone born on 1990-12-31 shows the current year minus 1990
		// whatever the month.
		return (Calendar.getInstance().get(Calendar.YEAR)
				- Integer.parseInt(birthday.substring(0, birthday.indexOf('-')))) + "岁";
	}
}
