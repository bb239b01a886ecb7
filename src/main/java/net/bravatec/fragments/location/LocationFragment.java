/*
 * Location tab: the ItemsFragment cycle with request 54 and a Locations reply. After the base
 * refill, a reply holding exactly one location bypasses the list and puts that location's
 * DetailsFragment into the main activity.
 */
package net.bravatec.fragments.location;

import java.util.List;
import java.util.Locale;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Location;
import net.bravatec.apis.Locations;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.DetailsFragment;
import net.bravatec.fragments.base.ItemsFragment;
import net.bravatec.interace.DataProvider;

/**
 * Lists the locations (request 54) and opens DetailsActivity for the tapped one. A single location
 * is shown at once in a DetailsFragment.
 */
public class LocationFragment extends ItemsFragment {

	public LocationFragment() {
		super(54, Tab.TabType.LOCATION);
	}

	public static LocationFragment newInstance(String backgroundUrl) {
		return init(new LocationFragment(), backgroundUrl);
	}

	@Override
	protected List<? extends DataProvider> getItems(Object data) {
		return ((Locations) data).getLocations();
	}

	@Override
	public void refreshData(int what, Object data) {
		super.refreshData(what, data);
		// Runs after super so items already holds the reply; the content is added under the
		// lower-cased type name, e.g. LOCATION gives "location".
		if (what == 54 && items.size() == 1)
			((MainContentActivity) getActivity()).addContent(getType().name().toLowerCase(Locale.getDefault()),
					DetailsFragment.newInstance(getType().name(), (Location) items.get(0), mBackgroundUrl));
	}

	@Override
	protected void open(DataProvider item) {
		startActivity(details(Tab.TabType.LOCATION, (Location) item));
	}
}
