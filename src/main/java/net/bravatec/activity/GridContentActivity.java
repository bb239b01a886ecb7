package net.bravatec.activity;

import net.bravatec.apis.Tab;
import net.bravatec.utils.FragmentManager;

/**
 * Shows the grid menu tab that was tapped ("GridContentTab" extra), without a tab bar.
 */
public class GridContentActivity extends MainContentActivity {

	@Override
	protected void initContent() {
		// Shows only the tapped tab, but the builder still gets all of the settings' tabs.
		Tab tab = getIntent().getParcelableExtra("GridContentTab");
		setActionbarTitle(tab.getTitle());
		FragmentManager.Builder builder = new FragmentManager.Builder();
		builder.setTabType(tab.getType());
		builder.setTab(mSettings.getTabs());
		// The tab is chosen by object here, not by position as in MainContentActivity.
		builder.setSelectedTab(tab);
		setContent(builder.build());
	}
}
