/*
 * Shared list-tab logic: a subclass fixes a request code and tab type in its constructor and may
 * swap getItems and open. onCreateView inflates the banner list layout and routes taps to open,
 * onActivityCreated binds a ListAdapter to the items list, and each onResume asks
 * MainContentActivity to send the request. The reply comes back through refreshData, which refills
 * items and notifies the adapter. The background URL that init puts in the arguments is passed on
 * by the details intents.
 */
package net.bravatec.fragments.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Item;
import net.bravatec.apis.Items;
import net.bravatec.apis.Tab;
import net.bravatec.interace.DataProvider;
import net.bravatec.interace.OnRefreshListener;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

/**
 * Base for tabs that list the reply of one request and differ only in their type. A tapped item
 * opens its link, if it has one.
 */
public abstract class ItemsFragment extends CategoriesFragment implements OnRefreshListener {

	/**
	 * Sent by requestData and the only reply code refreshData acts on.
	 */
	private final int request;
	private final Tab.TabType type;
	/**
	 * The adapter holds this same list; refreshData changes it in place so the adapter sees the
	 * new rows.
	 */
	protected final List<DataProvider> items = new ArrayList<DataProvider>();
	/**
	 * A subclass must change it before onActivityCreated, where it is read once.
	 */
	protected ListAdapter.AdapterType rowType = ListAdapter.AdapterType.TITLE_AND_SUBTITLE_AND_TEXT;

	protected ItemsFragment(int request, Tab.TabType type) {
		this.request = request;
		this.type = type;
	}

	/**
	 * Generic, so each subclass's newInstance gets its own type back without a cast.
	 */
	protected static <T extends ItemsFragment> T init(T fragment, String backgroundUrl) {
		Bundle args = new Bundle();
		args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_list_with_top_baner);
		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition skips a list header
				open((DataProvider) parent.getItemAtPosition(position));
			}
		});
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopBanner();
		adapter = new ListAdapter(rowType, getLayoutInflater(), mBitmapCache, items);
		listView.setAdapter(adapter);
		setBackground(layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// reloads on each return, so favourites changed meanwhile show
		requestData();
	}

	protected List<? extends DataProvider> getItems(Object data) {
		return ((Items) data).getItems();
	}

	/**
	 * Needs Item rows, so subclasses listing other types override it; an empty or null link does
	 * nothing.
	 */
	protected void open(DataProvider item) {
		String link = ((Item) item).getLink();
		if (!StringUtils.isEmpty(link)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}

	/**
	 * The DetailsActivity intent for a location or a show.
	 */
	protected Intent details(Tab.TabType type, Parcelable object) {
		return new Intent(getActivity(), DetailsActivity.class)
				.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, type.name())
				.putExtra(DetailsActivity.INTENT_DETAILS_OBJECT, object)
				.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl);
	}

	@Override
	public void refreshData(int what, Object data) {
		// Replies to other requests are ignored, so another tab's data never lands in this list.
		if (what == request) {
			items.clear();
			items.addAll(getItems(data));
			adapter.notifyDataSetChanged();
			if (items.isEmpty()) {
				empty.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void requestData() {
		((MainContentActivity) getActivity()).sendApiRequest(request);
	}

	@Override
	public Tab.TabType getType() {
		return type;
	}
}
