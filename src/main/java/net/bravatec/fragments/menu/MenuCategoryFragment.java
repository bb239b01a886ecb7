/*
 * Shows menu categories in a list, with an optional header image, an optional clickable top banner
 * and a background image or colour. onCreateView inflates the views, then onActivityCreated reads
 * the arguments, wires the adapter and click handling, and asks the hosting MainContentActivity
 * for data. Responses come back through refreshData: a Menus result refills the shared menus list,
 * then one likes request and a favourite lookup follow per submenu; each later Like result updates
 * the matching submenus' like counts. Tapping a category opens a MenuFragment for it in the
 * activity.
 */
package net.bravatec.fragments.menu;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeParam;
import net.bravatec.apis.Menus;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.interace.DataProvider;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.ListView;

public class MenuCategoryFragment extends Fragment implements OnRefreshListener {

	private View layout;
	private View empty;
	private ImageView header;
	private ImageView topBanner;
	private ListView listView;
	private String backgroundUrl;
	private String headerUrl;
	private BitmapCache mBitmapCache;
	private List<DataProvider> menus;
	private BaseAdapter adapter;

	/**
	 * Both URLs travel in the arguments bundle so they survive fragment re-creation; either may be
	 * null or empty, which disables the header or falls back to the background colour.
	 */
	public static MenuCategoryFragment newInstance(String header, String background) {

		MenuCategoryFragment fragment = new MenuCategoryFragment();
		Bundle args = new Bundle();
		args.putString("headerUrl", header);
		args.putString("backgroundUrl", background);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_menu);
		topBanner = (ImageView) layout.findViewById(R.id.top_banner);
		listView = (ListView) layout.findViewById(R.id.list);
		empty = layout.findViewById(R.id.empty);
		// The header is inflated on its own and only attached to the list later if a header URL
		// exists.
		header = (ImageView) inflater.inflate(R.layout.list_menu_header);
		listView.setEmptyView(empty);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBitmapCache = ((AppMakerApp) getActivity().getApplication()).getBitmapCache();
		if (getArguments() != null) {
			headerUrl = getArguments().getString("headerUrl");
			backgroundUrl = getArguments().getString("backgroundUrl");
		}

		// When the banner is enabled, its image is read from the app's external "Graphics" folder
		// and a tap opens the configured link in whatever app handles ACTION_VIEW.
		if (UI.GLOBALS.isTopBanerEnabled()) {
			File imgFile = new File(getActivity().getExternalFilesDir("Graphics"), "topbanner.png");
			topBanner.setImageURI(Uri.fromFile(imgFile));
			topBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(UI.GLOBALS.getTopBannerHref()));
					startActivity(intent);
				}
			});
		} else {
			topBanner.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(headerUrl)) {
			// Added before setAdapter below, which older ListView versions require; passing false
			// makes the header row unselectable.
			listView.addHeaderView(header, null, false);
			mBitmapCache.loadImage(headerUrl, header, null);
		}
		menus = new ArrayList<DataProvider>();
		// The adapter holds the same menus list that refreshData clears and refills, so
		// notifyDataSetChanged is enough to redraw.
		adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, menus);
		listView.setAdapter(adapter);
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.list_divider));
		listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The click position includes header rows, so the header count is subtracted: with
				// the header shown, tapping the first category gives 1 - 1 = 0.
				MenuFragment menu = MenuFragment.newInstance(headerUrl, backgroundUrl,
						((MenuCategory) menus.get(i - listView.getHeaderViewsCount())));
				((MainContentActivity) getActivity()).addContent(Tab.TabType.MENU.name().toLowerCase(), menu);
			}

		});
		// Sent only after the adapter and listeners are in place, so the response has a list to
		// fill.
		requestData();

		if (StringUtils.isEmpty(backgroundUrl)) {
			layout.setBackgroundColor(UI.COLORS.getGlobalBackground());
		} else {
			mBitmapCache.loadBackground(backgroundUrl, layout);
		}
	}

	@Override
	public void refreshData(int requestType, Object data) {
		// The data type chooses the branch: a Menus result replaces the whole list, a Like result
		// only patches counts.
		if (data instanceof Menus) {
			Menus menuData = (Menus) data;
			menus.clear();
			menus.addAll(menuData.sort());
			if (menus.isEmpty())
				empty.setVisibility(View.GONE);
			// Each submenu triggers its own request 25, so a menu with five submenus later
			// delivers up to five separate Like results.
			for (SubMenu menu : menuData.getSubmenus()) {
				requestLikesCount(menu);
				updateFavorite(menu);
			}
			adapter.notifyDataSetChanged();

		} else if (data instanceof Like) {
			// Every submenu in every category is checked, so all submenus sharing the liked id get
			// the new count.
			Like like = (Like) data;
			for (DataProvider menu : menus) {
				for (SubMenu submenu : ((MenuCategory) menu).getSubmenus()) {
					if (submenu.getId().equals(like.getId())) {
						submenu.setLikes(like.getLikes());
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a GET request for the like count of one submenu, typed "menu", and sends it through
	 * the activity as request 25.
	 */
	private void requestLikesCount(SubMenu submenu) {
		LikeParam lp = new LikeParam();
		lp.setMethod(HttpMethod.GET);
		lp.setType("menu");
		lp.setTypeId(submenu.getId());
		((MainContentActivity) getActivity()).sendApiRequest(25, lp);
	}

	/**
	 * The favourite flag is read synchronously from the activity, keyed by the submenu id and the
	 * "menu" type.
	 */
	private void updateFavorite(SubMenu submenu) {
		submenu.setFavorite(((MainContentActivity) getActivity()).isFavorite(submenu.getId(), "menu"));
	}

	/**
	 * Request 53 is sent through the activity; its answer arrives in refreshData.
	 */
	@Override
	public void requestData() {
		((MainContentActivity) getActivity()).sendApiRequest(53);
	}

	@Override
	public Tab.TabType getType() {
		return Tab.TabType.MENU;
	}
}
