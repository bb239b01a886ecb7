/*
 * Collects starred items across the content tabs. requestData sends one request for each tab whose
 * type appears in TYPES, and each reply arrives separately in refreshData. There a reply is
 * filtered down to the items BaseActivity.isFavorite reports as starred, each paired with what
 * opens it, and the result is stored under its request number. The list is then rebuilt from all
 * stored rows, so replies that arrive in any order add up. open either starts the stored Intent or
 * shows a MenuFragment in the host.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.CourseDetails;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.MusicTrackDetailsActivity;
import net.bravatec.activity.NewsDetailsActivity;
import net.bravatec.activity.VideoDetailsActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Course;
import net.bravatec.apis.Courses;
import net.bravatec.apis.Item;
import net.bravatec.apis.Location;
import net.bravatec.apis.Locations;
import net.bravatec.apis.Menus;
import net.bravatec.apis.News;
import net.bravatec.apis.NewsData;
import net.bravatec.apis.Show;
import net.bravatec.apis.Shows;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Track;
import net.bravatec.apis.Tracks;
import net.bravatec.apis.Video;
import net.bravatec.apis.Videos;
import net.bravatec.fragments.base.ItemsFragment;
import net.bravatec.fragments.menu.MenuCategory;
import net.bravatec.fragments.menu.MenuFragment;
import net.bravatec.interace.DataProvider;

/**
 * Lists what the user starred among the content of the given tabs; a tap opens its details screen
 * (a starred menu item opens its category).
 */
public class FavoritesFragment extends ItemsFragment {

	/**
	 * TYPES and REQUESTS are parallel: the tab type at index i is loaded with REQUESTS[i], for
	 * example VIDEO with 8 and FRANCHISEES with 32. Both arrays must keep the same length and
	 * order.
	 */
	private static final List<Tab.TabType> TYPES = Arrays.asList(Tab.TabType.VIDEO, Tab.TabType.TRACK,
			Tab.TabType.COURSES, Tab.TabType.LOCATION, Tab.TabType.SHOW, Tab.TabType.MENU, Tab.TabType.NEWS,
			Tab.TabType.FRANCHISEES);
	private static final int[] REQUESTS = { 8, 12, 11, 54, 10, 53, 9, 32 };

	/**
	 * The starred rows of each request's last reply, in request order.
	 */
	private final SparseArray<List<DataProvider>> replies = new SparseArray<List<DataProvider>>();
	/**
	 * Holds the starred rows of the reply being handled. add appends to it, and refreshData
	 * replaces it at the start of each call.
	 */
	private List<DataProvider> rows;

	public FavoritesFragment() {
		// The request number passed up is 0 because requestData is overridden below and sends the
		// real requests itself.
		super(0, Tab.TabType.FAVORITE);
		rowType = ListAdapter.AdapterType.TITLE;
	}

	public static FavoritesFragment newInstance(String backgroundUrl, List<Tab> tabs) {
		FavoritesFragment fragment = init(new FavoritesFragment(), backgroundUrl);
		// The tabs are copied into an ArrayList because Bundle stores parcelable lists only as
		// ArrayList.
		fragment.getArguments().putParcelableArrayList("tabs", new ArrayList<Tab>(tabs));
		return fragment;
	}

	@Override
	public void requestData() {
		List<Tab> tabs = getArguments().getParcelableArrayList("tabs");
		for (Tab tab : tabs) {
			// indexOf gives -1 for a type not listed, such as ACCOUNT, so that tab sends nothing.
			// Two tabs of the same type send the same request twice, and the later reply replaces
			// the earlier one under its key.
			int i = TYPES.indexOf(tab.getType());
			if (i >= 0) {
				((MainContentActivity) getActivity()).sendApiRequest(REQUESTS[i]);
			}
		}
	}

