/*
 * Drives the two-step picker through the activity's level. At level 1 a tap records the province
 * and moves to level 2 before loading its cities. At level 2 a tap sends the stored province id
 * and the tapped city id to updateArea.
 */
package com.rentenia.bmhshuihulu.more;

import android.view.View;
import android.widget.AdapterView;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

/**
 * A province lists its cities (area type 3, parent 0, the province); a city saves the province and
 * the city as the user's area.
 */
final class AddressItemClickListener implements AdapterView.OnItemClickListener {

	private final SettingAddressActivity activity;

	AddressItemClickListener(SettingAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressSetEntity area = activity.adapter.getItem(position);
		// Only level 1 is the province step; any other value is handled as the city step.
		if (activity.level == 1) {
			activity.level = 2;
			activity.categoryId = 3;
			activity.parentId = 0;
			activity.index = area.getID();
			activity.addressTitle = area.getName();
			activity.modifyAddress(3, 0, area.getID());
		} else {
			LoadingDialog.show(activity);
			ApiClient.getInstance().updateArea(activity.index, area.getID(), new UserSaveCallback(activity, null));
		}
	}
}
