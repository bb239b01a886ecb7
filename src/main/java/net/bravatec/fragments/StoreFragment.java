/*
 * Store tab: an ItemsFragment for request 34 listing an Items reply, where a tapped row opens its
 * link.
 */
package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;

public class StoreFragment extends ItemsFragment {

	public StoreFragment() {
		super(34, Tab.TabType.STORE);
	}

	public static StoreFragment newInstance(String backgroundUrl) {
		return init(new StoreFragment(), backgroundUrl);
	}
}
