package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;

public class FanWallFragment extends ItemsFragment {

	public FanWallFragment() {
		// Only the request number and tab type differ from ItemsFragment.
		super(35, Tab.TabType.FANWALL);
	}

	public static FanWallFragment newInstance(String backgroundUrl) {
		return init(new FanWallFragment(), backgroundUrl);
	}
}