	@Override
	public void refreshData(int what, Object data) {
		// A fresh list for each call, so the rows of one reply never mix with another's.
		rows = new ArrayList<DataProvider>();
		if (data instanceof Videos) {
			for (Video video : ((Videos) data).getVideos()) {
				add(video.getId(), Tab.TabType.VIDEO, video.getTitle(), video.getImageUrl(), new Intent(
						getActivity(), VideoDetailsActivity.class).putExtra(VideoDetailsActivity.INTENT_VIDEO, video));
			}
		} else if (data instanceof Tracks) {
			for (Track track : ((Tracks) data).getTracks()) {
				add(track.getId(), Tab.TabType.TRACK, track.getTitle(), track.getImagePath(), new Intent(getActivity(),
						MusicTrackDetailsActivity.class).putExtra(MusicTrackDetailsActivity.INTENT_TRACK, track));
			}
		} else if (data instanceof Courses) {
			for (Course course : ((Courses) data).getCourses()) {
				// Courses are checked under COURSEDETAIL, so the star is looked up under
				// "coursedetail", not "courses".
				add(course.getId(), Tab.TabType.COURSEDETAIL, course.getTitle(), course.getImagePath(), new Intent(
						getActivity(), CourseDetails.class).putExtra(CourseDetails.INTENT_COURSE, course));
			}
		} else if (data instanceof Locations) {
			// Franchisee replies are Locations too (FranchiseFragment reads request 32 as
			// Locations), so they are checked with the LOCATION type as well.
			for (Location location : ((Locations) data).getLocations()) {
				add(location.getId(), Tab.TabType.LOCATION, location.getTitle(), location.getImagePath(),
						details(Tab.TabType.LOCATION, location));
			}
		} else if (data instanceof Shows) {
			for (Show show : ((Shows) data).getShows()) {
				add(show.getId(), Tab.TabType.SHOW, show.getTitle(), show.getImagePath(), details(Tab.TabType.SHOW, show));
			}
		} else if (data instanceof NewsData) {
			for (News news : ((NewsData) data).getNews()) {
				add(news.getId(), Tab.TabType.NEWS, news.getTitle(), news.getImageUrl(),
						new Intent(getActivity(), NewsDetailsActivity.class).putExtra("News", news));
			}
		} else if (data instanceof Menus) {
			// Menu items are flattened across categories in the order sort() returns. A starred
			// item keeps its category as the target, so open shows that whole category.
			for (MenuCategory category : ((Menus) data).sort()) {
				for (SubMenu menu : category.getSubmenus()) {
					add(menu.getId(), Tab.TabType.MENU, menu.getTitle(), menu.getImageUrl(), category);
				}
			}
		} else {
			// Any other reply, null included, returns before replies or the list are touched.
			return;
		}
		// A new reply for the same request number replaces its old rows. SparseArray iterates keys
		// in ascending order, so rows stored under 8 come before those under 9 and 12, whatever
		// order the replies arrive in.
		replies.put(what, rows);
		// The whole list is rebuilt from every stored reply rather than appended to.
		items.clear();
		for (int i = 0; i < replies.size(); i++) {
			items.addAll(replies.valueAt(i));
		}
		adapter.notifyDataSetChanged();
		if (items.isEmpty()) {
			empty.setVisibility(View.GONE);
		}
	}

	private void add(String id, Tab.TabType type, String title, String imagePath, Object target) {
		// The favourite is looked up by id and the lower-cased type name, for example a video with
		// id "5" as ("5", "video").
		if (((BaseActivity) getActivity()).isFavorite(id, type.name().toLowerCase())) {
			rows.add(new Favorite(title, imagePath, target));
		}
	}

	@Override
	protected void open(DataProvider item) {
		// The cast holds for the rows this class puts in items, because add only creates Favorite
		// rows.
		Object target = ((Favorite) item).target;
		// An Intent gets the background url only at tap time. Anything else is the MenuCategory
		// that add stored for menu items, and it is shown as a MenuFragment in the host.
		if (target instanceof Intent) {
			startActivity(((Intent) target).putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl));
		} else {
			((MainContentActivity) getActivity()).addContent(Tab.TabType.MENU.name().toLowerCase(),
					MenuFragment.newInstance(null, mBackgroundUrl, (MenuCategory) target));
		}
	}

	/**
	 * A starred row and what it opens: an Intent, or the MenuCategory of a menu item.
	 */
	private static class Favorite extends Item {
		/**
		 * Set once in the constructor; open checks it with instanceof Intent and treats anything
		 * else as the menu category.
		 */
		private final Object target;

		Favorite(String title, String imagePath, Object target) {
			// Title and image go to Item, which lets a Favorite serve as a DataProvider row.
			super(title, imagePath);
			this.target = target;
		}
	}
}
