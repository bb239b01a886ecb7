package net.bravatec.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.bravatec.activity.BaseActivity;
import net.bravatec.apis.Profile;
import net.bravatec.services.request.CommunityRequest;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

/**
 * Lists community members and asks for the next page (request 71) when the last row is shown.
 */
public class CommunityEndlessAdapter extends ListAdapter {
	/**
	 * Starts false, so no page is requested until something sets it.
	 */
	public AtomicBoolean keepOnAppending = new AtomicBoolean();
	public String searchQuery;
	private BaseActivity activity;

	public CommunityEndlessAdapter(BaseActivity activity, LayoutInflater inflater, BitmapCache bitmapCache,
			List<Profile> profiles) {
		super(AdapterType.TITLE, inflater, bitmapCache, profiles);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Appending stops until the page arrives; the fragment turns it on again after a full page.
		if (position == getCount() - 1 && keepOnAppending.getAndSet(false)) {
			CommunityRequest request = new CommunityRequest();
			// The offset is the number of members already listed; with 20 rows, the next page
			// starts at 20.
			request.setOffset(getCount());
			// The same String instance as the fragment's query, which it compares by reference.
			request.setFilter(StringUtils.isEmpty(searchQuery) ? null : searchQuery);
			// Sent through the activity, so the reply goes to the activity's current handler.
			activity.sendApiRequest(71, request);
		}
		return super.getView(position, view, viewGroup);
	}

	public void setThereIsNoMoreData() {
		keepOnAppending.set(false);
	}

	public void onDataReady() {
		notifyDataSetChanged();
	}
}
