/*
 * Builds the home screen from the Tab parcelled into the arguments. The head image is loaded
 * through the shared bitmap cache or hidden, and the content is rendered from HTML in the table
 * text colour. setBackground then paints the background from the url that BaseFragment read in
 * onCreate.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravatec.R;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

/**
 * The home tab: its head image over its HTML content, on its background.
 */
public class HomeFragment extends BaseFragment {

	public static HomeFragment newInstance(Tab tab, String backgroundUrl) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putParcelable("tab", tab);
		args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_home);
		Tab tab = getArguments().getParcelable("tab");
		ImageView head = (ImageView) layout.findViewById(R.id.image);
		// A null or empty head hides the image view, so it takes no space in the layout.
		if (StringUtils.isEmpty(tab.getHead())) {
			head.setVisibility(View.GONE);
		} else {
			mBitmapCache.loadImage(tab.getHead(), head, null);
		}
		TextView content = (TextView) layout.findViewById(R.id.description);
		content.setTextColor(UI.COLORS.getTableText());
		// defaultString turns null content into "", so Html.fromHtml always gets a string. For
		// example, "<b>Open</b>" shows Open in bold.
		content.setText(Html.fromHtml(StringUtils.defaultString(tab.getContent())));
		setBackground(layout);
		return layout;
	}
}
