/*
 * Hands request number 30 and the COLLECTIONS type to ItemsFragment and adds one optional header
 * row on top of its list. It relies on ItemsFragment.onCreateView to set up layout and listView
 * before the header is added.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bravatec.R;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

/**
 * Like MenuCategoryFragment: the tab's head image, when set, over the list of its items.
 */
public class CollectionsFragment extends ItemsFragment {

	public CollectionsFragment() {
		super(30, Tab.TabType.COLLECTIONS);
	}

	public static CollectionsFragment newInstance(String headUrl, String backgroundUrl) {
		CollectionsFragment fragment = init(new CollectionsFragment(), backgroundUrl);
		// The header url goes into the arguments that init returned, next to the background url,
		// so it survives recreation too.
		fragment.getArguments().putString("headerUrl", headUrl);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		String headerUrl = getArguments().getString("headerUrl");
		// StringUtils.isEmpty treats both null and "" as no header, and then the list gets no
		// header row.
		if (!StringUtils.isEmpty(headerUrl)) {
			ImageView header = (ImageView) inflater.inflate(R.layout.list_menu_header);
			// false makes the header unselectable, so taps on it are not treated as item taps.
			listView.addHeaderView(header, null, false);
			// Unlike ImageFragment, this call passes no progress view.
			mBitmapCache.loadImage(headerUrl, header, null);
		}
		return layout;
	}
}
