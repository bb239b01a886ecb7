/*
 * Renders a tab's HTML string in a WebView built in code; the string travels in the fragment
 * arguments under "content", so the fragment has to be created through newInstance.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

/**
 * A web page tab: the tab's HTML content in a WebView.
 */
public class WebViewFragment extends Fragment {

	public static WebViewFragment newInstance(String content) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("content", content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// Content is loaded as UTF-8 HTML with no base or history URL, so relative links inside it
		// have no page address to resolve against.
		webView.loadDataWithBaseURL(null, getArguments().getString("content"), "text/html", "utf-8", null);
		return webView;
	}
}
