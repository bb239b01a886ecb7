/*
 * Holds the settings and the page size for subclasses, which supply the fragment for each page.
 */
package net.bravatec.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.bravatec.apis.Init;

/**
 * Pages the settings' tabs, pageSize tabs a page.
 */
public abstract class TabAdapter extends FragmentPagerAdapter {

	protected Init settings;
	protected int pageSize;

	public TabAdapter(FragmentManager fm, Init settings, int pageSize) {
		super(fm);
		this.settings = settings;
		this.pageSize = pageSize;
	}

	@Override
	public int getCount() {
		// Rounds up, so 13 tabs at 12 a page give (13 + 11) / 12 = 2 pages, and zero tabs give 0.
		return (settings.getTabs().size() + pageSize - 1) / pageSize;
	}
}
