/*
 * Shows news grouped by category; tapping a category opens a NewsFragment given that category's id
 * and items. Data arrives in refreshData as NewsData holding categories and a flat news list; each
 * category becomes a NewsContainer collecting the news whose category id matches, and the list
 * behind the adapter is rebuilt in place. layout, listView, adapter, empty, mBitmapCache and
 * mBackgroundUrl are inherited from CategoriesFragment.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.News;
import net.bravatec.apis.NewsCategory;
import net.bravatec.apis.NewsData;
import net.bravatec.apis.Tab;
import net.bravatec.apis.utils.CategoryContainer;
import net.bravatec.fragments.base.CategoriesFragment;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;

public class NewsCategoriesFragment extends CategoriesFragment implements OnRefreshListener {
	private List<NewsContainer> mCategories;

	/**
	 * Only fixes the container's item type to News.
	 */
	private class NewsContainer extends CategoryContainer<News> {

	}

	public static NewsCategoriesFragment newInstance(String backgroundUrl) {
		NewsCategoriesFragment fragment = new NewsCategoriesFragment();
		Bundle bundle = new Bundle();
		bundle.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_news);

		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((MainContentActivity) getActivity()).addContent(Tab.TabType.NEWS
						.name().toLowerCase(Locale.getDefault()),
						NewsFragment.newInstance(mBackgroundUrl,
								mCategories.get(position).getId(),
								mCategories.get(position).getItems()));
				// The list is hidden while the added NewsFragment is shown; refreshData with null
				// data makes it visible again.
				listView.setVisibility(View.INVISIBLE);
			}
		});

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initTopBanner();

		// The adapter keeps this list, so refreshData clears and refills it rather than replacing
		// it.
		mCategories = new ArrayList<NewsContainer>();
		adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_SUBTITLE, getLayoutInflater(),
				mBitmapCache, mCategories);
		listView.setAdapter(adapter);
		// 9 is the same request id NewsFragment uses for news.
		requestData();

		setBackground(layout);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("AppMakerBase:backgroundUrl", mBackgroundUrl);
	}

	@Override
	public void refreshData(int what, Object data) {
		if (data instanceof NewsData) {
			NewsData newsData = (NewsData) data;
			// Each answer rebuilds the categories from scratch, so nothing from an earlier answer
			// is kept.
			mCategories.clear();
			if (newsData.getCategories() != null) {
				for (NewsCategory category : newsData.getCategories()) {
					NewsContainer container = new NewsContainer();
					container.setCategoryId(category.getCategoryId());
					container.setTitle(category.getTitle());
					container.setDescription(category.getDescription());
					container.setImagePath(category.getImagePath());
					// Scans every news item for each category; an item whose category id matches
					// none appears in no container, and one item can't land in two.
					for (News news : newsData.getNews()) {
						if (category.getCategoryId().equals(news.getCategoryId())) {
							container.addItem(news);
						}
					}
					mCategories.add(container);
				}
			}
			adapter.notifyDataSetChanged();
			if (mCategories.isEmpty()) {
				empty.setVisibility(View.GONE);
			}
		} else if (data == null) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void requestData() {
		((MainContentActivity) getActivity()).sendApiRequest(9);
	}

	@Override
	public Tab.TabType getType() {
		return Tab.TabType.NEWS;
	}
}
