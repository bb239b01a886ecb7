/*
 * Splits the settings' tabs into grid pages, each fragment receiving the half-open index range of
 * tabs it covers.
 */
package net.bravatec.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.bravatec.apis.Init;
import net.bravatec.apis.Tab;

/**
 * A page of the grid menu holds getRowsCount() rows of getColumnsCount() tabs.
 */
public class GridTabAdapter extends TabAdapter {

	private Tab gridConfig;

	public GridTabAdapter(FragmentManager fm, Init settings, Tab gridConfig) {
		// The page size is rows times columns, so 3 rows of 4 give 12 tabs a page.
		super(fm, settings, gridConfig.getRowsCount() * gridConfig.getColumnsCount());
		this.gridConfig = gridConfig;
	}

	@Override
	public Fragment getItem(int position) {
		// With 12 per page, page 2 covers indices 24 up to but not including 36; on the last page
		// the end can pass the tab count.
		return GridTabFragment.newInstance(position * pageSize, (position + 1) * pageSize,
				gridConfig.getColumnsCount(), settings, gridConfig);
	}
}
