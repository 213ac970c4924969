/*
 * Click data kept on a photo view: the URL to open and the item index, with -1 for the header.
 */
package com.rentenia.bmhshuihulu.aiba;

final class ImageTag {
	private String url;
	private int position;

	ImageTag(GirlsAdapter adapter) {
	}

	public final String getUrl() {
		return url;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getPosition() {
		return position;
	}
}
