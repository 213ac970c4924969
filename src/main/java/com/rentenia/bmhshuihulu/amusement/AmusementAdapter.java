/*
 * A list adapter for the app center rows. items holds the AppCenterEntity entries, and getView
 * fills a recycled or new row from one entry. The install state comes from the static
 * installedApps list through AppInstallChecker, so a row is only as current as that list. The
 * download button passes the app's load path, title and package name to the shared installer.
 */
package com.rentenia.bmhshuihulu.amusement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.showplaza.AppCenterEntity;
import com.rentenia.bmhshuihulu.sytemsupdate.AppUpdateHelper;
import com.rentenia.tools.AppInstallChecker;
import com.rentenia.tools.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of apps: icon, name, downloads, and "已安装" for an app in installedApps, else a button that
 * downloads and installs it.
 */
public class AmusementAdapter extends BaseAdapter {

	/** The packages installed on the device, as AmusementActivity last read them. */
	public static List<String> installedApps;
	/** The activity of the last list made, for the installed-app checks. */
	public static Context context;

	/**
	 * Package-visible so that other classes can fill it; notifyDataSetChanged must follow any
	 * change so that the list redraws.
	 */
	final List<AppCenterEntity> items = new ArrayList<AppCenterEntity>();
	private final Activity activity;

	public AmusementAdapter(Activity activity, ListView listView) {
		this.activity = activity;
		context = activity;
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
		// The app id also serves as the row id.
		return items.get(position).getAppID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field and listener below is set on each call; a reused row
		// therefore never keeps an earlier app's state.
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.amusement_list_item, parent, false);
		final AppCenterEntity app = items.get(position);
		ImageLoader2.displayImage((ImageView) convertView.findViewById(R.id.ivIcon), app.getIcon());
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(app.getTitle());
		((TextView) convertView.findViewById(R.id.tvDownloads)).setText(app.getDownloads() + "次下载");
		Button state = (Button) convertView.findViewById(R.id.btDownload);
		// With no installed list yet, every app shows as downloadable.
		boolean installed = installedApps != null && AppInstallChecker.isInstalled(app.getPackName(), installedApps);
		// An installed app's button is disabled, so its click listener cannot fire.
		state.setEnabled(!installed);
		state.setText(installed ? "已安装" : "下载");
		// A new listener on each bind captures this row's app, which recycling requires.
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUpdateHelper.apkInstaller.download(activity, app.getLoadPath(), app.getTitle(), app.getPackName());
			}
		});
		return convertView;
	}
}
