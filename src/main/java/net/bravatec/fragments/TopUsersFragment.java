/*
 * Top users tab: an ItemsFragment for request 31 listing an Items reply, where a tapped row opens
 * its link.
 */
package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;

public class TopUsersFragment extends ItemsFragment {

	public TopUsersFragment() {
		super(31, Tab.TabType.TOPUSERS);
	}

	public static TopUsersFragment newInstance(String backgroundUrl) {
		return init(new TopUsersFragment(), backgroundUrl);
	}
}
