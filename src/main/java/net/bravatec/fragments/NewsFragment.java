/*
 * Lists news items and opens NewsDetailsActivity for the tapped one. The factory picks the mode:
 * without a category the fragment requests all news (id 9) and shows every item; with a category
 * it starts from the list handed in and, on each later NewsData, keeps only items whose category
 * id equals it. The news list behind the adapter is refilled in place.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.NewsDetailsActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.News;
import net.bravatec.apis.NewsData;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.interace.OnRefreshListener;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

public class NewsFragment extends BaseFragment implements OnRefreshListener {

	private static final String NEWS = "NewsFragment:News";
	private static final String CATEGORY = "NewsFragment:Category";
	private ListView listView;
	private View layout;
	private ListAdapter adapter;
	private View empty;
	private List<News> news;
	private String category;

	public static NewsFragment newInstance(String backgroundUrl) {
		NewsFragment newsFragment = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		newsFragment.setArguments(bundle);
		return newsFragment;
	}

	public static NewsFragment newInstance(String backgroundUrl,
			String category, List<News> list) {
		NewsFragment newsFragment = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		bundle.putString(CATEGORY, category);
		// The list passed in must be an ArrayList, or this cast throws ClassCastException.
		bundle.putParcelableArrayList(NEWS, (ArrayList<News>) list);
		newsFragment.setArguments(bundle);
		return newsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Read here because both the click listener and the adapter use it; with the one-argument
		// factory it is null and becomes an empty list.
		news = getArguments().getParcelableArrayList(NEWS);

		category = getArguments().getString(CATEGORY);
		if (news == null) {
			news = new ArrayList<News>();
		}

		layout = inflater.inflate(R.layout.fragment_news);

		topBanner = (ImageView) layout.findViewById(R.id.top_banner);
		empty = layout.findViewById(R.id.empty);
		listView = (ListView) layout.findViewById(R.id.list);
		listView.setEmptyView(empty);
		listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
		listView.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.list_divider));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						NewsDetailsActivity.class);
				// Passes the tapped item and the background URL on to the details screen.
				intent.putExtra("News", news.get(position));
				intent.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl);
				startActivity(intent);
			}
		});

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initTopBanner();

		adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_SUBTITLE_AND_TEXT, getLayoutInflater(),
				mBitmapCache, news);
		listView.setAdapter(adapter);
		setBackground(layout);
		// Only the all-news mode fetches; a category view shows the items it was given.
		if (category == null) {
			requestData();
		} else if (!StringUtils.isEmpty(category)
				&& (news == null || news.isEmpty())) {
			empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshData(int what, Object data) {
		if (data instanceof NewsData) {
			NewsData newsData = (NewsData) data;
			news.clear();
			// Example: with category "3" only items whose getCategoryId() equals "3" are kept;
			// calling equals on category tolerates items with no category id.
			if (category == null) {
				news.addAll(newsData.getNews());
			} else {
				for (News item : newsData.getNews()) {
					if (category.equals(item.getCategoryId())) {
						news.add(item);
					}
				}
			}
			adapter.notifyDataSetChanged();
			if (news.isEmpty()) {
				empty.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void requestData() {
		((MainContentActivity) getActivity())
				.sendApiRequest(9);
	}

	@Override
	public Tab.TabType getType() {
		return Tab.TabType.NEWS;
	}
}
