/*
 * Builds a WebView with JavaScript enabled, makes it the whole screen, puts the title extra in the
 * action bar and loads an autoplaying embed page chosen from the intent extras.
 */
package net.bravatec.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a YouTube or Vimeo video, given by its id, in the embedded player page.
 */
public class AppMakerWebView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		String youTubeId = getIntent().getStringExtra("YouTubeId");
		// A YouTubeId extra takes precedence, and the VimeoId extra is read only when it is
		// missing.
		if (youTubeId != null) {
			webView.loadUrl("http://www.youtube.com/embed/" + youTubeId + "?autoplay=1");
		} else {
			webView.loadUrl("http://player.vimeo.com/video/" + getIntent().getStringExtra("VimeoId") + "?autoplay=1");
		}
	}
}
