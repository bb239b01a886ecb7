/*
 * Sets up the coupon tab on the shared items list by handing ItemsFragment request number 36 and
 * the COUPON type.
 */
package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;

public class CouponsFragment extends ItemsFragment {

	public CouponsFragment() {
		super(36, Tab.TabType.COUPON);
	}

	public static CouponsFragment newInstance(String backgroundUrl) {
		return init(new CouponsFragment(), backgroundUrl);
	}
}
