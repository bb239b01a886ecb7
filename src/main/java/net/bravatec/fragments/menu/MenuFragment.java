/*
 * Menu page for one category: newInstance packs the header URL, background URL and category, and
 * onCreateView builds the list with an optional header image, a MenuAdapter over the category's
 * submenus and themed dividers. Like replies arrive through refreshData, which updates the
 * submenus in place and redraws; requestData does nothing because all rows come from the
 * arguments.
 */
package net.bravatec.fragments.menu;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.adapters.MenuAdapter;
import net.bravatec.apis.Like;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.interace.OnRefreshListener;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;

/**
 * Shows the submenus of one category and the answers to their likes (25, 24 failed, 23 retry).
 */
public class MenuFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * Its submenus are the adapter's rows, so a setLikes here shows up after notifyDataSetChanged.
	 */
	private MenuCategory category;
	private MenuAdapter adapter;

	public static MenuFragment newInstance(String headerUrl, String backgroundUrl, MenuCategory category) {
		MenuFragment fragment = new MenuFragment();
		Bundle args = new Bundle();
		args.putString("headerUrl", headerUrl);
		args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		args.putSerializable("category", category);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_menu);
		topBanner = (ImageView) layout.findViewById(R.id.top_banner);
		ListView listView = (ListView) layout.findViewById(R.id.list);
		String headerUrl = getArguments().getString("headerUrl");
		if (!StringUtils.isEmpty(headerUrl)) {
			ImageView header = (ImageView) inflater.inflate(R.layout.list_menu_header);
			// Added only for a non-empty URL and not selectable, so taps on it do nothing.
			listView.addHeaderView(header, null, false);
			mBitmapCache.loadImage(headerUrl, header, null);
		}
		category = (MenuCategory) getArguments().getSerializable("category");
		// MenuAdapter casts the inflater's context to BaseActivity; this inflater's is the activity.
		adapter = new MenuAdapter(inflater, category);
		listView.setAdapter(adapter);
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
		listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
		initTopBanner();
		setBackground(layout);
		return layout;
	}

	@Override
	public void refreshData(int what, Object data) {
		// An item waiting for its like has no count: 23 sends it again, 24 shows the icon alone.
		for (SubMenu submenu : category.getSubmenus()) {
			// Example: a Like for id 12 with "5" sets submenu 12 to "5"; with code 23 each other
			// submenu still lacking a count sends its like again, and with 24 each such submenu
			// gets "0".
			if (data instanceof Like && submenu.getId().equals(((Like) data).getId())) {
				submenu.setLikes(((Like) data).getLikes());
			} else if (submenu.getLikes() == null && what == 23) {
				((BaseActivity) getActivity()).sendLike("menu", submenu.getId(), null);
			} else if (submenu.getLikes() == null && what == 24) {
				submenu.setLikes("0");
			}
		}
		// Notified once after the loop, for any code.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Nothing to fetch: the rows come whole from the arguments.
	 */
	@Override
	public void requestData() {
	}

	@Override
	public Tab.TabType getType() {
		return Tab.TabType.MENU;
	}
}
