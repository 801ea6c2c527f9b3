/*
 * Shows a web page in an embedded WebView under the back title; the address comes from the "URL"
 * argument, so the fragment must be created with arguments that hold it.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meltazo.ip116.R;
import com.selnevik.ip116s.fragment.IP116sSettingBaseFragment;

/**
 * Shows the page given in the "URL" argument. Back returns to the page before.
 */
public class WebViewFragment extends IP116sSettingBaseFragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_webview, null);
		setBackTitle(R.string.media_feedback_title);
		WebView webView = (WebView) view.findViewById(R.id.selnevik_webview);
		// A plain WebViewClient makes link taps load inside this view instead of in an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("URL"));
		return view;
	}

	@Override
	public boolean onBack() {
		return back(true);
	}
}
