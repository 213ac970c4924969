/*
 * Receives a zero-based page index, in the same order as the list passed to setAdList.
 */
package com.rentenia.bmhshuihulu.viewpager.weight;

/**
 * Told which page of an AdvertisementLayout was tapped.
 */
public interface BannerClickCallback {
	public void onItemClick(int position);
}
