// Stand-in for the afinal-style HTTP library of the maker's fast-develop module (not served):
// the image downloader the app hands to universal-image-loader. Only the constructor is called.
package com.midian.fastdevelop.afinal.http;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Fetches images for universal-image-loader (http/https, file, content, assets, drawable URIs)
 * with the library's own BaseImageDownloader; the app passes no credentials to it.
 */
public class AuthImageDownloader extends BaseImageDownloader {

	public AuthImageDownloader(Context context) {
		super(context);
	}
}
