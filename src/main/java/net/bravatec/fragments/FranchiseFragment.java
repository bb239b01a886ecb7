/*
 * Sets up the franchisee tab on the shared items list with request 32. The rows are read from the
 * Locations reply, and each opens through ItemsFragment's details with the LOCATION type.
 */
package net.bravatec.fragments;

import java.util.List;

import net.bravatec.apis.Location;
import net.bravatec.apis.Locations;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;
import net.bravatec.interace.DataProvider;

/**
 * Franchisees are locations (request 32) and open as LocationFragment's do.
 */
public class FranchiseFragment extends ItemsFragment {

	public FranchiseFragment() {
		super(32, Tab.TabType.FRANCHISEES);
	}

	public static FranchiseFragment newInstance(String backgroundUrl) {
		return init(new FranchiseFragment(), backgroundUrl);
	}

	@Override
	protected List<? extends DataProvider> getItems(Object data) {
		return ((Locations) data).getLocations();
	}

	@Override
	protected void open(DataProvider item) {
		// The tapped row is the Location itself, because getItems returned the location list.
		startActivity(details(Tab.TabType.LOCATION, (Location) item));
	}
}
