/*
 * Link tab: an ItemsFragment for request 33 listing an Items reply, where a tapped row opens its
 * link.
 */
package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;

public class LinksFragment extends ItemsFragment {

	public LinksFragment() {
		super(33, Tab.TabType.LINK);
	}

	public static LinksFragment newInstance(String backgroundUrl) {
		return init(new LinksFragment(), backgroundUrl);
	}
}
