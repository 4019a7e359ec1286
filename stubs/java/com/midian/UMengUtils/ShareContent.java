// Stand-in for the maker's UMeng wrapper module (not served): what a share sends.
// Only the members the app calls.
package com.midian.UMengUtils;

import android.graphics.Bitmap;

public class ShareContent {

	private String appName;
	private String image;
	private Bitmap mBitmap;
	private String summary;
	private String title;
	private String url;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/** An image address; setmBitmap gives the image itself. */
	public void setImage(String image) {
		this.image = image;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "ShareContent{title=" + title + ", summary=" + summary + ", url=" + url + ", app=" + appName + "}";
	}
}
