/*
 * Moves MallTabView's pager to the page whose index is stored as the tapped button's Integer tag.
 */
package com.rentenia.bmhshuihulu.mall;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	
	final MallTabView tabView;
	
	TabClickListener(MallTabView v) {
		tabView = v;
	}

	@Override
	public final void onClick(View v) {

		int position = (Integer) v.getTag();
		tabView.viewPager.setCurrentItem(position);

	}

}
