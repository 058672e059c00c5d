/*
 * Shows an animated GIF drawable in a WebView through a small HTML page whose image points into
 * the app's drawable resources, fitted to the view with zoom off.
 */
package com.peltenor.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GifWebView extends WebView {
	private static final String ANIMATED_IMAGE_EXT = ".gif";
	
	public GifWebView(Context context) {
		this(context, null);
	}

	public GifWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void loadGifFromDrawable(int drawableResId) {
		clearCache(false);
		this.getSettings().setLoadWithOverviewMode(true);
		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setBuiltInZoomControls(false);
		this.getSettings().setSupportZoom(false);
		// The base URL resolves the relative src, so a resource named spinner loads spinner.gif
		// from the drawables.
		loadDataWithBaseURL("file:///android_res/drawable/", "<html><center><img src=\"" + getNameFromResId(drawableResId) + ANIMATED_IMAGE_EXT + "\"></html>", "text/html", "utf-8", "");
	}
	
	private String getNameFromResId(int resId) {
		return getContext().getResources().getResourceEntryName(resId);
	}
}
